// Stand-in for Google Play Billing (com.android.billingclient.api), with the member names the app calls.
package com.android.billingclient.api;

public final class BillingResult {
	private final int responseCode;

	BillingResult(int responseCode) {
		this.responseCode = responseCode;
	}

	public int getResponseCode() {
		return responseCode;
	}
}
