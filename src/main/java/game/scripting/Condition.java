package game.scripting;

import contract.Disposable;

/**
 * Validates whether a step's condition is met before activation.
 *
 * <p>The first argument to {@link #check} is always the target control;
 * remaining arguments are the script parameters defined in the step data.
 * If the check returns {@code true}, the step activates.</p>
 */
public interface Condition extends Disposable {

    /**
     * args[0] is the target control; the remaining entries are Integer, Boolean or String values
     * parsed from the step data.
     */
    boolean check(Object... args);
}
