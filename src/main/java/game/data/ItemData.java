/*
 * A ResourceData that adds nothing to the inherited record layout.
 */
package game.data;

public class ItemData extends ResourceData {

	public ItemData(GameDataLoader owner) {
	}
}
