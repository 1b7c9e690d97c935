/*
 * A lazily created singleton that shows one tip text at a time through UiAddin and counts, per
 * control id, how often each tip was shown. showTip forwards to showSizedTip with fixed size
 * arguments.
 */
package tips;

import app.ui.UiAddin;
import app.ui2.ControlFactory;
import engine.Game;

import java.util.HashMap;

/**
 * Tutorial tips: the text of a tip shows at its place until the next tip or a reset. A tip with a
 * repeat count shows at most that many times (a negative count: always).
 */
public final class TipsManager {
	private static TipsManager instance;
	private final HashMap<String, Integer> shown = new HashMap<String, Integer>();

	private TipsManager() {
	}

	public static synchronized TipsManager getInstance() {
		if (instance == null) {
			instance = new TipsManager();
		}
		return instance;
	}

	public void reset() {
		UiAddin.getInstance().clearTipText();
	}

	public void showTip(String controlId, byte propertyType, int imageId, int imageX, int imageY,
			int textX, int textY, int textId, ControlFactory control, int repeat) {
		// Passes -1 for the image size and 0 for the text size, so the tip text gets a width and
		// height of 0.
		showSizedTip(controlId, propertyType, imageId, imageX, imageY, textX, textY, textId, -1, -1, 0, 0,
				control, repeat);
	}

	public void showSizedTip(String controlId, byte propertyType, int imageId, int imageX, int imageY,
			int textX, int textY, int textId, int imageWidth, int imageHeight, int textWidth, int textHeight,
			ControlFactory control, int repeat) {
		// A tip tied to a hidden control is skipped without being counted.
		if (control != null && !control.isVisible()) {
			return;
		}
		Integer count = shown.get(controlId);
		int times = count == null ? 0 : count;
		// Example with repeat 2: the first two calls for a control id show the tip and the third
		// returns. Repeat 0 never shows it, and a negative repeat always does.
		if (repeat >= 0 && times >= repeat) {
			return;
		}
		// The count rises before the text is looked up, so a text id with no text still uses up a
		// showing and clears the current tip.
		shown.put(controlId, times + 1);
		UiAddin ui = UiAddin.getInstance();
		ui.clearTipText();
		String text = Game.getEngine().getText(textId);
		if (text != null) {
			// A duration of Long.MAX_VALUE / 2 keeps the text up until a reset or the next tip
			// clears it.
			ui.addTipText(textX, textY, text, Long.MAX_VALUE / 2, (byte) 0, (byte) 0, (short) 0, (short) 0,
					(short) textWidth, (short) textHeight);
		}
	}
}
