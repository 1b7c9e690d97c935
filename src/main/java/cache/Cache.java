/*
 * Declares a generic key-value store contract for adding and removing entries.
 */
package cache;

public interface Cache<K, V> {

	void put(K key, V value);
	void remove(K key, V value);
}
