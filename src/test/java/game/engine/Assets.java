/*
 * Builds in-memory image and font bytes for tests. png encodes an ARGB image of the given size
 * with one coloured pixel. font returns a one-glyph font description whose line height and page
 * file name the caller chooses.
 */
package game.engine;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/** Image bytes for the texture, splash and font-page content the tests write. */
final class Assets {
	private Assets() {
	}

	static byte[] png(int width, int height) throws IOException {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		image.setRGB(0, 0, 0xff3366cc);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	/**
	 * Only the glyph with id 97 is defined, and the page file named here must be written beside
	 * the description so it can be found.
	 */
	static String font(int lineHeight, String page) {
		return "info face=\"t\" size=16 bold=0 italic=0 charset=\"\" unicode=1 stretchH=100 smooth=1 aa=1 padding=0,0,0,0 spacing=1,1\n"
				+ "common lineHeight=" + lineHeight + " base=14 scaleW=16 scaleH=16 pages=1 packed=0\n"
				+ "page id=0 file=\"" + page + "\"\nchars count=1\n"
				+ "char id=97 x=0 y=0 width=6 height=8 xoffset=0 yoffset=0 xadvance=7 page=0 chnl=0\n";
	}
}
