/*
 * Event subtype that adds no fields to its base class.
 */
package app.ui2;

public class ListItemEvent extends Event {

}
