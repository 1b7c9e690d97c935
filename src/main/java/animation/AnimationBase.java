/*
 * Abstract animation type that adds nothing to ReaderBase.
 */
package animation;

public abstract class AnimationBase extends ReaderBase {
}
