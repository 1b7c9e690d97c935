/*
 * Drives a Vector control from a start pair and an end value when its group fires. Mode 0 uses
 * fixed coordinates, mode 1 reads only the second value from an actor, and mode 2 reads both; the
 * triggering actor, event id and stat give the third value. Each setter switches the mode and
 * overwrites only its own fields, and each constructor runs one setter before storing the vector.
 */
package scene.actions;

import app.actor.Actor;
import engine.Game;
import util.BitUtil;
import app.ui.Vector;

public class TweenAction extends Action {

    /**
     * The same object as the base target, kept with its Vector type so setValues can be called
     * without a cast.
     */
    private Vector vector;
    // mode 0: fromX, fromY
    // mode 1: actorB or keyB, slotB, valueB
    // mode 2: actorA or keyA, slotA, valueA and actorB or keyB, slotB, valueB
    private byte slotA;
    private int valueA;
    /**
     * A set actor reference wins over keyB in apply, so switching to setKeyB after setActorMode
     * still reads actorB.
     */
    private Actor actorB;
    private int fromY;
    private int fromX;
    private byte mode;
    private Actor actorA;
    private int duration;
    /**
     * -1 means no key; mode 2 reuses the first actor for the second only when both keys match and
     * are not -1.
     */
    private short keyB = -1;
    private byte slotB;
    private short keyA = -1;
    private int valueB;

    public TweenAction(Vector vector, int fromX, int fromY) {
        super(vector);
        setFrom(fromX, fromY);
        this.vector = vector;
    }

    public TweenAction(Vector vector, Actor actorB, byte slotB, int valueB) {
        super(vector);
        setActorMode(actorB, slotB, valueB);
        this.vector = vector;
    }

    public TweenAction(Vector vector, Actor actorA, byte slotA, int valueA,
            Actor actorB, byte slotB, int valueB) {
        super(vector);
        setActors(actorA, slotA, valueA, actorB, slotB, valueB);
        this.vector = vector;
    }

    public TweenAction(Vector vector, short keyB, byte slotB, int valueB) {
        super(vector);
        setKeyB(keyB, slotB, valueB);
        this.vector = vector;
    }

    public TweenAction(Vector vector, short keyA, byte slotA, int valueA,
            short keyB, byte slotB, int valueB) {
        super(vector);
        setKeys(keyA, slotA, valueA, keyB, slotB, valueB);
        this.vector = vector;
    }

    public void setFrom(int fromX, int fromY) {
        mode = 0;
        this.fromX = fromX;
        this.fromY = fromY;
    }

    public void setActorMode(Actor actorB, byte slotB, int valueB) {
        mode = 1;
        this.actorB = actorB;
        this.slotB = slotB;
        this.valueB = valueB;
    }

    public void setActors(Actor actorA, byte slotA, int valueA,
            Actor actorB, byte slotB, int valueB) {
        mode = 2;
        this.actorA = actorA;
        this.slotA = slotA;
        this.valueA = valueA;

        this.actorB = actorB;
        this.slotB = slotB;
        this.valueB = valueB;
    }

    public void setKeyB(short keyB, byte slotB, int valueB) {
        mode = 1;
        this.keyB = keyB;
        this.slotB = slotB;
        this.valueB = valueB;
    }

    public void setKeys(short keyA, byte slotA, int valueA,
            short keyB, byte slotB, int valueB) {
        mode = 2;
        this.keyA = keyA;
        this.slotA = slotA;
        this.valueA = valueA;

        this.keyB = keyB;
        this.slotB = slotB;
        this.valueB = valueB;
    }

    /**
     * Returns this so a constructor call can chain the duration; zero, the default, selects the
     * untimed setValues overload.
     */
    public TweenAction setTime(int duration) {
        this.duration = duration;
        return this;
    }

    @Override
    public void apply(Actor actor, byte eventId, int stat) {
        if (vector == null)
            return;

        // These locals shadow the fields of the same name, which are read through this; in mode 1
        // valueA stays 0.
        int valueA = 0;
        int valueB = 0;

        switch (mode) {
            case 2: {
                Actor first = actorA;
                if (first == null)
                    first = Game.getSceneAddin().getActor(keyA);

                // With actorB null and keyA and keyB both 7, the second lookup is skipped and both
                // values are read from the same actor.
                Actor second = actorB;
                if (second == null)
                    if (keyA == keyB && keyA != -1)
                        second = first;
                    else {
                        second = Game.getSceneAddin().getActor(keyB);
                    }

                valueA = BitUtil.computeValue(first, slotA, this.valueA);
                valueB = BitUtil.computeValue(second, slotB, this.valueB);

                break;
            }
            case 1: {
                Actor second = actorB;
                if (second == null)
                    second = Game.getSceneAddin().getActor(keyB);

                valueB = BitUtil.computeValue(second, slotB, this.valueB);

                break;
            }
            case 0:
                valueA = fromX;
                valueB = fromY;
                break;
        }

        int valueC = BitUtil.computeValue(actor, eventId, stat);

        // Any positive duration selects the timed overload; zero or negative uses the three-value
        // one.
        if (duration > 0)
            vector.setValues(valueA, valueB, valueC, duration);
        else vector.setValues(valueA, valueB, valueC);
    }
}
