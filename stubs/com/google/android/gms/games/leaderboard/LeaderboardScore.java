package com.google.android.gms.games.leaderboard;

/**
 * Stand-in for Play Games' leaderboard entry: a holder's name and score, and when it was submitted.
 */
public class LeaderboardScore {
	final String name;
	final long score;
	final long time;

	LeaderboardScore(String name, long score, long time) {
		this.name=name;
		this.score=score;
		this.time=time;
	}

	public String getScoreHolderDisplayName() {
		return name;
	}

	public long getRawScore() {
		return score;
	}
}
