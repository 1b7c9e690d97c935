/*
 * Font contract: metrics, pixel width of a text, scaling to a size, and disposal.
 */
package game.engine;

import contract.Disposable;

public interface Font extends Disposable {

    int getWidth();
    int getHeight();
    int measureText(CharSequence sequence);
    void translate(float deltaX, float deltaY);
    void scaleTo(int newSize);

}
