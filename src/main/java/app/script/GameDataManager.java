package app.script;

import engine.GameEngine;
import event.Event;
import game.engine.StringTable;
import resource.ResourceBase;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/** Manages game data resources for application.
  *
  *
  */
public final class GameDataManager extends ResourceBase {

  /** Node factory instance **/
  private NodeFactory factory;

  /** Cached event scripts **/
  private HashMap<Short, EventScript> cache =
    new HashMap<Short, EventScript>();

  @Override
  public void attach(final GameEngine engine) {
    if (factory == null)
      factory = new DefaultNodeFactory();
    super.register(this);
  }

  @Override
  public void onEvent(final Event evt, final Object struct) {}

  /** Loads an event script by identity.
    *
    * @param id entry identity of the event script
    * @return script instance
    */
  public EventScript loadEventScript(final short id) {

    try {

      // Scripts are cached by identity, so all callers share one instance and its per-branch
      // result state.
      EventScript script = cache.get(id);

      if (script != null)
        return script;

      final StringBuilder name =
        StringTable.appendShortSlot6(new StringBuilder(), id);

      final InputStream in =
        StringTable.openStream(name.toString());

      final DataInputStream _in =
        new DataInputStream(in);

      script = new EventScript(this);
      // If load throws, nothing is cached, so the next call for this id reads the stream again.
      script.load(id, _in);
      _in.close();

      cache.put(id, script);

      return script;
    } catch (final Exception e) {
      e.printStackTrace();
    }

    return null;
  }

  /** Retrieves the factory of scriptable nodes.
    *
    */
  public NodeFactory getFactory() {
    return factory;
  }

  /** Assigns a new factory instance.
    *
    * @param factory node factory instance
    */
  public void setFactory(final NodeFactory factory) {
    this.factory = factory;
  }

  @Override
  public void dispose() {

    // Requires setFactory to have been called. A second dispose would throw, since cache and
    // factory are null afterwards.
    for (final Map.Entry<Short, EventScript> entry : cache.entrySet())
      entry.getValue().dispose();

    cache.clear();
    cache = null;
    factory.dispose();
    factory = null;
  }
}
