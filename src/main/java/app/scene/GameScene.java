/*
 * Reads a binary game config when attached and keeps its header values and per-table actor arrays.
 * Components delivered through onEvent are stored according to their runtime type. Scene queries
 * go through the SaveManager, and the accessors that depend on a current scene return null, -1 or
 * 0 when there is none. An exclusion list set before enterScene is cleared once the scene starts.
 * Animation and MLG loads pass prefix index 3 to the inherited loaders.
 */
package app.scene;

import app.actor.Actor;
import app.actor.ActorFactory;
import app.actor.GameEngine;
import app.render.model.ResourceManager;
import app.script.GameDataManager;

import actions.BaseAction;

import animation.AnimationSet;

import resource.ResourceBase;


import game.engine.StringTable;

import event.Event;
import pool.ObjectPool;
import pool.PoolRegistry;
import effect.EffectManager;
import sprite.ResourceLoader;
import input.InputManager;
import data.DataManager;
import engine.Game;
import event.EventAddin;
import game.data.GameDataLoader;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;
import java.util.Properties;

/**
 * Owns the tables read from the game config, the components handed in through onEvent, and
 * the object pool. Questions about the current scene are passed to SaveManager.
 */
public final class GameScene extends ResourceBase {
   private SaveManager sceneManager = new SaveManager(this);
   private AnimationSet animationSet;
   private ResourceManager resourceManager;
   private DataManager dataManager;
   private InputManager inputManager;
   private ResourceLoader renderer;
   private EffectManager effectManager;
   private GameDataManager cameraManager;
   private ActorFactory actorFactory;
   /**
    * Null or empty means every actor is allowed. It is set by setDonotLoadActorIDs and cleared by
    * enterScene.
    */
   private short[] excludedActorIds;
   private int mapId;
   private int levelId;
   /**
    * actorIds, actorLevels and actorRefs are parallel arrays: entry [i][j] in each one describes
    * the same actor j of table i.
    */
   private byte[][] actorLevels;
   private short[][][] actorRefs;
   private byte heroIndex;
   private short playerIndex;
   private short[][] actorIds;
   private short[] unlockedIds;
   private ObjectPool objectPool = new ObjectPool();
   private EventAddin eventManager;

   /**
    * Layout: a short table count, then for each table a short actor count, then for each actor a
    * short id, a byte level, a byte ref count and that many shorts. For example, the bytes 0001
    * 0001 0007 02 01 0009 give one table with actor 7 at level 2 and refs {9}. Counts are read
    * signed, so a ref count is at most 127.
    */
   private void readActorTable(DataInputStream stream) throws IOException {
      int tableCount = stream.readShort();
      this.actorRefs = new short[tableCount][][];
      this.actorIds = new short[tableCount][];
      this.actorLevels = new byte[tableCount][];

      for(int i = 0; i < tableCount; ++i) {
         int actorCount = stream.readShort();
         this.actorRefs[i] = new short[actorCount][];
         this.actorIds[i] = new short[actorCount];
         this.actorLevels[i] = new byte[actorCount];

         for(int j = 0; j < actorCount; ++j) {
            this.actorIds[i][j] = stream.readShort();
            this.actorLevels[i][j] = stream.readByte();
            int refCount = stream.readByte();
            this.actorRefs[i][j] = new short[refCount];

            for(int k = 0; k < refCount; ++k) {
               this.actorRefs[i][j][k] = stream.readShort();
            }
         }
      }
   }

   /**
    * When count is zero or negative, unlockedIds keeps its earlier value, which is null on a first
    * load.
    */
   private void readUnlockedIds(DataInputStream stream) throws IOException {
      int count = stream.readShort();
      if(count > 0) {
         this.unlockedIds = new short[count];

         for(int i = 0; i < count; ++i) {
            this.unlockedIds[i] = stream.readShort();
         }
      }

   }

   /**
    * Reads must follow the file order exactly. The header is 20 bytes: three ints, a short, two
    * bytes and two shorts. Next come the unlocked-id list, one skipped short and the actor table.
    * The first int sets the size of Scene's actor table.
    */
   private void loadConfig(String path) throws IOException {
      InputStream input = StringTable.openStream(path);
      DataInputStream stream = new DataInputStream(input);
      int actorCount = stream.readInt();
      this.mapId = stream.readInt();
      this.levelId = stream.readInt();
      this.playerIndex = stream.readShort();
      this.heroIndex = stream.readByte();
      // header values that are not used here
      stream.readByte();
      stream.readShort();
      stream.readShort();
      this.readUnlockedIds(stream);
      stream.readShort();
      this.readActorTable(stream);
      // Reached only if every read succeeded; an IOException earlier leaves Scene's actor table
      // unchanged.
      Scene.setActorTable(new Actor[actorCount]);
      stream.close();
   }

   /**
    * Builds the path from sceneId and returns null when StringTable finds no stream for it.
    */
   private InputStream openSceneStream(int sceneId) {
      StringBuilder builder = new StringBuilder();
      builder = StringTable.appendIntSlot5(builder, sceneId);

      String path = builder.toString();
      builder.delete(0, builder.length());
      InputStream stream = StringTable.openStream(path);
      if(stream != null) {
         return stream;
      } else {
         return null;
      }
   }

   /**
    * Meaningful only after attach has loaded the config; until then both values are 0.
    */
   public void applyLevelSettings() {
      GameEngine.getInstance().setMapId(this.mapId);
      GameEngine.getInstance().setLevelId(this.levelId);
   }

   @Override
   public void attach(engine.GameEngine engine) {
      StringBuilder builder = new StringBuilder();
      String path = StringTable.appendSeparatorSix(builder).toString();

      // Load errors are swallowed and register still runs. After a failure mapId and levelId stay
      // 0 and the actor arrays stay null.
      try {
         this.loadConfig(path);
      } catch (Exception ignored) {
      }

      super.register(this);
   }

   public ObjectPool getObjectPool() {
      return this.objectPool;
   }

   /**
    * index selects a table from readActorTable; an index outside the table count throws
    * ArrayIndexOutOfBoundsException.
    */
   public byte[] getActorLevels(int index) {
      return this.actorLevels[index];
   }

   public Actor createActor(short actorId, short level) {
      ActorFactory factory = this.actorFactory;
      // Requires setActorFactory or setDataSource to have been called first; otherwise this throws
      // NullPointerException.
      Objects.requireNonNull(factory, "error: 未设置ActorFactory!");
      return factory.createActor(this, actorId, level);
   }

   public void setActorFactory(ActorFactory actorFactory) {
      this.actorFactory = actorFactory;
   }

   public ResourceLoader getRenderer() {
      return this.renderer;
   }

   public EffectManager getEffectManager() {
      return this.effectManager;
   }

   public Scene getCurrentScene() {
      return this.sceneManager.getCurrentScene();
   }

   public short[] getUnlockedIds() {
      return this.unlockedIds;
   }

   /**
    * Linear scan, so the cost grows with the length of the exclusion list; a match on any entry
    * returns false.
    */
   public boolean isActorAllowed(short actorId) {
      if(this.excludedActorIds == null) {
         return true;
      } else {
         short[] excluded = this.excludedActorIds;
         int length = excluded.length;

         for(int i = 0; i < length; ++i) {
            if(excluded[i] == actorId) {
               return false;
            }
         }

         return true;
      }
   }

   @Override
   public void onEvent(Event event, Object component) {
      // Branches are tested in order and only the first match stores the component, so an object
      // of several of these types lands only in the earliest branch.
      if(component instanceof GameDataManager) {
         this.cameraManager = (GameDataManager)component;
      } else if(component instanceof ResourceLoader) {
         this.renderer = (ResourceLoader)component;
      } else if(component instanceof DataManager) {
         this.dataManager = (DataManager)component;
      } else if(component instanceof EffectManager) {
         this.effectManager = (EffectManager)component;
      } else if(component instanceof ResourceManager) {
         this.resourceManager = (ResourceManager)component;
      } else if(component instanceof EventAddin) {
         this.eventManager = (EventAddin)component;
      } else if(component instanceof InputManager) {
         this.inputManager = (InputManager)component;
      } else if(component instanceof AnimationSet) {
         this.animationSet = (AnimationSet)component;
         // Besides storing the set, builds a path from prefix 3 and the second separator, creates
         // the animation state from it and registers that state with the base class.
         StringBuilder builder = new StringBuilder();
         builder = StringTable.appendPrefix(builder, (byte)3);
         builder = StringTable.appendSeparatorTwo(builder);
         this.animations = this.animationSet.createState(builder.toString());
         super.register(this.animations);
      }

   }

   public SaveManager getSceneManager() {
      return this.sceneManager;
   }

   /**
    * Sets the SaveManager id, which is the value getCurSceneId returns.
    */
   public void setCurrentLevel(int id) {
      this.sceneManager.setId(id);
   }

   public byte getHeroIndex() {
      return this.heroIndex;
   }

   public void clearSaveInfo(int... ids) {
      this.sceneManager.removeCache(ids);
   }

   @Override
   public void dispose() {
      this.cameraManager = null;
      this.renderer = null;
      this.dataManager = null;
      this.effectManager = null;
      this.resourceManager = null;
      this.inputManager = null;
      this.actorIds = null;
      this.actorLevels = null;
      this.actorFactory = null;
      this.actorRefs = null;
      // SaveManager and the pool are disposed before being nulled. After this, any method that
      // reaches sceneManager or objectPool throws NullPointerException.
      this.sceneManager.dispose();
      this.sceneManager = null;
      this.excludedActorIds = null;
      this.objectPool.dispose();
      this.objectPool = null;
   }

   public ActorFactory getActorFactory() {
      return this.actorFactory;
   }

   public Actor getActor(int id) {
      // With no current scene this returns null; the int queries below return -1 instead, and
      // getSceneActorCount returns 0.
      Scene scene = this.getCurrentScene();
      return scene != null?scene.getActor(id):null;
   }

   public int getActorCount(int id) {
      Scene scene = this.getCurrentScene();
      return scene != null?scene.getActorCount(id):-1;
   }

   public int getCurSceneId() {
      return this.sceneManager.getId();
   }

   public int getMapHeight() {
      Scene scene = this.getCurrentScene();
      return scene != null?scene.getMap().getHeight():-1;
   }

   public int getMapWidth() {
      Scene scene = this.getCurrentScene();
      return scene != null?scene.getMap().getWidth():-1;
   }

   public Actor getSceneActor(int index) {
      Scene scene = this.getCurrentScene();
      return scene != null?scene.getSceneActor(index):null;
   }

   public int getSceneActorCount() {
      Scene scene = this.getCurrentScene();
      return scene != null?scene.getSceneActors().size():0;
   }

   public ResourceManager getResourceManager() {
      return this.resourceManager;
   }

   public GameDataManager getCameraManager() {
      return this.cameraManager;
   }

   public InputManager getInputManager() {
      return this.inputManager;
   }

   @Override
   public boolean loadAnimation(short animationId) {
      // Both flags default to true; the bulk overload below does the same.
      return this.loadAnimation(animationId, true, true);
   }

   @Override
   public boolean loadAnimation(short animationId, boolean first, boolean second) {
      // Every animation and MLG load here passes prefixes[3] as the prefix.
      String[] prefixes = StringTable.prefixes;
      return super.loadAnimationInternal(prefixes[3], animationId, first, second);
   }

   @Override
   public boolean loadAnimations(short... animationIds) {
      return this.loadAnimations(true, true, animationIds);
   }

   @Override
   public boolean loadAnimations(boolean first, boolean second, short... animationIds) {
      String[] prefixes = StringTable.prefixes;
      return super.loadAnimationsInternal(prefixes[3], first, second, animationIds);
   }

   @Override
   public void loadMLGs(int... ids) {
      String[] prefixes = StringTable.prefixes;
      super.loadMlgsInternal(prefixes[3], ids);
   }

   public String loadSceneCustomConfig(int sceneId) {
      String result = null;

      try {
         InputStream stream = this.openSceneStream(sceneId);
         if(stream != null) {
            // Reads the whole stream into memory in 8192-byte chunks, so a 20000-byte file arrives
            // as 8192, 8192 and 3616 bytes. toString decodes with the platform default charset.
            ByteArrayOutputStream builder = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];

            int read;
            while((read = stream.read(buffer)) != -1) {
               builder.write(buffer, 0, read);
            }

            stream.close();
            return builder.toString();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      // null means either that no stream exists for sceneId or that reading failed.
      return result;
   }

   /**
    * Never returns null: a missing stream or a failed load gives back the Properties object
    * anyway.
    */
   public Properties loadSceneCustomConfigProperties(int sceneId) {
      Properties properties = new Properties();

      try {
         InputStream stream = this.openSceneStream(sceneId);
         if(stream != null) {
            properties.load(stream);
            stream.close();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      return properties;
   }

   public Scene enterScene(int sceneId, BaseAction action, float start, float end) {
      // Exclusions set before this call are still in place while startScene runs and are dropped
      // afterwards, so each list covers one scene entry.
      Scene scene = this.sceneManager.startScene(sceneId, action, start, end);
      this.excludedActorIds = null;
      return scene;
   }

   public void resetAll() {
      // Clears the global pool registry first, then resets this scene's pool and the SaveManager.
      PoolRegistry.getInstance().clear();
      this.objectPool.reset();
      this.sceneManager.reset();
   }

   public DataManager getDataManager() {
      return this.dataManager;
   }

   public short[] getActorIds(int index) {
      return this.actorIds[index];
   }

   public void setCurHero(int heroId) {
      // Unlike the query methods, this has no null check, so it needs a current scene.
      this.sceneManager.getCurrentScene().setCurHero(heroId);
   }

   public void setDonotLoadActorIDs(short... actorIds) {
      // Keeps the passed array itself, so later changes to that array change the exclusions.
      this.excludedActorIds = actorIds;
   }

   public short[][] getActorRefs(int index) {
      return this.actorRefs[index];
   }

   public short getPlayerIndex() {
      return this.playerIndex;
   }

   public void setDataSource(ActorFactory source) {
      // Same effect as setActorFactory.
      this.setActorFactory(source);
   }

   public EventAddin getEventManager() {
      return this.eventManager;
   }

   public GameDataLoader getMusicManager() {
      // Comes from the Game singleton rather than from a component delivered through onEvent.
      return Game.getInstance().getGameDataAddin();
   }

   public int getStartSceneId() {
      // Returns mapId, the same value applyLevelSettings passes to GameEngine as the map id.
      return this.mapId;
   }
}
