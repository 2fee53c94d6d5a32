package com.google.android.gms.common.api;

/**
 * Stand-in for Play services' pending call: the result is ready at once and goes to the callback
 * as soon as it is set.
 */
public class PendingResult<R extends Result> {
	final R result;

	public PendingResult(R result) {
		this.result=result;
	}

	public void setResultCallback(ResultCallback<? super R> callback) {
		callback.onResult(result);
	}
}
