/*
 * Runs a whole start end to end: starts a local GameServer, writes empty optional content, then
 * launches the Activity through Rig. It prints the string table, the window and virtual sizes, the
 * attached addins and the frame count over half a second. It also prints the script's uploads, a
 * ranking toast, a touch on a shown Form, and the native pause state through pause, resume and
 * destroy. It prints rather than asserts, so it fails only on an exception. The server URL is
 * cleared at the end.
 */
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import engine.GameEngine;
import engine.NativeBridge;
import engine.Rig;
import game.engine.StringTable;
import gameserver.GameServer;
import settings.GameFlags;

/** Launches the host Activity on a small content set with the game-server stand-in, runs frames, the main script's uploads and a touch, and prints what happened (run by Start). */
@RunWith(RobolectricTestRunner.class)
public class StartRun {
	private static void print(String s) {
		System.out.println("[start] " + s);
	}

	/** The main script: it uploads a record and a ranking score to the game server, its callback logs the answers. */
	private static final String SCRIPT = "function up(ok, r) { log.push('up' + ok + r); }\n"
			+ "hs_main.setPlayerName('start'); var m = new java.util.HashMap(); m.put('level', '1');\n"
			+ "hs_main.uploadData(m, 'up', true); hs_main.uploadRankingData('start', '10', 'up');\n";

	@Test
	public void run() throws Exception {
		GameServer server = new GameServer(0);
		GameFlags.serverUrl = server.getUrl();
		print("game server " + server.getUrl());
		File data = RuntimeEnvironment.getApplication().getFilesDir();
		// The script's top-level statements run when it loads, so its uploads go out during start.
		Rig rig = new Rig(SCRIPT, 0, 0).config(1, 0, 0, 0, 0, new short[0]);
		// fonts, texts, the UI, scene and game-data animation indexes, tutorials, game-services ids: all empty
		rig.content.write("p7/sep12", o -> o.writeShort(0)).write("p4/sep3", o -> o.writeInt(0)).write("p7/sep11", o -> o.writeInt(0))
				.write("p7/sep2", o -> o.write(new byte[6])).write("p3/sep2", o -> o.write(new byte[6]))
				.write("p6/p10/sep2", o -> o.write(new byte[6])).raw("ad", new byte[0]);
		// Printing the file sizes shows what the engine will read at launch.
		for (String name : new String[] {"stringtable.data", Content.separator(0), "strings.idx", "p4/sep4", "p6/sep6", "p6/p10/sep7", "zUBnicKt3sY.I6k"}) {
			print("content " + name + ": " + new File(data, name).length() + " bytes");
		}
		ActivityController<Application> controller = rig.start().controller;
		Application app = rig.app;
		GameEngine engine = rig.engine;
		print("string table: prefix[1]=" + StringTable.prefixes[1] + " separator[16]=" + StringTable.separators[16]);
		print("window " + app.getWindowWidth() + "x" + app.getWindowHeight() + ", engine virtual " + engine.getVirtualWidth() + "x"
				+ engine.getVirtualHeight() + ", game-data seed " + engine.getGameDataAddin().getRandomSeed());
		int addins = 0;
		// Counts the occupied slots among the 17 addin positions.
		for (int i = 0; i < 17; i++) {
			if (engine.getAddinAt(i) != null) addins++;
		}
		print(addins + " addins attached, engine state " + engine.getStateValue());
		long frames = NativeBridge.getFrameCount(), t = System.currentTimeMillis();
		// Idling the main looper for 500 ms lets the frame loop run; the frame count difference is
		// the number of frames in that window.
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		print((NativeBridge.getFrameCount() - frames) + " frames in " + (System.currentTimeMillis() - t) + " ms, fps " + app.getFps());
		print("script: " + rig.js("log.join()") + "; server uploads " + server.getUploads());
		engine.viewRankingData("start");
		// Polls for the ranking toast up to 100 times, with 20 ms of looper time each.
		for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
		}
		print("ranking shown: " + ShadowToast.getTextOfLatestToast().replace('\n', ' '));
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
		// The down event is at window pixel 200,10. touched records the coordinates the form's
		// listener received.
		app.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 10, 0));
		print("touch at 200,10 (top of the window) reached the open form at " + touched);
		controller.pause();
		// Printed so the native pause flag can be seen following the Activity's pause and resume.
		print("paused: native paused " + NativeBridge.isPaused());
		controller.resume();
		print("resumed: native paused " + NativeBridge.isPaused());
		controller.pause().stop().destroy();
		// After destroy, prints whether the app still holds an engine and whether the string
		// tables were released.
		print("destroyed: engine " + app.getEngine() + ", tables " + (StringTable.prefixes == null ? "released" : "kept"));
		server.stop();
		GameFlags.serverUrl = null;
	}
}
