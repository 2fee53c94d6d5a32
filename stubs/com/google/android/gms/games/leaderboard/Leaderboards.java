package com.google.android.gms.games.leaderboard;

import android.content.Intent;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesStatusCodes;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Play Games' leaderboards: keeps each holder's best score per board id in memory.
 * Every span and collection loads the same scores.
 */
public class Leaderboards {
	public static class LoadScoresResult implements Result {
		final LeaderboardScoreBuffer scores;

		LoadScoresResult(LeaderboardScoreBuffer scores) {
			this.scores=scores;
		}

		public Status getStatus() {
			return new Status(GamesStatusCodes.STATUS_OK);
		}

		public LeaderboardScoreBuffer getScores() {
			return scores;
		}
	}

	/** board id to holder name to best score */
	final Map<String, Map<String, Long>> boards=new HashMap<>();

	public void submitScore(GoogleApiClient client, String id, long score) {
		boards.computeIfAbsent(id, k -> new HashMap<>()).merge(client.playerName, score, Math::max);
	}

	/** The best max entries of the board, highest first. */
	public PendingResult<LoadScoresResult> loadTopScores(GoogleApiClient client, String id, int span, int collection, int max) {
		LeaderboardScoreBuffer buffer=new LeaderboardScoreBuffer();
		boards.getOrDefault(id, new HashMap<>()).forEach((name, score) -> buffer.add(new LeaderboardScore(name, score)));
		buffer.sort((a, b) -> Long.compare(b.score, a.score));
		while (buffer.size()>max) buffer.remove(max);
		return new PendingResult<>(new LoadScoresResult(buffer));
	}

	public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
		return new Intent();
	}
}
