// Stand-in for the Facebook login SDK, under the class and member names the app calls.
package com.facebook;

public class FacebookException extends RuntimeException {
	public FacebookException(String message) {
		super(message);
	}
}
