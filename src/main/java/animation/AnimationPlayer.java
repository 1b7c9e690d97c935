/*
 * Steps through an AnimationData's frames one tick at a time and draws the current frame. For
 * skeleton types it also drives a SkeletonController and an AnimationController built from a
 * SkeletonActor. counters[0] is the frame index, counters[1] the ticks spent in that frame, and
 * lastIndex counts ticks since the last restart. updateLayer advances the frame and then the
 * skeleton for one track, and renderLayer draws the skeleton under the frame, over it or in its
 * place, depending on the animation type. The counters exist only when the player is built with a
 * non-null AnimationState; without them advanceFrame returns SEQ_FAILED.
 */
package animation;

import effect.AnimationController;
import effect.SkeletonActor;
import effect.SkeletonController;
import contract.Disposable;
import game.engine.Graphics;
import game.engine.Sound;
import image.ImageRef;
import image.SpriteSheet;

/**
 * Animation playback state machine. Tracks the current frame index and the
 * tick within that frame, flags the last and the finished frame, and drives
 * and draws an optional skeleton sub-animation.
 */
public class AnimationPlayer implements Disposable {
    /**
     * These are the return codes of advanceFrame. SEQ_IDLE means the frame is still holding,
     * SEQ_ADVANCE_FRAME means play moved to the next frame, SEQ_FINISHED means the last frame ran
     * out, SEQ_FAILED means the track, frames or counters are missing, and RESULT_SKIPPED means
     * flag was set.
     */
    public static final int SEQ_FINISHED = 2;
    public static final int SEQ_ADVANCE_FRAME = 1;
    public static final int SEQ_FAILED = -1;
    public static final int SEQ_IDLE = 3;
    public static final int RESULT_SKIPPED = 4;
    private boolean finished;
    private float speed;
    private SkeletonController sampler;
    /**
     * Accumulated skeleton time; each update raises it by speed, and reset sets it back to zero.
     */
    private float time;
    private AnimationController animState;
    private boolean atEnd;
    private SkeletonActor track;
    /**
     * A two-element array: index 0 is the current frame and index 1 the ticks already spent in it.
     * It is null when the player was built without an AnimationState.
     */
    private short[] counters;
    /**
     * Starts at -1, and each non-skipped tick of advanceFrame adds one, so after n ticks it equals
     * n-1.
     */
    private short lastIndex = -1;
    private Sound[] sounds;
    private SpriteSheet[] sprites;

    public AnimationPlayer(AnimationState actor) {
        if (actor != null) {
            this.counters = new short[2];
            this.sprites = actor.getSprites();
            this.sounds = actor.getSounds();
        }
    }

    public int advance(AnimationData track, FrameListener listener) {
        return advanceFrame(track, listener, false);
    }

    public boolean isActive(boolean flag) {
        return this.animState != null ? this.animState.isPlaying(flag) : false;
    }

    /**
     * Types 2 and 3 draw the skeleton before the frame, type 1 draws it after, and type 3 draws no
     * frame at all. An out-of-range col draws nothing.
     */
    public void renderLayer(Graphics gfx, Animation track, int col, int row, int level, boolean lod, float alpha, float scale, float rot, byte ww) {
        AnimationData[] td = track.getTracks();
        if (col >= 0 && td != null && col < td.length) {
            byte type = track.getType();
            if (type == 2 || type == 3) {
                drawTrack(gfx, track.getMetadata(), row, level, lod, alpha, scale, rot, ww);
            }
            if (type != 3) {
                drawBones(gfx, td[col], row, level, lod, alpha, scale, ww);
            }
            if (type == 1) {
                drawTrack(gfx, track.getMetadata(), row, level, lod, alpha, scale, rot, ww);
            }
        }
    }

    /**
     * The addition uses the speed from the previous setTrack, because setTrack runs after it. On a
     * fresh player the first call therefore adds zero.
     */
    public void update(SkeletonActor actor, boolean mode) {
        this.time += this.speed;
        setTrack(actor);
        if (this.animState != null) {
            this.animState.update(this.sampler, this.time, mode);
        }
    }

    /**
     * When full is false, nothing is released.
     */
    public void release(boolean full) {
        if (full) {
            this.track = null;
            if (this.sampler != null) {
                this.sampler.dispose();
                this.sampler = null;
            }
            if (this.animState != null) {
                this.animState.dispose();
                this.animState = null;
            }
        }
    }

    public int advanceFrame(AnimationData track, FrameListener notifier, boolean flag) {
        if (track != null && this.counters != null) {
            // A finished sequence restarts from frame 0 on the next call; counters[1] was already
            // zeroed by the tick that finished it.
            if (this.finished) {
                this.counters[0] = 0;
                this.lastIndex = -1;
            }
            this.finished = false;
            this.atEnd = false;
            AnimationFrame[] frames = track.getFrames();
            if (frames != null && frames.length != 0) {
                // Wraps an index left over from a longer track back to the first frame.
                if (this.counters[0] >= frames.length) {
                    this.counters[0] = 0;
                }
                AnimationFrame frame = frames[this.counters[0]];
                // Extended frames receive the sound bank and fire onKeyframe on every call while
                // they are current, not only when play first reaches them.
                if (frame.isExtended()) {
                    if (!flag) {
                        frame.setSounds(this.sounds);
                    }
                    if (notifier != null) {
                        notifier.onKeyframe(frame, flag);
                    }
                }
                // With flag set the listener still sees the keyframe, but no counter moves and
                // lastIndex is unchanged.
                if (flag) {
                    return RESULT_SKIPPED;
                }
                short duration = frame.getDuration();
                if (notifier != null) {
                    // The listener's offset can lengthen or shorten the frame, and a negative sum
                    // is clamped to 0. The compound assignment narrows the int result back to a
                    // short.
                    duration += notifier.computeOffset(frame);
                    if (duration < 0) {
                        duration = 0;
                    }
                }
                // A frame of duration d is held for d+1 calls: d calls return SEQ_IDLE and the
                // next one moves on. Duration 2, for example, gives IDLE, IDLE, then ADVANCE.
                if (this.counters[1] < duration) {
                    this.counters[1]++;
                    this.lastIndex++;
                    return SEQ_IDLE;
                } else {
                    this.lastIndex++;
                    this.counters[1] = 0;
                    this.counters[0]++;
                    // atEnd is set on arriving at the last frame, and also on any advance of a
                    // one-frame track.
                    if (this.counters[0] != frames.length - 1) {
                        if (frames.length == 1) {
                            this.atEnd = true;
                        }
                    } else {
                        this.atEnd = true;
                    }
                    if (this.counters[0] < frames.length) {
                        return SEQ_ADVANCE_FRAME;
                    } else {
                        // Stepping back keeps counters[0] a valid index for the draw methods. With
                        // 3 frames, index 3 becomes 2 and SEQ_FINISHED is returned.
                        this.counters[0]--;
                        this.finished = true;
                        return SEQ_FINISHED;
                    }
                }
            } else {
                return SEQ_FAILED;
            }
        } else {
            return SEQ_FAILED;
        }
    }

    public AnimationFrame currentKeyframe(AnimationData track) {
        if (track != null) {
            AnimationFrame[] frames = track.getFrames();
            // Returns null rather than indexing outside the frame array.
            if (frames != null && this.counters != null && this.counters[0] > -1 && this.counters[0] < frames.length) {
                return frames[this.counters[0]];
            }
        }
        return null;
    }

    /**
     * Clears the tick state and rewinds the skeleton to time 0, but keeps the current actor and
     * controllers.
     */
    public void reset() {
        if (this.counters != null) {
            this.counters[0] = 0;
            this.counters[1] = 0;
        }
        this.lastIndex = -1;
        this.finished = false;
        this.atEnd = false;
        this.time = 0.0F;
        if (this.sampler != null) {
            this.sampler.update(0.0F);
        }
        if (this.animState != null) {
            this.animState.resetAnimation();
        }
    }

    public void setPaused(boolean paused) {
        if (this.animState != null) {
            // Unpausing always sets the scale to 1, not to whatever scale was in use before the
            // pause.
            this.animState.setTimeScale(paused ? 0.0F : 1.0F);
        }
    }

    /**
     * Controllers are rebuilt only for a different valid actor. The same actor keeps its state,
     * and a null or invalid one leaves the current controllers in place. The actor's getTimeStep
     * becomes the time step added on each update.
     */
    public void setTrack(SkeletonActor track) {
        if (track != null && track.isValid()) {
            if (this.track != track) {
                // The old controllers are disposed before new ones replace them, so each actor
                // change releases the previous pair.
                if (this.sampler != null) {
                    this.sampler.dispose();
                }
                if (this.animState != null) {
                    this.animState.dispose();
                }
                this.sampler = new SkeletonController(track);
                this.animState = new AnimationController(track);
                this.sampler.apply();
                this.track = track;
                this.speed = track.getTimeStep();
            }
        }
    }

    public boolean isAtEnd() {
        return this.atEnd;
    }

    public void drawTrack(Graphics gfx, SkeletonActor track, int col, int row, boolean flag, float alpha, float scale, float angle, byte ww) {
        // Draws nothing until setTrack has built a sampler.
        if (this.sampler != null) {
            track.draw(gfx, this.sampler, col, row, flag, alpha, scale, angle, ww);
        }
    }

    public void setAnimation(int index, boolean start) {
        if (this.animState != null) {
            this.animState.setAnimation(index, start);
        }
    }

    public boolean isFinished() {
        return this.finished;
    }

    public void drawBones(Graphics gfx, AnimationData track, int col, int row, boolean flag, float alpha, float scale, byte ww) {
        // Binds this player's sprite sheets before drawing the current frame, so the frame draws
        // with them.
        ImageRef.bind(this.sprites);
        AnimationFrame[] frames = track.getFrames();
        if (frames != null && this.counters != null) {
            frames[this.counters[0]].drawWithMode(gfx, col, row, flag, alpha, scale, ww);
        }
    }

    public void setSkin(int idx) {
        if (this.sampler != null) {
            this.sampler.setSkin(idx);
        }
    }

    public void drawSample(Graphics gfx, AnimationData track, int col, int row, boolean flag, float alpha, float scale) {
        ImageRef.bind(this.sprites);
        AnimationFrame[] frames = track.getFrames();
        if (frames != null && this.counters != null) {
            frames[this.counters[0]].draw(gfx, col, row, flag, alpha, scale);
        }
    }

    public short[] getCounters() {
        return this.counters;
    }

    public short getLastIndex() {
        return this.lastIndex;
    }

    /**
     * Jumps counters[0] to the final frame and returns that frame. It needs non-null counters and
     * at least one frame.
     */
    public AnimationFrame lastKeyframe(AnimationData track) {
        AnimationFrame[] frames = track.getFrames();
        this.counters[0] = (short) (frames.length - 1);
        return frames[this.counters[0]];
    }

    @Override
    public void dispose() {
        // Once counters is null, advanceFrame returns SEQ_FAILED and the frame draw methods draw
        // nothing.
        this.counters = null;
        this.sprites = null;
        this.sounds = null;
        release(true);
    }

    public void drawKeyframe(Graphics gfx, AnimationFrame kf, int col, int row, boolean flag, float alpha, float scale) {
        ImageRef.bind(this.sprites);
        kf.draw(gfx, col, row, flag, alpha, scale);
    }

    public void drawPose(Graphics gfx, AnimationData track, int col, int row, boolean flag, float alpha, float scale, float angle, float z, float w) {
        ImageRef.bind(this.sprites);
        AnimationFrame[] frames = track.getFrames();
        if (frames != null && this.counters != null) {
            frames[this.counters[0]].drawScaledSimple(gfx, col, row, flag, alpha, scale, angle, z, w);
        }
    }

    /**
     * The frame is advanced before the skeleton, and flag is passed to both, so a skipped tick
     * also reaches update as its mode.
     */
    public void updateLayer(Animation track, int col, FrameListener notifier, boolean flag) {
        AnimationData[] td = track.getTracks();
        if (col >= 0 && td != null && col < td.length) {
            advanceFrame(td[col], notifier, flag);
            byte type = track.getType();
            if (type == 1 || type == 2 || type == 3) {
                update(track.getMetadata(), flag);
            }
        }
    }
}
