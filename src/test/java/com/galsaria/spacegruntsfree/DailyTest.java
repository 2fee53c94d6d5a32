/*
 * Checks the daily challenge against a clock fixed to one UTC day. The seed fields must stay the
 * same within a day and change with the date, and two starts on the same day must build the same
 * first level. The challenge is offered once per day, even after a restart, and a finished run
 * uploads to that day's board and then appears in today's scores. Each test sets the day first,
 * and the @After hook restores the system clock.
 */
package com.galsaria.spacegruntsfree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.Input.Keys;
import com.galsaria.utils.ArcadeCanvas;
import java.time.Clock;
import java.time.Instant;
import java.time.ZoneOffset;
import org.junit.After;
import org.junit.Test;
import org.mockito.ArgumentCaptor;

public class DailyTest extends GameTestBase {

	static void today(String day) {
		// Fixing the clock at midday UTC makes every read of the date return the given day.
		myCanvas.clock=Clock.fixed(Instant.parse(day+"T12:00:00Z"), ZoneOffset.UTC);
	}

	@After
	public void realTime() {
		// The canvas outlives each test, so without this reset a fixed date would carry into the
		// next test.
		myCanvas.clock=Clock.systemUTC();
	}

	int[] seed() {
		// The three seed fields go into one array so two reads can be compared with
		// assertArrayEquals.
		return new int[] {myCanvas.dailyx, myCanvas.dailyy, myCanvas.dailyz};
	}

	/** Play, daily challenge, the first character. */
	void startDaily() {
		// Opening play is what refreshes hasDailyChallenge for the active player; then playMenu[2]
		// picks the daily and X picks the first character.
		canvas.mainMenu[0].onSelected();
		assertTrue(myCanvas.activePlayer.hasDailyChallenge);
		canvas.playMenu[2].onSelected();
		tap(Keys.X);
		assertEquals(ArcadeCanvas.INGAME, ArcadeCanvas.GameState);
		assertTrue(canvas.isDailyChallenge);
	}

	@Test
	public void theSeedFollowsTheDate() {
		today("2026-12-17");
		canvas.checkForDaily();
		int[] first=seed();
		canvas.checkForDaily();
		// A second check on the same date must leave the seed unchanged.
		assertArrayEquals(first, seed());
		today("2026-12-18");
		canvas.checkForDaily();
		assertNotEquals(first[0], seed()[0]);
	}

	@Test
	public void aDayGivesTheSameFirstLevel() {
		today("2026-12-17");
		startDaily();
		// A copy is taken because the second start builds into myWorld again.
		int[] tiles=myCanvas.myWorld.tileMap.clone();
		canvas.initMenu(true);
		// Clearing the last daily day lets the same player start today's challenge again;
		// otherwise startDaily's first assert fails, as the next test shows.
		myCanvas.activePlayer.lastDailyDay=0;
		startDaily();
		assertArrayEquals(tiles, myCanvas.myWorld.tileMap);
	}

	@Test
	public void theDailyIsOfferedOncePerDay() {
		today("2026-12-17");
		startDaily();
		assertEquals(1, myCanvas.activePlayer.stats_triedDailyCount);
		canvas.initMenu(true);
		canvas.mainMenu[0].onSelected();
		assertFalse(myCanvas.activePlayer.hasDailyChallenge);
		// The flag is still off after a restart, so the day the player last played survives with
		// the saved player.
		restart();
		canvas.mainMenu[0].onSelected();
		assertFalse(myCanvas.activePlayer.hasDailyChallenge);
		today("2026-12-18");
		canvas.mainMenu[0].onSelected();
		assertTrue(myCanvas.activePlayer.hasDailyChallenge);
	}

	@Test
	public void aFinishedDailyReachesTodaysBoard() {
		today("2026-12-17");
		startDaily();
		w=myCanvas.myWorld;
		exitLevel();
		assertFalse(myCanvas.activePlayer.hasSavedGame);
		myCanvas.myPlayer.hit(999, 0, myCanvas.myWorld);
		// The hit of 999 ends the run; up to 300 frames are run until the game leaves INGAME.
		for (int i=0; i<300 && ArcadeCanvas.GameState==ArcadeCanvas.INGAME; i++) frame();
		ArgumentCaptor<Integer> score=ArgumentCaptor.forClass(Integer.class);
		// The board name is "daily" followed by the fixed date as yyyyMMdd, and no regular score
		// upload with the true flag takes place.
		verify(social).uploadDaily(eq("daily20261217"), score.capture());
		verify(social, never()).uploadScore(anyInt(), anyInt(), eq(true));

		when(social.doneDownloadingScores()).thenReturn(true);
		when(social.getMaxHighscoreCount()).thenReturn(1);
		// The mocked board returns one row holding the score that was just uploaded.
		when(social.getHighScores(0)).thenReturn(score.getValue());
		when(social.getHighScoreName(0)).thenReturn("me");
		tap(Keys.X);
		canvas.mainMenu[0].onSelected();
		// The boards are today's and those of the two days before.
		verify(social, atLeastOnce()).setDailyBoards("daily20261217", "daily20261216", "daily20261215");
		frame();
		assertEquals(1, canvas.todayScores.length);
		assertEquals("me", canvas.todayScores[0].playerName);
		// Level 2 is expected because exitLevel was called once from the first level.
		assertEquals(2, canvas.todayScores[0].levelReached);
		assertEquals(Globals.CHARACTER_CAPTAIN, canvas.todayScores[0].classUsed);
	}
}
