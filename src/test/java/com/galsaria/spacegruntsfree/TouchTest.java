package com.galsaria.spacegruntsfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * A run on a touch screen: touches are not taken for the mouse, and the canvas is a third of the
 * screen.
 */
public class TouchTest extends GameTestBase {
	void touchRun() {
		startRun(0);
		canvas.isDesktop=false;
		clearMonsters();
	}

	/** A tap on the button at index i of the profile's touch layout. */
	void tapButton(int i) {
		int x=3*myCanvas.activePlayer.stickX[i], y=3*myCanvas.activePlayer.stickY[i];
		input.touchDown(x, y, 0, 0);
		frame();
		input.touchUp(x, y, 0, 0);
		frame();
	}

	@Test
	public void aSwipeRightMovesThePlayerOneTile() {
		touchRun();
		w.put(p.myTileX+1, p.myTileY, 0);
		p.myDirection=Globals.RIGHT;
		int x=p.myTileX;
		// from two tiles left of the player to one tile left: a tap there would walk left
		int sx=3*((x<<4)-24-TileMap.worldOffsetX), sy=3*((p.myTileY<<4)+8-TileMap.worldOffsetY);
		input.touchDown(sx, sy, 0, 0);
		frame();
		input.touchDragged(sx+48, sy, 0);
		for (int i=0; i<200 && w.currentTurn==TileMap.turn_PlayerAction; i++) frame();
		input.touchUp(sx+48, sy, 0, 0);
		for (int i=0; i<600 && w.currentTurn!=TileMap.turn_PlayerAction; i++) frame();
		frames(20);
		assertEquals(x+1, p.myTileX);
	}

	@Test
	public void aTapOnTheBackpackOpensThePackAndATapOnAnItemUsesIt() {
		touchRun();
		p.addItem(TileMap.I_SPECIAL_FULLHEART, 0, w);
		p.lives=1;
		tapButton(6);
		assertTrue(canvas.inventoryOpen);
		input.touchDown(540, 3*34, 0, 0);
		frame();
		input.touchUp(540, 3*34, 0, 0);
		frame();
		assertFalse(canvas.inventoryOpen);
		assertFalse(p.hasItem(TileMap.I_SPECIAL_FULLHEART));
	}

	@Test
	public void theRadarOpensTheMapThenThePauseMenu() {
		touchRun();
		tapButton(7);
		assertTrue(canvas.mapOpen);
		assertFalse(canvas.paused);
		tapButton(7);
		assertFalse(canvas.mapOpen);
		assertTrue(canvas.paused);
	}
}
