// Stand-in for the Facebook login SDK, under the class and member names the app calls.
package com.facebook;

import android.content.Intent;

public class CallbackManager {
	private CallbackManager() {
	}

	public static class Factory {
		public static CallbackManager create() {
			return new CallbackManager();
		}
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
}
