/*
 * A ResourceData whose record layout and behavior are inherited unchanged.
 */
package game.data;

public class ConsumableData extends ResourceData {

	public ConsumableData(GameDataLoader owner) {
	}
}
