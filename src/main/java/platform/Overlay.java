/*
 * Positions and sizes an overlay, either by whole bounds or one edge or size at a time, and shows,
 * closes or disposes it.
 */
package platform;

public interface Overlay {
	void setBounds(int x, int y, int width, int height);

	void setHeight(int height);

	void setLeft(int left);

	void setTop(int top);

	void setWidth(int width);

	void show();

	void close();

	void dispose();
}
