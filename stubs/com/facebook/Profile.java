// Stand-in for the Facebook login SDK, under the class and member names the app calls.
package com.facebook;

public class Profile {
	private static Profile current;
	private final String name;

	public Profile(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public static void setCurrentProfile(Profile profile) {
		Profile old = current;
		current = profile;
		ProfileTracker.notifyChanged(old, profile);
	}
}
