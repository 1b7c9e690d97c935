/*
 * Tests how a rectangle of one actor relates to a rectangle of a paired target, the camera view,
 * the viewport or the map bounds, and compares the outcome with expected. init resolves both
 * targets by id from the owner's children, and apply then receives an actor and a target.
 * regionKind picks the actor's rectangle, and sourceKind picks both the target's rectangle and
 * which test runs.
 */
package game.condition;

import app.actor.Actor;
import app.script.PairCondition;
import java.io.DataInputStream;
import geom.Rect;
import sprite.TileMap;
import util.Collision;

public class RegionCompareCondition extends PairCondition {
	
	private byte regionKind;
	private byte sourceKind;
	private boolean expected;

	/**
	 * The numbering here differs from getTargetRegion. Values 0 to 2 and 6 to 9 map to rectangles,
	 * while 3, 4 and 5 return null because apply handles them as separate tests.
	 */
	private Rect getSourceRegion(Actor actor) {
		switch (sourceKind) {
		case 0:
			return actor.getRect();
		case 1:
			return actor.getBoundsFromAnim();
		case 2:
			return actor.getAttackRect();
		case 6:
			return actor.getBoundsRect();
		case 7:
			return actor.getRectFromAnim();
		case 8:
			return actor.getRectForOffset();
		case 9:
			return actor.getRectForFrame();
		}
		return null;
	}

	/**
	 * A regionKind of 0, or any value outside 1 to 7, gives null, and apply then treats the actor
	 * as having no region.
	 */
	private Rect getTargetRegion(Actor actor) {
		switch (regionKind) {
		case 1:
			return actor.getRect();
		case 2:
			return actor.getBoundsFromAnim();
		case 3:
			return actor.getAttackRect();
		case 4:
			return actor.getBoundsRect();
		case 5:
			return actor.getRectFromAnim();
		case 6:
			return actor.getRectForOffset();
		case 7:
			return actor.getRectForFrame();
		}
		return null;
	}

	@Override
	public void readParams(DataInputStream in) throws Exception {
		firstId = in.readShort();
		secondId = in.readShort();
		regionKind = in.readByte();
		sourceKind = in.readByte();
		expected = in.readBoolean();
	}

	@Override
	public void init(Actor actor) {
		super.init(actor);
		firstTarget = findChildById(actor, firstId);
		secondTarget = findChildById(actor, secondId);
	}

	@Override
	public String toString() {
		return super.toString();
	}

	@Override
	public boolean apply(Actor actor, Actor target) {
		Rect typeA = getTargetRegion(actor);

		// These sourceKind values, including negative ones, compare against the target's
		// rectangle. A null target rectangle fails.
		if (sourceKind < 3 || sourceKind == 6 || sourceKind == 7 || sourceKind == 8 || sourceKind == 9) {
			Rect typeB = getSourceRegion(target);
			if (typeB != null) {
				if (typeA == null) {
					// Without a region of its own, the actor is tested as a point at getX() and
					// getY().
					return typeB.contains(actor.getX(), actor.getY()) == expected;
				} else {
					return typeB.intersects(typeA) == expected;
				}
			} else {
				return false;
			}
		} else if (sourceKind == 3) {
			// The camera origin is scroll minus offset. For example, a scroll of 200 and an offset
			// of 16 give camX 184.
			int camX = TileMap.getScrollX() - TileMap.getOffsetX();
			int camY = TileMap.getScrollY() - TileMap.getOffsetY();
			if (typeA != null) {
				return typeA.intersects(camX, camY, TileMap.getScreenWidth(), TileMap.getViewHeight()) == expected;
			} else {
				return actor.containsPoint(camX, camY, TileMap.getScreenWidth(), TileMap.getViewHeight()) == expected;
			}

		} else if (sourceKind == 4) {
			if (typeA != null) {
				TileMap map = actor.getStageRef();
				int camX = TileMap.getScrollX() - TileMap.getOffsetX();
				int camY = TileMap.getScrollY() - TileMap.getOffsetY();
				// Shifts the actor rectangle into view space before the viewport test. This writes
				// into the Rect object that typeA refers to.
				typeA.x -= camX;
				typeA.y -= camY;
				return map.getViewport().intersects(typeA) == expected;
			} else {
				return actor.isOverlapping() == expected;
			}

		} else if (sourceKind == 5) {
			TileMap map = actor.getStageRef();
			if (typeA != null) {
				// Map bounds run from origin 0,0 across the map's width and height.
				return typeA.intersects(0, 0, map.getWidth(), map.getHeight()) == expected;
			} else {
				return Collision.pointInRect(actor.getX(), actor.getY(), 0, 0, map.getWidth(), map.getHeight()) == expected;
			}
		}
		// A sourceKind above 9 fails.
		return false;
	}

}
