package com.galsaria.spacegruntsfree;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input.Keys;
import org.junit.Test;

public class DataCardTest extends GameTestBase {
	@Test
	public void aDatacardReadAtAComputerIsShownAndKept() {
		startRun(0);
		// no monster of the level, so the card is the first story card
		Monster.reset();
		int x=p.myTileX+1, y=p.myTileY;
		// a computer hangs on a wall (render tile 60) above a floor tile
		w.putRendermap(x, y, 60);
		w.put(x, y+1, 0);
		Monster.monsterList[Monster.monsterAdd(Monster.mCPUACCESS, x, y+1, 4, 0, null, w, p)].solidify(w);
		p.addItem(TileMap.I_SPECIAL_DATACARD, 0, w);
		p.myDirection=Globals.RIGHT;
		input.keyDown(Keys.RIGHT);
		for (int i=0; i<200 && p.hasItem(TileMap.I_SPECIAL_DATACARD); i++) frame();
		input.keyUp(Keys.RIGHT);

		assertFalse(p.hasItem(TileMap.I_SPECIAL_DATACARD));
		assertTrue(canvas.dataCardText.contains(Globals.storyDataCard[0]));
		restart();
		assertTrue(myCanvas.activePlayer.storyCardsCollected[0]);
	}
}
