/*
 * Builds GooglePlay clients on Robolectric activities, each under its own player name, and checks
 * that scores, daily scores and achievements reach only their own boards. player makes a client
 * and names it after initSocial; signedIn also logs in and asserts it. A board is loaded with
 * getScores before its rows are read through getHighScoreName, getHighScores and
 * getMaxHighscoreCount.
 */
package com.galsaria.spacegruntsfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;

import android.app.Activity;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.google.android.gms.games.Games;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * GooglePlay on a Robolectric activity. The stand-in leaderboards are shared by every player and
 * test, as a server's would be, so each test keeps to its own boards.
 */
@RunWith(RobolectricTestRunner.class)
public class GooglePlayTest {
	@Before
	public void logToNowhere() {
		Gdx.app=mock(Application.class);
	}

	GooglePlay player(String name) {
		GooglePlay p=new GooglePlay(Robolectric.buildActivity(Activity.class).setup().get());
		p.initSocial();
		// The name goes on the API client that initSocial creates, so this must follow it.
		p.mHelper.getApiClient().playerName=name;
		return p;
	}

	GooglePlay signedIn(String name) {
		GooglePlay p=player(name);
		p.loginSocial();
		assertTrue(p.isLoggedIn());
		return p;
	}

	void assertEntry(GooglePlay p, int i, String name, int score) {
		assertEquals(name, p.getHighScoreName(i));
		assertEquals(score, p.getHighScores(i));
	}

	@Test
	public void scoresReachTheirBoardsAndLoadBestFirst() {
		GooglePlay other=signedIn("A player with a rather long name");
		other.uploadScore(0, 300, false);
		other.uploadDaily("any", 40);
		GooglePlay ann=signedIn("Ann");
		ann.uploadScore(0, 100, false);
		// A lower score later does not replace Ann's 100; the board keeps the best.
		ann.uploadScore(0, 50, false);
		// Board 1 is separate, so its 999 must not show on board 0.
		ann.uploadScore(1, 999, false);
		ann.uploadDaily("any", 70);
		assertTrue(ann.doneUploadingScore());

		ann.getScores(0);
		assertTrue(ann.doneDownloadingScores());
		assertEquals(2, ann.getMaxHighscoreCount());
		// Names come back cut to 20 characters.
		assertEntry(ann, 0, "A player with a rath", 300);
		assertEntry(ann, 1, "Ann", 100);

		// Daily scores come back on board 4, best first.
		ann.getScores(4);
		assertTrue(ann.doneDownloadingScores());
		assertEquals(2, ann.getMaxHighscoreCount());
		assertEntry(ann, 0, "Ann", 70);
		assertEntry(ann, 1, "A player with a rath", 40);
	}

	@Test
	public void signedOutSubmitsNothing() {
		GooglePlay out=player("Signed out");
		out.uploadScore(2, 500, false);
		out.uploadDaily("any", 500);
		// Without sign-in no upload completes.
		assertFalse(out.doneUploadingScore());

		GooglePlay reader=signedIn("Reader");
		reader.getScores(2);
		assertTrue(reader.doneDownloadingScores());
		assertEquals(0, reader.getMaxHighscoreCount());
		reader.getScores(4);
		// Other tests' entries may share the daily board, so only the absence of 500 is checked.
		for (int i=0; i<reader.getMaxHighscoreCount(); i++) assertNotEquals(500, reader.getHighScores(i));
	}

	@Test
	public void achievementUnlocksTheIdAtItsIndex() {
		signedIn("Ann").uploadAchievement(7);
		// Index 7 unlocks only Achievements[7]; its neighbour stays locked.
		assertTrue(Games.Achievements.unlocked.contains(GooglePlay.Achievements[7]));
		assertFalse(Games.Achievements.unlocked.contains(GooglePlay.Achievements[8]));
	}
}
