// Stand-in for the Play Store behind the Google Play Billing stand-in: it knows no product and takes no payment until a test's own call adds one.
package com.android.billingclient.api;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public final class BillingStore {
	static final Map<String, Long> products = new LinkedHashMap<String, Long>();
	static final Set<String> paid = new HashSet<String>();
	static final Map<String, JSONObject> purchases = new LinkedHashMap<String, JSONObject>();
	static final Set<String> consumed = new HashSet<String>();

	private BillingStore() {
	}

	public static synchronized void addProduct(String sku, long priceMicros) {
		products.put(sku, priceMicros);
	}

	/** The next purchase flow for sku completes as paid; every other flow ends unpaid. */
	public static synchronized void payNext(String sku) {
		paid.add(sku);
	}

	/** Whether a purchase of sku is owned and not yet consumed. */
	public static synchronized boolean owned(String sku) {
		for (Map.Entry<String, JSONObject> e : purchases.entrySet())
			if (sku.equals(e.getValue().optString("productId")) && !consumed.contains(e.getKey())) return true;
		return false;
	}

	public static synchronized void reset() {
		products.clear();
		paid.clear();
		purchases.clear();
		consumed.clear();
	}
}
