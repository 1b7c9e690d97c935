/*
 * Builds a tiny content set (one animation library, one sprite sheet, an animation pack and a 4x3
 * level map), starts the app under Robolectric and drives a single actor through the engine. The
 * first test checks a jump path, the actor's binding lists, how keyframe layers become scene frame
 * calls and scanline-effect buffer moves, drawing with flip and clip, and dispose. The second test
 * checks that the same keyframes reach the scene and the effect through ordinary engine frames in
 * a fresh game. Content is always written before the engine is started.
 */
package entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import actor.ProxyActor;
import actor.ShapeActor;
import actor.SpriteActor;
import animation.Animation;
import animation.AnimationPlayer;
import animation.AnimationState;
import app.actor.Actor;
import app.effects.ScanlineEffect;
import app.scene.GameScene;
import app.scene.Scene;
import engine.GameEngine;
import engine.Rig;
import game.data.GameContent;

@RunWith(RobolectricTestRunner.class)
public class ActorMovementTest {
	/**
	 * Scene that only logs registerFrame and flush as strings, so the test can assert which
	 * keyframe layers reached the scene and in what order.
	 */
	static class RecordingScene extends Scene {
		final List<String> calls = new ArrayList<>();

		RecordingScene(GameScene game) {
			super(game, game.getSceneManager());
		}

		@Override
		public void registerFrame(byte mode, byte stepSize, byte steps, byte flag) {
			// The four bytes are concatenated with no separator, so mode 9, step size 3, steps 2
			// and flag 4 are logged as "frame 9324".
			calls.add("frame " + mode + stepSize + steps + flag);
		}

		@Override
		public void flush() {
			calls.add("flush");
		}
	}

	@Test
	public void actorJumpsBindsAndTurnsFrameLayersIntoSceneAndEffectCalls() throws Exception {
		// One animation, one sheet and no sounds; sheet 0 holds a single 8x4 frame at the origin
		// and one image.
		GameContent c = new GameContent().library(1, 1, 0).sheet("p6/p10/b1_0.s1", 0, 1, new int[] { 0, 0, 8, 4 });
		// Eleven tracks: tracks 0 to 9 each hold one layered frame with layer index l, no sheet,
		// offset (5,7), strength 15 and blend 9, and track 10 holds a plain frame drawing sheet 0
		// at 8x4.
		int[][] layers = new int[11][];
		layers[10] = new int[] { -1, 0, 8, 4, 0, 0, 0, 0 };
		for (int l = 0; l < 10; l++)
			layers[l] = new int[] { l, -1, 0, 0, 5, 7, 15, 9 };
		// Level 1 with no map animation (animSheet -1), so it also has no objects.
		c.pack(0, layers).map(1, 1, new int[] { -1, 0, 0 }, new int[12], new int[] { 1, 3, 127, 2, 4, 1, 1, 1, 1, 1, 1, 3 }, -1);
		GameEngine engine = GameContent.start().get().getEngine();
		GameScene game = engine.getSceneAddin();
		RecordingScene scene = new RecordingScene(game);
		scene.setMap(game.getRenderer().load(1, true));
		Actor actor = game.createActor((short) 3, (short) 1);
		scene.addActor(actor);

		// Starts a jump from y 30; the expected trace below shows y rising by 4, 3, 2, 1, 0 to 20,
		// holding, then falling by 1, 2, 3, 4 back to 30 while the state steps 1 to 6 and settles
		// on 3.
		actor.setPosition((short) 56, (short) 30);
		actor.startMove(5);
		StringBuilder path = new StringBuilder();
		for (int i = 0; i < 14; i++) {
			actor.update(1f, (byte) 1, (byte) 0, (short) 6, false);
			path.append(actor.getState()).append(':').append(actor.getY()).append(' ');
		}
		assertEquals("1:26 1:23 1:21 1:20 1:20 2:20 3:20 4:21 4:23 4:26 4:30 5:30 6:30 3:31 ", path.toString());

		Actor proxy = new ProxyActor(null, null, null, null), sprite = new SpriteActor(null, null, null, null);
		// The same proxy is accepted once and rejected the second time; the capped add with cap 1
		// is then refused.
		assertTrue(actor.addBindingObject(proxy));
		assertFalse(actor.addBindingObject(proxy));
		assertFalse(actor.addBindingCapped(sprite, 1));
		assertTrue(actor.addQueued(sprite) && actor.addAttached(sprite));
		// Binding list 2 holds only the sprite, and typeOf maps proxy, sprite and shape actors to
		// 0, 1 and 2 and a plain actor to -1.
		assertEquals(Arrays.asList(sprite), actor.getBindings((byte) 2));
		assertEquals("0 1 2 -1", BindingHolder.typeOf(proxy) + " " + BindingHolder.typeOf(sprite) + " "
				+ BindingHolder.typeOf(new ShapeActor(null, null, null, null)) + " " + BindingHolder.typeOf(actor));

		AnimationState library = engine.getGameDataAddin().getAnimationLibrary();
		assertTrue(library.loadAnimation("p6/p10/", (short) 0));
		Animation anim = library.getAnimations()[0];
		ScanlineEffect effect = engine.getRenderAddin().getEffect();
		// Relative position is read once, before any frame is handled, so the expected buffer
		// positions are the frame offsets added to it.
		int x = actor.getRelativeX(), y = actor.getRelativeY();
		actor.handleFrame(scene, anim.getTrack(6).getFrames()[0]);
		assertTrue(effect.sceneBuffer.isVisible());
		assertEquals(x + 5 + "," + (y + 7), effect.sceneBuffer.getX() + "," + effect.sceneBuffer.getY());
		// Facing left mirrors the x offset, so the overlay buffer lands at x - 5 rather than x +
		// 5.
		actor.setDirection(Actor.DIR_LEFT, true);
		actor.handleFrame(scene, anim.getTrack(8).getFrames()[0]);
		assertEquals(x - 5 + "," + (y + 7), effect.overlayBuffer.getX() + "," + effect.overlayBuffer.getY());
		actor.handleFrame(scene, anim.getTrack(7).getFrames()[0]);
		assertFalse(effect.sceneBuffer.isVisible());
		assertTrue(effect.overlayBuffer.isVisible());
		// After these layers the overlay is hidden, and of all the frames handled the scene
		// received exactly one registerFrame followed by two flush calls.
		for (int l : new int[] { 0, 2, 3, 5, 1 })
			actor.handleFrame(scene, anim.getTrack(l).getFrames()[0]);
		assertFalse(effect.overlayBuffer.isVisible());
		assertEquals(Arrays.asList("frame 9324", "flush", "flush"), scene.calls);

		library.loadMedia("p6/p10/", false);
		AnimationPlayer player = new AnimationPlayer(library);
		// Binds track data to a player; a single update must leave the player at last index 0.
		actor.setAnimation(anim, player, 10);
		actor.update();
		assertEquals("update advances the player", 0, player.getLastIndex());
		// With a 32 px screen and the camera at (60,40) the scroll is (32,16), so drawn positions
		// are actor position minus that scroll.
		scene.getMap().setScreenSize(32, 32, 0, 0);
		scene.getMap().updateCamera(60, 40);
		GameContent.Recorder g = new GameContent.Recorder();
		scene.draw(g);
		actor.setDirection(Actor.DIR_RIGHT, true);
		scene.draw(g);
		// the frame's stored width and height (8x4) are the actor's rect
		assertEquals("8,4", actor.getRect().width + "," + actor.getRect().height);
		// The flipped draw is expected 8 px further left (x - 40 against x - 32), which is the 8
		// px rect width; both carry " clip 0,32" because the 32 px clip is narrower than the 480
		// px virtual width.
		String at = (actor.getY() - 16) + ",8,4";
		assertEquals("at position - scroll (32,16), drawn within the map's 32 px screen", Arrays.asList("region "
				+ (actor.getX() - 40) + "," + at + " flip clip 0,32", "region " + (actor.getX() - 32) + "," + at + " clip 0,32"), g.calls);

		// After dispose, binding list 0 is null rather than empty.
		actor.dispose();
		assertNull(actor.getBindings((byte) 0));
	}

	@Test
	public void anActorsKeyframesReachItsSceneAndTheScanlineEffectFromTheStart() throws Exception {
		Rig rig = new Rig("hs_main.showGameEngineForm();\n", 0, 0).config(1, 1, 0, 0, 0, new short[0]);
		// One track of three frames with layers 3, 6 and 8; 3 and 6 use offset (5,7), 8 uses
		// (6,8), all with blend 5.
		new GameContent().library(1, 1, 0).sheet("p6/p10/b1_0.s1", 0, 1, new int[] { 0, 0, 8, 4 })
				.pack(0, new int[] { 3, -1, 0, 0, 5, 7, 15, 5, 6, -1, 0, 0, 5, 7, 15, 5, 8, -1, 0, 0, 6, 8, 15, 5 });
		Scene scene = rig.start().newGame();
		GameEngine engine = rig.engine;
		AnimationState library = engine.getGameDataAddin().getAnimationLibrary();
		assertTrue(library.loadAnimation("p6/p10/", (short) 0));
		library.loadMedia("p6/p10/", false);
		Actor actor = engine.getSceneAddin().createActor((short) 3, (short) 1);
		actor.setAnimation(library.getAnimations()[0], new AnimationPlayer(library), 0);
		scene.addActor(actor);
		// Four engine frames run the animation without any direct handleFrame call.
		rig.frames(4);
		ScanlineEffect effect = engine.getRenderAddin().getEffect();
		int x = actor.getRelativeX(), y = actor.getRelativeY();
		// Read by reflection because the scene keeps these values in private fields.
		assertEquals("code 3: the frame's mode, step size and steps", "5 3 2", ReflectionHelpers.getField(scene, "mode") + " "
				+ ReflectionHelpers.getField(scene, "stepSize") + " " + ReflectionHelpers.getField(scene, "steps"));
		// Layer 6 moves the scene buffer by (5,7) and layer 8 moves the overlay buffer by (6,8)
		// from the actor's relative position.
		assertEquals("codes 6 and 8", (x + 5) + "," + (y + 7) + " " + (x + 6) + "," + (y + 8), effect.sceneBuffer.getX() + ","
				+ effect.sceneBuffer.getY() + " " + effect.overlayBuffer.getX() + "," + effect.overlayBuffer.getY());
	}
}
