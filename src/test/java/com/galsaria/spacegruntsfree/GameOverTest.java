/*
 * Drives strongarm runs to their end on the headless game and checks what a death or a win leaves
 * behind: the game over screen, the cleared save, the profile stats, and the scores and
 * achievements sent to the mocked social service. The helper startRun takes each run past its
 * first level exit, so a save exists and depth is 2, and pins the world clock at 3:20. The helper
 * die then forces a lethal hit and steps frames until the game leaves INGAME. die reads the player
 * that startRun sets up, so it must come after it.
 */
package com.galsaria.spacegruntsfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Preferences;
import com.galsaria.utils.ArcadeCanvas;
import org.junit.Test;
import org.mockito.ArgumentCaptor;

public class GameOverTest extends GameTestBase {
	/** A run with the strongarm, taken through its first level exit. */
	void startRun() {
		startRun(Globals.CHARACTER_STRONGARM);
		exitLevel();
		// Waits out the beam-in of level 2, at most 300 frames, so the player can act again.
		for (int i=0; i<300 && p.actionBlocked; i++) frame();
		// 3 minutes 20 seconds, 200 seconds in all, gives the score and stats_totalminutes known
		// values; the stats keep the 3 whole minutes.
		w.worldMinutes=3;
		w.worldSeconds=20;
	}

	void die() {
		// Marks the killer, so the death lands in stats_killedByCount1.
		p.lastMonsterHitBy=1;
		p.hit(999, 0, w);
		// The cap of 300 frames keeps a death that never ends from hanging the test.
		for (int i=0; i<300 && ArcadeCanvas.GameState==ArcadeCanvas.INGAME; i++) frame();
	}

	@Test
	public void deathShowsTheGameOverScreenAndClearsTheSave() {
		startRun();
		assertTrue(myCanvas.activePlayer.hasSavedGame);
		die();
		assertEquals(myCanvas.INGAMEOVER, ArcadeCanvas.GameState);
		assertFalse(myCanvas.activePlayer.hasSavedGame);
		// An emptied save reads back level 0.
		assertEquals(0, Gdx.app.getPreferences(myCanvas.PROFILEID+"savedgame").getInteger("level"));
		tap(Keys.X);
		assertEquals(ArcadeCanvas.INMENU, ArcadeCanvas.GameState);
	}

	@Test
	public void theRunIsKeptInTheProfile() {
		startRun();
		p.totalKills=7;
		die();
		Preferences prefs=Gdx.app.getPreferences(myCanvas.PROFILEID);
		// The run was the strongarm's, so its per-class stats are read at index 1.
		assertEquals(1, prefs.getInteger("stats_sessionsPerClass1"));
		assertEquals(7, prefs.getInteger("stats_monstersKilledPerClass1"));
		assertEquals(2, prefs.getInteger("stats_depthReachedPerClass1"));
		assertEquals(1, prefs.getInteger("stats_killedByCount1"));
		assertEquals(3, prefs.getInteger("stats_totalminutes"));
		// The best score must encode depth 2, the 200 seconds and 1.
		assertEquals(myCanvas.encodeScore(2, w.worldMinutes*60+w.worldSeconds, 1), prefs.getInteger("gogamma1"));
		// A death counts as a session but not as a completed one.
		assertEquals(0, prefs.getInteger("stats_completedSessionsPerClass1"));
	}

	@Test
	public void theUploadedScoreDecodesToTheRun() {
		startRun();
		die();
		ArgumentCaptor<Integer> score=ArgumentCaptor.forClass(Integer.class);
		// The same value must reach both the overall board and the strongarm's board.
		verify(social).uploadScore(eq(Globals.BEST_RUN_LEADERBOARD), score.capture(), eq(true));
		verify(social).uploadScore(eq(Globals.BEST_RUN_STRONGARM), eq(score.getValue()), eq(true));
		HighscoreEntry entry=new HighscoreEntry();
		entry.decode(score.getValue(), "me");
		assertEquals(2, entry.levelReached);
		assertEquals(Globals.CHARACTER_STRONGARM, entry.classUsed);
		// Decoding splits the time into minutes and seconds, so both sides are compared in
		// seconds.
		assertEquals(w.worldMinutes*60+w.worldSeconds, entry.minutes*60+entry.seconds);
	}

	@Test
	public void aMetConditionReachesItsAchievement() {
		startRun();
		verify(social, never()).uploadAchievement(PlayerProfile.A_MAXSHELLS);
		p.addAmmo(Player.ammo_SHELLS, 200);
		frame();
		verify(social).uploadAchievement(PlayerProfile.A_MAXSHELLS);

		// through the gate of the last level the run is won
		w.level=myCanvas.LAST_LEVEL;
		w.exitLevel=true;
		for (int i=0; i<300 && ArcadeCanvas.GameState==ArcadeCanvas.INGAME; i++) frame();
		assertEquals(myCanvas.INGAMEOVER, ArcadeCanvas.GameState);
		verify(social).uploadAchievement(PlayerProfile.A_SURVIVEGAMESTRONGARM);
		verify(social).uploadScore(eq(Globals.BEST_RUN_LEADERBOARD), anyInt(), eq(true));
		assertEquals(1, myCanvas.activePlayer.stats_completedSessionsPerClass[1]);
	}

	@Test
	public void continueAfterADailyDeathGoesOnWithTheSavedRun() {
		startRun();
		canvas.initMenu(true);
		// Play, then the third play entry, which this test treats as the daily run; the run saved
		// by startRun must outlive the daily death.
		canvas.mainMenu[0].onSelected();
		canvas.playMenu[2].onSelected();
		tap(Keys.X);
		die();
		tap(Keys.X);
		canvas.mainMenu[0].onSelected();
		// The first play entry continues the saved run.
		canvas.playMenu[0].onSelected();
		frames(5);
		assertEquals(ArcadeCanvas.INGAME, ArcadeCanvas.GameState);
		assertTrue(myCanvas.activePlayer.hasSavedGame);

		// After a restart the run must load again from the preferences.
		restart();
		canvas.mainMenu[0].onSelected();
		canvas.playMenu[0].onSelected();
		assertEquals(13, myCanvas.myPlayer.maxAdrenalineLives);
	}

	@Test
	public void quitWhileDyingStillEndsTheRun() {
		startRun();
		// The lethal hit lands first, and the pause menu is opened while the death plays out.
		p.hit(999, 0, w);
		tap(Keys.ESCAPE);
		// Up from the top row reaches quit, and the two X presses pick it and confirm it.
		tap(Keys.UP);
		tap(Keys.X);
		tap(Keys.X);
		die();
		assertEquals(myCanvas.INGAMEOVER, ArcadeCanvas.GameState);
		assertFalse(myCanvas.activePlayer.hasSavedGame);
	}

	@Test
	public void aBotWhoseShotKillsIsCountedAsTheKiller() {
		startRun();
		clearMonsters();
		// Opens the tiles two left, one left and one right of the player, leaving his own.
		for (int i=-2; i<=1; i++) if (i!=0) w.put(p.myTileX+i, p.myTileY, 0);
		Monster.monsterAdd(Monster.mLASERBOT, p.myTileX-2, p.myTileY, 4, Globals.RIGHT, null, w, p);
		p.lives=1;
		// With one life and no adrenaline lives, a single shot ends the run.
		p.adrenalineLives=0;
		// a step right, and the bot's next turn shoots
		input.keyDown(Keys.RIGHT);
		for (int i=0; i<600 && ArcadeCanvas.GameState==ArcadeCanvas.INGAME; i++) frame();
		assertEquals(myCanvas.INGAMEOVER, ArcadeCanvas.GameState);
		// The death is counted under key 5, not the 1 that die would have set.
		assertEquals(1, Gdx.app.getPreferences(myCanvas.PROFILEID).getInteger("stats_killedByCount5"));
	}

	@Test
	public void aFingerHeldThroughTheDeathLeavesTheScreenUpUntilANewTouch() {
		startRun();
		canvas.isDesktop=false;
		// The canvas is 360x240 drawn into a 1080x720 window, so stick position 4 is scaled by 3
		// into window pixels.
		int x=3*myCanvas.activePlayer.stickX[4], y=3*myCanvas.activePlayer.stickY[4];
		input.touchDown(x, y, 0, 0);
		die();
		// Three frames with the finger still down must leave the screen up.
		frames(3);
		assertEquals(myCanvas.INGAMEOVER, ArcadeCanvas.GameState);
		input.touchUp(x, y, 0, 0);
		frame();
		// Only a touch that begins after the lift returns to the menu.
		input.touchDown(x, y, 0, 0);
		frame();
		assertEquals(ArcadeCanvas.INMENU, ArcadeCanvas.GameState);
	}
}
