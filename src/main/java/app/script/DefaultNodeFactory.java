/*
 * Turns a numeric script node id into a new condition object by looking it up in a fixed table of
 * constructors. getCondition checks the id before the lookup, getEffect rejects every id, and
 * dispose has nothing to release.
 */
package app.script;

import game.condition.*;

import java.util.function.Supplier;

/**
 * Builds script nodes by the type id that precedes their parameters in script data. The id of a
 * condition is its index in CONDITIONS; each call returns a new node, since nodes keep their own
 * parameters. The tree defines no effect node types.
 */
public class DefaultNodeFactory implements NodeFactory {
	/**
	 * The position of each entry is its id in script data, so inserting or reordering entries
	 * changes the id of every later entry. For example, id 0 builds an AreaTileCondition and id 5
	 * builds a CompositeCondition.
	 */
	private static final Supplier<?>[] CONDITIONS = {
		AreaTileCondition::new,
		ArrayValueCondition::new,
		BoolFlagCondition::new,
		BooleanStateCondition::new,
		ComparisonFlagCondition::new,
		CompositeCondition::new,
		CounterCompareCondition::new,
		FlagBitCondition::new,
		GameRunningCondition::new,
		GameStateValueCondition::new,
		IndexedCounterCondition::new,
		IndexedTileCondition::new,
		IndexedValueCondition::new,
		IntArrayCompareCondition::new,
		MouseStateCondition::new,
		NeverCondition::new,
		ObjectPropertyCondition::new,
		PairedFlagCondition::new,
		PropertyArrayCompareCondition::new,
		RangeCompareCondition::new,
		RegionCompareCondition::new,
		SceneIdCondition::new,
		TerrainInAreaCondition::new,
		TilePairCondition::new,
		TimeOfDayCondition::new,
	};

	@Override
	public Condition getCondition(int type) {
		// The range check turns a bad id, such as -1 or 25, into an IllegalArgumentException that
		// names the id, where an array lookup would throw ArrayIndexOutOfBoundsException instead.
		if (type < 0 || type >= CONDITIONS.length)
			throw new IllegalArgumentException("unknown condition type " + type);
		// The cast is unchecked because the table is typed Supplier<?>, so an entry whose object
		// is not a Condition fails here with ClassCastException.
		return (Condition) CONDITIONS[type].get();
	}

	@Override
	public Effect getEffect(int type) {
		throw new IllegalArgumentException("unknown effect type " + type);
	}

	@Override
	public void dispose() {
	}
}
