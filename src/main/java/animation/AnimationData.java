/*
 * Reads a frame count and then that many frames from a stream, and keeps them together with their
 * total length in ticks.
 */
package animation;

import java.io.DataInputStream;

/**
 *  Reads and holds the frames of an animation.
 */
public class AnimationData extends AnimationBase {
	
	private AnimationFrame[] frames;
	private int frameLength;
	
	protected AnimationData(Animation src)
	{
		
	}
	
	
	public AnimationFrame[] getFrames() {
		return frames;
	}
	
	@Override
	public void dispose() {
		for (int i=0; i<frames.length; i++)
		{
			if (frames[i]!=null)
			frames[i].dispose();
		}
		frames = null;	
	}

	public int getFrameLength() {
		return frameLength;
	}
	
	protected AnimationData readFrames(DataInputStream is,AnimationState context) throws Exception
	{		
		this.setContext(context);
		frameLength = 0;
		int actionCount = 0;

		
		// The count is a signed short, so the stream can hold at most 32767 frames.
		actionCount = is.readShort();
		frames = new AnimationFrame[actionCount];
		
		for (int i=0; i<actionCount; i++)
		{
			AnimationFrame g = new AnimationFrame(this);
			
			frames[i] = g.read(is,context);
			
			// Each frame adds its duration plus one, e.g. durations 3 and 5 give a frameLength of
			// 10.
			frameLength+=g.getDuration()+1;
		}
		
		return this;


	}

}
