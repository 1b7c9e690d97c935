// Stand-in for the Facebook login SDK, under the class and member names the app calls.
package com.facebook;

public class TJm1ERx383 extends RuntimeException {
	public TJm1ERx383(String message) {
		super(message);
	}
}
