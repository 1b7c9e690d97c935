/*
 * Declares a consent form type whose load callback receives a nullable FormError.
 */
package app.consent;

import androidx.annotation.Nullable;

public interface ConsentForm {
	
	public static interface LoadCallback {
		void onLoaded(@Nullable FormError loadError);
	}

}
