/*
 * Loads a Spine skeleton that an animation pack refers to, through the UI addin's animation
 * library, then checks posing, playback and drawing. start writes the tables, a one-animation
 * library and a pack whose frame names skeleton "A" and "S" with two floats, then writes the Spine
 * files under DIR and loads animation 0. The second test checks that two actors of the same names
 * share skeleton data, and that disposing one leaves the other valid. It also checks that a
 * skeleton present only in the assets directory loads, and that an actor built after an activity
 * restart still draws.
 */
package effect;

import static animation.Packs.*;
import static org.junit.Assert.*;

import com.engine.platform.host.Application;
import com.esotericsoftware.spine.Skeleton;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import animation.Animation;
import animation.AnimationPlayer;
import animation.AnimationState;
import engine.RenderContext;
import start.Content;

@RunWith(RobolectricTestRunner.class)
public class SkeletonTest {
	private final Content content = new Content(RuntimeEnvironment.getApplication().getFilesDir());
	private static final String DIR = UI + Content.prefix(15);
	private ActivityController<Application> controller;

	private AnimationState start(boolean skelInData) throws Exception {
		// The same table, config and index chain that the UI fixtures use, at a 480x320 virtual
		// size.
		content.tables().config(480, 320).index(128).raw("zUBnicKt3sY.I6k", "s61=unit\n".getBytes());
		library(content, UI + Content.separator(2), 1, 1, 1);
		// Pack 0 holds a single empty frame, followed by the skeleton names and two floats that
		// the actor reads.
		content.write(pack(UI, 0), o -> {
			head(o, 1, 1);
			o.writeShort(1);
			frame(o, new int[0], new int[0], 0, -1);
			o.writeUTF("A");
			o.writeUTF("S");
			o.writeFloat(2f);
			o.writeFloat(0.5f);
		});
		controller = Robolectric.buildActivity(Application.class).setup();
		// The Spine files are written after the activity starts, before loadAnimation reads them.
		spine(content, DIR, "A", "S", skelInData);
		assertTrue(controller.get().getEngine().getUIAddin().loadAnimation((short) 0));
		return controller.get().getEngine().getUIAddin().getAnimationLibrary();
	}

	@Test
	public void packSkeletonLoadsPosesAnimatesAndDraws() throws Exception {
		AnimationState lib = start(true);
		Animation anim = lib.getAnimations()[0];
		SkeletonActor actor = anim.getMetadata();
		assertTrue(actor.isValid());
		AnimationPlayer player = new AnimationPlayer(lib);
		player.updateLayer(anim, 0, null, false);
		player.setAnimation(0, false);
		player.setAnimation(1, true); // before any track, and past the one animation: only the index is kept
		player.setAnimation(0, false);
		// After an index within range and an update, the player reports itself active.
		player.updateLayer(anim, 0, null, false);
		assertTrue(player.isActive(false));
		player.setAnimation(1, true);
		RenderContext ctx = new RenderContext();
		ctx.setSize(480, 320);
		ctx.beginFrame();
		// Rendering the layer at 40,20 sends exactly one render call to the batch.
		player.renderLayer(ctx.getGraphics(), anim, 0, 40, 20, false, 1f, 1f, 0f, (byte) -1);
		ctx.endFrame();
		assertEquals(1, ctx.getBatch().renderCalls);

		SkeletonController pose = new SkeletonController(actor);
		// Poses animation 0 at time 0.5 without looping.
		actor.setAnimation(pose, 0, 0.5f, false);
		ctx.beginFrame();
		// The asserted results match this call: x stays 40, y is 320 - 20 = 300, the root scale is
		// 1.5 × 2 = 3 using the pack's first float, and flip is on.
		actor.draw(ctx.getGraphics(), pose, 40, 20, true, 1.5f, 1f, 0f, (byte) 0x80);
		ctx.endFrame();
		Skeleton s = pose.getSkeleton();
		assertEquals(45f, s.findBone("arm").getRotation(), 0.01f);
		assertEquals(40f, s.getX(), 0f);
		assertEquals(300f, s.getY(), 0f);
		assertEquals(3f, s.getRootBone().getScaleX(), 0f);
		assertTrue(s.getFlipX());
		assertEquals(1f, s.getColor().a, 0f);
	}

	/**
	 * Depth-first, so each directory is empty before it is deleted.
	 */
	private static void delete(File f) {
		File[] kids = f.listFiles();
		if (kids != null) for (File k : kids) delete(k);
		f.delete();
	}

	private static void draw(SkeletonActor actor) {
		RenderContext ctx = new RenderContext();
		ctx.beginFrame();
		actor.draw(ctx.getGraphics(), new SkeletonController(actor), 0, 0, false, 1f, 1f, 0f, (byte) -1);
		ctx.endFrame();
		// Each draw runs in its own frame, so one render call means the skeleton reached the
		// batch.
		assertEquals(1, ctx.getBatch().renderCalls);
	}

	@Test
	public void sharedDataFallsBackToAssetsAndOutlivesARestart() throws Exception {
		SkeletonActor first = start(true).getAnimations()[0].getMetadata();
		SkeletonActor second = new SkeletonActor(UI, "A", "S", 1f, 1f);
		// Two actors with the same names share one SkeletonData instance.
		assertSame(first.getSkeletonData(), second.getSkeletonData());
		// Disposing one sharer must leave the data usable by the other.
		second.dispose();
		assertTrue(first.isValid());
		// The assets directory is a relative path; the finally block removes it so no other test
		// finds skeleton "B" there.
		File assets = new File(Content.prefix(0));
		try {
			// "B" is written only under assets, so it gets data of its own, separate from "A".
			spine(new Content(assets), DIR, "B", "S", false);
			SkeletonActor bundled = new SkeletonActor(UI, "B", "S", 1f, 1f);
			assertTrue(bundled.isValid());
			assertNotSame(first.getSkeletonData(), bundled.getSkeletonData());
		} finally {
			delete(assets);
		}
		// After a full stop and a new activity, a new actor for "A" must still load and draw.
		controller.pause().stop().destroy();
		controller = Robolectric.buildActivity(Application.class).setup();
		draw(new SkeletonActor(UI, "A", "S", 1f, 1f));
	}
}
