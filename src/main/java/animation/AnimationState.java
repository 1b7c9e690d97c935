/*
 * The header is read only for its three counts, which size the arrays; animation slots are then
 * filled on demand, and the sheets and sounds to create are worked out from the frames actually
 * loaded. registerIds is the main entry: it can drop unlisted animations, loads the listed ones,
 * then calls loadMedia. A slot stays null until it is loaded and goes back to null when released,
 * so every loop checks for null. dispose releases all three kinds.
 */
package animation;

import contract.Disposable;
import engine.SoundFactory;
import game.engine.Sound;
import game.engine.StringTable;
import image.ImageRef;
import image.SpriteSheet;

import java.io.DataInputStream;
import java.util.List;

/**
 * A library of animation packs, with the sprite sheets and sounds their frames use. The name is
 * the library's header file: short animation count, short sheet count, short sound count. The
 * arrays keep their identity, since players hold them.
 */
public class AnimationState implements Disposable {
	private final String name;
	private Animation[] animations = new Animation[0];
	private SpriteSheet[] sprites = new SpriteSheet[0];
	private Sound[] sounds = new Sound[0];

	public AnimationState(String name) {
		this.name = name;
		// If reading fails, any array not yet replaced keeps its empty default, and later loads of
		// those kinds find no valid ids.
		try {
			DataInputStream dis = new DataInputStream(StringTable.openStream(name));
			animations = new Animation[dis.readShort()];
			sprites = new SpriteSheet[dis.readShort()];
			sounds = new Sound[dis.readShort()];
			dis.close();
		} catch (Exception e) {
			System.out.println(name + " load failed!");
		}
	}

	public Animation[] getAnimations() {
		return animations;
	}

	public SpriteSheet[] getSprites() {
		return sprites;
	}

	public Sound[] getSounds() {
		return sounds;
	}

	/**
	 * ids must hold Short elements, because the unchecked cast is then iterated as List<Short>.
	 */
	public void loadResources(String prefix, List ids, boolean exclusive, StringBuilder builder) {
		registerIds(prefix, (List<Short>) ids, exclusive);
	}

	/**
	 * Loads every listed animation not loaded yet, then the sheets and sounds their frames use.
	 * With exclusive set, animations, sheets and sounds outside the list are released first.
	 */
	public void registerIds(String prefix, List<Short> ids, boolean exclusive) {
		if (exclusive) {
			// contains boxes i to a Short, so only Short elements can match. With exclusive set,
			// an empty list releases every animation.
			for (short i = 0; i < animations.length; i++) {
				if (!ids.contains(i)) {
					disposeAnimation(i);
				}
			}
		}
		// Out-of-range ids are rejected by loadAnimation. Already loaded ones are kept, so a
		// duplicate id costs nothing.
		for (Short id : ids) {
			loadAnimation(prefix, id);
		}
		// Runs after the loads so that the scan of used media sees the newly loaded frames.
		loadMedia(prefix, exclusive);
	}

	public boolean loadAnimation(String prefix, short id) {
		// A bad id returns false instead of throwing; for example, id 5 with four animation slots.
		if (id < 0 || id >= animations.length) {
			return false;
		}
		if (animations[id] == null) {
			// A failed load leaves the slot null and returns false, so a later call tries again.
			try {
				String entry = StringTable.appendShortSlot10(new StringBuilder(prefix), id).toString();
				animations[id] = Animation.load(prefix, entry, this);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	public void disposeAnimation(short id) {
		if (id >= 0 && id < animations.length && animations[id] != null) {
			animations[id].dispose();
			animations[id] = null;
		}
	}

	/**
	 * Creates the sheets and sounds that the loaded frames name; with exclusive set, the ones no
	 * loaded frame names are released.
	 */
	public void loadMedia(String prefix, boolean exclusive) {
		// These arrays flag each sheet and sound index that any loaded frame names. Indices
		// outside the arrays are ignored, so a frame naming sheet 7 when there are 5 sheets loads
		// nothing.
		boolean[] usedSheets = new boolean[sprites.length];
		boolean[] usedSounds = new boolean[sounds.length];
		for (Animation animation : animations) {
			if (animation == null || animation.isEmpty()) {
				continue;
			}
			for (AnimationData track : animation.getTracks()) {
				if (track == null || track.getFrames() == null) {
					continue;
				}
				for (AnimationFrame frame : track.getFrames()) {
					short sound = frame.getSoundIndex();
					// A negative sound index fails this test, so it marks nothing.
					if (sound >= 0 && sound < usedSounds.length) {
						usedSounds[sound] = true;
					}
					for (ImageRef part : frame.getParts()) {
						short sheet = part == null ? -1 : part.getSpriteId();
						if (sheet >= 0 && sheet < usedSheets.length) {
							usedSheets[sheet] = true;
						}
					}
				}
			}
		}
		StringBuilder builder = new StringBuilder();
		// Without exclusive, sheets that are already present are kept even if unused; only missing
		// sheets that are used get created.
		for (int i = 0; i < sprites.length; i++) {
			if (sprites[i] != null && exclusive && !usedSheets[i]) {
				sprites[i].dispose();
				sprites[i] = null;
			} else if (sprites[i] == null && usedSheets[i]) {
				sprites[i] = SpriteSheet.create(prefix, StringTable.appendIntegerBuilder1(builder, i), (short) 10000, null);
				// The builder is emptied after each create so the next index starts from an empty
				// name.
				builder.setLength(0);
			}
		}
		for (int i = 0; i < sounds.length; i++) {
			if (sounds[i] != null && exclusive && !usedSounds[i]) {
				sounds[i].close();
				sounds[i] = null;
			} else if (sounds[i] == null && usedSounds[i]) {
				sounds[i] = SoundFactory.createBuffered(StringTable.appendShortSlot11(new StringBuilder(prefix), (short) i));
			}
		}
	}

	@Override
	public void dispose() {
		// disposeAnimation already skips null slots, and every slot is nulled here, so dispose can
		// run more than once.
		for (short i = 0; i < animations.length; i++) {
			disposeAnimation(i);
		}
		for (int i = 0; i < sprites.length; i++) {
			if (sprites[i] != null) {
				sprites[i].dispose();
				sprites[i] = null;
			}
		}
		for (int i = 0; i < sounds.length; i++) {
			if (sounds[i] != null) {
				sounds[i].close();
				sounds[i] = null;
			}
		}
	}
}
