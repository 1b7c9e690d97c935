// Stand-in for Google Play services (GoogleApiClient, Play Games), with only the members the app calls: connecting fails with SIGN_IN_REQUIRED unless a test's own call to signInNext lets it succeed.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
	private static boolean signInNext;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<ConnectionCallbacks> callbacks;
	private final List<OnConnectionFailedListener> failedListeners;
	private boolean connected;

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	private GoogleApiClient(Builder b) {
		callbacks = b.callbacks;
		failedListeners = b.failedListeners;
	}

	public static synchronized void signInNext() {
		signInNext = true;
	}

	public static class Builder {
		private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();
		private final List<OnConnectionFailedListener> failedListeners = new ArrayList<OnConnectionFailedListener>();
		private final List<Api> apis = new ArrayList<Api>();
		private final List<Scope> scopes = new ArrayList<Scope>();

		public Builder(Context context) {
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks c) {
			callbacks.add(c);
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener l) {
			failedListeners.add(l);
			return this;
		}

		public Builder addApi(Api api) {
			apis.add(api);
			return this;
		}

		public Builder addScope(Scope scope) {
			scopes.add(scope);
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(this);
		}
	}

	public boolean isConnected() {
		return connected;
	}

	public void connect() {
		if (connected) return;
		final boolean ok;
		synchronized (GoogleApiClient.class) {
			ok = signInNext;
			signInNext = false;
		}
		handler.post(() -> {
			if (ok) {
				connected = true;
				for (ConnectionCallbacks c : callbacks) c.onConnected(null);
			} else {
				ConnectionResult result = new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED);
				for (OnConnectionFailedListener l : failedListeners) l.onConnectionFailed(result);
			}
		});
	}

	public void disconnect() {
		connected = false;
	}
}
