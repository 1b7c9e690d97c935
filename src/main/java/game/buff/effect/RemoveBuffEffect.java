/*
 * Effect that reads a buff id, level and duration as three ints, then passes them to the father
 * actor's removeBuff when applied.
 */
package game.buff.effect;

import app.actor.Actor;
import app.actor.Spawner;

import java.io.DataInputStream;

public class RemoveBuffEffect extends Effect {
    
    private int buffId;
    private int buffLevel;
    private int buffDuration;

    @Override
    public void readData(DataInputStream dis) throws Exception {
        buffId = dis.readInt();
        buffLevel = dis.readInt();
        buffDuration = dis.readInt();
    }

    @Override
    public void apply(Actor parent, Spawner spawner, Actor father) {
        father.removeBuff(buffId, buffLevel, buffDuration);
    }

}
