// Stand-in for the ad-revenue tracker: it logs each paid impression.
package com.revenue;

import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;

public class RevenueTracker implements MaxAdRevenueListener {
	@Override
	public void onAdRevenuePaid(MaxAd ad) {
		Log.i("RevenueTracker", ad.getNetworkName());
	}
}
