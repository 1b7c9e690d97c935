/*
 * Implements the engine's Graphics calls on libGDX with one sprite batch and one shape renderer,
 * only one of them active at a time. begin and end bracket a frame; shape calls end the batch,
 * draw, then reopen it, and beginPass/endPass suspend and resume the batch mid-frame. Callers pass
 * y growing downward, flipped against the shared HEIGHT.
 */
package engine;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import game.engine.Graphics;

public class GdxGraphics extends Graphics {

	/**
	 * Static, so the latest constructor or RenderContext.setSize call sets it for every instance
	 * and for the clip math.
	 */
	public static int HEIGHT;
	public static double scaleX = 1.0;
	public static double scaleY = 1.0;

	private final Batch batch;
	private final PolygonSpriteBatch pass;
	private final ShapeRenderer shapes;
	private final GlyphLayout layout = new GlyphLayout();
	private final Color tmp = new Color();
	/**
	 * True between begin and end; endPass and useBatch reopen the batch only inside a frame.
	 */
	private boolean inFrame;
	private BitmapFont font;

	public GdxGraphics(Batch batch, PolygonSpriteBatch pass, ShapeRenderer shapes, int width, int height) {
		super(width, height);
		this.batch = batch;
		this.pass = pass;
		this.shapes = shapes;
		HEIGHT = height;
	}

	public Batch getBatch() {
		return batch;
	}

	public PolygonSpriteBatch getPass() {
		return pass;
	}

	public void setFont(BitmapFont font) {
		this.font = font;
	}

	public void begin() {
		inFrame = true;
		translateX = 0;
		translateY = 0;
		resetClip();
		if (!batch.isDrawing()) {
			batch.begin();
		}
	}

	public void end() {
		endShapes();
		if (batch.isDrawing()) {
			batch.end();
		}
		inFrame = false;
	}

	public void beginPass() {
		endShapes();
		if (batch.isDrawing()) {
			batch.end();
		}
	}

	public void endPass() {
		if (inFrame && !batch.isDrawing()) {
			batch.begin();
		}
	}

	private float toX(float x) {
		return translateX + x + widthOffset;
	}

	/**
	 * Flips to y-up: with HEIGHT 480, y 10, height 20 and no offsets or translation, the bottom
	 * edge lands at 480 - 10 - 20 = 450.
	 */
	private float toY(float y, float height) {
		return HEIGHT - (translateY + y) - heightOffset - height;
	}

	private void beginShapes(ShapeRenderer.ShapeType type) {
		if (batch.isDrawing()) {
			batch.end();
		}
		if (shapes.isDrawing() && shapes.getCurrentType() != type) {
			shapes.end();
		}
		if (!shapes.isDrawing()) {
			shapes.begin(type);
		}
		Color.argb8888ToColor(tmp, color);
		shapes.setColor(tmp);
	}

	private void endShapes() {
		if (shapes.isDrawing()) {
			shapes.end();
		}
	}

	private void useBatch() {
		endShapes();
		if (inFrame && !batch.isDrawing()) {
			batch.begin();
		}
	}

	@Override
	protected void applyClip() {
		flush();
		int x = (int) Math.round((clipX + widthOffset) * scaleX);
		// Scissor y counts from the bottom: HEIGHT 480, clipY 100, clipHeight 50 and no offset
		// give 330 before scaling.
		int y = (int) Math.round((HEIGHT - clipY - clipHeight - heightOffset) * scaleY);
		Gdx.gl.glScissor(x, y, (int) Math.round(clipWidth * scaleX), (int) Math.round(clipHeight * scaleY));
	}

	@Override
	public void fillRect(int x, int y, int width, int height) {
		beginShapes(ShapeRenderer.ShapeType.Filled);
		shapes.rect(toX(x), toY(y, height), width, height);
		// The shape renderer ends after every rect, so consecutive rects are not batched together.
		useBatch();
	}

	@Override
	public void drawRect(int x, int y, int width, int height) {
		beginShapes(ShapeRenderer.ShapeType.Line);
		shapes.rect(toX(x), toY(y, height), width, height);
		useBatch();
	}

	@Override
	public void drawString(String text, int x, int y, int anchor) {
		if (font == null) {
			return;
		}
		BitmapFont.BitmapFontData data = font.getData();
		float oldX = data.scaleX;
		float oldY = data.scaleY;
		if (paint != null && data.lineHeight > 0) {
			// Scales the font so its unscaled line height matches the paint's text size: line
			// height 32 at scale 1 and size 24 give 0.75, then times the paint's x and y scale.
			float size = paint.getTextSize() / (data.lineHeight / oldY);
			data.setScale(size * paint.getScaleX(), size * paint.getScaleY());
		}
		layout.setText(font, text);
		float dx = x;
		float dy = y;
		// Anchor bits: 1 centres and 8 right-aligns horizontally, 2 centres and 32 bottom-aligns
		// vertically; otherwise x is the left edge and y the top.
		if ((anchor & 1) != 0) {
			dx -= layout.width / 2;
		} else if ((anchor & 8) != 0) {
			dx -= layout.width;
		}
		if ((anchor & 2) != 0) {
			dy -= layout.height / 2;
		} else if ((anchor & 32) != 0) {
			dy -= layout.height;
		}
		useBatch();
		Color.argb8888ToColor(tmp, color);
		font.setColor(tmp);
		font.draw(batch, layout, toX(dx), toY(dy, 0));
		// Restores the scale so the shared font data is left unchanged for later draws.
		data.setScale(oldX, oldY);
	}

	@Override
	public void drawRegion(Texture texture, int srcX, int srcY, int srcWidth, int srcHeight, float x, float y, float width, float height, boolean flipX, float rotation, float alpha) {
		if (texture == null) {
			return;
		}
		useBatch();
		Color.argb8888ToColor(tmp, tint);
		batch.setColor(tmp.r, tmp.g, tmp.b, tmp.a * alpha);
		// Origin at the centre, so rotation turns about the middle; negated because y is flipped.
		batch.draw(texture, toX(x), toY(y, height), width / 2, height / 2, width, height, 1f, 1f, -rotation,
				srcX, srcY, srcWidth, srcHeight, flipX, false);
		batch.setColor(Color.WHITE);
	}

	@Override
	public void flush() {
		if (shapes.isDrawing()) {
			shapes.flush();
		}
		if (batch.isDrawing()) {
			batch.flush();
		}
	}
}
