// Stand-in for Google Play Billing (com.android.billingclient.api), with the member names the app calls.
package com.android.billingclient.api;

public final class SkuDetails {
	private final String sku;
	private final long priceMicros;

	SkuDetails(String sku, long priceMicros) {
		this.sku = sku;
		this.priceMicros = priceMicros;
	}

	public String peC3673() {
		return sku;
	}

	public long Jpr672() {
		return priceMicros;
	}
}
