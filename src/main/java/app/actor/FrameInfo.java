/*
 * Contract for reading a frame's index, a rectangle placed at an offset for a status, and a set of
 * stored values.
 */
package app.actor;

import geom.Rect;

public interface FrameInfo {

	int getIndex();

	Rect obtainRect(int offX, int offY, short status);

	byte getExtendedFlag();

	short randomA();

	short randomB();

	short randomC();

	short randomD();

	short getSpriteWidth();

	short getRawScaleY();

	short getExtraX();

	byte getExtraFlag();
}
