/*
 * Holds a variable record: a type byte and an int initial value, plus a current value that can be
 * changed, reset, or saved and restored as one int. Static counters shared by all instances track
 * how many loaded variables have single types (0 or 3) and how many have array types (1 or 4).
 */
package game.data;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public class VariableData implements Loadable {

	private static int singleCount;
	private static int arrayCount;

	private byte type;
	private int initialValue;
	private int value;

	public VariableData(GameDataLoader owner) {
	}

	@Override
	public Loadable load(DataInputStream dis) throws Exception {
		type = dis.readByte();
		// Both fields start equal, which lets reset return to the loaded value.
		initialValue = value = dis.readInt();
		count(1);
		return this;
	}

	private void count(int delta) {
		// Any other type value changes neither counter.
		if (type == 0 || type == 3)
			singleCount += delta;
		else if (type == 1 || type == 4)
			arrayCount += delta;
	}

	public static int getSingleCount() {
		return singleCount;
	}

	public static int getArrayCount() {
		return arrayCount;
	}

	public byte getType() {
		return type;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public void reset() {
		value = initialValue;
	}

	public void read(DataInputStream dis) throws Exception {
		value = dis.readInt();
	}

	public void write(DataOutputStream dos) throws Exception {
		dos.writeInt(value);
	}

	@Override
	public void dispose() {
		// Reverses the count made in load, so the static totals shrink as records are disposed.
		count(-1);
	}
}
