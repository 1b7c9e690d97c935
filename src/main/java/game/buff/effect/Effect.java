/*
 * Base for buff effects that are read from a DataInputStream and later applied to actors.
 * readEffects reads an int count, then for each effect a type byte that picks the subclass,
 * followed by that subclass's own fields through readData. read delegates to readData, so the
 * ScriptNode read path expects the same layout.
 */
package game.buff.effect;

import app.actor.Actor;
import app.actor.Spawner;
import app.script.ScriptNode;
import java.io.DataInputStream;
import serialization.Drawable;

public abstract class Effect extends ScriptNode implements Drawable {

    public abstract void apply(Actor owner, Spawner spawner, Actor father);

    public abstract void readData(DataInputStream dis) throws Exception;

    @Override
    public void read(DataInputStream dis) throws Exception {
        readData(dis);
    }

    public static Effect[] readEffects(DataInputStream dis) throws Exception {
        int count = dis.readInt();
        // A count of zero or less returns null rather than an empty array, so callers must check
        // for null.
        if (count > 0) {
            Effect[] effects = new Effect[count];
            for (int i = 0; i < count; i++) {
                // A leading type byte selects the kind of effect that follows
                switch (dis.readByte()) {
                    case 0:
                        effects[i] = new TargetedEffect();
                        break;
                    case 1:
                        effects[i] = new IndexedEffect();
                        break;
                    case 2:
                        effects[i] = new RemoveBuffEffect();
                        break;
                    case 3:
                        effects[i] = new RangeEffect();
                        break;
                    case 4:
                        effects[i] = new DropParticlesEffect();
                        break;
                }
                // A type byte outside 0 to 4 leaves effects[i] null, so this call then throws a
                // NullPointerException.
                effects[i].readData(dis);
            }
            return effects;
        }
        return null;
    }

}
