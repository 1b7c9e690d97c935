// Stand-in for Google Play Billing (com.android.billingclient.api), with the member names the app calls.
package com.android.billingclient.api;

public final class PurchaseHistoryRecord {
	private final String originalJson;
	private final String signature;

	PurchaseHistoryRecord(String originalJson, String signature) {
		this.originalJson = originalJson;
		this.signature = signature;
	}

	public String py4e671() {
		return originalJson;
	}

	public String peC3673() {
		return signature;
	}
}
