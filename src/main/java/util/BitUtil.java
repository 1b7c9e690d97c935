/*
 * Static helpers over actor data: flag tests on int masks, reading a value by property type and
 * index, and changing a stat by an amount with add, subtract or set. Reads return 0 for any
 * missing array or out-of-range index, and writes clamp the result to the short range.
 */
package util;

import app.actor.Actor;
import engine.Game;
import game.data.Loadable;
import game.data.VariableData;

/**
 * Flag tests, actor property lookup and stat changes.
 * Property types: 0 stats, 1 propertyArray, 2 customData, 3 unifiedCustomData; no actor reads a
 * system variable. Stat modifiers: 0 add, 1 subtract, 2 set.
 */
public final class BitUtil {

	private BitUtil() {
	}

	/**
	 * True when any bit of mask is set in value: value 6 with mask 3 gives true, and mask 0 always
	 * gives false.
	 */
	public static boolean hasFlag(int value, int mask) {
		return (value & mask) != 0;
	}

	/**
	 * Same test as hasFlag: any shared bit gives true.
	 */
	public static boolean isBitSet(int value, int mask) {
		return (value & mask) != 0;
	}

	/**
	 * True only when every bit of mask is set: value 6 with mask 3 gives false, value 7 gives
	 * true, and mask 0 always gives true.
	 */
	public static boolean extractBits(int value, int mask) {
		return (value & mask) == mask;
	}

	public static int computeValue(Actor actor, byte type, int index) {
		// With a null actor, type is ignored and the index selects an entry from the game data
		// addin; a missing array or a bad index gives 0.
		if (actor == null) {
			Loadable[] vars = Game.getEngine().getGameDataAddin().getSystemVariables();
			if (vars == null || index < 0 || index >= vars.length)
				return 0;
			// Each entry must be a VariableData, or the cast throws ClassCastException.
			return ((VariableData) vars[index]).getValue();
		}
		switch (type) {
		case 0:
			return at(actor.stats, index);
		case 1:
			return at(actor.propertyArray, index);
		case 2:
			return at(actor.customData, index);
		case 3:
			return at(actor.unifiedCustomData, index);
		default:
			return 0;
		}
	}

	private static int at(short[] a, int i) {
		return a != null && i >= 0 && i < a.length ? a[i] : 0;
	}

	private static int at(int[] a, int i) {
		return a != null && i >= 0 && i < a.length ? a[i] : 0;
	}

	public static int getStatValue(Actor source, byte statId, short scaleStat) {
		return source.getStatValue(statId);
	}

	public static double getStatRatio(Actor source, byte statId, short scaleStat) {
		// A negative scaleStat yields NaN, and a scale stat of 0 yields 0 instead of a division by
		// zero. For example, a stat of 30 over a max of 120 gives 0.25.
		if (scaleStat < 0)
			return Double.NaN;
		int max = source.getStatValue((byte) scaleStat);
		return max == 0 ? 0 : source.getStatValue(statId) / (double) max;
	}

	public static void setStatFixed(Actor target, byte statType, short amount, int value, byte modifier) {
		// amount is a percentage of value, computed in long so the product cannot overflow, then
		// truncated toward zero: value 250 with amount 30 gives 75, and value 7 with amount 50
		// gives 3.
		applyStat(target, statType, (int) ((long) value * amount / 100), modifier);
	}

	public static void setStatScaled(Actor target, byte statType, short amount, double scale, byte modifier) {
		// Rounds to the nearest integer: amount 10 with scale 0.25 gives 2.5, which rounds to 3.
		applyStat(target, statType, (int) Math.round(amount * scale), modifier);
	}

	private static void applyStat(Actor target, byte statType, int delta, byte modifier) {
		// A missing target or stats array, or a statType outside that array, leaves everything
		// unchanged.
		if (target == null || target.stats == null || statType < 0 || statType >= target.stats.length)
			return;
		int v = target.stats[statType];
		switch (modifier) {
		case 0:
			v += delta;
			break;
		case 1:
			v -= delta;
			break;
		// Any modifier other than 0 and 1 sets the stat.
		default:
			v = delta;
			break;
		}
		// The result is clamped to the short range before it is stored: 32000 plus 1000 stores
		// 32767.
		target.stats[statType] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, v));
	}
}
