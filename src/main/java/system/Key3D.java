/*
 * Tracks 256 key codes in static arrays. keyPressed and keyReleased record events from the input
 * side, and update, called once per frame, turns them into pressed and released edges. init must
 * run first, and until then the other methods return without effect. keyPressed, keyReleased,
 * update and reset synchronize on the class, so events may arrive on another thread.
 */
package system;

/**
 * Key state of the game: keys held now, and the keys pressed and released since the last frame.
 */
public final class Key3D {
	private static final int KEYS = 256;
	private static boolean[] down;
	/**
	 * Holds a press until the next update, so a key pressed and released between two frames still
	 * counts as down for one frame.
	 */
	private static boolean[] pending;
	private static boolean[] pressed;
	private static boolean[] released;
	private static boolean[] wasDown;

	private Key3D() {
	}

	public static void init() {
		down = new boolean[KEYS];
		pending = new boolean[KEYS];
		pressed = new boolean[KEYS];
		released = new boolean[KEYS];
		wasDown = new boolean[KEYS];
	}

	public static synchronized void reset() {
		if (down == null) {
			return;
		}
		for (int i = 0; i < KEYS; i++) {
			down[i] = pending[i] = pressed[i] = released[i] = wasDown[i] = false;
		}
	}

	public static synchronized void update() {
		if (down == null) {
			return;
		}
		for (int i = 0; i < KEYS; i++) {
			// Example: a press and a release inside one frame leave down false but pending true,
			// so now is true and pressed fires; the next update then reports released.
			boolean now = pending[i] || down[i];
			pressed[i] = now && !wasDown[i];
			released[i] = !now && wasDown[i];
			wasDown[i] = now;
			pending[i] = false;
		}
	}

	public static synchronized void keyPressed(int keyCode) {
		// Codes outside 0 to 255 are ignored.
		if (down != null && keyCode >= 0 && keyCode < KEYS) {
			down[keyCode] = true;
			pending[keyCode] = true;
		}
	}

	public static synchronized void keyReleased(int keyCode) {
		if (down != null && keyCode >= 0 && keyCode < KEYS) {
			down[keyCode] = false;
		}
	}
}
