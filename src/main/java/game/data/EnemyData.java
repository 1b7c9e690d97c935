/*
 * Holds one enemy record read from the data stream: its level, skill ids, description text id, an
 * optional scene, attack ids and drop ids, followed by the fields PropertyTable reads itself.
 * getScene turns the stored scene index into the matching record of the loader's DataEntry table.
 */
package game.data;

import engine.Game;
import java.io.DataInputStream;

public final class EnemyData extends PropertyTable{
	private byte level;
	private short[] skillIds;
	private int descriptionId;
	private short sceneIndex;
	private short[] attackIds;
	private short[] dropIds;
	private GameDataLoader gameData;
	
	protected EnemyData(GameDataLoader gameData) {
		super(false);
		this.gameData = gameData;
	}
	
	@Override
	public Loadable load(DataInputStream dis) throws Exception {
		level = dis.readByte();
	
		// Each list length is a signed byte read just before its list.
		byte count = dis.readByte();
		skillIds = new short[count];
		for(int i=0;i<count;i++)
			skillIds[i] = dis.readShort();
		// 略過未使用的欄位
		dis.readByte();
		dis.readInt();
		descriptionId = dis.readInt();
		// One-based in the stream, so 0 becomes -1, which getScene reports as null.
		sceneIndex = (short) (dis.readShort()-1);
		count  = dis.readByte();
		attackIds = new short[count];
		for(int i=0;i<count;i++)
			attackIds[i] = dis.readShort();
		count = dis.readByte();
		dropIds = new short[count];
		for(int i=0;i<count;i++)
			dropIds[i] = dis.readShort();
		// The parent's fields come last in the stream, so this call must stay after the lists.
		super.load(dis);
		return this;
	}

	@Override
	public void dispose() {
		super.dispose();
		skillIds = null;
		attackIds = null;
		dropIds = null;
	}
	
	public String getDescription() {
		return Game.getInstance().getText(descriptionId);
	}
	
	public byte getLevel() {
		return level;
	}

	/**
	 * 場景參考，無則回傳 null
	 */
	public DataEntry getScene() {
		if (sceneIndex == -1)return null;
		return (DataEntry) gameData.getDataEntries()[sceneIndex];
	}
}
