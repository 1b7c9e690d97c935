/*
 * Describes one display element for an actor, read from the data stream as either a colored gauge
 * bar or a set of animation tracks. load decides which: a stored item index of zero becomes -1 and
 * selects the gauge fields used by drawFrame, while any other index selects up to four track
 * indices and the owner's animation library. getPartyDataRef picks the Animation for the item
 * index on first call, and the resolve methods then cache single tracks from it, so it must be
 * called before any animated draw.
 */
package game.data;

import app.actor.Actor;
import animation.Animation;
import animation.AnimationData;
import animation.AnimationFrame;
import animation.AnimationPlayer;
import animation.AnimationState;
import game.engine.Graphics;
import java.io.DataInputStream;

public class DataEntry implements Loadable{
	/**
	 * 道具索引
	 */
	private short itemIndex;
	/**
	 * 渲染層
	 */
	private byte layer;
	/**
	 * Y位置偏移
	 */
	private short offsetY;
	/**
	 * X位置偏移
	 */
	private short originX;
	/**
	 * 動畫組
	 */
	private Animation partyRef;
	/**
	 * Tracks are cached on first use by the resolve methods and stay null while the matching index
	 * is -1.
	 */
	private AnimationData spriteAFrame;
	private AnimationData spriteBFrame;
	private AnimationData spriteCFrame;
	private AnimationData displayFrame;
	
	/**
	 * Zero-based positions in partyRef's track array, set only for animated entries; -1 means that
	 * track is absent.
	 */
	private short displayIndex;
	private short spriteAIndex;
	private short spriteBIndex;
	private short spriteCIndex;
	private short displayCount;
	private short animationCount;
	/**
	 * The colors and size below are read only for gauge entries and are used only by drawFrame.
	 */
	private int borderColor;
	private int fillColor;
	private AnimationState parentData;
	private short frameWidth;
	private short frameHeight;
	private GameDataLoader owner;
	protected DataEntry(GameDataLoader owner) {
		this.owner = owner;
	}

	
	/**
	 * Looks the track up once and reuses it. It reads partyRef directly, so getPartyDataRef must
	 * already have set it whenever displayIndex is not -1.
	 */
	private AnimationData resolveDisplayImage() {
		if (this.displayFrame == null) {
			if (this.displayIndex != -1) {
				this.displayFrame = this.partyRef.getTracks()[this.displayIndex];
			}
		}
		return this.displayFrame;
	}
	/**
	 * 依寬度比例裁切後繪出動畫
	 */
	private void drawImage(Graphics g, AnimationData part, AnimationPlayer player, int x, int y,int width,int oldWidth) {
		// The keyframe is taken before advancing, so the crop width comes from the frame that was
		// current before this step.
		AnimationFrame af = player.currentKeyframe(part);
		player.advance(part, null);
		
		// The frame is centered on x, so half its scaled width is subtracted to get its left edge
		// in translated screen space.
		int sx = g.getTranslateX() + x - (af.getScaledBaseWidth() >> 1);
		int sy = g.getTranslateY() + y - (af.getScaledBaseHeight() >> 1);
		// The visible width keeps the ratio width/oldWidth. A 40-pixel frame with width 30 and
		// oldWidth 60 gives 40*30/60 = 20, so only the left half shows. An oldWidth of 0 gives 0,
		// and nothing is drawn.
		int w = oldWidth != 0?af.getScaledBaseWidth() * width / oldWidth:0;
		int clipH = g.getHeight();
		// The current clip is saved here and set again after the draw, so the crop does not carry
		// over to later drawing.
		int tx = g.getClipX();
		int ty = g.getClipY();
		int tw = g.getClipWidth();
		int th = g.getClipHeight();
		g.clipRect(sx, sy, w, clipH);
		player.drawBones(g, part, x, y, false, 1f, 1f,(byte)-1);
		g.resetClip();
		g.setClip(tx, ty, tw, th);
	}
	private AnimationData resolveSpriteA() {
		if (this.spriteAFrame == null) {
			if (this.spriteAIndex != -1) {
				this.spriteAFrame = this.partyRef.getTracks()[this.spriteAIndex];
			}
		}
		return this.spriteAFrame;
	}


	private AnimationData resolveSpriteB() {
		if (this.spriteBFrame == null) {
			if (this.spriteBIndex != -1) {
				this.spriteBFrame = this.partyRef.getTracks()[this.spriteBIndex];
			}
		}
		return this.spriteBFrame;
	}


	private AnimationData resolveSpriteC() {
		if (this.spriteCFrame == null) {
			if (this.spriteCIndex != -1) {
				this.spriteCFrame = this.partyRef.getTracks()[this.spriteCIndex];
			}
		}
		return this.spriteCFrame;
	}

	public short getItemIndex() {
		return itemIndex;
	}
	/**
	 * 取得X位置偏移
	 * 
	 * @return
	 */
	public short getOffsetX() {
		return originX;
	}
	public short getDisplayCount() {
		return displayCount;
	}
	/**
	 * 讀取
	 */
	@Override
	public Loadable load(DataInputStream dis) throws Exception {
		layer = dis.readByte();
		offsetY = dis.readShort();
		originX = dis.readShort();
		// Stored indices are one-based, so a stored 0 becomes -1, which means no item and
		// therefore a gauge entry.
		itemIndex = (short) (dis.readShort() - 1);
		if (itemIndex == -1) {
			// Gauge layout is fill color, border color, width, then height, and must be read in
			// this stream order.
			fillColor = dis.readInt();
			borderColor = dis.readInt();
			frameWidth = dis.readShort();
			frameHeight = dis.readShort();
		} else {
			/**動畫**/
	
			displayIndex = (short) (dis.readShort()-1);
			spriteAIndex = (short) (dis.readShort()-1);
			spriteBIndex = (short) (dis.readShort()-1);
			spriteCIndex = (short) (dis.readShort()-1);
			displayCount = dis.readShort();
			animationCount = dis.readShort();
			// Animated entries keep the shared library so getPartyDataRef can pick their Animation
			// later. Gauge entries leave it null.
			parentData = owner.getAnimationLibrary();
		}

		return this;
	}
	/**
	 * 繪出動畫
	 * 
	 * @param g
	 * @param player
	 * @param x
	 * @param y
	 */
	public void drawSprite(Graphics g, AnimationPlayer player,int x, int y) {
		spriteCFrame = resolveSpriteC();
		if (spriteCFrame != null) {
			player.advance(spriteCFrame, null);
			player.drawBones(g, spriteCFrame, x, y, false, 1f, 1f,(byte)-1);
		}
	}




	/**
	 * 依角色數值比例繪出長條
	 * 
	 * @param g
	 * @param actor
	 * @param x
	 * @param y
	 */
	public void drawFrame(Graphics g, Actor actor, int x, int y) {
		int value = actor.gauge[0];
		int max = actor.gauge[1];
		// Centers the bar horizontally on attributes[7] and places it offsetY above attributes[8],
		// both shifted by the given x and y.
		int left = actor.attributes[7] - x - (frameWidth >> 1);
		int top = actor.attributes[8] - y - offsetY;
		// Multiplies before dividing to keep precision: value 30, max 120 and frameWidth 48 give
		// 30*48/120 = 12. A max of 0 leaves the bar empty.
		int fillWidth = max != 0?value * frameWidth / max:0;
		g.setColor(fillColor);
		g.fillRect(left, top, fillWidth, frameHeight);
		g.setColor(borderColor);
		// The border is drawn at full width after the fill, so it outlines the whole bar whatever
		// the fill.
		g.drawRect(left, top, frameWidth, frameHeight);
	}

	/**
	 * 取得渲染層
	 */
	public byte getLayer() {
		return layer;
	}

	/**
	 * 繪出
	 * 
	 * @param g
	 * @param player
	 * @param x
	 * @param y
	 */
	public void drawDisplay(Graphics g, AnimationPlayer player, int x, int y) {
		this.displayFrame = resolveDisplayImage();
		if (displayFrame != null) {
			player.advance(displayFrame, null);
			player.drawBones(g, displayFrame, x, y, false, 1f, 1f,(byte)-1);
		}
	}


	public AnimationState getParentData() {
		return parentData;
	}


	public short getAnimationCount() {
		return animationCount;
	}
	@Override
	public void dispose() {
		partyRef = null;
		spriteAFrame = null;
		spriteBFrame = null;
		displayFrame = null;
		owner = null;
	}

	public Animation getPartyDataRef() {
		// Resolved once. It stays null for gauge entries because their parentData is never set.
		if (partyRef == null) {
			if (parentData != null){
				partyRef = parentData.getAnimations()[itemIndex];
			}
		}
		return partyRef;
	}
	/**
	 * 繪出動畫(縮放)
	 */
	public void drawSpriteScaled(Graphics g, AnimationPlayer player,int x, int y, int width,int oldWidth) {
		// Tracks A and B (see drawSpriteAlt) go through the cropped draw in drawImage. The display
		// track and track C are drawn whole.
		spriteAFrame = resolveSpriteA();
		if (spriteAFrame != null) {
			drawImage(g,spriteAFrame, player, x, y,width,oldWidth);
		}
	}


	public short getOffsetY() {
		return offsetY;
	}


	/**
	 * 繪出動畫(縮放)
	 */
	public void drawSpriteAlt(Graphics g, AnimationPlayer player,int x, int y, int width,int oldWidth) {
		spriteBFrame = resolveSpriteB();
		if (spriteBFrame != null) {
			drawImage(g,spriteBFrame, player, x, y,width,oldWidth);
		}
	}
}
