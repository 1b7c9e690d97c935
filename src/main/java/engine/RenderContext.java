/*
 * Owns a sprite batch, a polygon batch and the shared shape renderer, wrapped in one GdxGraphics;
 * beginFrame and endFrame bracket drawing, setSize sets the virtual size and the shared HEIGHT,
 * and applyLocale installs the default font once fonts are loaded.
 */
package engine;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import game.engine.GameFont;

public class RenderContext {

	private SpriteBatch batch;
	private PolygonSpriteBatch hud;
	private ShapeRenderer shapeRenderer;
	private GdxGraphics graphics;
	private int width;
	private int height;

	public RenderContext() {
		batch = new SpriteBatch();
		hud = new PolygonSpriteBatch();
		shapeRenderer = ShapeCache.instance().get();
		// width and height are still zero here, so setSize must run before drawing for correct
		// flipping and clipping.
		graphics = new GdxGraphics(batch, hud, shapeRenderer, width, height);
	}

	public static void setScale(double x, double y) {
		GdxGraphics.scaleX = x;
		GdxGraphics.scaleY = y;
	}

	public SpriteBatch getBatch() {
		return batch;
	}

	public ShapeRenderer getShapeRenderer() {
		return shapeRenderer;
	}

	public PolygonSpriteBatch getHud() {
		return hud;
	}

	public GdxGraphics getGraphics() {
		return graphics;
	}

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
		GdxGraphics.HEIGHT = height;
		graphics.setVirtualSize(width, height);
	}

	public void loadAssets(String assetRoot) {
		GameFont.loadAll(assetRoot);
	}

	public void applyLocale() {
		if (GameFont.isLoaded()) {
			graphics.setFont(((GameFont) GameFont.getDefault()).getBitmapFont());
		}
	}

	public void beginFrame() {
		graphics.begin();
	}

	public void endFrame() {
		graphics.end();
	}

	/**
	 * The shape renderer belongs to ShapeCache, so it is only dropped here, not disposed.
	 */
	public void dispose() {
		graphics.end();
		batch.dispose();
		hud.dispose();
		batch = null;
		hud = null;
		shapeRenderer = null;
		graphics = null;
	}
}
