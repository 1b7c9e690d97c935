/*
 * Checks that starting the engine reads the game config that Rig.config writes: hero count, map
 * and start scene, player and hero index, unlocked ids, and each scene's actor ids, levels and
 * refs. It also checks per-scene custom config text, and that the actor exclusion list lasts only
 * until the next scene start. The second test covers absent or unusual data: no unlocked ids,
 * UTF-8 split across the read boundary, and a missing file.
 */
package scene;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.scene.GameScene;
import app.scene.Scene;
import engine.Rig;

@RunWith(RobolectricTestRunner.class)
public class GameConfigTest {
	@Test
	public void startReadsGameConfigAndSceneConfigsAndTheExclusionListLastsOneSceneStart() throws Exception {
		// Each scene row is an actor id, a level and that actor's refs. So { 10, 1, 20, 21 } is id
		// 10, level 1, refs 20 and 21, and { 11, -2 } is id 11, level -2, no refs.
		Rig c = new Rig("", 0, 40, 0, 0).config(3, 7, 2, 1, 2, new short[] { 4, 5 },
				new short[][] { { 10, 1, 20, 21 }, { 11, -2 } }, new short[][] { { 12, 3, 30 } });
		c.content.raw("p6/b5_7.s5", "a=1\nb=x\n".getBytes(StandardCharsets.UTF_8));
		GameScene game = c.start().engine.getSceneAddin();

		assertEquals(3, Scene.getHeroes().length);
		assertEquals(1, game.getPlayerIndex());
		assertEquals(2, game.getHeroIndex());
		assertArrayEquals(new short[] { 4, 5 }, game.getUnlockedIds());
		assertArrayEquals(new short[] { 10, 11 }, game.getActorIds(0));
		assertArrayEquals(new byte[] { 1, -2 }, game.getActorLevels(0));
		assertArrayEquals(new short[] { 20, 21 }, game.getActorRefs(0)[0]);
		assertEquals(0, game.getActorRefs(0)[1].length);
		assertArrayEquals(new short[] { 30 }, game.getActorRefs(1)[0]);
		// applyLevelSettings pushes map 7 and level 2 into the engine singleton.
		game.applyLevelSettings();
		assertEquals(7, app.actor.GameEngine.getInstance().getMapId());
		assertEquals(2, app.actor.GameEngine.getInstance().getLevelId());
		// Scene 7's custom config comes back as the raw text, or parsed as properties.
		assertEquals("a=1\nb=x\n", game.loadSceneCustomConfig(7));
		assertEquals("x", game.loadSceneCustomConfigProperties(7).getProperty("b"));

		game.setDonotLoadActorIDs((short) 11, (short) 12);
		// 12 is in the exclusion list set above and 10 is not.
		assertFalse(game.isActorAllowed((short) 12));
		assertTrue(game.isActorAllowed((short) 10));
		assertNotNull("the new game enters the config's start scene 7", c.newGame());
		assertEquals(7, game.getCurSceneId());
		// Entering the scene cleared the list, so 12 is allowed again.
		assertTrue(game.isActorAllowed((short) 12));
	}

	@Test
	public void missingOrOddConfigsLeaveDefaults() throws Exception {
		Rig c = new Rig("", 0, 40, 0, 0).config(0, 1, 0, 0, 0, new short[0]);
		// 8191 one-byte characters put the two-byte é across the 8192-byte boundary, with a
		// three-byte character after it. A decoder that splits at the boundary would corrupt both.
		char[] text = new char[8191];
		Arrays.fill(text, 'a');
		String wide = new String(text) + "\u00e9\u4e2d";
		c.content.raw("p6/b5_3.s5", wide.getBytes(StandardCharsets.UTF_8));
		GameScene game = c.start().engine.getSceneAddin();

		assertNull("no unlocked ids read", game.getUnlockedIds());
		assertEquals("a multi-byte character across the 8 KB read boundary", wide, game.loadSceneCustomConfig(3));
		// Scene 4 has no file: the text is null and the properties are empty.
		assertNull(game.loadSceneCustomConfig(4));
		assertTrue(game.loadSceneCustomConfigProperties(4).isEmpty());
		assertTrue("a null list allows all", game.isActorAllowed((short) 0));
	}
}
