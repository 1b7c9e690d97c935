/*
 * Effect that adds a buff to the father actor, taking its index and value either from the parent's
 * customData or as literals, depending on the sign of each stored field.
 */
package game.buff.effect;

import app.actor.Actor;
import app.actor.Spawner;

import java.io.DataInputStream;

public class IndexedEffect extends Effect {
    
    private int firstIndex;
    private short secondIndex;
    private boolean negate;
    private short effectId;

    @Override
    public void readData(DataInputStream dis) throws Exception {
        // The stream order is effectId, negate, firstIndex, secondIndex, which differs from the
        // order the fields are declared in.
        effectId = dis.readShort();
        negate = dis.readBoolean();
        firstIndex = dis.readInt();
        secondIndex = dis.readShort();
    }

    @Override
    public void apply(Actor parent, Spawner spawner, Actor father) {
        // Non-negative values index the parent's custom data, negative ones are literal values
        int index = firstIndex > -1? parent.customData[firstIndex] : -firstIndex;
        // For example, secondIndex -5 gives value 5, while secondIndex 2 reads customData[2],
        // truncated to a short.
        short value = (short) (secondIndex > -1? parent.customData[secondIndex] : -secondIndex);
        father.addBuff(
                effectId,
                parent,
                index,
                negate,
                value
        );
    }

}
