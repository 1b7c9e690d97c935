/*
 * Holds one animation read from a data stream: a sequence of frames, each a ModelLoader drawing
 * from the shared sheet array, plus a skeleton overlay for kinds 1, 2 and 3. Callers keep their
 * own two-slot frame state, so one Animation can drive many objects at different points in the
 * sequence. read must run before advanceFrame or draw. advanceFrame steps the state and starts the
 * overlay each time the sequence wraps, creating its controller on the first wrap. draw layers
 * overlay and frame by kind.
 */
package sprite;

import game.engine.StringTable;
import game.engine.Graphics;

import effect.SkeletonActor;
import effect.SkeletonController;
import image.SpriteSheet;
import serialization.Drawable;
import contract.Disposable;
import java.io.DataInputStream;

public class Animation implements Drawable, Disposable {

  private ModelLoader[] frames;
  private short offsetX, offsetY;
  private short width, height;
  private byte kind;
  private float duration;
  private SpriteSheet[] sprites;
  private SkeletonController overlayInstance;
  private SkeletonActor overlay;

  public Animation(SpriteSheet[] sprites) {
    this.sprites = sprites;
  }

  /**
   * Creates the controller only once and only for a valid actor; duration stays 0 until this runs,
   * so getDuration reports the actor's time step only after the first wrap.
   */
  private void initOverlay(SkeletonActor actor) {
    if (actor.isValid() && overlayInstance == null) {
      overlayInstance = new SkeletonController(actor);
      overlayInstance.apply();
      duration = actor.getTimeStep();
    }
  }

  private void playOverlay(SkeletonActor actor, int trackIndex, boolean loop,
                           float t) {
    initOverlay(actor);
    actor.setAnimation(overlayInstance, trackIndex, t, loop);
  }

  public short getOffsetX() {
    return offsetX;
  }

  public short getOffsetY() {
    return offsetY;
  }

  public ModelLoader[] getFrames() {
    return frames;
  }

  public short getWidth() {
    return width;
  }

  public short getHeight() {
    return height;
  }

  public byte getKind() {
    return kind;
  }

  public float getDuration() {
    return duration;
  }

  /**
   * frameState[0] is the frame index and frameState[1] counts ticks spent on that frame. A frame
   * with delay 2 is held for three calls (counter 0, 1, 2) before the index moves on; past the
   * last frame the index returns to 0.
   */
  public void advanceFrame(short[] frameState, float t) {
    ModelLoader currentFrame = frames[frameState[0]];

    if (frameState[1] < currentFrame.getFrameDelay()) {
      frameState[1]++;
      return;
    }

    frameState[1] = 0;
    frameState[0]++;

    if (frameState[0] < frames.length)
      return;
    frameState[0] = 0;

    // restart the overlay when the frame sequence wraps around
    if (kind == 1 || kind == 2 || kind == 3) {
      playOverlay(overlay, 0, false, t);
    }
  }

  @Override
  public void read(DataInputStream dis) throws Exception {
    offsetX = dis.readShort();
    offsetY = dis.readShort();
    width = dis.readShort();
    height = dis.readShort();
    short frameCount = dis.readShort();

    frames = new ModelLoader[frameCount];
    for (int i = 0; i < frameCount; i++) {
      frames[i] = new ModelLoader(sprites);
      frames[i].read(dis);
    }

    kind = dis.readByte();

    if (kind == 1 || kind == 2 || kind == 3) {
      String atlasName = dis.readUTF();
      String skeletonName = dis.readUTF();
      float scaleFactor = dis.readFloat();
      float timeStep = dis.readFloat();
      overlay = new SkeletonActor(StringTable.prefixes[5], atlasName,
          skeletonName, scaleFactor, timeStep);
    }
  }

  /**
   * No overlay appears before the first wrap, because overlayInstance is still null until then;
   * kind 3 shows only the overlay.
   */
  public void draw(Graphics g, int x, int y, short[] frameState, boolean flip,
                   float scaleX, float scaleY) {
    // kinds 2 and 3 draw the overlay behind the frame, kind 1 in front
    if (kind == 2 || kind == 3) {
      if (overlayInstance != null)
        overlay.draw(g, overlayInstance, x, y, flip, scaleX, scaleY, 0f, (byte) -1);
    }

    if (kind != 3) {
      ModelLoader currentFrame = frames[frameState[0]];
      currentFrame.drawSprites(g, x, y, flip, scaleX, scaleY);
    }

    if (kind == 1) {
      if (overlayInstance != null)
        overlay.draw(g, overlayInstance, x, y, flip, scaleX, scaleY, 0f, (byte) -1);
    }
  }

  @Override
  public void dispose() {
    // Null slots are skipped, and each slot is cleared so no frame is disposed twice.
    for (int i = 0; i < frames.length; i++) {
      if (frames[i] == null)
        continue;
      frames[i].dispose();
      frames[i] = null;
    }

    frames = null;
    overlayInstance = null;

    if (overlay != null) {
      overlay.dispose();
      overlay = null;
    }
  }
}
