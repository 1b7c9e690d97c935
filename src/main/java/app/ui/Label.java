/*
 * A TextPanel that adds nothing to how text is read or drawn.
 */
package app.ui;

public class Label extends TextPanel {
}
