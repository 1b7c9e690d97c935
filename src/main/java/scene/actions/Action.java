/*
 * Base for a reaction bound to one UI control, run with the triggering actor, event id and stat.
 */
package scene.actions;

import app.actor.Actor;
import app.ui2.Control;

public abstract class Action {

    private Control target;

    public Action(Control target) {
        this.target = target;
    }

    public Control getTarget() {
        return target;
    }

    public abstract void apply(Actor actor, byte eventId, int stat);
}
