/*
 * Connects the host activity to Google Play Games and runs achievement and leaderboard commands
 * through it. onCreateHook posts initialize to the activity, which loads the string pool, sets
 * available from DeviceUtils, reads id mappings into properties and builds the client; until then
 * client is null and the connect paths do nothing. handleCommand matches the command against
 * string pool entries, maps args[0] through properties to a game id and calls the Games API, or
 * shows a toast while a resolution is pending or available is false. The connection callbacks and
 * onActivityResult share the connecting and signInRequested flags to try one sign-in resolution
 * and then reconnect.
 */
package gameservices;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.engine.platform.host.Application;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.resources.StringIds;

import strings.StringPool;
import platform.device.DeviceUtils;
import event.Event;
import game.engine.StringTable;
import service.ServiceBase;

import java.io.InputStream;
import java.util.Properties;

public class GamesService extends ServiceBase implements
	GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
	
	private GoogleApiClient client;
	private Properties properties;
	/**
	 * Request code for the connection resolution; the achievements and leaderboard screens use
	 * 1000 and 1001.
	 */
	private static int requestCode = 9001;
	private boolean connecting = false;
	/**
	 * Starts true so the first connection failure tries a resolution; cleared by that attempt, so
	 * later failures are not resolved again.
	 */
	private boolean signInRequested = true;
	private boolean resolving = false;
	private boolean available = false;
	
	/**
	 * 初始化
	 */
	private void initialize() {
		StringPool.load();
		
		properties = new Properties();
		// Any failure here is only printed, leaving client null and properties possibly empty.
		try {
			available = DeviceUtils.isPlayStoreInstalled(activity);
			
			InputStream stream = StringTable.openBytesStream("Spgu/", "ad");
			properties.load(stream);
			stream.close();
			
			GoogleApiClient.Builder builder = new GoogleApiClient.Builder(activity)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.addApi(Games.API)
				.addScope(Games.SCOPE_GAMES);
			client = builder.build();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onAttach(Event event, Object owner) {
		
	}
	
	@Override
	public void onCreateHook() {
		activity.postRunnable(new Runnable() {

			@Override
			public void run() {
				initialize();
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// Any activity result, whatever its request code, reconnects a client that exists and
			// is not connected, which follows up a finished resolution.
			if (client != null && !client.isConnected())
				client.connect();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public String getAppId() {
		return StringPool.values[55];
	}
	
	@Override
	public void onResumeHook() {
		
	}
	
	@Override
	public void onPause() {
		
	}

	@Override
	public void onStop() {
		
	}
	
	@Override
	public void disconnect() {
		if (client != null) {
			try {
				if (client.isConnected())
					client.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public Object handleCommand(Object command, Object... args) {
		try {
			// Every branch returns null; exceptions, such as from a bad cast of args, are printed
			// and swallowed.
			if (connecting || !available) {
				activity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						Toast.makeText(activity, StringIds.gamesUnavailable, Toast.LENGTH_SHORT).show();
					}
				});
			} else {
				if (StringPool.values[50].equals(command)) {
					String atvId = properties.getProperty(args[0].toString());
					Games.Achievements.unlock(client, atvId);
				} else if (StringPool.values[51].equals(command)) {
					String atvId = properties.getProperty(args[0].toString());
					// Numeric args arrive as Double and are truncated: 2.9 increments by 2 steps.
					int numSteps = ((Double) args[1]).intValue();
					Games.Achievements.increment(client, atvId, numSteps);
				} else if (StringPool.values[52].equals(command)) {
					activity.startActivityForResult(
							Games.Achievements.getAchievementsIntent(client),
							1000);
				} else if (StringPool.values[53].equals(command)) {
					String leaderboardId = properties.getProperty(args[0].toString());
					// Example: 1234.7 submits a score of 1234.
					long score = ((Double) args[1]).longValue();
					Games.Leaderboards.submitScore(client, leaderboardId, score);
				} else if (StringPool.values[54].equals(command)) {
					String leaderboardId = properties.getProperty(args[0].toString());
					activity.startActivityForResult(
							Games.Leaderboards.getLeaderboardIntent(client, leaderboardId),
							1001);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	@Override
	public void onConnected(Bundle connectionHint) {
		// This, or the failure of the reconnect, re-enables commands after a resolution attempt.
		connecting = false;
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// A failure while connecting is the reconnect after a resolution, so it only re-enables
		// commands without another attempt.
		if (connecting) {
			connecting = false;
			return;
		}
		
		if (resolving || signInRequested) {
			signInRequested = false;
			resolving = false;
			connecting = true;
			// connecting stays true only when a resolution activity was started; its result
			// reaches onActivityResult, which reconnects.
			if (!PlayServicesHelper.resolveConnectionError(activity, client, result,
				requestCode, activity.getString(StringIds.connectionError))) {
				connecting = false; // 没有解决
			}
		}
	}

	@Override
	public void onConnectionSuspended(int cause) {
		// Reconnects at once on any suspension cause.
		if (client != null) {
			try {
				client.connect();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void dispose() {
		// Only properties is released here; the client is left to disconnect.
		if (properties != null) {
			properties.clear();
			properties = null;
		}
	}
	
	@Override
	public void connect() {
		if (client != null) {
			try {
				client.connect();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void handleEntry(Application e) {
		super.handleEntry(e);
	}
}
