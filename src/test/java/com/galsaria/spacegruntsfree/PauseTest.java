/*
 * Takes the first character into a level and checks the pause menu: pausing freezes the world,
 * resuming by touch waits for the finger to lift, quitting keeps the save, and volume and key
 * changes made there are stored in the profile. Each tap spans two frames, so a key is read in the
 * frame it is down.
 */
package com.galsaria.spacegruntsfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.galsaria.utils.ArcadeCanvas;
import com.galsaria.utils.GUI;
import org.junit.Test;

public class PauseTest extends GameTestBase {

	@Test
	public void escapePausesAndResumeGoesOn() {
		startRun(0);
		tap(Keys.ESCAPE);
		assertTrue(canvas.paused);
		int age=myCanvas.myWorld.worldAge;
		frames(3);
		// The world's age must not advance while paused.
		assertEquals(age, myCanvas.myWorld.worldAge);
		tap(Keys.X);
		assertFalse(canvas.paused);
		assertEquals(ArcadeCanvas.INGAME, ArcadeCanvas.GameState);
	}

	@Test
	public void aTouchResumeWaitsForTheFingerToLift() {
		startRun(0);
		canvas.paused=true;
		input.touchDown(540, 120, 0, 0);
		canvas.controller1.isTouchscreen();
		canvas.pauseMenu[0].onSelected();
		assertEquals(myCanvas.INTOUCHRESUME, ArcadeCanvas.GameState);
		// While the finger stays down the game stays paused.
		frames(3);
		assertTrue(canvas.paused);
		input.touchUp(540, 120, 0, 0);
		frame();
		assertFalse(canvas.paused);
		assertEquals(ArcadeCanvas.INGAME, ArcadeCanvas.GameState);
	}

	@Test
	public void quitLeavesTheRunWithItsSave() {
		startRun(0);
		// The level exit first writes a save of level 2, which quitting must keep.
		exitLevel();
		tap(Keys.ESCAPE);
		// Up from the top row reaches quit; the first X asks and the second confirms.
		tap(Keys.UP);
		tap(Keys.X);
		assertTrue(canvas.reallyQuit);
		tap(Keys.X);
		assertEquals(ArcadeCanvas.INMENU, ArcadeCanvas.GameState);
		canvas.mainMenu[0].onSelected();
		assertTrue(myCanvas.activePlayer.hasSavedGame);
		assertEquals(2, Gdx.app.getPreferences(myCanvas.PROFILEID+"savedgame").getInteger("level"));
	}

	@Test
	public void aChangedVolumeIsKeptAndHeard() {
		startRun(0);
		tap(Keys.ESCAPE);
		tap(Keys.DOWN);
		tap(Keys.X);
		assertEquals(myCanvas.INOPTIONS, ArcadeCanvas.GameState);
		int music=Audio.tempMusicVolume;
		// Each RIGHT step raises the music by one, and Audio.musicVolume follows as the step over
		// 10.
		tap(Keys.RIGHT);
		assertEquals(music+1, Audio.tempMusicVolume);
		assertEquals((music+1)/10f, Audio.musicVolume, 0.001f);
		tap(Keys.ESCAPE);
		assertEquals(ArcadeCanvas.INGAME, ArcadeCanvas.GameState);
		assertTrue(canvas.paused);
		// Leaving options writes the new volume to the profile.
		assertEquals(music+1, Gdx.app.getPreferences(myCanvas.PROFILEID).getInteger("musicvolume"));
	}

	@Test
	public void aRedefinedKeyMovesThePlayerAfterARestart() {
		canvas.mainMenu[2].onSelected();
		assertEquals(myCanvas.INCONTROLS, ArcadeCanvas.GameState);
		// Row 1 of the controls screen is the move-right binding; X waits for a key and D is bound
		// to it.
		tap(Keys.DOWN);
		tap(Keys.X);
		tap(Keys.D);
		assertEquals(Keys.D, GUI.keyboardConfig[GUI.keyboardConfig_right]);
		tap(Keys.ESCAPE);
		assertEquals(ArcadeCanvas.INMENU, ArcadeCanvas.GameState);

		// The binding must be read back from the preferences after the restart.
		restart();
		assertEquals(Keys.D, GUI.keyboardConfig[GUI.keyboardConfig_right]);
		startRun(0);
		Player p=myCanvas.myPlayer;
		for (int i=1; i<3; i++) myCanvas.myWorld.put(p.myTileX+i, p.myTileY, 0);
		int x=p.myTileX;
		input.keyDown(Keys.D);
		// Holds D for up to 100 frames, until the player's tile changes.
		for (int i=0; i<100 && p.myTileX==x; i++) frame();
		input.keyUp(Keys.D);
		assertEquals(x+1, p.myTileX);
	}
}
