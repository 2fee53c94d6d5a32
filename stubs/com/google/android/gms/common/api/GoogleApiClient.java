package com.google.android.gms.common.api;

/**
 * Stand-in for Play services' API client: holds the signed-in player's name, which the stand-in
 * leaderboards show next to the scores.
 */
public class GoogleApiClient {
	public String playerName="Player";
}
