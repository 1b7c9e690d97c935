/*
 * Element variant that reports itself as a non-container and clones by copying its own state into
 * a new LeafElement.
 */
package app.ui;

/**
 * 叶子结点,不是容器
 * 
 */
public class LeafElement extends Element {
	@Override
	public boolean isContainer() {
		return false;
	}

	@Override
	public Object clone() {
		LeafElement copy = new LeafElement();
		copy.copyFrom(this);
		return copy;
	}
}
