/*
 * Runnable posted by ControlCallback that notifies the control with Event.EMPTY, then reports
 * completion to the attached handler if one exists.
 */
package app.ui2;

class ControlCallbackTask implements Runnable {
	
	final ControlCallback callback;
	
	ControlCallbackTask(ControlCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		callback.control.notifyEvent(Event.EMPTY);
		
		if (callback.handler != null) {
			callback.control.notifyCompleted(callback.handler);
		}
		
	}
	
}
