/*
 * Base for a record saved to and loaded from one file. Subclasses supply the file name and the
 * stream format, while write, read and clear resolve that name through StringTable. save and load
 * must write and read the same fields in the same order, or a later read will misparse the file.
 */
package storage;

import contract.Disposable;

import game.engine.StringTable;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * A record kept in one file under the storage path: write saves it, read loads it back.
 */
public abstract class StorageFile implements Disposable {

	public abstract void save(DataOutputStream dos) throws Exception;

	public abstract void load(DataInputStream dis) throws Exception;

	protected abstract String fileName();

	public void write() {
		File file = StringTable.getFile(fileName());
		// Missing parent directories are created before the file is opened for writing.
		file.getParentFile().mkdirs();
		try (DataOutputStream dos = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)))) {
			save(dos);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void read() {
		File file = StringTable.getFile(fileName());
		// A missing file is not an error: load is never called and the object keeps its current
		// values.
		if (!file.exists())
			return;
		try (DataInputStream dis = new DataInputStream(new BufferedInputStream(new FileInputStream(file)))) {
			load(dis);
		} catch (Exception e) {
			// A load that fails partway keeps whatever fields load had already set.
			e.printStackTrace();
		}
	}

	public void clear() {
		StringTable.deleteFile(fileName());
	}

	@Override
	public void dispose() {
	}
}
