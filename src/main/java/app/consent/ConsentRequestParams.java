/*
 * Holds no state; an empty type for consent request parameters.
 */
package app.consent;

public class ConsentRequestParams {
}
