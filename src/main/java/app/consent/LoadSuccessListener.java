/*
 * Single-method callback that receives the loaded ConsentForm on a successful load.
 */
package app.consent;

public interface LoadSuccessListener {
	void onConsentFormLoadSuccess(ConsentForm consentForm);
}
