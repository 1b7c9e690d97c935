package app.render;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;

import com.badlogic.gdx.graphics.glutils.FrameBuffer;

/** Helper class for maintaining a front and back buffer**/
public final class PingPongBuffer {
	/** the textures of buffers A and B, and the current texture **/
	public Texture textureA, frontTexture;
	private Texture currentTexture;
	/** the two buffers, the current one and the front one **/
	public FrameBuffer bufferA, bufferB;
	private FrameBuffer currentBuffer, frontBuffer;
	/** the width and height **/
	public int width, height; 
	
	/**
	 * Marks the buffer that swap() last called begin on; flushDirty() calls end on it once and
	 * clears the mark.
	 */
	private boolean dirtyA, dirtyB;
	private boolean swapped;
	private Texture backTexture;
	public final boolean ownsBuffers;
	private final FrameBuffer ownedBufferA,ownedBufferB;
	

	/** Creates two owned buffers with the supplied parameters and sets them up **/
	public PingPongBuffer(int width,int height,Pixmap.Format pixelFormat,boolean useDepth)
	{
		// Both buffers share the same format, size and depth setting; disposeBuffers() frees them.
		ownsBuffers = true;
		ownedBufferA = new FrameBuffer(pixelFormat, width, height, useDepth);
		ownedBufferB = new FrameBuffer(pixelFormat, width, height, useDepth);
		
		setBuffers(ownedBufferA, ownedBufferB);
	}

	private void flushDirty()
	{
		if (dirtyA)
		{
			bufferA.end();
			dirtyA=false;
		}
		
		if (dirtyB)
		{
			bufferB.end();
			dirtyB=false;
		}
	}
	/** ends whichever buffer is still marked as in use **/
	public void flush()
	{
		flushDirty();
		
	}
	
	/** Fetches the textures of the assigned buffers **/
	public void refreshTextures()
	{
		textureA = bufferA.getColorBufferTexture();
		frontTexture = bufferB.getColorBufferTexture();
	}

	/** Swaps the front/back buffers in an alternating fashion */
	public Texture swap()
	{
		
		// Finishes the previous target before begin is called on the other buffer.
		flushDirty();
		// Starting with swapped false, the first call writes into A and returns B's texture; the
		// next writes into B and returns A's texture.
		if (swapped)
		{
			currentTexture = textureA;
			frontBuffer = bufferA;
			
			backTexture = frontTexture;
			currentBuffer = bufferB;
			dirtyB=true;
			currentBuffer.begin();
			
		}else
		{
			currentTexture = frontTexture;
			frontBuffer = bufferB;
			
			backTexture = textureA;
			currentBuffer = bufferA;
			dirtyA=true;
			currentBuffer.begin();
			
		}
		swapped = !swapped;
	
		return currentTexture;

	}
	 
	public Texture getBackTexture()
	{
		return backTexture;
	}

	public FrameBuffer getCurrentBuffer() {
		return currentBuffer;
	}

	/** Sets both the front + back buffer to a new set of buffers
	 * note: implicitly refreshed textures **/
	public void setBuffers(FrameBuffer newBuffer0,FrameBuffer newBuffer1)
	{
		bufferA = newBuffer0;
		bufferB = newBuffer1;
		
		// Width comes from the first buffer and height from bufferA; the second buffer's size is
		// not checked.
		width = newBuffer0.getWidth();
		height = bufferA.getHeight();
	
		// Needed because textureA and frontTexture still refer to the previous buffers.
		refreshTextures();
	}
	
	public void disposeBuffers()
	{
		// Disposes the buffers made by the constructor, even if setBuffers() has since replaced
		// bufferA and bufferB.
		if (ownsBuffers)
		{
		ownedBufferA.dispose();
		ownedBufferB.dispose();
		}
	}

	/**
	 * Clears the marks without flushing; afterwards the next swap() writes into B and returns
	 * textureA.
	 */
	public void reset() {
		dirtyA = false;
		dirtyB = false;
	    swapped = true;
	    currentTexture = textureA;
		frontBuffer = bufferA;
		backTexture = frontTexture;
		currentBuffer = bufferB;
	}

	public FrameBuffer getFrontBuffer() {
		return frontBuffer;
	}
	

}
