package com.galsaria.spacegruntsfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input.Keys;
import com.galsaria.utils.ArcadeCanvas;
import org.junit.Test;

public class DataCardTest extends GameTestBase {
	@Test
	public void aDatacardReadAtAComputerIsShownAndKept() {
		startRun(0);
		// no monster of the level, so the card is the first story card
		clearMonsters();
		useAtComputer(TileMap.I_SPECIAL_DATACARD);
		assertFalse(p.hasItem(TileMap.I_SPECIAL_DATACARD));
		assertTrue(canvas.dataCardText.contains(Globals.storyDataCard[0]));
		restart();
		assertTrue(myCanvas.activePlayer.storyCardsCollected[0]);
	}

	@Test
	public void aSluggishOnTheLevelGivesItsCard() {
		startRun(0);
		clearMonsters();
		// past level 5 a strugger is a sluggish, the last of the names
		w.level=6;
		Monster.monsterAdd(Monster.mSOLDIER, 2, 2, 4, 0, null, w, p);
		useAtComputer(TileMap.I_SPECIAL_DATACARD);
		assertEquals("datacard: sluggish|next evolution of the strugger", canvas.dataCardText);
	}

	@Test
	public void aHackKeyUsedAtAComputerStopsTheLevelsBots() {
		startRun(0);
		clearMonsters();
		for (int i=1; i<=2; i++) w.put(p.myTileX-i, p.myTileY, 0);
		Monster.monsterAdd(Monster.mLASERBOT, p.myTileX-2, p.myTileY, 4, Globals.RIGHT, null, w, p);
		p.lives=1;
		p.adrenalineLives=0;
		useAtComputer(TileMap.I_SPECIAL_HACKKEY);
		assertFalse(p.hasItem(TileMap.I_SPECIAL_HACKKEY));
		assertTrue(canvas.dataCardText.startsWith(Globals.itemNames[TileMap.I_SPECIAL_HACKKEY-9]));

		// turns pass with shots at the wall above, and the bot that would kill him holds fire
		p.myDirection=Globals.UP;
		input.keyDown(Keys.X);
		frames(300);
		assertEquals(ArcadeCanvas.INGAME, ArcadeCanvas.GameState);
		assertTrue(p.totalTurns>2);
		assertEquals(1, p.lives);
	}

	@Test
	public void noDatacardLiesOnAnEarlyLevelBeforeOneIsRead() {
		startRun(0);
		clearMonsters();
		w.dataCardsCollected=0;
		assertTrue(Monster.monsterList[Monster.monsterAdd(Monster.mTREASURE, p.myTileX+1, p.myTileY, 4, TileMap.I_SPECIAL_DATACARD, null, w, p)].died);
		// nor a second orb
		p.addItem(TileMap.I_SPECIAL_ORB_ATLAS, 0, w);
		assertTrue(Monster.monsterList[Monster.monsterAdd(Monster.mTREASURE, p.myTileX+1, p.myTileY, 4, TileMap.I_SPECIAL_ORB_DETOX, null, w, p)].died);
	}

	/**
	 * Carries the item into a computer, on a wall (render tile 60) above the floor right of the
	 * player, until it is used.
	 */
	void useAtComputer(int item) {
		int x=p.myTileX+1, y=p.myTileY;
		w.putRendermap(x, y, 60);
		w.put(x, y+1, 0);
		Monster.monsterList[Monster.monsterAdd(Monster.mCPUACCESS, x, y+1, 4, 0, null, w, p)].solidify(w);
		p.addItem(item, 0, w);
		p.myDirection=Globals.RIGHT;
		input.keyDown(Keys.RIGHT);
		for (int i=0; i<200 && p.hasItem(item); i++) frame();
		input.keyUp(Keys.RIGHT);
	}
}
