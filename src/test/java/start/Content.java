/*
 * Writes binary content files with DataOutputStream under a root directory, usually the app's
 * files dir, so the engine can start under Robolectric. The name helpers build the strings that
 * the string table holds. Other files are placed at paths built from those same strings, so the
 * paths only resolve for the engine when tables() has been written. Every writer returns this so
 * calls chain, and launch writes the standard set before building the Activity.
 */
package start;

import com.engine.platform.host.Application;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Writes the small content set a start needs (string tables, config) under the app's data path. */
public final class Content {
	/**
	 * The directory every path is resolved against.
	 */
	public final File root;

	public Content(File root) {
		this.root = root;
	}

	/**
	 * Entry i of each table is just its slot number in a fixed form, so paths are predictable:
	 * prefix(6) + separator(7) is p6/sep7.
	 */
	public static String prefix(int i) {
		return "p" + i + "/";
	}

	public static String base(int i) {
		return "b" + i + "_";
	}

	public static String suffix(int i) {
		return ".s" + i;
	}

	public static String separator(int i) {
		return "sep" + i;
	}

	/** The table file StringTable.init reads: 16 prefixes, 16 base/suffix pairs, 17 separators. */
	public Content tables() throws IOException {
		return write("stringtable.data", out -> {
			for (int i = 0; i < 16; i++) out.writeUTF(prefix(i));
			for (int i = 0; i < 16; i++) {
				out.writeUTF(base(i));
				out.writeUTF(suffix(i));
			}
			for (int i = 0; i < 17; i++) out.writeUTF(separator(i));
		});
	}

	/** The table file with prefix slot replaced by value. */
	public Content tables(int slot, String value) throws IOException {
		return write("stringtable.data", out -> {
			// Only the chosen slot changes; every other entry keeps the standard value.
			for (int i = 0; i < 16; i++) out.writeUTF(i == slot ? value : prefix(i));
			for (int i = 0; i < 16; i++) {
				out.writeUTF(base(i));
				out.writeUTF(suffix(i));
			}
			for (int i = 0; i < 17; i++) out.writeUTF(separator(i));
		});
	}

	/** GameListener's config: width, height, timestamp. */
	public Content config(int width, int height) throws IOException {
		return write(separator(0), out -> {
			out.writeShort(width);
			out.writeShort(height);
			out.writeLong(0L);
		});
	}

	/** The hidden index table (strings.StringPool): entry i is "s" + i. */
	public Content index(int count) throws IOException {
		return write("strings.idx", out -> {
			for (int i = 0; i < count; i++) out.writeUTF("s" + i);
		});
	}

	/** The game-data file GameDataLoader reads (header, base data, 16 empty tables), the animation index and sprite header. */
	public Content gameData(int seed) throws IOException {
		write(prefix(5) + separator(5), out -> out.writeInt(0));
		write(prefix(6) + prefix(10) + separator(2), out -> {
			for (int i = 0; i < 3; i++) out.writeShort(0);
		});
		return write(prefix(6) + prefix(10) + separator(7), out -> {
			out.write(new byte[] {8, 4, 1, 2, 3});
			// The seed follows directly after the five header bytes.
			out.writeInt(seed);
			out.writeShort(0);
			out.writeShort(0);
			out.writeByte(0);
			out.writeShort(0);
			for (int i = 0; i < 16; i++) out.writeShort(0);
		});
	}

	/** The product list PurchaseManager reads (a properties file; s61 = the index-table key it reads). */
	public Content products() throws IOException {
		// s61 is a key in the index table that index() writes, so that table needs more than 61
		// entries; launch writes 128.
		return raw("zUBnicKt3sY.I6k", "s61=unit\n".getBytes());
	}

	/** The content under the app's data path. */
	public static Content data() {
		return new Content(RuntimeEnvironment.getApplication().getFilesDir());
	}

	/** Writes the standard start content (480x320 config) and launches the host Activity. */
	public static ActivityController<Application> launch() throws IOException {
		// Every file must exist before setup, because setup takes the Activity through its launch,
		// which reads them.
		data().tables().config(480, 320).index(128).gameData(1).products();
		return Robolectric.buildActivity(Application.class).setup();
	}

	public interface Writer {
		void write(DataOutputStream out) throws IOException;
	}

	public Content write(String path, Writer writer) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		writer.write(out);
		// Flushing before toByteArray makes sure every written byte is in the buffer.
		out.flush();
		return raw(path, bytes.toByteArray());
	}

	public Content raw(String path, byte[] data) throws IOException {
		File file = new File(root, path);
		// mkdirs creates nested folders such as p6/p10. An existing file is overwritten, so a
		// later write to the same path replaces the earlier one.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(data);
		}
		return this;
	}
}
