package app.script;

import app.actor.Actor;

import java.io.DataInputStream;

/** Represents an executable script effect.
  *
  *
  */
public abstract class Effect extends NodeContext {

  /** Runs the effect.
    *
    * @param source calling actor
    * @return 1 to stop running the remaining effects of the branch
    */
  public abstract int evaluate(Actor source);

  /** Loads effect parameters from input stream.
    *
    * @param in input stream
    */
  public abstract void readParams(final DataInputStream in) throws Exception;

  /**
   * Clears the fallback before the superclass drops the manager. Neither step reads the other's
   * field.
   */
  @Override
  public void dispose() {
    fallbackTarget = null;
    super.dispose();
  }
}
