/*
 * Keeps a fixed pool of short-lived effect objects and moves each one through a small state
 * machine chosen by fType and SubType. initFX fills fxList once, fxAdd claims the lowest slot
 * whose deleted flag is set and calls init, and resetFX frees every slot at once. init picks size,
 * frame offsets, timing and starting state. update then advances frames on an animDelay countdown,
 * moves the effect in sixteenth-pixel units, adds lights, and raises died, doMovesound,
 * doTriggerStuff or doHitSound for other code to act on. Speech-type effects share a bubble
 * counter on the Player, and several effects write to the TileMap's blockAllTurns, worldShake or
 * render map.
 */
package com.galsaria.spacegruntsfree;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.galsaria.utils.Light;

/*
	Short-lived visual effects: plumes, explosions, gibs, smoke, beams,
	speech bubbles and similar temporary elements.
 */
public class FX extends Entity {
	/**
	 * Values for fType, which both init and update switch on. Any type without a case in update's
	 * frame-step switch falls to its default and sets died the first time animDelay runs out;
	 * fPLUME, fBLOOD, fGIBS and the plumes end that way.
	 */
	public final static int fHEALTH = 1;
	public final static int fSTRENGTH = 2;
	public final static int fPLUME = 3;
	public final static int fCOUNTPLUME = 4;
	public final static int fEXPLODE = 5;
	public final static int fSHELLSPLUME = 6;
	public final static int fBLOOD = 7;
	public final static int fGIBS = 8;
	public final static int fSMOKE = 9;
	public final static int fSCORCH = 10;
	public final static int fLEVELUP = 11;
	public final static int fPARTICLE = 12;
	public final static int fLASER = 13;
	public final static int fFRAGPLUME = 14;
	public final static int fRAILGUN = 15;
	public final static int fPLASMAPLUME = 16;
	public final static int fLEAKEDSLIME = 17;
	public final static int fPLASMATWIRL = 18;
	public final static int fSLIMEBULLETTRAIL = 19;
	public final static int fSLIMEBUBBLE = 20;
	public final static int fSPEECH = 21;
	public final static int fFLOORMARKS = 22;
	public final static int fBEAMIN = 23;
	public final static int fANIMSPEECH = 24;
	public final static int fTELEPORT = 25;
	public final static int fSPEECHBUBBLESMALL = 26;
	public final static int fFLAG = 27;
	public final static int fDUST = 28;
	public final static int fSPACESHIP = 29;
	public final static int fELECTRICITY = 30;
	public final static int fSPECIALICON = 31;
	public final static int fFLAME = 32;
	public final static int fSPEECHINFO = 33;
	public final static int fINTERFACESIGNAL = 34;
	public final static int fMONSTERPORTALEYE = 35;
	public final static int fPORTAL = 36;
	public final static int fFLOORBUBBLE = 37;
	public final static int fMELEESWIPE = 38;
	public final static int fELECTRICITYBIG = 39;
	public final static int fSKILLPLUME = 40;
	public final static int fPLASMABOLT = 41;
	public final static int fLIGHTFLICKER = 42;

	/**
	 * SubType values for fSPEECH; init gives each one its own width and frame position.
	 */
	public final static int speechFOUNDKEY = 0;
	public final static int speechNEEDKEYFORTHAT = 1;
	public final static int speechIMIN = 2;
	public final static int speechLEVELUP = 3;
	public final static int speechLOWONSHELL = 4;
	public final static int speechLOWONFRAGS = 5;
	public final static int speechLOWONPLASMA = 6;
	public final static int speechSPLASHDAMAGE = 7;

	/**
	 * Hit-point SubTypes for fSPEECH; init gives all three the same 35-wide frame at 180, 168.
	 */
	public final static int speechHITPOINTSHELLS = 100;
	public final static int speechHITPOINTPROJECTILES = 101;
	public final static int speechHITPOINTPLASMA = 102;


	/**
	 * Fixed pool of 2640 effects whose slots are reused rather than reallocated. The array starts
	 * with null entries, so initFX must fill it before fxAdd or resetFX run.
	 */
	public static FX fxList[] = new FX[2640];


	// FX entities
	public int fType;
	/**
	 * Variant selector within fType. Some cases rewrite it in init: fPLUME stores a negative value
	 * as positive, fSKILLPLUME forces 1, and fGIBS maps 30-33 down to 0-3.
	 */
	public int SubType;
	/**
	 * Raised by update at set moments: an explosion frame, a gib landing inside a solid tile, and
	 * the spaceship's arrival, departure and exit. init clears it and update only ever sets it.
	 */
	public boolean doTriggerStuff;
	public int startY;
	/**
	 * Countdown to the next frame step. update subtracts 16 >> slowMoFactor on each call; at zero
	 * or below it reloads animSpeed and adds xOffsetA to xOffset. With slowMoFactor 0, an
	 * animSpeed of 32 steps every second update. Many type cases reset it on each update, often to
	 * 999, to hold the current frame.
	 */
	public int animDelay;
	public int animSpeed;
	/**
	 * Amount added to xOffset at each frame step. A value of 0 keeps the frame fixed, and
	 * fFLOORBUBBLE negates it to play its frames backward.
	 */
	public int xOffsetA;
	/**
	 * Velocities. Most moving types add them to floatX/floatY in sixteenths of a pixel.
	 * fPLASMATWIRL, fSLIMEBUBBLE, fBEAMIN and explosion SubType 90 add them straight to x or y in
	 * whole pixels.
	 */
	public int ySpeed, xSpeed;
	public boolean died;
	/**
	 * Position scaled by 16 for sub-pixel motion. init sets these from x and y after every case's
	 * adjustment, and moving types write x = floatX >> 4 back on each update.
	 */
	public int floatY, floatX;
	/**
	 * Layer value chosen per type. update also exempts pass 4 from being hidden in dark areas, and
	 * settled gibs drop to -1.
	 */
	public int renderPass;
	public boolean visible;
	/**
	 * Reused per type: beam end points for fLASER and fRAILGUN, landing height for fGIBS, the
	 * bubble index for speech types, the resting floatY for fINTERFACESIGNAL, and the drop height
	 * for fBEAMIN.
	 */
	public int targetX, targetY;
	/**
	 * Anchor tile column for fFLAG and fLIGHTFLICKER; startY holds their anchor row and also the
	 * fall limit for fDUST SubType 400.
	 */
	public int startX;
	/**
	 * Only yIncrease is used in this class: it is the changing acceleration of the
	 * fINTERFACESIGNAL hop.
	 */
	public int xIncrease, yIncrease;
	/**
	 * Per-type state number and timer. Timers count in different units: some drop by 16 per
	 * update, so 80 means five updates, while others drop by 1.
	 */
	public int aiState, aiCountDown;
	/**
	 * Scratch tile coordinates for collision checks, also reused as loop variables when the
	 * railgun lays its trail.
	 */
	public int tx, ty;
	/**
	 * Flags that update raises for code outside this class; init clears doMovesound.
	 */
	public boolean doMovesound;
	public boolean doHitSound;
	/**
	 * True marks a free slot. The field starts true, so a freshly built pool is entirely free.
	 * init sets it false and resetFX sets it back on every slot.
	 */
	boolean deleted = true;


	/**
	 * Creates one FX per slot, filling from the end. It must run once before any fxAdd; calling it
	 * again replaces every object and so discards all running effects.
	 */
	public static final void initFX() {
		int a;
		for (a = fxList.length - 1; a >= 0; a--) {
			fxList[a] = new FX();
		}
	}


	/**
	 * Claims the first free slot by lowest index and initialises it there. If all 2640 slots are
	 * in use, the request is dropped without any error. The scan is linear, so its cost grows with
	 * the number of busy low slots.
	 */
	public static void fxAdd(int newX, int newY, int newType, int newSubType, TileMap theMap, Player p1) {
		// find a free slot
		int a = 0;
		while (a < fxList.length) {
			if (fxList[a].deleted) {
				break;
			}
			a++;
		}

		if (a < fxList.length) {
			fxList[a].init(newX, newY, newType, newSubType, theMap, p1);
			// The angles run 2, 38, ... up to 326, giving ten fDUST effects at (newX + 9, newY +
			// 12). Each takes its angle as SubType, so init's default dust branch sets its
			// direction. These calls claim further slots after the explosion's own and are dropped
			// if the pool is full.
			if (newType == fEXPLODE && newSubType == 200) {
				// ring of dust around the big explosion
				for (int angle = 2; angle < 360; angle += 36) {
					fxAdd(newX + 9, newY + 12, fDUST, angle, theMap, p1);

				}
			}

		}
	}


	/**
	 * Frees every slot without touching any other field; a slot keeps its old values until init
	 * overwrites them.
	 */
	public static final void resetFX() {
		int a;
		for (a = 0; a < fxList.length; a++) {
			fxList[a].deleted = true;
		}
	}


	/**
	 * Resets the shared fields, then sets the type-specific ones, and finally derives
	 * floatX/floatY from the adjusted x and y and loads animDelay from animSpeed. Any field a case
	 * does not assign keeps whatever the slot's previous effect left behind. Each case must
	 * therefore set everything its update path reads.
	 */
	public void init(int newX, int newY, int newType, int newSubType, TileMap theMap, Player p1) {
		deleted = false;
		// Default sprite set; fANIMSPEECH and fFLOORMARKS choose others.
		SpriteSet = 4;
		x = newX;
		y = newY;
		fType = newType;
		SubType = newSubType;
		ySpeed = 0;
		xSpeed = 0;
		animSpeed = 2;
		xOffsetA = 0;
		alpha = 255;
		rotation = 0;
		visible = true;
		doMovesound = false;
		doTriggerStuff = false;
		renderPass = 2;
		switch (fType) {
			// fHEALTH, fSTRENGTH and fCOUNTPLUME have no update case, so they end at the default
			// frame step: an animSpeed of 32 gives them two updates at normal speed.
			case fHEALTH:
				w = 7;
				h = 7;
				xOffset = 50;
				yOffset = 0;
				animSpeed = 32;
				alpha = 64;
				renderPass = 4;
				break;
			case fSTRENGTH:
				w = 7;
				h = 7;
				xOffset = 58;
				yOffset = 0;
				animSpeed = 32;
				renderPass = 4;
				break;
			case fCOUNTPLUME:
				w = 1;
				h = 1;
				xOffset = 20;
				yOffset = 29;
				animSpeed = 32;
				renderPass = 4;
				break;
			case fEXPLODE:
				// SubType picks the explosion size. Below 100 gives 12-pixel frames with a start
				// delay of SubType. 100-199 gives 8-pixel frames delayed by SubType - 100. 200-299
				// gives 24-pixel frames shifted 8 up and left and delayed by SubType - 100, so
				// SubType 200 waits 100.
				if (SubType < 100) {
					w = 12;
					h = 12;
					xOffset = 79;
					yOffset = 195;
					xOffsetA = 13;
					animSpeed = 32;
					renderPass = 4;
					// update uses up the delay 16 at a time. SubType 40 therefore waits three
					// updates (40, 24, 8) and switches state on the fourth.
					aiCountDown = SubType;
					// This variant also moves down by ySpeed whole pixels on each update, in
					// update's explosion case.
					if (SubType == 90) {
						ySpeed = Globals.getRandom(4) + 1;
						aiState = 1;
						visible = true;
						xOffset = 105;
					}
				} else if (SubType < 200) {
					w = 8;
					h = 8;
					xOffset = 79;
					yOffset = 208;
					xOffsetA = 9;
					animSpeed = 32;
					renderPass = 4;
					aiCountDown = SubType - 100;
				} else if (SubType < 300) {
					w = 24;
					h = 24;
					xOffset = 733;
					yOffset = 0;
					xOffsetA = 25;
					animSpeed = 16;
					renderPass = 4;
					aiCountDown = SubType - 100;
					y -= 8;
					x -= 8;
				}
				// Every range ends here in state 0. update's state-0 branch holds the first frame
				// by reloading animDelay until the delay runs out, then sets aiState 1.
				aiState = 0;
				visible = false;
				break;
			// Blood has no frame-step case, so an animSpeed of 512 lasts 32 updates. It ends
			// earlier if it sits on a slime tile.
			case fBLOOD:
				w = 11;
				h = 11;
				xOffset = 111 + Globals.getRandom(2) * 13;
				yOffset = 16;
				alpha = 255 - Globals.getRandom(96);
				animSpeed = 512;
				renderPass = -1;
				break;
			// Centred on the given point by shifting 12 left and up. update lowers alpha by 1
			// every 257 updates, so fading out from 200 takes about 51,400 updates.
			case fSCORCH:
				w = 24;
				h = 24;
				xOffset = 481;
				yOffset = 65;
				x -= 12;
				y -= 12;
				alpha = 200;
				animSpeed = 999;
				renderPass = -1;
				aiCountDown = 0;
				break;
			// Starts as a charge-up animation stepping by 10 from 168. SubType is the beam
			// direction (0 up, 1 right, 2 down, 3 left, as update's beam search shows) and nudges
			// the start point to match.
			case fLASER:
				aiState = 0;
				w = 10;
				h = 10;
				xOffset = 168;
				xOffsetA = 10;
				yOffset = 47;
				animSpeed = 16;
				aiState = 0;
				renderPass = 4;
				switch (SubType) {
					case 0:
						x += 1;
						y -= 2;
						break;
					case 1:
						x += 8;
						y += 1;
						break;
					case 2:
						x += 1;
						y += 4;
						break;
					case 3:
						x += 1;
						y += 3;
						break;
				}
				break;
			// Same charge-up as fLASER. SubType % 10 gives the direction, so 10-13 reuse the same
			// start nudges, while update picks other beam frames and an extra light for them.
			case fRAILGUN:
				aiState = 0;
				w = 10;
				h = 10;
				xOffset = 168;
				xOffsetA = 10;
				yOffset = 47;
				animSpeed = 16;
				aiState = 0;
				renderPass = 4;
				switch (SubType % 10) {
					case 0:
						x += 1;
						y -= 2;
						break;
					case 1:
						x += 8;
						y += 1;
						break;
					case 2:
						x += 1;
						y += 4;
						break;
					case 3:
						x += 1;
						y += 3;
						break;
				}
				break;
			// Below 10, SubType sets the frame period to SubType * 16: 0 steps on every update,
			// and 2 steps every second update. SubType 10 is an overlay that update keeps on the
			// player while it fades.
			case fTELEPORT:
				if (SubType < 10) {
					renderPass = 4;
					w = 16;
					h = 16;
					xOffset = 79;
					yOffset = 178;
					xOffsetA = 17;
					animSpeed = SubType * 16;
					y -= 4;
				} else if (SubType == 10) {
					w = 12;
					h = 12;
					xOffset = 15;
					yOffset = 321;
					alpha = 200;
					animSpeed = 999;
					renderPass = 4;
				}
				break;
			// Takes tile coordinates. startX/startY keep the tile used for the render-map toggle,
			// while x and y become pixels. Hidden, with a first wait of 16 plus a random count of
			// updates.
			case fLIGHTFLICKER:
				visible = false;
				aiState = 0;
				aiCountDown = 16 + Globals.getRandom(64);
				animSpeed = 999;
				renderPass = 999;
				startX = newX;
				startY = newY;
				x = newX << 4;
				y = newY << 4;
				break;
			// Rising label. In state 0 the delay of 10 drains by 16, so it lasts one update; it
			// then rises with ySpeed -16, slowing by 1 per update. SubType 1 narrows it to 25.
			case fFRAGPLUME:
				w = 31;
				h = 7;
				if (SubType == 1) {
					w = 25;
				}
				xOffset = 83;
				yOffset = 115;
				SpriteSet = 4;
				ySpeed = -16;
				animSpeed = 128;
				renderPass = 4;
				visible = false;
				aiState = 0;
				aiCountDown = 10;
				break;
			// Steps 8 from 257 and ends past 297 after six steps, two updates apart. The behaviour
			// case lifts it each update.
			case fFLAME:
				w = 8;
				h = 8;
				yOffset = 77;
				xOffset = 257;
				xOffsetA = 8;
				animSpeed = 32;
				renderPass = 9;
				break;
			case fDUST:
				switch (SubType) {
					// Invisible light drifting right by xSpeed whole pixels per update. update
					// passes xOffset as its radius and alpha / 100 as its last argument, and ends
					// it once it is 64 past the view's right edge.
					case 0:
						yOffset = 343 + Globals.getRandom(3) * 5;
						xOffset = 70;
						w = 32 - Globals.getRandom(24);
						h = 4;
						xSpeed = 2 + Globals.getRandom(8);
						animSpeed = 999;
						renderPass = 4;
						alpha = 200;
						visible = false;
						alpha = 10 + Globals.getRandom(60);
						// used as the light radius while updating
						xOffset = (1 + Globals.getRandom(8)) * 10;
						break;
					// Stationary dust. It steps 9 from 258 every second update and ends past 285,
					// after four steps.
					case 1:
						w = 8;
						h = 8;
						xOffset = 258;
						yOffset = 136;
						xOffsetA = 9;
						animSpeed = 32;
						alpha = 200 - Globals.getRandom(64);
						break;
					// Falling speck. startY records the spawn height before the random drop, and
					// update ends it once it is more than 16 below that height or fully faded.
					case 400:
						w = 1;
						h = 1;
						xOffset = 271 + Globals.getRandom(2);
						yOffset = 141;
						alpha = 200 - Globals.getRandom(64);
						animSpeed = 32;
						ySpeed = 2 + Globals.getRandom(10);
						startY = y;
						y += 4 + Globals.getRandom(4);
						break;
					default:
						// SubType is the direction of the dust particle
						w = 8;
						h = 8;
						xOffset = 258;
						yOffset = 136;
						xOffsetA = 9;
						animSpeed = 64;
						aiCountDown = 0;
						alpha = 200 - Globals.getRandom(64);
						// Speed of 16 sixteenths scaled by Math.cos and Math.sin of SubType.
						// update moves it, and the speed decays by 1 every second update.
						xSpeed = (int) (16 * Math.cos(SubType));
						ySpeed = (int) (16 * Math.sin(SubType));
						break;
				}
				break;
			// Trail piece laid by the railgun. SubTypes 0-3 move -2 pixels on one axis and 10-13
			// move +2. update advances the frame offset by 6 every third update until the
			// subtype's limit.
			case fPLASMATWIRL:
				w = 5;
				h = 5;
				animSpeed = 999;
				aiCountDown = 4;
				switch (SubType) {
					case 0:
						xOffset = 242;
						yOffset = 47;
						xSpeed = -2;
						break;
					case 1:
						xOffset = 225;
						yOffset = 47;
						ySpeed = -2;
						break;
					case 2:
						xOffset = 242;
						yOffset = 64;
						xSpeed = -2;
						break;
					case 3:
						xOffset = 225;
						yOffset = 59;
						ySpeed = -2;
						break;
					case 10:
						xOffset = 248;
						yOffset = 47;
						xSpeed = 2;
						break;
					case 11:
						xOffset = 225;
						yOffset = 53;
						ySpeed = 2;
						break;
					case 12:
						xOffset = 248;
						yOffset = 64;
						xSpeed = 2;
						break;
					case 13:
						xOffset = 225;
						yOffset = 65;
						ySpeed = 2;
						break;
				}
				animDelay = 16;
				break;

			// SubType % 10 picks animation 0 or 1, and the whole SubType is the start delay in
			// sixteenths. SubType 10 also animates faster and, in update, stays where it was
			// placed instead of following the player.
			case fLEVELUP:
				int c = SubType % 10;
				switch (c) {
					case 0:
						w = 16;
						h = 15;
						xOffset = 00;
						yOffset = 265;
						xOffsetA = 17;
						aiState = 0;
						aiCountDown = SubType;
						visible = false;
						animSpeed = 48;
						if (SubType == 10) {
							animSpeed = 16;
						}
						renderPass = 4;
						break;
					case 1:
						w = 14;
						h = 21;
						xOffset = 362;
						yOffset = 183;
						xOffsetA = 15;
						aiState = 0;
						aiCountDown = SubType;
						visible = false;
						animSpeed = 32;
						renderPass = 4;
						break;
				}
				break;
			// Lasts a single update through the default frame step at animSpeed 16, adding its
			// light during that one update.
			case fELECTRICITY:
				w = 16;
				h = 16;
				y -= 4;
				yOffset = 250;
				xOffset = Globals.getRandom(2) * 17;
				animSpeed = 16;
				alpha = 255 - Globals.getRandom(80);
				break;
			// aiState counts the flickers left (8) and aiCountDown the time until the next one.
			// update toggles the frame row at each flicker and ends the effect after the eighth.
			case fELECTRICITYBIG:
				w = 41;
				h = 19;
				xOffset = 465;
				yOffset = 183 + Globals.getRandom(2) * 19;
				aiCountDown = 6;
				aiState = 8;

				animSpeed = 999;
				alpha = 255 - Globals.getRandom(80);
				break;
			// The landing spot is fixed relative to the player's position at spawn time; update
			// eases the ship toward it.
			case fSPACESHIP:
				w = 154;
				h = 74;
				xOffset = 321;
				yOffset = 0;
				aiState = 0;
				animSpeed = 999;
				targetX = p1.x - 73;
				targetY = p1.y - 96;
				renderPass = 4;
				break;
			// Takes tile coordinates. If the tile above is solid, the flag hangs 24 pixels higher
			// and anchors to that tile; otherwise it anchors to its own tile. update removes it
			// once the anchor tile is no longer solid. The random yOffset gives a starting flap
			// frame.
			case fFLAG:
				yOffset = 205 + Globals.getRandom(6) * 7;
				xOffset = 53;
				x = newX << 4;
				y = newY << 4;
				w = 18;
				h = 7;
				startX = newX;
				if (theMap.isSolidWalltype(newX, newY - 1)) {
					y -= 24;
					startY = newY - 1;
				} else {
					y -= 8;
					startY = newY;
				}
				x += 4;
				aiCountDown = 32;
				animSpeed = 999;
				renderPass = 4;
				break;
			// Cycles through three frames every four updates; update ends it after 80 updates.
			case fSPEECHBUBBLESMALL:
				w = 9;
				h = 5;
				xOffset = 168;
				yOffset = 217;
				xOffsetA = 10;
				animSpeed = 64;
				aiCountDown = 80;
				renderPass = 4;
				break;
			// Debris. The first chain of ranges picks a sprite and a motion mode: aiState 1 arcs
			// for 10-13, 40-43, 50-53 and 60-63, and aiState 0 bouncing for 20-23 and 30-33. The
			// second switch gives directional speeds to 0-5 and 20-23. All speeds are then scaled
			// to sixteenths.
			case fGIBS:
				w = 5;
				h = 5;
				xOffset = 110 + Globals.getRandom(3) * 6;
				yOffset = 30;
				aiState = 0;

				rotation = Globals.getRandom(350);

				// Arc pieces stop falling at targetY, 11 or 2 pixels below the spawn depending on
				// the piece chosen. The speeds here are in whole pixels until the scaling at the
				// end of the case.
				if (SubType > 9 && SubType < 14) {
					aiState = 1;
					switch (Globals.getRandom(4)) {
						case 2:
							w = 6;
							h = 5;
							xOffset = 103;
							yOffset = 123;
							xSpeed = 2;
							ySpeed = -3;
							targetY = y + 11;
							break;
						case 3:
							w = 7;
							h = 7;
							xOffset = 93;
							yOffset = 130;
							xSpeed = -1;
							ySpeed = -2;
							targetY = y + 2;
							break;
						case 4:
							w = 8;
							h = 5;
							xOffset = 101;
							yOffset = 132;
							xSpeed = 1;
							ySpeed = -2;
							targetY = y + 2;
							break;
						default:
							w = 9;
							h = 6;
							xOffset = 93;
							yOffset = 123;
							xSpeed = -2;
							ySpeed = -3;
							targetY = y + 11;
							break;
					}
				} else if (SubType > 19 && SubType < 24) {
					w = 2 + Globals.getRandom(2);
					h = 3 + Globals.getRandom(2);
					xOffset = 30 + Globals.getRandom(3) * 8;
					yOffset = 86;
					aiState = 0;
					xSpeed = (Globals.getRandom(5) - 2);
					ySpeed = (Globals.getRandom(3) - 1);
				} else if (SubType > 29 && SubType < 34) {
					// SubType drops by 30, so the direction switch below treats it as 0-3 while
					// the sprite keeps the frame 18 to the left.
					xOffset -= 18;
					SubType -= 30;
					xSpeed = (Globals.getRandom(5) - 2);
					ySpeed = (Globals.getRandom(4) - 2);
				} else if (SubType > 39 && SubType < 44) {
					aiState = 1;
					switch (Globals.getRandom(4)) {
						case 2:
							w = 6;
							h = 5;
							xOffset = 103;
							yOffset = 138;
							xSpeed = 2;
							ySpeed = Globals.getRandom(2) - 3;
							targetY = y + 11;
							break;
						case 3:
							w = 7;
							h = 7;
							xOffset = 93;
							yOffset = 145;
							xSpeed = -1;
							ySpeed = Globals.getRandom(2) - 2;
							targetY = y + 2;
							break;
						case 4:
							w = 8;
							h = 5;
							xOffset = 101;
							yOffset = 147;
							xSpeed = 1;
							ySpeed = Globals.getRandom(2) - 2;
							targetY = y + 2;
							break;
						default:
							w = 9;
							h = 6;
							xOffset = 93;
							yOffset = 138;
							xSpeed = -2;
							ySpeed = Globals.getRandom(2) - 3;
							targetY = y + 11;
							break;
					}
				} else if (SubType > 49 && SubType < 54) {
					aiState = 1;
					w = 4;
					h = 4;
					switch (Globals.getRandom(4)) {
						case 2:
							xOffset = 126;
							yOffset = 31;
							xSpeed = 2 + Globals.getRandom(4);
							ySpeed = -3 + Globals.getRandom(4);
							targetY = y + 11;
							break;
						case 3:
							xOffset = 131;
							yOffset = 31;
							xSpeed = -1 + Globals.getRandom(4);
							ySpeed = -2 + Globals.getRandom(4);
							targetY = y + 2;
							break;
						case 4:
							xOffset = 91;
							yOffset = 40;
							xSpeed = 1 + Globals.getRandom(4);
							ySpeed = -2 + Globals.getRandom(4);
							targetY = y + 2;
							break;
						default:
							xOffset = 116;
							yOffset = 31;
							xSpeed = -2 + Globals.getRandom(4);
							ySpeed = -4 + Globals.getRandom(4);
							targetY = y + 11;
							break;
					}
				} else if (SubType == 60) {
					aiState = 1;
					switch (Globals.getRandom(4)) {
						case 2:
							w = 7;
							h = 5;
							xOffset = 274;
							yOffset = 288;
							xSpeed = 2;
							ySpeed = -3;
							targetY = y + 11;
							break;
						case 3:
							w = 6;
							h = 5;
							xOffset = 265;
							yOffset = 297;
							xSpeed = -1;
							ySpeed = -2;
							targetY = y + 2;
							break;
						case 4:
							w = 6;
							h = 4;
							xOffset = 274;
							yOffset = 298;
							xSpeed = 1;
							ySpeed = -2;
							targetY = y + 2;
							break;
						default:
							w = 6;
							h = 6;
							xOffset = 265;
							yOffset = 288;
							xSpeed = -2;
							ySpeed = -3;
							targetY = y + 11;
							break;
					}
				} else if (SubType == 61) {
					aiState = 1;
					alpha = 190;
					switch (Globals.getRandom(4)) {
						case 2:
							w = 7;
							h = 5;
							xOffset = 291;
							yOffset = 288;
							xSpeed = 2;
							ySpeed = -3;
							targetY = y + 11;
							break;
						case 3:
							w = 6;
							h = 5;
							xOffset = 282;
							yOffset = 297;
							xSpeed = -1;
							ySpeed = -2;
							targetY = y + 2;
							break;
						case 4:
							w = 6;
							h = 4;
							xOffset = 291;
							yOffset = 298;
							xSpeed = 1;
							ySpeed = -2;
							targetY = y + 2;
							break;
						default:
							w = 6;
							h = 6;
							xOffset = 282;
							yOffset = 288;
							xSpeed = -2;
							ySpeed = -3;
							targetY = y + 11;
							break;
					}

				} else if (SubType == 62) {
					aiState = 1;
					alpha = 190;
					switch (Globals.getRandom(4)) {
						case 2:
							w = 7;
							h = 5;
							xOffset = 305;
							yOffset = 305;
							xSpeed = 2;
							ySpeed = -3;
							targetY = y + 11;
							break;
						case 3:
							w = 6;
							h = 5;
							xOffset = 296;
							yOffset = 314;
							xSpeed = -1;
							ySpeed = -2;
							targetY = y + 2;
							break;
						case 4:
							w = 6;
							h = 4;
							xOffset = 305;
							yOffset = 315;
							xSpeed = 1;
							ySpeed = -2;
							targetY = y + 2;
							break;
						default:
							w = 6;
							h = 6;
							xOffset = 296;
							yOffset = 305;
							xSpeed = -2;
							ySpeed = -3;
							targetY = y + 11;
							break;
					}
				} else if (SubType == 63) {
					aiState = 1;
					alpha = 190;
					switch (Globals.getRandom(4)) {
						case 2:
							w = 10;
							h = 6;
							xOffset = 269;
							yOffset = 37;
							xSpeed = 2;
							ySpeed = -3;
							targetY = y + 11;
							break;
						case 3:
							w = 7;
							h = 8;
							xOffset = 279;
							yOffset = 41;
							xSpeed = -1;
							ySpeed = -2;
							targetY = y + 2;
							break;
						case 4:
							w = 7;
							h = 6;
							xOffset = 273;
							yOffset = 48;
							xSpeed = 1;
							ySpeed = -2;
							targetY = y + 2;
							break;
						default:
							w = 7;
							h = 8;
							xOffset = 262;
							yOffset = 41;
							xSpeed = -2;
							ySpeed = -3;
							targetY = y + 11;
							break;
					}
				}
				// Directional speeds: 0 up, 1 right, 2 down and 3 left for general gibs, with
				// 20-23 the same for small bits. 4 and 5 are tiny chips arcing right or left that
				// land at least 4 pixels below the spawn.
				switch (SubType) {
					case 20:
						ySpeed = -(2 + Globals.getRandom(4));
						xSpeed = Globals.getRandom(2) - 1;
						break;
					case 21:
						xSpeed = 1 + Globals.getRandom(2);
						ySpeed = Globals.getRandom(4) - 2;
						break;
					case 22:
						ySpeed = 2 + Globals.getRandom(4);
						xSpeed = Globals.getRandom(2) - 1;
						break;
					case 23:
						xSpeed = -(1 + Globals.getRandom(2));
						ySpeed = Globals.getRandom(3) - 1;
						break;
					case 1:
						xSpeed = 1 + Globals.getRandom(4);
						ySpeed = Globals.getRandom(4) - 1;
						break;
					case 2:
						ySpeed = 1 + Globals.getRandom(4);
						xSpeed = Globals.getRandom(4) - 1;
						break;
					case 3:
						xSpeed = -(1 + Globals.getRandom(4));
						ySpeed = Globals.getRandom(4) - 1;
						break;
					case 0:
						ySpeed = -(1 + Globals.getRandom(4));
						xSpeed = Globals.getRandom(4) - 1;
						break;
					case 4:
						aiState = 1;
						xSpeed = Globals.getRandom(2);
						ySpeed = -(1 + Globals.getRandom(3));
						targetY = y + 4 + Globals.getRandom(4);
						rotation = 0;
						if (Globals.getRandom(100) > 50) {
							xOffset = 109;
							yOffset = 38;
							w = 2;
							h = 3;
						} else {
							xOffset = 114;
							yOffset = 37;
							w = 3;
							h = 2;
						}

						break;
					case 5:
						aiState = 1;
						xSpeed = -Globals.getRandom(2);
						ySpeed = -(1 + Globals.getRandom(3));
						targetY = y + 4 + Globals.getRandom(4);
						rotation = 0;
						if (Globals.getRandom(100) > 50) {
							xOffset = 109;
							yOffset = 38;
							w = 2;
							h = 3;
						} else {
							xOffset = 114;
							yOffset = 37;
							w = 3;
							h = 2;
						}

						break;
				}
				// Pixels become sixteenths here: a speed of 3 becomes 48.
				xSpeed = xSpeed << 4;
				ySpeed = ySpeed << 4;
				// Gibs have no frame-step case, so this sets their lifetime: 4800 / 16 = 300
				// updates, or 1024 / 16 = 64 updates on Android.
				animSpeed = 320 * 15;
				if (Gdx.app.getType() == Application.ApplicationType.Android) {
					animSpeed = 64 * 16;
				}
				break;
			// Same rise-and-blink as the fragment plume. SubType picks the label and is then
			// forced to 1, so update cannot tell the variants apart.
			case fSKILLPLUME:
				w = 25;
				h = 7;
				switch (SubType) {
					case 0:
						xOffset = 115;
						yOffset = 115;
						break;
					case 1:
						xOffset = 141;
						yOffset = 115;
						break;
					case 2:
						xOffset = 79;
						yOffset = 170;
						w = 53;
						break;
				}
				SpriteSet = 4;
				SubType = 1;
				ySpeed = -16;
				animSpeed = 128;
				renderPass = 4;
				visible = false;
				aiState = 0;
				aiCountDown = 10;
				break;
			// Two animations, stepping 15 from 0 and 12 from 266. update ends each after five
			// steps, once past 60 or 314.
			case fLEAKEDSLIME:
				switch (SubType) {
					case 0:
						xOffset = 0;
						yOffset = 166;
						w = 14;
						h = 13;
						animSpeed = 64;
						xOffsetA = 15;
						break;
					case 1:
						xOffset = 266;
						yOffset = 385;
						w = 12;
						h = 16;
						animSpeed = 48;
						xOffsetA = 12;
						break;
				}
				renderPass = 4;
				break;
			// xOffsetA is 0 and there is no update case, so it holds one frame for two updates.
			// SubTypes 1-3 shift it and choose its frame.
			case fMELEESWIPE:
				w = 15;
				h = 9;

				xOffsetA = 0;
				animSpeed = 32;
				renderPass = 4;
				switch (SubType) {
					case 0:
						break;
					case 1:
						x += 5;
						y += 1;
						xOffset = 417;
						yOffset = 205;
						break;
					case 2:
						x += 2;
						xOffset = 449;
						yOffset = 205;
						w = 8;
						h = 11;
						break;
					case 3:
						y += 1;
						x -= 11;
						xOffset = 433;
						yOffset = 205;
						break;

				}

				break;

			// Steps 17 from 282 and ends past 333 on the fourth step. update's light radius grows
			// with the frame: 32, then 49, 66 and 83.
			case fPORTAL:
				xOffset = 282;
				xOffsetA = 17;
				yOffset = 351;

				animSpeed = 24;

				w = 16;
				h = 16;
				break;
			// Stays in state 0 emitting smoke for aiCountDown updates, then plays its frames
			// forward to 443, pauses, plays back to 404 and ends.
			case fFLOORBUBBLE:
				y += 7;
				x += 2;
				w = 12;
				h = 9;
				xOffset = 404;
				yOffset = 394;
				xOffsetA = 13;

				animSpeed = 48;
				renderPass = -1;

				aiCountDown = 128;
				// subtypes 0 and 1 only bubble briefly
				if (SubType == 1 || SubType == 0) {
					aiCountDown = 16;
				}

				aiState = 0;
				break;
			// SubType 0 steps 7 from 413 and ends past 421 on its second step. SubType 1 ends at
			// its first step, after three updates.
			case fMONSTERPORTALEYE:
				renderPass = 4;
				switch (SubType) {
					case 0:
						xOffset = 413;
						yOffset = 260;
						w = 7;
						h = 8;
						animSpeed = 32;
						xOffsetA = 7;
						break;
					case 1:
						xOffset = 429;
						yOffset = 260;
						w = 2;
						h = 2;
						animSpeed = 48;
						break;
				}
				break;

			// SubType 0 hops. targetY keeps the starting height in sixteenths, and a yIncrease of
			// -16 is the upward kick; update lets it fall back to targetY and ends it there.
			case fINTERFACESIGNAL:
				renderPass = 9;
				switch (SubType) {
					default:
						break;
					case 0:
						xOffset = 179;
						yOffset = 27;
						w = 9;
						h = 6;
						ySpeed = 0;
						targetY = y << 4;
						yIncrease = -16;
						animSpeed = 9999;

						break;

				}

				break;
			// A negative x and a negative y together mean the icon follows the player (aiState 2).
			// Any SubType other than 999 indexes Globals.itemValues at SubType - 9, so it must be
			// at least 9.
			case fSPECIALICON:
				animSpeed = 256;
				renderPass = 4;
				aiState = 0;
				if (x < 0 && y < 0) {
					aiState = 2;
				}
				// Lifetime comes from the default frame step: 480 / 16 = 30 updates, or 3 updates
				// for SubType 999.
				animSpeed = 15 * 32;
				if (SubType == 999) {
					w = 4;
					h = 8;
					xOffset = 132;
					yOffset = 37;
					animSpeed = 48;
				} else {
					w = 10;
					h = 8;
					xOffset = Globals.itemValues[SubType - 9][4];
					yOffset = Globals.itemValues[SubType - 9][5];
				}
				break;
			// Uses sprite set 6 and aiState 0. Unlike fSPEECH, it takes no bubble index and, in
			// update, floats up from its spawn point instead of following the player.
			case fANIMSPEECH:
				renderPass = 4;
				SpriteSet = 6;
				h = 7;
				ySpeed = -16;
				animSpeed = 128;
				aiCountDown = 64;
				aiState = 0;
				switch (SubType) {
					case 0:
						w = 17;
						xOffset = 138;
						yOffset = 0;
						break;
					case 1:
						w = 17;
						xOffset = 156;
						yOffset = 0;
						break;
					case 2:
						w = 71;
						xOffset = 138;
						yOffset = 8;
						break;
					case 3:
						w = 57;
						xOffset = 138;
						yOffset = 16;
						break;
					case 4:
						w = 38;
						xOffset = 196;
						yOffset = 16;

						break;
					case 5:
						w = 18;
						xOffset = 174;
						yOffset = 0;
						break;
					case 6:
						w = 59;
						xOffset = 193;
						yOffset = 0;
						break;

					case 7:
						w = 27;
						xOffset = 209;
						yOffset = 8;
						break;
					case 8:
						w = 81;
						xOffset = 138;
						yOffset = 24;
						break;
					case 9:
						w = 47;
						xOffset = 138;
						yOffset = 32;
						break;
					case 10:
						w = 65;
						xOffset = 187;
						yOffset = 32;
						break;
				}
				break;
			// Follows the player in aiState 1 and takes the next bubble index from
			// mySpeechBubbleCount into targetY. update gives the index back when the bubble ends.
			case fSPEECH:

				renderPass = 4;
				ySpeed = -16;
				h = 5;
				animSpeed = 128;
				aiCountDown = 64;
				aiState = 1;
				switch (SubType) {
					case speechFOUNDKEY:
						w = 39;
						xOffset = 79;
						yOffset = 162;
						break;
					case speechNEEDKEYFORTHAT:
						w = 67;
						xOffset = 121;
						yOffset = 162;
						break;
					case speechIMIN:
						w = 25;
						xOffset = 190;
						yOffset = 162;
						break;
					case speechLEVELUP:
						w = 32;
						xOffset = 145;
						yOffset = 168;
						break;
					case speechHITPOINTSHELLS:
						w = 35;
						xOffset = 180;
						yOffset = 168;
						break;
					case speechHITPOINTPROJECTILES:
						w = 35;
						xOffset = 180;
						yOffset = 168;
						break;
					case speechHITPOINTPLASMA:
						w = 35;
						xOffset = 180;
						yOffset = 168;
						break;
					case speechLOWONSHELL:
						w = 79;
						xOffset = 79;
						yOffset = 232;
						break;
					case speechLOWONFRAGS:
						w = 71;
						xOffset = 79;
						yOffset = 238;
						break;
					case speechLOWONPLASMA:
						w = 93;
						xOffset = 79;
						yOffset = 244;
						break;
					case speechSPLASHDAMAGE:
						w = 73;
						xOffset = 70;
						yOffset = 385;
						break;
				}
				targetY = p1.mySpeechBubbleCount;
				p1.mySpeechBubbleCount++;
				alpha = 256;
				break;
			// targetY is the landing height, 9 pixels into the player's tile minus 3 per SubType.
			// The start delay is SubType * 8 updates and update's hold after landing is (5 -
			// SubType) * 8, so delay plus hold is always 40 updates.
			case fBEAMIN:
				renderPass = 4;
				w = 16;
				h = 5;
				xOffset = 0;
				yOffset = 121;
				animSpeed = 999;
				targetY = (p1.myTileY << 4) + 9 - SubType * 3;
				aiState = 0;

				aiCountDown = SubType * 8;
				break;
			// A negative SubType picks the 76 variant and is stored as positive. update fades that
			// variant out, while the 87 variant blinks and ends at the default frame step.
			case fPLUME:
				w = 10;
				h = 7;
				if (SubType < 0) {
					xOffset = 76;
					yOffset = 0;
					SubType = -SubType;
				} else {
					xOffset = 87;
					yOffset = 0;
				}
				ySpeed = -8;
				animSpeed = 128;
				renderPass = 4;
				visible = false;
				aiState = 0;
				aiCountDown = 80;
				break;
			// Speeds are already in sixteenths. update adds gravity of 8 per update up to 64, and
			// the default frame step ends it after 256 / 16 = 16 updates.
			case fPARTICLE:
				w = 1;
				h = 1;
				xOffset = 117 + 3 * Globals.getRandom(3);
				yOffset = 9;
				ySpeed = -Globals.getRandom(4) << 4;
				xSpeed = (Globals.getRandom(5) - 3) << 4;
				animSpeed = 256;
				break;

			// Same rise-and-blink behaviour as fFRAGPLUME and fSHELLSPLUME, handled by their
			// shared update case.
			case fPLASMAPLUME:
				w = 39;
				h = 7;
				xOffset = 210;
				yOffset = 27;
				SpriteSet = 4;
				ySpeed = -16;
				animSpeed = 128;
				renderPass = 4;
				visible = false;
				aiState = 0;
				aiCountDown = 10;
				break;

			case fSHELLSPLUME:
				w = 38;
				h = 7;
				xOffset = 210;
				yOffset = 35;
				SpriteSet = 4;
				ySpeed = -16;
				animSpeed = 128;
				renderPass = 4;
				visible = false;
				aiState = 0;
				aiCountDown = 10;
				break;
			// Launched at 80 sixteenths (5 pixels) per update along the cos and sin of SubType.
			// The default frame step ends it after 128 / 16 = 8 updates unless it hits a wall
			// first.
			case fPLASMABOLT:
				w = 8;
				h = 8;
				xOffset = 258;
				yOffset = 146;
				xOffsetA = 0;

				animSpeed = 128;
				aiCountDown = 0;
				alpha = 255;

				xSpeed = (int) (5 * 16 * Math.cos(SubType));
				ySpeed = (int) (5 * 16 * Math.sin(SubType));

				break;
			// SubType 1 rises and fades by 16 alpha per update. SubType 2 is a large puff that
			// rises and steps its own frames. SubType 0 fades by 4 per update but lasts only three
			// updates, through the default frame step at animSpeed 48.
			case fSMOKE:
				switch (SubType) {
					case 1:
						w = 4;
						h = 4;
						xOffset = 24;
						yOffset = 87;
						ySpeed = -(2 + Globals.getRandom(3)) << 4;
						animSpeed = 999;
						alpha = 255;
						break;
					case 2:
						visible = true;
						aiState = 2;
						aiCountDown = 16;
						w = 13;
						h = 13;
						xOffset = 201 + Globals.getRandom(3) * 14;
						yOffset = 90;
						ySpeed = -(4 + Globals.getRandom(3)) << 2;
						animSpeed = 512;
						renderPass = 4;
						alpha = 200;
						break;
					case 0:
						w = 4;
						h = 4;
						xOffset = 91 + Globals.getRandom(2) * 5;
						yOffset = 40;
						alpha = 255 - Globals.getRandom(48);
						animSpeed = 48;
						break;
				}
				break;

			// Takes a bubble index like fSPEECH. A negative SubType other than -0x11 indexes
			// Globals.specialInfoEvents at -SubType, and text longer than 22 characters gets the
			// 120-wide box. -0x11 gets its own box and, in update, stays where it spawned.
			case fSPEECHINFO:
				renderPass = 4;
				ySpeed = -16;
				animSpeed = 128;
				aiCountDown = 64;
				aiState = 1;
				targetY = p1.mySpeechBubbleCount;
				p1.mySpeechBubbleCount++;
				if (SubType < 0) {
					if (SubType == -0x11) {
						w = 24;
						h = 14;
						xOffset = 334;
						yOffset = 289;
					} else {

						if (Globals.specialInfoEvents[-SubType].length() > 22) {
							w = 120;
							h = 14;
							xOffset = 79;
							yOffset = 250;
						} else {
							w = 87;
							h = 14;
							xOffset = 79;
							yOffset = 217;
						}
					}
				} else {
					w = 87;
					h = 14;
					xOffset = 79;
					yOffset = 217;
				}
				alpha = 255;
				break;

			// Rises by ySpeed whole pixels per update, slowing by 1 until it stops. Frames step by
			// 6 on every update until the subtype's limit.
			case fSLIMEBUBBLE:
				switch (SubType) {
					case 0:
						w = 5;
						h = 5;
						xOffset = 37;
						yOffset = 182;
						xOffsetA = 6;
						ySpeed = -(1 + Globals.getRandom(3));
						animSpeed = 16;
						break;
					case 1:
						w = 5;
						h = 5;
						xOffset = 330;
						yOffset = 383;
						xOffsetA = 6;
						ySpeed = -(1 + Globals.getRandom(3));
						animSpeed = 16;
						break;
				}
				break;
			// SubType 0 steps 9 from 9 and ends past 27 after three steps, one per update.
			case fSLIMEBULLETTRAIL:
				w = 8;
				h = 7;
				if (SubType == 0) {
					xOffset = 9;
					yOffset = 181;
				} else {
					xOffset = 43;
					yOffset = 256;
				}
				xOffsetA = 9;
				animSpeed = 16;
				break;
			// Ground decals drawn at renderPass -1, mostly from sprite set 2. update holds the
			// frame for every SubType except 8, 9 and 10, so those three end at the frame step
			// after one or two updates while the rest stay.
			case fFLOORMARKS:
				renderPass = -1;
				visible = true;
				alpha = 32 + 44;

				SpriteSet = 2;

				animSpeed = 999;

				switch (SubType) {
					case 0:
						x -= 8;
						y -= 8;
						w = 32;
						h = 32;
						xOffset = 96;
						yOffset = 192;
						break;
					case 100:
						w = 32;
						h = 32;
						xOffset = 64;
						yOffset = 224;
						renderPass = 10;
						alpha = 255;
						break;
					case 1:
						x -= 5;
						y += 5;
						w = 29;
						h = 5;
						xOffset = 97;
						yOffset = 225;
						break;
					case 2:
						w = 21;
						h = 25;
						x += 8;
						xOffset = 102;
						yOffset = 231;
						break;
					case 3:
						w = 32;
						h = 16;
						x -= 8;
						xOffset = 64;
						yOffset = 208;
						alpha = 100;
						break;
					case 4:
						SpriteSet = 4;
						w = 30;
						h = 39;
						xOffset = 188;
						yOffset = 119;

						x -= 7;
						break;
					case 5:
						SpriteSet = 4;
						w = 15;
						h = 7;
						y += 2;
						xOffset = 219;
						yOffset = 119;
						break;
					case 6:
						SpriteSet = 4;
						w = 21;
						h = 6;
						y += 2;

						x -= 2;
						xOffset = 235;
						yOffset = 119;
						break;
					case 7:

						SpriteSet = 4;

						w = 4;
						h = 3;
						yOffset = 29;
						if (Globals.getRandom(100) > 50) {
							xOffset = 79;
						} else {
							xOffset = 84;
						}
						alpha = 66 * 2;
						// Waits 300 plus a random count of updates, then loses a random amount of
						// alpha every few updates until gone.
						aiCountDown = 300 + Globals.getRandom(600);
						break;
					case 8:
						SpriteSet = 4;
						w = 139;
						h = 19;
						xOffset = 331;
						yOffset = 75;
						animSpeed = 16;
						alpha = 66 * 2;
						renderPass = 4;
						break;
					case 9:
						SpriteSet = 4;
						xOffset = 63;
						yOffset = 157;
						w = 12;
						h = 7;
						animSpeed = 32;
						alpha = 100;
						break;
					case 10:
						SpriteSet = 4;
						xOffset = 93;
						yOffset = 153;
						w = 12;
						h = 7;
						animSpeed = 32;
						alpha = 100;
						break;
				}
				break;
		}
		// Taken after every case has adjusted x and y, so moving types start exactly at the
		// adjusted position.
		floatX = x << 4;
		floatY = y << 4;
		animDelay = animSpeed;
		died = false;
	}


	/**
	 * Runs one step in three phases: the on-screen and darkness tests, the frame step when
	 * animDelay runs out, where many types end by frame offset, and then the per-type behaviour
	 * switch. The behaviour switch runs last, so types that reset animDelay there decide whether
	 * the next frame step ever happens.
	 */
	public void update(TileMap theMap, Player p1) {
		boolean onScreen = false;
		// Pixel box test against the view, with 16 pixels of slack on the right and bottom; only
		// fLIGHTFLICKER reads the result.
		if ((x + w >= TileMap.worldOffsetX)
			&& ((y + h) >= TileMap.worldOffsetY)
			&& (x <= TileMap.worldOffsetX + theMap.displayW + 16)
			&& (y <= TileMap.worldOffsetY + theMap.displayH + 16)) {
			onScreen = true;
		}
		// Recomputed on each update. A dark area at the top-left tile hides the effect unless it
		// is fBEAMIN, fINTERFACESIGNAL or drawn at pass 4. Several type cases below then override
		// it again.
		visible = true;
		if (theMap.getAreaLight(x >> 4, y >> 4) == 0 && fType != fBEAMIN && renderPass != 4 && fType != fINTERFACESIGNAL) {
			visible = false;
		}

		// At slowMoFactor 0 this subtracts 16, at 1 it subtracts 8 and at 2 it subtracts 4, so
		// slow motion stretches every frame period.
		animDelay -= (16 >> theMap.slowMoFactor);
		if (animDelay <= 0) {
			animDelay = animSpeed;
			xOffset += xOffsetA;

			// End-of-animation checks by frame offset; a type without a case here ends at its
			// first frame step.
			switch (fType) {
				case fFLAME:
					if (xOffset > 297) {
						died = true;
					}
					break;
				// Stepping 17 from 79, the frame reaches 147 on the fourth step, where the
				// player's visibility follows exitLevel. It passes 232 on the tenth step, where
				// the effect ends and the player's actionBlocked is released.
				case fTELEPORT:
					if (SubType < 10) {
						if (xOffset > 232) {
							died = true;
							p1.actionBlocked = false;
						}
						if (xOffset == 147) {
							if (theMap.exitLevel) {
								p1.visible = false;
							} else {
								p1.visible = true;
							}
						}

					}
					break;
				case fSLIMEBUBBLE:
					if ((SubType == 0) && xOffset > 61) {
						died = true;
					} else if ((SubType == 1) && xOffset > 354) {
						died = true;
					}
					break;
				case fPORTAL:
					if (xOffset > 333) {
						died = true;
					}
					break;
				// Stepping 13 forward from 404, the frame reaches 443 on the third step. There it
				// pauses for 96 or 1248 and reverses xOffsetA; three steps back land on 404 and
				// end it.
				case fFLOORBUBBLE:
					if (xOffset == 404 + 39) {
						if (SubType == 2) {
							animDelay = 96;
						} else {
							animDelay = 32 * 39;
						}
						xOffsetA = -xOffsetA;
					} else if (xOffset == 404) {
						died = true;
					}

					break;
				case fLEVELUP:
					if (xOffset > 102 && SubType % 10 == 0) {
						died = true;
					} else if (xOffset > 453 && SubType % 10 == 1) {
						died = true;
					}
					break;
				case fINTERFACESIGNAL:
					died = true;
					break;
				case fMONSTERPORTALEYE:
					if (SubType == 1 || xOffset > 421) {
						died = true;
					}
					break;
				case fSPEECH:
					died = true;
					break;
				case fLEAKEDSLIME:
					switch (SubType) {
						case 0:
							if (xOffset > 60) {
								died = true;
							}
							break;
						case 1:
							if (xOffset > 314) {
								died = true;
							}
							break;
					}
					break;
				// Wraps back to 168, so the three frames repeat until the 80-update timer in the
				// behaviour switch ends it.
				case fSPEECHBUBBLESMALL:
					if (xOffset > 188) {
						xOffset = 168;
					}
					break;
				case fLASER:
					// charge-up finished: turn into a beam and find where it hits
					if (aiState == 0 && xOffset >= 201) {
						// From 168 the charge passes 201 at 208, on the fourth step. The beam then
						// lasts 8 updates with animDelay pinned at 999 below. Each direction walks
						// tile by tile from the emitter until it meets a solid or player tile,
						// turns that tile into a pixel end point, and caps the length at 64
						// pixels.
						aiState = 2;
						aiCountDown = 8;
						animDelay = 999;
						switch (SubType) {
							case 0:
								w = 10;
								h = 16;
								xOffset = 202;
								yOffset = 58;
								y -= 12;
								// Example: an emitter at y 100 becomes 88, tile row 5. If row 3 is
								// solid, the end is 3 * 16 + 12 = 60, which is kept because it is
								// not above 88 - 64 = 24.
								targetX = (x + 5) >> 4;
								targetY = y >> 4;
								while (!theMap.isSolid(targetX, targetY) && theMap.getTile(targetX, targetY) != TileMap.tPLAYER) {
									targetY--;
								}
								targetY = (targetY << 4) + 12;
								if (targetY < y - 64) {
									targetY = y - 64;
								}
								break;
							case 1:
								w = 16;
								h = 10;
								xOffset = 168;
								yOffset = 58;
								// The walk starts one tile right of the emitter and ends at the
								// hit column * 16 + 8, capped 64 pixels to the right.
								targetY = (y + 5) >> 4;
								targetX = (x >> 4) + 1;
								while (!theMap.isSolid(targetX, targetY) && theMap.getTile(targetX, targetY) != TileMap.tPLAYER) {
									targetX++;
								}
								targetX = (targetX << 4) + 8;
								if (targetX > x + 64) {
									targetX = x + 64;
								}
								break;
							case 2:
								w = 10;
								h = 16;
								xOffset = 202;
								yOffset = 58;
								y += 4;
								targetX = (x + 5) >> 4;
								targetY = (y >> 4) + 1;
								while (!theMap.isSolid(targetX, targetY) && theMap.getTile(targetX, targetY) != TileMap.tPLAYER) {
									targetY++;
								}
								targetY = (targetY << 4) + 8;
								if (targetY > y + 64) {
									targetY = y + 64;
								}
								break;
							case 3:
								w = 16;
								h = 10;
								xOffset = 168;
								yOffset = 58;
								x -= 12;
								targetY = (y + 5) >> 4;
								targetX = x >> 4;
								while (!theMap.isSolid(targetX, targetY) && theMap.getTile(targetX, targetY) != TileMap.tPLAYER) {
									targetX--;
								}
								targetX = (targetX << 4) + 12;
								if (targetX < x - 64) {
									targetX = x - 64;
								}
								break;
						}
					}
					break;
				case fRAILGUN:
					// charge-up finished: turn into a beam running until tile 6 or 8
					if (aiState == 0 && xOffset >= 201) {
						// The beam phase lasts two more updates. The walk stops only at tiles
						// equal to tSOLID or tINTERACT and has no length cap.
						aiState = 2;
						aiCountDown = 2;
						animDelay = 999;
						switch (SubType) {
							case 0:
								w = 10;
								h = 16;
								xOffset = 34;
								yOffset = 189;
								y -= 12;
								x += 4;
								targetX = (x + 5) >> 4;
								targetY = y >> 4;
								while (theMap.getTile(targetX, targetY) != TileMap.tSOLID && theMap.getTile(targetX, targetY) != TileMap.tINTERACT) {
									targetY--;
								}
								targetY = (targetY << 4) + 12;
								break;
							case 1:
								w = 16;
								h = 10;
								xOffset = 0;
								yOffset = 189;
								y += 4;
								targetY = (y + 5) >> 4;
								targetX = x >> 4;
								while (theMap.getTile(targetX, targetY) != TileMap.tSOLID && theMap.getTile(targetX, targetY) != TileMap.tINTERACT) {
									targetX++;
								}
								targetX = (targetX << 4) + 8;
								break;
							case 2:
								w = 10;
								h = 16;
								xOffset = 34;
								yOffset = 189;
								y += 4;
								x -= 2;
								targetX = (x + 5) >> 4;
								targetY = y >> 4;
								while (theMap.getTile(targetX, targetY) != TileMap.tSOLID && theMap.getTile(targetX, targetY) != TileMap.tINTERACT) {
									targetY++;
								}
								targetY = (targetY << 4) + 8;
								break;
							case 3:
								w = 16;
								h = 10;
								xOffset = 0;
								yOffset = 189;
								x -= 12;
								y -= 3;
								targetY = (y + 5) >> 4;
								targetX = x >> 4;
								while (theMap.getTile(targetX, targetY) != TileMap.tSOLID && theMap.getTile(targetX, targetY) != TileMap.tINTERACT) {
									targetX--;
								}
								targetX = (targetX << 4) + 12;
								break;
							// SubTypes 10-13 repeat the four directions with another frame set;
							// the end point is found the same way.
							case 10:
								w = 10;
								h = 16;
								xOffset = 396;
								yOffset = 205;
								y -= 12;
								x += 4;
								targetX = (x + 5) >> 4;
								targetY = y >> 4;
								while (theMap.getTile(targetX, targetY) != TileMap.tSOLID && theMap.getTile(targetX, targetY) != TileMap.tINTERACT) {
									targetY--;
								}
								targetY = (targetY << 4) + 12;
								break;
							case 11:
								w = 16;
								h = 10;
								xOffset = 362;
								yOffset = 205;
								y += 4;
								targetY = (y + 5) >> 4;
								targetX = x >> 4;
								while (theMap.getTile(targetX, targetY) != TileMap.tSOLID && theMap.getTile(targetX, targetY) != TileMap.tINTERACT) {
									targetX++;
								}
								targetX = (targetX << 4) + 8;
								break;
							case 12:
								w = 10;
								h = 16;
								xOffset = 396;
								yOffset = 205;
								y += 4;
								x -= 2;
								targetX = (x + 5) >> 4;
								targetY = y >> 4;
								while (theMap.getTile(targetX, targetY) != TileMap.tSOLID && theMap.getTile(targetX, targetY) != TileMap.tINTERACT) {
									targetY++;
								}
								targetY = (targetY << 4) + 8;
								break;
							case 13:
								w = 16;
								h = 10;
								xOffset = 362;
								yOffset = 205;
								x -= 12;
								y -= 3;
								targetY = (y + 5) >> 4;
								targetX = x >> 4;
								while (theMap.getTile(targetX, targetY) != TileMap.tSOLID && theMap.getTile(targetX, targetY) != TileMap.tINTERACT) {
									targetX--;
								}
								targetX = (targetX << 4) + 12;
								break;
						}
					}
					break;
				case fDUST:
					if (xOffset > 285) {
						died = true;
					}
					break;
				case fSLIMEBULLETTRAIL:
					if (xOffset > 27) {
						died = true;
					}
					break;

				case fFLOORMARKS:
					died = true;
					break;
				// Large explosions step 13 from 79: 105 on the second step raises doTriggerStuff,
				// 144 on the fifth raises doMovesound, and the step to 183 ends it. Small ones
				// step 9 from 79 and end past 133. The 200 range steps 25 from 733 and ends on the
				// eighth step, past 908.
				case fEXPLODE:
					if (SubType < 100) {
						if (xOffset == 144) {
							doMovesound = true;
						}
						if (xOffset == 105) {
							doTriggerStuff = true;
						}
						if (xOffset > 170) {
							died = true;
						}
					} else if (SubType < 200) {
						if (xOffset > 133) {
							died = true;
						}
					} else if (SubType < 300) {
						if (xOffset > 908) {
							died = true;
						}
					}
					break;
				default:
					died = true;
					break;
			}
		}
		switch (fType) {
			default:
				break;
			// Teleport frames block all turns. SubType 10 tracks the player and loses 8 alpha per
			// update, 200 / 8 = 25 updates. Both kinds add a light at the effect's centre.
			case fTELEPORT:
				if (SubType < 10) {
					theMap.blockAllTurns = true;
				}
				if (SubType == 10) {
					x = p1.x + 1;
					y = p1.y - 2;
					animSpeed = 999;
					alpha -= 8;
					if (alpha <= 0) {
						alpha = 0;
						died = true;
					}
				}
				Light.addLight(x + (w >> 1), y + (h >> 1), 80, 5, 1.0f * 0.2f, 1.0f * 0.7f, 1.0f * 0.9f, 1);
				break;
			// State 0 holds the frame while the delay drains. State 1 rises with ySpeed -16
			// gaining 1 per update: 16 updates and 136 sixteenths, about 8.5 pixels. State 2 sets
			// animDelay 512, so the default frame step ends it 32 updates later.
			case fSKILLPLUME:
				switch (aiState) {
					case 0:
						animDelay = animSpeed;
						if (aiCountDown > 0) {
							aiCountDown -= 16;
						} else {
							aiState = 1;
							visible = true;
						}
						break;
					case 1:
						animDelay = 256;
						floatY += ySpeed;
						y = floatY >> 4;
						if (ySpeed < 0) {
							ySpeed += 1;
						}
						if (ySpeed >= 0) {
							aiState = 2;
							animDelay = 512;
						}
						break;
					case 2:
						if (animDelay < 128) {
							// Blink pattern: visible only while animDelay >> 4 is a multiple of 3,
							// so it shows at 96 and 48 and hides at 112, 80 and 64.
							visible = ((animDelay >> 4) % 3 == 0);
						}
						break;
				}
				break;
			// State 0 is a bouncing slide. The vertical move comes first, checking 6 above or h
			// below, then the horizontal move, checking 6 left or w right. A hit snaps the piece
			// against the tile and reverses its speed at a quarter, so a ySpeed of 64 becomes -16.
			case fGIBS:

				if (aiState == 0) {
					floatX += xSpeed;
					floatY += ySpeed;
					y = floatY >> 4;
					tx = x >> 4;
					if (ySpeed < 0) {
						ty = (y - 6) >> 4;
						if (theMap.isSolid(tx, ty)) {
							y = ((ty + 1) << 4) + 6;
							ySpeed = -(ySpeed >> 2);
						}
					} else {
						ty = (y + h) >> 4;
						if (theMap.isSolid(tx, ty)) {
							y = (ty << 4) - h;
							ySpeed = -(ySpeed >> 2);
						}
					}
					ty = y >> 4;
					x = floatX >> 4;
					if (xSpeed < 0) {
						tx = (x - 6) >> 4;
						if (theMap.isSolid(tx, ty)) {
							x = ((tx + 1) << 4) + 6;
							xSpeed = -(xSpeed >> 2);
						}
					} else {
						tx = (x + w) >> 4;
						if (theMap.isSolid(tx, ty)) {
							x = (tx << 4) - w;
							xSpeed = -(xSpeed >> 2);
						}
					}
					// Both speeds move one sixteenth toward zero on each update. Once both are
					// zero the piece settles at pass -1, and pieces 40-43 raise doHitSound.
					xSpeed = xSpeed < 0 ? xSpeed + 1 : xSpeed > 0 ? xSpeed - 1 : xSpeed;
					ySpeed = ySpeed < 0 ? ySpeed + 1 : ySpeed > 0 ? ySpeed - 1 : ySpeed;
					if (xSpeed == 0 && ySpeed == 0) {
						aiState = 999;
						renderPass = -1;
						if (SubType > 39 && SubType < 44) {
							doHitSound = true;
						}
					}
				} else if (aiState == 1) {
					floatX += xSpeed;
					floatY += ySpeed;
					x = floatX >> 4;
					y = floatY >> 4;
					doMovesound = true;
					if (ySpeed < (26 << 3)) {
						ySpeed += 8;
					}
					if (y >= targetY) {
						renderPass = -1;
						aiState = 999;
						if (theMap.isSolid(x >> 4, y >> 4)) {
							died = true;
							doTriggerStuff = true;
						}
					}
				}
				break;

			case fPORTAL:
				Light.addLight(x + (w >> 1), y + (h >> 1), 32 + (xOffset - 282), 5, 1.0f * 0.145f, 1.0f * 0.76f, 1.0f * 0.98f, 1);

				break;

			case fBLOOD:
				if (theMap.getTile(x >> 4, y >> 4) == TileMap.tSLIME) {
					died = true;
				}
				break;
			// Pinning animDelay at 24 means one subtraction of 16 never reaches zero, so the
			// frames hold during state 0. Every second count spawns a rising smoke puff: 64 puffs
			// for a count of 128.
			case fFLOORBUBBLE:
				if (aiState == 0) {
					animDelay = 24;
					aiCountDown--;
					if (aiCountDown <= 0) {
						aiState = 1;
					}
					if (aiCountDown % 2 == 0) {
						fxAdd(x + Globals.getRandom(w), y + Globals.getRandom(4), fSMOKE, 1, theMap, p1);
					}
				}
				break;

			case fLIGHTFLICKER:
				// toggle the light tile in the render map between 57 and 80
				animDelay = 999;
				// Each toggle first checks that the render map still holds the value this effect
				// last wrote; if anything else changed the tile, the effect ends instead of
				// overwriting it. The 80 value is held for a shorter count than 57, and
				// doMovesound is raised on the switch to 80 only while on screen.
				if (aiState == 0) {
					if (aiCountDown > 0) {
						aiCountDown--;
					} else {
						if (theMap.getTileRenderMap(startX, startY) == 57) {
							aiState = 1;
							aiCountDown = 1 + Globals.getRandom(3);
							theMap.putRendermap(startX, startY, 80);
							if (onScreen) {
								doMovesound = true;
							}
						} else {
							died = true;
						}
					}
				} else if (aiState == 1) {
					if (aiCountDown > 0) {
						aiCountDown--;
					} else {
						if (theMap.getTileRenderMap(startX, startY) == 80) {
							aiState = 0;
							aiCountDown = 4 + Globals.getRandom(16);
							theMap.putRendermap(startX, startY, 57);
						} else {
							died = true;
						}
					}
				}
				break;
			// The bolt ends on a solid tile after its horizontal move. After its vertical move it
			// ends on a solid tile only while falling. Speed decays by one sixteenth every second
			// update, because aiCountDown alternates between 1 and 0.
			case fPLASMABOLT:
				if (xOffset == 258) {
					xOffset = 267;
				} else {
					xOffset = 258;
				}
				floatX += xSpeed;
				x = floatX >> 4;
				if (theMap.isSolid(x >> 4, y >> 4)) {
					died = true;
				}
				floatY += ySpeed;
				y = floatY >> 4;

				if (theMap.isSolid(x >> 4, y >> 4) && ySpeed > 0) {
					died = true;
				}

				if (aiCountDown > 0) {
					aiCountDown--;
				} else {
					xSpeed = xSpeed < 0 ? xSpeed + 1 : xSpeed > 0 ? xSpeed - 1 : xSpeed;
					ySpeed = ySpeed < 0 ? ySpeed + 1 : ySpeed > 0 ? ySpeed - 1 : ySpeed;
					aiCountDown = 1;
				}
				break;
			// Subtypes 0-9 follow the player on each update and block turns, while 10 stays put.
			// State 0 holds the frame until the delay, counted in sixteenths, is used up.
			case fLEVELUP:
				if (SubType == 10) {
					Light.addLight(x + 8, y + 8, 48, 4, 1.0f, 0.8f, 0.2f, 1.0f);
				} else if (SubType == 0) {
					Light.addLight(x + 8, y + 8, 48, 4, 1.0f, 0.8f, 0.2f, 1.0f);
					x = p1.x;
					y = p1.y - 2;
				} else {
					Light.addLight(x + 8, y + 8, 64, 4, 0.2f, 0.8f, 1.0f, 1.0f);
					x = p1.x;
					y = p1.y - 10;
				}
				if (aiState == 0) {
					if (aiCountDown > 0) {
						aiCountDown -= 16;
					} else {
						aiState = 1;
						visible = true;
					}
					animDelay = animSpeed;
				}
				// Refreshed from the possibly moved x and y, so the fixed-point position never
				// drifts from the player-following one.
				floatY = y << 4;
				floatX = x << 4;
				if (SubType < 10) {
					theMap.blockAllTurns = true;
				}
				break;
			// The first flicker comes on the second update, because 6 - 16 goes negative on the
			// first; after that one comes every second update. xOffset is pinned so frame steps
			// never move it.
			case fELECTRICITYBIG:
				xOffset = 466;
				if (aiCountDown > 0) {
					aiCountDown -= 16;
				} else {
					aiCountDown = 16;
					if (yOffset == 183) {
						yOffset = 203;
					} else {
						yOffset = 183;
					}
					aiState--;
					if (aiState <= 0) {
						died = true;
					}
				}
				Light.addLight(x + (w >> 1), y + (h >> 1), (w << 1) + 32, 5, 0.1f, 0.8f, 1.0f, 1.0f);
				break;
			case fSMOKE:
				if (SubType == 1) {
					floatY += ySpeed;
					y = floatY >> 4;
					if (ySpeed < 0) {
						ySpeed += 8;
					} else {
						ySpeed = 0;
					}
					alpha -= 16;
				} else if (SubType != 2) {
					alpha -= 4;
				}

				if (alpha <= 0) {
					alpha = 0;
					died = true;
				}
				// SubType 2 pins animDelay, so its frames come from this branch instead. After the
				// initial count of 16, xOffset moves 15 every fourth update and the puff ends past
				// 242. ySpeed gains 1 per update until 8, so the rise slows and turns into a slow
				// sink.
				if (SubType == 2) {

					animDelay = 999;
					if (aiState == 1) {
						if (aiCountDown > 0) {
							aiCountDown--;
						} else {
							visible = true;
							aiState = 2;
							aiCountDown = 16;
						}
					} else {
						floatY += ySpeed;
						if (ySpeed < 8) {
							ySpeed++;
						}

						y = floatY >> 4;
						if (aiCountDown > 0) {
							aiCountDown--;
						} else {
							aiCountDown = 3;
							xOffset += 15;
							if (xOffset > 242) {
								died = true;
							}
						}
					}
				}
				break;

			// Shared by the three ammo plumes, with the same timing as fSKILLPLUME: a one-update
			// wait, 16 updates rising, then 32 updates blinking out through the default frame
			// step.
			case fFRAGPLUME:
			case fSHELLSPLUME:
			case fPLASMAPLUME:

				switch (aiState) {
					case 0:
						animDelay = animSpeed;
						if (aiCountDown > 0) {
							aiCountDown -= 16;
						} else {
							aiState = 1;
							visible = true;
						}
						break;
					case 1:
						animDelay = 256;
						floatY += ySpeed;
						y = floatY >> 4;
						if (ySpeed < 0) {
							ySpeed += 1;
						}
						if (ySpeed >= 0) {
							aiState = 2;
							animDelay = 512;
						}

						break;
					case 2:
						if (animDelay <128) {
							visible = ((animDelay >> 4)  % 3 == 0);
						}
						break;
				}
				break;
			// Waits five updates (80 drained by 16), then rises with ySpeed -8 gaining 2 per
			// update: 4 updates and 20 sixteenths. The 87 variant then blinks out over 32 updates.
			// The 76 variant keeps animDelay at 96 and fades by 8 alpha per update, about 32
			// updates from 255.
			case fPLUME:
				switch (aiState) {
					case 0:
						animDelay = animSpeed;
						if (aiCountDown > 0) {
							aiCountDown -= 16;
						} else {
							aiState = 1;
							visible = true;
						}
						break;
					case 1:
						animDelay = 96;
						floatY += ySpeed;
						y = floatY >> 4;
						if (ySpeed < 0) {
							ySpeed += 2;
						} else {
							ySpeed = 0;
							// the xOffset 76 variant fades out instead of blinking
							if (xOffset != 76) {
								animDelay = 512;
								aiState = 2;
							} else {
								alpha -= 8;
								if (alpha <= 0) {
									alpha = 0;
									died = true;
								}
							}
						}
						break;
					case 2:
						if (animDelay <128) {
							visible = ((animDelay >> 4)  % 3 == 0);
						}
						break;
				}
				break;
			case fSPACESHIP:
				animDelay = 999;

				doMovesound = true;
				Light.addLight(x + 84, y - 10, 200, 5, 1.0f * 1.0f, 1.0f * 0.8f, 1.0f * 0.6f, 1);
				Light.addLight(x + 52, y + 61, 32, 5, 1.0f * 1.0f, 1.0f * 0.8f, 1.0f * 0.0f, 1);
				Light.addLight(x + 106, y + 61, 32, 5, 1.0f * 1.0f, 1.0f * 0.8f, 1.0f * 0.0f, 1);
				Light.addLight(x + 120, y + 4, 16, 5, 1.0f * 1.0f, 1.0f * 0.9f, 1.0f * 0.7f, 1);

				switch (aiState) {
					case 0:
						// xSpeed is the pixel gap used as sixteenths, so the ship covers a
						// sixteenth of the remaining distance per update: at 160 pixels away it
						// moves 10. ySpeed is eight times the gap, half of it per update. The
						// approach settles once xSpeed is within 8 of zero, raising
						// doTriggerStuff.
						if (x > targetX) {
							xSpeed = (targetX - x);
						}
						if (y < targetY) {
							ySpeed = (targetY - y) << 3;
						}
						floatX +=  xSpeed;
						floatY +=  ySpeed;
						x = floatX >> 4;
						y = floatY >> 4;

						// A signed eighth of the horizontal gap, so the shake fades as the ship
						// closes in.
						theMap.worldShake = (x - targetX) >> 3;
						if (xSpeed < 8 && xSpeed > -8) {
							aiState = 1;
							aiCountDown = 50 * 16;
							doTriggerStuff = true;
						}
						rotation = (xSpeed >> 4);
						break;
					// Waits 50 updates (800 drained by 16), then raises doTriggerStuff again and
					// starts leaving.
					case 1:
						if (aiCountDown > 0) {
							aiCountDown -= 16;
						} else {
							aiState = 2;
							doTriggerStuff = true;
						}
						break;
					// Departure accelerates left to 96 sixteenths and upward to 128. It ends with
					// another doTriggerStuff once the ship is twice its own size beyond the view's
					// left or top edge.
					case 2:
						theMap.worldShake = (targetX - x) >> 3;
						if (xSpeed > -(6 << 4)) {
							xSpeed -= 4;
						}
						if (ySpeed > -(8 << 4)) {
							ySpeed -= 2;
						}

						floatX +=  xSpeed;
						floatY +=  ySpeed;
						x = floatX >> 4;
						y = floatY >> 4;

						if (x < (TileMap.worldOffsetX - (w << 1)) || y < (TileMap.worldOffsetY - (h << 1))) {
							died = true;
							doTriggerStuff = true;
						}
						rotation = -(xSpeed >> 4);
						break;
				}
				break;
			// Acts every third update (countdown 2, 1, 0). It moves by its whole-pixel speed,
			// which decays from 2 to 1 to 0, and steps its frame offset by 6. SubType 0, for
			// example, goes 47, 53, 59 and ends at 65.
			case fPLASMATWIRL:
				animDelay = 999;
				if (aiCountDown > 0) {
					aiCountDown--;
				} else {
					aiCountDown = 2;

					x += xSpeed;
					y += ySpeed;
					xSpeed = xSpeed < 0 ? xSpeed + 1 : xSpeed > 0 ? xSpeed - 1 : xSpeed;
					ySpeed = ySpeed < 0 ? ySpeed + 1 : ySpeed > 0 ? ySpeed - 1 : ySpeed;

					switch (SubType) {

						case 0:
							yOffset += 6;
							if (yOffset > 59) {
								died = true;
							}
							break;
						case 1:
						case 3:
							xOffset += 6;
							if (xOffset > 237) {
								died = true;
							}
							break;
						case 2:
							yOffset += 6;
							if (yOffset > 76) {
								died = true;
							}
							break;
						case 10:
							yOffset += 6;
							if (yOffset > 59) {
								died = true;
							}
							break;
						case 12:
							yOffset += 6;
							if (yOffset > 76) {
								died = true;
							}
							break;
						case 11:
							xOffset += 6;
							if (xOffset > 237) {
								died = true;
							}
							break;
						case 13:
							xOffset += 6;
							if (xOffset > 237) {
								died = true;
							}
							break;
					}
				}
				break;

			case fELECTRICITY:
				Light.addLight(x + (w >> 1), y + (h >> 1), (w << 1) + 32, 5, 1.0f * 0.1f, 1.0f * 0.8f, 1.0f * 1.0f, 1);
				break;

			// Icons spawned at negative x and y follow the player, 3 pixels right of and 10 above
			// its position.
			case fSPECIALICON:
				if (aiState == 2) {
					x = p1.x + 3;
					y = p1.y - 10;
				}
				break;

			// Bubble stacking: for index targetY and count n, y works out to player y - 16 - 16 *
			// min(targetY, n). Index 0 sits just above the player and each later bubble 16 pixels
			// higher; wide boxes shift further left to stay centred.
			case fSPEECHINFO:
				animDelay = 999;
				if (SubType != -0x11) {
					if (w > 90) {
						this.x = p1.x - 47;
					} else {
						this.x = p1.x - 29;
					}
					this.y = p1.y - 16;
					if (p1.mySpeechBubbleCount > 0) {
						this.y -= p1.mySpeechBubbleCount * 16;
						if (targetY < p1.mySpeechBubbleCount) {
							this.y += (p1.mySpeechBubbleCount - targetY) * 16;
						}
					}
				}
				floatX = x << 4;
				floatY = y << 4;
				// Here ySpeed moves nothing and serves only as a 16-update delay before the
				// 64-update hold. After that alpha drops 16 per update in aiState 1, and when it
				// falls below 0 the bubble ends and gives its index back.
				if (ySpeed < 0) {
					ySpeed++;
				} else {
					ySpeed = 0;
					if (aiCountDown > 0) {
						aiCountDown--;
					} else {

						if (aiState == 1) {
							alpha -= 16;
						} else {
							alpha -= 2;
						}

						if (alpha < 0) {
							alpha = 0;
							died = true;
							if (aiState == 1) {
								p1.mySpeechBubbleCount--;
							}
						}
					}
				}
				// Pulls alpha down by 1 per update while it is above 196: from 255 that takes 59
				// updates, before the fade begins.
				if (alpha > 196) {
					alpha--;
				}

				break;
			// Same stacking and fade as fSPEECHINFO. The aiState-0 branch would instead float up
			// from the spawn point using ySpeed.
			case fSPEECH:
				animDelay = 999;
				if (aiState == 1) {
					this.x = p1.x - 29;
					this.y = p1.y - 16;
					if (p1.mySpeechBubbleCount > 0) {
						this.y -= p1.mySpeechBubbleCount * 16;
						if (targetY < p1.mySpeechBubbleCount) {
							this.y += (p1.mySpeechBubbleCount - targetY) * 16;
						}
					}
					floatX = x << 4;
					floatY = y << 4;
				} else {
					floatY += ySpeed;
					y = floatY >> 4;
				}
				if (ySpeed < 0) {
					ySpeed++;
				} else {

					ySpeed = 0;
					if (aiCountDown > 0) {
						aiCountDown--;
					} else {

						if (aiState == 1) {
							alpha -= 16;
						} else {
							alpha -= 2;
						}

						if (alpha < 0) {
							alpha = 0;
							died = true;
							if (aiState == 1) {
								p1.mySpeechBubbleCount--;
							}
						}
					}
				}
				if (alpha > 196) {
					alpha--;
				}

				break;
			// With yIncrease rising by 6 per update from -16 to 20, ySpeed runs 0, -16, -26, -30,
			// -28, -20, -6, 14. That lifts the icon 126 sixteenths, about 8 pixels, before it
			// falls back past targetY and ends.
			case fINTERFACESIGNAL:
				if (SubType == 0) {
					animDelay = 999;
					floatY += ySpeed;
					ySpeed += yIncrease;
					if (yIncrease < 16) {
						yIncrease += 6;
					}

					if (floatY > targetY) {
						floatY = targetY;
						yIncrease = -16;
						ySpeed = 0;
						died = true;
					}
					y = floatY >> 4;
				}
				break;
			case fSLIMEBUBBLE:

				y += ySpeed;
				if (ySpeed < 0) {
					ySpeed += 1;
				}
				break;

			case fBEAMIN:
				animDelay = 999;
				switch (aiState) {
					case 0:
						if (aiCountDown > 0) {
							aiCountDown--;
						} else {
							aiState = 1;
							doMovesound = true;
						}
						break;
					// The descent covers half the remaining gap per update, but at least 8 pixels,
					// and snaps to targetY once within a pixel.
					case 1:
						ySpeed = (targetY - y) >> 1;
						if (ySpeed < 8) {
							ySpeed = 8;
						}
						y += ySpeed;
						if (y >= (targetY) - 1) {
							y = targetY;
							yOffset = 139;
							aiState = 2;
							aiCountDown = (5 - SubType) * 8;
						}
						break;
					case 2:
						if (aiCountDown > 0) {
							aiCountDown--;
						} else {
							aiState = 3;
							ySpeed = 0;
							yOffset = 121;
							doMovesound = true;
						}
						break;
					// Leaves upward, speeding up by 1 pixel per update to 24, and ends once more
					// than 5 pixels above the view.
					case 3:
						if (ySpeed > -(24)) {
							ySpeed--;
						}
						y += ySpeed;
						if (y < TileMap.worldOffsetY - 5) {
							died = true;
						}
						break;
				}
				// Turns stay blocked for the effect's whole life, including the delay before it
				// descends.
				theMap.blockAllTurns = true;
				break;
			// Starts in aiState 0, so it floats up from its spawn point for 16 updates, holds for
			// 64, then fades 2 alpha per update, about 128 updates from 255. It never changes the
			// bubble count.
			case fANIMSPEECH:
				animDelay = 999;

				if (aiState == 1) {
					this.x = p1.x - 29;
					this.y = p1.y - 16;
					if (p1.mySpeechBubbleCount > 0) {
						this.y -= p1.mySpeechBubbleCount * 16;
						if (targetY < p1.mySpeechBubbleCount) {
							this.y += (p1.mySpeechBubbleCount - targetY) * 16;
						}
					}
					floatX = x << 4;
					floatY = y << 4;
				} else {
					floatY += ySpeed;
					y = floatY >> 4;
				}

				if (ySpeed < 0) {
					ySpeed++;
				} else {

					ySpeed = 0;
					if (aiCountDown > 0) {
						aiCountDown--;
					} else {

						if (aiState == 1) {
							alpha -= 16;
						} else {
							alpha -= 2;
						}

						if (alpha < 0) {
							alpha = 0;
							died = true;
							if (aiState == 1) {
								p1.mySpeechBubbleCount--;
							}
						}
					}
				}
				break;
			// Visibility uses the area light at the flag's bottom centre, not the top-left tile
			// used at the start of update.
			case fFLAG:
				if (theMap.getAreaLight(x + (w >> 1) >> 4, y + h - 1 >> 4) == 0) {
					visible = false;
				} else {
					visible = true;
				}

				animDelay = 999;
				// Flaps every third update at normal speed (32, then 16, then 0, then reset) and
				// more slowly in slow motion. yOffset cycles down from 247 to 205 in steps of 7
				// and then wraps.
				if (aiCountDown > 0) {
					aiCountDown -= 16 >> theMap.slowMoFactor;
				} else {
					aiCountDown = 32;
					// small flap
					yOffset -= 7;
					if (yOffset < 205) {
						yOffset = 247;
					}
				}
				if (!theMap.isSolid(startX, startY)) {
					died = true;
				}
				break;
			// Rises 1 or 2 pixels per update, with SubType 2 rising less.
			case fFLAME:
				renderPass = 9;
				if (SubType == 2) {
					y -= Globals.getRandom(2);
				} else {
					y -= Globals.getRandom(2) + 1;
				}
				break;
			// During the beam phase the frame toggles between two columns on even counts. When the
			// count runs out, the effect ends and lays plasma twirls from the emitter to the end
			// point.
			case fRAILGUN:
				if (SubType >= 10) {
					Light.addLight(x, y, 64, 5, 1.0f, 0.8f, 0.0f, 0.6f);
				}
				if (aiState == 2) {
					if (aiCountDown % 2 == 0) {
						switch (SubType) {
							case 0:
							case 2:
								if (xOffset == 34) {
									xOffset = 45;
								} else {
									xOffset = 34;
								}
								break;
							case 1:
							case 3:
								if (xOffset == 0) {
									xOffset = 17;
								} else {
									xOffset = 0;
								}
								break;
							case 10:
							case 12:
								if (xOffset == 396) {
									xOffset = 407;
								} else {
									xOffset = 396;
								}
								break;
							case 11:
							case 13:
								if (xOffset == 362) {
									xOffset = 379;
								} else {
									xOffset = 362;
								}
								break;
						}
					}
					animDelay = 999;
					if (aiCountDown > 0) {
						aiCountDown--;
					} else {
						died = true;
						// leave a trail of plasma twirls along the beam
						switch (SubType % 10) {
							case 0:
								// tx and ty are reused here: one is the position along the beam,
								// the other a 0/1 toggle. The toggle alternates the +10 twirl,
								// offset by 3 pixels, with the plain one, each lit in the colour
								// of its SubType range.
								ty = y;
								tx = 1;
								while (ty > targetY) {
									if (tx == 1) {
										fxAdd(x + 3, ty, fPLASMATWIRL, SubType % 10 + 10, theMap, p1);
									} else {
										fxAdd(x, ty, fPLASMATWIRL, SubType % 10, theMap, p1);
									}
									if (SubType < 10) {
										Light.addLight(x, ty, 64, 5, 0.1f, 0.8f, 1.0f, 1.0f);
									} else {
										Light.addLight(x, ty, 64, 5, 1.0f, 0.8f, 0.0f, 1.0f);
									}
									tx = 1 - tx;
									ty -= Globals.getRandom(8) + 4;
								}
								break;
							case 1:
								tx = x;
								ty = 1;
								while (tx < targetX) {
									if (ty == 1) {
										fxAdd(tx, y + 3, fPLASMATWIRL, SubType % 10 + 10, theMap, p1);
									} else {
										fxAdd(tx, y, fPLASMATWIRL, SubType % 10, theMap, p1);
									}
									if (SubType < 10) {
										Light.addLight(tx, y, 64, 5, 0.1f, 0.8f, 1.0f, 1.0f);
									} else {
										Light.addLight(tx, y, 64, 5, 1.0f, 0.8f, 0.0f, 1.0f);
									}
									ty = 1 - ty;
									tx += Globals.getRandom(8) + 4;
								}
								break;
							case 2:
								ty = y;
								tx = 1;
								while (ty < targetY) {
									if (tx == 1) {
										fxAdd(x + 3, ty, fPLASMATWIRL, SubType % 10 + 10, theMap, p1);
									} else {
										fxAdd(x, ty, fPLASMATWIRL, SubType % 10, theMap, p1);
									}
									if (SubType < 10) {
										Light.addLight(x, ty, 64, 5, 0.1f, 0.8f, 1.0f, 1.0f);
									} else {
										Light.addLight(x, ty, 64, 5, 1.0f, 0.8f, 0.0f, 1.0f);
									}
									tx = 1 - tx;
									ty += Globals.getRandom(8) + 4;
								}
								break;
							case 3:
								tx = x;
								ty = 1;
								while (tx > targetX) {
									if (ty == 1) {
										fxAdd(tx, y + 3, fPLASMATWIRL, SubType % 10 + 10, theMap, p1);
									} else {
										fxAdd(tx, y, fPLASMATWIRL, SubType % 10, theMap, p1);
									}
									if (SubType < 10) {
										Light.addLight(tx, y, 64, 5, 0.1f, 0.8f, 1.0f, 1.0f);
									} else {
										Light.addLight(tx, y, 64, 5, 1.0f, 0.8f, 0.0f, 1.0f);
									}
									ty = 1 - ty;
									tx -= Globals.getRandom(8) + 4;
								}
								break;
						}
					}
				}
				theMap.blockAllTurns = true;
				break;
			// Lit on every update of its life. In the beam phase it toggles between two frames on
			// even counts and ends when the 8-update count runs out.
			case fLASER:
				Light.addLight(x + 8, y + 8, 80, 5, 1.0f, 0.9f, 0.0f, 1.0f);
				if (aiState == 2) {
					if (aiCountDown % 2 == 0) {
						if (SubType != 0 && SubType != 2) {
							if (xOffset == 168) {
								xOffset = 185;
							} else {
								xOffset = 168;
							}
						} else if (xOffset == 202) {
							xOffset = 213;
						} else {
							xOffset = 202;
						}
					}
					animDelay = 999;
					if (aiCountDown > 0) {
						aiCountDown--;
					} else {
						died = true;
					}
				}
				break;
			case fDUST:
				if (SubType == 0) {
					visible = false;
					x += xSpeed;
					if (x > TileMap.worldOffsetX + theMap.displayW + 64) {
						died = true;
					}
					Light.addLight(x, y, xOffset, 7, 1.0f, 1.0f, 1.0f, alpha / 100.0f);
				} else if (SubType == 400) {
					floatY += ySpeed;
					y = floatY >> 4;
					animDelay = 999;
					alpha -= 8;
					if (alpha <= 0 || y > (startY + 16)) {
						alpha = 0;
						died = true;
					}
				} else if (SubType != 1) {
					floatX += xSpeed;
					x = floatX >> 4;
					if (theMap.isSolid(x >> 4, y >> 4)) {
						xSpeed = 0;
					}
					floatY += ySpeed;
					y = floatY >> 4;
					if (theMap.isSolid(x >> 4, y >> 4) && ySpeed > 0) {
						died = true;
					}
					if (aiCountDown > 0) {
						aiCountDown--;
					} else {
						xSpeed = xSpeed < 0 ? xSpeed + 1 : xSpeed > 0 ? xSpeed - 1 : xSpeed;
						ySpeed = ySpeed < 0 ? ySpeed + 1 : ySpeed > 0 ? ySpeed - 1 : ySpeed;
						aiCountDown = 1;
					}
				}
				break;
			case fSPEECHBUBBLESMALL:
				if (aiCountDown > 0) {
					aiCountDown--;
				} else {
					died = true;
				}
				break;
			case fPARTICLE:
				floatX += xSpeed;
				floatY += ySpeed;
				y = floatY >> 4;
				x = floatX >> 4;
				if (ySpeed < 64) {
					ySpeed += 8;
				}
				break;
			// Lights are tied to three frames of the explosion, each in its own colour, so the
			// glow changes as the animation passes them.
			case fEXPLODE:
				switch (xOffset) {
					case 79:
						Light.addLight(x + (w >> 1), y + (h >> 1), (w << 1) + 32, 5, 0.9f, 0.8f, 0.2f, 1.0f);
						break;
					case 105:
						Light.addLight(x + (w >> 1), y + (h >> 1), (w << 1) + 32, 5, 1.0f, 0.54f, 0.0f, 1.0f);
						break;
					case 144:
						Light.addLight(x + (w >> 1), y + (h >> 1), (w << 1) + 32, 5, 0.45f, 0.0f, 0.0f, 1.0f);
						break;
				}
				// State 0 drains the start delay 16 per update while pinning animDelay, so the
				// first frame holds until the delay expires.
				if (aiState == 0) {
					animDelay = animSpeed;
					if (aiCountDown > 0) {
						aiCountDown -= 16;
					} else {
						aiState = 1;
						visible = true;
					}
				}
				if (SubType == 90) {
					y += ySpeed;
				}
				break;
			case fSCORCH:
				animDelay = 999;
				if (aiCountDown > 0) {
					aiCountDown--;
				} else {
					alpha--;
					if (alpha <= 0) {
						alpha = 0;
						died = true;
					}
					aiCountDown = 256;
				}
				break;
			case fFLOORMARKS:
				if (SubType != 8 && SubType != 9 && SubType != 10) {
					animDelay = 999;
				}
				if (SubType == 7) {
					if (aiCountDown > 0) {
						aiCountDown--;
					} else {
						aiCountDown = 4 + Globals.getRandom(12);
						alpha -= Globals.getRandom(16);
						if (alpha <= 0) {
							alpha = 0;
							died = true;
						}
					}
				}
				if (SubType >= 100) {
					// only stays while the 2x3 tiles below it are solid
					tx = x >> 4;
					ty = y >> 4;
					if (!theMap.isSolid(tx, ty) || !theMap.isSolid(tx + 1, ty) || !theMap.isSolid(tx, ty + 1)
							|| !theMap.isSolid(tx + 1, ty + 1) || !theMap.isSolid(tx, ty + 2)
							|| !theMap.isSolid(tx + 1, ty + 2)) {
						died = true;
					}
					visible = true;
					if (!visible) {
						died = true;
					}
					// Lights are added only while the decal is not ending and overlaps the view.
					// The colour set depends on theMap.SpriteSet 4 or 6, falling back to world 2,
					// and the first two sets flicker in brightness at random.
					if (!died && x < TileMap.worldOffsetX + theMap.displayW
							&& y < TileMap.worldOffsetY + theMap.displayH && x + w > TileMap.worldOffsetX
							&& y + h > TileMap.worldOffsetY) {
						if (theMap.SpriteSet == 4) {
							Light.addLight(x + 24, y + 9, 16, 4, 1.0f, 0.91f, 0.21f, (Globals.getRandom(20) + 80) / 100.0f);
							Light.addLight(x + 17, y + 19, 16, 4, 1.0f, 0.91f, 0.21f, (Globals.getRandom(20) + 80) / 100.0f);
							Light.addLight(x + 22, y + 23, 16, 4, 1.0f, 0.91f, 0.21f, (Globals.getRandom(20) + 80) / 100.0f);
							Light.addLight(x + 16, y + 16, 200, 5, 1.0f, 0.72f, 0.0f, (Globals.getRandom(30) + 55) / 100.0f);
						} else if (theMap.SpriteSet == 6) {
							Light.addLight(x + 24, y + 9, 16, 4, 0.89f, 0.09f, 0.92f, (Globals.getRandom(20) + 80) / 100.0f);
							Light.addLight(x + 17, y + 19, 16, 4, 0.89f, 0.09f, 0.92f, (Globals.getRandom(20) + 80) / 100.0f);
							Light.addLight(x + 22, y + 23, 16, 4, 0.89f, 0.09f, 0.92f, (Globals.getRandom(20) + 80) / 100.0f);
							Light.addLight(x + 16, y + 16, 200, 5, 0.89f, 0.09f, 0.92f, (Globals.getRandom(30) + 55) / 100.0f);
						} else if (theMap.world == 2) {
							Light.addLight(x + 5, y + 16, 8, 4, 1.0f, 0.91f, 0.21f, 1.0f);
							Light.addLight(x + 11, y + 16, 8, 4, 1.0f, 0.91f, 0.21f, 1.0f);
							Light.addLight(x + 21, y + 27, 16, 4, 1.0f, 0.91f, 0.21f, 1.0f);
							Light.addLight(x + 16, y + 16, 64, 5, 1.0f, 0.72f, 0.0f, 1.0f);
						}
					}
				}
				break;
		}

	}
}
