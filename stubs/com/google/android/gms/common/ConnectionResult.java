// Stand-in for Google Play services (GoogleApiClient, Play Games), with only the members the app calls.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

public class ConnectionResult {
	public static final int SIGN_IN_REQUIRED = 4, RESOLUTION_REQUIRED = 6;
	private final int errorCode;

	public ConnectionResult(int errorCode) {
		this.errorCode = errorCode;
	}

	/** Sign-in and resolution-required errors come with the sign-in screen as their resolution. */
	public boolean hasResolution() {
		return errorCode == SIGN_IN_REQUIRED || errorCode == RESOLUTION_REQUIRED;
	}

	public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
		if (!hasResolution()) throw new IntentSender.SendIntentException("no resolution");
		activity.startActivityForResult(new Intent("com.google.android.gms.SIGN_IN"), requestCode);
	}
}
