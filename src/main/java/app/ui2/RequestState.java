/*
 * Mutable request record holding an id and its callback; dispose resets both.
 */
package app.ui2;

import contract.Disposable;

public class RequestState implements Disposable {

	public int requestId;
	public ResultCallback callback;

	@Override
	public void dispose() {
		requestId = 0;
		callback = null;
	}
}
