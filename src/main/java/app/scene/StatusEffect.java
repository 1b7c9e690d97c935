/*
 * Holds one set of effect settings. resolveState classifies a tile-map cell with them, and applyTo
 * passes scale, kind, level and a height to an actor.
 */
package app.scene;

import app.actor.Actor;
import app.actor.StaticActor;
import sprite.TileMap;

public class StatusEffect {
   private byte kind;
   private boolean active;
   private float scale;
   private short rate;
   private byte level;

   protected byte resolveState(TileMap tileMap, int x, int y, boolean passFlag, boolean classifyFlag) {
      // When inactive, a cell becomes 0 if passable and 1 otherwise.
      return this.active ? tileMap.classifyCell(x, y, passFlag, this.level, classifyFlag) : (byte)(tileMap.isPassable(x, y, passFlag) ? 0 : 1);
   }

   public void configure(boolean active, short scaleHundredths, byte kind, byte level, short rate) {
      this.active = active;
      this.kind = kind;
      // Given in hundredths, so 150 becomes 1.5.
      this.scale = (float)scaleHundredths / 100.0F;
      this.level = level;
      this.rate = rate;
   }

   public void applyTo(Actor actor, boolean spawnFlag) {
      if (!this.active)
    	  return;
      
      if (actor instanceof StaticActor)
    	  return;
      
      if (actor.checkFlag(2))
    	  return;
      
      if(actor.getAnimationRef() == null)
    	  return;
    	  
      // stat 31, when set, is capped by the stage's tile height; otherwise the configured rate is used
      short mapHeight = this.rate;
      // Example: stats[31] of 40 on a stage with tile height 32 gives 32; with stats[31] at 0 the
      // rate is used.
      short height = actor.stats[31];
      if (height > 0) {
         mapHeight = actor.getStageRef().getTileHeight();
         mapHeight = height > mapHeight ? mapHeight : height;
      }

      actor.setSpawnMode(this.scale, this.kind, this.level, mapHeight, spawnFlag);
   }
}
