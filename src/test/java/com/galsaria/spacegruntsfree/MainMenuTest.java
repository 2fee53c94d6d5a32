/*
 * Checks the main menu of a freshly launched game: each entry opens its screen, keys and a mouse
 * click pick rows, quitting asks first, pad names pick their controller mapping, and sound plays
 * at the profile volume. Controller scans are served by FakePads, whose static list a test fills
 * before calling initControllers. Entries are driven either directly through onSelected or through
 * taps, since keys are read only while a frame runs.
 */
package com.galsaria.spacegruntsfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.anyFloat;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.ControllerListener;
import com.badlogic.gdx.controllers.ControllerManager;
import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.utils.Array;
import com.galsaria.controller.ControllerMapping;
import com.galsaria.controller.PS3;
import com.galsaria.controller.ProExPowerA;
import com.galsaria.utils.ArcadeCanvas;
import com.galsaria.utils.GUI;
import org.junit.Test;

public class MainMenuTest extends GameTestBase {

	/** Pads the game's controller scan finds; the names are set per test. */
	public static class FakePads implements ControllerManager {
		/**
		 * Static, so it outlives each test; a test clears it before adding its pads.
		 */
		static Array<Controller> pads=new Array<>();
		public Array<Controller> getControllers() { return pads; }
		public void addListener(ControllerListener l) {}
		public void removeListener(ControllerListener l) {}
		/**
		 * Returns a new empty array on each call; listeners are never kept.
		 */
		public Array<ControllerListener> getListeners() { return new Array<>(); }
		public void clearListeners() {}
	}

	static {
		// Set when the class loads, before any test launches the game, so the controller manager
		// made later is FakePads.
		Controllers.preferredManager=FakePads.class.getName();
	}

	static Controller pad(String name) {
		Controller c=mock(Controller.class);
		when(c.getName()).thenReturn(name);
		return c;
	}

	@Test
	public void startsAtTheMainMenu() {
		frame();
		assertEquals(ArcadeCanvas.INMENU, ArcadeCanvas.GameState);
		assertFalse(canvas.isLightRendering);
	}

	@Test
	public void eachEntryReachesItsScreen() {
		canvas.mainMenu[0].onSelected();
		assertEquals(myCanvas.INPLAYMENU, ArcadeCanvas.GameState);

		myCanvas.activePlayer.musicVolume=2;
		canvas.mainMenu[1].onSelected();
		assertEquals(myCanvas.INOPTIONS, ArcadeCanvas.GameState);
		// Opening options copies the profile's music volume into the adjustable temporary value.
		assertEquals(2, Audio.tempMusicVolume);

		canvas.mainMenu[2].onSelected();
		assertEquals(myCanvas.INCONTROLS, ArcadeCanvas.GameState);

		canvas.mainMenu[3].onSelected();
		assertEquals(myCanvas.INEDITOR, ArcadeCanvas.GameState);
		// The editor switches light rendering on.
		assertTrue(canvas.isLightRendering);

		Gdx.net=mock(Net.class);
		// Rows 4 to 7 each open one URI.
		for (int i=4; i<8; i++) canvas.mainMenu[i].onSelected();
		verify(Gdx.net, times(4)).openURI(anyString());
	}

	@Test
	public void keysMoveTheSelectionAndPick() {
		frame();
		// Moves from row 0 to row 1, the options entry.
		tap(Keys.DOWN);
		assertEquals(1, GUI.menuSelectedItem);
		tap(Keys.X);
		assertEquals(myCanvas.INOPTIONS, ArcadeCanvas.GameState);
	}

	@Test
	public void quitAsksBeforeItExits() {
		Gdx.app=mock(Application.class);
		frame();
		// Up from row 0 wraps round to row 8, the quit row.
		tap(Keys.UP);
		assertEquals(8, GUI.menuSelectedItem);
		tap(Keys.X);
		assertTrue(canvas.reallyQuit);
		verify(Gdx.app, never()).exit();

		// Down, then X, picks the second answer, which cancels.
		tap(Keys.DOWN);
		tap(Keys.X);
		assertFalse(canvas.reallyQuit);
		verify(Gdx.app, never()).exit();

		// X on the quit row asks again with the first answer selected, and the next X confirms.
		tap(Keys.X);
		assertEquals(0, GUI.menuSelectedItem2);
		tap(Keys.X);
		verify(Gdx.app).exit();
	}

	@Test
	public void mouseClickPicksTheRowUnderTheCursor() {
		frame();
		// Window pixels, three times the canvas; the test expects this height over row 3, the
		// editor.
		input.mouseMoved(540, 3*30+40*3+10);
		frame();
		assertEquals(3, GUI.menuSelectedItem);
		// A press picks the hovered row.
		input.touchDown(540, 3*30+40*3+10, 0, 0);
		frame();
		assertEquals(myCanvas.INEDITOR, ArcadeCanvas.GameState);
	}

	@Test
	public void padNamesPickTheirMapping() {
		FakePads.pads.clear();
		FakePads.pads.add(pad("PLAYSTATION(R)3 Controller"));
		FakePads.pads.add(pad("Pro Ex controller"));
		ArcadeCanvas.argument_noController=false;
		canvas.initControllers();
		assertTrue(canvas.controller1.mapping instanceof PS3);
		assertEquals("PLAYSTATION(R)3 Controller", canvas.controller1.name);
		assertTrue(canvas.controller2.mapping instanceof ProExPowerA);

		FakePads.pads.clear();
		FakePads.pads.add(pad("Flight stick"));
		FakePads.pads.add(pad("Some pad"));
		canvas.initControllers();
		assertEquals(ControllerMapping.class, canvas.controller1.mapping.getClass());
		// Two unrecognised pads get the generic mapping, and only one is counted.
		assertEquals(1, ArcadeCanvas.controllersFound);
	}

	@Test
	public void soundsPlayAtTheProfileVolume() {
		Sound fx=mock(Sound.class);
		myCanvas.activePlayer.soundVolume=5;
		Audio.setVolumes(myCanvas.activePlayer);
		Audio.playSound(fx);
		// Volume 5 of 10 plays at 0.5.
		verify(fx).play(0.5f);

		myCanvas.activePlayer.useSFX=false;
		Audio.setVolumes(myCanvas.activePlayer);
		Audio.playSound(fx);
		Audio.playSoundPitched(fx);
		// With effects off neither call plays, so play keeps its single earlier call.
		verify(fx, times(1)).play(anyFloat());
	}
}
