/*
 * Writes a 4x3 tile map and a small game-data table, starts the app, places two actors on a stage
 * and primes the source's state, counter, flags, stats, custom data, mouse type, scene id and
 * angle. A table of rows (expected answer, condition type, parameter writer) is fed through eval,
 * which builds each condition from the manager's factory, reads its parameters, checks they were
 * all consumed, then inits and evaluates it on the source. Mismatches are gathered by row number,
 * so a single run reports every failing row.
 */
package game.condition;

import static org.junit.Assert.assertEquals;

import java.io.DataInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.actor.Actor;
import app.scene.Scene;
import app.script.Condition;
import app.script.GameDataManager;
import engine.GameEngine;
import game.data.GameContent;
import start.Content;

/** Each of the 25 condition types, built by the factory the engine's GameDataManager holds, reads its parameters and answers. */
@RunWith(RobolectricTestRunner.class)
public class ConditionsTest {
	/**
	 * The manager at addin index 3, read once per test and used by eval.
	 */
	private GameDataManager data;
	/**
	 * The actor every condition is initialised with and evaluated against.
	 */
	private Actor source;

	/**
	 * Order matters: game data is set before readParams, and init runs before evaluate.
	 */
	private boolean eval(int id, Content.Writer params) throws Exception {
		Condition c = data.getFactory().getCondition(id);
		c.setGameData(data);
		DataInputStream in = Scripts.in(Scripts.bytes(params));
		c.readParams(in);
		// Catches a condition that reads too few bytes; reading too many ends in an EOFException
		// from DataInputStream.
		assertEquals("condition " + id + " reads all its parameters", 0, in.available());
		c.init(source);
		return c.evaluate(source);
	}

	/** Target id, then op byte and int (the shape of the compare conditions). */
	private static Content.Writer cmp(int target, int op, int value) {
		return o -> { o.writeShort(target); o.writeByte(op); o.writeInt(value); };
	}

	@Test
	public void everyConditionTypeReadsParamsAndAnswers() throws Exception {
		// 4x3 map of 16 px tiles; the source stands on (1,1) = 3 facing right onto (2,1) = 2.
		new GameContent().map(1, 0, new int[] { 0 }, new int[12], new int[] { 1, 1, 1, 1, 1, 3, 2, 1, 1, 1, 1, 1 }, -1)
				.gameData(o -> {
					o.write(new byte[] { 8, 6, 1, 2, 3 });
					o.writeInt(0); o.writeShort(0); o.writeShort(0); o.writeByte(0); o.writeShort(0);
					o.writeShort(0);
					o.writeShort(2); o.writeByte(0); o.writeInt(10); o.writeByte(0); o.writeInt(20);
					for (int i = 2; i < 16; i++) o.writeShort(0);
				});
		GameEngine engine = GameContent.start().get().getEngine();
		// The cast fails if addin 3 is not a GameDataManager.
		data = (GameDataManager) engine.getAddinAt(3);
		Scene stage = new Scene(engine.getSceneAddin(), null);
		stage.setMap(engine.getSceneAddin().getRenderer().load(1, false));
		source = Scripts.actor(1);
		Actor other = Scripts.actor(3);
		stage.addActor(source);
		stage.addActor(other);
		// The map is 4 x 16 = 64 px wide, so the source at x 20 is inside it and the other actor
		// at x 100 is outside, as the RegionCompare rows expect.
		source.setPosition((short) 20, (short) 20);
		other.setPosition((short) 100, (short) 20);
		// Only the source is in the actor table, which the ComparisonFlag rows rely on.
		Scene.setActorTable(new Actor[] { source });
		// State 4 feeds the PairedFlag rows, and the two updates leave the counter at 2 for
		// CounterCompare.
		source.setState((short) 4);
		source.update();
		source.update();
		// Bit 33 lies beyond 32 bits, so the FlagBit rows cover both the plain and the extended
		// flag store.
		source.setFlag(3, true);
		source.setFlag(33, true);
		source.stats[5] = 7;
		source.propertyArray[3] = 9;
		source.customData[0] = 5;
		source.customData[1] = 2;
		source.customData[2] = 1;
		source.unifiedCustomData[2] = -3;
		// Mouse type 2 and scene id 12 feed MouseState and SceneId; an angle of pi/2 radians is 90
		// degrees, the time the TimeOfDay rows test.
		engine.getMouseEvent().setMouseType(2);
		engine.getSceneAddin().getSceneManager().setId(12);
		engine.setAngleRadians(Math.PI / 2);

		// Each row is {expected answer, condition type 0 to 24, parameter writer}; the row order
		// is only used to report failures.
		Object[][] table = {
			// AreaTile: cells (1,1)..(2,1) of layer 2 > 1; up to (3,1) = 1 fails; layer 4 is all 0
			{ true, 0, (Content.Writer) o -> { o.writeShort(-1); o.writeShort(0); o.writeShort(0); o.writeShort(1); o.writeShort(0); o.writeByte(0); o.writeByte(4); o.writeShort(1); } },
			{ false, 0, (Content.Writer) o -> { o.writeShort(-1); o.writeShort(0); o.writeShort(0); o.writeShort(2); o.writeShort(0); o.writeByte(0); o.writeByte(4); o.writeShort(1); } },
			{ true, 0, (Content.Writer) o -> { o.writeShort(-1); o.writeShort(-1); o.writeShort(-1); o.writeShort(1); o.writeShort(1); o.writeByte(1); o.writeByte(0); o.writeShort(0); } },
			// ArrayValue: system variable 1 is 20
			{ true, 1, (Content.Writer) o -> { o.writeShort(1); o.writeByte(0); o.writeInt(20); } },
			{ false, 1, (Content.Writer) o -> { o.writeShort(0); o.writeByte(4); o.writeInt(10); } },
			// BoolFlag: the tile ahead (type 2) blocks
			{ true, 2, (Content.Writer) o -> { o.writeShort(-1); o.writeBoolean(true); } },
			// BooleanState: kind 0 state not active, kind 1 horizontal, unknown kind fails
			{ true, 3, (Content.Writer) o -> { o.writeShort(-1); o.writeBoolean(false); o.writeByte(0); } },
			{ true, 3, (Content.Writer) o -> { o.writeShort(-1); o.writeBoolean(true); o.writeByte(1); } },
			{ false, 3, (Content.Writer) o -> { o.writeShort(-1); o.writeBoolean(false); o.writeByte(7); } },
			// ComparisonFlag: the source is the focus actor, actor 3 is not
			{ true, 4, (Content.Writer) o -> { o.writeShort(-1); o.writeBoolean(true); } },
			{ false, 4, (Content.Writer) o -> { o.writeShort(3); o.writeBoolean(true); } },
			// Composite: AND with Never fails, OR of Never and RangeCompare(1,1,true) passes, no children pass
			{ false, 5, (Content.Writer) o -> { o.writeByte(0); o.writeShort(1); o.writeShort(15); } },
			{ true, 5, (Content.Writer) o -> { o.writeByte(1); o.writeShort(2); o.writeShort(15); o.writeShort(19); o.writeByte(1); o.writeByte(1); o.writeBoolean(true); } },
			{ true, 5, (Content.Writer) o -> { o.writeByte(0); o.writeShort(0); } },
			// CounterCompare: two updates
			{ true, 6, cmp(-1, 0, 2) },
			// FlagBit: bit 3, bit 33 (extended), bit 4 unset
			{ true, 7, (Content.Writer) o -> { o.writeShort(-1); o.writeByte(3); o.writeBoolean(true); } },
			{ true, 7, (Content.Writer) o -> { o.writeShort(-1); o.writeByte(33); o.writeBoolean(true); } },
			{ false, 7, (Content.Writer) o -> { o.writeShort(-1); o.writeByte(4); o.writeBoolean(true); } },
			// GameRunning: the engine is in its run state
			{ true, 8, (Content.Writer) o -> o.writeBoolean(true) },
			{ false, 8, (Content.Writer) o -> o.writeBoolean(false) },
			// GameStateValue: op byte then value (state 0 > -1; not 0 < 0)
			{ true, 9, (Content.Writer) o -> { o.writeByte(4); o.writeByte(-1); } },
			{ false, 9, (Content.Writer) o -> { o.writeByte(2); o.writeByte(0); } },
			// IndexedCounter: stats[5] >= 7
			{ true, 10, (Content.Writer) o -> { o.writeShort(-1); o.writeByte(5); o.writeByte(5); o.writeInt(7); } },
			// IndexedTile: cell at customData[1], customData[2] = (2,1): layer 2 is 2, layer 4 is 0
			{ true, 11, (Content.Writer) o -> { o.writeShort(-1); o.writeShort(1); o.writeShort(2); o.writeByte(0); o.writeByte(0); o.writeShort(2); } },
			{ false, 11, (Content.Writer) o -> { o.writeShort(-1); o.writeShort(1); o.writeShort(2); o.writeByte(1); o.writeByte(0); o.writeShort(2); } },
			// IndexedValue: propertyArray[3] == 9
			{ true, 12, (Content.Writer) o -> { o.writeShort(-1); o.writeByte(3); o.writeByte(0); o.writeInt(9); } },
			// IntArrayCompare: customData[0] != 5 fails
			{ false, 13, (Content.Writer) o -> { o.writeShort(-1); o.writeShort(0); o.writeByte(1); o.writeInt(5); } },
			// MouseState: not over the actor (no frame), mouse type 2 matches, 1 does not
			{ true, 14, (Content.Writer) o -> { o.writeShort(-1); o.writeByte(2); o.writeBoolean(false); } },
			{ false, 14, (Content.Writer) o -> { o.writeShort(-1); o.writeByte(1); o.writeBoolean(false); } },
			{ false, 15, (Content.Writer) o -> { } },
			// ObjectProperty: no animation frame to compare
			{ false, 16, (Content.Writer) o -> { o.writeShort(-1); o.writeByte(0); o.writeShort(0); o.writeBoolean(false); o.writeShort(0); } },
			// PairedFlag: state id 4
			{ true, 17, (Content.Writer) o -> { o.writeShort(-1); o.writeShort(4); o.writeBoolean(true); } },
			{ false, 17, (Content.Writer) o -> { o.writeShort(-1); o.writeShort(4); o.writeBoolean(false); } },
			// PropertyArrayCompare: unifiedCustomData[2] < 0
			{ true, 18, (Content.Writer) o -> { o.writeShort(-1); o.writeShort(2); o.writeByte(2); o.writeInt(0); } },
			{ false, 19, (Content.Writer) o -> { o.writeByte(1); o.writeByte(2); o.writeBoolean(true); } },
			// RegionCompare: source point inside the 64x48 map, actor 3 at x 100 outside it
			{ true, 20, (Content.Writer) o -> { o.writeShort(-1); o.writeShort(-1); o.writeByte(0); o.writeByte(5); o.writeBoolean(true); } },
			{ false, 20, (Content.Writer) o -> { o.writeShort(3); o.writeShort(-1); o.writeByte(0); o.writeByte(5); o.writeBoolean(true); } },
			// SceneId: op then id
			{ true, 21, (Content.Writer) o -> { o.writeByte(0); o.writeShort(12); } },
			{ false, 21, (Content.Writer) o -> { o.writeByte(4); o.writeShort(12); } },
			// TerrainInArea: no animation rect
			{ false, 22, (Content.Writer) o -> { o.writeShort(-1); o.writeByte(0); o.writeBoolean(true); o.writeShort(1); o.writeByte(3); } },
			{ true, 23, (Content.Writer) o -> { o.writeShort(-1); o.writeShort(1); o.writeShort(2); o.writeBoolean(false); } },
			// TimeOfDay at 90: in [0,180), not in the wrapped [180,0), equal bounds match exactly
			{ true, 24, (Content.Writer) o -> { o.writeShort(0); o.writeShort(180); o.writeBoolean(true); } },
			{ false, 24, (Content.Writer) o -> { o.writeShort(180); o.writeShort(0); o.writeBoolean(true); } },
			{ true, 24, (Content.Writer) o -> { o.writeShort(90); o.writeShort(90); o.writeBoolean(true); } },
		};
		// Collects " row i (type t)" for every row whose answer differs from the expected one.
		StringBuilder wrong = new StringBuilder();
		for (int i = 0; i < table.length; i++)
			if (eval((Integer) table[i][1], (Content.Writer) table[i][2]) != (Boolean) table[i][0])
				wrong.append(" row ").append(i).append(" (type ").append(table[i][1]).append(")");
		// An empty string means every row matched; otherwise the message names each failing row.
		assertEquals("", wrong.toString());
	}
}
