/*
 * Base for plug-ins driven by the host Activity's lifecycle. onInit stores the host Application in
 * context, so it must run before any method that uses context. The lifecycle methods follow the
 * Activity's callbacks, while invoke takes an action and arguments and returns a result of any
 * type.
 */
package plugin;

import android.content.Intent;

import com.engine.platform.host.Application;

import event.Event;

/**
 * A third-party plug-in of the host Activity, reached by name through invoke.
 */
public abstract class Plugin {
	protected Application context;

	public void onInit(Application parent) {
		this.context = parent;
	}

	public abstract void onCreate();

	public abstract void onStart();

	public abstract void onResume();

	public abstract void onPause();

	public abstract void onStop();

	public abstract void onReset();

	public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

	public abstract void onEvent(Event event, Object argument);

	public abstract String getName();

	public abstract Object invoke(Object action, Object... args);

	public abstract void dispose();
}
