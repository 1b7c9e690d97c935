/*
 * An image control that draws its chosen sample and never advances it.
 */
package app.ui;

public class Picture extends ImageControl {
}
