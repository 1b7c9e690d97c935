/*
 * Places one animated sprite in a level: read fills position, depth, parallax, scale and flags and
 * picks its animation from the shared array, which must already hold every id the stream refers
 * to. Each draw advances this object's own frame state, then draws at a camera offset scaled by
 * parallax; hitTest checks the animation bounds against the view at that same offset.
 */
package sprite;

import game.engine.Graphics;

import entity.ObjectBase;
import contract.Disposable;
import serialization.Drawable;
import util.BitUtil;
import util.Collision;
import java.io.DataInputStream;

public class SpriteObject extends ObjectBase
        implements Disposable, Drawable {

  private Animation animation;
  public int groupId = -1;

  private short posX, posY;
  private short depth;
  // parallax factors are percentages of the camera offset
  private short parallaxX, parallaxY;
  private float scaleX;
  private float scaleY;
  private short flags;

  private short[] frameState = new short[2];
  private float elapsed;

  private Animation[] animations;

  public SpriteObject(Animation[] animations) {
    this.animations = animations;
  }

  @Override
  public void read(DataInputStream in) throws Exception {
    short animId = in.readShort();
    posX = in.readShort();
    posY = in.readShort();
    depth = in.readShort();
    parallaxX = in.readShort();
    parallaxY = in.readShort();
    // Scale is stored in hundredths, so 150 reads as 1.5.
    scaleX = in.readShort() / 100f;
    scaleY = in.readShort() / 100f;
    flags = in.readShort();
    animation = animations[animId];
  }

  @Override
  public int getX() {
    return posX;
  }

  @Override
  public int getY() {
    return posY;
  }

  @Override
  public void dispose() {
    frameState = null;
    animation = null;
    animations = null;
  }

  public void draw(Graphics g, int camX, int camY) {
    // elapsed grows by the animation's time step on every draw and is the time handed to the
    // overlay when the frames wrap.
    elapsed += animation.getDuration();
    animation.advanceFrame(frameState, elapsed);
    // With camX 200 and parallaxX 50 the sprite is drawn at posX - 100; bit 4 of flags selects
    // flipping.
    animation.draw(g, posX - ((camX * parallaxX) / 100),
        posY - ((camY * parallaxY) / 100), frameState,
        BitUtil.isBitSet(flags, 4), scaleX, scaleY);
  }

  public short getDepth() {
    return depth;
  }

  public boolean hitTest(int camX, int camY, int viewW,
      int viewH) {
    short w = animation.getWidth();
    short h = animation.getHeight();

    return Collision.overlaps(posX + animation.getOffsetX(),
        posY + animation.getOffsetY(), w, h,
        (camX * parallaxX) / 100, (camY * parallaxY) / 100,
        viewW, viewH);
  }

}
