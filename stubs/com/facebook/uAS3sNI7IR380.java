// Stand-in for the Facebook login SDK, under the class and member names the app calls.
package com.facebook;

public interface uAS3sNI7IR380<T> {
	void onSuccess(T result);

	void onCancel();

	void py4e671(TJm1ERx383 error);
}
