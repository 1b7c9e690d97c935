/*
 * Mutable snapshot of pointer state: position, movement delta, a mouse type code and whether the
 * pointer is inside the client area. update sets everything except the in-client flag. setLocation
 * changes only the position and leaves the type and deltas untouched.
 */
package app.ui2;

public class MouseState {

	private boolean inClient;
	private int deltaX;
	private int deltaY;

	/**
	 * -1 marks the position and type as not yet set, while the deltas start at 0.
	 */
	private int pointerX = -1;
	private int pointerY = -1;
	private int mouseType = -1;

	public void setInClient(boolean inClient) {
		this.inClient = inClient;
	}

	public void setPosition(int x, int y, int type) {
		pointerX = x;
		pointerY = y;
		mouseType = type;
	}
	
	public int getDeltaX() {
		return deltaX;
	}
	
	public int getDeltaY() {
		return deltaY;
	}
	
	public int getMouseType() {
		return mouseType;
	}
	
	public int getX() {
		return pointerX;
	}

	public int getY() {
		return pointerY;
	}

	public boolean isInClient() {
		return inClient;
	}
	
	public void setMouseType(int mouseType) {
		this.mouseType = mouseType;
	}

	public void update(int x, int y, int dx, int dy, int type) {
		setPosition(x, y, type);
		deltaX = dx;
		deltaY = dy;
	}

	public void setLocation(int x, int y) {
		pointerX = x;
		pointerY = y;
	}
}
