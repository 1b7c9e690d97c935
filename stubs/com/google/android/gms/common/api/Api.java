// Stand-in for Google Play services (GoogleApiClient, Play Games), with only the members the app calls.
package com.google.android.gms.common.api;

public final class Api {
	private final String name;

	public Api(String name) {
		this.name = name;
	}
}
