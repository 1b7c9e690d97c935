/*
 * Pages one or two text panels on a frame countdown. enter resets the countdown and shows the
 * panel, the foreground and the form; update counts down one frame per call; nextPage advances
 * every text panel together. The countdown restarts while any panel still has pages, and when none
 * has, finish leaves the state and exit hides the form. The click controls share one listener that
 * calls nextPage directly.
 */
package state;

import app.ui.Form;
import app.ui.ImageControl;
import app.ui.Panel;
import app.ui.TextPanel;
import app.ui2.Control;
import app.ui2.Event;
import app.ui2.EventHandler;

/**
 * A dialog that pages by itself: each page stays for the given number of frames, and after the
 * last one the dialog closes and the game runs again. A click on one of the click controls turns
 * the page at once.
 */
public class NoInteractiveDialogState extends GameState {
	private int duration;
	/**
	 * Frames left on the current page; it is reset to duration on enter and after each page turn.
	 */
	private int remaining;
	private Form area;
	private Panel panel;
	private TextPanel[] texts = new TextPanel[0];
	private ImageControl foreground;
	private Control[] clickControls = new Control[0];
	private final EventHandler clickListener = new EventHandler() {
		@Override
		public void onEvent(Object source, Event event) {
			nextPage();
		}
	};

	public void setClickControls(Control... controls) {
		// The old controls lose the listener before the new ones get it, so a control in both sets
		// ends up registered once.
		for (Control c : clickControls) {
			c.removeClickListener(clickListener);
		}
		// An explicit null array counts as no controls.
		clickControls = controls == null ? new Control[0] : controls;
		for (Control c : clickControls) {
			c.addClickListener(clickListener);
		}
	}

	public void setForm(int duration, Form area, Panel panel, TextPanel text) {
		setForm(duration, area, panel, new TextPanel[] { text }, null);
	}

	public void setForm(int duration, Form area, Panel panel, TextPanel text, TextPanel text2) {
		setForm(duration, area, panel, new TextPanel[] { text, text2 }, null);
	}

	public void setForm(int duration, Form area, Panel panel, TextPanel text, TextPanel text2,
			ImageControl foreground) {
		setForm(duration, area, panel, new TextPanel[] { text, text2 }, foreground);
	}

	private void setForm(int duration, Form area, Panel panel, TextPanel[] texts, ImageControl foreground) {
		this.duration = duration;
		this.area = area;
		this.panel = panel;
		this.texts = texts;
		this.foreground = foreground;
	}

	private void nextPage() {
		boolean more = false;
		// Every panel is advanced, not just the first one that has more pages, so two panels page
		// in step; null panels are skipped.
		for (TextPanel t : texts) {
			if (t != null && t.nextPage()) {
				more = true;
			}
		}
		// If any panel turned a page, the new page gets the full duration again; with duration 90,
		// each page stays for 90 updates.
		if (more) {
			remaining = duration;
		} else {
			finish();
		}
	}

	@Override
	public void enter() {
		remaining = duration;
		if (panel != null) {
			panel.setVisible(true);
		}
		if (foreground != null) {
			foreground.setVisible(true);
		}
		if (area != null) {
			area.showDialog();
		}
	}

	@Override
	public void update() {
		// Pre-decrement: with duration 3, the updates leave 2, then 1, then 0, so the page turns
		// on the third update. A duration of 0 or less turns a page on every update.
		if (--remaining <= 0) {
			nextPage();
		}
	}

	@Override
	public void exit() {
		if (area != null) {
			area.hide();
		}
	}

	@Override
	public void dispose() {
		// The no-argument call detaches the listener from every click control and leaves an empty
		// set.
		setClickControls();
		area = null;
		panel = null;
		texts = new TextPanel[0];
		foreground = null;
		super.dispose();
	}
}
