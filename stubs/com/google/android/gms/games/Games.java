package com.google.android.gms.games;

import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;

/**
 * Stand-in for Play Games' entry points: one in-memory leaderboard and achievement service each.
 */
public class Games {
	public static final Leaderboards Leaderboards=new Leaderboards();
	public static final Achievements Achievements=new Achievements();
}
