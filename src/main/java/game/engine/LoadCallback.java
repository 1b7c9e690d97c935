/*
 * Callback that receives whether a load succeeded, plus a message.
 */
package game.engine;

public interface LoadCallback {
    void onLoaded(boolean success, String message);
}
