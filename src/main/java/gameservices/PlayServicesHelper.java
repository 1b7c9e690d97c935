/*
 * Static helpers that try to resolve a Play services connection failure by starting its resolution
 * activity, or else show an OK-only message dialog.
 */
package gameservices;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.IntentSender;
import android.os.Build;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

public class PlayServicesHelper {

	public static void showMessage(Activity activity, String message) {
		new AlertDialog.Builder(activity)
			.setMessage(message)
			.setNeutralButton(android.R.string.ok, null)
			.create()
			.show();
	}
	
	/**
	 * Returns true only when a resolution activity was started; on API level P it returns false at
	 * once, and a failed start reconnects the client instead.
	 */
	public static boolean resolveConnectionError(Activity activity,
			GoogleApiClient gaClient, ConnectionResult connResult,
			int requestCode, String msg) {
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P)
			return false;
		
		if (connResult.hasResolution()) {
			try {
				connResult.startResolutionForResult(activity, requestCode);
				return true;
			} catch (IntentSender.SendIntentException e) {
				gaClient.connect();
			}
		} else {
			showMessage(activity, msg);
		}
		return false;
		
	}
}
