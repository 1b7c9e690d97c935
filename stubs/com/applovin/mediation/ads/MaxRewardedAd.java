// Stand-in for the AppLovin MAX SDK, with only the members the app calls: an ad always loads and shows, and pays a reward only after a test's own call to rewardNext().
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd {
	private static final Map<String, MaxRewardedAd> instances = new HashMap<String, MaxRewardedAd>();
	private static boolean rewardNext;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private MaxRewardedAdListener listener;
	private MaxAdRevenueListener revenueListener;
	private boolean ready;
	private final MaxAd ad = () -> "stand-in";
	private final MaxReward reward = new MaxReward() {
	};

	private MaxRewardedAd() {
	}

	public static synchronized MaxRewardedAd getInstance(String adUnitId, AppLovinSdk sdk, Activity activity) {
		MaxRewardedAd ad = instances.get(adUnitId);
		if (ad == null) {
			ad = new MaxRewardedAd();
			instances.put(adUnitId, ad);
		}
		return ad;
	}

	/** The next showing of any rewarded ad pays its reward. */
	public static synchronized void rewardNext() {
		rewardNext = true;
	}

	public void setListener(MaxRewardedAdListener listener) {
		this.listener = listener;
	}

	public void setRevenueListener(MaxAdRevenueListener revenueListener) {
		this.revenueListener = revenueListener;
	}

	public void loadAd() {
		handler.post(() -> {
			ready = true;
			if (listener != null) listener.onAdLoaded(ad);
		});
	}

	public boolean isReady() {
		return ready;
	}

	public void showAd() {
		if (!ready) return;
		ready = false;
		final boolean rewarded;
		synchronized (MaxRewardedAd.class) {
			rewarded = rewardNext;
			rewardNext = false;
		}
		handler.post(() -> {
			if (listener == null) return;
			listener.onAdDisplayed(ad);
			if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
			listener.onRewardedVideoStarted(ad);
			if (rewarded) {
				listener.onRewardedVideoCompleted(ad);
				listener.onUserRewarded(ad, reward);
			}
			listener.onAdHidden(ad);
		});
	}
}
