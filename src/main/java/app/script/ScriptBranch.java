package app.script;

import app.actor.Actor;

import java.io.DataInputStream;

/** Represents a branch within an event script.
  *
  *
  */
public final class ScriptBranch extends NodeContext {

  /** Conditions of the branch. **/
  private Condition[] conditions;

  /** Effects of the branch. **/
  private Effect[] effects;

  /** Type of the branch. **/
  public byte type;

  /** Mode of the branch: 0 requires all conditions, 1 any of them. **/
  private byte mode;

  /** Result of the branch: 1 matched, 0 not matched,
    * 2 skipped because a previous branch matched. **/
  public byte result;

  /** Index of the node to jump to. **/
  public short jumpIndex = -1;

  /** Initializes a new branch instance.
    *
    * @param gameData game data instance
    */
  public ScriptBranch(final GameDataManager gameData) {
    setGameData(gameData);
  }

  @Override
  public void dispose() {

    // Null entries left by a partial readBranch are skipped.
    super.dispose();

    if (conditions != null) {

      for (int i = 0; i < conditions.length; i++) {

        if (conditions[i] == null)
          continue;

        conditions[i].dispose();
        conditions[i] = null;
      }

      conditions = null;
    }

    if (effects != null) {

      for (int i = 0; i < effects.length; i++) {

        if (effects[i] == null)
          continue;

        effects[i].dispose();
        effects[i] = null;
      }

      effects = null;
    }
  }

  /** Determines if the branch is evaluated successfully.
    *
    * @param source source actor
    */
  public boolean evaluate(final Actor source) {

    reset(source);

    // A branch without conditions always matches, and records that for a following else-if.
    if (conditions.length == 0) {
      result = 1;
      return true;
    }

    boolean accept = true;

    switch (mode) {
      // An unknown mode never matches.
      default: result = 0; return false;

      /* ---------------------------------------------
       * Evaluate each and return false if one fails.
       * --------------------------------------------*/

      case 0:

        // Stops at the first failing condition, so later conditions are not evaluated.
        for (int i = 0; i < conditions.length; i++) {

          final Condition condition =
            conditions[i];

          condition.reset(source);

          if (!condition.evaluate(source)) {
            accept = false;
            break;
          }
        }

      break;

      /* --------------------------------------------
       * Evaluate each and return true if any passes.
       * -------------------------------------------*/

      case 1:

        // Starts false so that no passing condition means no match.
        accept = false;

        for (int i = 0; i < conditions.length; i++) {

          final Condition condition =
            conditions[i];

          condition.reset(source);

          if (condition.evaluate(source)) {
            accept = true;
            break;
          }
        }
      break;
    }

    // Records 1 or 0 for the following else-if branch. The value 2 is set only by EventScript.
    result = (byte) (accept ? 1 : 0);

    return accept;
  }

  /** Applies script branch.
    *
    * @param source source actor
    */
  public void apply(final Actor source) {
    for (int i = 0; i < effects.length; i++) {

      final Effect effect =
      effects[i];

      effect.reset(source);

      // An effect returning 1 ends this branch's effects only; the script goes on with the next
      // branch.
      if (effect.evaluate(source) == 1)
        break;
    }
  }

  /** Loads data from input stream.
    *
    * @param in input stream
    */
  public ScriptBranch readBranch(final DataInputStream in)
  throws Exception {

    final GameDataManager gameData = getGameData();
    final NodeFactory factory = gameData.getFactory();
    // Stream order: type, a jump index for types 4 and 5, mode, condition count and entries, then
    // effect count and entries.
    type = in.readByte();

    // Only jump types carry an index in the stream, so other types keep jumpIndex at -1. The
    // stored value is one less because EventScript's loop increments after the jump. A read 5
    // becomes 4, so branch 5 runs next.
    if (type == 4
      || type == 5)
      jumpIndex = (short) (in.readShort() - 1);

    mode = in.readByte();

    /* -------------------------------------------------
     * 1. Load conditions.
     * ------------------------------------------------*/

    int count = in.readShort();

    conditions = new Condition[count];

    for (int i = 0; i < count; i++) {
      final int id = in.readShort();
      // Each entry is a type identity followed by that type's own parameters. readParams must
      // consume exactly those, or every later entry reads misaligned.
      conditions[i] = factory.getCondition(id);
      // The manager is set before readParams so parameter loading can use it.
      conditions[i].setGameData(gameData);
      conditions[i].readParams(in);
    }

    /* -------------------------------------------------
     * 2. Load effects.
     * ------------------------------------------------*/

    count = in.readShort();

    effects = new Effect[count];

    for (int i = 0; i < count; i++) {
      final int id = in.readShort();
      effects[i] = factory.getEffect(id);
      effects[i].setGameData(gameData);
      effects[i].readParams(in);
    }

    return this;
  }

  public void setIdentity(final short parent, final short index) {
    /* nop */
  }

  @Override
  public void init(final Actor source) {

    // Requires readBranch to have run, since both arrays are null until then. Conditions are
    // initialised before effects.
    for (final Condition condition : conditions)
      condition.init(source);

    for (final Effect effect : effects)
      effect.init(source);
  }
}
