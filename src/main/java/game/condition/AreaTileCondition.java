/*
 * Tests the target actor against tile cells in a rectangle around its tile position, or against
 * its box flags, using Collision.compare with the stored op and value. readParams must run first.
 * It fills targetId and the area, mode and comparison fields in stream order.
 */
package game.condition;

import app.actor.Actor;
import app.script.TargetedCondition;
import java.io.DataInputStream;
import util.Collision;
import sprite.TileMap;

public class AreaTileCondition extends TargetedCondition {

	private byte mode; 										// 0: tile layer 2, 1: tile layer 4, 2: getBox() value
	/**
	 * Tile offsets from the actor's own cell. Mode 2 ignores them.
	 */
	private short minOffsetX, minOffsetY, maxOffsetX, maxOffsetY;
	private byte op;
	private short value;

	@Override
	public void readParams(DataInputStream in) throws Exception {
		targetId = in.readShort();
		minOffsetX = in.readShort();
		minOffsetY = in.readShort();
		maxOffsetX = in.readShort();
		maxOffsetY = in.readShort();
		mode = in.readByte();
		op = in.readByte();
		value = in.readShort();
	}

	@Override
	protected boolean apply(Actor actor) {

		int startX, startY, endX, endY;
		TileMap map = actor.getStageRef();

		switch (mode) {
		case 0:
		case 1:
			// Offsets are in tiles and are added to the actor's tile cell. getY() supplies
			// the vertical pixel position here.
			startX = (actor.getX() / map.getTileWidth()) + minOffsetX;
			startY = (actor.getY() / map.getTileHeight()) + minOffsetY;
			endX = (actor.getX() / map.getTileWidth()) + maxOffsetX;
			endY = (actor.getY() / map.getTileHeight()) + maxOffsetY;

			// Mode 0 reads layer 2 and mode 1 reads layer 4.
			int layer = mode == 0 ? 2 : 4;

			// The min/max swap lets the offsets come in either order. For example, minOffsetX 2
			// and maxOffsetX -1 from tile column 10 scan columns 9 to 12.
			int minX = Math.min(startX, endX);
			int maxX = Math.max(startX, endX);
			int minY = Math.min(startY, endY);
			int maxY = Math.max(startY, endY);

			// Every cell in the inclusive rectangle must pass, and the first failing cell returns
			// false.
			for (int x = minX; x <= maxX; x++) {
				for (int y = minY; y <= maxY; y++) {
					if (!Collision.compare(map.getCellByLayer((byte) layer, x, y), op, value)) {
						return false;
					}
				}
			}
			return true;
		case 2:
			// The box flags are cast to short before the comparison.
			return Collision.compare((short) actor.getBox().getFlags(), op, value);
		}
		// Any mode other than 0, 1 or 2 fails.
		return false;
	}

	@Override
	public String toString() {
		return super.toString();
	}

}
