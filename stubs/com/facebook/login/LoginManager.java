// Stand-in for the Facebook login SDK, under the class and member names the app calls: a login ends cancelled unless a test's own call to succeedNext chose its user (or failNext its error).
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.Profile;
import com.facebook.FacebookException;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {
	private static final LoginManager instance = new LoginManager();
	private String authType;
	private FacebookCallback<LoginResult> callback;
	private String nextUser;
	private String nextError;

	private LoginManager() {
	}

	public static LoginManager getInstance() {
		return instance;
	}

	public void setAuthType(String authType) {
		this.authType = authType;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
		this.callback = callback;
	}

	/** The next login succeeds as the named user. */
	public synchronized void succeedNext(String userName) {
		nextUser = userName;
	}

	/** The next login fails with the given message. */
	public synchronized void failNext(String message) {
		nextError = message;
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		final String user, error;
		synchronized (this) {
			user = nextUser;
			error = nextError;
			nextUser = nextError = null;
		}
		new Handler(Looper.getMainLooper()).post(() -> {
			if (error != null) {
				if (callback != null) callback.onError(new FacebookException(error));
				return;
			}
			if (user == null) {
				if (callback != null) callback.onCancel();
				return;
			}
			AccessToken token = new AccessToken(System.currentTimeMillis() + 3600000L);
			AccessToken.setCurrentAccessToken(token);
			Profile.setCurrentProfile(new Profile(user));
			if (callback != null) callback.onSuccess(new LoginResult(token));
		});
	}
}
