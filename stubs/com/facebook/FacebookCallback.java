// Stand-in for the Facebook login SDK, under the class and member names the app calls.
package com.facebook;

public interface FacebookCallback<T> {
	void onSuccess(T result);

	void onCancel();

	void onError(FacebookException error);
}
