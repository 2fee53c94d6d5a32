/*
 * Drives the editor the way a player does: it is opened from mainMenu[3] and used with simulated
 * mouse clicks and keys. click turns canvas coordinates into pointer coordinates and steps frames
 * around the move, press and release. sx and sy turn editor tile coordinates into canvas
 * coordinates using the world offset. The tests check that the editor advances the world each
 * frame, that a test play builds a DLC level and returns with the edits intact, and that a test
 * play drops flags left by an earlier run. They also check that exiting after a test play asks
 * first, and that a renamed level later saves in place.
 */
package com.galsaria.spacegruntsfree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.galsaria.utils.ArcadeCanvas;
import com.galsaria.utils.Render;
import org.junit.After;
import org.junit.Test;

/**
 * The editor as a player uses it: through the main menu, with the mouse.
 */
public class EditorTest extends GameTestBase {

	/** A click at canvas coordinates; the cursor sits 4 px above and left of the pointer. */
	void click(int cx, int cy) {
		// The pointer is at 3 times the canvas position, plus the 4 px cursor offset and 1 to land
		// inside the pixel; for example click(8,104) sends the pointer to (37,325).
		input.mouseMoved(3*(cx+4)+1, 3*(cy+4)+1);
		// One frame after the move lets the cursor settle before the press, and two frames with
		// the button down let the press be seen.
		frame();
		input.touchDown(3*(cx+4)+1, 3*(cy+4)+1, 0, 0);
		frames(2);
		input.touchUp(3*(cx+4)+1, 3*(cy+4)+1, 0, 0);
		frame();
	}

	/** Screen position of a tile of the editor's map. */
	int sx(int tx) {
		// Each tile is 16 px, so tile x starts at x<<4 on the map. The scroll offset is subtracted
		// and 4 added; with worldOffsetX set to (130<<4)-(Render.width>>1), tile 130 lands at
		// Render.width/2+4.
		return (tx<<4)+4-TileMap.worldOffsetX;
	}

	int sy(int ty) {
		return (ty<<4)+4-TileMap.worldOffsetY;
	}

	@After
	public void removeFiles() {
		// These are the files the test play and the rename test write to local storage.
		Gdx.files.local("_sgtemp.sgd").delete();
		Gdx.files.local("sgnewlevel.sgd").delete();
	}

	@Test
	public void theEditorRunsThroughTheGamesLoops() {
		canvas.mainMenu[3].onSelected();
		assertEquals(myCanvas.INEDITOR, ArcadeCanvas.GameState);
		int age=Editor.myWorld.worldAge;
		Monster.monsterAdd(Monster.mSKULL, 20, 20, 4, 0, null, Editor.myWorld, Editor.myPlayer);
		frames(3);
		// worldAge grows by exactly one for each editor frame.
		assertEquals(age+3, Editor.myWorld.worldAge);
		assertTrue(Monster.monsterList[0].visible);

		tap(Keys.ESCAPE);
		assertEquals(ArcadeCanvas.INMENU, ArcadeCanvas.GameState);
		// Leaving the editor turns light rendering off.
		assertFalse(canvas.isLightRendering);
	}

	@Test
	public void aTestPlayBuildsTheLevelAndComesBackToTheEditor() {
		canvas.mainMenu[3].onSelected();
		// These offsets centre the view on tile (130,30), so the whole room can be clicked on
		// screen.
		TileMap.worldOffsetX=(130<<4)-(Render.width>>1);
		TileMap.worldOffsetY=(30<<4)-(Render.height>>1);
		// carve a room, put the player in it and monsters beyond column 127, one of them erased
		for (int x=126; x<=134; x++) {
			// Each click with the starting tool empties a tile, which is why tile (130,30) reads 0
			// later.
			for (int y=28; y<=32; y++) click(sx(x), sy(y));
		}
		// This icon, then a click at (127,30), sets the player start, as the later checks on
		// myTileX and playerStartX show.
		click(8, 104);
		click(sx(127), sy(30));
		Editor.currentTool=Editor.tool_MONSTER;
		click(sx(133), sy(30));
		click(sx(131), sy(29));
		Editor.currentTool=Editor.tool_SHAPER;
		// Two shaper clicks on (131,29) erase the skull there; only the skull at (133,30) should
		// remain.
		click(sx(131), sy(29));
		click(sx(131), sy(29));
		// The built tile map is copied so the map after returning from the test play can be
		// compared with it.
		Editor.generateDLC();
		byte[] tiles=Editor.myData.tileMap.clone();

		// system picker, try level
		click(8, 120);
		click(72, 120);
		assertEquals(ArcadeCanvas.INGAME, ArcadeCanvas.GameState);
		assertTrue(myCanvas.myWorld.isDLC);
		assertEquals(127, myCanvas.myPlayer.myTileX);
		// The erased skull must not come back in the test play.
		assertEquals(1, monstersAt(Monster.mSKULL, 133, 30)+monstersAt(Monster.mSKULL, 131, 29));
		assertEquals(1, monstersAt(Monster.mSKULL, 133, 30));

		myCanvas.myWorld.exitLevel=true;
		// With exitLevel set, the level ends and up to 300 frames are run until control returns to
		// the editor.
		for (int i=0; i<300 && ArcadeCanvas.GameState==ArcadeCanvas.INGAME; i++) frame();
		assertEquals(myCanvas.INEDITOR, ArcadeCanvas.GameState);
		assertFalse(myCanvas.myWorld.isDLC);
		assertArrayEquals(tiles, Editor.myData.tileMap);
		assertEquals(0, Editor.myWorld.getTile(130, 30));
		assertEquals(127, Editor.myWorld.playerStartX);
		assertEquals(1, monstersAt(Monster.mSKULL, 133, 30)+monstersAt(Monster.mSKULL, 131, 29));
	}

	@Test
	public void aTestPlayStartsWithoutTheFlagsOfTheRunBefore() {
		startRun(0);
		w.hasOrbDetox=true;
		w.hasZombie=true;
		w.skillUpgradeID=3;
		canvas.initMenu(true);
		canvas.mainMenu[3].onSelected();
		// w still points to the game world that runTest reuses, so the flags set in the run must
		// be cleared there.
		Editor.runTest(canvas);
		assertTrue(w.isDLC);
		assertFalse(w.hasOrbDetox);
		assertFalse(w.hasZombie);
		// -1 is the value the test play gives skillUpgradeID when no upgrade is chosen.
		assertEquals(-1, w.skillUpgradeID);
	}

	@Test
	public void aTestPlayKeepsTheEditsUnsavedAndTheFileName() {
		canvas.mainMenu[3].onSelected();
		Editor.myData.fileName="caves";
		click(sx(10), sy(6));
		click(8, 120);
		click(72, 120);
		assertEquals(ArcadeCanvas.INGAME, ArcadeCanvas.GameState);
		myCanvas.myWorld.exitLevel=true;
		for (int i=0; i<300 && ArcadeCanvas.GameState==ArcadeCanvas.INGAME; i++) frame();
		// The test play must not rename or clear the level being edited.
		assertEquals("caves", Editor.myData.fileName);

		// the exit icon asks first
		click(8, Render.height-8);
		assertEquals(myCanvas.INEDITOR, ArcadeCanvas.GameState);
		// With unsaved edits, the exit icon opens a dialog instead of leaving the editor.
		assertEquals(Editor.EDIT_DIALOG, Editor.EDITSTATE);
	}

	@Test
	public void aLevelSavedUnderANewNameSavesThereAgain() {
		canvas.mainMenu[3].onSelected();
		click(sx(10), sy(6));
		// system picker, save, type a new name
		click(8, 120);
		click(88, 120);
		assertEquals(Editor.EDIT_FILESELECT, Editor.EDITSTATE);
		// One frame after each typed character lets the name field take it in.
		for (char k : "sgnewlevel".toCharArray()) {
			input.keyTyped(k);
			frame();
		}
		// Enter is sent both as a key press and as a typed newline, and together they confirm the
		// name.
		input.keyDown(Keys.ENTER);
		input.keyTyped('\n');
		frame();
		input.keyUp(Keys.ENTER);
		assertEquals("sgnewlevel", Editor.myData.fileName);

		// the next save goes in place, without the picker
		click(180, 96);
		// This new edit gives the next save something to write.
		click(sx(11), sy(6));
		click(8, 120);
		click(88, 120);
		// This time the save opens the dialog, not the file picker, because the level already has
		// its new name.
		assertEquals(Editor.EDIT_DIALOG, Editor.EDITSTATE);
	}
}
