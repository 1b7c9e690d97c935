/*
 * Base of the engine addins. register hands an object to every other ResourceBase peer through
 * onEvent, and the animation helpers load and release animations and sprite sheets through the
 * animations library, which subclasses must set. The public load methods return false here until a
 * subclass overrides them, typically with the Internal helpers.
 */
package resource;

import addin.Addin;
import animation.AnimationState;
import event.Event;
import game.engine.StringTable;
import image.SpriteSheet;

/**
 * Base of the engine addins. Objects an addin registers are handed to every other addin of the
 * same set through onEvent, so each addin can pick up the parts it needs.
 */
public abstract class ResourceBase implements Addin {
	protected AnimationState animations;
	/**
	 * Set by setPeers; register delivers nothing until this is set, so peers must be set before
	 * attach for registrations made there to reach anyone.
	 */
	private Addin[] peers;
	private String mediaPrefix;

	public void setPeers(Addin[] peers) {
		this.peers = peers;
	}

	protected void register(Object component) {
		if (peers == null || component == null) {
			return;
		}
		Event event = new Event(this);
		for (Addin peer : peers) {
			// The sender is skipped, and so are addins that are not ResourceBase. Each receiver
			// gets the same Event whose source is this addin.
			if (peer != this && peer instanceof ResourceBase) {
				((ResourceBase) peer).onEvent(event, component);
			}
		}
	}

	public void onEvent(Event event, Object component) {
	}

	public AnimationState getAnimationLibrary() {
		return animations;
	}

	public void loadMLGs(int... ids) {
	}

	public boolean loadAnimation(short animId) {
		return false;
	}

	public boolean loadAnimation(short animId, boolean first, boolean second) {
		return false;
	}

	public boolean loadAnimations(short... animIds) {
		return false;
	}

	public boolean loadAnimations(boolean first, boolean second, short... animIds) {
		return false;
	}

	protected void loadMlgsInternal(String prefix, int[] ids) {
		if (animations == null) {
			return;
		}
		// The prefix is kept so that a later disposeAnimations with release can reuse it.
		mediaPrefix = prefix;
		SpriteSheet[] sheets = animations.getSprites();
		StringBuilder builder = new StringBuilder();
		for (int id : ids) {
			// Only empty slots inside the array are filled, so ids already loaded, negative or out
			// of range are skipped.
			if (id >= 0 && id < sheets.length && sheets[id] == null) {
				sheets[id] = SpriteSheet.create(prefix, StringTable.appendIntegerBuilder1(builder, id), (short) 10000, null);
				// The builder is cleared after each create, so the next id's text does not append
				// to the previous one.
				builder.setLength(0);
			}
		}
	}

	protected boolean loadAnimationInternal(String prefix, short animId, boolean images, boolean sounds) {
		return loadAnimationsInternal(prefix, images, sounds, new short[] { animId });
	}

	protected boolean loadAnimationsInternal(String prefix, boolean images, boolean sounds, short[] animIds) {
		if (animations == null) {
			return false;
		}
		mediaPrefix = prefix;
		boolean loaded = true;
		for (short id : animIds) {
			// The &= form still tries every id after a failure; the result is true only if all
			// loads succeed, and true for an empty list.
			loaded &= animations.loadAnimation(prefix, id);
		}
		if (images || sounds) {
			// Media loads once for the whole batch, with false, when either flag is set.
			animations.loadMedia(prefix, false);
		}
		return loaded;
	}

	public void disposeAnimation(short animId) {
		disposeAnimations(false, animId);
	}

	public void disposeAnimation(short animId, boolean release) {
		disposeAnimations(release, animId);
	}

	public void disposeAnimations(short... animIds) {
		disposeAnimations(false, animIds);
	}

	public void disposeAnimations(boolean release, short... animIds) {
		if (animations == null) {
			return;
		}
		for (short id : animIds) {
			animations.disposeAnimation(id);
		}
		// Media is reloaded with true only when an earlier load recorded a prefix.
		if (release && mediaPrefix != null) {
			animations.loadMedia(mediaPrefix, true);
		}
	}
}
