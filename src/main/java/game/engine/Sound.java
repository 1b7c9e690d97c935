/*
 * Playback contract: start, pause, stop, looping, volume and a playing-state query.
 */
package game.engine;

public interface Sound {
    void close();
    void pause();
    void play();
    void start();
    void stop();
    void setLoopCount(int count);
    void setVolume(float vol);
    boolean isPlaying();
}
