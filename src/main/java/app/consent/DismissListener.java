/*
 * Single-method callback that receives a FormError through onDismissed.
 */
package app.consent;

public interface DismissListener {
	void onDismissed(FormError formError);
}
