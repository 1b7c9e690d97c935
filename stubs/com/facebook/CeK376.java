// Stand-in for the Facebook login SDK, under the class and member names the app calls.
package com.facebook;

import android.content.Intent;

public class CeK376 {
	private CeK376() {
	}

	public static class nIn367 {
		public static CeK376 py4e671() {
			return new CeK376();
		}
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
}
