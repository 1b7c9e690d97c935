package game.scripting;

/**
 * Callback invoked when a script step completes.
 */
public interface CompletionCallback {

    /**
     * Called from ScriptManager.update() once the active step has finished, before the next step
     * is tried.
     */
    void complete();
}
