package com.google.android.gms.games.leaderboard;

/**
 * Stand-in for Play Games' leaderboard entry: a holder's name and score.
 */
public class LeaderboardScore {
	final String name;
	final long score;

	LeaderboardScore(String name, long score) {
		this.name=name;
		this.score=score;
	}

	public String getScoreHolderDisplayName() {
		return name;
	}

	public long getRawScore() {
		return score;
	}
}
