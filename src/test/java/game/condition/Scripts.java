/*
 * Helpers shared by the condition and script tests: content() opens the app's files directory,
 * start() writes base tables and launches the host Activity, bytes() and in() turn a writer into a
 * readable stream, and actor() stamps an id into stats[10].
 */
package game.condition;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.engine.platform.host.Application;

import app.actor.Actor;
import engine.GameEngine;
import start.Content;

/** Starts the app on a small content set and writes script bytes for condition and script tests. */
public final class Scripts {
	private Scripts() {
	}

	public static Content content() {
		// Each call makes a new Content, but all of them use the same files directory, so what one
		// writes the engine later sees.
		return new Content(RuntimeEnvironment.getApplication().getFilesDir());
	}

	/** Launches the host Activity on the base content and returns its engine. */
	public static GameEngine start() throws IOException {
		// Base tables, a 480x320 config, an index and one raw file are written before the Activity
		// is built.
		content().tables().config(480, 320).index(128).raw("zUBnicKt3sY.I6k", "s61=unit\n".getBytes());
		return Robolectric.buildActivity(Application.class).setup().get().getEngine();
	}

	public static byte[] bytes(Content.Writer writer) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		writer.write(out);
		// Everything the writer wrote, in order; in() reads these bytes back.
		return bytes.toByteArray();
	}

	public static DataInputStream in(byte[] data) {
		return new DataInputStream(new ByteArrayInputStream(data));
	}

	/** An actor whose stats[10] (its identity) is id, with 40 stats and 8 slots in each int array. */
	public static <T extends Actor> T actor(T actor, int id) {
		// The id is cast to short, so values above 32767 wrap.
		actor.stats[10] = (short) id;
		return actor;
	}

	public static Actor actor(int id) {
		// 40 stats and three int arrays of 8 slots each.
		return actor(new Actor(new short[40], new int[8], new int[8], new int[8]), id);
	}
}
