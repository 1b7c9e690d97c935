/*
 * Runnable posted when a move ends. It notifies the control with Event.EMPTY, then posts the
 * handler under MOVE_FINISHED if one is attached.
 */
package app.ui2;

class MoveFinishTask implements Runnable {
	
	final MoveCallback callback;

	MoveFinishTask(MoveCallback callback) {
		this.callback = callback;
	}
	
	@Override
	public void run() {
		callback.control.notifyMoveFinished(Event.EMPTY);
		
		if (callback.handler != null) {
			callback.control.getDispatcher().post(Control.MOVE_FINISHED, callback.handler);
		}
	}
}
