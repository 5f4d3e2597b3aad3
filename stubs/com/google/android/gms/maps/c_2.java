// Stand-in for the maps library's GoogleMap under its shortened name.
package com.google.android.gms.maps;

public class c_2 extends GoogleMap {
}
