/*
 * Shows the value computed from the triggering actor, event id and stat as decimal text on its
 * control, skipping a null control.
 */
package scene.actions;

import app.actor.Actor;
import app.ui2.Control;
import util.BitUtil;

public class TextAction extends Action {

    public TextAction(Control target) {
        super(target);
    }

    @Override
    public void apply(Actor actor, byte eventId, int stat) {
        Control target = getTarget();
        if (target != null)
            target.setText(String.valueOf(BitUtil.computeValue(actor, eventId, stat)));
    }
}
