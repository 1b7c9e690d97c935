// Stand-in for the Facebook login SDK, under the class and member names the app calls.
package com.facebook;

public class AccessToken {
	private static AccessToken current;
	private final long expires;

	public AccessToken(long expires) {
		this.expires = expires;
	}

	public static AccessToken peC3673() {
		return current;
	}

	public static void setCurrentAccessToken(AccessToken token) {
		current = token;
	}

	public boolean ORC685() {
		return System.currentTimeMillis() >= expires;
	}
}
