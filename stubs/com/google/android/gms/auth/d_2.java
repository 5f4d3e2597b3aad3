// Stand-in for Play services' GoogleAuthException (shortened name).
package com.google.android.gms.auth;

public class d_2 extends Exception {
	public d_2(String message) {
		super(message);
	}
}
