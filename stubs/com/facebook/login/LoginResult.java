// Stand-in for the Facebook login SDK, under the class and member names the app calls.
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {
	private final AccessToken accessToken;

	LoginResult(AccessToken accessToken) {
		this.accessToken = accessToken;
	}
}
