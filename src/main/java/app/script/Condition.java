package app.script;

import app.actor.Actor;

import java.io.DataInputStream;

/** Represents an executable script condition.
  *
  *
  */
public abstract class Condition extends NodeContext {

  /** Determines if the condition is evaluated successfully.
    *
    * @param source caller actor
    * @return true if evaluated successfully, false otherwise
    */
  public abstract boolean evaluate(final Actor source);

  /** Loads condition parameters from input stream.
    */
  public abstract void readParams(final DataInputStream in) throws Exception;

  /**
   * Clears the fallback after the superclass dispose. The order has no effect, since neither step
   * reads the other's field.
   */
  @Override
  public void dispose() {
    super.dispose();
    fallbackTarget = null;
  }
}
