package start;

import android.os.SystemClock;
import android.view.MotionEvent;

import app.ui.Form;
import app.ui2.MouseEventHandler;
import app.ui2.MouseState;

import com.engine.platform.host.Application;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import engine.GameEngine;
import engine.NativeBridge;
import game.engine.StringTable;

/** Launches the host Activity on a small content set, runs frames and a touch, and prints what happened (run by Start). */
@RunWith(RobolectricTestRunner.class)
public class StartRun {
	private static void print(String s) {
		System.out.println("[start] " + s);
	}

	@Test
	public void run() throws Exception {
		File data = RuntimeEnvironment.getApplication().getFilesDir();
		new Content(data).tables().config(480, 320).index(128).gameData(2024).products();
		for (String name : new String[] {"stringtable.data", Content.separator(0), "strings.idx", "p6/p10/sep7", "zUBnicKt3sY.I6k"}) {
			print("content " + name + ": " + new File(data, name).length() + " bytes");
		}
		ActivityController<Application> controller = Robolectric.buildActivity(Application.class).setup();
		Application app = controller.get();
		GameEngine engine = app.getEngine();
		print("string table: prefix[1]=" + StringTable.prefixes[1] + " separator[16]=" + StringTable.separators[16]);
		print("window " + app.getWindowWidth() + "x" + app.getWindowHeight() + ", engine virtual " + engine.getVirtualWidth() + "x"
				+ engine.getVirtualHeight() + ", game-data seed " + engine.getGameDataAddin().getRandomSeed());
		int addins = 0;
		for (int i = 0; i < 17; i++) {
			if (engine.getAddinAt(i) != null) addins++;
		}
		print(addins + " addins attached, engine state " + engine.getStateValue());
		long frames = NativeBridge.getFrameCount(), t = System.currentTimeMillis();
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		print((NativeBridge.getFrameCount() - frames) + " frames in " + (System.currentTimeMillis() - t) + " ms, fps " + app.getFps());
		Form form = new Form(0, 0, 480, 320);
		final StringBuilder touched = new StringBuilder();
		form.addTouchDownListener(new MouseEventHandler() {
			@Override
			public void onMouseEvent(Object source, MouseState ms) {
				touched.append(ms.getX()).append(',').append(ms.getY());
			}
		});
		form.showDialog();
		ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
		long now = SystemClock.uptimeMillis();
		app.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 100, 0));
		print("touch at 200,100 on the window reached the open form at " + touched);
		controller.pause();
		print("paused: native paused " + NativeBridge.isPaused());
		controller.resume();
		print("resumed: native paused " + NativeBridge.isPaused());
		controller.pause().stop().destroy();
		print("destroyed: engine " + app.getEngine() + ", tables " + (StringTable.prefixes == null ? "released" : "kept"));
	}
}
