package animation;

import java.io.DataInputStream;

import render.Drawable;
import geometry.Rect;

public class ChannelHeader extends Rect implements Drawable {
    public static final ChannelHeader DEFAULT = new ChannelHeader();
    private byte flags;

    /**
     * Zeroes all five fields, flags included.
     */
    public void reset() {
        this.endFrame = 0;
        this.stride = 0;
        this.frameCount = 0;
        this.startFrame = 0;
        this.flags = 0;
    }

    /**
     * Reads nine bytes in this order: start, end, frame count and stride as shorts, then the flag
     * byte.
     */
    @Override
    public void read(DataInputStream din) throws Exception {
        this.startFrame = din.readShort();
        this.endFrame = din.readShort();
        this.frameCount = din.readShort();
        this.stride = din.readShort();
        this.flags = din.readByte();
    }

    public byte getFlags() {
        return this.flags;
    }

    /**
     * Copies all five fields, flags included, into out.
     */
    public void copyTo(ChannelHeader out) {
        out.startFrame = this.startFrame;
        out.endFrame = this.endFrame;
        out.frameCount = this.frameCount;
        out.stride = this.stride;
        out.flags = this.flags;
    }
}
