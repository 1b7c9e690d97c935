package game.scripting;

import game.engine.Graphics;

import java.io.DataInputStream;
import java.util.List;

import animation.AnimationData;

import animation.AnimationPlayer;

import app.ui.Form;
import app.ui.UiAddin;

import app.ui2.Control;
import app.ui2.MouseEventHandler;
import app.ui2.MouseState;
import app.ui2.Result;

import contract.Disposable;

import serialization.Drawable;

import engine.Game;
import engine.GameEngine;

import system.Key3D;

import util.Collision;

import util.BitUtil;

/**
 * A single step in a scripted UI sequence.
 *
 * <p>A ControlStep targets a UI control on a form identified by name. When
 * activated, it may pause the game, highlights the target control over a
 * coloured overlay, optionally shows an animation, and waits for the player
 * to interact before advancing to the next step in the sequence.</p>
 *
 * <p>Steps belong to a {@link StepSequence} and are read from its data
 * stream.</p>
 */
public class ControlStep implements Drawable, Disposable {
    /** Shared empty args array used when invoking the script runtime. */
    private static final Object[] EMPTY_ARGS = new Object[0];
    /** Parent sequence this step belongs to. */
    private StepSequence sequence;
    /** UI framework host for loading animations. */
    private UiAddin animator;
    /** Condition that must pass before the step activates. */
    private Condition condition;
    /** Owner script manager (backreference). */
    private ScriptManager manager;
    /** Game engine reference. */
    private GameEngine game;
    /** Name of the form that contains this step's target control. */
    private String formName;
    /** Name of the target control, or of the script call that returns it. */
    private String controlName;
    /** Bit flags: 1 = look up control by name, 2 = touch listeners, 4 = pause the game. */
    private short mode;
    /** Index of the animation to display during this step. */
    private short animIndex;
    /** Sample index within the animation. */
    private short animSubIndex;
    /** Currently loaded animation frame for rendering. */
    private AnimationData frameImage;
    /** Paint target used to draw the highlighted control. */
    private Result buffer;
    /** ARGB color used to darken the screen behind the highlighted control. */
    private int color = 0x80000000;
    /** Step lifecycle state: 0 = pending, 1 = finished. */
    private byte state;
    /** Determines which input events dismiss the step. */
    private byte triggerMode = 0;
    /** The control currently being highlighted/targeted in this step. */
    private Control control;
    /** The form that owns the targeted control. */
    private Form target;
    /** String parameter values for the condition callback. */
    private String[] params;
    /** Pre-built args array: [control, param1, param2, ...] passed to condition.check(). */
    private Object[] args;
    /** Input handler that finishes the step. */
    private MouseEventHandler listener = new MouseEventHandler() {

        // Reacts to both press and release events of the pair attached in tryActivate; the first
        // event that qualifies finishes the step.
        @Override
        public void onMouseEvent(Object source, MouseState mouse) {
            // Mouse type 1: mode 1 finishes anywhere, modes 0 and 2 only inside the control
            if (mouse.getMouseType() == 1) {
                switch (triggerMode) {
                    case 0:
                    case 2:
                        if (mouse.isInClient()) {
                            finish();
                        }
                        break;
                    case 1:
                        finish();
                        break;
                }
                // A trigger mode other than 0, 1 or 2 ignores type 1 events entirely; returning
                // here keeps them from reaching the unconditional finish below.
                return;
            }
            // Every mouse type other than 1 finishes the step, whatever the trigger mode or
            // pointer position.
            finish();
        }
    };

    /**
     * Create a new ControlStep.
     *
     * @param manager  the owning script manager
     * @param sequence the parent step sequence
     */
    public ControlStep(ScriptManager manager, StepSequence sequence) {
        this.sequence = sequence;
        this.manager = manager;
        // The host is read once here, so the manager must already hold its UiAddin when sequences
        // are read.
        this.animator = manager.getHost();
        this.game = Game.getInstance();
    }

    /**
     * Recursively set the state of a control and all its children.
     *
     * @param state the state to propagate (0=normal, 1=hidden, 2=active)
     */
    private void setStateRecursive(Control control, byte state) {
        // Parent first, then children depth-first; a null child list marks a leaf.
        control.setState(state);
        List<Control> controls = control.getControls();
        if (controls != null) {
            for (Control child : controls) {
                setStateRecursive(child, state);
            }
        }
    }

    /**
     * Mark this step as finished and resume the game if paused.
     *
     * <p>Advances the parent sequence, resets the control states (reversing
     * what {@link #tryActivate} set), removes the event listeners, releases
     * the loaded animation and resumes the game when the step paused it.</p>
     */
    private void finish() {
        // Marks the step as finished
        state++;
        // Advancing first lets the sequence record completion and notify its listener; update()
        // then sees isFinished() and asks the sequence for its next step.
        sequence.advance();
        frameImage = null;
        // Resetting from the parent form undoes both the form-wide state 1 and the control's state
        // 2 set in tryActivate.
        setStateRecursive(control.getParentForm(), (byte) 0);
        // Must pick the same mode bit as tryActivate so the pair removed is the pair that was
        // added.
        if (BitUtil.hasFlag(mode, 2)) {
            control.removeTouchDownListener(listener);
            control.removeTouchUpListener(listener);
        } else {
            control.removeMouseDownListener(listener);
            control.removeMouseUpListener(listener);
        }
        // Runs even when no animation was loaded (either index -1).
        animator.removeLoadedAnimationId(animIndex);
        // Resumes under the same mode bit that paused the game in tryActivate.
        if (BitUtil.hasFlag(mode, 4)) {
            game.gameResume();
        }
    }

    /**
     * Draws this step to the screen.
     *
     * <p>Fills the screen with the overlay color, draws the target control
     * on top of it, then draws the step's animation frame at the center of
     * the target control.</p>
     *
     * @param graphics the graphics context to draw to
     * @param player the animation player to use for frame playback
     */
    public void draw(Graphics graphics, AnimationPlayer player) {
        // Screen coordinates, so the overlay cut-out and the animation line up with the control
        // wherever it sits in its form.
        int x = control.getLeftToScreen();
        int y = control.getTopToScreen();
        int width = control.getWidth();
        int height = control.getHeight();
        buffer.setGraphics(graphics);
        buffer.setBounds(x, y, width, height);
        graphics.setColor(color);
        // The whole virtual screen is dimmed first; the control painted next therefore appears
        // above the overlay.
        graphics.fillRect(0, 0, graphics.getVirtualWidth(), graphics.getVirtualHeight());
        // The control paints relative to its own origin, so the context is shifted to it and
        // shifted back before the animation is drawn in screen coordinates.
        graphics.translate(x, y);
        if (control.isVisible()) {
            control.paint(buffer);
        }
        graphics.translate(-x, -y);
        if (frameImage != null) {
            player.advance(frameImage, null);
            // Centred on the control: x = 100, width = 50 gives 100 + 25 = 125.
            player.drawSample(graphics, frameImage, x + (width >> 1), y + (height >> 1), false, 1.0F, 1.0F);
        }
    }

    /**
     * Set the step state directly. Used when the sequence is reset.
     *
     * @param state the lifecycle state (0 = pending, 1 = finished)
     */
    public void setState(byte state) {
        this.state = state;
    }

    /**
     * Attempt to activate this step.
     *
     * <p>Called through {@link StepSequence#tryStep}. Checks if the target
     * form and control are available, and if the condition passes,
     * activates the step:</p>
     * <ol>
     *   <li>Pauses the game if the step asks for it</li>
     *   <li>Sets the control state to "active" (state 2)</li>
     *   <li>Registers the appropriate input event listener</li>
     *   <li>Loads the animation for on-screen guidance</li>
     * </ol>
     *
     * @param form the form to check for the target control
     * @param seqIndex the current sequence index
     * @param stepIndex the current step index within the sequence
     * @return true if the step was successfully activated, false otherwise
     */
    public boolean tryActivate(Form form, int seqIndex, int stepIndex) {
        // Only the form this step targets, and only while the step is pending
        if (form.isDisposed()
            || form.isClosing()
            || !form.getName().equals(formName) || state != 0) {
            return false;
        }
        // seqIndex and stepIndex are not read below.
        Control correctControl = null;
        // Mode bit 1 looks the control up by name on the form; otherwise controlName is a script
        // function called with no arguments whose result must be a Control.
        if (BitUtil.hasFlag(mode, 1)) {
            correctControl = form.getControl(controlName);
        } else {
            try {
                correctControl = (Control) game.getScriptRuntime().invoke(controlName, EMPTY_ARGS);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        if (correctControl == null) {
            return false;
        }
        // Slot 0 was reserved by read(); args always has at least one slot.
        args[0] = correctControl;
        if (!condition.check(args)) {
            return false;
        }
        Key3D.reset();
        if (BitUtil.hasFlag(mode, 4)) {
            game.gamePause();
        }
        this.target = form;
        this.control = correctControl;
        this.buffer = new Result();
        // Order matters: the whole form goes to state 1 first, then only the target to 2;
        // reversing it would leave the target at 1. The target's children keep state 1.
        this.setStateRecursive(form, (byte) 1);
        this.control.setState((byte) 2);
        // Mode bit 2 selects touch instead of mouse listeners; finish() removes the same pair.
        if (BitUtil.hasFlag(mode, 2)) {
            this.control.addTouchDownListener(listener);
            this.control.addTouchUpListener(listener);
        } else {
            this.control.addMouseDownListener(listener);
            this.control.addMouseUpListener(listener);
        }
        // -1 in either index means the step shows no animation.
        if (animIndex != -1 && animSubIndex != -1) {
            try {
                // Load animation and show in screen
                this.animator.loadAnimation(animIndex);
                // An out-of-range index throws here, is printed and leaves frameImage null, so
                // draw() skips the animation while the step still activates.
                this.frameImage = animator.getAnimationLibrary().getAnimations()[animIndex].getTracks()[animSubIndex];
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Deserialize this step from a binary data stream.
     *
     * <p>Reads the target form/control names, control state flags, animation
     * indices, condition method name, and comma-separated parameters.
     * Parameters are auto-coerced to Integer, Boolean, or String.</p>
     *
     * @param dis the data input stream
     * @throws Exception if deserialization fails
     */
    @Override
    public void read(DataInputStream dis) throws Exception {
        // Stream order: form name, mode, control name, animation index, sample index, condition
        // text, overlay color, trigger mode; writers must match it.
        String conditionParams;
        formName = dis.readUTF();
        mode = dis.readShort();
        controlName = dis.readUTF();
        animIndex = dis.readShort();
        animSubIndex = dis.readShort();
        conditionParams = dis.readUTF();
        // "isReady, 3, true, go" gives condition "isReady", params ["3", "true", "go"] and args
        // [control slot, 3, true, "go"]; with no comma, params is empty and args has one slot.
        String[] paramChunks = conditionParams.split(",");
        conditionParams = paramChunks[0].trim();
        args = new Object[paramChunks.length];
        params = new String[paramChunks.length - 1];
        for (int p = 0; p < paramChunks.length - 1; p++) {
            params[p] = paramChunks[p + 1].trim();
            if (Collision.isInteger(params[p])) {
                args[p + 1] = Integer.parseInt(params[p]);
            } else if (params[p].equals("true")) {
                args[p + 1] = true;
            } else if (params[p].equals("false")) {
                args[p + 1] = false;
            } else {
                args[p + 1] = params[p];
            }
        }
        this.condition = manager.getControl(conditionParams);
        // Always overwrites the field's default, so every step's overlay color comes from data.
        color = dis.readInt();
        triggerMode = dis.readByte();
    }

    /**
     * Release all resources held by this step.
     */
    @Override
    public void dispose() {
        // args and params are created together in read(), with params one shorter, so params is
        // non-null here too.
        if (args != null) {
            int p = 0;
            args[p] = null;
            while (p < params.length) {
                args[p + 1] = null;
                params[p] = null;
                p++;
            }
        }
        args = null;
        params = null;
        this.frameImage = null;
        this.sequence = null;
        this.game = null;
        this.manager = null;
        this.animator = null;
        this.formName = null;
        this.controlName = null;
        this.condition.dispose();
        this.condition = null;
        this.listener = null;
        if (this.buffer != null) {
            this.buffer.dispose();
            this.buffer = null;
        }
    }

    /**
     * Get the parent sequence this step belongs to.
     *
     * @return the parent StepSequence
     */
    public StepSequence getSequence() {
        return sequence;
    }

    /**
     * Get the form that owns the targeted control.
     *
     * @return the target form
     */
    public Form getTarget() {
        // Null until the step has been activated at least once.
        return target;
    }

    /**
     * Check whether this step has been finished by the player.
     *
     * @return true if the state is 1 (finished)
     */
    public boolean isFinished() {
        // True only after finish() has run; update() polls this to move to the next step.
        return state == 1;
    }
}
