/*
 * Opens a sound by path, preferring a file under the data directory and falling back to bundled
 * assets, and wraps a fully loaded libGDX Sound or a streamed Music behind the engine's Sound
 * interface. Buffered tracks its one instance id; Streamed counts loops in the completion
 * callback.
 */
package engine;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.files.FileHandle;

import game.engine.Sound;
import game.engine.StringTable;

import java.io.File;

public final class SoundFactory {

	private SoundFactory() {
	}

	private static FileHandle open(CharSequence path) {
		File file = StringTable.getDataFile(path.toString());
		if (file.exists())
			return Gdx.files.absolute(file.getAbsolutePath());
		return Gdx.files.internal(StringTable.prefixes[0] + path);
	}

	public static Sound createBuffered(StringBuilder path) {
		return new Buffered(Gdx.audio.newSound(open(path)));
	}

	public static Sound createStreamed(StringBuilder path) {
		return new Streamed(Gdx.audio.newMusic(open(path)));
	}

	private static final class Buffered implements Sound {
		private final com.badlogic.gdx.audio.Sound sound;
		/**
		 * -1 means no instance is playing or paused; stop resets it.
		 */
		private long id = -1;
		private boolean looping, playing;
		private float volume = 1f;

		Buffered(com.badlogic.gdx.audio.Sound sound) {
			this.sound = sound;
		}

		public void close() {
			sound.dispose();
			playing = false;
		}

		public void pause() {
			if (id != -1)
				sound.pause(id);
			playing = false;
		}

		public void play() {
			// A paused instance resumes; otherwise a new instance starts, so play while already
			// playing starts another overlapping copy.
			if (id != -1 && !playing) {
				sound.resume(id);
			} else {
				id = looping ? sound.loop(volume) : sound.play(volume);
			}
			playing = true;
		}

		public void start() {
			play();
		}

		public void stop() {
			sound.stop();
			id = -1;
			playing = false;
		}

		public void setLoopCount(int count) {
			// Any count other than 1 loops forever, including 0 and negatives.
			looping = count != 1;
			if (id != -1)
				sound.setLooping(id, looping);
		}

		public void setVolume(float vol) {
			volume = vol;
			if (id != -1)
				sound.setVolume(id, vol);
		}

		public boolean isPlaying() {
			return playing;
		}
	}

	private static final class Streamed implements Sound, Music.OnCompletionListener {
		private final Music music;
		private int loopsLeft;

		Streamed(Music music) {
			this.music = music;
			music.setOnCompletionListener(this);
		}

		public void onCompletion(Music m) {
			// Finite loops replay on completion: count 3 plays once, then twice more as loopsLeft
			// drops from 3 to 2 to 1.
			if (loopsLeft > 1) {
				loopsLeft--;
				music.play();
			}
		}

		public void close() {
			music.dispose();
		}

		public void pause() {
			music.pause();
		}

		public void play() {
			music.play();
		}

		public void start() {
			music.play();
		}

		public void stop() {
			music.stop();
		}

		public void setLoopCount(int count) {
			// A negative count loops in the player itself; 0 and 1 both play once.
			music.setLooping(count < 0);
			loopsLeft = count;
		}

		public void setVolume(float vol) {
			music.setVolume(vol);
		}

		public boolean isPlaying() {
			return music.isPlaying();
		}
	}
}
