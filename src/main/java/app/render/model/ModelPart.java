/*
 * Describes one model part decoded from a binary stream: indices into an animation set, layout
 * sizes and scales, a 32-bit mask, up to three optional effect entries and three effect lists.
 * After read, bindResources turns the stored indices into up to three animation tracks held in
 * materials. render and renderDirect then draw the chosen track through an AnimationPlayer,
 * switching the graphics palette when the current keyframe names one and resetting it afterwards.
 * Most other members return the decoded values.
 */
package app.render.model;

import game.engine.Graphics;

import java.io.DataInputStream;

import animation.Animation;
import animation.AnimationData;
import animation.AnimationFrame;
import animation.AnimationPlayer;
import contract.Disposable;
import game.buff.effect.Effect;
import serialization.Drawable;
import game.engine.TextureRef;

public class ModelPart implements Disposable, Drawable {

	/**
	 * Always three slots; slots 1 and 2 stay null unless their stored index is non-zero.
	 */
	private AnimationData[] materials;

	private EffectEntry preEffect;
	private EffectEntry child;

	private Effect[] bodyFrames;
	private Effect[] meshes;
	private Effect[] frames;

	private byte layer;
	private byte type;
	private byte priority;
	private byte blendMode;

	private ResourceManager context;

	private int flags;

	private short pivot;
	private short lodLevel;

	private short width;
	private short offset;

	private short height;

	private short materialIndex;
	private short materialIndex1;
	private short materialIndex2;
	private short materialIndex3;

	private short maskLow;
	private short maskHigh;

	private int extra;
	private int stateIndex;

	private float scaleX;
	private float scaleY;

	private short childIndex;
	private int childOffset;

	private TextureRef texture;
	private EffectEntry effectB;

	public ModelPart(ResourceManager context) {
		this.materials = new AnimationData[3];
		this.context = context;
	}

	/**
	 * The slot given by index must already be bound, because the frame returned by
	 * getMaterialState is used without a null check.
	 */
	public void render(Graphics g, AnimationPlayer player, int index, int x, int y, float alpha) {
		AnimationFrame animFrame = getMaterialState(player, index);

		int paletteBank = animFrame.getPaletteIndex();
		// The palette is set only for extended frames but reset whenever the bank is not -1. A
		// non-extended frame with a bank therefore still leaves the palette at -1.
		if (animFrame.isExtended() && paletteBank != -1) {
			g.setPaletteIndex(paletteBank);
		}
		player.drawPose(g, materials[index], x, y, false, 1.0F, 1.0F, alpha, 0.0F, 0.0F);
		if (paletteBank != -1) {
			g.setPaletteIndex(-1);
		}
	}

	public void finish(AnimationPlayer player) {
		player.reset();
	}

	public int getFlags() {
		return flags;
	}

	public byte getType() {
		return type;
	}

	public short getWidth() {
		return width;
	}

	public short getOffset() {
		return offset;
	}

	public Effect[] getFrames() {
		return frames;
	}

	public void bindResources(Animation[] animSet) {
		// materialIndex picks the animation. materialIndex1 is a zero-based track index, while
		// materialIndex2 and materialIndex3 are one-based with 0 meaning no track; for example, a
		// materialIndex2 of 3 binds track 2 into slot 1.
		AnimationData[] materials = animSet[materialIndex].getTracks();
		this.materials[0] = materials[materialIndex1];
		if (materialIndex2 != 0) {
			this.materials[1] = materials[materialIndex2 - 1];
		}
		if (materialIndex3 != 0) {
			this.materials[2] = materials[materialIndex3 - 1];
		}
	}

	public void unbind(AnimationPlayer player, int index) {
		player.advance(materials[index], null);
	}

	public short getPivot() {
		return pivot;
	}

	public Effect[] getBodyFrames() {
		return bodyFrames;
	}

	public float getScaleX() {
		return scaleX;
	}

	public EffectEntry getChild() {
		return child;
	}

	public short getChildIndex() {
		return childIndex;
	}

	// the two shorts form the low and high halves of a 32-bit mask
	public boolean testMask(int mask) {
		// Masking with 0xFFFF stops sign extension: a maskLow of -1 adds 0x0000FFFF rather than
		// setting all 32 bits.
		int low = maskLow & 0xFFFF;
		int high = (maskHigh & 0xFFFF) << 16;
		int value = 0 | low | high;
		return (mask & value) != 0;
	}

	public byte getLayer() {
		return layer;
	}

	/**
	 * Uses the same palette handling as render, but draws through drawBones with src and offset
	 * instead of a position and alpha.
	 */
	public void renderDirect(Graphics g, AnimationPlayer player, int index, int src, int offset) {
		AnimationFrame state = getMaterialState(player, index);
		int paletteBank = state.getPaletteIndex();
		if (state.isExtended() && paletteBank != -1) {
			g.setPaletteIndex(paletteBank);
		}
		player.drawBones(g, materials[index], src, offset, false, 1.0F, 1.0F, (byte) -1);
		if (paletteBank != -1) {
			g.setPaletteIndex(-1);
		}
	}

	public Effect[] getMeshes() {
		return meshes;
	}

	public byte getBlendMode() {
		return blendMode;
	}

	@Override
	public void dispose() {
		// Only references are dropped and nothing here is disposed. Afterwards materials is null,
		// so getMaterial and both render methods throw.
		texture = null;
		materials = null;
		preEffect = null;
		effectB = null;
		child = null;
		bodyFrames = null;
		frames = null;
		meshes = null;
	}

	public EffectEntry getPreEffect() {
		return preEffect;
	}

	public int getChildOffset() {
		return childOffset;
	}

	public short getHeight() {
		return height;
	}

	public int getExtra() {
		return extra;
	}

	public byte getPriority() {
		return priority;
	}

	public AnimationData getMaterial(int i) {
		return materials[i];
	}

	/**
	 * Returns null for a slot that was never bound; otherwise returns the player's current
	 * keyframe for that track.
	 */
	public final AnimationFrame getMaterialState(AnimationPlayer player, int i) {
		AnimationData material = materials[i];

		AnimationFrame state = null;
		if (material != null) {
			state = player.currentKeyframe(material);
		}
		return state;
	}

	public int getStateIndex() {
		return stateIndex;
	}

	public TextureRef getTexture() {
		return texture;
	}

	public EffectEntry getEffectB() {
		return effectB;
	}

	public short getLodLevel() {
		return lodLevel;
	}

	public float getScaleY() {
		return scaleY;
	}

	@Override
	public void read(DataInputStream input) throws Exception {
		// Each field is read in stream order, so reading any field out of turn shifts every later
		// value.
		materialIndex = input.readShort();

		materialIndex1 = input.readShort();
		materialIndex2 = input.readShort();

		layer = input.readByte();
		type = input.readByte();
		flags = input.readInt();
		pivot = input.readShort();
		lodLevel = input.readShort();

		// Type 6 stores a texture group and index in place of width, height and the scales, which
		// then keep their default of zero. A -1 in either value leaves no texture.
		if (type == 6) {
			short group = input.readShort();
			short index = input.readShort();
			if (group == -1 || index == -1) {
				texture = null;
			} else {
				texture = context.getTextureLoader().getTextures(group)[index];
			}
		} else {
			width = input.readShort();
			height = input.readShort();
			// Scales are stored in thousandths, so 1500 reads as 1.5F.
			scaleX = (input.readShort() / 1000.0F);
			scaleY = (input.readShort() / 1000.0F);
		}

		offset = input.readShort();
		maskLow = input.readShort();
		maskHigh = input.readShort();

		materialIndex3 = input.readShort();
		blendMode = input.readByte();
		extra = input.readInt();
		stateIndex = input.readInt();

		// non-negative state indices are stored relative to the offset
		if (stateIndex >= 0) {
			// For example, offset 10 and a stored 3 give 13; negative values are kept as read.
			stateIndex += offset;
		}
		priority = input.readByte();
		// Each optional entry is preceded by a presence flag. The child entry is also followed by
		// its index and offset, which otherwise keep their default of zero.
		if (input.readBoolean()) {
			preEffect = new EffectEntry(context);
			preEffect.read(input);
		}
		if (input.readBoolean()) {
			effectB = new EffectEntry(context);
			effectB.read(input);
		}
		if (input.readBoolean()) {
			child = new EffectEntry(context);
			child.read(input);
			childIndex = input.readShort();
			childOffset = input.readInt();
		}
		// The three effect lists always follow, in this fixed order.
		bodyFrames = Effect.readEffects(input);
		meshes = Effect.readEffects(input);
		frames = Effect.readEffects(input);
	}
}
