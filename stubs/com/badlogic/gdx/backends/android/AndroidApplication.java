// Stand-in for the libGDX Android backend (GL surface, device natives): it drives the ApplicationListener
// lifecycle from the Activity's, asks for a full-screen window without a title, runs frames on the main
// looper, forwards touches and keys to the input processor, and gives Gdx a GL20 that draws nothing and
// reports success. Files, net and audio are gdx-backend-headless's.
package com.badlogic.gdx.backends.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

public class AndroidApplication extends Activity {
	public static final int FRAME_MILLIS = 16;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Backend backend;
	private ApplicationListener listener;
	private boolean created, running;
	private final Runnable frame = new Runnable() {
		public void run() {
			if (!running) return;
			renderFrame();
			handler.postDelayed(this, FRAME_MILLIS);
		}
	};

	static class Backend extends HeadlessApplication {
		Backend(ApplicationListener listener) {
			super(listener);
		}

		@Override
		protected void mainLoop() {
		}

		void frame() {
			executeRunnables();
			graphics.incrementFrameId();
			listener.render();
			graphics.updateTime();
		}
	}

	static class TouchInput extends MockInput {
		private InputProcessor processor;

		@Override
		public void setInputProcessor(InputProcessor processor) {
			this.processor = processor;
		}

		@Override
		public InputProcessor getInputProcessor() {
			return processor;
		}
	}

	/**
	 * create and resize run at once on the calling thread before any frame, where the libGDX
	 * backend calls them on its GL thread once the surface exists.
	 */
	public void initialize(ApplicationListener listener) {
		this.listener = listener;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		backend = new Backend(listener);
		GL20 gl = nullGL();
		Gdx.gl = Gdx.gl20 = gl;
		Gdx.input = new TouchInput();
		listener.create();
		listener.resize(getWindowManager().getDefaultDisplay().getWidth(), getWindowManager().getDefaultDisplay().getHeight());
		created = true;
	}

	public void renderFrame() {
		backend.frame();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (listener == null || running) return;
		if (!created) listener.resume();
		created = false;
		running = true;
		handler.postDelayed(frame, FRAME_MILLIS);
	}

	@Override
	protected void onPause() {
		if (running) {
			running = false;
			handler.removeCallbacks(frame);
			listener.pause();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (listener != null) listener.dispose();
		listener = null;
		super.onDestroy();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		InputProcessor p = Gdx.input == null ? null : Gdx.input.getInputProcessor();
		if (p == null) return false;
		int index = event.getActionIndex();
		int pointer = event.getPointerId(index);
		int x = (int) event.getX(index), y = (int) event.getY(index);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				return p.touchDown(x, y, pointer, 0);
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_CANCEL:
				return p.touchUp(x, y, pointer, 0);
			case MotionEvent.ACTION_MOVE:
				boolean handled = false;
				for (int i = 0; i < event.getPointerCount(); i++)
					handled |= p.touchDragged((int) event.getX(i), (int) event.getY(i), event.getPointerId(i));
				return handled;
		}
		return false;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		InputProcessor p = Gdx.input == null ? null : Gdx.input.getInputProcessor();
		if (p == null) return super.dispatchKeyEvent(event);
		if (event.getAction() == KeyEvent.ACTION_DOWN) return p.keyDown(event.getKeyCode());
		return p.keyUp(event.getKeyCode());
	}

	private static GL20 nullGL() {
		final int[] names = {0};
		// Every glGetIntegerv query reads 4096 and other int-returning calls 0, unlike a real GL
		// context; glGen and glCreate names count up from 1, so handles stay distinct.
		return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class}, (proxy, method, args) -> {
			String name = method.getName();
			if (name.startsWith("glGen") || name.equals("glCreateShader") || name.equals("glCreateProgram"))
				return ++names[0];
			if (name.equals("glCheckFramebufferStatus")) return GL20.GL_FRAMEBUFFER_COMPLETE;
			if ((name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) && args[2] instanceof IntBuffer) {
				int pname = (Integer) args[1];
				((IntBuffer) args[2]).put(0, pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS ? 1 : 0);
				return null;
			}
			if (name.equals("glGetIntegerv") && args[1] instanceof IntBuffer) {
				((IntBuffer) args[1]).put(0, 4096);
				return null;
			}
			if (name.equals("glGetShaderInfoLog") || name.equals("glGetProgramInfoLog") || name.equals("glGetString")) return "";
			Class<?> r = method.getReturnType();
			if (r == boolean.class) return Boolean.TRUE;
			if (r == int.class) return 0;
			if (r == long.class) return 0L;
			if (r == float.class) return 0f;
			return null;
		});
	}
}
