package app.script;

import app.actor.Actor;
import contract.Disposable;

import java.io.DataInputStream;

/** Represents an event script containing a series of script branches.
  *
  *
  */
public final class EventScript implements Disposable {

  /** Array of branch nodes. **/
  private ScriptBranch[] nodes;

  /** Reference to the game data manager. **/
  private GameDataManager manager;

  /** Initializes a new event script.
    *
    * @param manager resource manager reference
    */
  public EventScript(final GameDataManager manager) {
    this.manager = manager;
  }

  /** Initializes the script with an actor context.
    *
    * @param source source actor
    */
  public void init(final Actor source) {

    final ScriptBranch[] nodes = this.nodes;

    // Requires load to have run first, because nodes stays null until then and this loop would
    // throw.
    for (int i = 0; i < nodes.length; i++)
      nodes[i].init(source);
  }

  /** Executes the event script logic.
    *
    * @param source source actor
    */
  public void run(final Actor source) {

    final ScriptBranch[] nodes = this.nodes;
    ScriptBranch node = null;

    for (int i = 0; i < nodes.length; i++) {

      node = nodes[i];

      /* -------------------------------------------------
       * 0 - If
       * ------------------------------------------------*/

      if (node.type == 0) {

        if (node.evaluate(source))
          node.apply(source);

      /* -------------------------------------------------
       * 1 - Else if
       * ------------------------------------------------*/

      } else if (node.type == 1) {

        // An else-if branch reads the branch before it, so a script must not start with type 1, 3
        // or 5; index -1 would throw.
        final ScriptBranch prev = nodes[i - 1];

        // A skipped branch is marked 2, so every later else-if in the same chain is skipped too.
        if (prev.result == 1 || prev.result == 2)
          node.result = 2;
        else if (node.evaluate(source))
          node.apply(source);

      /* -------------------------------------------------
       * 2 - If, then stop
       * ----------------------------------------------- */

      } else if (node.type == 2) {
        if (node.evaluate(source)) {
          node.apply(source);
          // This ends the whole script, not just the chain.
          return;
        }

      /* -------------------------------------------------
       * 3 - Else if, then stop
       * -----------------------------------------------*/

      } else if (node.type == 3) {

        final ScriptBranch prev = nodes[i - 1];

        if (prev.result == 1 || prev.result == 2)
          node.result = 2;
        else if (node.evaluate(source)) {
          node.apply(source);
          return;
        }

      /* -------------------------------------------------
       * 4 - If, then jump
       * ----------------------------------------------- */

      } else if (node.type == 4) {

        if (node.evaluate(source)) {
          node.apply(source);
          // The loop increment runs after this, so execution resumes at jumpIndex + 1. readBranch
          // stores the read index minus one for this reason.
          i = node.jumpIndex;
        }

      /* -------------------------------------------------
       * 5 - Else if, then jump
       * ----------------------------------------------- */

      } else if (node.type == 5) {

        final ScriptBranch prev = nodes[i - 1];

        if (prev.result == 1 || prev.result == 2)
          node.result = 2;
        else if (node.evaluate(source)) {
          node.apply(source);
          i = node.jumpIndex;
        }
      }
    }
  }

  /** Loads script from input stream.
    *
    * @param id script identity
    * @param in input stream
    */
  public EventScript load(final short id, final DataInputStream in)
  throws Exception {

    // The count is a signed short, so a script holds at most 32767 branches; a negative count
    // makes the allocation throw.
    final short count = in.readShort();
    nodes = new ScriptBranch[count];


    for (short s = 0; s < count; s++) {
      nodes[s] = new ScriptBranch(manager);
      nodes[s].setIdentity(id, s);
      nodes[s].readBranch(in);
    }

    return this;
  }

  @Override
  public void dispose() {

    manager = null;

    if (nodes != null) {

      for (int i = 0; i < nodes.length; i++) {

        // If load failed partway, the later entries are null and are skipped here.
        if (nodes[i] == null)
          continue;

        nodes[i].dispose();
        nodes[i] = null;
      }

      nodes = null;
    }
  }
}
