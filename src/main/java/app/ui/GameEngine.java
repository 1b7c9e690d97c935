/*
 * An Element subtype that adds no fields, reading and drawing nothing beyond Element.
 */
package app.ui;

public class GameEngine extends Element {
}
