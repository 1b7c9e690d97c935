/*
 * Error type constructed from an integer code and a message string.
 */
package app.consent;

public class FormError {
	public FormError(int errorCode, String message) {
	}
}
