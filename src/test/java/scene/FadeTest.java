/*
 * Drives the fade scene's modes through configure, reset, update and draw, recording the draw
 * calls. It also checks how StatusEffect sets an actor's target under each of its guards. The run
 * helper caps updates at 20 and encodes frames, fill calls and tint in one string, so each
 * expected string can be read as frames, fills and tint.
 */
package scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.actor.Actor;
import app.scene.FadeEffect;
import app.scene.GameScene;
import app.scene.Scene;
import app.scene.StatusEffect;
import engine.Rig;
import game.data.GameContent.Recorder;

@RunWith(RobolectricTestRunner.class)
public class FadeTest {
	/** Runs the mode until update ends it; the count of frames it still ran, and what draw does then. */
	private static String run(Scene scene, int mode, int step, int steps) {
		scene.configure((byte) mode, (short) step, (short) steps);
		scene.reset();
		int running = 0;
		while (scene.update() && running < 20) running++;
		Recorder g = new Recorder();
		scene.draw(g);
		return running + " " + g.calls + " tint " + Integer.toHexString(g.getTint());
	}

	@Test
	public void loadedSceneFadesAndDrawsLetterboxBarsAndStatusSetsSpawnHeight() throws Exception {
		Rig c = new Rig("", 0, 40, 0, 0).config(1, 2, 0, 0, 0, new short[0]);
		c.content.write("p3/sep2", o -> o.writeInt(1 << 16));
		c.content.raw("p3/b10_0.s10", new byte[] { 0, 1, 0, 0, 1, 0, 0 });
		Scene scene = c.start().newGame();
		assertTrue(scene instanceof FadeEffect);

		assertEquals("bars close to half the 320 view", "2 [fill 0,0,480,160 ff000000, fill 0,160,480,160 ff000000] tint ffffffff",
				run(scene, 3, 60, 10));
		assertEquals("bars open from where they are, cut by the step count",
				"1 [fill 0,0,480,40 ff000000, fill 0,280,480,40 ff000000] tint ffffffff", run(scene, 4, 60, 2));
		// Mode 5 fills the whole 480x320 view with opaque black.
		assertEquals("1 [fill 0,0,480,320 ff000000] tint ffffffff", run(scene, 5, 200, 10));
		// Mode 6 at step 100 with one step ends at once and leaves a translucent black fill with
		// alpha 9b.
		assertEquals("0 [fill 0,0,480,320 9b000000] tint ffffffff", run(scene, 6, 100, 1));
		assertEquals("lightened to 0: back to mode 0", "1 [] tint ffffffff", run(scene, 6, 200, 10));
		assertEquals("2 [] tint ffffffff", run(scene, 1, 100, 3));
		scene.configure((byte) 1, (short) 100, (short) 3);
		scene.reset();
		Recorder g = new Recorder();
		scene.draw(g);
		assertEquals("a scheduled fade starts black", 0xFF000000, g.getTint());

		GameScene game = c.engine.getSceneAddin();
		game.loadAnimation((short) 0);
		Actor actor = game.createActor((short) 5, (short) 0);
		StatusEffect status = new StatusEffect();
		status.configure(true, (short) 150, (byte) 2, (byte) 3, (short) 9);
		status.applyTo(actor, true);
		assertEquals("skipped: no animation", 0, actor.computeTarget());
		actor.setAnimation(game.getAnimationLibrary().getAnimations()[0], null, 0);
		scene.addActor(actor);
		status.applyTo(actor, true);
		// With stat 31 at 0, the configured rate of 9 is used.
		assertEquals("rate when stat 31 is 0", 9, actor.computeTarget());
		actor.stats[31] = 40;
		status.applyTo(actor, true);
		assertEquals("capped by the 16 px tile", 16, actor.computeTarget());
		actor.stats[31] = 5;
		actor.setFlag(1, true);
		status.applyTo(actor, true);
		assertEquals("skipped: flag 2", 16, actor.computeTarget());
		actor.setFlag(1, false);
		status.configure(false, (short) 100, (byte) 0, (byte) 0, (short) 1);
		status.applyTo(actor, true);
		assertEquals("skipped: inactive", 16, actor.computeTarget());
		status.configure(true, (short) 100, (byte) 0, (byte) 0, (short) 1);
		status.applyTo(actor, false);
		// A nonzero stat 31 of 5 replaces the configured rate once the guards pass.
		assertEquals(5, actor.computeTarget());
	}
}
