/*
 * Disposable object that reports an integer width and height.
 */
package game.engine;

import contract.Disposable;

public interface Sized extends Disposable {
    int getHeight();
    int getWidth();
}
