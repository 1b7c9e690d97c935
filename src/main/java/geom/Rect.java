/*
 * A mutable integer rectangle with half-open bounds: x and y are inside, right() and bottom() are
 * outside.
 */
package geom;

public class Rect {
	public static final Rect EMPTY = new Rect();

	public int x;
	public int y;
	public int width;
	public int height;

	public Rect() {
	}

	public Rect(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public void copyTo(Rect out) {
		out.x = x;
		out.y = y;
		out.width = width;
		out.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int right() {
		return x + width;
	}

	public int bottom() {
		return y + height;
	}

	public void translate(int dx, int dy) {
		x += dx;
		y += dy;
	}

	public boolean contains(int px, int py) {
		// For 0,0,10,10, the point (9, 9) is inside and (10, 0) is not.
		return px >= x && py >= y && px < x + width && py < y + height;
	}

	public boolean intersects(int ox, int oy, int ow, int oh) {
		// Edges that only touch do not count: 0,0,10,10 against 10,0,5,5 gives false because 10 <
		// 10 fails.
		return ox < x + width && x < ox + ow && oy < y + height && y < oy + oh;
	}

	public boolean intersects(Rect r) {
		return intersects(r.x, r.y, r.width, r.height);
	}
}
