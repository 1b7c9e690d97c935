// Stand-in for the renderer's CRT effect flags: the modifier bits and aberration modes.
package grading;

public final class ColorEffects {

	public enum Modifier {
		TweakContrast(1), PhosphorVibrance(2), Scanlines(4), Tint(8);

		public final int mask;

		Modifier(int mask) {
			this.mask = mask;
		}
	}

	public enum Aberration {
		None, ChromaticAberrations
	}

	private ColorEffects() {
	}
}
