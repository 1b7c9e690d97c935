/*
 * Every request builds its URL from the server base unless the path is already absolute. It runs
 * on a fresh background thread and hands its result back through onGameThread, which posts to the
 * engine's game thread or runs inline when there is none. GET calls go through execute and form
 * posts through post, which always prepends the player's uuid and name; both end in fetch, which
 * throws on any non-2xx status. Player data lives in a Properties object loaded at attach and
 * written back when the uuid is first created or the name changes.
 */
package net;

import callback.JsCallback;
import engine.Game;
import engine.GameEngine;
import game.engine.StringTable;
import http.UrlEncodedEntity;
import jshandler.JsUpdateCallback;
import resource.ResourceBase;
import settings.GameFlags;
import upload.UploadCallbacks;
import util.Streams;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Talks to the game server over HTTP (address: GameFlags.serverUrl): JSON queries, data and
 * ranking uploads, statistics and resource updates. The player is known by a UUID kept with the
 * player name in the data directory.
 */
public class NetAddin extends ResourceBase {
	private static final String PLAYER_FILE = "player.properties";
	/**
	 * Holds the keys "uuid" and "name"; every access goes through synchronized methods because
	 * background request threads read it.
	 */
	private final Properties player = new Properties();
	private GameEngine engine;

	@Override
	public void attach(GameEngine engine) {
		// The engine is stored before register so that peers receiving this addin can already
		// reach a working instance.
		this.engine = engine;
		loadPlayer();
		register(this);
	}

	private File playerFile() {
		try {
			return StringTable.getDataFile(PLAYER_FILE);
		} catch (Exception e) {
			// A null file makes loadPlayer and savePlayer skip silently, so the player then lives
			// only in memory.
			return null;
		}
	}

	private void loadPlayer() {
		File file = playerFile();
		if (file != null && file.exists()) {
			try (InputStream in = new FileInputStream(file)) {
				// A missing file leaves the properties empty; a read error is printed and keeps
				// whatever was loaded before it.
				player.load(in);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void savePlayer() {
		File file = playerFile();
		if (file == null)
			return;
		try (OutputStream out = new FileOutputStream(file)) {
			player.store(out, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public synchronized String getPlayerUUID() {
		String uuid = player.getProperty("uuid");
		// The uuid is created at most once and saved right away, so the same id is sent on every
		// later request and after a restart.
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			player.setProperty("uuid", uuid);
			savePlayer();
		}
		return uuid;
	}

	public synchronized String getPlayerName() {
		return player.getProperty("name", "");
	}

	public synchronized void setPlayerName(String name) {
		// A null name is stored as "", matching the default that getPlayerName returns.
		player.setProperty("name", name == null ? "" : name);
		savePlayer();
	}

	private String url(String path) {
		if (path.startsWith("http://") || path.startsWith("https://"))
			return path;
		String base = GameFlags.serverUrl;
		if (base == null)
			throw new IllegalStateException("no game server set");
		return base.endsWith("/") || path.startsWith("/") ? base + path : base + "/" + path;
	}

	private static String query(String value) throws Exception {
		return URLEncoder.encode(value, "UTF-8");
	}

	/**
	 * Java's own HttpURLConnection carries the requests: the Android framework ships older copies of
	 * some org.apache.http classes that break HttpClients.createDefault() there.
	 */
	private byte[] fetch(String path, HttpEntity body) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url(path)).openConnection();
		try {
			if (body != null) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", body.getContentType().getValue());
				try (OutputStream out = connection.getOutputStream()) {
					body.writeTo(out);
				}
			}
			int code = connection.getResponseCode();
			// On a non-2xx status the error stream is read so its text can go into the exception
			// message; a null stream yields an empty body.
			InputStream in = code / 100 == 2 ? connection.getInputStream() : connection.getErrorStream();
			byte[] bytes = in == null ? new byte[0] : Streams.getInstance().readBytes(in);
			if (code / 100 != 2)
				throw new IllegalStateException("HTTP " + code + ": " + new String(bytes, StandardCharsets.UTF_8));
			return bytes;
		} finally {
			// Runs on success and on every thrown error, so each request releases its connection.
			connection.disconnect();
		}
	}

	private String execute(String path) throws Exception {
		return new String(fetch(path, null), StandardCharsets.UTF_8);
	}

	private String post(String path, Map<String, String> fields) throws Exception {
		List<NameValuePair> params = new ArrayList<>();
		// uuid and name always come first. A field with the same key is added as an extra pair
		// rather than replacing them.
		params.add(new BasicNameValuePair("uuid", getPlayerUUID()));
		params.add(new BasicNameValuePair("name", getPlayerName()));
		for (Map.Entry<String, String> e : fields.entrySet())
			params.add(new BasicNameValuePair(e.getKey(), e.getValue()));
		return new String(fetch(path, new UrlEncodedEntity(params, "UTF-8")), StandardCharsets.UTF_8);
	}

	private void onGameThread(Runnable task) {
		// Without an engine or application, which includes after dispose, the task runs on the
		// calling background thread.
		if (engine != null && engine.getApplication() != null)
			engine.postToGameThread(task);
		else
			task.run();
	}

	private static void background(Runnable task) {
		new Thread(task, "net").start();
	}

	public void getJsonArray(final String getUrl, final JsCallback callback) {
		background(new Runnable() {
			@Override
			public void run() {
				String body = null;
				try {
					body = execute(getUrl);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Stays null when the request failed, and the callback is still invoked with that
				// null. The raw response text is passed on without JSON parsing.
				final String result = body;
				onGameThread(new Runnable() {
					@Override
					public void run() {
						if (callback != null)
							callback.invoke(result);
					}
				});
			}
		});
	}

	private void upload(final String path, final Map<String, String> fields, final UploadCallbacks.UploadCallback callback, boolean sync) {
		Runnable task = new Runnable() {
			@Override
			public void run() {
				boolean ok = false;
				String body = null;
				try {
					body = post(path, fields);
					ok = true;
				} catch (Exception e) {
					// On failure the callback gets success false, with the exception message as
					// its response text.
					body = e.getMessage();
				}
				final boolean success = ok;
				final String response = body;
				Runnable report = new Runnable() {
					@Override
					public void run() {
						if (callback != null)
							callback.onResult(success, response);
					}
				};
				// With sync the whole request and the report run on the caller's thread, and the
				// callback fires before upload returns.
				if (sync)
					report.run();
				else
					onGameThread(report);
			}
		};
		if (sync)
			task.run();
		else
			background(task);
	}

	public void uploadData(HashMap<String, String> data, UploadCallbacks.UploadCallback callback, boolean sync) {
		// The map is copied so that changes the caller makes after this call cannot reach a
		// request still running on another thread.
		upload("upload", new HashMap<>(data), callback, sync);
	}

	public void uploadRankingData(String rankingName, String score, UploadCallbacks.UploadCallback callback) {
		Map<String, String> fields = new HashMap<>();
		fields.put("ranking", rankingName);
		fields.put("score", score);
		upload("ranking", fields, callback, false);
	}

	public void sendStatistics(String from, String extra, UploadCallbacks.UploadCallback callback) {
		Map<String, String> fields = new HashMap<>();
		fields.put("from", from);
		fields.put("extra", extra == null ? "" : extra);
		upload("stats", fields, callback, false);
	}

	/**
	 * Fetches the ranking and shows it to the player, one "rank. name score" line per entry.
	 */
	public void viewRankingData(final String rankingName) {
		background(new Runnable() {
			@Override
			public void run() {
				final StringBuilder text = new StringBuilder(rankingName);
				try {
					JSONArray rows = new JSONArray(execute("ranking?name=" + query(rankingName)));
					for (int i = 0; i < rows.length(); i++) {
						JSONObject row = rows.getJSONObject(i);
						// Entries are numbered from 1, and missing keys print as empty text. For
						// example, title "top" and one row {name a, score 5} give "top\n1. a 5".
						text.append('\n').append(i + 1).append(". ").append(row.optString("name")).append(' ').append(row.optString("score"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					// A failed fetch or parse shows nothing at all; no partial list is displayed.
					return;
				}
				onGameThread(new Runnable() {
					@Override
					public void run() {
						if (engine != null && engine.getApplication() != null)
							engine.getApplication().show(text.toString());
					}
				});
			}
		});
	}

	/**
	 * Downloads the files the server lists into the data directory, where they take precedence
	 * over the packaged assets.
	 */
	public void updateResource(final JsUpdateCallback callback) {
		background(new Runnable() {
			@Override
			public void run() {
				boolean ok = true;
				try {
					JSONArray names = new JSONArray(execute("resources"));
					final int total = names.length();
					// total is posted before any download, so the script knows the count first. An
					// empty list gives onStart(0) and then onComplete(true).
					onGameThread(() -> callback.onStart(total));
					for (int i = 0; i < total; i++) {
						String name = names.getString(i);
						byte[] bytes = fetch("resource?name=" + query(name), null);
						File file = StringTable.getDataFile(name);
						// Names may contain folders, so parent directories are created before
						// writing.
						if (file.getParentFile() != null)
							file.getParentFile().mkdirs();
						try (OutputStream out = new FileOutputStream(file)) {
							out.write(bytes);
						}
						final int done = i + 1;
						onGameThread(() -> callback.onProgress(done, total));
					}
				} catch (Exception e) {
					e.printStackTrace();
					// The first failure stops the remaining files. Files already written stay in
					// place, and onComplete still fires exactly once, with false.
					ok = false;
				}
				final boolean success = ok;
				onGameThread(() -> callback.onComplete(success));
			}
		});
	}

	@Override
	public void dispose() {
		// Clearing the engine makes later results run inline on their worker threads, and makes
		// viewRankingData drop its display.
		engine = null;
	}
}
