/*
 * A single-call hook that loads resources, taking no arguments and returning no result.
 */
package platform;

public interface ResourceLoader {
	void load();
}
