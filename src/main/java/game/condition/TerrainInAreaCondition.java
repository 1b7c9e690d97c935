package game.condition;

import app.actor.Actor;
import app.script.TargetedCondition;
import java.io.DataInputStream;
import geom.Rect;
import sprite.TileMap;

public class TerrainInAreaCondition extends TargetedCondition {
	
	private byte rectKind;
	private boolean expected;
	private byte[] tileTypes;

	@Override
	public void readParams(DataInputStream in) throws Exception {
		targetId = in.readShort();
		rectKind = in.readByte();
		expected = in.readBoolean();
		short count = in.readShort();
		// A zero count gives an empty list, so the scan finds nothing and returns !expected.
		tileTypes = new byte[count];
		for (int i = 0; i < count; i++) {
			tileTypes[i] = in.readByte();
		}
	}

	@Override
	protected boolean apply(Actor actor) {
		Rect rect = null;
		// rectKind picks which actor rectangle to sample. Values outside 0..5 leave
		// rect null and the condition fails.
		switch (rectKind) {
		case 0:
			rect = actor.getBoundsRect();
			break;
		case 1:
			rect = actor.getRectFromAnim();
			break;
		case 2:
			rect = actor.getRectForOffset();
			break;
		case 3:
			rect = actor.getRectForFrame();
			break;
		case 4:
			rect = actor.getBoundsFromAnim();
			break;
		case 5:
			rect = actor.getAttackRect();
			break;
		}
		if (rect != null) {
			TileMap map = actor.getStageRef();

			// right() and bottom() are exclusive, hence the minus one. Example: x 0, width 32,
			// tiles 16 wide covers columns 0 and 1.
			int startX = rect.x / map.getTileWidth();
			int endX = (rect.right() - 1) / map.getTileWidth();
			int startY = rect.y / map.getTileHeight();
			int endY = (rect.bottom() - 1) / map.getTileHeight();

			for (int y = startY; y <= endY; y++) {
				for (int x = startX; x <= endX; x++) {
					// Cells are always read from tile layer 2.
					short tile = map.getCellByLayer((byte) 2, x, y);

					for (int i = 0; i < tileTypes.length; i++) {

						if (expected) {
							if (tile == tileTypes[i]) {
								return true;
							}
						} else {
							if (tile == tileTypes[i]) {
								return false;
							}
						}

					}
				}
			}

			return !expected;
		} else {
			return false;
		}
	}

}
