// Stand-in for the AppLovin MAX SDK, with only the members the app calls: an ad loads (unless a test's own call to failLoads says the next loads fail) and shows (unless a test's own call to failNextShow says it fails to display), and pays a reward only after a test's own call to rewardNext().
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd {
	private static final Map<String, MaxRewardedAd> instances = new HashMap<String, MaxRewardedAd>();
	private static boolean rewardNext;
	private static int failLoads;
	private static boolean failNextShow;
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

	/** The next showing of any rewarded ad fails to display. */
	public static synchronized void failNextShow() {
		failNextShow = true;
	}

	/** The next n loads of any rewarded ad fail. */
	public static synchronized void failLoads(int n) {
		failLoads = n;
	}

	public void setListener(MaxRewardedAdListener listener) {
		this.listener = listener;
	}

	public void setRevenueListener(MaxAdRevenueListener revenueListener) {
		this.revenueListener = revenueListener;
	}

	/**
	 * A load settles on the next main-looper turn with no network work, where the SDK fetches an
	 * ad and may take any time.
	 */
	public void loadAd() {
		final boolean fail;
		synchronized (MaxRewardedAd.class) {
			fail = failLoads > 0;
			if (fail) failLoads--;
		}
		handler.post(() -> {
			ready = !fail;
			if (listener == null) return;
			if (fail) listener.onAdLoadFailed("stand-in", new MaxError() {
			});
			else listener.onAdLoaded(ad);
		});
	}

	public boolean isReady() {
		return ready;
	}

	/**
	 * Display, revenue, start, optional reward and hide callbacks all arrive together in one
	 * main-looper task, where the SDK spreads them over the video's playback.
	 */
	public void showAd() {
		if (!ready) return;
		ready = false;
		final boolean rewarded, failed;
		synchronized (MaxRewardedAd.class) {
			rewarded = rewardNext;
			failed = failNextShow;
			rewardNext = failNextShow = false;
		}
		handler.post(() -> {
			if (listener == null) return;
			if (failed) {
				listener.onAdDisplayFailed(ad, new MaxError() {
				});
				return;
			}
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
