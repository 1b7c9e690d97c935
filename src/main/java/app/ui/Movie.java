/*
 * An image control that advances its animation on every paint.
 */
package app.ui;

public class Movie extends ImageControl {

	@Override
	protected boolean isAnimated() {
		return true;
	}
}
