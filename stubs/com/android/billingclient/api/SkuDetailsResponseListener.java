// Stand-in for Google Play Billing (com.android.billingclient.api), with the member names the app calls.
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
	void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetailsList);
}
