/*
 * Maps each slot number to a file named by the directory prefix, then the slot in decimal, then
 * the extension, and resolves that name through StringTable.getFile. read returns the whole file,
 * or null when it is absent; write replaces the file and creates parent directories first.
 */
package game.engine;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A record store of save data: one file per slot, named by the slot and the store's extension,
 * in the app's storage directory.
 */
public class SaveFile {
	private final String dir;
	private final String ext;

	private SaveFile(String dir, String ext) {
		this.dir = dir;
		// A null extension becomes empty, so the file name is then just the prefix and the slot.
		this.ext = ext == null ? "" : ext;
	}

	public static SaveFile open(String ext) {
		return new SaveFile("", ext);
	}

	public static SaveFile open(String dir, String ext) {
		return new SaveFile(dir, ext);
	}

	private File file(int slot) {
		// Plain concatenation: dir "save/" with extension ".dat" turns slot 3 into save/3.dat;
		// without a separator in dir the slot is joined directly onto it.
		return StringTable.getFile(dir + slot + ext);
	}

	public boolean exists(int slot) {
		return file(slot).exists();
	}

	public byte[] read(int slot) throws Exception {
		File file = file(slot);
		if (!file.exists())
			return null;
		// Sized from the file length; if the stream ends early the loop stops and the remaining
		// bytes stay zero.
		byte[] bytes = new byte[(int) file.length()];
		try (InputStream in = new FileInputStream(file)) {
			int off = 0;
			int n;
			while (off < bytes.length && (n = in.read(bytes, off, bytes.length - off)) > 0)
				off += n;
		}
		return bytes;
	}

	public void write(int slot, byte[] bytes, int off, int len) throws Exception {
		File file = file(slot);
		if (file.getParentFile() != null)
			file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			out.write(bytes, off, len);
		}
	}

	public void delete(int slot) {
		file(slot).delete();
	}

	/**
	 * No file is held open between calls, so there is nothing to release.
	 */
	public void close() {
	}
}
