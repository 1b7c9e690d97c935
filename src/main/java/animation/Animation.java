/*
 * Loads an animation from a binary stream opened through StringTable. The stream holds a type
 * byte, a looping flag, a mirrored flag, a short track count and one AnimationData per track.
 * Types 1 to 3 then add an atlas name, a skeleton name, a scale and a time step, which build a
 * SkeletonActor. Instances come only from load or loadFiltered, which read the stream and then
 * close it. An optional mask keeps only chosen tracks, and dispose releases the tracks and the
 * skeleton, after which isEmpty is true.
 */
package animation;

import game.engine.StringTable;
import effect.SkeletonActor;

import java.io.DataInputStream;
import java.io.InputStream;

public class Animation extends ReaderBase {
    private boolean mirrored;
    private AnimationData[] tracks;
    private boolean looping;
    private byte type;
    private SkeletonActor metadata;
    private boolean complete;

    /**
     * These defaults hold only until read overwrites looping and mirrored from the stream.
     */
    private Animation() {
        this.looping = true;
        this.mirrored = true;
        this.complete = false;
    }

    public static Animation load(String path, String entry, AnimationState parent) throws Exception {
        return loadFiltered(path, entry, null, parent);
    }

    /**
     * The mask is indexed by track number, so a non-null mask needs at least as many entries as
     * the stream has tracks. A null mask keeps every track.
     */
    public static Animation loadFiltered(String path, String entry, boolean[] mask, AnimationState parent) throws Exception {
        InputStream theInputStream = StringTable.openStream(entry);
        DataInputStream theDataInputStream = new DataInputStream(theInputStream);
        Animation thePack = new Animation();
        thePack.read(path, theDataInputStream, mask, parent);
        theDataInputStream.close();
        return thePack;
    }

    private Animation read(String path, DataInputStream din, boolean[] mask, AnimationState parent) throws Exception {
        this.setContext(parent);
        this.type = din.readByte();
        this.looping = din.readBoolean();
        // Type 3 forces looping off whatever the stream said, but the flag byte is still consumed
        // so the fields after it stay aligned.
        if (this.type == 3) {
            this.looping = false;
        }
        this.mirrored = din.readBoolean();
        short numTracks = din.readShort();
        this.tracks = new AnimationData[numTracks];
        // complete starts true and any masked-out track clears it; for example, three tracks with
        // mask {true, false, true} leave complete false and tracks[1] null.
        this.complete = true;
        for (int i = 0; i < numTracks; i++) {
            // A masked-out track stays null and marks the animation incomplete; its bytes are still read past.
            if (mask != null && !mask[i]) {
                this.complete = false;
                new AnimationData(this).readFrames(din, parent).dispose();
            } else {
                AnimationData track = new AnimationData(this);
                this.tracks[i] = track.readFrames(din, parent);
            }
        }
        // The skeleton block comes after all the tracks in the stream, so it can only be read once
        // every track has been consumed.
        if (this.type == 1 || this.type == 2 || this.type == 3) {
            String atlasName = din.readUTF();
            String skeletonName = din.readUTF();
            float scale = din.readFloat();
            float timeStep = din.readFloat();
            this.metadata = new SkeletonActor(path, atlasName, skeletonName, scale, timeStep);
        }
        return this;
    }

    public AnimationData getTrack(int idx) {
        return this.tracks[idx];
    }

    public SkeletonActor getMetadata() {
        return this.metadata;
    }

    public boolean isLooping() {
        return this.looping;
    }

    public boolean isComplete() {
        return this.complete;
    }

    @Override
    public void dispose() {
        this.complete = false;
        if (this.tracks != null) {
            for (int i = 0; i < this.tracks.length; i++) {
                if (this.tracks[i] != null) {
                    this.tracks[i].dispose();
                }
            }
            // After this isEmpty reports true, and getTrackCount dereferences tracks, so it must
            // not be called after dispose.
            this.tracks = null;
        }
        if (this.metadata != null) {
            this.metadata.dispose();
            this.metadata = null;
        }
    }

    public byte getType() {
        return this.type;
    }

    public boolean isMirrored() {
        return this.mirrored;
    }

    public int getTrackCount() {
        return this.tracks.length;
    }

    public boolean isEmpty() {
        return this.tracks == null;
    }

    public AnimationData[] getTracks() {
        return this.tracks;
    }
}
