/*
 * Declares an abstract subtype of Element that adds no members of its own.
 */
package app.ui;

public abstract class AbstractElement extends Element {
}
