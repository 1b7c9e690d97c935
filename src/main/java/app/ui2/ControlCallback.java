/*
 * Result callback that completes one tracked request for a control. A result counts only when the
 * request's current id equals the id captured at construction. It then cancels the request, clears
 * its state, drops the handler from the pending set and posts a ControlCallbackTask.
 */
package app.ui2;

import app.ui.UiAddin;

class ControlCallback extends ResultCallback {

	final Control control;
	final RequestState request;
	final int id;
	final EventHandler handler;
	
	ControlCallback(Control control, RequestState request, int id, EventHandler handler) {
		this.control = control;
		this.request = request;
		this.id = id;
		this.handler = handler;
	}
	
	@Override
	public void onResult(Object source, Result result) {
		if (request.requestId == id) {
			control.cancelRequest(request.callback);
			request.dispose();

			control.pendingHandlers.remove(handler);
			
			UiAddin.getInstance().postRunnable(new ControlCallbackTask(this));
		}
		
		// Runs on every result; after a match, dispose resets the id to 0, so it ends at 1.
		request.requestId++;
	}
}
