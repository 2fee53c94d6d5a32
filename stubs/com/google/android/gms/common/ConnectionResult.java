package com.google.android.gms.common;

/**
 * Stand-in for Play services' connection result codes: only the one GooglePlay checks.
 */
public class ConnectionResult {
	public static final int SUCCESS=0;
}
