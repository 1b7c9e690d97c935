// Stand-in for the AppLovin MAX SDK, with only the members the app calls.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class AppLovinSdk {
	private static final Map<String, AppLovinSdk> instances = new HashMap<String, AppLovinSdk>();
	private String mediationProvider;
	private AppLovinSdkConfiguration configuration;

	public interface SdkInitializationListener {
		void onSdkInitialized(AppLovinSdkConfiguration configuration);
	}

	private AppLovinSdk() {
	}

	public static synchronized AppLovinSdk getInstance(String sdkKey, AppLovinSdkSettings settings, Context context) {
		AppLovinSdk sdk = instances.get(sdkKey);
		if (sdk == null) {
			sdk = new AppLovinSdk();
			instances.put(sdkKey, sdk);
		}
		return sdk;
	}

	public void setMediationProvider(String provider) {
		mediationProvider = provider;
	}

	/**
	 * Initialization completes on the next main-looper turn with an empty configuration, without
	 * the SDK's network setup.
	 */
	public void initializeSdk(final SdkInitializationListener listener) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (configuration == null) configuration = new AppLovinSdkConfiguration();
			if (listener != null) listener.onSdkInitialized(configuration);
		});
	}
}
