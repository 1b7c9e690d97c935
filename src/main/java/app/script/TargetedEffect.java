package app.script;

import app.actor.Actor;
import entity.BindingHolder;

import java.util.List;

/** Represents a script effect with a unified target.
  *
  *
  */
public abstract class TargetedEffect extends Effect {

  /** Target of the effect. **/
  protected short targetId;

  /** Runs the effect on its target.
    *
    * @param source calling actor
    * @return always 0
    */
  @Override
  public int evaluate(final Actor source) {

    // Subclass hook that runs before the target is resolved.
    prepare(source);

    Actor target = getTarget(source, targetId);

    // An unresolved target falls back to the source. A resolved target passes through the source's
    // replacement mapping.
    if (target == null)
      target = source;
    else
      target = source.getReplacedActor(target);

    final byte type = BindingHolder.typeOf(target);

    // For a binding type, the effect goes to every actor bound to the source, not to the target
    // itself. Nothing runs when the list is null or empty.
    if (type != -1) {

      /* --------------------------------------------
       * Run effect for all the actor's binding actors.
       * -------------------------------------------*/

      final List<Actor> bindings = source.getBindings(type);
      final int l = bindings == null ? 0 : bindings.size();

      for (int i = 0; i < l; i++)
        apply(source, bindings.get(i));
    } else
      apply(source, target);

    return 0;
  }

  /** Applies effect to the specified target.
    *
    * @param source source actor
    * @param target target actor
    */
  protected abstract void apply(final Actor source, final Actor target);

  @Override
  public void init(final Actor source) {
    super.init(source);
    // Cached so getTarget has a stage actor when the source cannot resolve targetId. It is null
    // for -1 or for the source's own identity.
    fallbackTarget = findChildById(source, targetId);
  }
}
