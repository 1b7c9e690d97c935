package game.scripting;

import contract.Disposable;

/**
 * Listener for step sequence completion events.
 */
public interface SequenceListener extends Disposable {

    /**
     * Receives the sequence's group ID, not its array index.
     */
    void onSequenceDone(int seq);
}
