/*
 * Base object with abstract position and a reversed flag defaulting to false.
 */
package entity;

public abstract class ObjectBase {
	
	public abstract int getX();
	
	public abstract int getY();
	
	public boolean isReversed() { return false; }
}
