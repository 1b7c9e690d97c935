/*
 * Static writers for the animation tests. library, pack and sheet build content file names from
 * Content's prefix, base and suffix parts, while head, frame and rect emit binary fields in the
 * order the readers consume them. skeleton and spine write a minimal Spine binary along with its
 * atlas and PNG page.
 */
package animation;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import game.data.GameContent;
import start.Content;

/** Writes animation libraries, packs, sheets and Spine files in the formats their readers define. */
public final class Packs {
	/** The UI addin's library: prefix 7 + separator 2, its packs p7/b10_ID.s10, sheets p7/b1_ID.s1. */
	public static final String UI = Content.prefix(7);

	/**
	 * The library header is three shorts: the animation, sheet and sound counts.
	 */
	public static void library(Content c, String name, int anims, int sheets, int sounds) throws IOException {
		c.write(name, o -> {
			o.writeShort(anims);
			o.writeShort(sheets);
			o.writeShort(sounds);
		});
	}

	public static String pack(String prefix, int id) {
		// For UI and id 0, the name is UI, then base 10, then 0, then suffix 10.
		return prefix + Content.base(10) + id + Content.suffix(10);
	}

	/** A sheet with one 4x4 frame. */
	public static void sheet(Content c, String prefix, int id) throws IOException {
		// The sheet's number serves as both its id and its name part; its one frame is 0,0 with
		// size 4 by 4.
		GameContent.sheet(c, prefix + Content.base(1) + id + Content.suffix(1), id, 1, new int[] { 0, 0, 4, 4 });
	}

	public static void rect(DataOutputStream o, int... r) throws IOException {
		// The leading boolean is true for an empty rect, which then has no shorts; otherwise the
		// values follow as shorts.
		o.writeBoolean(r.length == 0);
		for (int v : r) o.writeShort(v);
	}

	/** A frame: rect B (x,y,w,h or none), box (x,y,w,h or none), duration, sound (-1 none: not extended), parts of sheet 0. */
	public static void frame(DataOutputStream o, int[] rectB, int[] box, int duration, int sound, int... partOffsets) throws IOException {
		// Every frame starts with the fixed rect 1,2 of size 3 by 4, the values the offsetRectA
		// test expects.
		rect(o, 1, 2, 3, 4);
		rect(o, rectB);
		// The box uses the same empty flag but adds a byte 7 after its four shorts.
		o.writeBoolean(box.length == 0);
		if (box.length > 0) {
			for (int v : box) o.writeShort(v);
			o.writeByte(7);
		}
		// Three empty rects and a zero short fill fields the tests leave unset.
		rect(o);
		rect(o);
		rect(o);
		o.writeShort(0);
		o.writeShort(duration);
		o.writeShort(100);
		o.writeShort(100);
		// The sound flag is 1 only when a sound is given; the block then stores sound + 1, so
		// sound 0 is written as 1.
		o.writeByte(sound >= 0 ? 1 : 0);
		if (sound >= 0) {
			// The rest of the sound block is fixed filler; only the sound number varies.
			o.writeByte(5);
			for (int t = 0; t < 4; t++) {
				o.writeShort(1);
				o.writeByte(9);
			}
			for (int t = 0; t < 4; t++) o.writeShort(0);
			o.writeByte(15);
			o.writeShort(0);
			o.writeShort(0);
			o.writeShort(sound + 1);
			for (int t = 0; t < 4; t++) o.writeByte(0);
			o.writeInt(2);
			o.writeInt(0);
			o.writeByte(0);
		}
		// Four shorts of 8 end the fixed part of the frame, then the part count follows.
		for (int t = 0; t < 4; t++) o.writeShort(8);
		// partOffsets holds x,y pairs and must have an even length; with an odd length the last
		// pair reads past the end and throws ArrayIndexOutOfBoundsException.
		o.writeShort(partOffsets.length / 2);
		for (int i = 0; i < partOffsets.length; i += 2) {
			// Each part writes two zero shorts, then its x and y offsets and a zero byte.
			o.writeShort(0);
			o.writeShort(0);
			o.writeShort(partOffsets[i]);
			o.writeShort(partOffsets[i + 1]);
			o.writeByte(0);
		}
	}

	public static void head(DataOutputStream o, int type, int tracks) throws IOException {
		// The pack header is a type byte, two fixed booleans and the track count; the tests then
		// start each track with its frame count as a short.
		o.writeByte(type);
		o.writeBoolean(true);
		o.writeBoolean(false);
		o.writeShort(tracks);
	}

	/** Spine 3.6 binary: bones root and arm, slot s on arm with a 4x4 region r, animation spin turning arm 0 to 90 degrees in 1 s. */
	public static byte[] skeleton() throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream o = new DataOutputStream(b);
		// Fields follow the Spine 3.6 binary order: hash, version, width, height and no
		// nonessential data, then the bone count.
		str(o, "h");
		str(o, "3.6.53");
		o.writeFloat(4);
		o.writeFloat(4);
		o.writeBoolean(false);
		o.writeByte(2);
		for (int i = 0; i < 2; i++) {
			str(o, i == 0 ? "root" : "arm");
			// Only arm writes a parent index, pointing at root; the eight floats give an identity
			// transform with zero length.
			if (i == 1) o.writeByte(0);
			for (float f : new float[] { 0, 0, 0, 1, 1, 0, 0, 0 }) o.writeFloat(f);
			o.writeByte(0);
		}
		o.write(new byte[] { 1 });
		str(o, "s");
		o.writeByte(1);
		o.writeInt(-1);
		o.writeInt(-1);
		str(o, "r");
		o.write(new byte[] { 0, 0, 0, 0, 1, 0, 1 });
		str(o, "r");
		o.write(new byte[] { 0, 0, 0 });
		for (float f : new float[] { 0, 0, 0, 1, 1, 4, 4 }) o.writeFloat(f);
		o.writeInt(-1);
		o.write(new byte[] { 0, 0, 1 });
		str(o, "spin");
		o.write(new byte[] { 0, 1, 1, 1, 0, 2 });
		o.writeFloat(0);
		o.writeFloat(0);
		o.writeByte(0);
		o.writeFloat(1);
		o.writeFloat(90);
		o.write(new byte[] { 0, 0, 0, 0, 0, 0 });
		return b.toByteArray();
	}

	private static void str(DataOutputStream o, String s) throws IOException {
		// Spine strings carry their length plus one as a varint, then the bytes; one byte covers
		// only strings under 127 characters, and writeBytes keeps only the low byte of each char.
		o.writeByte(s.length() + 1);
		o.writeBytes(s);
	}

	/** A one-region atlas naming page sk.png beside it, and that 4x4 page. */
	public static void spine(Content c, String dir, String atlas, String skel, boolean withSkel) throws IOException {
		// The atlas starts with a blank line, then the page and its settings, then region r;
		// getBytes uses the platform charset, which suits this ASCII text.
		c.raw(dir + Content.base(14) + atlas + Content.suffix(14), ("\nsk.png\nsize: 4,4\nformat: RGBA8888\nfilter: Nearest,Nearest\nrepeat: none\n"
				+ "r\n  rotate: false\n  xy: 0, 0\n  size: 4, 4\n  orig: 4, 4\n  offset: 0, 0\n  index: -1\n").getBytes());
		// The page is a blank 4 by 4 RGBA image encoded as PNG, and the pixmap is disposed once it
		// has been encoded.
		Pixmap p = new Pixmap(4, 4, Pixmap.Format.RGBA8888);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		new PixmapIO.PNG().write(png, p);
		p.dispose();
		// The page goes beside the atlas under dir with no base or suffix, matching the name
		// written inside the atlas.
		c.raw(dir + "sk.png", png.toByteArray());
		// With withSkel false, only the atlas and its page are written.
		if (withSkel) c.raw(dir + Content.base(15) + skel + Content.suffix(15), skeleton());
	}
}
