/*
 * Saves and loads game archives and state records, through script calls and through SaveManager
 * directly. It checks what comes back: variables kept by the super-system record or by the
 * archive, runtime per archive, heroes and their data arrays, task and variable values, the frame
 * count, GameFlags.version and the scene cache. started builds a Rig with maps 3 and 5, starts a
 * new game and clears the log. The last test shows that with recording enabled, a deleted record
 * still loads and an empty hero slot gets a new hero.
 */
package engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.actor.Actor;
import app.scene.SaveManager;
import app.scene.Scene;
import game.data.Loadable;
import game.data.TypedEntry;
import game.data.VariableData;
import game.engine.SaveFile;
import settings.GameFlags;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SaveTest {
	private static final String STATE = ".gqP5otAO", GLOBALS = ".iSn8odD";

	private static Rig started(int[] variableTypes, int tasks) throws Exception {
		return started(new Rig(3, 1, variableTypes, tasks).map(5));
	}

	/**
	 * Clearing the log makes later awaitLog calls wait for new entries, not the start of the new
	 * game.
	 */
	private static Rig started(Rig rig) throws Exception {
		rig.start().newGame();
		rig.js("log = [];");
		return rig;
	}

	@Test
	public void aMainScriptSavesAnArchiveThatContinuesAfterARestart() throws Exception {
		// variables: type 0 kept with the super-system record, type 1 with the archive
		Rig rig = new Rig("hs_main.setSuperSystemVariatesRecordID(5); hs_main.setGameArchiveRecordID(3);\n", 0, 1, 0, 1)
				.config(1, 3, 0, 0, 0, new short[0]);
		// Saves hero stat 77 and variables 9 and 8 into archive 3, then saves the super-system
		// record and the runtime.
		started(rig).js("var h = hs_main.getSceneAddin().createActor(1, 1); Packages.app.scene.Scene.getHeroes()[0] = h; h.stats[1] = 77;\n"
				+ "var v = hs_main.getGameDataAddin().getSystemVariables(); v[0].setValue(9); v[1].setValue(8);\n"
				+ "hs_main.saveGameArchive(); hs_main.saveSuperSystemVariates(); hs_main.saveRuntime();");
		long runtime = rig.engine.getRuntime();
		rig.controller.pause().stop().destroy();
		// Written while the host is stopped, this gives record 0 a runtime of 1000000, which tells
		// its runtime apart from archive 3's.
		rig.content.write("records/0", o -> o.writeLong(1000000));

		// After the restart, variable 0 is 9 from the super-system record, and variable 1 is back
		// at 2 until the archive is continued.
		GameEngine e = rig.start().engine;
		Loadable[] vars = e.getGameDataAddin().getSystemVariables();
		assertEquals("super-system variables back at start", 9, ((VariableData) vars[0]).getValue());
		assertEquals(2, ((VariableData) vars[1]).getValue());
		assertTrue("the runtime of archive 3, not of 0", e.getRuntime() >= runtime && e.getRuntime() < 1000000);
		e.setJsGameLoadEventHandler("before", "action", "error");
		rig.js("hs_main.continueGameLoad();");
		// Continuing archive 3 restores scene 3, the hero's 77 and variable 1's value of 8.
		rig.awaitLog("start1");
		assertEquals(3, e.getCurSceneId());
		assertEquals(77, Scene.getHeroes()[0].stats[1]);
		assertEquals(8, ((VariableData) vars[1]).getValue());
		// Switching to record 0 loads its runtime of 1000000.
		e.setGameArchiveRecordID((short) 0);
		assertTrue(e.getRuntime() >= 1000000);
		assertTrue(e.gameArchiveExist(3));
		assertTrue(e.deleteGameArchive(3));
		assertFalse(e.gameArchiveExist(3));
	}

	@Test
	public void stateAndGlobalRecordsRoundTripHeroesVariablesTasksAndCache() throws Exception {
		Rig rig = started(new int[] { 0, 1, 3, 4 }, 2);
		GameEngine e = rig.engine;
		rig.js("var h = hs_main.getSceneAddin().createActor(1, 1); Packages.app.scene.Scene.getHeroes()[0] = h;"
				+ "hs_main.getSceneAddin().getCurrentScene().addActor(hs_main.getSceneAddin().createActor(2, 1));");
		Actor hero = Scene.getHeroes()[0];
		Actor other = e.getSceneAddin().getCurrentScene().getSceneActor(0);
		other.stats[2] = 99;
		// Switching to scene 5 leaves scene 3 behind; removeCache(3) below clears it, and the
		// reload must bring it back.
		e.switchGameLoad(5, (short) 0, (short) 0, (byte) 0);
		rig.awaitLog("start2");
		hero.stats[1] = 77;
		hero.propertyArray[0] = 5;
		hero.customData[1] = 6;
		hero.unifiedCustomData[2] = 7;
		Loadable[] vars = e.getGameDataAddin().getSystemVariables();
		Loadable[] tasks = e.getGameDataAddin().getTaskDatas();
		for (int i = 0; i < 4; i++) ((VariableData) vars[i]).setValue(10 + i);
		for (int i = 0; i < 2; i++) ((TypedEntry) tasks[i]).setValue((short) (20 + i));
		e.frameCount = 500;
		SaveManager sm = e.getSceneAddin().getSceneManager();
		// Slot 1 is saved into both record files; the bytes of STATE are kept for the comparison
		// below.
		sm.save(1, -1, STATE);
		sm.save(1, -1, GLOBALS);
		byte[] saved = SaveFile.open(STATE).read(1);

		hero.stats[1] = 0;
		hero.propertyArray[0] = hero.customData[1] = hero.unifiedCustomData[2] = 0;
		for (int i = 0; i < 4; i++) ((VariableData) vars[i]).setValue(0);
		for (int i = 0; i < 2; i++) ((TypedEntry) tasks[i]).setValue((short) 0);
		e.frameCount = 0;
		sm.removeCache(3);
		// The load must set GameFlags.version back to 3.
		GameFlags.version = 0;
		assertTrue(sm.load(1, -1, STATE));
		assertTrue(sm.load(1, -1, GLOBALS));
		assertSame(hero, Scene.getHeroes()[0]);
		assertEquals(77, hero.stats[1]);
		assertEquals(5, hero.propertyArray[0]);
		assertEquals(6, hero.customData[1]);
		assertEquals(7, hero.unifiedCustomData[2]);
		assertEquals(500, e.frameCount);
		assertEquals(3, GameFlags.version);
		for (int i = 0; i < 4; i++) assertEquals(10 + i, ((VariableData) vars[i]).getValue());
		for (int i = 0; i < 2; i++) assertEquals(20 + i, ((TypedEntry) tasks[i]).getValue());
		// saved again, the record is the same past its timestamp: the scene 3 cache came back too
		sm.save(1, -1, STATE);
		byte[] again = SaveFile.open(STATE).read(1);
		assertArrayEquals(Arrays.copyOfRange(saved, 8, saved.length), Arrays.copyOfRange(again, 8, again.length));
		// Loading with id 7 sets the manager's id to 7.
		assertTrue(sm.load(1, 7, STATE));
		assertEquals(7, sm.getId());
	}

	@Test
	public void recordingMirrorServesAMissingRecordAndEmptySlotsGetNewHeroes() throws Exception {
		Rig rig = started(new int[0], 0);
		GameEngine e = rig.engine;
		rig.js("Packages.app.scene.Scene.getHeroes()[0] = hs_main.getSceneAddin().createActor(1, 1);");
		Scene.getHeroes()[0].stats[3] = 42;
		SaveManager sm = e.getSceneAddin().getSceneManager();
		// With recording on, record 2 is deleted from the file and the hero slot is cleared, but
		// the load still succeeds and the slot gets a hero with stat 42.
		GameFlags.recordingEnabled = true;
		try {
			sm.save(2, -1, STATE);
			SaveFile.open(STATE).delete(2);
			Scene.getHeroes()[0] = null;
			assertTrue(sm.load(2, -1, STATE));
		} finally {
			GameFlags.recordingEnabled = false;
		}
		assertEquals(42, Scene.getHeroes()[0].stats[3]);
		// With recording off again, the deleted record can no longer load.
		assertFalse(sm.load(2, -1, STATE));
	}
}
