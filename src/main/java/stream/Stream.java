/*
 * Reads UTF-8 text line by line from an input stream; once the stream is closed, readLine returns
 * null just as it does at end of input.
 */
package stream;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class Stream {

	public interface StreamFormat {
		String format(String line);
	}

	private BufferedReader reader;

	public Stream(InputStream in) {
		reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
	}

	public String readLine() {
		if (reader == null) {
			return null;
		}
		try {
			return reader.readLine();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public void close() {
		if (reader != null) {
			try {
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Clearing the reader makes a second close do nothing.
			reader = null;
		}
	}
}
