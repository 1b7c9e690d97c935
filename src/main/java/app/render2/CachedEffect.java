/*
 * An immutable pair of an Android Context and an int id.
 */
package app.render2;

import android.content.Context;

public class CachedEffect {

	private final Context context;
	private final int id;

	public CachedEffect(Context context, int id) {
		this.context = context;
		this.id = id;
	}

	public Context getContext() {
		return context;
	}

	public int getId() {
		return id;
	}
}
