/*
 * A singleton whose readBytes drains an input stream fully into a byte array and always closes the
 * stream.
 */
package util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class Streams {

	private static final Streams INSTANCE = new Streams();

	private Streams() {
	}

	public static Streams getInstance() {
		return INSTANCE;
	}

	public byte[] readBytes(InputStream stream) {
		try {
			// available only sizes the buffer: it starts at 1024 bytes or more and grows as
			// needed.
			ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(stream.available(), 1024));
			byte[] buffer = new byte[8192];
			int n;
			while ((n = stream.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} catch (IOException e) {
			// A read error yields null, not a partial array.
			e.printStackTrace();
			return null;
		} finally {
			try {
				// Close errors are ignored, so they cannot replace the result or the read error.
				stream.close();
			} catch (IOException e) {
			}
		}
	}
}
