/*
 * Event source base for UI controls. fireEvent dispatches with the control itself as sender.
 * dispose first fires the shared LOCK event with Event.EMPTY when a dispatcher exists, then
 * releases the source.
 */
package app.ui2;

public class BaseControl extends events.EventSource {
	
	private static final Object LOCK = new Object();
	
	protected BaseControl() {
	}

	protected boolean fireEvent(Object type, Object param) {
		return this.dispatch(type, this, param);
	}
	
	@Override
	public void dispose() {
		if (getDispatcher() != null) {
			fireEvent(LOCK, Event.EMPTY);
		}

		super.dispose();
	}
	
	protected void postEvent(EventHandler handler) {
		getDispatcher().send(LOCK, handler);
	}
	
	
}
