// Stand-in for the ad analytics component: it holds the ad SDK and its tracker.
package com.shell.runtime.analytics.tracking;

import com.applovin.sdk.AppLovinSdk;

public class AdAnalytics {
	private final AdTracker tracker = new AdTracker();
	private AppLovinSdk sdk;

	public void setSdk(AppLovinSdk sdk) {
		this.sdk = sdk;
	}

	public AdTracker getTracker() {
		return sdk == null ? null : tracker;
	}
}
