// Stand-in for Google Play services (GoogleApiClient, Play Games), with only the members the app calls.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

import java.util.HashMap;
import java.util.Map;

public final class Games {
	public static final Api API = new Api("Games.API");
	public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");

	private Games() {
	}

	private static void check(GoogleApiClient client) {
		if (client == null || !client.isConnected()) throw new IllegalStateException("GoogleApiClient is not connected");
	}

	public static final class Achievements {
		public static final Map<String, Integer> steps = new HashMap<String, Integer>();

		public static void unlock(GoogleApiClient client, String id) {
			check(client);
			steps.put(id, Integer.MAX_VALUE);
		}

		public static void increment(GoogleApiClient client, String id, int numSteps) {
			check(client);
			Integer s = steps.get(id);
			steps.put(id, (int) Math.min(Integer.MAX_VALUE, (s == null ? 0L : s) + numSteps));
		}

		public static Intent getAchievementsIntent(GoogleApiClient client) {
			check(client);
			return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS");
		}
	}

	public static final class Leaderboards {
		public static final Map<String, Long> scores = new HashMap<String, Long>();

		public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
			check(client);
			Long best = scores.get(leaderboardId);
			if (best == null || score > best) scores.put(leaderboardId, score);
		}

		public static Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
			check(client);
			return new Intent("com.google.android.gms.games.SHOW_LEADERBOARD").putExtra("leaderboardId", leaderboardId);
		}
	}
}
