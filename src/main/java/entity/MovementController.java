package entity;

import animation.AnimationFrame;
import app.effects.ScanlineEffect;
import engine.Game;
import app.scene.Scene;
import sprite.TileMap;

/**
 * Frame layer codes are mapped to scene and effect calls in handleFrame.
 */
public abstract class MovementController extends ObjectBase {
	
	/**
	 * The renderer's effect is looked up on every call, not cached.
	 */
	private ScanlineEffect getEffect() {
		return Game.getRenderer().getEffect();
	}
	
	private void hideScene() {
		if (getEffect().sceneBuffer != null)
			getEffect().sceneBuffer.setVisible(false);
	}

	private void sendActions(Scene scene, AnimationFrame frame) {
		scene.registerFrame(frame.getBlendMode(),
				frame.getMirrorFlag(),
				frame.getFlags(),
				frame.getAnimFlag());
	}
	
	/**
	 * Shows the effect's overlay, if hidden, at the frame's offset from this object and sets the
	 * effect's strength.
	 */
	private void placeOverlay(AnimationFrame frame) {
		
		// 当前面向着镜像
		short offsetX = (short) (isReversed() ?
				-frame.getOffsetX() :
				frame.getOffsetX());
		int x = getRelativeX() + offsetX;

		int y = getRelativeY() + frame.getOffsetY();
		// The effect strength is read in tenths: 15 gives a scale of 1.5.
		float scale = frame.getEffectStrength() / 10f;
		
		getEffect().setOverlayPosition(x, y, scale);
	}
	
	/**
	 * 完成请求
	 */
	private void finishRequest(Scene scene) {
		scene.flush();
	}
	
	/**
	 * 完成全部
	 */
	private void finishAll(Scene scene) {
		// Flush the scene first, then hide the effect's scene and overlay passes.
		finishRequest(scene);
		hideScene();
		hideOverlay();
	}
	
	/**
	 * Shows the effect's scene pass, if hidden, at the frame's offset from this object and sets the
	 * effect's strength.
	 */
	private void placeScene(AnimationFrame frame) {
		// 当前面向着镜像
		short offsetX = (short) (isReversed() ?
				-frame.getOffsetX() :
				frame.getOffsetX());
		int scrollX = getRelativeX() + offsetX;
		
		int scrollY = getRelativeY() + frame.getOffsetY();
		float scale = frame.getEffectStrength() / 10f;
		getEffect().setScenePosition(scrollX, scrollY, scale);
	}
	
	/**
	 * Hides the effect's overlay.
	 */
	private void hideOverlay() {
		if (getEffect().overlayBuffer != null)
			getEffect().overlayBuffer.setVisible(false);
	}
	
	public abstract void onDone();
	
	public final int getRelativeY() {
		// Example: y 100, scroll 30, top 10, offset 5 gives 100 - 35 = 65.
		int relativeY = TileMap.getScrollY() + TileMap.getTop() - TileMap.getOffsetY();

		return getY() - relativeY;
	}

	public final int getRelativeX() {
		int relativeX = TileMap.getScrollX() + TileMap.getLeft() - TileMap.getOffsetX();

		return getX() - relativeX;
	}
	
	/**
	 * 按帧的图层处理
	 */
	public void handleFrame(Scene scene, AnimationFrame frame) {
		// Layers 0, 2 and anything above 9 are ignored.
		switch (frame.getLayer()) {
		case 1:
			finishAll(scene);
			break;
		case 3:
			sendActions(scene, frame);
			break;
		case 4:
			onDone();
			break;
		case 5:
			finishRequest(scene);
			break;
		case 6:
			placeScene(frame);
			break;
		case 7:
			hideScene();
			break;
		case 8:
			placeOverlay(frame);
			break;
		case 9:
			hideOverlay();
			break;
		default:
			break;
		}
	}
}
