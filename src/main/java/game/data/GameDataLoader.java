/*
 * Reads the game's data file into sixteen typed record tables plus header values, and caches sound
 * players by path. attach allocates the tables and calls loadFile, which runs loadFromStream.
 * loadFromStream reads the header, BaseData, reward ids and camera offset. Then, for each type 0
 * to 15 in turn, it reads a short count and that many records built by createGameData. After that
 * it gathers the referenced resource indices and loads them through the animation state that
 * onEvent set. Each getter reads a table at the fixed position that createGameData maps to its
 * record type. dispose stops equipment, disposes every record and closes the cached players.
 */
package game.data;

import animation.AnimationSet;
import game.engine.Sound;
import engine.SoundFactory;
import game.engine.StringTable;
import event.Event;
import engine.GameEngine;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import resource.ResourceBase;

public final class GameDataLoader extends ResourceBase{
	private int screenWidth;
	private int screenHeight;
	/**
	 * 深度
	 */
	private int screenDepth;
	/**
	 * 難易度
	 */
	private byte difficulty;
	/**
	 * 地圖類型
	 */
	private byte mapType;
	/**
	 * 隨機種子
	 */
	private int randomSeed;
	/**
	 * 基礎數值
	 */
	private BaseData settings;
	/**
	 * 攝影機的位置偏移
	 */
	private short cameraOffset;
	/**
	 * One int per reward, with the count given by a byte in the header.
	 */
	private int[] rewardIds;
	/**
	 * 遊戲-資料基礎配置表
	 */
	private Loadable[][] dataTables;
	/**
	 * 效果音播放器池
	 */
	private HashMap<String, Sound> playerCache = new HashMap<String, Sound>();
	/**
	 * 依類型建立遊戲資料
	 * @param type
	 * @return
	 */
	private Loadable createGameData(int type) {
		// The type number equals the table position in dataTables, so this mapping and the
		// getters' indices must change together.
		switch (type) {
		case 0:
			return new TypedEntry(this);
		case 1:
			return new VariableData(this);
		case 2:
			return new AnimationBase(this);
		case 3:
			return new TitleData(this);
		case 4:
			return new ItemData(this);
		case 5:
			return new EquipmentData(this);
		case 6:
			return new ConsumableData(this);
		case 7:
			return new SkillData(this);
		case 8:
			return new ShortArrayPair(this);
		case 9:
			return new JobData(this);
		case 10:
			return new EnemyData(this);
		case 11:
			return new SlotData(this);
		case 12:
			return new TextRef(this);
		case 13:
			return new DataEntry(this);
		case 14:
			return new IndexRef(this);
		case 15:
			return new PartyData(this);
		}

		throw new IllegalArgumentException("gamedataFactory : type error!");
	}
	private void loadFromStream(DataInputStream dis) throws Exception {
		// Screen sizes are stored in hundreds: a stored 8 becomes 800. A signed byte caps them at
		// 12700.
		screenWidth = dis.readByte() * 100;
		screenHeight = dis.readByte() * 100;
		screenDepth = dis.readByte() * 100;
		difficulty = dis.readByte();
		mapType = dis.readByte();
		randomSeed = dis.readInt();

		settings = new BaseData(this);
		settings.load(dis);

		rewardIds = new int[dis.readByte()];
		for (int a = 0; a < rewardIds.length; a++)
			rewardIds[a] = dis.readInt();

		cameraOffset = dis.readShort();

		// j is the record count for table i, read as a short just before that table's records.
		for (int i = 0, j; i < 16; i++) {
			j = dis.readShort();
			dataTables[i] = new Loadable[j];

			// A record is stored only once read whole, so a failed read leaves its slot null.
			for (int k = 0; k < j; k++) {
				Loadable data = createGameData(i);
				data.load(dis);
				dataTables[i][k] = data;
			}
		}
		// Must run after every table is read, because it reads records from tables 4 to 7 and 13
		// to 15.
		List ids = collectUniqueIds(settings, getSkillDatas(), getItemDatas(), getGoodsDatas(), getEquipments(),
				getFieldDatas(), getDataEntries(), getPartyDatas());
		StringBuilder prefix = StringTable.appendPrefix(StringTable.appendPrefix(new StringBuilder(),(byte) 6), (byte) 10);
		// This uses the animations state that onEvent creates from an AnimationSet, so that event
		// has to arrive before the file is read.
		animations.loadResources(prefix.toString(), ids, true, prefix);
	}

	private void loadFile(String path) throws Exception {
		InputStream is = StringTable.openStream(path);
		DataInputStream dis = new DataInputStream(is);

		loadFromStream(dis);

		dis.close();
		is.close();
	}

	/**
	 * 收集各資料表所參考的索引(不重複)
	 */
	private List collectUniqueIds(BaseData baseSettings, Loadable[] skillDatas, Loadable[] itemDatas, Loadable[] goodsDatas,
			Loadable[] equipments, Loadable[] fieldDatas, Loadable[] dataEntries, Loadable[] partyDatas) {
		// Deduplicates with contains, which compares boxed Short values, so each index appears
		// once in first-seen order. For example, base index 3 followed by entries 3 and 5 gives
		// [3, 5].
		List result = new ArrayList();
		short tmp;

		tmp = baseSettings.getPrimaryIndex();
		if (!result.contains(tmp))
			result.add(tmp);

		for (int d = 0; d < dataEntries.length; d++) {
			// Gauge-type entries have item index -1, so -1 can be added to the list.
			tmp = ((DataEntry) dataEntries[d]).getItemIndex();
			if (!result.contains(tmp))
				result.add(tmp);
		}
		for (int p = 0; p < skillDatas.length; p++) {
			tmp = ((ItemData) skillDatas[p]).getResourceIndex();
			if (!result.contains(tmp))
				result.add(tmp);
		}
		for (int s = 0; s < itemDatas.length; s++) {
			tmp = ((SkillData) itemDatas[s]).getResourceIndex();
			if (!result.contains(tmp))
				result.add(tmp);
		}
		for (int r = 0; r < goodsDatas.length; r++) {
			tmp = ((ConsumableData) goodsDatas[r]).getResourceIndex();
			if (!result.contains(tmp))
				result.add(tmp);
		}
		for (int rp = 0; rp < equipments.length; rp++) {
			tmp = ((EquipmentData) equipments[rp]).getResourceIndex();
			if (!result.contains(tmp))
				result.add(tmp);
		}
		for (int t = 0; t < fieldDatas.length; t++) {
			tmp = ((IndexRef) fieldDatas[t]).getIndex();
			if (!result.contains(tmp))
				result.add(tmp);
		}
		for (int i = 0; i < partyDatas.length; i++) {
			PartyData party = (PartyData) partyDatas[i];
			// Reads members 0 to 7 of every party, so each party must hold at least eight members.
			for (int k = 0; k < 8; k++) {
				tmp = party.getMember(k).getIndex();
				if (!result.contains(tmp))
					result.add(tmp);
			}
		}
		return result;
	}

	public int[] getRewardIds() {
		return this.rewardIds;
	}

	public Loadable[] getEffectDatas() {
		return dataTables[12];
	}

	/**
	 * 取得基礎數值
	 */
	public BaseData getSettings() {
		return this.settings;
	}

	/**
	 * 讀取遊戲所有資料
	 */
	@Override
	public void attach(GameEngine engine) {
		StringBuilder sb = new StringBuilder();

		String filename = StringTable.appendSeparatorSeven(sb).toString();
		
		// The outer array is created before reading so loadFromStream can fill it. register
		// is called whether or not the read succeeds; a table not read whole is left empty.
		dataTables = new Loadable[16][];
		try {
			loadFile(filename);
		} catch (Exception e) {
			e.printStackTrace();
			// Slots fill in order, so a null last slot means the read stopped inside that table.
			for (int i = 0; i < 16; i++)
				if (dataTables[i] == null || (dataTables[i].length > 0 && dataTables[i][dataTables[i].length - 1] == null))
					dataTables[i] = new Loadable[0];
		}

		super.register(this);
	}

	public byte getMapType() {
		return mapType;
	}
	public int getScreenWidth() {
		return screenWidth;
	}
	public Loadable[] getStageDatas() {
		return dataTables[11];
	}
	public byte getDifficulty() {
		return difficulty;
	}
	public Loadable[] getEnemyDatas() {
		return dataTables[10];
	}
	public int getRandomSeed() {
		return randomSeed;
	}
	public Loadable[] getDataEntries() {
		return dataTables[13];
	}

	/**
	 * 停止並釋放所有播放器
	 */
	public void disposeCache() {
		if(playerCache == null)return;
		Sound player;
		try {
			// If one player throws, the rest are not visited and the map keeps its entries.
			for (String key : playerCache.keySet()) {
				player = playerCache.get(key);
				player.stop();
				player.close();
			}
			playerCache.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onEvent(Event event, Object producer) {
		if (producer instanceof AnimationSet) {
			AnimationSet sampler = (AnimationSet) producer;
			// This path prefix matches the one loadFromStream uses for its resource request.
			StringBuilder sb = StringTable.appendSeparatorTwo(StringTable.appendPrefix(StringTable.appendPrefix(new StringBuilder(),(byte) 6), (byte) 10));
			animations = sampler.createState(sb.toString());
		}

	}

	/**
	 * 取得深度
	 */
	public int getScreenDepth() {
		return screenDepth;
	}

	/**
	 * 結構體表釋放
	 */
	@Override
	public void dispose() {
		// Runs first because it reads table 5, which the loop below clears.
		stopAllEquipment();

		for (int i = 0, j; i < 16; i++) {
			for (j = 0; dataTables[i] != null && j < dataTables[i].length; j++) {
				// Each record is disposed before its slot is cleared. This assumes attach has
				// filled every slot.
				dataTables[i][j].dispose();
				dataTables[i][j] = null;
			}
			dataTables[i] = null;
		}
		dataTables = null;
		disposeCache();
		playerCache = null;
		
		rewardIds = null;
	}

	public Loadable[] getPartyDatas() {
		return dataTables[15];
	}

	/**
	 * 讀取效果音播放器
	 * @param index
	 * @param type
	 */
	public Sound loadPlayer(int index,int type){
		StringBuilder sb = new StringBuilder();
		TextRef data = (TextRef) getEffectDatas()[index];
		// The full path string is the cache key. releasePlayer builds the same key, so the two
		// constructions must stay the same.
		StringBuilder path = StringTable.appendStringSlot2(StringTable.appendPrefix(StringTable.appendPrefix(sb,(byte) 6),(byte) 10), data.getText());
		String cacheName = path.toString();
		Sound m = playerCache.get(cacheName);
		if(m == null){
			// Type 0 gives a buffered player and type 1 a streamed one. Any other type stores
			// null, so a later call tries to create the player again.
			switch(type){
			case 0:
				m = SoundFactory.createBuffered(path);
				break;
			case 1:
				m = SoundFactory.createStreamed(path);
				break;
			}
			playerCache.put(cacheName, m);
		}
		return m;
	}
	public AnimationBase getActorDescription(int i) {
		return (AnimationBase) dataTables[2][i];
	}

	public EnemyData getEnemyData(int i) {
		return (EnemyData) dataTables[10][i];
	}

	public EquipmentData getEquipment(int i) {
		return (EquipmentData) dataTables[5][i];
	}

	public Loadable[] getEquipments() {
		return dataTables[5];
	}

	public ConsumableData getGoods(int i) {
		return (ConsumableData) dataTables[6][i];
	}

	public Loadable[] getGoodsDatas() {
		return dataTables[6];
	}

	public JobData getHeroData(int i) {
		return (JobData) dataTables[9][i];
	}

	public ItemData getSkillData(int i) {
		return (ItemData) dataTables[4][i];
	}

	public Loadable[] getSkillDatas() {
		return dataTables[4];
	}

	public VariableData getSystemVariate(int i) {
		return (VariableData) dataTables[1][i];
	}

	public TypedEntry getTask(int i) {
		return (TypedEntry) dataTables[0][i];
	}

	public Loadable[] getItemDatas() {
		return dataTables[7];
	}
	public void stopAllEquipment() {
		// Returns when called before load, after dispose, or after a failed load.
		if (dataTables == null || dataTables[5] == null)return;
		EquipmentData data;
		for (int i = 0; i < dataTables[5].length; i++) {
			data = (EquipmentData) dataTables[5][i];
			data.clearItems();
		}
	}

	public Loadable[] getActorDatas() {
		return dataTables[2];
	}
	/**
	 * 取得攝影機的位置偏移
	 */
	public short getCameraOffset() {
		return cameraOffset;
	}

	/**
	 * 重置系統變數
	 */
	public void resetSystemVariables() {
		// Resets each variable record in table 1. This needs a completed attach, since dataTables
		// must exist.
		Loadable[] tables = dataTables[1];
		for (int i = 0; i < tables.length; i++)
			((VariableData) tables[i]).reset();
	}
	@Override
	public void loadMLGs(int... is) {}
	public Loadable[] getSceneDatas() {
		return dataTables[3];
	}
	public Loadable[] getTaskDatas() {
		return dataTables[0];
	}

	/**
	 * 釋放音效檔案
	 * 
	 * @param index
	 */
	public void releasePlayer(int index) {
		StringBuilder sb = new StringBuilder();
		TextRef data = (TextRef) getEffectDatas()[index];
		String cacheName = StringTable.appendStringSlot2(StringTable.appendPrefix(StringTable.appendPrefix(sb,(byte) 6), (byte) 10),
				data.getText()).toString();
		try {
			Sound m = playerCache.get(cacheName);
			if (m != null) {
				m.stop();
				m.close();
				playerCache.remove(cacheName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Loadable[] getFieldDatas() {
		return dataTables[14];
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	public PartyData getPartyData(int i) {
		return (PartyData) dataTables[15][i];
	}
	public Loadable[] getHeroDatas() {
		return dataTables[9];
	}
	public Loadable[] getSystemVariables() {
		return dataTables[1];
	}
	@Override
	public boolean loadAnimation(short a, boolean b, boolean c) {
		// These overrides report false and load nothing. This loader requests animations only from
		// loadFromStream.
		return false;
	}
	@Override
	public boolean loadAnimation(short a) {
		return false;
	}
	@Override
	public boolean loadAnimations(short... a) {
		return false;
	}
	@Override
	public boolean loadAnimations(boolean b, boolean c, short... a) {
		return false;
	}
}
