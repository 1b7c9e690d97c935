/*
 * Holds one animation frame read from a stream: five rectangles, a channel header box, timing,
 * scale, optional extended data and the image parts that draw it. read fills the fields in a fixed
 * order, and the draw methods then pass the frame's scale, multiplied by the caller's factors, to
 * every non-null part. The copy and offset methods return static holders, so each result is
 * overwritten by the next call of the same kind on any frame. The sound array is static and shared
 * by all frames, and setSounds also starts this frame's own sound.
 */
package animation;

import app.actor.FrameInfo;

import game.engine.Graphics;
import game.engine.Sound;

import geom.Rect;

import image.ImageRef;

import java.io.DataInputStream;

public class AnimationFrame extends AnimationBase implements FrameInfo
{

	
	
	/**
	 * Each rectangle is either read from the stream or set to the shared Rect.EMPTY when the
	 * stream marks it absent.
	 */
	private Rect rectA;
	private Rect rectB;
	private Rect rectC;
	private Rect rectD;
	private Rect rectE;

	private short baseWidth;

	private ImageRef[] parts;
	
	//shared holders returned by the copy methods
	private static Rect rectA_ = new Rect();
	private static Rect rectC_ = new Rect();
	private static Rect rectB_ = new Rect();
	private static Rect rectE_ = new Rect();
	private static Rect rectD_ = new Rect();
	private static ChannelHeader box_ = new ChannelHeader();
	
	private short padding;
	private short duration;
	
	/**
	 * Stays -1, meaning no sound, unless the extended block is read.
	 */
	private short soundIndex = -1;
	
	/** Shared list of sounds used by the frames, the array is not copied **/
	private static Sound[] sounds;
	
	private short baseX;
	private short rawScaleY;
	private short baseY;
	private short baseHeight;
	
	
	/** scaling factor **/
	private float scaleX = 1, scaleYF = 1;
	
	/**
	 * Read only for extended frames; each one is sampled by one of the random methods.
	 */
	private byte[] tableA, tableB, tableC, tableD;
	
	private ChannelHeader boxes;
	
	private byte extendedFlag;
	
	private short originX;
	private short extraX;
	private byte effectStrength;
	private short offsetXLeft;
	private short offsetY;
	private byte blendMode;
	private short spriteWidth;
	private byte flags;
	private byte mirrorFlag;
	private byte animFlag;
	
	private byte layer = 0;
	private byte extraFlag;

	//-1 is none
	private int paletteSlot = -1;
	
	/**
	 * Also stays -1 for frames read without the extended block.
	 */
	private int index = -1;
 
	

	protected AnimationFrame(AnimationData src)
	{
	}
	
	private byte[] readByteArray(DataInputStream src) throws Exception
	{
		// The length prefix is a signed short, followed by that many single bytes.
		short length = src.readShort();
		byte[] ret = new byte[length];
		for (int i=0; i<length; i++)
		{
			ret[i] = src.readByte();
		}
		
		return ret;

	}

	public ImageRef[] getParts()
	{
		return parts;
	}

public short getScaledBaseHeight() {
	
	
	// The cast truncates the float product toward zero, e.g. baseHeight 15 with scaleYF 1.5 gives
	// 22.
	return (short) (baseHeight*scaleYF);
}

//applies the frame's palette while drawing, then resets it
public void draw(Graphics ir, int destX, int destY, boolean flipX, float xShift,float yShift)
{
	// A palette is set only for extended frames with a slot; non-extended frames never read a
	// slot, so paletteSlot stays -1 and the reset after drawing is skipped too.
	if (extendedFlag!=0)
	{
		if (paletteSlot!=-1)
		ir.setPalette(paletteSlot);
	}
	drawAt(ir,destX,destY,flipX,xShift,yShift);
	if (paletteSlot!=-1)
	ir.setPalette(-1);
}

	public void setSounds(Sound[] sounds) {
	// Assigns the static array, so every frame sees the new sounds, not only this one.
	this.sounds = sounds;
	
	
	Sound s = getCurrentSound();
	
	if (s!=null)
	s.start();
	
}

public short getScaledBaseY() {
	return (short) (baseY*scaleYF);
}

public ChannelHeader obtainBox(int offX, int offY, short status)
{
	ChannelHeader ret = copyBox();
	
	//mirror around the origin
	if (status == 3)
	{
		// Mirrors x around 0: with x 10 and width 20 the new x is -30, so the box spans -30 to -10
		// instead of 10 to 30. Any other status leaves x unchanged.
		int center = ret.x+ret.getWidth();
		ret.x = -center;
	}
	
	// The offset is applied after mirroring, so the mirror is taken around the frame's own origin.
	ret.translate(offX, offY);
	
	return ret;
}
	@Override
	public int getIndex() {
	return index;
	}

	public int getPaletteIndex()
	{
		return paletteSlot;
	}


	public short getBaseHeight()
	{
		return baseHeight;
	}

	public Rect copyRectC()
	{
		
		// This overwrites the static holder, so callers must use the result before the next
		// copyRectC or offsetRectC call.
		rectC.copyTo(rectC_);
		
		return rectC_;
	}

	public byte getFlags()
	{
		return flags;
	}
	/** Copy of rect B, mirrored when status is 3 and offset by the given position **/
	@Override
	public Rect obtainRect(int offX, int offY,short status) {
		// rect is the shared holder for B, so the changes below never touch rectB itself.
		Rect rect = copyRectB();
		
		if (status == 3)
		{
			int center = rect.x+rect.getWidth();
			rect.x = -center;
		}
		
		rect.translate(offX, offY);
		
		return rect;
	}

	@Override
	public byte getExtendedFlag() {
		return extendedFlag;
	}

	/** Reads this frame from the stream **/
	protected AnimationFrame read(DataInputStream is,AnimationState context) throws Exception
	{
		
		this.setContext(context);
		
		// A true flag means the rectangle is absent and the shared empty one is used; false is
		// followed by four shorts: x, y, width and height.
		if (is.readBoolean()==false)
		{
		rectA = new Rect();
		rectA.x = is.readShort();
		rectA.y = is.readShort();
		rectA.width = is.readShort();
		rectA.height = is.readShort();
		}else
		{
			rectA = Rect.EMPTY;
		}
		
		if (is.readBoolean()==false)
		{
		rectB = new Rect();
		rectB.x = is.readShort();
		rectB.y = is.readShort();
		rectB.width = is.readShort();
		rectB.height = is.readShort();
		}else
		{
			rectB = Rect.EMPTY;
		}
		
		if (is.readBoolean()==false)
		{
		// The box reads its own data from the stream; an absent box uses the shared
		// ChannelHeader.DEFAULT.
		boxes = new ChannelHeader();
		boxes.read(is);
		}else
		{
		  boxes = ChannelHeader.DEFAULT;
		}
		if (is.readBoolean()==false)
		{
		rectC = new Rect();
		rectC.x = is.readShort();
		rectC.y = is.readShort();
		rectC.width = is.readShort();
		rectC.height = is.readShort();
		}else
		{
			rectC = Rect.EMPTY;
		}
		
		if (is.readBoolean()==false)
		{
		rectD = new Rect();
		rectD.x = is.readShort();
		rectD.y = is.readShort();
		rectD.width = is.readShort();
		rectD.height = is.readShort();
		}else
		{
			rectD = Rect.EMPTY;
		}
		
		if (is.readBoolean()==false)
		{
		rectE = new Rect();
		rectE.x = is.readShort();
		rectE.y = is.readShort();
		rectE.width = is.readShort();
		rectE.height = is.readShort();
		}else
		{
			rectE = Rect.EMPTY;
		}

		// The remaining fields must be read in exactly this order, since a shift would misread
		// everything after it.
		padding = is.readShort();
		duration = is.readShort();
		
		
		// Scales are stored as percentages, e.g. 150 becomes 1.5.
		scaleX= is.readShort()/100f;
		scaleYF = is.readShort()/100f;
		
		
	extendedFlag = is.readByte();
		
	// The extended block is present only when this byte is non-zero; otherwise its fields keep
	// their defaults.
	if (extendedFlag != 0)
	{
		
		layer = is.readByte();
		tableA = readByteArray(is);
		tableB = readByteArray(is);
		tableC = readByteArray(is);
		tableD = readByteArray(is);
		
		spriteWidth = is.readShort();
		originX = is.readShort();
		extraX = is.readShort();
		rawScaleY = is.readShort();
		
		effectStrength = is.readByte();
		
		offsetXLeft = is.readShort();
		offsetY = is.readShort();
		//stored one higher, so that -1 means no sound
		soundIndex = (short) (is.readShort()-1);
		blendMode = is.readByte();
		
		flags = is.readByte();
		mirrorFlag = is.readByte();
		
		animFlag = is.readByte();
		
		paletteSlot = is.readInt();
		index = is.readInt();
		
		extraFlag = is.readByte();
	}	
		
		baseX = is.readShort();
		baseY = is.readShort();
		
		baseWidth = is.readShort();
		baseHeight = is.readShort();

		// The part count is also a signed short, and each part reads itself from the stream.
		short partCount = is.readShort();

		parts = new ImageRef[partCount];

		for (int j=0; j<partCount; j++)
		{
			parts[j] = ImageRef.read(is);
		
		}
		
		
		

	return this;
	}
	

	public Sound getCurrentSound() {
		
		// A negative index means no sound, e.g. a stored 0 gives -1; a stored 3 gives index 2 in
		// the array set by setSounds.
		if (soundIndex < 0)
			return null;
		
		return sounds[soundIndex];
	}


	public byte getLayer() {
		return layer;
	}

	/** Returns a random entry of the first table **/
	@Override
	public short randomA()
	{
		// Math.random is below 1, so the index runs from 0 to length minus 1; the byte is widened
		// with its sign, e.g. a byte of -1 returns -1.
		return tableA[(int)(Math.random()*tableA.length)];
	}
	
	/** Returns a random entry of the second table **/
	@Override
	public short randomB()
	{
		return tableB[(int)(Math.random()*tableB.length)];
	}
	
	/** Returns a random entry of the third table **/
	@Override
	public short randomC()
	{
		return tableC[(int)(Math.random()*tableC.length)];
	}
	
	/** Returns a random entry of the fourth table **/
	@Override
	public short randomD()
	{
		return tableD[(int)(Math.random()*tableD.length)];
	}
	
	@Override
	public short getSpriteWidth() {
		return spriteWidth;
	}
	
	public short getBaseWidth() {
		return baseWidth;
	}
	
	public short getScaledBaseWidth() {
		return (short) (baseWidth*scaleX);
	}
	
	public short getSoundIndex() {
		return soundIndex;
	}
	
	public byte getAnimFlag() {
		return animFlag;
	}
	
	public Rect copyRectD()
	{
		
		// The same shared-holder rule applies as in the other copy methods.
		rectD.copyTo(rectD_);
		
		
		return rectD_;
	}
	
	public Rect copyRectE()
	{
		rectE.copyTo(rectE_);
		
		
		return rectE_;
	}
	

	@Override
	public void dispose() {

		// Only instance references are dropped; the static holders and the shared sound array stay
		// in place.
		rectA = null;
		rectB = null;
		parts = null;

		rectC = null;
		rectD = null;
		rectE = null;
		
		boxes = null;
		tableA = null;
		tableB = null;
		tableC = null;
		tableD = null;
		
}


	public byte getMirrorFlag() {
		return mirrorFlag;
	}

	public Rect copyRectA()
	{
		rectA.copyTo(rectA_);
	
		
		return rectA_;
	}
	
	//getters
	public short getOffsetX() {
		return offsetXLeft;
	}
	
	public short getOriginX() {
		return originX;
	}
	
	public short getPadding()
	{
		return padding;
	}
	
	public short getDuration()
	{
		return duration;
	}
	
	public byte getBlendMode()
	{
		return blendMode;
	}

	@Override
	public short getRawScaleY() {
		return rawScaleY;
	}

	public short getScaledBaseX() {
		// The cast truncates toward zero, e.g. baseX 41 with scaleX 1.5 gives 61.
		return (short) (baseX*scaleX);
		
		
	}

	public short getOffsetY() {
		return offsetY;
	}

	public byte getEffectStrength() {
		return effectStrength;
	}
	
	public Rect offsetRectE(short destX,short destY,short status)
	{
		// Mirrors and offsets like obtainBox, but on the rect E holder, so the result is
		// overwritten by the next copyRectE.
		Rect ret = copyRectE();
		
		if (status == 3)
		{
			int center = ret.x+ret.getWidth();
			ret.x = -center;
			
		}
		
		ret.translate(destX, destY);

		return ret;
	}
	
	public Rect offsetRectD(short destX,short destY,short status) {
	
	

	// The same mirror-then-offset steps as offsetRectE, on the rect D holder.
	Rect ret = copyRectD();
	
	if (status == 3)
	{
		int center = ret.x+ret.getWidth();
		ret.x = -center;
		
	}
	
	ret.translate(destX, destY);

	return ret;
}
	
	public void drawAt(Graphics ir, int destX, int destY, boolean flipX,float gammaTransform, float yShift)
	{
		drawWithMode(ir, destX, destY, flipX, gammaTransform, yShift, (byte) -1);
	}
	
	
	
	public void drawWithMode(Graphics ir, int destX, int destY, boolean flipX,float gammaTransform,
	float yShift,byte colorMode)
	{
		
		// The caller's factors apply only when either one differs from 1, e.g. gammaTransform 2
		// and yShift 1 give scaleX times 2 and leave scaleYF unchanged.
		float actualScaleX = scaleX;
		float actualScaleYF = scaleYF;
		if (gammaTransform != 1.0f || yShift!=1.0f)
		{
		 actualScaleX = scaleX*gammaTransform;
		 actualScaleYF= scaleYF*yShift;
			
		}
		
			// A null parts array and null entries are skipped.
			if (parts != null)
			{
				for (int i=0; i<parts.length; i++)
				{
					if (parts[i] != null)
					parts[i].draw(ir, destX, destY, flipX, actualScaleX, actualScaleYF, colorMode);
				}
			}
		}


	
	public void drawScaled(Graphics ir, int destX, int destY, boolean flipX ,float scale1, float scale2, float gammaTransform, float yShift,float amount,byte mode)
	{
		// Here the factors always multiply the scale, and gammaTransform, yShift, amount and mode
		// pass to each part unchanged.
		float actualScaleX = scaleX*scale1;
		float actualScaleYF = scaleYF*scale2;
			if (parts != null)
			{
				for (int i=0; i<parts.length; i++)
				{
					if (parts[i] != null)
					parts[i].drawScaled(ir, destX, destY, flipX, actualScaleX, actualScaleYF, gammaTransform, yShift,amount,mode);
				}
			}
		}
	public void drawScaledSimple(Graphics ir,int destX, int destY, boolean flipX, float scale1, float scale2, float gammaTransform, float yShift,float amount)
	{
		// Passes -1 as the mode, the same value drawAt gives drawWithMode.
		drawScaled(ir, destX, destY, flipX, scale1, scale2, gammaTransform, yShift, amount,(byte)-1);
	}	

	public Rect offsetRectA(short destX,short destY,short status) {
		
		// The same mirror-then-offset steps, on the rect A holder.
		Rect ret = copyRectA();
		
		if (status == 3)
		{
			int center = ret.x+ret.getWidth();
			ret.x = -center;
			
		}
		
		ret.translate(destX, destY);

		return ret;
	
	}

	public Rect offsetRectC(short destX,short destY,short status) {
		
		// The same mirror-then-offset steps, on the rect C holder.
		Rect ret = copyRectC();
		
		if (status == 3)
		{
			int center = ret.x+ret.getWidth();
			ret.x = -center;
			
		}
		
		ret.translate(destX, destY);

		return ret;
	
	}

	public Rect copyRectB() {
		// The shared holder is overwritten here too, including by obtainRect.
		rectB.copyTo(rectB_);
		return rectB_;
	}

	public boolean isExtended() {
		return extendedFlag != 0;
	}

	public ChannelHeader copyBox() {
		// box_ is shared, so obtainBox and copyBox overwrite each other's result.
		boxes.copyTo(box_);
		return box_;
	}

	@Override
	public short getExtraX() {
		return extraX;
	}

	@Override
	public byte getExtraFlag() {
		return extraFlag;
	}
}
