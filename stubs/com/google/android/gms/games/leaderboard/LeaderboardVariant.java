package com.google.android.gms.games.leaderboard;

/**
 * Stand-in for Play Games' leaderboard spans and collections: only the ones GooglePlay asks for.
 */
public class LeaderboardVariant {
	public static final int TIME_SPAN_DAILY=0;
	public static final int TIME_SPAN_ALL_TIME=2;
	public static final int COLLECTION_PUBLIC=0;
}
