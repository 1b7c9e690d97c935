/*
 * An immutable pair of integer x and y coordinates.
 */
package touch;

public class TouchStart {

	private final int x;
	private final int y;

	public TouchStart(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}
}
