package game.scripting;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.List;

import save.SaveRecord;

/**
 * Persisted state tracking which step sequences have been completed.
 *
 * <p>Extends {@link SaveRecord} for saving and restoring. The
 * {@link #reload()} method clears the list, reloads it and then marks the
 * completed sequences as finished.</p>
 */
public class SequenceState extends SaveRecord {
    /**
     * The manager's own array, so skipToEnd() marks the live sequences.
     */
    private StepSequence[] sequences;
    /** List of completed sequence group IDs (in completion order). */
    private List<Integer> completed;

    /**
     * Create a SequenceState linked to the given sequences.
     *
     * @param sequences the array of sequences to track
     */
    public SequenceState(StepSequence[] sequences) {
        this.sequences = sequences;
        this.completed = new ArrayList<>();
        // completed is assigned first because reload() does nothing while it is null.
        reload();
    }

    /**
     * Mark a sequence as completed by its group ID.
     *
     * @param seq the group ID to record as completed
     */
    public void markCompleted(int seq) {
        // Saved at once; duplicates are not filtered, so a sequence that is reset and completed
        // again is listed twice.
        completed.add(seq);
        save();
    }

    /**
     * Serialize the list of completed sequence IDs to a binary stream.
     *
     * @param dos the data output stream to write to
     * @throws Exception on write failure
     */
    @Override
    public void write(DataOutputStream dos) throws Exception {
        // Format: an int count followed by one int group ID per entry, the layout read() expects.
        dos.writeInt(completed.size());
        for (Integer seq : completed) {
            dos.writeInt(seq);
        }
    }

    /**
     * Deserialize completed sequence IDs from a binary stream.
     *
     * @param dis the data input stream to read from
     * @throws Exception on read failure
     */
    @Override
    public void read(DataInputStream dis) throws Exception {
        int size = dis.readInt();
        for (int i = 0; i < size; i++) {
            int seq = dis.readInt();
            // Appends, so reload() clears the list before the base reload fills it.
            completed.add(seq);
        }
    }

    /**
     * Release state data including the completed sequence list and
     * the sequences array.
     */
    @Override
    public void dispose() {
        super.dispose();
        completed.clear();
        completed = null;
        sequences = null;
    }

    /**
     * Reset and restore state.
     *
     * <p>Clears the in-memory completed list and calls the base reload.
     * For each completed sequence ID, calls
     * {@link StepSequence#skipToEnd()} on all sequences in the array
     * that match that group ID, so previously completed sequences
     * appear finished without needing to re-execute their steps.</p>
     */
    @Override
    public void reload() {
        if (completed != null) {
            completed.clear();
            // Clearing first makes the reloaded entries replace the list instead of adding to it.
            super.reload();
            for (Integer i : completed) {
                int s = i;
                // Matching is by group ID, so every sequence sharing that ID is marked finished.
                for (StepSequence seq : sequences) {
                    if (seq.matchesGroup(s)) {
                        seq.skipToEnd();
                    }
                }
            }
        }
    }

    /**
     * Return the save data file name: ".ctsi".
     *
     * @return the save file name suffix
     */
    @Override
    protected String getRecordName() {
        return ".ctsi";
    }
}
