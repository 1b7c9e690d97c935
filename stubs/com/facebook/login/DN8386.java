// Stand-in for the Facebook login SDK, under the class and member names the app calls.
package com.facebook.login;

import com.facebook.AccessToken;

public class DN8386 {
	private final AccessToken accessToken;

	DN8386(AccessToken accessToken) {
		this.accessToken = accessToken;
	}
}
