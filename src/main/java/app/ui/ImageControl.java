/*
 * Draws one track of an animation from the UiAddin's animation library, chosen by animId and a
 * sample index. Subclasses either pick the sample themselves, as Widget does, or advance it on
 * every paint, as Movie does. The AnimationPlayer is created the first time a lookup succeeds and
 * is released on dispose.
 */
package app.ui;

import java.io.DataInputStream;

import animation.Animation;
import animation.AnimationData;
import animation.AnimationPlayer;
import animation.AnimationState;
import game.engine.Graphics;

public class ImageControl extends Element {

	protected short animId = -1;
	protected short sampleIndex = -1;
	private AnimationPlayer player;

	@Override
	public Element read(DataInputStream dis) throws Exception {
		super.read(dis);
		animId = dis.readShort();
		sampleIndex = dis.readShort();
		return this;
	}

	@Override
	public void copyFrom(Element src) {
		super.copyFrom(src);
		if (src instanceof ImageControl) {
			animId = ((ImageControl) src).animId;
			sampleIndex = ((ImageControl) src).sampleIndex;
		}
	}

	/**
	 * Any existing player is reset, so the new image starts from a fresh player state.
	 */
	public void setImage(short animId, short sampleIndex) {
		this.animId = animId;
		this.sampleIndex = sampleIndex;
		if (player != null) {
			player.reset();
		}
	}

	public short getAnimId() {
		return animId;
	}

	protected short currentSample() {
		return sampleIndex;
	}

	protected boolean isAnimated() {
		return false;
	}

	/**
	 * Returns null, and so nothing is drawn, in four cases: either index is negative (both default
	 * to -1), no library or animation array is loaded, animId is past the end of the array, or its
	 * slot is empty. The player is created only after these checks, which is why paintContent can
	 * use it whenever the data is non-null.
	 */
	protected AnimationData getSample() {
		short sample = currentSample();
		if (animId < 0 || sample < 0) {
			return null;
		}
		AnimationState lib = UiAddin.getInstance().getAnimationLibrary();
		Animation[] all = lib == null ? null : lib.getAnimations();
		if (all == null || animId >= all.length || all[animId] == null) {
			return null;
		}
		if (player == null) {
			player = new AnimationPlayer(lib);
		}
		return all[animId].getTrack(sample);
	}

	@Override
	protected void paintContent(Graphics g) {
		AnimationData data = getSample();
		if (data != null) {
			if (isAnimated()) {
				player.advance(data, null);
			}
			// The sample is drawn at the element's centre at scale 1. For example, a 40 by 30
			// element draws at 20, 15 in its own coordinates.
			player.drawSample(g, data, width >> 1, height >> 1, false, 1.0F, 1.0F);
		}
	}

	/**
	 * The player is set to null after disposal so it is not disposed a second time.
	 */
	@Override
	public void dispose() {
		if (player != null) {
			player.dispose();
			player = null;
		}
		super.dispose();
	}
}
