/*
 * Effect that writes a stat on the father actor, either as a fixed amount or derived from a stat
 * of a source actor. The mode chooses the source: 0 is a found child or the actors bound to it, 1
 * is the parent, 2 is the father itself, and 3 uses no source. readData reads a tail that depends
 * on the mode, apply picks the sources, and applyStep performs each write.
 */
package game.buff.effect;

import app.actor.Actor;
import app.actor.Spawner;
import entity.BindingHolder;
import util.BitUtil;

import java.io.DataInputStream;
import java.util.List;

public class TargetedEffect extends Effect {
    
    private byte mode, statType, statId;
    private byte modifier;
    private short scaleStat;
    private short amount;
    private short targetId;
    private int fixedValue;
    
    @Override
    public void readData(DataInputStream dis) throws Exception {
        this.statType = dis.readByte();
        this.amount = dis.readShort();
        this.modifier = dis.readByte();
        this.mode = dis.readByte();
        
        // Modes 0 to 2 read statId and scaleStat, mode 0 reads targetId before them, and mode 3
        // reads fixedValue; any other mode reads nothing more and apply then does nothing.
        switch (mode) {
            case 0:
                targetId = dis.readShort();
                // falls through: mode 0 also reads the stat source
            case 1:
            case 2:
                statId = dis.readByte();
                scaleStat = dis.readShort();
                break;
            case 3:
                fixedValue = dis.readInt();
                break;
        }
    }
    
    @Override
    public void apply(Actor parent, Spawner spawner, Actor father) {
        switch (mode) {
            case 0:
                Actor instance = findChildByType(parent, targetId, statId);
                // When no child is found, the parent itself becomes the source; otherwise the
                // actor returned by getReplacedActor is used.
                instance = instance == null? parent : parent.getReplacedActor(instance);
                byte type = BindingHolder.typeOf(instance);
                
                // A type other than -1 makes every actor bound to the parent under that type a
                // source, and a null binding list applies nothing.
                if (type != -1) {
                    List<Actor> targets = parent.getBindings(type);
                    int size = (targets == null? 0 : targets.size());
                    for (int i = 0; i < size; i++) {
                        applyStep(targets.get(i), father);
                    }
                } else {
                    applyStep(instance, father);
                }
                break;
            case 1:
                applyStep(parent, father);
                break;
            case 2:
                applyStep(father, father);
                break;
            case 3:
                applyStep(null, father);
                break;
        }
    }
    
    private void applyStep(Actor source, Actor target) {
        // Mode 3 ignores source, which apply passes as null.
        if (mode == 3) {
            BitUtil.setStatFixed(target, statType, amount, fixedValue, modifier);
        } else {
            double scale = BitUtil.getStatRatio(source, statId, scaleStat);
            
            // When getStatRatio yields NaN, the source's stat value is written as a fixed amount
            // instead of as a scale.
            if (Double.isNaN(scale)) {
                int stat = BitUtil.getStatValue(source, statId, scaleStat);
                BitUtil.setStatFixed(target, statType, amount, stat, modifier);
            } else {
                BitUtil.setStatScaled(target, statType, amount, scale, modifier);
            }
        }
    }

}
