package callback;

/**
 * Receives an integer result code through onResult.
 */
public interface LoginCallback {
	void onResult(int result);
}
