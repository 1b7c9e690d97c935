/*
 * Reads a drawable model from a stream: a frame delay, horizontal and vertical scales stored as
 * percentages, and a counted list of image references. drawSprites draws every non-null reference
 * at one position, multiplying the caller's scale by the stored scale, after passing the
 * construction-time tileset to ImageRef.bind. read must run before drawSprites or dispose, because
 * sprites stays null until then.
 */
package sprite;

import image.ImageRef;
import image.SpriteSheet;
import game.engine.Graphics;
import serialization.Drawable;
import contract.Disposable;

import java.io.DataInputStream;

public class ModelLoader implements Drawable, Disposable {
    private ImageRef[] sprites;
    private float scaleX = 1.0F;
    private float scaleY = 1.0F;
    private short frameDelay;
    private SpriteSheet[] tileset;

    public ModelLoader(SpriteSheet[] tileset) {
        this.tileset = tileset;
    }

    public short getFrameDelay() {
        return this.frameDelay;
    }

    public void drawSprites(Graphics graphics, int x, int y, boolean flip, float scaleX, float scaleY) {
        ImageRef.bind(this.tileset);
        // With a caller scale of 2.0 and a stored scale of 0.5, the references draw at 1.0.
        float drawScaleX = scaleX * this.scaleX;
        float drawScaleY = scaleY * this.scaleY;

        for(int i = 0; i < this.sprites.length; ++i) {
            if (this.sprites[i] != null) {
                this.sprites[i].draw(graphics, x, y, flip, drawScaleX, drawScaleY, (byte)-1);
            }
        }

    }

    @Override
    public void read(DataInputStream stream) throws Exception {
        // Fields are read in stream order: delay, X scale, Y scale, reference count, then the
        // references. A stored scale of 150 becomes 1.5.
        this.frameDelay = stream.readShort();
        // scales are stored as percentages
        this.scaleX = stream.readShort() / 100.0F;
        this.scaleY = stream.readShort() / 100.0F;
        // The count is a signed short, so a negative value makes the array allocation throw.
        short count = stream.readShort();
        this.sprites = new ImageRef[count];

        for(int i = 0; i < count; ++i) {
            this.sprites[i] = ImageRef.read(stream);
        }

    }

    public ImageRef[] getSprites() {
        return this.sprites;
    }

    @Override
    public void dispose() {
        this.tileset = null;

        for(int i = 0; i < this.sprites.length; i++) {
            this.sprites[i] = null;
        }

        this.sprites = null;
    }
}
