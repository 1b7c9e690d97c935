/*
 * A Panel subtype that adds no state or behaviour of its own.
 */
package app.ui;

public class Container extends Panel {
}
