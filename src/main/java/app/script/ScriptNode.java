package app.script;

import app.actor.Actor;
import contract.Disposable;
import engine.Game;
import game.data.GameDataLoader;

import java.util.List;

/** Represents a dynamic node within a scriptable node graph.
  *
  *
  */
public abstract class ScriptNode implements Disposable {

  /** Game data resource attached to application. **/
  protected GameDataLoader gameData =
    Game.getEngine().getGameDataAddin();

  /** Retrieves a child actor by identity within the same stage.
    * Slot 10 of the stats holds the actor identity.
    *
    * @param source source actor
    * @param id target actor identity
    * @return actor
    */
  public Actor findChildById(final Actor source, final short id) {

    // -1 means no target. An identity equal to the source's own also yields null, so targeted
    // nodes fall back to the source.
    if (id == -1 || source.stats[10] == id)
      return null;

    // Linear scan of the stage. The first match wins, so duplicate identities resolve to the
    // earliest actor in the list.
    final List<Actor> actors = source.getStage().getActors();

    for (final Actor actor : actors)
      if (actor.stats[10] == id)
        return actor;

    return null;
  }

  /** Retrieves a child actor by identity, only for
    * the supported actor types.
    *
    * @param source source actor
    * @param id target actor identity
    * @param type actor type
    * @return actor
    */
  public Actor findChildByType(final Actor source, final short id, final byte type) {
    // Only these types are looked up; any other type returns null without a search.
    if (type != 0
      && type != 1
      && type != 2
      && type != 5
      && type != 8) {
      return null;
    }
    return findChildById(source, id);
  }

  /** Prepares the node to run by source.
    *
    * @param source source actor
    */
  public void prepare(final Actor source) {}

  /** Initializes the node with source actor.
    *
    * @param source source actor
    */
  public void init(final Actor source) {}

  /** Releases disposable resources.
    */
  @Override
  public void dispose() {}
}
