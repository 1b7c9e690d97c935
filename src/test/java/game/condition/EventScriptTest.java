/*
 * Swaps the GameDataManager's node factory for one whose effects only record their type id, writes
 * event scripts as content files keyed by id, loads them with loadEventScript and runs them on
 * actors. The recorded id list shows which branches ran, covering if and else-if chains, any and
 * all modes, an unknown mode, stop, jump, binding targets, caching and failed loads. Conditions
 * still come from the default factory, so the condition ids match those in the condition table
 * test.
 */
package game.condition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import actor.ProxyActor;
import app.actor.Actor;
import app.scene.Scene;
import app.script.DefaultNodeFactory;
import app.script.Effect;
import app.script.EventScript;
import app.script.GameDataManager;
import engine.GameEngine;
import game.engine.StringTable;
import start.Content;

@RunWith(RobolectricTestRunner.class)
public class EventScriptTest {
	private GameEngine engine;
	private GameDataManager data;
	/**
	 * Shared by every effect the factory makes and filled in evaluation order; cleared by hand
	 * between runs.
	 */
	private final List<Integer> ran = new ArrayList<>();

	@Before
	public void setUp() throws IOException {
		engine = Scripts.start();
		data = (GameDataManager) engine.getAddinAt(3);
		// Effects that record their type id; an effect of type 9 ends its branch's effects.
		data.setFactory(new DefaultNodeFactory() {
			@Override
			public Effect getEffect(int type) {
				return new Effect() {
					@Override
					public void readParams(DataInputStream in) {
					}

					@Override
					public int evaluate(Actor source) {
						ran.add(type);
						// A result of 1 stops the branch's remaining effects, which is why effect
						// 15 never appears after 9.
						return type == 9 ? 1 : 0;
					}
				};
			}
		});
	}

	/** Branch: type, jump (types 4, 5), mode, conditions (id + params, written by cond), effect ids. */
	private static void branch(DataOutputStream out, int type, int jump, int mode, int conditions, Content.Writer cond, int... effects)
			throws IOException {
		// Types 4 and 5 carry a jump short and the others do not; for example, branch(out, 0, 0,
		// 0, 0, NONE, 4) writes byte 0, byte 0, short 0, short 1, short 4.
		out.writeByte(type);
		if (type == 4 || type == 5)
			out.writeShort(jump);
		out.writeByte(mode);
		out.writeShort(conditions);
		cond.write(out);
		out.writeShort(effects.length);
		for (int e : effects)
			out.writeShort(e);
	}

	private EventScript script(int id, Content.Writer body) throws Exception {
		// Writes the script under the file name built from the id, then loads it through the
		// manager.
		Scripts.content().write(StringTable.appendShortSlot6(new StringBuilder(), (short) id).toString(), body);
		return data.loadEventScript((short) id);
	}

	@Test
	public void loadsAndRunsScriptOnActor() throws Exception {
		Scene stage = new Scene(engine.getSceneAddin(), null);
		Actor source = Scripts.actor(1), other = Scripts.actor(3), stand = Scripts.actor(4);
		stage.addActor(source);
		stage.addActor(other);
		source.customData[0] = 5;
		stand.setFlag(2, true);
		// Binds stand as the replacement for other, and only stand has flag 2 set, for the third
		// branch.
		source.setReplacedActor(other, stand);
		EventScript s = script(7, out -> {
			out.writeShort(5);
			// if customData[0] == 5 -> 1
			branch(out, 0, 0, 0, 1, o -> { o.writeShort(13); o.writeShort(-1); o.writeShort(0); o.writeByte(0); o.writeInt(5); }, 1);
			// else-if (no conditions) -> skipped
			branch(out, 1, 0, 0, 0, o -> { }, 2);
			// if any(never, flag bit 2 of actor 3 found on the stage, replaced by stand) -> 3, jump to 4
			branch(out, 4, 4, 1, 2, o -> { o.writeShort(15); o.writeShort(7); o.writeShort(3); o.writeByte(2); o.writeBoolean(true); }, 3);
			branch(out, 0, 0, 0, 0, o -> { }, 4);
			// if state id of the source == 0 -> 5, stop
			branch(out, 2, 0, 0, 1, o -> { o.writeShort(17); o.writeShort(-1); o.writeShort(0); o.writeBoolean(true); }, 5);
			branch(out, 0, 0, 0, 0, o -> { }, 6);
		});
		s.init(source);
		s.run(source);
		// 1 runs, 2 is skipped because the if matched, 3 runs and its jump skips 4, and the stop
		// branch runs 5, so 6 never runs.
		assertEquals(Arrays.asList(1, 3, 5), ran);
	}

	/**
	 * No conditions.
	 */
	private static final Content.Writer NONE = o -> { };
	/**
	 * Condition 19 with parameters 1, 1, true, which passes.
	 */
	private static final Content.Writer PASS = o -> { o.writeShort(19); o.writeByte(1); o.writeByte(1); o.writeBoolean(true); };
	/**
	 * Condition 15, which takes no parameters and is always false.
	 */
	private static final Content.Writer NEVER = o -> o.writeShort(15);

	@Test
	public void branchChainsModesStopsJumpsBindingsAndLoadErrors() throws Exception {
		Scene stage = new Scene(engine.getSceneAddin(), null);
		Actor source = Scripts.actor(1), bound = Scripts.actor(0);
		ProxyActor proxy = Scripts.actor(new ProxyActor(new short[40], new int[8], new int[8], new int[8]), 3);
		stage.addActor(source);
		stage.addActor(proxy);
		source.addBindingObject(bound);
		bound.customData[0] = 5;
		EventScript s = script(8, out -> {
			// Twelve branches follow.
			out.writeShort(12);
			branch(out, 0, 0, 0, 1, NEVER, 10);
			branch(out, 1, 0, 0, 0, NONE, 11); // runs: the if failed
			branch(out, 1, 0, 0, 0, NONE, 12); // skipped: chain matched
			branch(out, 1, 0, 0, 0, NONE, 13); // skipped: chain skipped
			branch(out, 0, 0, 0, 0, NONE, 14, 9, 15); // effect 9 ends the branch's effects
			branch(out, 1, 0, 0, 0, NONE, 16); // skipped: an if without conditions matched
			branch(out, 0, 0, 0, 2, o -> { PASS.write(o); NEVER.write(o); }, 17); // all: one fails
			branch(out, 0, 0, 7, 1, PASS, 18); // unknown mode never matches
			// else-if, any: customData[0] == 5 on the first actor bound to the source (target 3 is a proxy)
			branch(out, 5, 10, 1, 2, o -> { NEVER.write(o); o.writeShort(13); o.writeShort(3); o.writeShort(0); o.writeByte(0); o.writeInt(5); }, 19);
			branch(out, 0, 0, 0, 0, NONE, 20); // jumped over
			branch(out, 3, 0, 0, 0, NONE, 21); // else-if, then stop
			branch(out, 0, 0, 0, 0, NONE, 22);
		});
		s.init(source);
		s.run(source);
		// With the binding in place, branch 19 matches and jumps over 20; 21 then runs and stops,
		// so 22 never runs.
		assertEquals(Arrays.asList(11, 14, 9, 19, 21), ran);
		// Once the binding is gone, the any-condition of 19 fails, so there is no jump: 20 runs,
		// the else-if 21 is skipped because 20 matched, and 22 runs.
		source.clearBindingObjects();
		ran.clear();
		s.run(source);
		assertEquals(Arrays.asList(11, 14, 9, 20, 22), ran);

		// A second load of id 8 returns the same instance; a missing id 99 gives null.
		assertSame(s, data.loadEventScript((short) 8));
		assertNull(data.loadEventScript((short) 99));
		// Condition type 25 lies outside the 25 known types (0 to 24), so loading the script
		// returns null.
		assertNull(script(9, out -> { out.writeShort(1); branch(out, 0, 0, 0, 1, o -> o.writeShort(25), 1); }));
	}
}
