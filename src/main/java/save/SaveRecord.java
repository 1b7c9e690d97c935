package save;

import game.engine.StringTable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * A small record kept in its own file in the storage directory, read back when it is created.
 */
public abstract class SaveRecord {

	protected SaveRecord() {
		reload();
	}

	protected abstract String getRecordName();

	public abstract void write(DataOutputStream dos) throws Exception;

	public abstract void read(DataInputStream dis) throws Exception;

	public void save() {
		try {
			File file = StringTable.getFile(getRecordName());
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			DataOutputStream dos = new DataOutputStream(new FileOutputStream(file));
			try {
				write(dos);
			} finally {
				dos.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void reload() {
		try {
			File file = StringTable.getFile(getRecordName());
			if (!file.isFile()) {
				return;
			}
			DataInputStream dis = new DataInputStream(new FileInputStream(file));
			try {
				read(dis);
			} finally {
				dis.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void dispose() {
	}
}
