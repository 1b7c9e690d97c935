/*
 * Persists one record per game archive slot. save serializes through the subclass's write and
 * stores the bytes under the record name in the slot; reload fetches them back and hands them to
 * read. Errors in both directions are printed and swallowed, so a failed save or load leaves the
 * in-memory state as it was.
 */
package save;

import engine.Game;
import engine.GameEngine;
import game.engine.SaveFile;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * A small record kept per game archive, in its own folder beside the archives: the record name is
 * the extension of its record store, and the slot is the current game archive id, so the engine
 * reloads every record when that id changes. It joins the engine's record listeners and is read back
 * when it is created.
 */
public abstract class SaveRecord {
	private static final String FOLDER = "records/";

	/**
	 * getRecordName and read run from this constructor, before any subclass constructor body or
	 * field initializer, so they must not rely on state set there.
	 */
	protected SaveRecord() {
		if (Game.getEngine() != null)
			Game.getEngine().addRecordListener(this);
		reload();
	}

	protected abstract String getRecordName();

	public abstract void write(DataOutputStream dos) throws Exception;

	public abstract void read(DataInputStream dis) throws Exception;

	/**
	 * Without an engine, every record uses slot 0.
	 */
	private static int slot() {
		GameEngine engine = Game.getEngine();
		return engine == null ? 0 : engine.getGameArchiveRecordID();
	}

	public void save() {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bytes);
			write(dos);
			// Closing flushes the data stream, so bytes.size is complete before the write.
			dos.close();
			SaveFile.open(FOLDER, getRecordName()).write(slot(), bytes.toByteArray(), 0, bytes.size());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void reload() {
		try {
			byte[] bytes = SaveFile.open(FOLDER, getRecordName()).read(slot());
			// No stored data leaves the object's current values untouched.
			if (bytes == null) {
				return;
			}
			DataInputStream dis = new DataInputStream(new ByteArrayInputStream(bytes));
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
