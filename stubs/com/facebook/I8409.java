// Stand-in for the Facebook login SDK, under the class and member names the app calls.
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public abstract class I8409 {
	private static final List<I8409> trackers = new ArrayList<I8409>();

	public I8409() {
		trackers.add(this);
	}

	protected abstract void peC3673(Profile oldProfile, Profile newProfile);

	public void j675() {
		trackers.remove(this);
	}

	static void notifyChanged(Profile oldProfile, Profile newProfile) {
		for (I8409 tracker : new ArrayList<I8409>(trackers)) {
			tracker.peC3673(oldProfile, newProfile);
		}
	}
}
