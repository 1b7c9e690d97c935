/*
 * A text element that shows either fixed text read from the stream or pages of text pulled from a
 * bound Stream. bindText closes any earlier stream and shows the first page. nextPage pulls lines
 * into pending, cutting each one into maxChars pieces, and joins up to maxLines pieces with
 * newlines into text. When the stream has no lines left, the panel closes and unbinds it.
 */
package app.ui;

import java.io.DataInputStream;
import java.util.ArrayDeque;

import game.engine.Graphics;
import stream.Stream;

public class TextPanel extends Element {

	private int color;
	private byte anchor;
	private short lineHeight;
	private Stream stream;
	private Stream.StreamFormat format;
	private int maxChars;
	private int maxLines;
	/**
	 * Holds pieces that were cut from a long line but did not fit on the current page, so they
	 * start the next one.
	 */
	private final ArrayDeque<String> pending = new ArrayDeque<String>();

	@Override
	public Element read(DataInputStream dis) throws Exception {
		super.read(dis);
		text = dis.readUTF();
		color = dis.readInt();
		anchor = dis.readByte();
		lineHeight = dis.readShort();
		return this;
	}

	@Override
	public void copyFrom(Element src) {
		super.copyFrom(src);
		if (src instanceof TextPanel) {
			TextPanel t = (TextPanel) src;
			color = t.color;
			anchor = t.anchor;
			lineHeight = t.lineHeight;
		}
	}

	public void setColor(int color) {
		this.color = color;
	}

	@Override
	public boolean bindText(Stream stream, int maxX, int maxY, boolean single, Stream.StreamFormat format) {
		unbind();
		this.stream = stream;
		this.format = format;
		this.maxChars = maxX;
		// Single mode forces one line per page. A maxY of 0 or less means a page takes every
		// remaining line.
		this.maxLines = single ? 1 : maxY;
		return nextPage();
	}

	public boolean nextPage() {
		if (stream == null) {
			return false;
		}
		StringBuilder page = new StringBuilder();
		int lines = 0;
		while (maxLines <= 0 || lines < maxLines) {
			if (pending.isEmpty() && !fill()) {
				break;
			}
			if (lines > 0) {
				page.append('\n');
			}
			page.append(pending.poll());
			lines++;
		}
		// The stream ran dry with no line for this page, so it is closed and the old text stays on
		// screen.
		if (lines == 0) {
			unbind();
			return false;
		}
		setText(page.toString());
		return true;
	}

	private boolean fill() {
		String line = stream.readLine();
		if (line == null) {
			return false;
		}
		if (format != null) {
			line = format.format(line);
		}
		// A maxChars of 0 or less disables cutting. For example, maxChars 5 turns "abcdefgh" into
		// "abcde" and "fgh".
		if (maxChars <= 0 || line.length() <= maxChars) {
			pending.add(line);
		} else {
			for (int i = 0; i < line.length(); i += maxChars) {
				pending.add(line.substring(i, Math.min(line.length(), i + maxChars)));
			}
		}
		return true;
	}

	private void unbind() {
		pending.clear();
		if (stream != null) {
			stream.close();
			stream = null;
		}
		format = null;
	}

	@Override
	protected void paintContent(Graphics g) {
		if (text == null || text.length() == 0) {
			return;
		}
		String[] lines = text.split("\n");
		// Bit 1 centres the text horizontally and bit 8 aligns it to the right edge; otherwise it
		// starts at 0. When neither bit 1, 4 nor 8 is set, h becomes 4 before it is passed to
		// drawString.
		int h = anchor & 13;
		int x = (h & 1) != 0 ? width >> 1 : (h & 8) != 0 ? width : 0;
		if (h == 0) {
			h = 4;
		}
		int total = lines.length * lineHeight;
		// Bit 2 centres the block vertically and bit 32 aligns it to the bottom. For example, 3
		// lines of height 10 in a 50-high panel with bit 2 start at y = (50-30)>>1 = 10.
		int y = (anchor & 2) != 0 ? (height - total) >> 1 : (anchor & 32) != 0 ? height - total : 0;
		g.setColor(color);
		for (int i = 0; i < lines.length; i++) {
			g.drawString(lines[i], x, y + i * lineHeight, h | 16);
		}
	}

	@Override
	public void dispose() {
		unbind();
		super.dispose();
	}
}
