/*
 * Event subtype that ItemEventHandler casts the second dispatch parameter to.
 */
package app.ui2;

public class ItemEvent extends Event {

}
