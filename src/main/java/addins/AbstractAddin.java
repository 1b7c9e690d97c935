/*
 * Base for host-platform plug-ins. onCreate and onDestroy bind and clear the Application, and the
 * pause, resume, stop and start hooks are no-ops unless a subclass overrides them. Subclasses
 * supply init, dispose, request and ad dispatch, text loading, readiness and a tag.
 */
package addins;

import app.render.callback.EffectListener;

import com.engine.platform.host.Application;

/**
 * A platform plug-in of the host Activity, which hands it the Activity and its lifecycle.
 */
public abstract class AbstractAddin {
	/**
	 * Static and mutable, so one value is shared by every addin at once.
	 */
	public static boolean paymentEnabled = true;
	protected Application activity;

	public abstract void init();

	public abstract void dispose();

	public void pause() {
	}

	public void resume() {
	}

	public void stop() {
	}

	public void start() {
	}

	public void onCreate(Application activity) {
		this.activity = activity;
	}

	public void onDestroy(Application activity) {
		// activity is null before onCreate and after onDestroy, so subclass code that runs outside
		// that window sees null.
		this.activity = null;
	}

	public abstract boolean dispatchRequest(String sku, int kind, Object data, EffectListener listener, Object... params);

	public abstract boolean dispatchAdRequest(String sku, int kind, Object data, EffectListener listener);

	public abstract void loadText(String title, String message, String sku, EffectListener listener, int kind, Object data, boolean bypass);

	public abstract boolean isReady();

	public abstract String getTag();
}
