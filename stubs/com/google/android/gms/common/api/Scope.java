// Stand-in for Google Play services (GoogleApiClient, Play Games), with only the members the app calls.
package com.google.android.gms.common.api;

public final class Scope {
	private final String uri;

	public Scope(String uri) {
		this.uri = uri;
	}
}
