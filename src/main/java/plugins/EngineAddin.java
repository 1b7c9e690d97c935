/*
 * Per-frame addin contract: update receives the elapsed time dt, alongside restore, flush and
 * dispose hooks.
 */
package plugins;

public interface EngineAddin {

	void update(float dt);

	void restore();

	void flush();

	void dispose();
}
