/*
 * Runs scripts against a local GameServer. The server starts on port 0 before each test and stops
 * after it. GameFlags.serverUrl points at the server, so the engine's network calls reach it. The
 * tests check data and ranking uploads, queries, statistics and resource updates, using both the
 * script log and the requests the server recorded. They then check that every callback reports
 * failure once the server is stopped.
 */
package net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import game.engine.StringTable;
import gameserver.GameServer;
import js.Host;
import settings.GameFlags;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NetTest {
	/**
	 * up logs the success flag and the reply. got parses the JSON rows into name-plus-level
	 * strings, or logs none when rows is null.
	 */
	private static final String LOG = "function up(ok, r) { log.push('up' + ok + r); }\n"
			+ "function got(rows) { log.push(rows == null ? 'none' : JSON.parse(rows).map(function(r) { return r.name + r.level; }).join()); }\n";
	private GameServer server;

	@Before
	public void startServer() throws Exception {
		server = new GameServer(0);
		GameFlags.serverUrl = server.getUrl();
	}

	@After
	public void stopServer() {
		server.stop();
		// Clearing the URL keeps a stopped server's address out of the next test.
		GameFlags.serverUrl = null;
	}

	@Test
	public void scriptsUploadQueryAndRankOnTheGameServer() throws Exception {
		Host h = new Host(LOG + "function run() { hs_main.setPlayerName('ann'); var m = new java.util.HashMap(); m.put('level', '3');\n"
				+ " hs_main.uploadData(m, 'up', true); hs_main.uploadRankingData('r', '50', 'up'); hs_main.statisticalData('menu', 'x');\n"
				+ " return hs_main.equalUUID(hs_main.getPlayerUUID()); }");
		// run returns equalUUID applied to the engine's own UUID, so it is true.
		assertEquals(true, h.engine.getScriptRuntime().invoke("run", null));
		// Both uploads answer through up with ok. statisticalData has no callback and adds nothing
		// to the log.
		assertEquals("uptrueok,uptrueok", h.await("uptrueok,uptrueok"));
		h.engine.getJSONArray("scores?level=3", "got");
		// The query for level 3 finds the record uploaded under the name ann.
		assertEquals("uptrueok,uptrueok,ann3", h.await("ann3"));
		Map<String, String> upload = server.getUploads().get(0);
		assertEquals(h.engine.getPlayerUUID(), upload.get("uuid"));
		assertEquals("x", server.getStatistics().get(0).get("extra"));
		h.engine.viewRankingData("r");
		// The ranking toast arrives later. The loop polls up to 100 times, sleeping 10 ms and
		// running 20 frames each time.
		for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
			Thread.sleep(10);
			h.frames(20);
		}
		assertEquals("r\n1. ann 50", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void resourcesUpdateIntoTheDataPathAndThePlayerIsKept() throws Exception {
		// The file is posted to the server first so updateResource has something to fetch.
		HttpURLConnection post = (HttpURLConnection) new URL(server.getUrl() + "resource?name=p9/new.txt").openConnection();
		post.setDoOutput(true);
		try (OutputStream out = post.getOutputStream()) {
			out.write("fresh".getBytes());
		}
		assertEquals(200, post.getResponseCode());
		Host h = new Host(LOG + "function s(n) { log.push('s' + n); }\nfunction p(d, n) { log.push('p' + d + '/' + n); }\n"
				+ "function c(ok) { log.push('c' + ok); }\n");
		h.engine.setPlayerName("bo");
		String uuid = h.engine.getPlayerUUID();
		h.engine.updateResource("s", "p", "c");
		// For the one file, s, p and c log in that order, ending with success.
		assertEquals("s1,p1/1,ctrue", h.await("ctrue"));
		assertEquals("fresh", new String(StringTable.loadBytes("p9/new.txt")));
		assertTrue(h.engine.equalUUID(uuid));
		// A new NetAddin attached to the same engine reads back the same UUID and name, so both
		// persist beyond the first addin.
		NetAddin again = new NetAddin();
		again.attach(h.engine);
		assertEquals(uuid, again.getPlayerUUID());
		assertEquals("bo", again.getPlayerName());
		// With the server stopped, each call must still reach its callback, this time with a
		// failure value.
		server.stop();
		h.engine.uploadData(new java.util.HashMap<>(), "up", true);
		h.engine.getJSONArray("scores", "got");
		h.engine.updateResource("s", "p", "c");
		// the three answers come back in any order
		for (String answer : new String[] { "upfalse", "none", "cfalse" })
			assertTrue(answer, h.await(answer).contains(answer));
		assertTrue(h.log().startsWith("s1,p1/1,ctrue,"));
	}
}
