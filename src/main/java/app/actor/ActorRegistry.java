/*
 * A process-wide singleton mapping int keys to int arrays. LinkedHashMap keeps insertion order, so
 * writeData emits records in the order they were first put. readData replaces every record from a
 * stream laid out as a count followed by key and array pairs, which is the layout writeData
 * produces.
 */
package app.actor;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import util.Collision;

public final class ActorRegistry {

	private static final ActorRegistry instance = new ActorRegistry();

	private final Map<Integer, int[]> records = new LinkedHashMap<Integer, int[]>();

	private ActorRegistry() {
	}

	public static ActorRegistry getInstance() {
		return instance;
	}

	public void put(int key, int[] values) {
		// Putting an existing key replaces its array but keeps the key's original position in the
		// order.
		records.put(key, values);
	}

	public int[] get(int key) {
		// Returns null for an unknown key.
		return records.get(key);
	}

	public void remove(int key) {
		records.remove(key);
	}

	public void readData(DataInputStream in) throws Exception {
		// Clearing first means a read replaces the records rather than merging into them.
		records.clear();
		for (int i = in.readInt(); i > 0; i--) {
			int key = in.readInt();
			records.put(key, Collision.readInts(in));
		}
	}

	public void writeData(DataOutputStream out) throws Exception {
		out.writeInt(records.size());
		for (Map.Entry<Integer, int[]> e : records.entrySet()) {
			out.writeInt(e.getKey());
			Collision.writeInts(e.getValue(), out);
		}
	}
}
