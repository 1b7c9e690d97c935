// Stand-in for the ad analytics tracker: it logs the networks reported to it.
package com.shell.runtime.analytics.tracking;

import android.util.Log;

public class AdTracker {
	public void reportNetwork(String networkName) {
		Log.i("AdTracker", networkName);
	}
}
