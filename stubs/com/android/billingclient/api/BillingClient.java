// Stand-in for Google Play Billing (com.android.billingclient.api), with the member names the app calls.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingClient {
	private static final int OK = 0, USER_CANCELED = 1, SERVICE_DISCONNECTED = -1, ITEM_UNAVAILABLE = 4, ITEM_ALREADY_OWNED = 7, ITEM_NOT_OWNED = 8;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final PurchasesUpdatedListener listener;
	private boolean ready;

	private BillingClient(PurchasesUpdatedListener listener) {
		this.listener = listener;
	}

	public static Builder newBuilder(Context context) {
		return new Builder();
	}

	public static final class Builder {
		private PurchasesUpdatedListener listener;

		public Builder enablePendingPurchases() {
			return this;
		}

		public Builder setListener(PurchasesUpdatedListener listener) {
			this.listener = listener;
			return this;
		}

		/**
		 * newBuilder ignores its context and build checks nothing, while the library's build
		 * throws when no listener was set or pending purchases were not enabled.
		 */
		public BillingClient build() {
			return new BillingClient(listener);
		}
	}

	/**
	 * The stub is ready at once and never calls onBillingServiceDisconnected; the library connects
	 * asynchronously and reports a lost connection through that callback.
	 */
	public void startConnection(final BillingClientStateListener l) {
		ready = true;
		handler.post(() -> l.onBillingSetupFinished(new BillingResult(OK)));
	}

	public boolean isReady() {
		return ready;
	}

	public void endConnection() {
		ready = false;
	}

	public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener l) {
		final List<SkuDetails> list = new ArrayList<SkuDetails>();
		synchronized (BillingStore.class) {
			for (String sku : params.skus) {
				Long price = BillingStore.products.get(sku);
				if (price != null) list.add(new SkuDetails(sku, price));
			}
		}
		final int code = ready ? OK : SERVICE_DISCONNECTED;
		handler.post(() -> l.onSkuDetailsResponse(new BillingResult(code), list));
	}

	public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
		if (!ready) return new BillingResult(SERVICE_DISCONNECTED);
		final String sku = params.skuDetails == null ? null : params.skuDetails.peC3673();
		final Purchase purchase;
		synchronized (BillingStore.class) {
			if (!BillingStore.products.containsKey(sku)) return new BillingResult(ITEM_UNAVAILABLE);
			if (BillingStore.owned(sku)) return new BillingResult(ITEM_ALREADY_OWNED);
			purchase = BillingStore.paid.remove(sku) ? newPurchase(sku) : null;
		}
		handler.post(() -> {
			if (purchase != null) listener.onPurchasesUpdated(new BillingResult(OK), Collections.singletonList(purchase));
			else listener.onPurchasesUpdated(new BillingResult(USER_CANCELED), null);
		});
		return new BillingResult(OK);
	}

	private static Purchase newPurchase(String sku) {
		try {
			JSONObject json = new JSONObject();
			String token = UUID.randomUUID().toString();
			json.put("productId", sku);
			json.put("purchaseToken", token);
			json.put("purchaseState", 1);
			json.put("acknowledged", false);
			BillingStore.purchases.put(token, json);
			return new Purchase(json.toString(), "");
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener l) {
		int code;
		synchronized (BillingStore.class) {
			code = BillingStore.purchases.containsKey(params.purchaseToken) && BillingStore.consumed.add(params.purchaseToken) ? OK : ITEM_NOT_OWNED;
		}
		final int result = code;
		handler.post(() -> l.onConsumeResponse(new BillingResult(result), params.purchaseToken));
	}

	public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener l) {
		int code = ITEM_NOT_OWNED;
		synchronized (BillingStore.class) {
			JSONObject json = BillingStore.purchases.get(params.purchaseToken);
			if (json != null) {
				try {
					json.put("acknowledged", true);
					code = OK;
				} catch (JSONException e) {
				}
			}
		}
		final int result = code;
		handler.post(() -> l.onAcknowledgePurchaseResponse(new BillingResult(result)));
	}

	/**
	 * type is ignored and every purchase is listed, consumed or not; the library lists only
	 * purchases of the given type.
	 */
	public void queryPurchaseHistoryAsync(String type, final PurchaseHistoryResponseListener l) {
		final List<PurchaseHistoryRecord> list = new ArrayList<PurchaseHistoryRecord>();
		synchronized (BillingStore.class) {
			for (JSONObject json : BillingStore.purchases.values()) list.add(new PurchaseHistoryRecord(json.toString(), ""));
		}
		handler.post(() -> l.onPurchaseHistoryResponse(new BillingResult(OK), list));
	}
}
