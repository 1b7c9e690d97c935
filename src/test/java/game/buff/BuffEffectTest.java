/*
 * Reads one model group holding one part from hand-built bytes, then applies the part's effect
 * lists to an owner and a father actor and checks stats, buff counts and particles. The body-frame
 * and mesh lists run first and add stats and buffs; the frame list runs afterwards and removes a
 * buff and drops particles.
 */
package game.buff;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.actor.Actor;
import app.render.model.ModelPart;
import app.render.model.ModelSet;
import app.render.model.ResourceManager;
import game.buff.effect.Effect;
import game.condition.Scripts;

@RunWith(RobolectricTestRunner.class)
public class BuffEffectTest {
	@Test
	public void modelPartEffectsChangeStatsAndBuffsOfTheActor() throws Exception {
		// Launches the app on the base content before any model or actor is built.
		Scripts.start();
		ModelSet set = new ModelSet(new ResourceManager());
		set.read(Scripts.in(Scripts.bytes(o -> {
			o.writeShort(1); // one group
			o.writeShort(1); // one part
			o.write(new byte[] { 0, 0, 0, 0, 0, 0, 0, 0 }); // material indexes, layer, type 0
			o.writeInt(0); o.writeShort(0); o.writeShort(0);
			for (int i = 0; i < 4; i++) o.writeShort(0); // size, scale
			for (int i = 0; i < 4; i++) o.writeShort(0); // offset, masks, material 3
			o.writeByte(0); o.writeInt(0); o.writeInt(-1); o.writeByte(0);
			o.write(new byte[] { 0, 0, 0 }); // no effect entries
			// stats: +50 x stats[4]/stats[6] to stat 3 of father; stat 2 set to 7 x 200%
			o.writeInt(2);
			o.writeByte(0); o.writeByte(3); o.writeShort(50); o.writeByte(0); o.writeByte(1); o.writeByte(4); o.writeShort(6);
			o.writeByte(0); o.writeByte(2); o.writeShort(200); o.writeByte(2); o.writeByte(3); o.writeInt(7);
			// buff 11 (value literal 4, amount customData[1]); trigger 12 (customData[0], 3, mode 2, 9, spawn index)
			o.writeInt(2);
			o.writeByte(1); o.writeShort(11); o.writeBoolean(true); o.writeInt(-4); o.writeShort(1);
			o.writeByte(3); o.writeShort(12); o.writeByte(2); o.writeInt(0); o.writeShort(-3); o.writeInt(-9); o.writeBoolean(true);
			// remove one buff 11 of any level; drop particles 1, 2, 3
			o.writeInt(2);
			o.writeByte(2); o.writeInt(11); o.writeInt(-1); o.writeInt(1);
			o.writeByte(4); o.writeInt(1); o.writeInt(2); o.writeInt(3);
		})));
		ModelPart part = set.getGroup(0).getModels()[0];
		Actor owner = Scripts.actor(1), father = Scripts.actor(2);
		owner.stats[4] = 1;
		owner.stats[6] = 2;
		owner.customData[0] = 8;
		owner.customData[1] = 5;
		father.stats[3] = 10;
		// Effects are applied with the owner as source, null as the middle argument and the father
		// as target.
		for (Effect[] list : new Effect[][] { part.getBodyFrames(), part.getMeshes() })
			for (Effect e : list)
				e.apply(owner, null, father);
		assertEquals(35, father.stats[3]);
		assertEquals(14, father.stats[2]);
		assertEquals(2, father.getBuffCount());
		for (Effect e : part.getFrames())
			e.apply(owner, null, father);
		assertEquals(1, father.getBuffCount());
		assertArrayEquals(new int[] { 1, 2, 3 }, father.getParticles().get(0));
	}
}
