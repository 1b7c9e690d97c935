/*
 * Loads the string table into the static values array: load reads UTF records until end of file
 * and then replaces values with them, in file order.
 */
package strings;

import game.engine.StringTable;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The index table of the app's hidden strings, read as UTF records from the table file in the
 * record format of game.engine.StringTable; an entry's index is its position in the file.
 */
public final class StringPool {
	public static final String FILE = "strings.idx";
	public static String[] values = new String[0];

	public static void load() {
		List<String> list = new ArrayList<String>();
		InputStream stream = StringTable.openStream(FILE);
		// Without the file, values keeps its previous contents.
		if (stream == null) {
			return;
		}
		try (DataInputStream dis = new DataInputStream(stream)) {
			while (true) {
				list.add(dis.readUTF());
			}
		} catch (EOFException e) {
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This also runs after a read error, so the records read before it are kept; a fault at
		// the fourth record leaves three entries.
		values = list.toArray(new String[list.size()]);
	}
}
