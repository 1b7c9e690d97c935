/*
 * Holds two short arrays of x and y values as given, with no copy and no length check.
 */
package graphics;

public class Texture {

	private final short[] xs;
	private final short[] ys;

	public Texture(short[] xs, short[] ys) {
		this.xs = xs;
		this.ys = ys;
	}

	public short[] getXs() {
		return xs;
	}

	public short[] getYs() {
		return ys;
	}
}
