/*
 * Stateless helpers: comparisons by op code, rectangle hit tests with exclusive right and bottom
 * edges, an integer parse check, packing two shorts into one int, and length-prefixed array I/O
 * where a length of -1 stands for null.
 */
package util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Comparison, hit-test and array stream helpers shared by conditions, sprites and saves.
 * Comparison ops: 0 ==, 1 !=, 2 <, 3 <=, 4 >, 5 >=.
 */
public final class Collision {

	private Collision() {
	}

	public static boolean compare(int actual, byte op, int expected) {
		switch (op) {
		case 0:
			return actual == expected;
		case 1:
			return actual != expected;
		case 2:
			return actual < expected;
		case 3:
			return actual <= expected;
		case 4:
			return actual > expected;
		case 5:
			return actual >= expected;
		default:
			// Unknown op codes compare false.
			return false;
		}
	}

	public static boolean compare(byte first, byte second, boolean equal) {
		// True when the bytes' equality matches equal: compare(3, 3, false) is false.
		return (first == second) == equal;
	}

	public static boolean pointInRect(int px, int py, int x, int y, int w, int h) {
		// The right and bottom edges are exclusive: with x 10 and w 5, px 14 hits and px 15
		// misses. A zero or negative size never hits.
		return px >= x && py >= y && px < x + w && py < y + h;
	}

	public static boolean overlaps(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
		// Rectangles that only touch do not overlap: a box at x 0 with width 10 and one at x 10 do
		// not meet.
		return x1 < x2 + w2 && x2 < x1 + w1 && y1 < y2 + h2 && y2 < y1 + h1;
	}

	public static boolean isInteger(String s) {
		if (s == null)
			return false;
		// Surrounding whitespace is trimmed first, so " 42 " passes; values outside the int range
		// fail.
		s = s.trim();
		if (s.isEmpty())
			return false;
		try {
			Integer.parseInt(s);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	public static int packHeader(short id, short count) {
		// id fills the high 16 bits and count the low 16. Masking count stops a negative count's
		// sign bits from overwriting id: id 1 with count -1 packs to 0x0001FFFF.
		return (id << 16) | (count & 0xFFFF);
	}

	public static short unpackId(int header) {
		// The arithmetic shift keeps id's sign, so a negative id comes back intact.
		return (short) (header >> 16);
	}

	public static short unpackCount(int header) {
		// The cast keeps the low 16 bits and undoes the mask: 0x0001FFFF gives -1.
		return (short) header;
	}

	public static void writeInts(int[] values, DataOutputStream out) throws IOException {
		if (values == null) {
			// -1 marks a null array so that readInts can return null; an empty array writes length
			// 0.
			out.writeInt(-1);
			return;
		}
		out.writeInt(values.length);
		for (int v : values)
			out.writeInt(v);
	}

	public static int[] readInts(DataInputStream in) throws IOException {
		int n = in.readInt();
		// Any negative length reads as null.
		if (n < 0)
			return null;
		int[] values = new int[n];
		for (int i = 0; i < n; i++)
			values[i] = in.readInt();
		return values;
	}

	public static void writeArray(short[] values, DataOutputStream out) throws IOException {
		if (values == null) {
			// Same layout as writeInts, but each element takes 2 bytes while the length is still a
			// 4-byte int; readShorts reads it back.
			out.writeInt(-1);
			return;
		}
		out.writeInt(values.length);
		for (short v : values)
			out.writeShort(v);
	}

	public static short[] readShorts(DataInputStream in) throws IOException {
		int n = in.readInt();
		if (n < 0)
			return null;
		short[] values = new short[n];
		for (int i = 0; i < n; i++)
			values[i] = in.readShort();
		return values;
	}
}
