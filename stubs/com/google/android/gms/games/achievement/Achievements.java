package com.google.android.gms.games.achievement;

import android.content.Intent;
import com.google.android.gms.common.api.GoogleApiClient;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for Play Games' achievements: keeps the unlocked ids in memory.
 */
public class Achievements {
	public final Set<String> unlocked=new HashSet<>();

	public void unlock(GoogleApiClient client, String id) {
		unlocked.add(id);
	}

	public Intent getAchievementsIntent(GoogleApiClient client) {
		return new Intent();
	}
}
