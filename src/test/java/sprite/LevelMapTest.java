/*
 * Builds level maps with GameContent, starts the engine and tests TileMap. The checks cover size,
 * sub-rects, region tiles, passability and terrain queries, and cell edits by tile and by pixel.
 * They also cover the camera following a point and auto-scrolling inside the clip area, drawing of
 * tiles and sprite objects, and when a sheet texture is reused between map loads. The last test
 * runs a whole scene to show that only objects inside the view are drawn.
 */
package sprite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.scene.Scene;
import engine.Rig;
import game.data.GameContent;
import game.data.GameContent.Recorder;
import geom.Rect;

@RunWith(RobolectricTestRunner.class)
public class LevelMapTest {
	private static final int[] ONE_TILE = { 0, 0, 0 };

	/**
	 * Writes three sheets and map 1 on top of whatever the caller has already added to c, then
	 * starts the engine and returns its scene renderer's loader. Sheet 2 has two frames, 6x6 and
	 * 7x7.
	 */
	private static ResourceLoader start(GameContent c) throws Exception {
		c.sheet("p5/b1_0.s1", 0, 2, new int[] { 0, 0, 16, 16 }).sheet("p5/b1_1.s1", 1, 1, new int[] { 0, 0, 16, 16 })
				.sheet("p5/b1_2.s1", 2, 1, new int[] { 0, 0, 6, 6 }, new int[] { 0, 0, 7, 7 })
				.map(1, 1, new int[] { 0, 0, 0, -1, 0, 0, 1, 0, 4 }, new int[] { 0, 1, 2, 0, 0, 0, 1, 0, 2, 0, 0, 0 },
						new int[] { 1, 3, 127, 2, 4, 1, 1, 1, 1, 1, 1, 3 }, 2);
		return GameContent.start().get().getEngine().getSceneAddin().getRenderer();
	}

	@Test
	public void engineLoadsLevelMapQueriesScrollsAndDrawsIt() throws Exception {
		GameContent c = new GameContent();
		c.map(2, 1, ONE_TILE, new int[12], new int[12], -1).map(3, 0, ONE_TILE, new int[12], new int[12], -1);
		ResourceLoader loader = start(c);
		TileMap m = loader.load(1, true);

		assertEquals(64, m.getWidth());
		assertEquals(32, m.getSubRects()[1].x);
		assertArrayEquals(new short[] { 2, 3 }, m.getRegionTiles()[1]);
		assertTrue(m.isPassable(0, 0, false));
		assertFalse(m.isPassable(16, 0, true));
		// Setting layer 4 at tile column 1, row 0 to 1 makes pixel 16,0 passable and gives it
		// terrain 4.
		m.setCellAtTile((byte) 4, 1, 0, (short) 1);
		assertTrue(m.isPassable(16, 0, true));
		assertEquals(4, m.getTerrainType(16, 0));
		assertEquals(2, m.getTerrainType(32, 0));
		assertEquals(2, m.classifyCell(48, 0, false, (byte) 2, true));
		assertEquals(1, m.getCellSafe((byte) 4, 16, 0));
		// With 16 px tiles, pixel 40,20 is tile 2,1, which is where the value is read back.
		m.setCellAtPixel((byte) 2, 40, 20, (short) 9);
		assertEquals(9, m.getCellByLayer((byte) 2, 2, 1));
		assertEquals(Arrays.asList(1, 11), m.indicesOf((byte) 3));
		assertTrue(m.isBlocked(0x10000) && m.isBlocked(0x8000));
		assertFalse(m.isBlocked(0x40000000));

		m.setScreenSize(32, 40, 4, 4);
		m.updateCamera(60, 40);
		assertEquals(32, TileMap.getScrollX());
		assertEquals(16, TileMap.getScrollY());
		TileMap.setScrollMode((byte) 2);
		TileMap.setScrollSpeed((short) 4);
		TileMap.setMoveInterval((short) 1);
		// Mode 2 with speed 4 and a one-frame interval moves the scroll 4 per update, from 32 to
		// 28, instead of jumping to the target at 0.
		m.updateCamera(0, 0);
		assertEquals(28, TileMap.getScrollX());

		Recorder g = new Recorder();
		m.draw(g, 0, 0);
		SpriteObject object = m.getLayers()[0];
		for (int i = 0; i < 3; i++)
			object.draw(g, 20, 10);
		// Clip calls are removed before comparing. The last three regions are the layer object
		// drawn three times, cycling its frames 6x6, 7x7, 6x6.
		assertEquals("[region 0,0,16,16, region 32,0,16,16 flip, region 0,16,16,16, region 16,16,16,16,"
				+ " region 0,32,16,16 flip, region 16,32,16,16, region 32,32,16,16,"
				+ " region 4,25,6,6 flip, region 3,25,7,7 flip, region 4,25,6,6 flip]",
				g.calls.toString().replace(" clip 0,32", ""));
		assertFalse(object.hitTest(20, 20, 20, 20));
		assertTrue(object.hitTest(20, 60, 20, 20));

		Object sheet0 = g.textures.get(0);
		g = new Recorder();
		loader.load(2, true).draw(g, 0, 0);
		assertSame("same remap: sheet kept", sheet0, g.textures.get(0));
		loader.load(3, true).draw(g, 0, 0);
		assertNotSame("remap changed: sheet made anew", sheet0, g.textures.get(12));
	}

	@Test
	public void cameraAndAutoScrollStayInsideAnOffsetClipArea() throws Exception {
		TileMap m = start(new GameContent()).load(1, true);
		m.setScreenSize(32, 40, 4, 4);
		m.setClipRect(new Rect(16, 8, 40, 36));
		m.updateCamera(0, 100);
		// The scroll stays inside the clip area: x cannot go below the area's left edge of 16, and
		// y is held at 12 for a target of 100.
		assertEquals("16,12", TileMap.getScrollX() + "," + TileMap.getScrollY());
		TileMap.setScrollMode((byte) 3);
		TileMap.setScrollSpeed((short) 3);
		TileMap.setMoveInterval((short) 1);
		m.updateCamera(0, 0);
		assertEquals("one step of 3, not a jump to the edge", 19, TileMap.getScrollX());
		// Four more steps of 3 would reach 31, but x stops at 24 at the clip area's limit.
		for (int i = 0; i < 4; i++)
			m.updateCamera(0, 0);
		assertEquals(24, TileMap.getScrollX());
	}

	@Test
	public void theSceneDrawsTheMapObjectsInViewFromTheStart() throws Exception {
		Rig rig = new Rig("hs_main.showGameEngineForm();\n", 0, 0).config(1, 1, 0, 0, 0, new short[0]);
		// Two objects share the same size and differ only in x: 20, which is in view, and 2000,
		// which is far outside it.
		new GameContent().sheet("p5/b1_2.s1", 2, 1, new int[] { 0, 0, 6, 6 }, new int[] { 0, 0, 7, 7 }).map(1, 1, new int[] { -1, 0, 0 },
				new int[12], new int[12], 2, new int[] { 0, 20, 30, 5, 100, 100, 100, 100, 0 }, new int[] { 0, 2000, 30, 5, 100, 100, 100, 100, 0 });
		Scene scene = rig.start().newGame();
		rig.frames(3);
		Recorder g = new Recorder();
		scene.draw(g);
		assertEquals("the object at 20,30 is drawn, the one at 2000,30 is out of view: " + g.calls, 1, g.calls.size());
	}
}
