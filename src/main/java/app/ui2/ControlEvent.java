/*
 * Event that carries the control it concerns, set and read through plain accessors.
 */
package app.ui2;

public class ControlEvent extends Event {
	
	private Control control;

	public Control getControl() {
		return control;
	}

	public void setControl(Control control) {
		this.control = control;
	}

}
