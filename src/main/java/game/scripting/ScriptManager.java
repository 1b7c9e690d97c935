package game.scripting;

import game.engine.Graphics;
import game.engine.StringTable;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

import animation.AnimationPlayer;

import app.ui.Form;
import app.ui.UiAddin;

import engine.GameEngine;

import event.Event;

import resource.ResourceBase;

import js.ScriptRuntime;

import script.ScriptedCondition;
import script.ScriptedSequenceListener;

/**
 * Central manager for scripted UI step sequences.
 *
 * <p>ScriptManager loads step sequences from a binary data file,
 * resolves conditions and sequence listeners through the
 * {@link ScriptRuntime}, and manages the active step lifecycle.</p>
 */
public class ScriptManager extends ResourceBase {
    /** Animation timer that advances sample frames for active steps. */
    private AnimationPlayer timer;
    /** All step sequences loaded from file. */
    private StepSequence[] sequences;
    /** Resource used to resolve conditions and listeners. */
    private ScriptRuntime runtime;
    /** Cache of resolved conditions keyed by method name. */
    private HashMap<String, Condition> controlCache;
    /** Cache of resolved sequence listeners keyed by listener name. */
    private HashMap<String, SequenceListener> listenerCache;
    /** UI host providing animations and open forms. */
    private UiAddin host;
    /** The currently active step, or null if none is running. */
    private ControlStep activeStep;
    /** Persistent state tracking completed sequences. */
    private SequenceState completionState;
    /** Current index of the active sequence in the sequences array. */
    private int activeIndex = -1;
    /** Optional callback invoked when the active step completes. */
    private CompletionCallback pendingCallback;

    /**
     * Initialize the script manager with game engine resources.
     *
     * <p>Loads step sequences from the binary sequence file, creates the
     * animation timer, and initializes the condition cache.</p>
     *
     * @param game the game engine instance
     */
    @Override
    public void attach(GameEngine game) {
        // Stream format: an int sequence count, then for each sequence an int group ID followed by
        // that sequence's own data.
        try {
            InputStream is = StringTable.openStream(StringTable.appendSeparatorEleven(new StringBuilder()).toString());
            DataInputStream dis = new DataInputStream(is);
            int sequenceSize = dis.readInt();
            // A count of zero or less leaves the sequences, caches, timer and completion state
            // null; execute() and startSequence() then return early.
            if (sequenceSize > 0) {
                this.sequences = new StepSequence[sequenceSize];
                // Created before any step is read, because each ControlStep.read() resolves its
                // condition through getControl().
                this.controlCache = new HashMap<>();
                // The UiAddin host must already be bound; both the timer and every step take it.
                this.timer = new AnimationPlayer(this.host.getAnimationLibrary());
                int seq;
                for (int i = 0; i < sequenceSize; i++) {
                    seq = dis.readInt();
                    this.sequences[i] = new StepSequence(this, seq);
                    this.sequences[i].read(dis);
                }
                // Built after all sequences are read, because its constructor immediately marks
                // saved group IDs as finished.
                this.completionState = new SequenceState(this.sequences);
            }
            dis.close();
            is.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            // A file read only in part leaves no sequences, as an empty one does.
            this.sequences = null;
        }
        // Registration happens whether or not loading succeeded.
        super.register(this);
    }

    /**
     * Record that a step sequence has been completed.
     *
     * @param seq the completed sequence
     */
    public void recordCompletion(StepSequence seq) {
        // Persisted by group ID; completionState exists whenever a sequence does, since it is
        // built right after reading.
        completionState.markCompleted(seq.getGroupId());
    }

    /**
     * Get the UI host (provides animations and open forms).
     *
     * @return the UI host
     */
    public UiAddin getHost() {
        return host;
    }

    /**
     * Resolve a sequence completion listener by name.
     *
     * <p>Results are cached.</p>
     *
     * @param name the listener method name
     * @return the SequenceListener
     */
    public SequenceListener getListener(String name) {
        // Created on first use, since sequences ask for listeners while they are being read.
        if (listenerCache == null) {
            listenerCache = new HashMap<String, SequenceListener>();
        }
        SequenceListener result = listenerCache.get(name);
        if (result == null) {
            // Needs the runtime already bound, because resolution happens while sequences are read.
            result = new ScriptedSequenceListener(runtime, name);
            listenerCache.put(name, result);
        }
        return result;
    }

    /**
     * Advance and render the active step each frame.
     *
     * <p>If an active step exists and the given form is the step's target,
     * it checks whether the step has been finished. If so, it invokes the
     * completion callback (if any) and attempts to activate the next step.
     * Otherwise, it draws the step to screen.</p>
     *
     * @param graphics the graphics context for drawing
     * @param form the currently active form on the screen
     */
    public void update(Graphics graphics, Form form) {
        // Only the step's own form drives it; calls made for any other form leave it untouched.
        if (activeStep == null || form != activeStep.getTarget()) {
            return;
        }
        if (activeStep.isFinished()) {
            if (pendingCallback != null) {
                // Set only by startSequence(); null for steps started by execute().
                pendingCallback.complete();
            }
            // The callback may have cleared the active step
            if (activeStep != null) {
                // Null when the sequence is finished, or its next step targets another form or
                // fails its condition; nothing is active again until execute() or startSequence()
                // succeeds.
                activeStep = activeStep.getSequence().tryStep(form, activeIndex);
                timer.reset();
            }
        } else {
            // Still waiting for input: draw the overlay
            activeStep.draw(graphics, timer);
        }
    }

    /**
     * Handle resource binding events.
     *
     * <p>Captures the UiAddin host and the ScriptRuntime from the incoming
     * resource objects.</p>
     *
     * @param event the resource binding event
     * @param tag   the bound resource
     */
    @Override
    public void onEvent(Event event, Object tag) {
        // Bind all required resources for this manager
        if (tag instanceof UiAddin) {
            // Either resource may arrive first; each tag fills only its own field.
            this.host = (UiAddin) tag;
        } else if (tag instanceof ScriptRuntime) {
            this.runtime = (ScriptRuntime) tag;
        }
    }

    /**
     * Resolve a condition by method name.
     *
     * <p>Results are cached by method name.</p>
     *
     * @param name the condition method name
     * @return the Condition validator
     */
    public Condition getControl(String name) {
        // Steps using the same condition name share one Condition instance.
        Condition result = controlCache.get(name);
        if (result == null) {
            result = new ScriptedCondition(runtime, name);
            controlCache.put(name, result);
        }
        return result;
    }

    /**
     * Start a specific sequence by its index with an optional completion
     * callback.
     *
     * <p>Attempts to activate the sequence's current step on one of the
     * open forms. The callback is invoked when an active step finishes.</p>
     *
     * @param id the index of the sequence to start
     * @param cb the completion callback
     */
    public void startSequence(int id, CompletionCallback cb) {
        if (sequences == null) {
            return;
        }
        List<Form> forms = host.getOpenForms();
        // id is the array index, not the group ID; anything out of range is ignored.
        if (id > -1 && id < sequences.length) {
            StepSequence seq = sequences[id];
            // Unlike execute(), this does not check whether the sequence is enabled.
            if (!seq.isFinished()) {
                // The first open form whose step activates wins, so the order of getOpenForms()
                // decides.
                for (Form form : forms) {
                    ControlStep firstStep = seq.tryStep(form, id);
                    if (firstStep != null) {
                        activeStep = firstStep;
                        activeIndex = id;
                        timer.reset();
                        // Stored only on success; if no form accepts the step, the previous active
                        // step and callback stay in place.
                        pendingCallback = cb;
                        return;
                    }
                }
            }
        }
    }

    /**
     * Release all resources held by this manager.
     */
    @Override
    public void dispose() {
        this.host = null;
        this.runtime = null;
        this.activeStep = null;
        activeIndex = -1;
        if (this.completionState != null) {
            this.completionState.dispose();
            this.completionState = null;
        }
        if (this.sequences != null) {
            for (StepSequence seq : this.sequences) {
                if (seq != null) {
                    seq.dispose();
                }
            }
            this.sequences = null;
        }
        if (controlCache != null) {
            this.controlCache.clear();
            this.controlCache = null;
        }
        if (listenerCache != null) {
            this.listenerCache.clear();
            this.listenerCache = null;
        }
        if (this.timer != null) {
            this.timer.dispose();
            this.timer = null;
        }
    }

    /**
     * Find the next pending sequence and activate its current step.
     *
     * <p>Iterates all sequences looking for enabled, unfinished sequences,
     * then tries each open form to find a matching step. When found,
     * sets the active step and resets the timer.</p>
     */
    public void execute() {
        if (sequences == null) {
            return;
        }
        List<Form> forms = host.getOpenForms();
        // Sequences are tried in array order, and the first one that activates ends the search.
        for (int i = 0; i < sequences.length; i++) {
            StepSequence seq = sequences[i];
            if (seq.isEnabled() && !seq.isFinished()) {
                for (Form form : forms) {
                    ControlStep firstStep = seq.tryStep(form, i);
                    if (firstStep == null) {
                        continue;
                    }
                    activeStep = firstStep;
                    activeIndex = i;
                    timer.reset();
                    // Clearing the callback means only chains started through startSequence() call
                    // back.
                    pendingCallback = null;
                    return;
                }
            }
        }
    }

    /**
     * Clear the currently active step and sequence index.
     */
    public void clearActive() {
        // If a completion callback calls this, update() skips trying the next step.
        activeStep = null;
        activeIndex = -1;
    }

    /**
     * Reset a sequence by its index to its initial unfinished state.
     *
     * @param index the index of the sequence to reset
     */
    public void reset(int index) {
        // index is the array position; values out of range are ignored.
        if (sequences != null && index > -1 && index < sequences.length) {
            StepSequence selected = sequences[index];
            selected.reset();
        }
    }
}
