// Stand-in for the Facebook login SDK, under the class and member names the app calls: a login ends cancelled unless a test's own call to succeedNext chose its user (or failNext its error).
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CeK376;
import com.facebook.Profile;
import com.facebook.TJm1ERx383;
import com.facebook.uAS3sNI7IR380;

import java.util.Collection;

public class LoginManager {
	private static final LoginManager instance = new LoginManager();
	private String authType;
	private uAS3sNI7IR380<DN8386> callback;
	private String nextUser;
	private String nextError;

	private LoginManager() {
	}

	public static LoginManager kHeb683() {
		return instance;
	}

	public void lD698(String authType) {
		this.authType = authType;
	}

	public void Pp695(CeK376 callbackManager, uAS3sNI7IR380<DN8386> callback) {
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

	public void h690(Activity activity, Collection<String> permissions) {
		final String user, error;
		synchronized (this) {
			user = nextUser;
			error = nextError;
			nextUser = nextError = null;
		}
		new Handler(Looper.getMainLooper()).post(() -> {
			if (error != null) {
				if (callback != null) callback.py4e671(new TJm1ERx383(error));
				return;
			}
			if (user == null) {
				if (callback != null) callback.onCancel();
				return;
			}
			AccessToken token = new AccessToken(System.currentTimeMillis() + 3600000L);
			AccessToken.setCurrentAccessToken(token);
			Profile.setCurrentProfile(new Profile(user));
			if (callback != null) callback.onSuccess(new DN8386(token));
		});
	}
}
