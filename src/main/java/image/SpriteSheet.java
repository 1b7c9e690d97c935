/*
 * Loads a sprite sheet file opened through StringTable: a sheet id, a table of frames with four
 * shorts each, then one or more embedded images, of which only one becomes a libGDX Texture. An
 * optional remap chooses that image by sheet id. drawFrame draws one frame rectangle from the
 * texture, scaled by the caller's factors and by the sheet's own scale. A sheet that failed to
 * load keeps a null texture and draws nothing.
 */
package image;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;

import contract.Disposable;
import game.engine.Graphics;
import game.engine.StringTable;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.HashMap;

public class SpriteSheet implements Disposable {

	/**
	 * Flag bit that mirrors a frame horizontally.
	 */
	public static final int FLIP_X = 4;

	private short sheetId;
	/**
	 * Stays -1 unless a remap entry exists for this sheet.
	 */
	private short id = -1;
	private float scale;
	private short[] frames;
	private Texture texture;

	private SpriteSheet() {
	}

	public static SpriteSheet create(String prefix, StringBuilder name, short scale, HashMap<Short, Short> remap) {
		SpriteSheet sheet = new SpriteSheet();
		// The scale is given in ten-thousandths, so 10000 means 1.0 and 5000 means 0.5.
		sheet.scale = scale / 10000f;
		String path = prefix + name;
		try {
			InputStream in = StringTable.openStream(path);
			DataInputStream dis = new DataInputStream(in);
			sheet.read(dis, remap);
			dis.close();
		} catch (Exception e) {
			// On any failure the message is printed and the sheet is still returned, possibly with
			// frames but without a texture.
			System.out.println(path + " load failed!");
		}
		return sheet;
	}

	private void read(DataInputStream dis, HashMap<Short, Short> remap) throws Exception {
		sheetId = dis.readShort();
		// Each frame is four shorts: x, y, width and height of its source rectangle, which
		// drawFrame passes to drawRegion.
		frames = new short[dis.readShort() * 4];
		for (int i = 0; i < frames.length; i++)
			frames[i] = dis.readShort();
		int imageCount = dis.readShort();
		Short target = remap != null ? remap.get(sheetId) : null;
		// A negative or out-of-range remap target falls back to image 0, but id still takes the
		// raw target; target 5 with 3 images decodes image 0 and sets id to 5.
		int use = target != null && target >= 0 && target < imageCount ? target : 0;
		if (target != null)
			id = target;
		for (int i = 0; i < imageCount; i++) {
			// Every image is read, even when skipped, so the stream position stays correct.
			byte[] png = new byte[dis.readInt()];
			dis.readFully(png);
			if (i == use) {
				Pixmap pixmap = new Pixmap(png, 0, png.length);
				texture = new Texture(pixmap);
				// The Texture keeps its own copy of the pixels once created, so the Pixmap can be
				// freed right away.
				pixmap.dispose();
			}
		}
	}

	public short getId() {
		return id;
	}

	public int getFrameCount() {
		return frames == null ? 0 : frames.length / 4;
	}

	public int getFrameWidth(int frame) {
		// Width is the third short of the frame; frames out of range report 0.
		return frame < 0 || frame >= getFrameCount() ? 0 : frames[frame * 4 + 2];
	}

	public void drawFrame(Graphics g, short frame, int x, int y, int anchor, short flags, float scaleX, float scaleY,
			float rotation, float originX, float originY, byte mode) {
		if (texture == null || frame < 0 || frame >= getFrameCount())
			return;
		int i = frame * 4;
		float w = frames[i + 2] * scaleX * scale;
		float h = frames[i + 3] * scaleY * scale;
		float dx = x + originX, dy = y + originY;
		// Anchor bits: 1 centers horizontally, 8 aligns right, 2 centers vertically, 32 aligns
		// bottom; with none set, x and y are the top-left corner. Example: a frame 40 wide, with
		// all scales 1 and anchor 1 at x 100, starts at 80.
		if ((anchor & 1) != 0)
			dx -= w / 2;
		else if ((anchor & 8) != 0)
			dx -= w;
		if ((anchor & 2) != 0)
			dy -= h / 2;
		else if ((anchor & 32) != 0)
			dy -= h;
		g.drawRegion(texture, frames[i], frames[i + 1], frames[i + 2], frames[i + 3], dx, dy, w, h,
				(flags & FLIP_X) != 0, rotation, 1f);
	}

	@Override
	public void dispose() {
		if (texture != null)
			texture.dispose();
		texture = null;
		frames = null;
	}
}
