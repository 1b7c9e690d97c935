/*
 * Robolectric tests of animation pack loading, playback and frame geometry. Tests that need the
 * engine write their content files with the Packs helpers into the app's files directory, start
 * the Application activity through start, and then check the UI addin's animation library, pack
 * registration and release. The other tests read frames straight from memory to check the player's
 * advance codes and counters and the mirrored frame rectangles.
 */
package animation;

import static animation.AnimationPlayer.*;
import static animation.Packs.*;
import static org.junit.Assert.*;

import com.engine.platform.host.Application;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ui.UiAddin;
import game.data.GameContent;
import start.Content;

@RunWith(RobolectricTestRunner.class)
public class AnimationPackTest {
	private final Content content = new Content(RuntimeEnvironment.getApplication().getFilesDir());

	private UiAddin start(int anims) throws Exception {
		// Writes the base tables, a 480 by 320 config, an index and the products, then the UI
		// library listing anims animations, one sheet and one sound, all before the activity is
		// set up.
		content.tables().config(480, 320).index(128).products();
		library(content, UI + Content.separator(2), anims, 1, 1);
		Application app = Robolectric.buildActivity(Application.class).setup().get();
		sheet(content, UI, 0);
		return app.getEngine().getUIAddin();
	}

	@Test
	public void uiAddinLoadsPlaysAndDrawsAPack() throws Exception {
		// Pack 0 holds one track of two frames. The first has rect B and a duration of 1 with
		// sound 0; the second has a duration of 0, no sound and one part at offset 2,3.
		content.write(pack(UI, 0), o -> {
			head(o, 0, 1);
			o.writeShort(2);
			frame(o, new int[] { 10, 0, 20, 30 }, new int[0], 1, 0);
			frame(o, new int[0], new int[0], 0, -1, 2, 3);
		});
		UiAddin ui = start(1);
		assertTrue(ui.loadAnimation((short) 0));
		AnimationState lib = ui.getAnimationLibrary();
		AnimationData track = lib.getAnimations()[0].getTrack(0);
		List<Integer> keys = new ArrayList<>();
		FrameListener listener = new FrameListener() {
			public void onKeyframe(AnimationFrame f, boolean skip) {
				keys.add((int) f.getLayer());
			}

			public int computeOffset(AnimationFrame f) {
				return 0;
			}
		};
		AnimationPlayer player = new AnimationPlayer(lib);
		int[] codes = new int[3];
		// Each advance returns one code, and the three calls walk the two-frame track to its end.
		for (int i = 0; i < 3; i++) codes[i] = player.advance(track, listener);
		assertArrayEquals(new int[] { SEQ_IDLE, SEQ_ADVANCE_FRAME, SEQ_FINISHED }, codes);
		assertTrue(player.isFinished());
		// The first frame's sound index 0 refers to the library's only sound, which the advances
		// started.
		assertTrue(lib.getSounds()[0].isPlaying());
		GameContent.Recorder g = new GameContent.Recorder();
		// The one part at offset 2,3 draws the sheet's 4 by 4 frame at 100 + 2 and 50 + 3, the
		// first call the recorder logs.
		player.drawBones(g, track, 100, 50, false, 1f, 1f, (byte) -1);
		assertEquals("region 102,53,4,4", g.calls.get(0));
		// Advancing a finished player returns it to idle and clears counter 0.
		assertEquals(SEQ_IDLE, player.advance(track, listener));
		assertEquals(0, player.getCounters()[0]);
		assertEquals(List.of(5, 5, 5), keys);
	}

	/**
	 * Reads a frame list from the given writer directly through readFrames, without a pack file or
	 * an engine.
	 */
	private static AnimationData track(Content.Writer frames) throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		frames.write(new DataOutputStream(b));
		return new AnimationData(null).readFrames(new DataInputStream(new ByteArrayInputStream(b.toByteArray())), null);
	}

	@Test
	public void rectsAndBoxMirrorAboutTheOriginAndDoNotAccumulate() throws Exception {
		AnimationFrame f = track(o -> {
			o.writeShort(1);
			// One frame with rect B at 10,0 of size 20 by 30 and a box at 4,5 of size 6 by 7;
			// frame adds flag byte 7 after the box.
			frame(o, new int[] { 10, 0, 20, 30 }, new int[] { 4, 5, 6, 7 }, 0, -1);
		}).getFrames()[0];
		// Two passes check that repeated calls give the same values, with no offsets added twice.
		for (int i = 0; i < 2; i++) {
			geom.Rect r = f.obtainRect(100, 50, (short) 3);
			// With argument 3 the rect mirrors about x 100, so 100 - 10 - 20 gives 70 while y
			// stays 50; the box gives 100 - 4 - 6 = 90 and 50 + 5 = 55.
			assertArrayEquals(new int[] { 70, 50, 20, 30 }, new int[] { r.x, r.y, r.width, r.height });
			ChannelHeader box = f.obtainBox(100, 50, (short) 3);
			assertArrayEquals(new int[] { 90, 55, 6, 7, 7 }, new int[] { box.x, box.y, box.width, box.height, box.getFlags() });
		}
		// With 0 there is no mirroring: 100 + 10 gives 110.
		geom.Rect r = f.obtainRect(100, 50, (short) 0);
		assertEquals(110, r.x);
		// The expected values match the rect that every frame writes first, 1,2 with size 3 by 4,
		// mirrored about 0: 0 - 1 - 3 = -4.
		r = f.offsetRectA((short) 0, (short) 0, (short) 3);
		assertArrayEquals(new int[] { -4, 2, 3, 4 }, new int[] { r.x, r.y, r.width, r.height });
	}

	@Test
	public void maskedTracksAreSkippedInTheStream() throws Exception {
		// Pack 1 has two tracks: the first has one frame of duration 9 with sound 0, the second
		// has two frames with durations 1 and 2.
		content.write(pack(UI, 1), o -> {
			head(o, 0, 2);
			o.writeShort(1);
			frame(o, new int[0], new int[0], 9, 0);
			o.writeShort(2);
			frame(o, new int[0], new int[0], 1, -1);
			frame(o, new int[0], new int[0], 2, -1);
		});
		start(2);
		// The mask false, true loads only track 1, so the pack is incomplete and track 0 is null;
		// track 0's bytes, sound block included, are skipped to reach track 1.
		Animation a = Animation.loadFiltered(UI, pack(UI, 1), new boolean[] { false, true }, null);
		assertFalse(a.isComplete());
		assertNull(a.getTrack(0));
		assertEquals(5, a.getTrack(1).getFrameLength());
	}

	@Test
	public void playerCountsTicksWithListenerOffsetsSkipsAndWraps() throws Exception {
		AnimationData one = track(o -> {
			o.writeShort(1);
			frame(o, new int[0], new int[0], 3, -1);
		});
		AnimationData two = track(o -> {
			o.writeShort(2);
			frame(o, new int[0], new int[0], 0, -1);
			frame(o, new int[0], new int[0], 0, -1);
		});
		// A player with no library fails at once.
		assertEquals(SEQ_FAILED, new AnimationPlayer(null).advance(one, null));
		AnimationPlayer p = new AnimationPlayer(new AnimationState("none"));
		FrameListener shorter = new FrameListener() {
			public void onKeyframe(AnimationFrame f, boolean skip) {
			}

			public int computeOffset(AnimationFrame f) {
				return -10;
			}
		};
		// With two zero-duration frames and an offset of -10, a single advance reaches the end of
		// the track.
		assertEquals(SEQ_ADVANCE_FRAME, p.advance(two, shorter));
		assertTrue(p.isAtEnd());
		assertEquals(RESULT_SKIPPED, p.advanceFrame(two, null, true));
		assertEquals(1, p.getCounters()[0]);
		// The same player then runs track one, whose duration of 3 with the -10 offset finishes in
		// one call and clears counter 0.
		assertEquals(SEQ_FINISHED, p.advance(one, shorter));
		assertEquals(0, p.getCounters()[0]);
		assertEquals(SEQ_IDLE, p.advance(one, null));
		p.reset();
		assertEquals(-1, p.getLastIndex());
		assertEquals(0, p.getCounters()[1]);
	}

	@Test
	public void exclusiveRegistrationReleasesOtherPacksAndTheirSheets() throws Exception {
		content.write(pack(UI, 0), o -> {
			head(o, 0, 1);
			o.writeShort(1);
			// This frame has one part on sheet 0, so registering pack 0 also loads a sprite; pack
			// 1's frame has no parts.
			frame(o, new int[0], new int[0], 0, -1, 0, 0);
		});
		content.write(pack(UI, 1), o -> {
			head(o, 0, 1);
			o.writeShort(1);
			frame(o, new int[0], new int[0], 0, -1);
		});
		start(2);
		// The cast holds only while the animation set is the engine's addin at index 1.
		AnimationSet set = (AnimationSet) engine.Game.getEngine().getAddinAt(1);
		AnimationState state = set.createState(UI + Content.separator(2));
		// Non-exclusive registration of pack 0 loads its animation and the sheet its part uses.
		state.registerIds(UI, List.of((short) 0), false);
		assertNotNull(state.getSprites()[0]);
		// Exclusive registration of pack 1 turns slot 0 of both the animation and sprite arrays
		// null.
		state.registerIds(UI, List.of((short) 1), true);
		assertNull(state.getAnimations()[0]);
		assertNull(state.getSprites()[0]);
		assertNotNull(state.getAnimations()[1]);
		// No pack 2 was written, so loading it fails.
		assertFalse(state.loadAnimation(UI, (short) 2));
		// Disposing the set also releases the animations held by states it created.
		set.dispose();
		assertNull(state.getAnimations()[1]);
	}
}
