// Stand-in for the Facebook login SDK, under the class and member names the app calls.
package com.facebook;

public class AccessToken {
	private static AccessToken current;
	private final long expires;

	public AccessToken(long expires) {
		this.expires = expires;
	}

	public static AccessToken getCurrentAccessToken() {
		return current;
	}

	public static void setCurrentAccessToken(AccessToken token) {
		current = token;
	}

	public boolean isExpired() {
		return System.currentTimeMillis() >= expires;
	}
}
