/*
 * Holds the shop's close and OK buttons. setButtons wires the close button to finish, enter places
 * and shows both buttons, and exit hides them. Only the close button gets a listener here; the OK
 * button is shown and hidden but gets no click handling from this class.
 */
package state;

import app.ui.ImageControl;
import app.ui2.Event;
import app.ui2.EventHandler;

/**
 * The shop: its buttons show while the state lasts, the OK button at the given place; the close
 * button ends the state.
 */
public class ShoppingState extends GameState {
	private ImageControl closeButton;
	private ImageControl okButton;
	private int okX;
	private int okY;
	private final EventHandler closeListener = new EventHandler() {
		@Override
		public void onEvent(Object source, Event event) {
			finish();
		}
	};

	public void setButtons(ImageControl closeButton, ImageControl okButton, int okX, int okY) {
		// The old close button loses the listener, so it no longer ends this state once it has
		// been replaced.
		if (this.closeButton != null) {
			this.closeButton.removeClickListener(closeListener);
		}
		this.closeButton = closeButton;
		this.okButton = okButton;
		this.okX = okX;
		this.okY = okY;
		if (closeButton != null) {
			closeButton.addClickListener(closeListener);
		}
	}

	@Override
	public void enter() {
		if (okButton != null) {
			// The OK button is moved to the stored place on every enter, so a position changed
			// elsewhere in the meantime is overwritten.
			okButton.setLeft(okX);
			okButton.setTop(okY);
			okButton.setVisible(true);
		}
		if (closeButton != null) {
			closeButton.setVisible(true);
		}
	}

	@Override
	public void exit() {
		if (okButton != null) {
			okButton.setVisible(false);
		}
		if (closeButton != null) {
			closeButton.setVisible(false);
		}
	}

	@Override
	public void dispose() {
		// The nulls remove the close listener and drop both buttons; the zero coordinates have no
		// effect once the OK button is null.
		setButtons(null, null, 0, 0);
		super.dispose();
	}
}
