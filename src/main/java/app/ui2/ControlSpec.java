package app.ui2;

/**
 * An empty class with no fields or methods.
 */
public class ControlSpec {
}
