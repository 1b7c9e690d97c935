/*
 * Tracks screen state from system broadcasts: screen-off clears a ready flag, and an unlock,
 * either user-present or screen-on with no keyguard locked, sets it again.
 */
package com.engine.platform.host;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.main.GameListener;
import engine.NativeBridge;

public class ScreenReceiver extends BroadcastReceiver {

	private final GameListener listener;
	private boolean ready = true;

	public ScreenReceiver(GameListener listener) {
		this.listener = listener;
	}

	public boolean isReady() {
		return ready;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (Intent.ACTION_SCREEN_OFF.equals(action)) {
			ready = false;
		} else if (Intent.ACTION_USER_PRESENT.equals(action)) {
			unlock();
		} else if (Intent.ACTION_SCREEN_ON.equals(action)) {
			KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
			// A missing keyguard service counts as unlocked.
			if (keyguard == null || !keyguard.isKeyguardLocked()) {
				unlock();
			}
		}
	}

	private void unlock() {
		// Only the first unlock after screen-off acts, and it resumes the native bridge only while
		// the listener reports the game running.
		if (!ready) {
			ready = true;
			if (listener.isRunning()) {
				NativeBridge.onResume();
			}
		}
	}
}
