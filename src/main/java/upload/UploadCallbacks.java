/*
 * A holder class, which cannot be instantiated, for the upload result callback interface.
 */
package upload;

public final class UploadCallbacks {

	private UploadCallbacks() {
	}

	public interface UploadCallback {

		void onResult(boolean success, String response);
	}
}
