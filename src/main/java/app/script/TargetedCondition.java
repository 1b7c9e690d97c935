package app.script;

import app.actor.Actor;
import entity.BindingHolder;

import java.util.List;

/** Represents a script condition with a unified target.
  *
  *
  */
public abstract class TargetedCondition extends Condition {

  /** Target of the condition. **/
  protected short targetId;

  /** Determines if the condition is evaluated successfully.
    *
    * @param source caller actor
    * @return true is evaluated successfully, false otherwise.
    */
  @Override
  public boolean evaluate(final Actor source) {

    prepare(source);

    Actor target = getTarget(source, targetId);

    // An unresolved target falls back to the source. A resolved one passes through the source's
    // replacement mapping.
    if (target == null)
      target = source;
    else
      target = source.getReplacedActor(target);

    final byte type = BindingHolder.typeOf(target);

    if (type != -1) {

      /* --------------------------------------------
       * Only evaluates the first actor's binding actor.
       * ------------------------------------------*/

      final List<Actor> bindings = source.getBindings(type);

      // Only the first bound actor is tested. With no bound actors the condition fails rather than
      // testing the target.
      if (bindings == null || bindings.size() <= 0)
        return false;

      return apply(bindings.get(0));
    }

    return apply(target);
  }

  /** Applies condition to the specified target.
    *
    * @param target target actor
    * @return true if evaluated successfully, false otherwise
    */
  protected abstract boolean apply(final Actor target);

  @Override
  public void init(final Actor source) {
    super.init(source);
    // Cached for getTarget; null when targetId is -1 or equals the source's own identity.
    fallbackTarget = findChildById(source, targetId);
  }
}
