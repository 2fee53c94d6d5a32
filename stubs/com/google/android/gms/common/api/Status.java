package com.google.android.gms.common.api;

/**
 * Stand-in for Play services' status of a call: its status code.
 */
public class Status {
	final int code;

	public Status(int code) {
		this.code=code;
	}

	public int getStatusCode() {
		return code;
	}
}
