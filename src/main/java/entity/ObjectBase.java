package entity;

public abstract class ObjectBase {
	
	public abstract int getWidth();
	
	public abstract int getHeight();
	
	/**
	 * Default is not mirrored. Overriding this flips frame X offsets in MovementController.
	 */
	public boolean isReversed() { return false; }
}
