/*
 * Starts the engine from Rig content and checks two things. First, each addin sits at its fixed
 * slot index, and addins that use each other are wired together. Second, frames advance the frame
 * and runtime counters, posted events run only while the game is running, and state changes apply.
 * rig.app.renderFrame drives one frame at a time.
 */
package engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.scene.GameScene;
import app.ui.Form;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EngineTest {
	@Test
	public void addinsAttachAtTheirSlotsAndBindEachOther() throws Exception {
		Rig rig = new Rig(3, 1, new int[0], 0);
		// A record naming the listener "done", written before start so the guide reads it while
		// attaching; getListener("done") fires it later with 5.
		rig.content.write("p7/sep11", o -> {
			o.writeInt(1);
			o.writeInt(5);
			o.writeBoolean(true);
			o.writeUTF("done");
			o.writeInt(0);
		});
		// Replaces the main script with Rig.SCRIPT plus done(g), which logs "done" followed by g.
		rig.content.raw("p4/sep4", (Rig.SCRIPT + "function done(g) { log.push('done' + g); }").getBytes());
		GameEngine e = rig.start().engine;
		assertSame(e.getAddinAt(0), e.getSceneAddin().getInputManager());
		assertSame(e.getAddinAt(2), e.getUIAddin());
		assertSame(e.getAddinAt(4), e.getGameDataAddin());
		assertSame(e.getAddinAt(5), e.getScriptAddin());
		assertSame(e.getAddinAt(10), e.getScriptRuntime());
		assertSame(e.getAddinAt(11), e.getNetAddin());
		assertSame(e.getAddinAt(13), e.getGuideAddin());
		assertSame(e.getAddinAt(14), e.getRenderAddin());
		assertSame(e.getAddinAt(15), e.getTimerAddin());
		GameScene scene = e.getSceneAddin();
		assertSame(e.getAddinAt(6), scene);
		assertSame(e.getAddinAt(3), scene.getCameraManager());
		assertSame(e.getAddinAt(7), scene.getEventManager());
		assertSame(e.getAddinAt(8), scene.getRenderer());
		assertSame(e.getAddinAt(9), scene.getEffectManager());
		assertSame(e.getAddinAt(16), scene.getResourceManager());
		// The actor factory has no slot index; it is only checked to exist.
		assertNotNull(scene.getActorFactory());
		assertSame(e.getAddinAt(12), e.getRenderAddin().getEffect());
		// the animation set reached the game data; the UI reached the guide before its attach read the sequence
		assertNotNull(e.getGameDataAddin().getAnimationLibrary());
		assertSame(e.getUIAddin(), e.getGuideAddin().getHost());
		e.getGuideAddin().reset(0);
		e.getGuideAddin().getListener("done").onSequenceDone(5);
		// The script's hs_main.getVersion() returns the same value as the Java call.
		assertEquals(e.getVersion(), rig.js("hs_main.getVersion()"));
		assertEquals("done5", rig.log());
	}

	@Test
	public void framesDriveTheCurrentStateAndItsChanges() throws Exception {
		Rig rig = new Rig(3, 1, new int[0], 0).start();
		GameEngine e = rig.engine;
		// Shows the game form, so the next frames run the game state, which runs posted events.
		rig.js("hs_main.showGameEngineForm()");
		AtomicInteger events = new AtomicInteger();
		Runnable event = events::incrementAndGet;
		e.getSceneAddin().getEventManager().post(event);
		int frames = e.frameCount;
		long runtime = e.getRuntime();
		// Two frames add 2 to frameCount and 2 to runtime, and the event posted before them runs
		// once.
		rig.app.renderFrame();
		rig.app.renderFrame();
		assertEquals(frames + 2, e.frameCount);
		assertEquals(runtime + 2, e.getRuntime());
		assertEquals(1, events.get());

		// While paused, a frame still counts (frames + 3) but the posted event waits; it runs on
		// the first frame after gameResume.
		e.gamePause();
		e.getSceneAddin().getEventManager().post(event);
		rig.app.renderFrame();
		assertEquals(frames + 3, e.frameCount);
		assertEquals(1, events.get());
		e.gameResume();
		rig.app.renderFrame();
		assertEquals(2, events.get());

		// Two blocks leave state 1 with resumeState 0, and a frame in that state does not run the
		// posted event.
		e.getScriptAddin().block();
		e.getScriptAddin().block();
		assertEquals(1, e.getStateValue());
		assertEquals(0, e.resumeState);
		e.getSceneAddin().getEventManager().post(event);
		rig.app.renderFrame();
		assertEquals(2, events.get());
		e.changeState(e.resumeState);
		assertTrue(e.isInStateGameRun());

		Form dialog = new Form(0, 0, 100, 50);
		e.setInteractiveDialogForm(dialog, null, null);
		// Walks states 1 to 11; the interactive dialog is visible at state 10.
		for (int s = 1; s < 12; s++) {
			e.changeState(s);
			assertEquals(s, e.getStateValue());
			if (s == 10) assertTrue(dialog.isVisible());
		}
		rig.app.renderFrame();
		// Six frames in total: 2 + 1 + 1 + 1 + 1. The frame after state 11 has hidden the dialog.
		assertEquals(frames + 6, e.frameCount);
		assertFalse(dialog.isVisible());
	}
}
