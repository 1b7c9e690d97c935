// Stand-in for Google Play Billing (com.android.billingclient.api), with the member names the app calls.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
	void onConsumeResponse(BillingResult result, String purchaseToken);
}
