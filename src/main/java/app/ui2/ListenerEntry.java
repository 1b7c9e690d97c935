package app.ui2;

import animation.AnimationData;

/**
 * Pairs an AnimationData with a short type. matches compares the data by reference and the type by
 * value.
 */
public class ListenerEntry {

	private AnimationData data;
	private short type;

	public boolean matches(AnimationData data, short type) {
		return this.data == data && this.type == type;
	}

	public void setType(short type) {
		this.type = type;
	}

	public void setData(AnimationData data) {
		this.data = data;
	}

	public short getType() {
		return type;
	}

	public AnimationData getData() {
		return data;
	}
}
