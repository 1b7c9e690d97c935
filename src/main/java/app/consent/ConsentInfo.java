/*
 * Exposes an integer consent status and whether ads may be requested.
 */
package app.consent;

public class ConsentInfo {

	public int getConsentStatus() {
		throw null;
	}
	
	public boolean canRequestAds() {
		throw null;
	}

}
