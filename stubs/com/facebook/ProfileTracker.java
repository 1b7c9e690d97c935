// Stand-in for the Facebook login SDK, under the class and member names the app calls.
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public abstract class ProfileTracker {
	private static final List<ProfileTracker> trackers = new ArrayList<ProfileTracker>();

	public ProfileTracker() {
		trackers.add(this);
	}

	protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile newProfile);

	public void stopTracking() {
		trackers.remove(this);
	}

	static void notifyChanged(Profile oldProfile, Profile newProfile) {
		for (ProfileTracker tracker : new ArrayList<ProfileTracker>(trackers)) {
			tracker.onCurrentProfileChanged(oldProfile, newProfile);
		}
	}
}
