package com.google.android.gms.games.leaderboard;

import android.content.Intent;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesStatusCodes;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Play Games' leaderboards: keeps every score submitted to a board id in memory, with
 * its time. A load gives each holder's best: of all time, or of today (UTC) for the daily span.
 * Every collection loads the same scores.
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

	public static final long DAY=24*60*60*1000L;

	/** board id to every score submitted to it */
	final Map<String, List<LeaderboardScore>> boards=new HashMap<>();

	public void submitScore(GoogleApiClient client, String id, long score) {
		boards.computeIfAbsent(id, k -> new ArrayList<>()).add(new LeaderboardScore(client.playerName, score, System.currentTimeMillis()));
	}

	/** The best max entries of the board, one a holder, highest first. */
	public PendingResult<LoadScoresResult> loadTopScores(GoogleApiClient client, String id, int span, int collection, int max) {
		long today=System.currentTimeMillis()/DAY;
		Map<String, LeaderboardScore> best=new HashMap<>();
		for (LeaderboardScore s : boards.getOrDefault(id, new ArrayList<>())) {
			if (span==LeaderboardVariant.TIME_SPAN_DAILY && s.time/DAY!=today) continue;
			best.merge(s.name, s, (a, b) -> b.score>a.score ? b : a);
		}
		LeaderboardScoreBuffer buffer=new LeaderboardScoreBuffer();
		buffer.addAll(best.values());
		buffer.sort((a, b) -> Long.compare(b.score, a.score));
		while (buffer.size()>max) buffer.remove(max);
		return new PendingResult<>(new LoadScoresResult(buffer));
	}

	public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
		return new Intent();
	}
}
