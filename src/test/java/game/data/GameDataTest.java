/*
 * Writes a binary game-data file through GameContent, starts the host activity under Robolectric
 * and checks what GameDataLoader reads back. The checks cover header fields, table records, which
 * animations get loaded, variable reset, sound caching, enemy lookup and drawing by data entries.
 * header writes the prefix every file shares, and each test appends per-table records after it.
 * Fields carry no tags, so the write order must match the loader's read order exactly. Every test
 * destroys its controller, and two of them check that this clears the engine even when content is
 * absent or cut short.
 */
package game.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.engine.platform.host.Application;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import actor.PlayerActor;
import animation.AnimationPlayer;
import animation.AnimationState;
import game.engine.Sound;

@RunWith(RobolectricTestRunner.class)
public class GameDataTest {
	/**
	 * Writes the shared header: the byte prefix, a seed, the primary animation and a one-item
	 * property list, a reward list counted by a byte, then the camera offset. These come back as
	 * getRandomSeed 12345, getRewardIds {100, 200} and getCameraOffset 40.
	 */
	private static void header(java.io.DataOutputStream o) throws java.io.IOException {
		o.write(new byte[] { 8, 6, 1, 2, 3 });
		o.writeInt(12345);
		o.writeShort(0); // BaseData: primary animation 0, one property
		o.writeShort(1);
		o.writeInt(7);
		o.writeByte(2); // rewards
		o.writeInt(100);
		o.writeInt(200);
		o.writeShort(40);
	}

	@Test
	public void engineLoadsGameDataTablesAndTheirAnimations() throws Exception {
		GameContent c = new GameContent().texts("t0", "monster").library(4, 1, 0)
				.sheet("p6/p10/b1_0.s1", 0, 1, new int[] { 0, 0, 8, 4 });
		// Four identical animation packs, ids 0 to 3, so the test can show that only the ones a
		// table references get loaded.
		for (int id = 0; id < 4; id++)
			c.pack(id, new int[] { -1, 0, 40, 10, 0, 0, 0, 0 }, new int[] { -1, 0, 40, 10, 0, 0, 0, 0 });
		// Each table starts with a short record count. Tables 2, 3, 6 to 9, 11, 14 and 15 are
		// written with a count of 0 so the loader still walks every slot in order.
		c.gameData(o -> {
			header(o);
			o.writeShort(1); o.writeByte(1); o.writeShort(5); // 0 TypedEntry
			o.writeShort(2); o.writeByte(2); o.writeInt(10); o.writeByte(0); o.writeInt(20); // 1 VariableData
			o.writeShort(0); o.writeShort(0); // 2, 3
			o.writeShort(1); o.writeInt(1); o.writeShort(1); o.writeShort(0); // 4 ItemData -> anim 1
			o.writeShort(1); o.writeInt(2); o.writeShort(1); o.writeShort(0); // 5 EquipmentData
			o.writeShort(0); o.writeShort(0); o.writeShort(0); o.writeShort(0); // 6..9
			o.writeShort(1); // 10 EnemyData: level 9, one skill, skipped byte+int, text 1, entry 1
			o.writeByte(9); o.writeByte(1); o.writeShort(3); o.writeByte(0); o.writeInt(0); o.writeInt(1);
			o.writeShort(2); o.writeByte(0); o.writeByte(0); o.writeShort(1); o.writeShort(77);
			o.writeShort(0); // 11
			o.writeShort(1); o.writeUTF("hit"); // 12 TextRef
			// The two records of table 13 become getDataEntries()[0] and [1]. The first is a gauge
			// entry (kind byte 1) with two colours, width 80 and height 6; the second is an
			// animation entry (kind byte 2) on animation 2.
			o.writeShort(2); // 13: a gauge entry, and an animation entry on anim 2
			o.writeByte(1); o.writeShort(10); o.writeShort(0); o.writeShort(0);
			o.writeInt(0xFF00FF00); o.writeInt(0xFFFF0000); o.writeShort(80); o.writeShort(6);
			o.writeByte(2); o.writeShort(0); o.writeShort(0); o.writeShort(3);
			o.writeShort(1); o.writeShort(2); o.writeShort(0); o.writeShort(1); o.writeShort(1); o.writeShort(1);
			o.writeShort(0); o.writeShort(0); // 14, 15
		});
		// The content must be fully written before start, because the host reads it while the
		// activity is being set up.
		ActivityController<Application> controller = GameContent.start();
		GameDataLoader data = controller.get().getEngine().getGameDataAddin();

		assertEquals(800, data.getScreenWidth());
		assertEquals(3, data.getMapType());
		assertEquals(12345, data.getRandomSeed());
		assertArrayEquals(new int[] { 100, 200 }, data.getRewardIds());
		assertEquals(40, data.getCameraOffset());
		assertEquals(5, data.getTask(0).getValue());
		assertEquals(1, data.getSkillData(0).getResourceIndex());
		AnimationState library = data.getAnimationLibrary();
		assertEquals("0,1,2 loaded, 3 not referenced", "[true, true, true, false]",
				Arrays.toString(Arrays.stream(library.getAnimations()).map(a -> a != null).toArray()));
		assertNotNull(library.getSprites()[0]);

		// resetSystemVariables discards the 99 set at runtime and restores 10, the first value of
		// the VariableData record.
		data.getSystemVariate(0).setValue(99);
		data.resetSystemVariables();
		assertEquals(10, data.getSystemVariate(0).getValue());

		// The same Sound comes back for repeated loads of id 0 until releasePlayer drops it, after
		// which a new one is made.
		Sound hit = data.loadPlayer(0, 0);
		assertSame(hit, data.loadPlayer(0, 1));
		data.releasePlayer(0);
		assertNotSame(hit, data.loadPlayer(0, 1));

		// Level 9 and text index 1 come from table 10, and index 1 resolves to "monster" from the
		// texts given to GameContent; the scene is entry 1 of table 13.
		EnemyData enemy = data.getEnemyData(0);
		assertEquals(9, enemy.getLevel());
		assertEquals("monster", enemy.getDescription());
		DataEntry hud = enemy.getScene();
		assertSame(data.getDataEntries()[1], hud);

		GameContent.Recorder g = new GameContent.Recorder();
		PlayerActor actor = new PlayerActor(new short[32], new int[4], new int[4], new int[4]);
		actor.setPosition((short) 100, (short) 90);
		actor.gauge[0] = 50;
		actor.gauge[1] = 200;
		((DataEntry) data.getDataEntries()[0]).drawFrame(g, actor, 0, 0);
		// Only the animation entry carries a party data reference; the gauge entry returns null.
		assertNull(((DataEntry) data.getDataEntries()[0]).getPartyDataRef());
		assertNotNull(hud.getPartyDataRef());
		AnimationPlayer player = new AnimationPlayer(library);
		// All three sprite draws use animation 2's 8 by 4 sheet region at (50, 60); only
		// drawSpriteAlt records a clip.
		hud.drawSprite(g, player, 50, 60);
		hud.drawSpriteScaled(g, player, 50, 60, 30, 120);
		hud.drawSpriteAlt(g, player, 50, 60, 30, 120);
		assertEquals(Arrays.asList("fill 60,80,20,6 ff00ff00", "rect 60,80,80,6 ffff0000", "region 50,60,8,4",
				"region 50,60,8,4 clip 30,10"), g.calls);

		controller.pause().stop().destroy();
	}

	@Test
	public void engineWithoutGameDataOrSpriteHeaderStillDisposes() throws Exception {
		new GameContent();
		ActivityController<Application> controller = GameContent.start();
		GameDataLoader data = controller.get().getEngine().getGameDataAddin();
		assertEquals(0, data.getSystemVariables().length);
		controller.pause().stop().destroy();
		assertNull(controller.get().getEngine());
	}

	@Test
	public void aTruncatedGameDataFileKeepsTheTablesReadWhole() throws Exception {
		new GameContent().gameData(o -> {
			header(o);
			o.writeShort(1); o.writeByte(1); o.writeShort(5); // 0 TypedEntry
			o.writeShort(2); o.writeByte(2); o.writeInt(10); // 1 VariableData: the second is cut off
		});
		ActivityController<Application> controller = GameContent.start();
		GameDataLoader data = controller.get().getEngine().getGameDataAddin();
		assertEquals(5, data.getTask(0).getValue());
		assertEquals(0, data.getSystemVariables().length);
		controller.pause().stop().destroy();
		assertNull(controller.get().getEngine());
	}
}
