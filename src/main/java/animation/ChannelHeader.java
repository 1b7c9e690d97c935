/*
 * Holds a rectangle plus a flag byte read from a stream, and can be zeroed or copied field by
 * field into another header.
 */
package animation;

import java.io.DataInputStream;

import serialization.Drawable;
import geom.Rect;

public class ChannelHeader extends Rect implements Drawable {
    /**
     * A single shared instance, so read, reset or copyTo aimed at it changes it for every user.
     */
    public static final ChannelHeader DEFAULT = new ChannelHeader();
    private byte flags;

    public void reset() {
        this.y = 0;
        this.height = 0;
        this.width = 0;
        this.x = 0;
        this.flags = 0;
    }

    /**
     * Reads nine bytes in this order: x, y, width and height as shorts, then the flag
     * byte.
     */
    @Override
    public void read(DataInputStream din) throws Exception {
        this.x = din.readShort();
        this.y = din.readShort();
        this.width = din.readShort();
        this.height = din.readShort();
        this.flags = din.readByte();
    }

    public byte getFlags() {
        return this.flags;
    }

    /**
     * Writes into an existing header instead of allocating a new one; out must not be null.
     */
    public void copyTo(ChannelHeader out) {
        out.x = this.x;
        out.y = this.y;
        out.width = this.width;
        out.height = this.height;
        out.flags = this.flags;
    }
}
