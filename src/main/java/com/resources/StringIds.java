/*
 * Exposes three string resource ids as plain int constants.
 */
package com.resources;

public final class StringIds {
	public static final int gamesUnavailable = R.string.games_unavailable;
	public static final int connectionError = R.string.connection_error;
	public static final int exitGame = R.string.exit_game;
}
