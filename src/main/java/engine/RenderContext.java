package engine;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import game.engine.GameFont;

public class RenderContext {

	private SpriteBatch stage;
	private PolygonSpriteBatch hud;
	private ShapeRenderer shader;
	private GdxGraphics graphics;
	private int width;
	private int height;

	public RenderContext() {
		stage = new SpriteBatch();
		hud = new PolygonSpriteBatch();
		shader = ShapeCache.instance().get();
		graphics = new GdxGraphics(stage, hud, shader, width, height);
	}

	public static void setScale(double x, double y) {
		GdxGraphics.scaleX = x;
		GdxGraphics.scaleY = y;
	}

	public SpriteBatch getStage() {
		return stage;
	}

	public ShapeRenderer getShader() {
		return shader;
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

	public void dispose() {
		graphics.end();
		stage.dispose();
		hud.dispose();
		stage = null;
		hud = null;
		shader = null;
		graphics = null;
	}
}
