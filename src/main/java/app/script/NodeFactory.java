package app.script;

import contract.Disposable;

/**
 * Maps type identities read from script data to condition and effect instances.
 */
public interface NodeFactory extends Disposable {

  /** Retrieves a condition by type identity.
    *
    * @param type condition type identity
    * @return condition instance
    */
  public Condition getCondition(final int type);

  /** Retrieves an effect by type identity.
    *
    * @param type effect type identity
    * @return effect instance
    */
  public Effect getEffect(final int type);
}
