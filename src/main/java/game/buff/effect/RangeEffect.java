package game.buff.effect;

import app.actor.Actor;
import app.actor.Spawner;

import java.io.DataInputStream;

public class RangeEffect extends Effect {
    
    private int firstIndex;
    private short secondIndex;
    private int thirdIndex;
    private boolean useMax;
    private byte mode;
    private short effectId;

    @Override
    public void readData(DataInputStream dis) throws Exception {
        // The read order here must match the writer: effectId, mode, three indexes, then useMax.
        effectId = dis.readShort();
        mode = dis.readByte();
        firstIndex = dis.readInt();
        secondIndex = dis.readShort();
        thirdIndex = dis.readInt();
        useMax = dis.readBoolean();
    }

    @Override
    public void apply(Actor parent, Spawner spawner, Actor father) {
        // Non-negative values index the parent's custom data, negative ones are literal values
        int value = firstIndex > -1? parent.customData[firstIndex] : -firstIndex;
        // For example, firstIndex -7 gives value = 7. The short cast truncates customData values
        // outside the short range.
        short amount = (short) (secondIndex > -1? parent.customData[secondIndex] : -secondIndex);
        int extra = thirdIndex > -1? parent.customData[thirdIndex] : -thirdIndex;
        // With useMax off, Short.MIN_VALUE is passed in place of the parent's spawn index.
        father.addTrigger(effectId, parent, value, amount, mode, extra, useMax? parent.getSpawnIndex() : Short.MIN_VALUE);
    }

}
