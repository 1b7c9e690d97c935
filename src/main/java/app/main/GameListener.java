/*
 * Runs the libGDX lifecycle for the game and passes gestures on to the Application. create sets up
 * the render context, GL blending and scissor state, an orthographic camera and input forwarding,
 * reads the design width and height from a config stream, then either starts a splash screen or
 * loads everything at once. While loaded is false, render draws the splash and, once at least 500
 * ms have passed, runs the same load sequence as loadGame. After that, each frame advances the
 * Screen by the elapsed time and renders through the RenderContext and NativeBridge. The startTime
 * field serves first as the splash timer and then as the previous frame's timestamp.
 */
package app.main;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.input.GestureDetector;

import android.content.Intent;
import android.content.IntentFilter;
import android.view.Display;
import android.view.WindowManager;

import effect.SkeletonData;

import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Matrix4;
import com.engine.platform.host.Application;
import com.engine.platform.host.ScreenReceiver;

import contract.Disposable;

import engine.Caches;
import game.engine.GameFont;
import engine.NativeBridge;
import engine.RenderContext;
import engine.ShapeCache;
import game.engine.StringTable;

import app.render.GraphicsCache;
import app.render.ShaderLoader;

import java.io.DataInputStream;
import java.io.InputStream;

import com.badlogic.gdx.math.Vector2;

import platform.ResourceLoader;

import screens.Screen;

public class GameListener implements ApplicationListener, GestureDetector.GestureListener, Disposable {
	private Application app;
    private RenderContext context;
    private Camera viewport;
    private ShapeRenderer shapeRenderer;
    private SpriteBatch batch;
    private PolygonSpriteBatch hud;
	private ResourceLoader loader;
	private int width;
	private int height;
	private ScreenReceiver screenReceiver;
	private boolean loaded;
	/**
	 * Zero means unset. It holds the splash start time first and then the previous frame's time,
	 * so the first loaded frame measures from the splash start.
	 */
	private long startTime = 0;
	private Texture splashTexture;
	private boolean splashDone;
	/**
	 * Set only by enableSplash. Without it the splash phase still waits 500 ms but draws nothing.
	 */
	private boolean splashReady = false;
	/**
	 * Read through isRunning.
	 */
	private boolean running = true;
    private Screen screen;
	/**
	 * Set to the calling thread in create and again in resume.
	 */
	public static Thread mainThread;
	
	/**
	 * The width and height passed in are the design size until readConfig replaces them. The real
	 * display size goes to the Application at once.
	 */
	public GameListener(Application app, int width, int height) {
        this.app = app;
        this.width = width;
        this.height = height;
        
		WindowManager window = app.getWindowManager();
		Display display = window.getDefaultDisplay();
		int w = display.getWidth();
		int h = display.getHeight();
		app.resize(w, h);
		IntentFilter filter = new IntentFilter(Intent.ACTION_USER_PRESENT);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		screenReceiver = new ScreenReceiver(this);
		// Watches user-present, screen-on and screen-off broadcasts. The receiver's readiness
		// decides whether resume notifies NativeBridge, and dispose unregisters it.
		app.registerReceiver(screenReceiver, filter);
	}
	
	/**
	 * Runs from create after readConfig. If the splash file exists, it only loads the texture and
	 * leaves loaded false, so render draws the splash and updateSplash does the real loading
	 * later.
	 */
	private void loadGame()
	{
	    splashDone = false;
		StringBuilder b = StringTable.appendSeparatorSixteen(new StringBuilder());		
		String path = b.toString();
		FileHandle splashFile = Gdx.files.internal(path);
		if (splashFile.exists()) {
			splashTexture = new Texture(splashFile);
			splashTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			loaded = false;
		} else {
			if (loader != null) {
				loader.load();
			}
			// Order matters: loader, then assets, then locale, then screen setup. setupLocale
			// needs context, which create creates before calling loadGame.
			context.loadAssets(app.getAssetPath());
			setupLocale();
			app.setupScreen(this.app.getWindowWidth(), app.getWindowHeight(), width, height);
	        loaded = true;
		}
	}
	
	/**
	 * Reads two shorts (width, height) and a long from the stream, then pushes the size into the
	 * context. On any exception the stack trace is printed and the rest is skipped, so fields not
	 * yet read keep their constructor values.
	 */
	private void readConfig()
	{
		try {
			InputStream is = StringTable.openStream(StringTable.separators[0]);
			DataInputStream stream = new DataInputStream(is);
			width = stream.readShort();
			height = stream.readShort();
			long timestamp = stream.readLong();
			StringTable.ignoreTimestamp(timestamp);
			stream.close();
			context.setSize(width, height);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The context is disposed and nulled first, so no render call may follow. Static caches,
	 * fonts, shapes, graphics and skeleton renderers are cleared last.
	 */
	@Override
    public void dispose()
	{
		loader = null;
		context.dispose();
		context = null;
		app.unregisterReceiver(screenReceiver);
		screenReceiver = null;
		app.dispose();
        NativeBridge.onDispose();
		StringTable.release();
		Caches.clear();
		GameFont.disposeAll();
		ShapeCache.instance().dispose();
		GraphicsCache.disposeAll();
        SkeletonData.clearRenderer();
	}
	
	/**
	 * Called each splash frame between batch.begin and batch.end. It draws the texture stretched
	 * to the design size, then loads once splashDone is set and frees the texture. Example: first
	 * call at 1000 ms sets startTime; 1400 ms does nothing; 1500 ms sets splashDone; the next call
	 * loads.
	 */
	private void updateSplash(SpriteBatch batch)
	{
	    if (splashReady) {
	        batch.draw(splashTexture, 0.0f, 0.0f, width, height);
	    }
		if (splashDone) {
			if (loader != null) {
				loader.load();
			}
			context.loadAssets(app.getAssetPath());
			setupLocale();
			app.setupScreen(this.app.getWindowWidth(), app.getWindowHeight(), width, height);
			loaded = true;
			splashTexture.dispose();
			splashTexture = null;
		} else {
			// the splash stays up for at least 500 ms
			final long now = System.currentTimeMillis(); 
			if (startTime == 0) {
				startTime = now;
			} else if ((startTime != 0) && ((now - startTime) >= 500)) {
				splashDone = true;
			}
		}
	}

	/**
	 * Forwards flings as a touch-down. Returning true marks the gesture consumed.
	 */
	@Override
    public boolean fling(float x, float y, int id)
	{
        if (app != null) {
            app.onTouchDown(x, y, id);
        }
		return true;
	}

	@Override
    public boolean touchDown(float x, float y, int id, int length)
	{
		return false;
	}

	@Override
    public boolean pan(float x, float y, float deltaX, float deltaY)
	{
		if (app != null) {
			app.onPan(x, y, deltaX, deltaY);
		}
		return true;
	}

	@Override
    public boolean tap(float x, float y, int id, int length)
	{
		if (app != null) {
			app.onTouchUp(x, y, id, length);
		}
		return true;
	}

	@Override
    public boolean panStop(float x, float y, int id, int length)
	{
		return false;
	}

	@Override
    public boolean pinch(Vector2 a, Vector2 b, Vector2 c, Vector2 d)
	{
		if (app != null) {
			app.onTransform(a.x, a.y, b.x, b.y, c.x, c.y, d.x, d.y);
		}
		return true;
	}
	
	@Override
    public boolean longPress(float x, float y)
	{
        if (app != null) {
            app.onMouseMoved(x, y);
        }
	    return true;
	}
	
	@Override
	public boolean zoom(float x, float y)
	{
        if (app != null) {
            app.onScrolled(x, y);
        }
        return true;	    
	}

	@Override
    public void pause()
	{
		// Cleared on pause and set again in resume.
		running = false;
        NativeBridge.onPause();
	}

	public void setLoader(ResourceLoader loader)
	{
	    this.loader = loader;
	}
	
    public void setScreen(Screen screen)
    {
        this.screen = screen;
    }

	
	/**
	 * A null third prefix becomes an empty string before being stored in ShaderLoader.decodeKey.
	 * context.applyLocale then runs, so context must already exist.
	 */
	private void setupLocale()
	{
		String lang = StringTable.prefixes[2];
		if (lang == null) {
			lang = "";
		}
		ShaderLoader.decodeKey = lang;
		context.applyLocale();
	}
	
	/**
	 * Must run before loadGame because loadGame and setupLocale use context.
	 */
	@Override
    public void create()
	{
        mainThread = Thread.currentThread();
		context = new RenderContext();
        batch = context.getBatch();
        shapeRenderer = context.getShapeRenderer();
		hud = context.getHud();
		Gdx.gl.glEnable(GL20.GL_BLEND);
		Gdx.gl.glEnable(GL20.GL_SCISSOR_TEST);
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        viewport = new OrthographicCamera();
		Gdx.input.setInputProcessor(new InputForwarder(app, this));
		readConfig();
		loadGame();
	}

	@Override
    public void resize(int w, int h)
	{
		final float tx = width / 2.0f;
		final float ty = height / 2.0f;
        viewport.position.set(tx, ty, 0.0f);
		viewport.viewportWidth = width;
		viewport.viewportHeight = height;
		app.resize(w, h);
		RenderContext.setScale(w / (double)width, h / (double)height);
	}

    @Override
    public void render()
    {
        // The projection is recomputed before it is handed to the batch, the shape renderer and the hud.
        viewport.update();
        Matrix4 projection = viewport.combined;
        batch.setProjectionMatrix(projection);
        shapeRenderer.setProjectionMatrix(projection);
        hud.setProjectionMatrix(projection);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        if (!loaded) {
            batch.begin();
            updateSplash(batch);
            batch.end();
        } else {
            // Milliseconds since the previous frame, in seconds. For example, 2500 ms gives 2.5.
            long now = System.currentTimeMillis();
            float dt = startTime == 0 ? 0.0f : (now - startTime) / 1000.0f;
            startTime = now;
            // screen is not null-checked, so setScreen must be called before loading finishes.
            screen.render(dt);
            context.beginFrame();
            app.renderContext(context);
            NativeBridge.onRender();
            context.endFrame();
        }
    }

	@Override
    public void resume()
	{
		running = true;
        if (screen != null) {
            screen.resume();
        }
		// NativeBridge resumes only if the screen receiver reports ready. running and mainThread
		// are restored either way.
		if (screenReceiver.isReady()) {
		    NativeBridge.onResume();
		}
        mainThread = Thread.currentThread();		
	}
	
    public boolean isRunning()
    {
    	return running;
    }

    public void enableSplash()
    {
        splashReady = true;
    }
    
	@Override
	public void pinchStop()
	{
	}
	
}
