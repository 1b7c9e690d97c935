/*
 * Reads a tile cell at coordinates stored in two of the target actor's customData slots and
 * compares it with value through Collision.compare.
 */
package game.condition;

import app.actor.Actor;
import app.script.TargetedCondition;
import java.io.DataInputStream;
import util.Collision;
import sprite.TileMap;

public class IndexedTileCondition extends TargetedCondition {
	
	private short indexA, indexB, value;
	private byte layerFlag, op;

	@Override
	public void readParams(DataInputStream in) throws Exception {
		targetId = in.readShort();
		indexA = in.readShort();
		indexB = in.readShort();
		layerFlag = in.readByte();
		op = in.readByte();
		value = in.readShort();
	}

	@Override
	protected boolean apply(Actor actor) {
		TileMap map = actor.getStageRef();
		// A layerFlag of 0 selects layer 2, and any other value selects layer 4.
		int layer = layerFlag == 0 ? 2 : 4;
		// indexA and indexB are slot numbers. The tile coordinates are the values stored in those
		// slots.
		int tx = actor.customData[indexA];
		int ty = actor.customData[indexB];
		return Collision.compare(map.getCellByLayer((byte) layer, tx, ty), op, value);
	}

	@Override
	public String toString() {
		return super.toString();
	}
	

}
