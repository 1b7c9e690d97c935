// Stand-in for Google Play Billing (com.android.billingclient.api), with the member names the app calls.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public final class Purchase {
	private final JSONObject json;

	/**
	 * The signature is dropped here; the library keeps it for getSignature.
	 */
	public Purchase(String originalJson, String signature) throws JSONException {
		json = new JSONObject(originalJson);
	}

	public int Jpr672() {
		return json.optInt("purchaseState");
	}

	public boolean j675() {
		return json.optBoolean("acknowledged");
	}

	public String peC3673() {
		return json.optString("purchaseToken");
	}
}
