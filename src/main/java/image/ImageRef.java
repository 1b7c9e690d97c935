/*
 * A sprite reference read from a stream: sheet index, frame, offset and flags. It is drawn through
 * a static table of SpriteSheets shared by all instances. bind must be called before drawing; with
 * no table bound, or a sprite id outside it, drawing does nothing.
 */
package image;

import game.engine.Graphics;

import java.io.DataInputStream;

public class ImageRef {

	private static SpriteSheet[] sheets;

	private short spriteId;
	private short frame;
	private short offsetX;
	private short offsetY;
	private byte flags;

	public static void bind(SpriteSheet[] sheets) {
		ImageRef.sheets = sheets;
	}

	/**
	 * Nine bytes per record: four shorts followed by one flag byte.
	 */
	public static ImageRef read(DataInputStream dis) throws Exception {
		ImageRef ref = new ImageRef();
		ref.spriteId = dis.readShort();
		ref.frame = dis.readShort();
		ref.offsetX = dis.readShort();
		ref.offsetY = dis.readShort();
		ref.flags = dis.readByte();
		return ref;
	}

	public short getSpriteId() {
		return spriteId;
	}

	public short getFrame() {
		return frame;
	}

	public void draw(Graphics g, int x, int y, boolean flip, float scaleX, float scaleY, byte mode) {
		drawScaled(g, x, y, flip, scaleX, scaleY, 0f, 0f, 0f, mode);
	}

	public void drawScaled(Graphics g, int x, int y, boolean flip, float scaleX, float scaleY, float rotation,
			float originX, float originY, byte mode) {
		SpriteSheet sheet = sheets != null && spriteId >= 0 && spriteId < sheets.length ? sheets[spriteId] : null;
		if (sheet == null)
			return;
		// A flip requested by the caller and the stored flip flag cancel each other out.
		boolean mirror = flip ^ ((flags & SpriteSheet.FLIP_X) != 0);
		int ox = (int) (offsetX * scaleX);
		int w = (int) (sheet.getFrameWidth(frame) * scaleX);
		// When flipped, the offset is mirrored and the frame width subtracted, so the image ends
		// at x minus the offset. Example: x 100, offset 10 and width 30 at scale 1 give dx 60.
		int dx = flip ? x - ox - w : x + ox;
		sheet.drawFrame(g, frame, dx, y + (int) (offsetY * scaleY), 0, (short) (mirror ? SpriteSheet.FLIP_X : 0),
				scaleX, scaleY, rotation, originX, originY, mode);
	}
}
