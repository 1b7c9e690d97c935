/*
 * A ResourceData that also keeps a list of item ids, filled by addItem rather than by load.
 */
package game.data;

import java.util.ArrayList;
import java.util.List;

public class EquipmentData extends ResourceData {

	private final List<Short> items = new ArrayList<Short>();

	public EquipmentData(GameDataLoader owner) {
	}

	public void addItem(short itemId) {
		items.add(itemId);
	}

	/**
	 * Returns the list itself, so changes made by the caller change this object.
	 */
	public List<Short> getItems() {
		return items;
	}

	public void clearItems() {
		items.clear();
	}

	@Override
	public void dispose() {
		super.dispose();
		items.clear();
	}
}
