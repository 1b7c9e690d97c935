package game.data;

import contract.Disposable;
import java.io.DataInputStream;
import serialization.Drawable;

/**
 * Reads an inventory of parts from a stream: a short count of ItemRef records, each of which loads
 * itself, then money and three reserve ints, in that fixed order. read must come before dispose,
 * because dispose walks the parts array.
 */
public class PartsInventory implements Drawable,Disposable{
	private ItemRef[] parts;
	private int money;
	/**
	 * The stream always holds exactly three reserve ints, matching this array's length.
	 */
	private int[] reserveValues = new int[3];
	@Override
	public void read(DataInputStream dis) throws Exception {
		short count = dis.readShort();
		parts = new ItemRef[count];
		for(int i=0;i<count;i++){
			parts[i] = new ItemRef();
			parts[i].load(dis);
		}
		money = dis.readInt();
		for(int i=0;i<reserveValues.length;i++)
			reserveValues[i] = dis.readInt();
	}

	@Override
	public void dispose() {
		for(int i=0;i<parts.length;i++)parts[i] = null;
		parts = null;
		reserveValues = null;
	}

	public int getMoney() {
		return money;
	}

	public ItemRef[] getPartsElements() {
		return parts;
	}

	public int[] getReserveValues() {
		return reserveValues;
	}
	
}
