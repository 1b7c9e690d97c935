/*
 * Writes binary content files into the app's files directory: base tables, sprite sheets with real
 * PNG bytes, an animation library and packs, level maps, texts and game data. Each builder returns
 * this for chaining, and start() launches the host Activity once the content is written. Recorder
 * is a Graphics that logs draw calls as strings so tests can assert what was drawn and how it was
 * clipped.
 */
package game.data;

import com.engine.platform.host.Application;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import animation.Packs;
import game.engine.Graphics;
import start.Content;

/** Content writers for game data, animation packs, sprite sheets and level maps, and a recording Graphics. */
public final class GameContent {
	public final Content out = new Content(RuntimeEnvironment.getApplication().getFilesDir());

	public GameContent() throws IOException {
		// Each instance writes the base tables and a 480x320 config before any other content.
		out.tables().config(480, 320).index(128).products();
	}

	public static ActivityController<Application> start() {
		return Robolectric.buildActivity(Application.class).setup();
	}

	/** Sprite sheet: sheet id, frames as {x,y,w,h}, imageCount one-pixel PNGs. */
	public GameContent sheet(String path, int sheetId, int imageCount, int[]... frames) throws IOException {
		sheet(out, path, sheetId, imageCount, frames);
		return this;
	}

	public static void sheet(Content out, String path, int sheetId, int imageCount, int[]... frames) throws IOException {
		// A single 1x1 ARGB PNG, encoded once and reused for every image in the sheet.
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB), "png", png);
		out.write(path, o -> {
			o.writeShort(sheetId);
			o.writeShort(frames.length);
			// Every value of each frame array is written as a short, so each frame must hold
			// exactly four values, x, y, w and h.
			for (int[] f : frames) for (int v : f) o.writeShort(v);
			o.writeShort(imageCount);
			for (int i = 0; i < imageCount; i++) {
				// Each image is its length followed by its bytes.
				o.writeInt(png.size());
				o.write(png.toByteArray());
			}
		});
	}

	/** Animation library header (animations, sheets, sounds) at prefixes 6+10 + separator 2. */
	public GameContent library(int anims, int sheets, int sounds) throws IOException {
		Packs.library(out, "p6/p10/sep2", anims, sheets, sounds);
		return this;
	}

	/** Animation pack id with one track per frame list; a frame is {layer(-1 plain), sheet(-1 none), w, h, offX, offY, strength, blend}, a track one or more frames. */
	public GameContent pack(int id, int[]... tracks) throws IOException {
		out.write("p6/p10/b10_" + id + ".s10", o -> {
			Packs.head(o, 0, tracks.length);
			for (int[] track : tracks) {
				// Frame count is track.length / 8; a 24-value track gives 3 frames, and any
				// leftover values beyond a multiple of 8 are never written.
				o.writeShort(track.length / 8);
				for (int k = 0; k < track.length; k += 8) {
					int[] f = Arrays.copyOfRange(track, k, k + 8);
					// Fixed per-frame header: six true flags, two zero shorts and two shorts of
					// 100.
					for (int i = 0; i < 6; i++) o.writeBoolean(true);
					o.writeShort(0);
					o.writeShort(0);
					o.writeShort(100);
					o.writeShort(100);
					// A layer below 0 writes 0 and no layer block; otherwise 1 is followed by the
					// block below.
					o.writeByte(f[0] < 0 ? 0 : 1);
					if (f[0] >= 0) {
						// The block order is layer index, zero fields, strength f[6], offsets f[4]
						// and f[5], a zero, blend f[7] with fixed bytes 2, 3, 4, then -1, 0 and 0.
						o.writeByte(f[0]);
						for (int i = 0; i < 4; i++) o.writeShort(0);
						o.writeShort(0); o.writeShort(0); o.writeShort(0); o.writeShort(0);
						o.writeByte(f[6]);
						o.writeShort(f[4]);
						o.writeShort(f[5]);
						o.writeShort(0);
						o.writeByte(f[7]); o.writeByte(2); o.writeByte(3); o.writeByte(4);
						o.writeInt(-1); o.writeInt(0); o.writeByte(0);
					}
					// Rect at the origin sized f[2] x f[3]; the movement test reads this 8x4 back
					// as the actor's rect.
					o.writeShort(0); o.writeShort(0); o.writeShort(f[2]); o.writeShort(f[3]);
					// An image reference is written only when the sheet f[1] is 0 or more.
					o.writeShort(f[1] < 0 ? 0 : 1);
					if (f[1] >= 0) imageRef(o, f[1], 0);
				}
			}
		});
		return this;
	}

	/**
	 * Sheet id, frame index, then three zero fields.
	 */
	static void imageRef(DataOutputStream o, int sheet, int frame) throws IOException {
		o.writeShort(sheet);
		o.writeShort(frame);
		o.writeShort(0);
		o.writeShort(0);
		o.writeByte(0);
	}

	/**
	 * Sprite header (sheet count) and a 4x3 map of 16 px tiles in two regions; anim draws sheet animSheet (-1: no animation,
	 * no object); objects {anim, x, y, depth, parallax x, y, scale x, y, flags}, by default one at 20,30.
	 */
	public GameContent map(int level, int remapTo, int[] tiles, int[] grid, int[] types, int animSheet, int[]... objects) throws IOException {
		out.write("p5/sep5", o -> o.writeInt(4 << 16));
		out.write("p5/b3_" + level + ".s3", o -> {
			o.writeInt(0);
			// The first four shorts are the 16 px tile width and height and the 4x3 size given in
			// the method comment.
			for (int v : new int[] { 16, 16, 4, 3, 2, 1, 0x8004, 1, 5, 6 }) o.writeShort(v);
			o.writeInt(1);
			o.writeShort(0);
			o.writeShort(remapTo);
			// Only the tile list has a count; the grid is written with no count, so callers pass
			// 12 values for the 4x3 map.
			o.writeInt(tiles.length);
			for (int v : tiles) o.writeShort(v);
			for (int v : grid) o.writeShort(v);
			// With an animation sheet, two frames follow, with delays 1 then 0 and frame indexes 1
			// - delay, that is 0 then 1.
			o.writeShort(animSheet < 0 ? 0 : 1);
			if (animSheet >= 0) {
				for (int v : new int[] { 2, 3, 10, 10, 2 }) o.writeShort(v);
				for (int delay = 1; delay >= 0; delay--) {
					for (int v : new int[] { delay, 100, 100, 1 }) o.writeShort(v);
					imageRef(o, animSheet, 1 - delay);
				}
				o.writeByte(0);
			}
			// Explicit objects win; with none, an animation sheet adds one default object at
			// 20,30, and animSheet < 0 leaves the list empty.
			int[][] layers = objects.length > 0 || animSheet < 0 ? objects : new int[][] { { 0, 20, 30, 5, 50, 50, 100, 100, 4 } };
			o.writeShort(layers.length);
			for (int[] layer : layers) for (int v : layer) o.writeShort(v);
			o.writeShort(1);
			o.writeShort(0);
			o.writeShort(2);
			o.writeShort(2);
			o.writeShort(3);
			// Types also have no count, so they must be 12 values, one per cell.
			for (int v : types) o.writeShort(v);
		});
		return this;
	}

	/** The texts table (prefix 4 + separator 3). */
	public GameContent texts(String... texts) throws IOException {
		out.write("p4/sep3", o -> {
			o.writeShort(texts.length);
			// writeUTF stores each text with a length prefix in modified UTF-8.
			for (String t : texts) o.writeUTF(t);
			o.writeShort(0);
		});
		return this;
	}

	public GameContent gameData(Content.Writer writer) throws IOException {
		out.write("p6/p10/sep7", writer);
		return this;
	}

	public File file(String path) {
		// Resolves a path against the same root the writers use.
		return new File(out.root, path);
	}

	/** Records what is drawn: "fill x,y,w,h", "rect x,y,w,h", "region x,y,w,h" (texture kept), "text s". */
	public static class Recorder extends Graphics {
		public final java.util.List<String> calls = new java.util.ArrayList<>();
		public final java.util.List<Object> textures = new java.util.ArrayList<>();

		public Recorder() {
			// 480x320 virtual size, the same as the config the content writes.
			super(480, 320);
		}

		@Override
		protected void applyClip() {
		}

		@Override
		public void fillRect(int x, int y, int w, int h) {
			calls.add("fill " + x + "," + y + "," + w + "," + h + " " + Integer.toHexString(getColor()));
		}

		@Override
		public void drawRect(int x, int y, int w, int h) {
			calls.add("rect " + x + "," + y + "," + w + "," + h + " " + Integer.toHexString(getColor()));
		}

		@Override
		public void drawString(String text, int x, int y, int anchor) {
			calls.add("text " + text + " " + x + "," + y);
		}

		@Override
		public void drawRegion(com.badlogic.gdx.graphics.Texture texture, int sx, int sy, int sw, int sh, float x,
				float y, float w, float h, boolean flipX, float rotation, float alpha) {
			textures.add(texture);
			// Position and size are cut to int, and " clip x,w" is added only when the clip is
			// narrower than the virtual width, as with the 32 px map screen giving " clip 0,32".
			calls.add("region " + (int) x + "," + (int) y + "," + (int) w + "," + (int) h + (flipX ? " flip" : "")
					+ (getClipWidth() < getVirtualWidth() ? " clip " + getClipX() + "," + getClipWidth() : ""));
		}

		@Override
		public void flush() {
		}
	}
}
