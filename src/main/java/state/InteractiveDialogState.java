/*
 * Binds a form, its text panel and a head image. enter shows the image and the dialog, a click on
 * the form pages the text on, and exit hides the form again.
 */
package state;

import app.ui.Form;
import app.ui.ImageControl;
import app.ui.TextPanel;
import app.ui2.Event;
import app.ui2.EventHandler;

/**
 * A dialog the player pages through: each click shows the next page, and after the last one the
 * dialog closes and the game runs again.
 */
public class InteractiveDialogState extends GameState {
	private Form form;
	private TextPanel text;
	private ImageControl headImage;
	private final EventHandler clickListener = new EventHandler() {
		@Override
		public void onEvent(Object source, Event event) {
			// With no text panel, or when nextPage reports no further page, the click ends the
			// state through finish.
			if (text == null || !text.nextPage()) {
				finish();
			}
		}
	};

	public void setForm(Form form, TextPanel text, ImageControl headImage) {
		// The old form loses the listener first, so after a replacement it no longer pages or
		// closes this dialog.
		if (this.form != null) {
			this.form.removeClickListener(clickListener);
		}
		this.form = form;
		this.text = text;
		this.headImage = headImage;
		if (form != null) {
			form.addClickListener(clickListener);
		}
	}

	@Override
	public void enter() {
		if (form != null) {
			if (headImage != null) {
				headImage.setVisible(true);
			}
			form.showDialog();
		}
	}

	@Override
	public void exit() {
		if (form != null) {
			form.hide();
		}
	}

	@Override
	public void dispose() {
		// Passing nulls removes the click listener from the current form before the scene is
		// dropped.
		setForm(null, null, null);
		super.dispose();
	}
}
