package game.scripting;

import java.io.DataInputStream;

import app.ui.Form;

import contract.Disposable;

import serialization.Drawable;

/**
 * A container for an ordered list of {@link ControlStep}s.
 *
 * <p>A sequence has a group ID, an optional completion listener, an enabled
 * flag, and an array of steps that are executed one at a time. A sequence is
 * complete when all its steps have been finished.</p>
 *
 * <p>{@link ScriptManager} calls {@link #tryStep} to find and activate the
 * next step that matches an open form.</p>
 */
public class StepSequence implements Drawable, Disposable {
    /**
     * Used to resolve the listener while reading and to record completion when the last step
     * finishes.
     */
    private ScriptManager manager;
    /** Unique group identifier for this sequence. */
    private int groupId;
    /** Ordered array of steps in this sequence. */
    private ControlStep[] steps;
    /** Zero-based index of the next step to execute. */
    private short index;
    /** Whether {@link ScriptManager#execute()} may start this sequence. */
    private boolean enabled;
    /** Optional listener notified when this sequence completes. */
    private SequenceListener listener;

    /**
     * Create a new StepSequence.
     *
     * @param manager the owning script manager
     * @param groupId the unique group ID for this sequence
     */
    public StepSequence(ScriptManager manager, int groupId) {
        this.groupId = groupId;
        this.manager = manager;
    }

    /**
     * Check whether all steps in this sequence have been completed.
     *
     * @return true when the index equals the total number of steps
     */
    public boolean isFinished() {
        // steps is set only by read(), so this must not run before the sequence has been read.
        return index == steps.length;
    }

    /**
     * Skip the entire sequence by setting the index to the end.
     * Used when restoring a previously completed sequence.
     */
    public void skipToEnd() {
        // Step states are left unchanged; only the index moves.
        index = (short) steps.length;
    }

    /**
     * Attempt to activate the step at the current index position.
     *
     * <p>Returns the activated step if its target form is currently open
     * and the control condition check passes; otherwise returns null.</p>
     *
     * @param form the form to check for the target control
     * @param seq the current sequence index
     * @return the activated ControlStep, or null
     */
    public ControlStep tryStep(Form form, int seq) {
        // Past the last step nothing can activate, so a finished sequence always yields null.
        if (index < steps.length) {
            ControlStep step = steps[index];
            if (step != null && step.tryActivate(form, seq, index)) {
                return step;
            }
        }
        return null;
    }

    /**
     * Deserialize this sequence from a binary data stream.
     *
     * <p>Reads the enabled flag, optional listener name,
     * and the array of steps (each read with {@link ControlStep#read}).</p>
     *
     * @param dis the data input stream
     * @throws Exception if deserialization fails
     */
    @Override
    public void read(DataInputStream dis) throws Exception {
        // Stream order: enabled flag, listener name, step count, then each step's own data.
        this.enabled = dis.readBoolean();
        String seqName = dis.readUTF();
        // An empty name means no listener
        if (!seqName.equals("")) {
            // Resolved through the manager's cache, so sequences naming the same listener share
            // one instance.
            this.listener = this.manager.getListener(seqName);
        }
        int stepSize = dis.readInt();

        // A negative count throws NegativeArraySizeException here.
        this.steps = new ControlStep[stepSize];
        for (int i = 0; i < stepSize; i++) {
            this.steps[i] = new ControlStep(this.manager, this);
            this.steps[i].read(dis);
        }
    }

    /**
     * Check whether this sequence belongs to the given group ID.
     *
     * @param seq the group ID to match
     * @return true if the group IDs match
     */
    public boolean matchesGroup(int seq) {
        return groupId == seq;
    }

    /**
     * Release all resources held by this sequence and its steps.
     */
    @Override
    public void dispose() {
        for (ControlStep step : steps) {
            if (step != null) {
                step.dispose();
            }
        }
        steps = null;
        manager = null;
        if (listener != null) {
            listener.dispose();
            listener = null;
        }
    }

    /**
     * Whether this sequence is enabled.
     *
     * @return true if enabled
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Advance to the next step in the sequence.
     * Called by {@link ControlStep} after each step completes.
     * When the last step is finished, records the completion in
     * {@link ScriptManager#recordCompletion} and notifies any listener.
     */
    public void advance() {
        // Called once per finished step; the index reaches steps.length exactly when the last step
        // finishes.
        index++;
        if (isFinished()) {
            // Record completion for persistence
            manager.recordCompletion(this);
            if (listener != null) {
                listener.onSequenceDone(groupId);
            }
        }
    }

    /**
     * Reset the sequence to its initial state.
     * Sets the index back to 0 and clears all step states to 0.
     */
    public void reset() {
        // The completion list kept by SequenceState is not touched here.
        index = 0;
        for (ControlStep step : steps) {
            // read() fills every slot, so no null check is needed.
            step.setState((byte) 0);
        }
    }

    /**
     * Get the sequence's group ID.
     *
     * @return the group ID
     */
    public int getGroupId() {
        return groupId;
    }
}
