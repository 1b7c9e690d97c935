/*
 * Abstract base for a service bound to the host application. handleEntry stores the Application,
 * and subclasses implement the lifecycle hooks, connection control and one generic command entry
 * point.
 */
package service;

import android.content.Intent;

import com.engine.platform.host.Application;

import event.Event;

/**
 * An online game service of the host Activity, driven by commands.
 */
public abstract class ServiceBase {
	protected Application activity;

	/**
	 * Must be called before any hook that uses activity, because the field stays null until then.
	 */
	public void handleEntry(Application entry) {
		this.activity = entry;
	}

	public abstract void onAttach(Event event, Object owner);

	public abstract void onCreateHook();

	public abstract void onResumeHook();

	public abstract void onPause();

	public abstract void onStop();

	public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

	public abstract String getAppId();

	public abstract void connect();

	public abstract void disconnect();

	public abstract Object handleCommand(Object command, Object... args);

	public abstract void dispose();
}
