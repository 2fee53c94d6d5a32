package com.google.android.gms.games;

/**
 * Stand-in for Play Games' status codes: only the one GooglePlay checks.
 */
public class GamesStatusCodes {
	public static final int STATUS_OK=0;
}
