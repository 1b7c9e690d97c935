/*
 * Abstract drawing surface for a virtual screen: it holds translation, a clip rectangle kept in
 * translated coordinates, color, tint, palette index and a text Paint. Subclasses do the actual
 * drawing and implement applyClip, which every clip change calls to pass the stored rectangle to
 * the backend. save and restore keep a stack of translation, clip, color, tint and palette index,
 * so nested saves unwind in reverse order; Paint and savedColor are not part of that stack.
 */
package game.engine;

import java.util.ArrayDeque;

public abstract class Graphics {

	protected int translateX;
	protected int translateY;
	/**
	 * The clip origin includes the translation in effect when the clip was set; getClipX and
	 * getClipY subtract the current translation.
	 */
	protected int clipX;
	protected int clipY;
	protected int clipWidth;
	protected int clipHeight;
	protected int color = 0xFFFFFFFF;
	protected int tint = -1;
	protected int savedColor = 0xFFFFFFFF;
	protected int paletteIndex = -1;
	protected int virtualWidth;
	protected int virtualHeight;
	protected int widthOffset;
	protected int heightOffset;
	protected Paint paint = new Paint();
	private final ArrayDeque<int[]> states = new ArrayDeque<int[]>();

	protected Graphics(int virtualWidth, int virtualHeight) {
		setVirtualSize(virtualWidth, virtualHeight);
	}

	/**
	 * Resets the clip to the whole virtual area but does not call applyClip, so the backend sees
	 * the change only at the next clip call or restore.
	 */
	public void setVirtualSize(int width, int height) {
		virtualWidth = width;
		virtualHeight = height;
		clipX = 0;
		clipY = 0;
		clipWidth = width;
		clipHeight = height;
	}

	public int getVirtualWidth() {
		return virtualWidth;
	}

	public int getVirtualHeight() {
		return virtualHeight;
	}

	public int getWidthOffset() {
		return widthOffset;
	}

	public int getHeightOffset() {
		return heightOffset;
	}

	/**
	 * Returns the same values as getWidthOffset and getHeightOffset.
	 */
	public int getX() {
		return widthOffset;
	}

	public int getY() {
		return heightOffset;
	}

	public int getWidth() {
		return virtualWidth;
	}

	public int getHeight() {
		return virtualHeight;
	}

	public void translate(int x, int y) {
		translateX += x;
		translateY += y;
	}

	public int getTranslateX() {
		return translateX;
	}

	public int getTranslateY() {
		return translateY;
	}

	public int getClipX() {
		// Example: setClip(10, 10, …) under translation (5, 5) stores clipX 15; after a further
		// translate(5, 5) this returns 5.
		return clipX - translateX;
	}

	public int getClipY() {
		return clipY - translateY;
	}

	public int getClipWidth() {
		return clipWidth;
	}

	public int getClipHeight() {
		return clipHeight;
	}

	public void setClip(int x, int y, int width, int height) {
		clipX = x + translateX;
		clipY = y + translateY;
		// Negative sizes become 0, which gives an empty clip.
		clipWidth = Math.max(0, width);
		clipHeight = Math.max(0, height);
		applyClip();
	}

	/**
	 * Intersects the current clip with the given rectangle, moved by the translation. Example:
	 * with clip 0,0,100,100, clipRect(50, 80, 100, 40) gives left 50, top 80, right 100 and bottom
	 * 100, so a 50 by 20 clip; rectangles that do not overlap give zero size.
	 */
	public void clipRect(int x, int y, int width, int height) {
		int left = Math.max(clipX, x + translateX);
		int top = Math.max(clipY, y + translateY);
		int right = Math.min(clipX + clipWidth, x + translateX + width);
		int bottom = Math.min(clipY + clipHeight, y + translateY + height);
		clipX = left;
		clipY = top;
		clipWidth = Math.max(0, right - left);
		clipHeight = Math.max(0, bottom - top);
		applyClip();
	}

	/**
	 * Unlike setVirtualSize, this also calls applyClip.
	 */
	public void resetClip() {
		clipX = 0;
		clipY = 0;
		clipWidth = virtualWidth;
		clipHeight = virtualHeight;
		applyClip();
	}

	public void setColor(int argb) {
		color = argb;
	}

	public int getColor() {
		return color;
	}

	public void setArgb(int a, int r, int g, int b) {
		// Each channel is masked to its low 8 bits, so setArgb(255, 256, 0, 0) yields 0xFF000000.
		color = (a & 0xFF) << 24 | (r & 0xFF) << 16 | (g & 0xFF) << 8 | (b & 0xFF);
	}

	public void saveColor(int argb) {
		savedColor = argb;
	}

	public void setTint(int argb) {
		tint = argb;
	}

	public int getTint() {
		return tint;
	}

	public void setPaletteIndex(int index) {
		paletteIndex = index;
	}

	/**
	 * Same effect as setPaletteIndex.
	 */
	public void setPalette(int index) {
		paletteIndex = index;
	}

	public int getPaletteIndex() {
		return paletteIndex;
	}

	public Paint getPaint() {
		return paint;
	}

	public void setPaint(Paint paint) {
		this.paint = paint;
	}

	public void save() {
		// The order of values here must match the indices that restore reads.
		states.push(new int[] { translateX, translateY, clipX, clipY, clipWidth, clipHeight, color, tint, paletteIndex });
	}

	public void restore() {
		// poll on a deque filled by push takes the most recent save; an unbalanced restore gets
		// null and changes nothing.
		int[] s = states.poll();
		if (s == null) {
			return;
		}
		translateX = s[0];
		translateY = s[1];
		clipX = s[2];
		clipY = s[3];
		clipWidth = s[4];
		clipHeight = s[5];
		color = s[6];
		tint = s[7];
		paletteIndex = s[8];
		// Of the restored values, only the clip has to be passed to the backend.
		applyClip();
	}

	protected abstract void applyClip();

	public abstract void fillRect(int x, int y, int width, int height);

	public abstract void drawRect(int x, int y, int width, int height);

	public abstract void drawString(String text, int x, int y, int anchor);

	/**
	 * Takes a libGDX Texture; SpriteSheet passes a source pixel rectangle and a destination
	 * rectangle in floats.
	 */
	public abstract void drawRegion(com.badlogic.gdx.graphics.Texture texture, int srcX, int srcY, int srcWidth, int srcHeight, float x, float y, float width, float height, boolean flipX, float rotation, float alpha);

	public abstract void flush();
}
