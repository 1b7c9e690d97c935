/*
 * An empty marker interface with no methods.
 */
package app.actor;

public interface Spawner {
}
