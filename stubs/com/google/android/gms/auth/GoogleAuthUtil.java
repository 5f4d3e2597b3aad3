// Stand-in for Play services' GoogleAuthUtil: the token for an account is "token-" + account name.
package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public final class GoogleAuthUtil {
	private static final Set<String> issued = new HashSet<String>();

	private GoogleAuthUtil() {
	}

	public static String getToken(Context context, String accountName, String scope) throws IOException, UserRecoverableAuthException, GoogleAuthException {
		// Never throws here and makes no request, unlike the real getToken.
		String token = "token-" + accountName;
		synchronized (issued) {
			issued.add(token);
		}
		return token;
	}

	public static void invalidateToken(Context context, String token) {
		synchronized (issued) {
			issued.remove(token);
		}
	}
}
