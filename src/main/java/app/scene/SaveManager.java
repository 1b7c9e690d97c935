/*
 * Loads and saves game state in numbered slots and builds the scene for a map id. startScene hands
 * a step to a MoveTween dispatcher that holds the dispose, load and reload listeners, then returns
 * whatever currentScene holds. save and load pick a binary layout by file extension, and the state
 * layout in writeState matches readState field for field. A cache of int[][] entries, keyed by
 * scene id and index, lasts across scenes. It is stored inside the state file and handed back to a
 * scene whose id matches.
 */
package app.scene;

import actions.BaseAction;
import actions.MoveTween;
import actions.TweenAction;
import app.actor.ActorPool;
import app.actor.ActorRegistry;
import app.actor.ActorTemplates;
import app.actor.Actor;
import com.engine.platform.host.Application;
import contract.Disposable;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import engine.Game;
import engine.GameEngine;
import game.data.GameDataLoader;
import game.data.Loadable;
import game.data.TypedEntry;
import game.data.VariableData;
import game.engine.SaveFile;
import game.engine.StringTable;
import util.Collision;
import sprite.TileMap;
import settings.GameFlags;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SaveManager implements Disposable {
   /**
    * Id that was current before the last setId or applyCache; putCache builds its keys from this
    * rather than from currentId.
    */
   private int previousId;
   private Application app;
   private Scene currentScene;
   private MoveTween dispatcher;
   /**
    * Keys hold a scene id in the high 16 bits and an entry index in the low 16 bits, as built by
    * packKey.
    */
   private HashMap<Integer, int[][]> cache;
   private GameScene game;
   private int currentId;
   private TweenAction disposeListener = new TweenAction() {
      @Override
      public void onTween(BaseAction action, float start, float end, int id) {
         // The outgoing scene prepares its save data before it is disposed and dropped.
         if (SaveManager.this.currentScene != null) {
        	 SaveManager.this.currentScene.prepareSave();
        	 SaveManager.this.currentScene.dispose();
            SaveManager.this.currentScene = null;
         }
      }
   };
   private TweenAction loadListener = new TweenAction() {
      @Override
      public void onTween(BaseAction action, float start, float end, int id) {
    	  // A failed load stores null here, which the reload listener checks.
    	  SaveManager.this.currentScene = SaveManager.this.loadScene(action, start, end, id);
      }
   };
   
   private TweenAction reloadListener = new TweenAction() {
      @Override
      public void onTween(BaseAction action, float start, float end, int id) {
    	  // Nothing to restore into when the scene failed to load.
    	  if (SaveManager.this.currentScene != null)
    		  SaveManager.this.applyCache();
      }
   };

   protected SaveManager(GameScene game) {
      this.game = game;
      this.cache = new HashMap<>();
      this.app = Game.getInstance().getApplication();
      this.dispatcher = new MoveTween();
      this.dispatcher.setTweenDelay(this.disposeListener);
      this.dispatcher.setTweenDelay(this.loadListener);
      this.dispatcher.setTweenDelay(this.reloadListener);
   }

   private Scene loadScene(BaseAction action, float start, float end, int id) {
      this.currentId = id;
      // The span from start to end is split in thirds, and the action delay moves to the first and
      // second marks as the map and then the effects load; start 0 and end 90 give delays 30 then
      // 60.
      float step = (end - start) / 3.0F;
      start += step;

      try {
         TileMap tileMap = this.game.getRenderer().load(this.currentId, true);
         action.setDelay((int)start);
     	 // The same builder produces the effects key and then, after clearing, the scene name,
     	 // both derived from currentId.
     	 StringBuilder builder = StringTable.appendIntPair8(new StringBuilder(), this.currentId);
         ParticleEffect[] effects = this.game.getEffectManager().loadEffects(builder.toString());
         action.setDelay((int)(start + step));
         Scene scene = new FadeEffect(this.game, this);
         scene.setMap(tileMap);
         scene.setEffects(effects);
         builder.delete(0, builder.length());
         scene.setName(StringTable.appendIntSlot4(builder, this.currentId).toString());
         return scene;
      } catch (Exception e) {
         // Any load failure is printed and becomes a null scene instead of propagating.
         e.printStackTrace();
         return null;
      }
   }

   private void writeGameData(DataOutputStream stream, byte mode) throws Exception {
      // The count comes from VariableData, not from this loop. Mode 0 writes types 0 and 3, mode 1
      // writes types 1 and 4, and any other mode writes only a zero count.
      stream.writeInt(mode == 0 ? VariableData.getSingleCount() : (mode == 1 ? VariableData.getArrayCount() : 0));
      Loadable[] variables = Game.getInstance().getGameDataAddin().getSystemVariables();

      for(Loadable var : variables) {
         VariableData variable = (VariableData)var;
         byte type = variable.getType();
         if (mode == 0) {
            if (type == 0 || type == 3) {
               variable.write(stream);
            }
         } else if (mode == 1 && (type == 1 || type == 4)) {
            variable.write(stream);
         }
      }

   }
   
   private byte[] readBytes(int slot, String ext) throws Exception {
      SaveFile file = SaveFile.open(ext);
      byte[] bytes = file.read(slot);
      file.close();
      return bytes;
   }

   private void writeHeroes(DataOutputStream stream, int count) throws Exception {
      Actor[] heroes = Scene.getHeroes();
      // A negative count puts currentId in the id half of the header; the other half holds the
      // number of hero slots.
      stream.writeInt(Collision.packHeader((short)(count < 0 ? this.currentId : count), (short)heroes.length));
      stream.writeShort(Scene.getSceneDepth());

      for(int i = 0; i < heroes.length; ++i) {
         Actor hero = this.currentScene.getHero(i);
         // Buffs stay paused while stats, properties, custom data and buffs are written, and
         // resume before particles are written.
         hero.pauseBuffs();
         Collision.writeArray(hero.stats, stream);
         Collision.writeInts(hero.propertyArray, stream);
         Collision.writeInts(hero.customData, stream);
         Collision.writeInts(hero.unifiedCustomData, stream);
         hero.writeBuffs(stream);
         hero.resumeBuffs();
         hero.writeParticles(stream);
      }
   }
   
   private void readCache(DataInputStream in) throws Exception {
	  int size = in.readInt();
	  // Files older than version 2 stop after the size and read no entries.
	  if(GameFlags.version < 2)
		  return;
		  
      for(int i = 0; i < size; ++i) {
    	 int key = in.readInt();
    	 // Each entry is a key, a row count and that many int arrays, in the layout writeCache
    	 // produces.
    	 short len = in.readShort();
    	 int[][] vals = new int[len][];
    	 for(int j = 0; j < len; j++) {
    		vals[j] = Collision.readInts(in);
    	 }
    	 this.cache.put(key, vals);
      }
   }

   private void readEntries(DataInputStream stream, byte firstType, byte secondType) throws Exception {
      int count = stream.readInt();
      // Reads matching variables in system-variable order until count of them have been read. A
      // stored count of 0 never equals j after its first increment, so in that case every matching
      // variable is read.
      int j = 0;
      Loadable[] variables = Game.getInstance().getGameDataAddin().getSystemVariables();
      
      for(Loadable variable : variables) {
         VariableData data = (VariableData)variable;
         byte type = data.getType();
         if (type == firstType || type == secondType) {
            data.read(stream);
            ++j;
            if (j == count) {
               return;
            }
         }
      }

   }

   private void readHeroes(DataInputStream stream, int count) throws Exception {
	  Scene.setSceneDepth(stream.readShort());
      Actor[] heroes = Scene.getHeroes();
      // A count of 0 means one record for each hero slot.
      if (count == 0) {
         count = heroes.length;
      }

      for(int i = 0; i < count; ++i) {
         short[] template = Collision.readShorts(stream);
         int[] props = Collision.readInts(stream);
         int[] stats = Collision.readInts(stream);
         int[] customData = null;
         // Custom data exists only from version 2 and buffs only from version 3, so older files
         // are read without them.
         if(GameFlags.version >= 2) {
             customData = Collision.readInts(stream);
         }

         // An empty slot gets a new actor built from template entries 0 and 10 before its data is
         // loaded.
         if (heroes[i] == null) {
        	heroes[i] = this.game.createActor(template[0], template[10]);
         }

         heroes[i].loadFromData(template, stats, customData);
         System.arraycopy(props, 0, heroes[i].propertyArray, 0, props.length);
         if (GameFlags.version >= 3)
        	 heroes[i].readBuffs(stream);
      
         heroes[i].readParticles(stream);
      }

   }

   private void readState(DataInputStream stream, int id) throws Exception {
      GameDataLoader addin = Game.getInstance().getGameDataAddin();
      // Skips the save timestamp that writeState writes first.
      stream.readLong();
      Game.getInstance().frameCount = stream.readInt();
      int header = stream.readInt();
      this.currentId = Collision.unpackId(header);
      short heroCount = Collision.unpackCount(header);
      this.previousId = this.currentId;
      // A non-negative id overrides the stored scene id, and previousId follows it.
      if (id > -1) {
         this.currentId = id;
         this.previousId = id;
      }

      this.readHeroes(stream, heroCount);
      ActorRegistry.getInstance().readData(stream);
      Loadable[] tasks = addin.getTaskDatas();
      int count = stream.readInt();

      // values beyond the known task count are read and skipped
      for(int i = 0; i < count; ++i) {
         if (i < tasks.length) {
            TypedEntry entry = (TypedEntry)tasks[i];
            entry.setValue(stream.readShort());
         } else {
            stream.readShort();
         }
      }

      // Types 1 and 4 match what writeGameData writes for mode 1 inside writeState.
      this.readEntries(stream, (byte)1, (byte)4);
      this.readCache(stream);
   }

   private void writeState(DataOutputStream stream, int id) throws Exception {
	  GameEngine game = Game.getInstance();
      GameDataLoader addin = Game.getInstance().getGameDataAddin();
      // Field order must match readState: time, frame count, heroes, actor registry, task values,
      // type 1 and 4 variables, then the cache.
      stream.writeLong(System.currentTimeMillis());
      stream.writeInt(game.frameCount);
      this.writeHeroes(stream, id);
      ActorRegistry.getInstance().writeData(stream);
      Loadable[] tasks = addin.getTaskDatas();
      stream.writeInt(tasks.length);
      int count = tasks.length;

      for(int i = 0; i < count; ++i) {
         TypedEntry entry = (TypedEntry)tasks[i];
         stream.writeShort(entry.getValue());
      }

      this.writeGameData(stream, (byte)1);
      // Needs a current scene; without one the exception reaches save's catch and no file is
      // written.
      this.currentScene.prepareSave();
      this.writeCache(stream);
   }

   private void applyCache() {
      Iterator keys = this.cache.keySet().iterator();

      while(keys.hasNext()) {
         int key = (Integer)keys.next();
         int id = this.currentId;
         // Example: key 0x00050002 belongs to scene 5 and restores entry 2 into the current scene.
         short sceneId = (short)((-65536 & key) >> 16);
         if(id == sceneId) {
	        int[][] entries = this.cache.get(key);
	        id = key & '\uffff';
	        this.currentScene.restoreEntry(id, entries);
         }
      }

      // After restoring, keys that putCache builds refer to the scene now shown.
      this.previousId = this.currentId;
   }
   
   private void writeVersion(DataOutputStream stream) throws Exception {
	   // readHeroes and readCache compare against this value to decide which fields a file
	   // contains.
	   stream.writeInt(3);
   }
   
   private void writeCache(DataOutputStream stream) throws Exception {
	  stream.writeInt(this.cache.size());
      Iterator keys = this.cache.keySet().iterator();
      
      while(keys.hasNext()) {
         int key = (Integer)keys.next();
         int[][] values = this.cache.get(key);
         stream.writeInt(key);
         stream.writeShort((short)values.length);
         int count = values.length;
         
         for(int i = 0; i < count; ++i) {
            Collision.writeInts(values[i], stream);
         }
      }

   }
   
   private void readVersion(DataInputStream in) throws Exception {
	   GameFlags.version = 0;
	   GameFlags.version = in.readInt();
   }

   protected Scene startScene(int id, BaseAction action, float start, float end) {
      // The result may be null when the scene failed to load.
      this.dispatcher.tweenStep(action, start, end, id);
      return this.currentScene;
   }

   public Scene getCurrentScene() {
      return this.currentScene;
   }

   public void reset() {
	   // Frees resources, heroes and the scene and empties the cache, but unlike dispose it keeps
	   // the dispatcher, so the manager stays usable.
	   this.game.getRenderer().disposeAll();
	   this.game.getResourceManager().release();
	   this.game.getMusicManager().disposeCache();

      for(int i = 0; i < Scene.getHeroes().length; ++i) {
         Actor hero = Scene.getHeroes()[i];
         if (hero != null) {
            hero.dispose();
            Scene.getHeroes()[i] = null;
         }
      }

      if (this.currentScene != null) {
         this.currentScene.dispose();
         this.currentScene = null;
      }

      this.cache.clear();
   }

   public boolean load(int slot, int id, String ext) {
	   try {
		  byte[] buffer = readBytes(slot, ext);
		  if(buffer == null) {
			  // When recording is on, a missing slot falls back to the file named slot plus
			  // extension under /record/.
			  if(GameFlags.recordingEnabled) {
	          		buffer = app.readFile("/record/", slot + ext);
			  }
			  if(buffer == null) {
				  return false;
			  }
		  }
         ByteArrayInputStream input = new ByteArrayInputStream(buffer);
         DataInputStream data = new DataInputStream(input);
         if (ext.equals(".gqP5otAO")) {
        	// The version file is loaded first so that GameFlags.version is set before readState
        	// checks it. An unknown extension reads nothing yet still returns true.
        	if (!this.load(slot, id, ".OnPenYfDhhfgrK"))
        		GameFlags.version = 0;
            this.readState(data, id);
         } else if (ext.equals(".iSn8odD")) {
            this.readEntries(data, (byte)0, (byte)3);
         } else if (ext.equals(".OnPenYfDhhfgrK")) {
            this.readVersion(data);
         }

         data.close();
         input.close();
            
      } catch (Exception e) {
         e.printStackTrace();
         return false;
      }
      return true;
   }

   public int getId() {
      return this.currentId;
   }

   @Override
   public void dispose() {
      if (this.currentScene != null) {
    	  this.currentScene.dispose();
         this.currentScene = null;
   	}

	 for(int i = 0; i < Scene.getHeroes().length; ++i) {
           Actor hero = Scene.getHeroes()[i];
           if (hero != null) {
              hero.dispose();
              Scene.getHeroes()[i] = null;
           }
       }
     
      // After this the dispatcher is null, so startScene must not be called again.
      this.dispatcher.dispose();
      this.dispatcher = null;
      ActorPool.clear();

      ActorTemplates.clear();
   }

   public void save(int slot, int id, String ext) {
      try {
         ByteArrayOutputStream output = new ByteArrayOutputStream();
         DataOutputStream data = new DataOutputStream(output);
         if (ext.equals(".gqP5otAO")) {
            // The version file is written first, so each state save also writes a version file for
            // the same slot.
            this.save(slot, id, ".OnPenYfDhhfgrK");
            this.writeState(data, id);
         } else if (ext.equals(".iSn8odD")) {
            this.writeGameData(data, (byte)0);
         } else if (ext.equals(".OnPenYfDhhfgrK")) {
            this.writeVersion(data);
         }

         byte[] bytes = output.toByteArray();
         SaveFile file = SaveFile.open(ext);
         file.write(slot, bytes, 0, bytes.length);
         file.close();
         data.close();
         output.close();
         // When recording is on, the same bytes are also written under /record/, where load looks
         // when a slot is missing.
         if (GameFlags.recordingEnabled) {
         		app.writeFile("/record/", slot + ext, bytes);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public void removeCache(int... ids) {
      // Entries are removed through the iterator so the map can change during the walk; each key
      // whose high 16 bits equal any given id is dropped.
      Iterator iterator = this.cache.entrySet().iterator();

      while(true) {
         while(iterator.hasNext()) {
            Map.Entry entry = (Map.Entry)iterator.next();
            int key = (Integer)entry.getKey();
            short sceneId = (short)((-65536 & key) >> 16);
            int count = ids.length;
            for(int j = 0; j < count; ++j) {
               int id = ids[j];
               if (sceneId == id) {
                  iterator.remove();
                  break;
               }
            }
         }
         return;
      }
   }

   public void putCache(int id, int idx, int[][] entries) {
	  // The key is built from previousId and idx, so entries go under the scene that was current
	  // before the latest setId or applyCache.
	  int key = packKey(id, this.previousId, idx);
      this.cache.put(key, entries);
   }
   
   public void setId(int id) {
	   this.previousId = this.currentId;
	   this.currentId = id;
   }
   
   // scene id in the high 16 bits, index in the low 16 bits
   private int packKey(int id, int sceneId, int index) {
      // The scene id is cut to 16 bits and the index is masked to 16 bits, so a negative index
      // cannot spill into the high half; sceneId 5 and index 2 give 0x00050002.
      int high = (short)sceneId;
      short low = (short)index;
      return high << 16 | low & 0xFFFF;
   }
}
