/*
 * Reads a short count and then that many ModelGroup records, handing the resource manager to each.
 * getGroup returns a group by its position, and dispose disposes every group in turn before
 * dropping the array.
 */
package app.render.model;

import java.io.DataInputStream;

import contract.Disposable;
import serialization.Drawable;

public class ModelSet implements Disposable, Drawable {

	private ModelGroup[] groups;
	private ResourceManager loader;

	public ModelSet(ResourceManager loader) {
		this.loader = loader;
	}

	/**
	 * There is no bounds check: an index outside 0 to count-1 throws
	 * ArrayIndexOutOfBoundsException, as does any call made before read.
	 */
	public ModelGroup getGroup(int state) {
		return groups[state];
	}

	@Override
	public void read(DataInputStream input) throws Exception {
		short size = input.readShort();
		groups = new ModelGroup[size];
		for (int i = 0; i < groups.length; i++) {
			groups[i] = new ModelGroup(loader);
			groups[i].read(input);
		}
	}

	@Override
	public void dispose() {
		for (int i = 0; i < groups.length; i++) {
			groups[i].dispose();
			groups[i] = null;
		}
		groups = null;
	}
}
