package com.google.android.gms.games.leaderboard;

import java.util.ArrayList;

/**
 * Stand-in for Play Games' buffer of loaded leaderboard entries: a plain list.
 */
public class LeaderboardScoreBuffer extends ArrayList<LeaderboardScore> {
	/** Frees the entries, as the real buffer frees its data. */
	public void release() {
		clear();
	}
}
