/*
 * An immutable wrapper around a single int id.
 */
package app.render2;

public class CachedModel {

	private final int id;

	public CachedModel(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
}
