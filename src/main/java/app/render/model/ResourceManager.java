/*
 * Records requested effects as plain data instead of playing them, and owns a loader of texture
 * groups keyed by short ids. attach registers this manager through the inherited register.
 * playEffect appends a PlayedEffect that callers read back through getEffects. release, or
 * dispose, clears the list and disposes every loaded texture.
 */
package app.render.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.actor.Actor;
import engine.GameEngine;
import game.data.ItemData;
import game.engine.TextureRef;
import resource.ResourceBase;

public class ResourceManager extends ResourceBase {

	private TextureLoader textureLoader = new TextureLoader();
	private final List<PlayedEffect> effects = new ArrayList<PlayedEffect>();

	@Override
	public void attach(GameEngine engine) {
		register(this);
	}

	public TextureLoader getTextureLoader() {
		return textureLoader;
	}

	public void playEffect(short type, short slot, int x, int y, Actor owner, Actor linked, byte level, short angle, short yawAngle,
			boolean flag1, boolean flag2, boolean f3, boolean f4, boolean f5, boolean f6, boolean f7, boolean f8, boolean f9,
			boolean f10, boolean f11, boolean f12, boolean f13, boolean f14, boolean attached, boolean fix, int extraValue,
			ItemData itemData, short extraShort, boolean extraFlag) {
		PlayedEffect e = new PlayedEffect();
		e.type = type;
		e.slot = slot;
		e.x = x;
		e.y = y;
		e.owner = owner;
		e.linked = linked;
		e.level = level;
		e.angle = angle;
		e.yawAngle = yawAngle;
		// The fourteen flags and attached are packed in argument order, so attached sits at index
		// 14; fix and extraFlag stay as separate fields.
		e.flags = new boolean[] { flag1, flag2, f3, f4, f5, f6, f7, f8, f9, f10, f11, f12, f13, f14, attached };
		e.fix = fix;
		e.extraValue = extraValue;
		e.itemData = itemData;
		e.extraShort = extraShort;
		e.extraFlag = extraFlag;
		// Effects accumulate until release clears them all at once.
		effects.add(e);
	}

	public List<PlayedEffect> getEffects() {
		return effects;
	}

	public void release() {
		effects.clear();
		textureLoader.release();
	}

	@Override
	public void dispose() {
		release();
	}

	public static class PlayedEffect {
		public short type;
		public short slot;
		public int x;
		public int y;
		public Actor owner;
		public Actor linked;
		public byte level;
		public short angle;
		public short yawAngle;
		public boolean[] flags;
		public boolean fix;
		public int extraValue;
		public ItemData itemData;
		public short extraShort;
		public boolean extraFlag;
	}

	/**
	 * Texture groups under short ids. Loading a group again replaces the old array and disposes
	 * it.
	 */
	public static class TextureLoader {
		private final HashMap<Short, TextureRef[]> groups = new HashMap<Short, TextureRef[]>();

		public TextureRef[] getTextures(short group) {
			return groups.get(group);
		}

		public void load(short group, String... paths) {
			TextureRef[] refs = new TextureRef[paths.length];
			for (int i = 0; i < paths.length; i++) {
				refs[i] = TextureRef.obtain(paths[i]);
			}
			// The new group is obtained before the old one is disposed, so a path that appears in
			// both is obtained again before its old reference is released.
			TextureRef[] old = groups.put(group, refs);
			dispose(old);
		}

		private static void dispose(TextureRef[] refs) {
			if (refs != null) {
				for (TextureRef ref : refs) {
					ref.dispose();
				}
			}
		}

		public void release() {
			for (TextureRef[] refs : groups.values()) {
				dispose(refs);
			}
			// After clearing, getTextures returns null for every group.
			groups.clear();
		}
	}
}
