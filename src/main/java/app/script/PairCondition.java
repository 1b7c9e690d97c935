package app.script;

import app.actor.Actor;
import entity.BindingHolder;

import java.util.List;

/** Represents a pair of targets to a single context.
  *
  *
  */
public abstract class PairCondition extends Condition {

  /** First target of the condition. **/
  protected short firstId = -1;

  /** First target pointer of the condition. **/
  protected Actor firstTarget;

  /** Second target of the condition. **/
  protected short secondId = -1;

  /** Second target pointer of the condition. **/
  protected Actor secondTarget;

  /** Indicates if the condition is evaluated successfully.
    *
    * @param source source actor
    */
  @Override
  public boolean evaluate(final Actor source) {

    prepare(source);

    // Each side tries the source's lookup, then a cached target, then the source itself. Actors
    // not equal to the source pass through the replacement mapping.
    Actor a1 = source.getActorById(firstId);
    Actor a2 = source.getActorById(secondId);

    if (a1 == null)
      a1 = firstTarget;

    if (a2 == null)
      a2 = secondTarget;

    /* =======================================
     * First original target not specified,
     * set source as fallback.
     * =======================================*/

    if (a1 == null)
      a1 = source;
    else
      a1 = source.getReplacedActor(a1);

    /* =======================================
     * Second original target not specified,
     * set source as fallback.
     * =======================================*/

    if (a2 == null)
      a2 = source;
    else
      a2 = source.getReplacedActor(a2);

    final byte type1 = BindingHolder.typeOf(a1);
    final byte type2 = BindingHolder.typeOf(a2);

    // Both lists are fetched even when they end up unused, including for type -1.
    final List<Actor> bindings1 =
      source.getBindings(type1);

    final List<Actor> bindings2 =
      source.getBindings(type2);

    /* --------------------------------------------
     * Both targets are not specified as binding types.
     * -------------------------------------------*/

    if (type1 == -1 && type2 == -1)
      return apply(a1, a2);

    /* --------------------------------------------
     * Only evaluates the first actor's binding actor
     * when first target of any type specified.
     * -------------------------------------------*/

    if (type1 != -1) {

      // A binding type with no bound actors fails the whole condition without calling apply.
      if (bindings1 == null || bindings1.size() <= 0)
        return false;

      a1 = bindings1.get(0);
    }

    /* --------------------------------------------
     * Only evaluates the first actor's binding actor
     * when second target of any type specified.
     * -------------------------------------------*/

    if (type2 != -1) {

      if (bindings2 == null || bindings2.size() <= 0)
        return false;

      a2 = bindings2.get(0);
    }

    // In the mixed case, a binding side is replaced by its first bound actor and the other side
    // keeps its resolved actor.
    return apply(a1, a2);
  }

  /** Applies condition on specified targets.
    *
    * @param source origin target
    * @param target secondary target
    */
  protected abstract boolean apply(final Actor source, final Actor target);
}
