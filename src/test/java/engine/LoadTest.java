/*
 * Runs new, switch, scene-button and continue loads, and reads the log kept by the load listener
 * in Rig.SCRIPT. That log records progress steps as "p<m>:<percent>", then "start<m>" (with
 * ":hero" when a hero is passed) or "fail<m>". A load finishes off the frame that started it, so
 * awaitLog runs frames until the expected entry appears. Other tests check which variable types a
 * switch or a new game resets, that missing scenes or archives report failure, and that a load's
 * state change applies between frames.
 */
package engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.actor.Actor;
import app.scene.SaveManager;
import app.scene.Scene;
import game.data.Loadable;
import game.data.VariableData;
import state.GameState;

import java.util.concurrent.locks.LockSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LoadTest {
	/**
	 * Registers the script functions for progress, start and failure.
	 */
	private static final String LISTEN = "hs_main.setJsGameLoadEventHandler('before', 'action', 'error');";

	@Test
	public void newSwitchAndSceneButtonLoadsReportToTheListener() throws Exception {
		// Maps 5 and 7 exist besides start scene 3, and form "9" spans 100..140 by 100..120 for
		// the scene-button load.
		Rig rig = new Rig(3, 1, new int[0], 0).map(5).map(7).form("9", 100, 100, 40, 20).start();
		GameEngine e = rig.engine;
		rig.js(LISTEN + "hs_main.showGameEngineForm();");
		e.newGameLoad(2);
		// The start scene of the config is 3, and the entry point 2 is saved on Scene.
		assertEquals("p0:34,p0:45,p0:56,p0:67,p0:100,p0:100,start0", rig.awaitLog("start0"));
		assertEquals(3, e.getCurSceneId());
		assertEquals(2, Scene.getSavedEntryPoint());
		assertTrue(e.isInStateGameRun());

		// A hero in slot 0 makes the later start calls carry ":hero".
		rig.js("log = []; Packages.app.scene.Scene.getHeroes()[0] = hs_main.getSceneAddin().createActor(1, 1);");
		Actor hero = Scene.getHeroes()[0];
		e.switchGameLoad(5, (short) 40, (short) 24, (byte) 1);
		// The switch to scene 5 at 40,24 moves the hero into the new scene.
		assertTrue(rig.awaitLog("start2").endsWith("p0:100,p0:100,start2:hero"));
		assertEquals(5, e.getCurSceneId());
		assertSame(e.getSceneAddin().getCurrentScene(), hero.getStage());
		assertEquals(40, hero.getX());

		rig.js("log = [];");
		// The scene-button load shows form 9 and hides the game form on the next frame. The tap at
		// 110,110 lies inside form 9, after which the load reports start2 and places the hero at x
		// 8.
		e.switchSceneLoad(7, (short) 8, (short) 8, (byte) 0, 9);
		rig.app.renderFrame();
		assertFalse(e.getGameForm().isVisible());
		e.setScreenSize(480, 320);
		e.onTouchDown(110, 110, 0);
		e.onTouchUp(110, 110, 0);
		// replaceAll keeps only the text after the last comma, which is the newest log entry.
		assertEquals("start2:hero", rig.awaitLog("start2").replaceAll(".*,", ""));
		assertEquals(7, e.getCurSceneId());
		assertEquals(8, hero.getX());
	}

	@Test
	public void newGameResetsArchivedVariablesSwitchKeepsThem() throws Exception {
		// With firstValue 1, variable i starts at i + 1, so the expected arrays show which types
		// went back to their start values.
		int[] types = { 0, 1, 2, 3, 4, 5 };
		Rig rig = new Rig(3, 1, types, 0).map(5).start();
		GameEngine e = rig.engine;
		rig.js(LISTEN);
		Loadable[] vars = e.getGameDataAddin().getSystemVariables();
		for (Loadable v : vars) ((VariableData) v).setValue(50);
		rig.js("Packages.app.scene.Scene.getHeroes()[0] = hs_main.getSceneAddin().createActor(1, 1);");
		e.switchGameLoad(5, (short) 0, (short) 0, (byte) 0);
		rig.awaitLog("start2");
		// After a switch, only types 2 and 5 are back at 3 and 6.
		int[] kept = { 50, 50, 3, 50, 50, 6 };
		for (int i = 0; i < types.length; i++) assertEquals(kept[i], ((VariableData) vars[i]).getValue());
		e.newGameLoad(0, 5);
		rig.awaitLog("start0");
		// After a new game, types 1, 2, 4 and 5 are back at 2, 3, 5 and 6; types 0 and 3 keep 50.
		int[] reset = { 50, 2, 3, 50, 5, 6 };
		for (int i = 0; i < types.length; i++) assertEquals(reset[i], ((VariableData) vars[i]).getValue());
	}

	@Test
	public void missingSceneOrArchiveReportsLoadFailed() throws Exception {
		Rig rig = new Rig(3, 1, new int[0], 0).start();
		GameEngine e = rig.engine;
		rig.js(LISTEN);
		// Scene 4 has no map file, so progress reaches 100 and then fail0 follows, leaving no
		// current scene.
		e.newGameLoad(0, 4);
		assertTrue(rig.awaitLog("fail").endsWith("p0:100,fail0"));
		assertEquals(null, e.getSceneAddin().getCurrentScene());
		rig.js("log = [];");
		// Archive record 6 was never saved, so continuing logs only fail0.
		e.setGameArchiveRecordID((short) 6);
		e.continueGameLoad();
		assertEquals("fail0", rig.awaitLog("fail"));
		// the missing scene has a cached entry: the load still reports its failure
		SaveManager m = e.getSceneAddin().getSceneManager();
		m.setId(4);
		m.setId(4); // twice, so that putCache files the entry under scene 4
		m.putCache(0, 1, new int[][] { { 1 } });
		rig.js("log = [];");
		e.switchGameLoad(4, (short) 0, (short) 0, (byte) 0);
		// With a cache entry for scene 4, progress stops at 67 and the load still fails.
		assertEquals("p0:34,p0:67,p0:100,fail0", rig.awaitLog("fail"));
	}

	@Test
	public void aLoadChangesTheStatesBetweenFramesNotDuringOne() throws Exception {
		Rig rig = new Rig(3, 1, new int[0], 0).start();
		GameEngine e = rig.engine;
		rig.js(LISTEN + "hs_main.showGameEngineForm();");
		// State 0 is the run state, and its private scene field is read by reflection.
		GameState run = e.getState(0);
		boolean[] duringFrame = new boolean[1];
		// This event runs inside a frame: it starts a load and waits up to 50 × 20 ms for
		// run.scene, which must stay null until the frame ends.
		e.getSceneAddin().getEventManager().post(() -> {
			e.newGameLoad(0);
			for (int i = 0; i < 50 && ReflectionHelpers.getField(run, "scene") == null; i++)
				LockSupport.parkNanos(20000000L);
			duringFrame[0] = ReflectionHelpers.getField(run, "scene") != null;
		});
		rig.app.renderFrame();
		assertFalse(duringFrame[0]);
		rig.awaitLog("start0");
		// Later frames apply the load, and the run state then holds the current scene.
		assertSame(e.getSceneAddin().getCurrentScene(), ReflectionHelpers.getField(run, "scene"));
	}
}
