/*
 * Holds one effect record, read as four shorts, and on play forwards it to the resource manager's
 * playEffect along with the caller's offsets, angles, upgrade level and item data. The linked
 * actor is found at play time, not at read time, by scanning the owner's stage for the first actor
 * whose stats[10] equals the stored link index.
 */
package app.render.model;

import java.io.DataInputStream;

import app.actor.Actor;
import game.data.ItemData;
import util.BitUtil;
import serialization.Drawable;

public class EffectEntry implements Drawable {

	private ResourceManager loader;
	private short flags;
	private short type;
	private short slot;
	private short linkIndex;

	public EffectEntry(ResourceManager loader) {
		this.loader = loader;
	}

	private Actor findLinked(Actor owner, short id) {
		for (Actor actor : owner.getStage().getActors()) {
			if (actor.stats[10] == id) {
				return actor;
			}
		}
		// Reached when no actor on the stage carries the id, so playEffect then gets a null linked
		// actor.
		return null;
	}

	@Override
	public void read(DataInputStream input) throws Exception {
		// The read order must match the stream layout: flags, type, slot, then the link.
		flags = input.readShort();
		type = input.readShort();
		slot = input.readShort();
		// stored one-based; -1 means no linked actor
		linkIndex = (short) (input.readShort() - 1);
	}

	public void play(Actor owner, int offsetX, int offsetY, byte upgradeLevel, short angle, short yawAngle, boolean fix, int extraValue, ItemData itemData, short extraShort, boolean extraFlag) {
		// A stored link of 0 becomes -1 in read, so no stage scan is made and linked stays null.
		Actor linked = linkIndex != -1 ? findLinked(owner, linkIndex) : null;
		// Only two values taken from flags vary per record; every other boolean argument is fixed
		// here.
		loader.playEffect(type, slot, offsetX, offsetY, owner, linked, upgradeLevel, angle, yawAngle, BitUtil.extractBits(flags, 1), BitUtil.extractBits(flags, 2), false, false, false, false, false, false, false, false, false, false, false, false, true, fix, extraValue, itemData, extraShort, extraFlag);
	}
}
