/*
 * Wraps three named script functions as JsCallback objects, one for each phase of a resource
 * update, and forwards each phase's numbers unchanged. NetAddin.updateResource calls onStart once,
 * onProgress after each file and onComplete once at the end.
 */
package jshandler;

import callback.JsCallback;
import js.ScriptRuntime;

/**
 * Reports a resource update to three script functions: start, progress and complete.
 */
public class JsUpdateCallback {
	private final JsCallback start;
	private final JsCallback progress;
	private final JsCallback complete;

	public JsUpdateCallback(ScriptRuntime runtime, String start, String progress, String complete) {
		this.start = new JsCallback(runtime, start);
		this.progress = new JsCallback(runtime, progress);
		this.complete = new JsCallback(runtime, complete);
	}

	public void onStart(int total) {
		start.invoke(total);
	}

	public void onProgress(int done, int total) {
		progress.invoke(done, total);
	}

	public void onComplete(boolean success) {
		complete.invoke(success);
	}
}
