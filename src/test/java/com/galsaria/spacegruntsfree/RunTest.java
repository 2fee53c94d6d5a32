/*
 * Plays single-character runs on the headless game and checks the turn cycle, movement by key and
 * by click, shots, effects, lights, level exits and saves, and the rules of several monsters and
 * drops. act drives one whole turn: it holds a key until the player's action starts, then runs
 * frames until the cycle returns to turn_PlayerAction, collecting the phases it passes. clearRight
 * opens a corridor, and clearMonsters removes anything that could step in. The map is 160 tiles
 * wide and tiles are 16 pixels; the canvas is drawn at three times its size, and the pixel
 * conversions rely on all three.
 */
package com.galsaria.spacegruntsfree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.galsaria.utils.ArcadeCanvas;
import com.galsaria.utils.Light;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import org.junit.Test;

public class RunTest extends GameTestBase {
	/** Holds a key until the player has acted and the turn cycle is back with him. */
	Set<Integer> act(int keycode) {
		Set<Integer> turns=new HashSet<>();
		input.keyDown(keycode);
		// Up to 200 frames for the action to start; the key stays down until it does.
		for (int i=0; i<200 && w.currentTurn==TileMap.turn_PlayerAction; i++) frame();
		input.keyUp(keycode);
		// Up to 600 frames for the other phases; each phase is recorded before its frame runs.
		for (int i=0; i<600 && w.currentTurn!=TileMap.turn_PlayerAction; i++) {
			turns.add(w.currentTurn);
			frame();
		}
		// Four more frames let the player's turn settle before the next key.
		frames(4);
		return turns;
	}

	/** Clears a corridor to the right of the player. */
	void clearRight(int length) {
		for (int i=1; i<=length; i++) {
			w.put(p.myTileX+i, p.myTileY, 0);
			// Fog is indexed x+y*160, one map row of 160 tiles at a time.
			w.fogMap[p.myTileX+i+p.myTileY*160]=255;
		}
	}

	@Test
	public void levelStartBeamsThePlayerIn() {
		startRun(0);
		assertEquals(1, w.level);
		assertTrue(p.visible);
		assertFalse(p.actionBlocked);
		// The beam-in ends with light on the player's tile.
		assertTrue(w.getAreaLight(p.myTileX, p.myTileY)>0);
	}

	@Test
	public void aResizeDuringALevelReachesTheMap() {
		startRun(0);
		canvas.resize(1200, 900);
		// At the same factor of three, a 1200x900 window gives a 400x300 view.
		assertEquals(400, w.displayW);
		assertEquals(300, w.displayH);
	}

	@Test
	public void aKeyMovesThePlayerAndTheMonstersTakeTheirTurn() {
		startRun(0);
		// no barrel or crate of the level may stand in the way
		clearMonsters();
		clearRight(3);
		int x=p.myTileX;
		Set<Integer> turns=act(Keys.RIGHT);
		assertEquals(x+1, p.myTileX);
		assertEquals(TileMap.tPLAYER, w.getTile(p.myTileX, p.myTileY));
		// A move passes monster respond, monster action and player respond before the cycle
		// returns.
		assertTrue(turns.contains(TileMap.turn_MonsterRespond));
		assertTrue(turns.contains(TileMap.turn_MonsterAction));
		assertTrue(turns.contains(TileMap.turn_PlayerRespond));
	}

	@Test
	public void aClickOnATileWalksThereAndThePackUsesAnItem() {
		startRun(0);
		// no monster may step into the way
		clearMonsters();
		clearRight(3);
		int x=p.myTileX;
		// Screen pixel at the centre of the tile two to the right: tile times 16, plus 8, less the
		// world scroll.
		int sx=((x+2)<<4)+8-TileMap.worldOffsetX, sy=(p.myTileY<<4)+8-TileMap.worldOffsetY;
		// Times three for window pixels.
		input.touchDown(3*sx, 3*sy, 0, 0);
		frame();
		input.touchUp(3*sx, 3*sy, 0, 0);
		// He walks there over several turns, for up to 600 frames.
		for (int i=0; i<600 && p.myTileX!=x+2; i++) frame();
		assertEquals(x+2, p.myTileX);
		// Waits for the next player turn so that the inventory key is read.
		for (int i=0; i<600 && w.currentTurn!=TileMap.turn_PlayerAction; i++) frame();

		p.addItem(TileMap.I_SPECIAL_FULLHEART, 0, w);
		p.lives=1;
		tap(Keys.I);
		assertTrue(canvas.inventoryOpen);
		tap(Keys.DOWN);
		tap(Keys.X);
		assertFalse(canvas.inventoryOpen);
		assertFalse(p.hasItem(TileMap.I_SPECIAL_FULLHEART));
		// Using an item counts in the profile's per-item stats.
		assertEquals(1, myCanvas.activePlayer.stats_itemUseCount[TileMap.I_SPECIAL_FULLHEART]);
	}

	@Test
	public void aShotDamagesAMonster() {
		startRun(0);
		clearRight(4);
		int m=Monster.monsterAdd(Monster.mSKULL, p.myTileX+2, p.myTileY, 4, 0, null, w, p);
		Monster skull=Monster.monsterList[m];
		int energy=skull.energy;
		p.myDirection=Globals.RIGHT;
		act(Keys.X);
		// A hit either kills the skull or lowers its energy.
		assertTrue(skull.died || skull.energy<energy);
	}

	@Test
	public void shotsEndAtTheirRangeAndOffTheMap() {
		startRun(0);
		clearMonsters();
		// Opens an 11x4 block right of and above the player, so only range can end the shot.
		for (int i=0; i<=10; i++) for (int j=0; j<=3; j++) w.put(p.myTileX+i, p.myTileY-j, 0);
		// a shot to the right that drifts up stops 3 tiles on, far short of any wall
		Bullets shot=bulletAt(Bullets.OWNER_PLAYER, Bullets.bGUN, p.myTileX, p.myTileY, 5);
		frames(7);
		assertTrue(shot.deleted);
		// a slime above the map top is gone
		Bullets slime=bulletAt(Bullets.OWNER_MONSTER, Bullets.bSLIME, p.myTileX, -1, 0);
		frame();
		assertTrue(slime.deleted);
	}

	Bullets bulletAt(int owner, int type, int x, int y, int subType) {
		// The test expects bulletAdd to fill the first free slot, so that index is found first.
		int i=0;
		while (!Bullets.bulletList[i].deleted) i++;
		Bullets.bulletAdd(owner, type, x, y, subType, w, p);
		return Bullets.bulletList[i];
	}

	@Test
	public void aLevelUpGlowEndsAndALitWallLampStays() {
		startRun(0);
		FX.fxAdd(p.x, p.y, FX.fLEVELUP, 11, w, p);
		// a lamp on a lit 2x3 block of wall right of the player
		int x=p.myTileX+2, y=p.myTileY;
		for (int i=0; i<2; i++) for (int j=0; j<3; j++) {
			w.put(x+i, y+j, 6);
			w.fogMap[x+i+(y+j)*160]=255;
		}
		// Finds the free FX slot that the floor marks will take.
		int i=0;
		while (!FX.fxList[i].deleted) i++;
		FX lamp=FX.fxList[i];
		FX.fxAdd(x<<4, y<<4, FX.fFLOORMARKS, 100, w, p);
		frames(60);
		// After 60 frames the lamp must still be there with its subtype, while the level-up glow
		// with subtype 11 has ended.
		assertTrue(!lamp.deleted && lamp.visible && lamp.SubType==100);
		for (FX fx : FX.fxList) assertFalse(!fx.deleted && fx.fType==FX.fLEVELUP && fx.SubType==11);
	}

	@Test
	public void aTimewarpKeepsTheMonstersStillUntilItRunsOut() {
		startRun(0);
		clearMonsters();
		clearRight(4);
		w.put(p.myTileX-1, p.myTileY, 0);
		// The laserbot stands beside the player, facing him, solidified onto its tile.
		Monster.monsterList[Monster.monsterAdd(Monster.mLASERBOT, p.myTileX-1, p.myTileY, 4, Globals.RIGHT, null, w, p)].solidify(w);
		// With 40 lives the bot's shot does not end the run, so the loss can be seen.
		p.lives=p.maxlives=40;
		p.addItem(TileMap.I_SPECIAL_SMALLTIMEDISTORT, 0, w);
		tap(Keys.I);
		tap(Keys.X);
		// shots into the empty corridor pass the turns; the bot beside him shoots once it runs out
		p.myDirection=Globals.RIGHT;
		// Each shot passes one turn; while the item still has turns, no life may be lost, and the
		// loop stops when they run out or at 20 turns in all.
		do {
			act(Keys.X);
			if (p.getItemTurns(TileMap.I_SPECIAL_SMALLTIMEDISTORT)>0) assertEquals(40, p.lives);
		} while (p.getItemTurns(TileMap.I_SPECIAL_SMALLTIMEDISTORT)>0 && p.totalTurns<20);
		assertTrue(p.lives<40);
	}

	@Test
	public void aLevelExitBuildsTheNextLevelAndSavesTheRun() {
		startRun(0);
		exitLevel();
		assertEquals(2, w.level);
		// The next level starts with the player held for the beam-in.
		assertTrue(p.actionBlocked);
		for (int i=0; i<300 && p.actionBlocked; i++) frame();
		assertTrue(p.visible);
		assertEquals(2, Gdx.app.getPreferences(myCanvas.PROFILEID+"savedgame").getInteger("level"));
	}

	@Test
	public void continueRebuildsTheSavedLevel() {
		startRun(0);
		p.addItem(TileMap.I_SPECIAL_SMALLABSORBE, 0, w);
		exitLevel();
		// Keeps the level 2 seeds, tiles and inventory, which continue must restore exactly.
		int[] seeds={myCanvas.seedX, myCanvas.seedY, myCanvas.seedZ};
		int[] tiles=w.tileMap.clone();
		int[] items=p.inventoryItems.clone();

		// a restart: a fresh game and profile
		restart();
		// Reads the player and world again after the restart.
		p=myCanvas.myPlayer;
		w=myCanvas.myWorld;
		canvas.mainMenu[0].onSelected();
		assertTrue(myCanvas.activePlayer.hasSavedGame);
		canvas.playMenu[0].onSelected();
		assertEquals(ArcadeCanvas.INGAME, ArcadeCanvas.GameState);
		assertEquals(2, w.level);
		assertArrayEquals(seeds, new int[] {myCanvas.seedX, myCanvas.seedY, myCanvas.seedZ});
		assertArrayEquals(items, p.inventoryItems);
		assertArrayEquals(tiles, w.tileMap);
		// Continue also restores the player's life count.
		assertNotEquals(0, p.maxlives);
	}

	@Test
	public void aLavaTileLightsAndFlamesAtItsTile() {
		startRun(0);
		int x=p.myTileX+1, y=p.myTileY;
		w.putRendermap(x, y, 61);
		w.fogMap[x+y*160]=255;
		frames(2);
		boolean lit=false, flame=false;
		for (Light l : Light.myLights) {
			// The light sits at the tile's horizontal centre, 4 pixels below its top, in screen
			// coordinates.
			lit|=l.isActive() && l.getX()==(x<<4)+8-TileMap.worldOffsetX && l.getY()==(y<<4)+4-TileMap.worldOffsetY;
		}
		// the flame rises from the tile
		for (FX f : FX.fxList) {
			// Looks for a flame in the tile's column, within 16 pixels of its top.
			flame|=!f.deleted && f.fType==FX.fFLAME && f.x>>4==x && Math.abs(f.y-(y<<4))<16;
		}
		assertTrue(lit);
		assertTrue(flame);
	}

	@Test
	public void aRoomLeftDownwardsIsFencedAcrossToItsEntry() {
		startRun(0);
		w.level=4;
		// A fixed seeded random table makes the room building repeat.
		Globals.fillRandomTable(1, 2, 3);
		Globals.getRandomSeeded=true;
		// a room entered from the left, 70..74 by 30..34 with its door at (69, 32), left downwards
		DungeonRoom r=null;
		// Each try, up to 40, resets the monsters and rebuilds a solid map with the room and its
		// door cut out, until a fence stands on the door tile.
		for (int i=0; i<40 && monstersAt(Monster.mELECTRICTY, 69, 32)==0; i++) {
			Monster.reset();
			Arrays.fill(w.tileMap, TileMap.tSOLID);
			r=new DungeonRoom();
			r.x=70; r.y=30; r.w=4; r.h=4;
			r.directionEntry=Globals.LEFT;
			r.corridorEntry=32;
			for (int tx=69; tx<=74; tx++) {
				for (int ty=30; ty<=34; ty++) if (tx>69 || ty==32) w.put(tx, ty, 0);
			}
			w.addnewRoom(r, Globals.DOWN, 0, 1, p);
		}
		Globals.getRandomSeeded=false;
		assertTrue(monstersAt(Monster.mELECTRICTY, 69, 32)>0);
		// The exit fence stands on row 35, just below the room's bottom row, 34.
		assertTrue(monstersAt(Monster.mELECTRICTY, r.corridorExit, 35)>0);
	}

	@Test
	public void aWebHoldsThePlayer() {
		startRun(0);
		clearMonsters();
		clearRight(3);
		Monster.monsterAdd(Monster.mSPIDERWEB, p.myTileX+1, p.myTileY, 4, 21, null, w, p);
		int x=p.myTileX;
		act(Keys.RIGHT);
		// He steps onto the web's tile and is then held, so two acts move him only one tile.
		act(Keys.RIGHT);
		assertEquals(x+1, p.myTileX);
		// torn by then, the web lets him go
		for (int i=0; i<3 && p.myTileX==x+1; i++) act(Keys.RIGHT);
		assertEquals(x+2, p.myTileX);
	}

	@Test
	public void aTornWebStaysInItsCell() {
		startRun(0);
		clearMonsters();
		clearRight(1);
		Monster web=Monster.monsterList[Monster.monsterAdd(Monster.mSPIDERWEB, p.myTileX+1, p.myTileY, 4, 21, null, w, p)];
		web.fireDelay=2;
		web.update(w, p);
		// Tile times 16, plus 3, on both axes: the web stays in its own tile.
		assertEquals(((p.myTileX+1)<<4)+3, web.x);
		assertEquals((p.myTileY<<4)+3, web.y);
	}

	@Test
	public void aDecoyBlownUpHitsTheTilesAllRoundIt() {
		startRun(0);
		clearMonsters();
		w.put(p.myTileX-1, p.myTileY, 0);
		Monster decoy=Monster.monsterList[Monster.monsterAdd(Monster.mDECOYDUCK, p.myTileX-1, p.myTileY, 4, 0, null, w, p)];
		int hit=w.getPlayerDamageMap(p.myTileX, p.myTileY);
		decoy.energy=0;
		// With no energy left, its response makes it die and blow up.
		decoy.respondToAction(w, p);
		assertTrue(decoy.died);
		// The blast adds 4 to the player's tile on the damage map.
		assertEquals(hit+4, w.getPlayerDamageMap(p.myTileX, p.myTileY));
	}

	@Test
	public void aWeaponUpgradeDroppedAtAPixelMarksItsTile() {
		startRun(0);
		clearMonsters();
		int x=p.myTileX+1, y=p.myTileY;
		w.hasUpgrade=false;
		p.newLevelUpPoints=1;
		// every roll drops something; about one in five an upgrade
		p.skillLuck=7;
		// The negated coordinates are the pixel centre of the tile right of the player; up to 200
		// crates are added until an upgrade drops.
		for (int i=0; i<200 && !w.hasUpgrade; i++) Monster.monsterAdd(Monster.mCRATE, -(x<<4)-8, -(y<<4)-8, 4, 0, null, w, p);
		assertTrue(w.hasUpgrade);
		// The upgrade must land on that tile.
		assertEquals(14, w.getItemMap(x, y));
	}

	@Test
	public void theMixedLootCrateCanHoldACrowbar() {
		startRun(0);
		clearMonsters();
		// Empties slot 3, so a crowbar landing there can be seen.
		p.weaponSlots[3]=-1;
		// one crate in three
		for (int i=0; i<60 && p.weaponSlots[3]!=5; i++) {
			// Each treasure of type 7 is opened at once through its response, up to 60 times.
			Monster.monsterList[Monster.monsterAdd(Monster.mTREASURE, p.myTileX, p.myTileY, 4, 7, null, w, p)].respondToAction(w, p);
		}
		assertEquals(5, p.weaponSlots[3]);
	}

	@Test
	public void aMonsterBornInAStorySceneHasOneLife() {
		startRun(0);
		w.inAnimation=true;
		// During a story scene, a newly added big biter has energy 1.
		assertEquals(1, Monster.monsterList[Monster.monsterAdd(Monster.mBIGBITER, p.myTileX+1, p.myTileY, 4, 0, null, w, p)].energy);
	}
}
