// Stand-in for the purchase-revenue analytics tracker: it logs each tracked purchase.
package analytics;

import android.util.Log;

import com.android.billingclient.api.Purchase;

public final class PurchaseTracker {
	private PurchaseTracker() {
	}

	public static void track(String productId, double price, Purchase purchase) {
		Log.i("PurchaseTracker", productId + " " + price + " " + purchase.peC3673());
	}
}
