/*
 * Robolectric test of model sets. It writes a UI animation pack and starts the engine, then reads
 * a ModelSet from a hand-built byte stream through the resource manager addin. The test checks the
 * part's read values and masks, binds the part to the loaded animation tracks, and records one
 * render call. It also plays the part's pre effect, which must link to another actor in a scene,
 * and checks that ModelCache returns the same objects for one id.
 */
package app.render;

import static animation.Packs.*;
import static org.junit.Assert.*;

import com.engine.platform.host.Application;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import animation.AnimationPlayer;
import app.actor.Actor;
import app.render.model.ModelPart;
import app.render.model.ModelSet;
import app.render.model.ResourceManager;
import app.render2.ModelCache;
import app.scene.Scene;
import app.ui.UiAddin;
import engine.GameEngine;
import game.data.GameContent;
import start.Content;

@RunWith(RobolectricTestRunner.class)
public class ModelTest {
	/**
	 * Builds an actor with 32 stats, puts the id in stats[10] and adds it to the scene; the effect
	 * check depends on ids 0 and 1.
	 */
	private static Actor actor(Scene scene, int id) {
		Actor a = new Actor(new short[32], new int[0], new int[0], new int[0]);
		a.stats[10] = (short) id;
		scene.addActor(a);
		return a;
	}

	@Test
	public void modelSetReadsBindsMasksDrawsAndPlaysLinkedEffects() throws Exception {
		Content c = new Content(RuntimeEnvironment.getApplication().getFilesDir());
		c.tables().config(480, 320).index(128).products();
		// The UI pack is written with two tracks before the engine starts, and the sheet
		// afterwards; loadAnimation(0) must then succeed.
		library(c, UI + Content.separator(2), 1, 1, 0);
		c.write(pack(UI, 0), o -> {
			head(o, 0, 2);
			for (int t = 0; t < 2; t++) {
				o.writeShort(1);
				frame(o, new int[0], new int[0], 0, -1, 2 + t, 3);
			}
		});
		GameEngine engine = Robolectric.buildActivity(Application.class).setup().get().getEngine();
		sheet(c, UI, 0);
		UiAddin ui = engine.getUIAddin();
		assertTrue(ui.loadAnimation((short) 0));
		// Addin 16 is cast to ResourceManager, so the cast fails if that slot holds a different
		// addin.
		ResourceManager rm = (ResourceManager) engine.getAddinAt(16);

		// The stream is written by hand in the order ModelSet.read consumes it; a changed field
		// width or order shifts every later read.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream o = new DataOutputStream(bytes);
		o.writeShort(1);
		o.writeShort(1);
		for (int v : new int[] { 0, 0, 0 }) o.writeShort(v);
		o.writeByte(2);
		o.writeByte(1);
		o.writeInt(0);
		for (int v : new int[] { 0, 0, 40, 30, 1500, 500, 10, 4, 0x8000, 2 }) o.writeShort(v);
		o.writeByte(0);
		o.writeInt(0);
		o.writeInt(4);
		o.writeByte(0);
		o.writeBoolean(true);
		for (int v : new int[] { 3, 3, 2, 2 }) o.writeShort(v);
		o.writeBoolean(false);
		o.writeBoolean(false);
		for (int i = 0; i < 3; i++) o.writeInt(0);
		ModelSet set = new ModelSet(rm);
		set.read(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));

		// The read part must report state index 14 and scale x 1.5, the 1500 written earlier being
		// read back as 1.5.
		ModelPart part = set.getGroup(0).getModels()[0];
		assertEquals(14, part.getStateIndex());
		assertEquals(1.5f, part.getScaleX(), 0f);
		assertTrue(part.testMask(0x80000000));
		assertTrue(part.testMask(4));
		assertFalse(part.testMask(0x8000 | 2));
		part.bindResources(ui.getAnimationLibrary().getAnimations());
		// After binding, material 2 resolves to track 1 of animation 0.
		assertSame(ui.getAnimationLibrary().getAnimations()[0].getTrack(1), part.getMaterial(2));
		GameContent.Recorder g = new GameContent.Recorder();
		part.render(g, new AnimationPlayer(ui.getAnimationLibrary()), 2, 100, 50, 1f);
		// The first recorded call is a 4 by 4 region at 103,53, three units right of and below the
		// 100,50 given to render.
		assertEquals("region 103,53,4,4", g.calls.get(0));

		Scene scene = new Scene(engine.getSceneAddin(), null);
		Actor owner = actor(scene, 0);
		Actor linked = actor(scene, 1);
		// Playing the pre effect on the owner records one PlayedEffect that links to the actor
		// with id 1, with type 3, slot 2 and both flags set.
		part.getPreEffect().play(owner, 7, 8, (byte) 1, (short) 0, (short) 0, false, 0, null, (short) 0, false);
		ResourceManager.PlayedEffect e = rm.getEffects().get(0);
		assertSame(linked, e.linked);
		assertEquals(3, e.type);
		assertEquals(2, e.slot);
		assertTrue(e.flags[0] && e.flags[1]);

		ModelCache cache = ModelCache.getInstance();
		// The cache is a singleton that returns the same model set for id 5 on each call, and the
		// same effect whatever context is passed.
		assertSame(cache.getModelSet(5), cache.getModelSet(5));
		assertSame(cache.getEffect(5, null), cache.getEffect(5, RuntimeEnvironment.getApplication()));
	}
}
