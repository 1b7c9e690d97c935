/*
 * Renders a frame given its time delta and offers a resume hook.
 */
package screens;

public interface Screen {
	void render(float delta);

	void resume();
}
