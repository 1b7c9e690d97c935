/*
 * Writes the value computed from the triggering actor, event id and stat into its control as digit
 * text with a set digit count.
 */
package scene.actions;

import app.actor.Actor;
import app.ui2.Control;
import util.BitUtil;

public class DigitalTextAction extends Action {

    private short digitCount;

    public DigitalTextAction(Control target, short digitCount) {
        super(target);
        this.digitCount = digitCount;
    }

    @Override
    public void apply(Actor actor, byte eventId, int stat) {
        Control target = getTarget();
        if (target != null)
            target.setDigitalText(BitUtil.computeValue(actor, eventId, stat), digitCount);
    }

    /**
     * Called by ActionManager to resize an existing action in place.
     */
    public void setDigitCount(short digitCount) {
        this.digitCount = digitCount;
    }
}
