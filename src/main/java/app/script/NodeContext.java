package app.script;

import app.actor.Actor;

/** Represents a script node bound to a game data manager.
  *
  *
  */
public abstract class NodeContext extends ScriptNode {

  /** Resource manager instance. **/
  private GameDataManager manager;

  /** Fallback target instance. **/
  protected Actor fallbackTarget;

 /** Retrieves assigned resource manager of the context.
  *
  */
  public GameDataManager getGameData() {
    return manager;
  }

  /** Assigns resource manager to the context.
    *
    * @param gameData resource manager instance
    */
  public void setGameData(final GameDataManager gameData) {
    this.manager = gameData;
  }

  /** Gets the target object if specified or fallback target
    * otherwise.
    *
    * @param source source actor
    * @param id target identity
    */
  public Actor getTarget(final Actor source, final short id) {
    // The source's own lookup wins. The cached fallback is used only when that lookup returns
    // null, and may itself be null.
    final Actor target = source.getActorById(id);
    return target == null ? fallbackTarget : target;
  }

  /** Resets the node context by the specified source.
    *
    * @param source source actor
    */
  public final void reset(final Actor source) {}

  @Override
  public void dispose() {
    super.dispose();
    manager = null;
  }
}
