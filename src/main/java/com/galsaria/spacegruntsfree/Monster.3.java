package com.galsaria.spacegruntsfree;

/**
 * myType selects one behaviour block in respondToAction. Shared fields such as aiState, subType
 * and fireDelay mean different things per type.
 */
public class Monster extends Entity {

	int myType;
	int skipTurn;
	int animDelay;
	int energy;
	/**
	 * This has fixed 900 slots, indexed directly by myTriggerID.
	 */
	static Monster[] monsterList = new Monster[900];

	int per_minimum_life;
	int per_strength;
	int per_attack;
	int per_movement;

	int startX;
	int startY;

	int targetX;
	int targetY;

	int xSpeed;
	int ySpeed;

	boolean visible;
	boolean died;
	
	int renderPass;
	int myDirection;

	boolean onScreen;
	boolean doLandSound;
	boolean doMoveSound;
	boolean doExplodeSound;
	boolean doHitSound;
	boolean doFallSound;
	boolean isDangerous;
	boolean hidden;
	boolean isRobotic;
	boolean activated;
	boolean isSolid;

	int subType;

	int fireDelay;
	int myTriggerID;
	boolean doShoot;

	int aiCountDown;
	int aiState;

	int xOffsetAdd;

	int isEMPed;

	boolean forceOnScreen;
	
	public void respondToAction(TileMap levelRef, Player player) {

		// Position is snapped to the target before anything else, so every tile lookup in this
		// call uses the destination tile. Any branch that shifts y or x must shift targetY or
		// targetX by the same amount, or the next call undoes the shift.
		x = targetX;
		y = targetY;

		// This is the tile under the feet: the centre column and the row two pixels above the
		// bottom edge. For example, x=32, w=16, y=40, h=16 gives tile (40>>4, 54>>4) = (2, 3).
		int myTileX = (x + (w >> 1)) >> 4;
		int myTileY = (y + (h - 2)) >> 4;

		switch (myType) {

		// ===========================================
		// 
		// LOOT
		// 
		// ===========================================
		case 0:

			// This subType is matched against the tile row below the feet.
			if (subType == 8) {
				myTileY++;
			}

			if (player.myTileX == myTileX) {
				if (player.myTileY == myTileY) {
					died = true;
					switch (subType) {
					case 0:
						player.addLife(3);
						FX.fxAdd(x+2, y-8, 3, 3, levelRef, player);
						break;
					case 1:
						player.addLife(5);
						FX.fxAdd(x+2, y-8, 3, 5, levelRef, player);
						break;
					case 2:
						player.addAmmo(0, 4);
						FX.fxAdd(x+2, y-8, 6, 4, levelRef, player);
						break;
					case 3:
						player.addAmmo(0, 8);
						FX.fxAdd(x+2, y-8, 6, 8, levelRef, player);
						break;
					case 4:
						player.addAmmo(1, 1);
						FX.fxAdd(x+2, y-8, 14, 1, levelRef, player);
						break;
					case 5:
						player.addAmmo(2, 4);
						FX.fxAdd(x+2, y-8, 16, 4, levelRef, player);
						break;
					case 6:
						player.grabWeapon(5);
						FX.fxAdd(x, y, 33, -18, levelRef, player);
						break;
						
						case 7:
							int rnd = Globals.getRandom(4) + 1;
							player.addAmmo(0, rnd);
							FX.fxAdd(x-32, y-24, 6, rnd, levelRef, player);
							rnd = Globals.getRandom(4) + 1;
							player.addAmmo(1, rnd);
							FX.fxAdd(x+2, y-16, 14, rnd, levelRef, player);
							rnd = Globals.getRandom(4) + 1;
							player.addAmmo(2, rnd);
							FX.fxAdd(x+16, y-8, 16, rnd, levelRef, player);

							if (Globals.getRandom(3) > 2) {
								player.grabWeapon(5);
							}
							break;
							
							case 8:
								player.hasGaia = true;
								FX.fxAdd(x, y, 33, -27, levelRef, player);
								break;
					}

					// Item subTypes 9 to 46 index Globals.itemValues from row 0. If addItem
					// refuses the item, died is reset so the pickup stays in the world.
					if (subType >= 9 && subType < 47) {
						if (player.addItem(subType, per_attack, levelRef) == false) {
							FX.fxAdd(x, y, 33, -10, levelRef, player);
							died = false;
						} else {

							// A per_attack of 1 marks an item damaged by fire on line 165. Such an
							// item reports 1000 + subType to the effect instead of subType.
							if (per_attack == 1) {
								FX.fxAdd(x, y, 33, 1000 + subType, levelRef, player);
							} else {
								FX.fxAdd(x, y, 33, subType, levelRef, player);
							}
							player.doChatSound = true;
						}
					}

					// A negative subType encodes a weapon upgrade slot: -1 maps to slot 0 and -3
					// to slot 2.
					if (subType < 0) {
						player.upgradeWeapon(-(subType + 1), levelRef);
					}

					// Render pass and sound are set only if no branch above cancelled the pickup.
					if (died == true) {
						renderPass = 1;
						doMoveSound = true;
					}
				}
			}

			// This runs every call, picked up or not. An item whose itemValues row has 1 in column
			// 8 is marked damaged once its tile's damage value exceeds 2.
			if (subType >= 9 && subType < 47) {
				// damage items if on fire
				if (Globals.itemValues[subType - 9][8] == 1) {
					if (levelRef.getDamageMap(myTileX, myTileY) > 2) {
						per_attack = 1;
					}
				}
			}

			break;

			// ===========================================
			// 
			// UNLOCKED DOOR KEYCARD
			// 
			// ===========================================
		case 6:

			if (player.myTileX == myTileX) {
				if (player.myTileY == myTileY) {
					player.addKeyCard();
					died = true;
					FX.fxAdd(player.x, player.y-8, 21, 0, levelRef, player);
					player.doChatSound = true;
				}
			}
			break;

			// ===========================================
			// 
			// LOCKED DOOR KEYCARD
			// 
			// ===========================================
		case 7:

			boolean doUnlock = false;

			if (player.hitTileX == startX) {
				if (player.hitTileY == startY) {
					// Doors with subType under 10 open without a card. Higher subTypes use up one
					// keycard. aiState 0 means still locked.
					if ((aiState == 0) && ((player.keyCardCount > 0) || (subType < 10))) {

						if (subType > 9) {
							player.keyCardCount--;
						}
						doUnlock = true;
					} else {

						// play lock denied sound
						if (aiCountDown == 0) {
							FX.fxAdd(player.x, player.y-8, 21, 1, levelRef, player);
							doFallSound = true;
							player.doChatSound = true;
							aiCountDown = 256;
						}
					}
				}
			}

			if (doUnlock == true) {

				// subType % 10 selects the sprite: 0 and 2 share one frame row, and 1 and 3 share
				// the other.
				if (((subType % 10) == 0) || ((subType % 10) == 2)) {
					xOffset = 138;
					yOffset = 8;
				}

				if (((subType % 10) == 1) || ((subType % 10) == 3)) {
					xOffset = 138;
					yOffset = 25;
				}

				aiState = 1;
				animDelay = 16;
				doMoveSound = true;

				// Light spreads to the far side and the two flanks, relative to the player. If the
				// player is diagonal to the door or on it, no branch matches, and neither light
				// nor render cells are updated.
				if ((player.myTileY > startY) && (player.myTileX == startX)) {

					levelRef.spreadLight(startX, startY-1);
					levelRef.spreadLight(startX-1, startY);
					levelRef.spreadLight(startX+1, startY);

				} else if ((player.myTileX < startX) && (player.myTileY == startY)) {

					levelRef.spreadLight(startX+1, startY);
					levelRef.spreadLight(startX, startY-1);
					levelRef.spreadLight(startX, startY+1);

				} else if ((player.myTileY < startY) && (player.myTileX == startX)) {

					levelRef.spreadLight(startX, startY+1);
					levelRef.spreadLight(startX-1, startY);
					levelRef.spreadLight(startX+1, startY);

				} else if ((player.myTileX > startX) && (player.myTileY == startY)) {

					levelRef.spreadLight(startX-1, startY);
					levelRef.spreadLight(startX, startY-1);
					levelRef.spreadLight(startX, startY+1);
				}

				// give player reward
				player.addExperience(1, levelRef);

				// The door tile is cleared before the render cells are rebuilt below.
				levelRef.put(startX, startY, 0);

				if (((subType % 10) == 0) || ((subType % 10) == 2)) {
					// For subTypes ending in 0 or 2, the render cell under the door depends on
					// whether tile 6 sits down-left.
					if (levelRef.getTile(startX-1, startY+1) == 6) {
						levelRef.putRendermap(startX, startY+1, 106);
					} else {

						levelRef.putRendermap(startX, startY+1, 104);

						if (levelRef.isSolid(startX+1, startY+1) == false) {
							levelRef.putRendermap(startX+1, startY+1, 19);
						}
					}
				}

				if ((player.myTileY > startY) && (player.myTileX == startX)) {

					levelRef.createRenderMapXY(startX-1, startY, true);
					levelRef.createRenderMapXY(startX+1, startY, true);
					levelRef.createRenderMapXY(startX-1, startY-1, true);
					levelRef.createRenderMapXY(startX+1, startY-1, true);

				} else if ((player.myTileX < startX) && (player.myTileY == startY)) {

					levelRef.createRenderMapXY(startX, startY, true);
					levelRef.createRenderMapXY(startX, startY-1, true);
					levelRef.createRenderMapXY(startX, startY+1, true);
					levelRef.createRenderMapXY(startX+1, startY-1, true);
					levelRef.createRenderMapXY(startX+1, startY+1, true);

				} else if ((player.myTileY < startY) && (player.myTileX == startX)) {

					levelRef.createRenderMapXY(startX-1, startY, true);
					levelRef.createRenderMapXY(startX+1, startY, true);
					levelRef.createRenderMapXY(startX-1, startY+1, true);
					levelRef.createRenderMapXY(startX+1, startY+1, true);

				} else if ((player.myTileX > startX) && (player.myTileY == startY)) {

					levelRef.createRenderMapXY(startX, startY, true);
					levelRef.createRenderMapXY(startX, startY-1, true);
					levelRef.createRenderMapXY(startX, startY+1, true);
					levelRef.createRenderMapXY(startX-1, startY-1, true);
					levelRef.createRenderMapXY(startX-1, startY+1, true);
				}
			}
			break;

			// ===========================================
			// Missiles, cameras, barrels, nests and alien doors
			// ===========================================	
		case 8:

			// GAIA MISSILE!
			if (subType == 8) {
				// The missile, barrels and nest test the tile at (x+2, y+2) rather than the feet
				// tile.
				myTileX = (x + 2)>>4;
				myTileY = (y + 2)>>4;

				if (levelRef.getDamageMap( myTileX, myTileY ) > 0) {
					FX.fxAdd(x+2, y-8, 3, -levelRef.getDamageMap( myTileX, myTileY ), levelRef, player);
					energy -= levelRef.getDamageMap( myTileX, myTileY );

					// missile exploded, billboard time.
					if (energy <= 0) {
						levelRef.put(startX, startY, 8);
						levelRef.worldShake = 16;
						doMoveSound = true;
						died = true;
						FX.fxAdd(x, y, 33, -15, levelRef, player);
						for(int i=3;i>=0;i--) {
							FX.fxAdd(x, y, 8, 62, levelRef, player);
							FX.fxAdd(x, y, 8, 30 + player.myDirection, levelRef, player);
							FX.fxAdd( x + Globals.getRandom(4), y + Globals.getRandom(4), 5, i*24, levelRef, player );
						}
						player.addExperience(4, levelRef);
					}
				}
			}

			// SECURITY CAMERAS.
			if (subType < 3) {
				// Cameras react only when the player hits their start tile. An aiState of 900 or
				// more disables them.
				if ((player.hitTileX == startX) && (player.hitTileY == startY)) {

					// you've triggered the alarm!
					if ((subType == 0) && (aiState < 900)) {
						aiState = 2;
						doMoveSound = true;
						player.invincableCounter = 2;
					}

					// you've triggered the alarm!
					if ((subType == 1) && (aiState < 900)) {
						if (aiState == 0) {
							doMoveSound = true;
							aiState = 1;
							aiCountDown = 8;
							fireDelay = 16;
						}
					}

					if (subType == 2) {
						myTileX = startX;
						myTileY = startY;
						// The exit camera fires once: aiState 999 blocks repeats, and it does
						// nothing while the start tile is 7.
						if ((aiState < 900) && (levelRef.getTile(myTileX, myTileY) != 7)) {
							levelRef.exitLevel = true;
							levelRef.isAlienCave = true;
							player.addExperience(5, levelRef);
							aiState = 999;
						}
					}
				} else if (subType == 0) {
					// The tutorial flag covers a 3-wide, 2-high window: the camera column ±1, from
					// the camera row down one.
					if ((player.myTileX >= startX-1) && (player.myTileX <= startX+1)) {
						if ((player.myTileY >= startY) && (player.myTileY < startY+2)) {
							levelRef.doInteractTutorial = true;
						}
					}
				}
			}

			// EXPLOSIVE BARRELS
			if ((subType >= 3) && (subType <= 6)) {
				myTileX = (x + 2)>>4;
				myTileY = (y + 2)>>4;

				if (levelRef.getDamageMap( myTileX, myTileY ) > 0) {
					FX.fxAdd(x+2, y-8, 3, -levelRef.getDamageMap( myTileX, myTileY ), levelRef, player);
					energy -= levelRef.getDamageMap( myTileX, myTileY );

					if (energy <= 0) {
						levelRef.worldShake = 16;
						doMoveSound = true;
						for(int i3=3;i3>=0;i3--) {
							// debris
							FX.fxAdd(x, y, 8, 60, levelRef, player);
							FX.fxAdd(x, y, 8, 30 + player.myDirection, levelRef, player);
							FX.fxAdd( x + Globals.getRandom(4), y + Globals.getRandom(4), 5, i3*24, levelRef, player );
						}
						player.addExperience(4, levelRef);
						player.doChatSound = true;
						FX.fxAdd(player.x, player.y, 33, -19, levelRef, player);

						levelRef.CameraTakeOver = true;
						// The camera centres on the barrel's tile corner. For example, x=100 and
						// displayW=320 give 96 - 160 = -64.
						levelRef.cameraTargetX = (( x >> 4 ) << 4) - (levelRef.displayW >> 1);
						levelRef.cameraTargetY = (( y >> 4 ) << 4) - (levelRef.displayH >> 1);

						levelRef.CameraTakeOverCountdown = 48;

						// Each barrel variant clears its own tile pair. Variant 3 uses the start
						// tile and the one above. Variants 4 to 6 use the (x+2, y+2) tile plus the
						// one to the right, below or left.
						switch (subType) {
						case 3:
							died = true;
							levelRef.put( startX, startY, 0 );
							levelRef.put( startX, startY-1, 0 );

							levelRef.spreadLight(startX, startY-1);
							levelRef.spreadLight(startX-1, startY);
							levelRef.spreadLight(startX+1, startY);

							// The 3x3 block around the start tile is rebuilt after the tiles are
							// cleared.
							for(int i=startX-1;i<=startX+1;i++) {
								for(int i2=startY-1;i2<=startY+1;i2++) {
									levelRef.createRenderMapXY(i, i2, true);
								}
							}
							break;

						case 4:
							died = true;
							levelRef.put( myTileX, myTileY, 0 );
							levelRef.put( myTileX+1, myTileY, 0 );

							levelRef.spreadLight(startX+1, startY);
							levelRef.spreadLight(startX, startY-1);
							levelRef.spreadLight(startX, startY+1);

							for(int i=startX-1;i<=startX+1;i++) {
								for(int i2=startY-1;i2<=startY+1;i2++) {
									levelRef.createRenderMapXY(i, i2, true);
								}
							}
							break;

						case 5:
							died = true;
							levelRef.put( myTileX, myTileY, 0 );
							levelRef.put( myTileX, myTileY+1, 0 );

							levelRef.spreadLight(startX, startY+1);
							levelRef.spreadLight(startX-1, startY);
							levelRef.spreadLight(startX+1, startY);

							for(int i=startX-1;i<=startX+1;i++) {
								for(int i2=startY-1;i2<=startY+1;i2++) {
									levelRef.createRenderMapXY(i, i2, true);
								}
							}
							break;

						case 6:
							died = true;
							levelRef.put( myTileX, myTileY, 0 );
							levelRef.put( myTileX-1, myTileY, 0 );

							levelRef.spreadLight(startX-1, startY);
							levelRef.spreadLight(startX, startY-1);
							levelRef.spreadLight(startX, startY+1);

							for(int i=startX-1;i<=startX+1;i++) {
								for(int i2=startY-1;i2<=startY+1;i2++) {
									levelRef.createRenderMapXY(i, i2, true);
								}
							}
							break;

						}
					}
				}
			}

			// Alien Nest
			if (subType == 7) {
				myTileX = (x + 2)>>4;
				myTileY = (y + 2)>>4;

				if ((player.hitTileX == myTileX) && (player.hitTileY == myTileY)) {
					if (aiState == 0) {
						// The nest opens only while the player holds item 25. Otherwise fireDelay
						// is set to 256, and the hint only reappears once fireDelay is back at 0.
						if (player.hasItem(25)) {
							aiState = 20;
							doMoveSound = true;

							player.addExperience(8, levelRef);

							levelRef.put( startX, startY, 0 );
							levelRef.put( startX, startY-1, 0 );

							levelRef.spreadLight(startX, startY-1);
							levelRef.spreadLight(startX-1, startY);
							levelRef.spreadLight(startX+1, startY);

							for(int i=startX-1;i<=startX+1;i++) {
								for(int i2=startY-1;i2<=startY+1;i2++) {
									levelRef.createRenderMapXY(i, i2, true);
								}
							}
						} else if (fireDelay == 0) {
							FX.fxAdd(x, y, 33, -9, levelRef, player);
							player.doChatSound = true;
							fireDelay = 256;
						}
					}
				}
			}

			// Alien Door
			if (subType == 11) {
				myTileX = startX;
				myTileY = startY;

				// The alien door needs both switches on and aiState 11. Opening it moves aiState
				// to 3, so it opens once.
				if (levelRef.getSwitch(0) && levelRef.getSwitch(1) ) {
					if ((player.hitTileX == myTileX) && (player.hitTileY == myTileY)) {
						if (aiState == 11) { 
							aiState = 3;
							aiCountDown = 16;

							player.addExperience(8, levelRef);

							levelRef.put( startX, startY, 0 );
							levelRef.put( startX, startY-1, 0 );

							levelRef.spreadLight(startX, startY-1);
							levelRef.spreadLight(startX-1, startY);
							levelRef.spreadLight(startX+1, startY);

							for(int i=startX-1;i<=startX+1;i++) {
								for(int i2=startY-1;i2<=startY+1;i2++) {
									levelRef.createRenderMapXY(i, i2, true);
								}
							}
						}
					}
				}
			}

			// Alien Exit
			if (subType == 12) {
				myTileX = startX;
				myTileY = startY;
				if ((player.hitTileX == myTileX) && (player.hitTileY == myTileY)) {
					// An aiState of 3 blocks a repeated quick exit and repeated experience.
					if (aiState != 3) {
						aiState = 3;
						aiCountDown = 16;
						levelRef.isQuickExit = true;
						player.addExperience(8, levelRef);
					}
				}
			}
			break;

			// STORAGE CRATES / BARREL
		case 9:

			// Storage Crate
			if (subType == 7) {
				// A crate breaks when damage exceeds 3. It becomes subType 8, so this branch
				// cannot run again.
				if (levelRef.getDamageMap( myTileX, myTileY ) > 3) {
					subType = 8;
					aiState = 13;
					xOffset = 311 + (Globals.getRandom( 4 ) * 31 );
					yOffset = 96;
					xOffsetAdd = 31;
					// y and targetY move together because line 61 copies targetY back into y.
					y += 6;
					h = 20;
					targetY += 6;

					for(int i=3;i>=0;i--) {
						FX.fxAdd(x + Globals.getRandom(w)-8, y + Globals.getRandom(w)-8, 8, 63, levelRef, player);
					}
					doExplodeSound = true;
				}
			}

			// exploding Barrel
			if (subType == 17) {
				// aiState 900 latches the barrel after its switch fires, so the shake and sprite
				// change happen once.
				if ((aiState < 900) && levelRef.getSwitch(0)) {
					levelRef.worldShake = 64;
					aiState = 900;
					aiCountDown = 64;
					if (subType == 17) {
						xOffset = 557;
						yOffset = 104;
						w = 24;
						h = 43;
					}
				}
			}

			if (subType == 18) {
				if ((aiState < 900) && levelRef.getSwitch(1)) {
					levelRef.worldShake = 64;
					aiState = 900;
					aiCountDown = 64;
					xOffset = 584;
					yOffset = 104;
					// x and targetX move together for the same reason as the crate.
					x += 19;
					targetX += 19;
					w = 24;
				}
			}

			// Med Station
			if (subType == 21) {
				// The med station is live only in aiState 2, and only damage above 3 hurts it.
				// Destruction sets aiState 900, which stops further healing and damage.
				if (aiState == 2) {
					if (levelRef.getDamageMap( myTileX, myTileY ) > 3) {
						FX.fxAdd(x+2, y-8, 3, -levelRef.getDamageMap( myTileX, myTileY ), levelRef, player);
						energy -= levelRef.getDamageMap( myTileX, myTileY );

						if (energy <= 0) {
							xOffset = 425;
							yOffset = 403;
							w = 22;
							h = 18;
							y += 12;
							targetY += 12;

							aiState = 900;
							aiCountDown = 32;
							isSolid = false;

							levelRef.put( startX, startY, 0 );

							// damage around it!
							for(int i5=myTileX-3;i5<=myTileX+3;i5++) {
								for(int i6=myTileY-3;i6<=myTileY+3;i6++) {
									levelRef.setDamageMap(i5, i6, 2);
								}
							}
							levelRef.repeatMonsterRespondTurn = true;
						}
					}

					// The tile is recomputed after a possible shrink, so healing centres on the
					// current sprite.
					myTileX = (x + 11)>>4;
					myTileY = (y+h-2)>>4;

					// fireDelay flips between 0 and 1, so the healing field is laid on every other
					// call.
					if (fireDelay == 0) {
						for(int i5=-3;i5<=3;i5++) {
							for(int i6=-3;i6<=3;i6++) {

								// The station's own tile is skipped. Levels above 10 heal 3,
								// levels 7 to 10 heal 2, and the rest heal 1.
								if ( (i5!=0) || (i6!=0) ) {
									if (levelRef.level > 10) {
										levelRef.setHealingMap(myTileX+i5, myTileY+i6, 3);
									} else if (levelRef.level > 6) {
										levelRef.setHealingMap(myTileX+i5, myTileY+i6, 2);
									} else levelRef.setHealingMap(myTileX+i5, myTileY+i6, 1);
								}
							}
						}
						fireDelay = 1;
					} else fireDelay = 0;

					if (aiCountDown == 0) {
						FX.fxAdd(x+3, y, 11, 10, levelRef, player);
						aiCountDown = 112;
					}
				}
			}
			break;

		case 12:
			if (levelRef.hasOrbDetox == true) {
				died = true;
			}
			break;

			// ===========================================
			// 
			// LIGHT
			// 
			// ===========================================
		case 14:

			// shootable Light
			if (levelRef.getDamageMap( myTileX, myTileY ) > 0) {

				if (onScreen == true) {

					FX.fxAdd(x+2, y-8, 3, -levelRef.getDamageMap( myTileX, myTileY), levelRef, player);

					energy -= levelRef.getDamageMap( myTileX, myTileY );

					if (energy <= 0) {
						levelRef.put( myTileX, myTileY, 0 );

						levelRef.worldShake = 16;
						for(int i=3;i>=0;i--) {
							FX.fxAdd(x, y, 8, 10 + player.myDirection, levelRef, player);
							FX.fxAdd(x, y, 8, 30 + player.myDirection, levelRef, player);
						}

						// don't spawn more items if there is NO MORE.
						if ((aiState < 0) && (player.canUpgradeWeapon(-(aiState+1)) == false)) {
							aiState = 999;
						}
						if ((aiState == 999) || ((aiState == 25) && player.hasItem(25) && levelRef.hasAlienStone)) {
						} else {
							// aiState is passed on to monsterAdd for the spawned drop. An upgrade
							// drop also clears newLevelUpPoints and hasUpgrade.
							monsterAdd(0, myTileX, myTileY, 4, aiState, null, levelRef, player);

							if (aiState < 0) {
								player.newLevelUpPoints = 0;
								levelRef.hasUpgrade = false;
							}

							if (aiState == 25) {
								levelRef.hasAlienStone = true;
							}
						}

						died = true;
						doFallSound = true;
					}
				}
			}

			break;

			// ===========================================
			// 
			// RE-GEN PAD
			// 
			// ===========================================
		case 17:

			// this is for lightblocks that can be re-generated
			if (subType == 10) {
				myTileX = (targetX)>>4;
				myTileY = (targetY)>>4;

				if (levelRef.getTile(myTileX, myTileY) == 10) {
					doMoveSound = true;
					FX.fxAdd(x, y, 13, 0, levelRef, player);

					levelRef.worldShake = 16;
				}
			}
			break;

			// ===========================================
			// 
			// BOMB!
			// 
			// ===========================================
		case 18:

			// Bombs react only while on screen.
			if (onScreen == false) {
				return;
			}

			if (levelRef.getDamageMap( myTileX, myTileY ) > 0) {
				// aiState 2 marks a bomb that already exploded, so it cannot explode twice.
				if (aiState != 2) { 
					FX.fxAdd(x+2, y-8, 3, -levelRef.getDamageMap( myTileX, myTileY ), levelRef, player);
					energy -= levelRef.getDamageMap( myTileX, myTileY );

					// bomb exploded, billboard time.
					if (energy <= 0) {
						doExplodeSound = true;

						// remove old bomb!
						levelRef.put( myTileX, myTileY, 0 );
						FX.fxAdd(x, y, 5, 200, levelRef, player);

						// damage around it!
						for(int i5=myTileX-1;i5<=myTileX+1;i5++) {
							for(int i6=myTileY-1;i6<=myTileY+1;i6++) {
								levelRef.setDamageMap(i5, i6, 4);
								levelRef.setPlayerDamageMap(i5, i6, 4);
								levelRef.setMonsterIDX(i5, i6, 14);
							}
						}

						levelRef.repeatMonsterRespondTurn = true;

						aiState = 2;
						forceOnScreen = true;
						ySpeed = -(Globals.getRandom(8) + 8);
						xSpeed = Globals.getRandom(6)-3;
						levelRef.worldShake = 32;

						if (subType == 1) {
							// Seven iterations of four adds spawn 28 bullets.
							for(int i7=0;i7<=6;i7++) {
								Bullets.bulletAdd(3, 9, x, y, Globals.getRandom(9), levelRef, player);
								Bullets.bulletAdd(3, 9, x+8, y, Globals.getRandom(9), levelRef, player);
								Bullets.bulletAdd(3, 9, x, y+2, Globals.getRandom(9), levelRef, player);
								Bullets.bulletAdd(3, 9, x, y+2, Globals.getRandom(9), levelRef, player);
							}
						}
					}
				}
			}
			break;

		case 20:
			myTileX = (targetX + 8)>>4;
			myTileY = (targetY + 10)>>4;

			// mark this tile in the item map
			levelRef.setItemMap(myTileX, myTileY, 12);

			if ((player.hitTileX == myTileX) && (player.hitTileY == myTileY)) {
				doHitSound = true;
			}
			break;

		case 22:
			// aiState 0 lets this fire once. It is set to 1 below, and the tile at (x+4, y+4) is
			// cleared.
			if ((levelRef.getDamageMap( myTileX, myTileY ) > 0) && (aiState == 0)) {
				if (subType == 0) {
					FX.fxAdd(x, y, 33, -12, levelRef, player);
					player.doChatSound = true;
				} else {
					FX.fxAdd(x, y, 33, -13, levelRef, player);
					player.doChatSound = true;
				}

				for(int i=2;i>=0;i--) {
					FX.fxAdd(x, y, 8, 62, levelRef, player);
				}

				doHitSound = true;
				fireDelay = 0;
				aiState = 1;
				levelRef.put( (x + 4)>>4, (y + 4)>>4, 0 );
			}
			break;

		case 23: {
			if (hidden == true) {
				return;
			}
			if (visible == false) {
				return;
			}

			// Negative gas counts as 1 damage. It must be written before the damage map is read
			// below.
			if (levelRef.getGass( myTileX, myTileY ) < 0) {
				levelRef.setDamageMap( myTileX, myTileY, 1 );
			}

			int dmgDone = 0;

			if (levelRef.getDamageMap( myTileX, myTileY ) > 0) {
				energy -= levelRef.getDamageMap( myTileX, myTileY );
				dmgDone = -levelRef.getDamageMap( myTileX, myTileY );
			}

			// Healing is capped at per_strength, and the healing tile is emptied once used. For
			// example, energy 5, max 8, damage 2 and heal 4 give 7, with a shown net of +2.
			if (levelRef.getHealingMap( myTileX, myTileY ) > 0) {

				// robots cannot be healed
				if (isRobotic == false) {
					if (this.energy < this.per_strength) {
						energy += levelRef.getHealingMap( myTileX, myTileY );
						dmgDone += levelRef.getHealingMap( myTileX, myTileY );
						if (energy > this.per_strength) {
							energy = this.per_strength;
						}

						FX.fxAdd(x+2, y-16, 3, levelRef.getHealingMap( myTileX, myTileY ), levelRef, player);

						levelRef.setHealingMapMax( myTileX, myTileY, 0 );
					}
				}
			}

			if (dmgDone != 0) {
				FX.fxAdd(x+2, y-8, 3, dmgDone, levelRef, player);
			}

			if (energy <= 0) {
				// remove old monster
				levelRef.put( myTileX, myTileY, 0 );
				player.totalKills++;
				FX.fxAdd(x, y, 5, 200, levelRef, player);
				levelRef.worldShake = 16;

				FX.fxAdd((myTileX<<4)+8, (myTileY<<4)+8, 10, 0, levelRef, player);

				for(int i=2;i>=0;i--) {
					FX.fxAdd( x + Globals.getRandom(24)-12, y + Globals.getRandom(24)-12, 5, i*32, levelRef, player );
				}

				// Experience equals the monster's per_strength.
				player.addExperience(this.per_strength, levelRef);

				doExplodeSound = true;
				died = true;
				return;
			}

			if (levelRef.getDamageMap( myTileX, myTileY ) > 0) {
				doHitSound = true;
			}
			break;
		}

		case 24:
			break;

			// ===========================================
			// 
			// ARTIFACT!
			// 
			// ===========================================
		case 25:
			myTileX = startX;
			myTileY = startY;

			// Stepping on the artifact toggles isAncients and exits. aiState 999 stops it
			// repeating within the same level.
			if ((player.myTileX == myTileX) && (player.myTileY == myTileY)) {
				if (aiState < 999) {
					levelRef.exitLevel = true;
					if (levelRef.isAncients == true) {
						levelRef.isAncients = false;
					} else {
						levelRef.isAncients = true;
					}
					player.addExperience(10, levelRef);
					aiState = 999;
				}
			}
			break;

			// ===========================================
			// 
			// SPIDER EGG / CARAPASS
			// 
			// ===========================================
		case 28:
			if (hidden == true) {
				return;
			}
			if (visible == false) {
				return;
			}

			// While the tile is in range, the warning repeats every 17 calls: once at 0, then 16
			// decrements.
			if (levelRef.getRangeMap( myTileX, myTileY ) > 0) {
				if (fireDelay <= 0) {
					FX.fxAdd(x-12, y-16, 33, -17, levelRef, player);
					doMoveSound = true;
					fireDelay = 16;
				} else fireDelay--;
			}

			if (levelRef.getGass( myTileX, myTileY ) < 0) {
				levelRef.setDamageMap( myTileX, myTileY, 1 );
			}

			if (levelRef.getDamageMap( myTileX, myTileY ) > 0) {

				energy -= levelRef.getDamageMap( myTileX, myTileY );

				FX.fxAdd(x-12, y-16, 33, -17, levelRef, player);
				doMoveSound = true;

				if (energy <= 0) {

					levelRef.put( myTileX, myTileY, 0 );
					FX.fxAdd(x, y, 5, 100, levelRef, player);

					levelRef.worldShake = 16;

					for(int i=3;i>=0;i--) {
						FX.fxAdd(x, y, 8, player.myDirection, levelRef, player);
						FX.fxAdd(x, y, 8, 50 + player.myDirection, levelRef, player);
					}

					for(int i=6;i>0;i--) {
						if (this.w > 16) FX.fxAdd(x, y, 8, 40 + Globals.getRandom(4), levelRef, player);
						FX.fxAdd(x + Globals.getRandom(24)-4, y + Globals.getRandom(24)-4, 8, 20 + Globals.getRandom(4), levelRef, player);
					}

					if (levelRef.inAnimation == false) FX.fxAdd(x+1, y-2, 7, 0, levelRef, player);

					doFallSound = true;
					died = true;

					// A rare item is rerolled at most 8 times while it comes up 25 and the player
					// already has item 25. After the 8th reroll, 25 can still be the result.
					aiState = TileMap.rareItems[Globals.getRandom(TileMap.rareItems.length)];
					// The loop ends after 8 tries even if 25 is still chosen.
					for(int i9=8;(aiState == 25) && player.hasItem(25) && (i9 > 0);i9--) {
						aiState = TileMap.rareItems[Globals.getRandom(TileMap.rareItems.length)];
					}

					monsterAdd(0, myTileX, myTileY, 4, aiState, null, levelRef, player);
					FX.fxAdd(x, y, 37, 0, levelRef, player);
					monsterAdd(30, -x, -y, 4, 0, null, levelRef, player);
					levelRef.hasZombie = true;
					return;
				}
			}

			// The hit check uses the tile at (x+8, y+8), computed after damage handling.
			myTileX = (x + 8)>>4;
			myTileY = (y + 8)>>4;

			if ((player.hitTileX == myTileX) && (player.hitTileY == myTileY)) {
				doHitSound = true;
			}

			break;

			// ===========================================
			// 
			// PRESSURE PAD
			// 
			// ===========================================
		case 29:
			myTileX = (targetX + 8)>>4;
			myTileY = (targetY + 8)>>4;

			if ((player.hitTileX == myTileX) && (player.hitTileY == myTileY)) {
				doHitSound = true;
				// This toggles aiState between 0 and 1, provided it starts as one of them.
				aiState = 1 - aiState;
			}
			break;

			// ===========================================
			// 
			// BOMB DROP
			// 
			// ===========================================
		case 30:
			if (hidden == true) {
				return;
			}
			if (visible == false) {
				return;
			}

			if (aiState == 1) {

				// Leaving the view, with a 16-pixel margin right and below, destroys the drop just
				// as a kill would.
				if ((x + w < TileMap.worldOffsetX) || (y + h < TileMap.worldOffsetY) || (x > TileMap.worldOffsetX + levelRef.displayW +16) || (y > TileMap.worldOffsetY + levelRef.displayH + 16)) {
					aiState = 2;
					aiCountDown = 0;
					FX.fxAdd(x, y, 37, 2, levelRef, player);
					levelRef.put(myTileX, myTileY, 0);
					doLandSound = true;
					return;
				}

				myTileX = (targetX + 8)>>4;
				myTileY = (targetY + 8)>>4;

				if (levelRef.getDamageMap( myTileX, myTileY ) > 0) {

					FX.fxAdd(x+2, y-8, 3, -levelRef.getDamageMap( myTileX, myTileY ), levelRef, player);
					energy -= levelRef.getDamageMap( myTileX, myTileY );
					if (energy <= 0) {
						aiState = 2;
						aiCountDown = 0;
						FX.fxAdd(x, y, 37, 2, levelRef, player);
						levelRef.put(myTileX, myTileY, 0);
						doLandSound = true;
					} else {
						doHitSound = true;
					}
				}
			}

			break;

			// ===========================================
			// 
			// SHOOTER
			// 
			// ===========================================
		case 31:

			// This picks a firing direction by scanning up to 7 tiles each way. It adds
			// monsterCPUImage[idx*6+4] for every monster index on the line except 13. The strictly
			// greater tests keep the earlier direction on a tie, in the order up, right, down,
			// left. isEMPed holds the winning sum and means "fire" when above 0.
			activated = false;
			isEMPed = 0;

			myTileX = (x + (w >> 1))>>4;
			myTileY = (y + (h - 2))>>4;

			int smallest = 0;
			int smallestDir = 0 ;

			for(int i3=myTileY-1;i3>myTileY-8;i3--) {
				if (i3 > 0) {
					if (levelRef.getTile( myTileX, i3 ) == 6) {
						// Forcing the counter to 0 makes the i3 > 0 guard skip every remaining
						// step, so nothing beyond a tile-6 wall is counted.
						i3 = 0;
					} else if (levelRef.getMonsterIDX(myTileX, i3) >= 0) {
						if (levelRef.getMonsterIDX(myTileX, i3) != 13) {
							// Each monster index owns 6 entries and entry 4 is the one summed.
							// Index 3, for example, reads element 22.
							smallest += Globals.monsterCPUImage[(levelRef.getMonsterIDX(myTileX, i3) * 6) + 4];
						}
					}
				}
			}
			if (smallest > 0) {
				myDirection = 0;
				smallestDir = smallest;
				isEMPed = smallest;
			}

			smallest = 0;
			myTileX = (x + (w >> 1))>>4;
			myTileY = (y + (h - 2))>>4;

			// Columns are counted only below 159 and rows only below 99. Row 0 and column 0 are
			// never counted by the up and left scans.
			for(int i4=myTileX+1;i4<myTileX+8;i4++) {
				if (i4 < 159) {
					if (levelRef.getTile( i4, myTileY ) == 6) {
						i4 = 160;
					} else if (levelRef.getMonsterIDX(i4, myTileY) >= 0) {
						if (levelRef.getMonsterIDX(i4, myTileY) != 13) {
							smallest += Globals.monsterCPUImage[(levelRef.getMonsterIDX(i4, myTileY) * 6) + 4];
						}
					}
				}
			}
			if (smallest > smallestDir) {
				smallestDir = smallest;
				myDirection = 1;
				isEMPed = smallest;
			}

			smallest = 0;
			myTileX = (x + (w >> 1))>>4;
			myTileY = (y + (h - 2))>>4;

			for(int i5=myTileY+1;i5<myTileY+8;i5++) {
				if (i5 < 99) {
					if (levelRef.getTile( myTileX, i5 ) == 6) {
						i5 = 100;
					} else if (levelRef.getMonsterIDX(myTileX, i5) >= 0) {
						if (levelRef.getMonsterIDX(myTileX, i5) != 13) {
							smallest += Globals.monsterCPUImage[(levelRef.getMonsterIDX(myTileX, i5) * 6) + 4];
						}
					}
				}
			}
			if (smallest > smallestDir) {
				smallestDir = smallest;
				myDirection = 2;
				isEMPed = smallest;
			}

			smallest = 0;
			myTileX = (x + (w >> 1))>>4;
			myTileY = (y + (h - 2))>>4;

			for(int i6=myTileX-1;i6>myTileX-8;i6--) {
				if (i6 > 0) {
					if (levelRef.getTile( i6, myTileY ) == 6) {
						i6 = 0;
					} else if (levelRef.getMonsterIDX(i6, myTileY) >= 0) {
						if (levelRef.getMonsterIDX(i6, myTileY) != 13) {
							smallest += Globals.monsterCPUImage[(levelRef.getMonsterIDX(i6, myTileY) * 6) + 4];
						}
					}
				}
			}
			if (smallest > smallestDir) {
				smallestDir = smallest;
				myDirection = 3;
				isEMPed = smallest;
			}


			// Firing lays per_strength damage on the same 7-tile line that was scanned.
			if (isEMPed > 0) {

				activated = true;
				xOffset = 89;
				animDelay = 4*8;
				doShoot = true;

				myTileX = (x + (w >> 1))>>4;
				myTileY = (y + (h - 2))>>4;

				switch(myDirection) {
				case 0:
					Bullets.bulletAdd(2, 10, myTileX, myTileY-1, myDirection, levelRef, player);

					for(int i3=myTileY-1;i3>myTileY-8;i3--) {
						if (i3 > 0) {
							levelRef.setDamageMap( myTileX, i3, this.per_strength );
						}
					}
					break;

				case 1:
					Bullets.bulletAdd(2, 10, myTileX + 1, myTileY, myDirection, levelRef, player);

					for(int i4=myTileX+1;i4<myTileX+8;i4++) {
						if (i4 < 159) {
							levelRef.setDamageMap( i4, myTileY, this.per_strength );
						}
					}
					break;

				case 2:
					Bullets.bulletAdd(2, 10, myTileX, myTileY + 1, myDirection, levelRef, player);

					for(int i5=myTileY+1;i5<myTileY+8;i5++) {
						if (i5 < 99) {
							levelRef.setDamageMap( myTileX, i5, this.per_strength );
						}
					}

					break;

				case 3:
					Bullets.bulletAdd(2, 10, myTileX, myTileY, myDirection, levelRef, player);

					for(int i6=myTileX-1;i6>myTileX-8;i6--) {
						if (i6 > 0) {
							levelRef.setDamageMap( i6, myTileY, this.per_strength );
						}
					}

					break;
				}
				fireDelay--;
			} else {

				// With no target, the shooter turns to a random direction when the roll exceeds
				// 90.
				int rnd = Globals.getRandom(100);
				if (rnd > 90) {
					myDirection = Globals.getRandom(4);
				}
			}

			myTileX = (x + (w >> 1))>>4;
			myTileY = (y + (h - 2))>>4;

			// Any damage costs the shooter exactly 1 energy, whatever its amount.
			if ((levelRef.getDamageMap( myTileX, myTileY ) > 0) || (levelRef.getPlayerDamageMap( myTileX, myTileY ) > 0)) {
				energy--;
				if (energy <= 0) {
					fireDelay = 0;
				}
			}
			break;

			// ===========================================
			//			Spiker 
			// ===========================================
		case 33:
			myTileX = (x + (w >> 1))>>4;
			myTileY = (y + (h - 2))>>4;

			if (levelRef.getDamageMap( myTileX, myTileY ) > 0) {
				// Damage kills a spiker only while the player holds a melee weapon.
				if (player.isHoldingMelee()) {
					died = true;
				}
			}
			break;

			// ===========================================
			//			Plasmaball 
			// ===========================================
		case 34:
			if (hidden == true) {
				return;
			}
			if (visible == false) {
				return;
			}

			myTileX = (targetX + (w >> 1))>>4;
			myTileY = (targetY + h - 2)>>4;

			if (levelRef.getGass( myTileX, myTileY ) < 0) {
				levelRef.setDamageMap( myTileX, myTileY, 1 );
			}

			if (levelRef.getDamageMap( myTileX, myTileY ) > 0) {

				FX.fxAdd(x+2, y-8, 3, -levelRef.getDamageMap( myTileX, myTileY ), levelRef, player);

				energy -= levelRef.getDamageMap( myTileX, myTileY );

				if (energy <= 0) {

					levelRef.put( myTileX, myTileY, 0 );
					player.totalKills++;
					FX.fxAdd(x, y, 5, 100, levelRef, player);

					levelRef.worldShake = 16;

					for(int i=6;i>0;i--) {
						FX.fxAdd(x, y, 8, player.myDirection, levelRef, player);
						FX.fxAdd(x, y, 8, 50 + Globals.getRandom(4), levelRef, player);
					}

					if (this.w > 16) {
						for(int i=6;i>0;i--) {
							FX.fxAdd(x, y, 8, 40 + Globals.getRandom(4), levelRef, player);
							FX.fxAdd(x + Globals.getRandom(24)-4, y + Globals.getRandom(24)-4, 8, 20 + Globals.getRandom(4), levelRef, player);
						}
					}

					if (levelRef.inAnimation == false) FX.fxAdd(x+1, y-2, 7, 0, levelRef, player);

					player.addExperience(this.per_strength, levelRef);

					doFallSound = true;
					died = true;
					return;
				}
				// A plasmaball that survives damage skips its movement this call.
				break;
			}

			facePlayer(player);

			int rndMove = Globals.getRandom(100);

			// random movement
			if ( rndMove < this.per_movement ) {

				// Before moving, the plasmaball clears its tile and resets its target to its
				// current position.
				levelRef.put( myTileX, myTileY, 0 );
				xSpeed = 0;
				ySpeed = 0;
				targetX = x;
				targetY = y;

				targetPlayer( player.myTileX << 4, player.myTileY << 4, levelRef, false );
			}
			break;

			// ===========================================
			//	TURRET in CEILING  
			// ===========================================
		case 36:

			myTileX = (x + (w >> 1))>>4;
			myTileY = (y + (h - 2))>>4;

			switch(aiState) {

			case 0:
				if ((myTileX == player.myTileX) && (myTileY == player.myTileY)) {
					aiState = 1;
				}
				break;

			case 1:
				// A negative myTriggerID indexes the partner in monsterList. subType 1 wakes when
				// the player is to the left, and subType 3 when the player is to the right.
				if (myTriggerID < 0) {
					if ((subType == 1) && (player.myTileX < myTileX)) {
						aiState = 2;
						hidden = false;
						monsterList[-myTriggerID].aiState = 2;
						monsterList[-myTriggerID].hidden = false;
					} else if ((subType == 3) && (player.myTileX > myTileX)) {
						aiState = 2;
						hidden = false;
						monsterList[-myTriggerID].aiState = 2;
						monsterList[-myTriggerID].hidden = false;
					} 
				}
				break;

			case 2:
				// The turret dies once aiCountDown reaches -4 or it is EMPed. A positive
				// myTriggerID also kills that partner and clears its top-left tile.
				if (aiCountDown <= -4 || isEMPed > 0) {
					levelRef.put( myTileX, myTileY, 0 );

					died = true;

					if (myTriggerID > 0) {
						monsterList[myTriggerID].died = true;
						levelRef.put( monsterList[myTriggerID].x >> 4, monsterList[myTriggerID].y >> 4, 0 );
					}
				}
				break;
			}

			break;

			// ===========================================
			//			Spiderweb / Trip Mine
			// ===========================================
		case 37:


			myTileX = (x + (w >> 1))>>4;
			myTileY = (y + (h - 2))>>4;

			if (levelRef.getMonsterIDX(myTileX, myTileY) == 28) {
				skipTurn++;

				monsterUpdateSpiderweb(myTileX, myTileY);
			}

			if (levelRef.getGass( myTileX, myTileY ) < 0) {
				levelRef.setDamageMap( myTileX, myTileY, 1 );
			}

			if (levelRef.getPlayerDamageMap( myTileX, myTileY ) > 0) {
				levelRef.setDamageMap( myTileX, myTileY, 1 );
			}

			if (levelRef.getDamageMap( myTileX, myTileY ) > 0) {

				// myType is 37 here, so the default branch always applies.
				switch (myType) {
				case 19:
				case 32:
					break;

				default:
					aiState = 2;
					break;
				}

				int dmgDone = -levelRef.getDamageMap( myTileX, myTileY );

				energy -= levelRef.getDamageMap( myTileX, myTileY );
				activated = true;

				if (dmgDone != 0) {
					FX.fxAdd(x+2, y-8, 3, dmgDone, levelRef, player);
				}
			}

			if (energy <= 0) {

				// remove old bomb!
				levelRef.put( myTileX, myTileY, 0 );
				FX.fxAdd(x, y, 5, 100, levelRef, player);

				// damage around it!
				for(int i5=myTileX-1;i5<myTileX+1;i5++) {
					for(int i6=myTileY-1;i6<myTileY+1;i6++) {
						levelRef.setDamageMap(i5, i6, 4);
						levelRef.setPlayerDamageMap(i5, i6, 4);
					}
				}

				FX.fxAdd((myTileX<<4)+8, (myTileY<<4)+8, 10, 0, levelRef, player);

				levelRef.worldShake = 16;

				doExplodeSound = true;

				died = true;
				player.myDecoyX = -1;
				player.myDecoyY = -1;
			}

			break;

			// ===========================================
			//			MONSTER RIDER
			// ===========================================
		case 38: {
			if (hidden == true) {
				return;
			}
			if (visible == false) {
				return;
			}

			myTileX = (targetX + (w >> 1))>>4;
			myTileY = (targetY + h - 2)>>4;

			// The rider takes damage map damage every call. A zero value changes nothing.
			int dmgDone = -levelRef.getDamageMap( myTileX, myTileY );

			energy -= levelRef.getDamageMap( myTileX, myTileY );

			if (dmgDone != 0) {
				FX.fxAdd(x+2, y-8, 3, dmgDone, levelRef, player);
			}

			if (energy <= 0) {

				// remove old monster
				levelRef.put( myTileX, myTileY, 0 );
				FX.fxAdd(x, y, 5, 100, levelRef, player);

				int rnd = 3;

				for(int i=rnd;i>0;i--) {
					FX.fxAdd(x, y, 8, 60, levelRef, player);
				}

				// The angles run 2, 38 and so on up to 326: ten effects.
				for(int i2=2;i2<360;i2+=36) {
					FX.fxAdd(x+9, y+12, 28, i2, levelRef, player);
				}

				died = true;
				doHitSound = true;
				return;
			}

			break;
		}
			
			// ===========================================
			// 
			// PRESSURE PAD
			// 
			// ===========================================
		case 39:
			if (player.hitTileX == startX) {
				if (player.hitTileY == startY) {
					doHitSound = true;
				}
			}

			break;

		default:

			int rndHit = 6;

			if (hidden == false) {

				if ((visible == true) && (isDangerous == true)) {

					// Webs slow all dangerous monsters except types 3, 26 and 27. Gas spares 3, 10
					// and 11.
					if (levelRef.getMonsterIDX(myTileX, myTileY) == 28) {
						switch (myType) {
						case 3:
						case 26:
						case 27:
							break;

						default:
							skipTurn++;
							monsterUpdateSpiderweb(myTileX, myTileY);
							break;
						}
					}

					if (levelRef.getGass( myTileX, myTileY ) < 0) {
						switch (myType) {
						case 3:
						case 10:
						case 11:
							break;

						default:
							levelRef.setDamageMap( myTileX, myTileY, 1 );
							break;
						}
					}

					// robots ignore damage on monster index 7 tiles
					if ((isRobotic == true) && (levelRef.getDamageMap( myTileX, myTileY ) > 0 ) && (levelRef.getMonsterIDX(myTileX, myTileY) == 7 )) {
						levelRef.setDamageMap( myTileX, myTileY, 0 );
					}

					int dmgDone = 0;

					if (levelRef.getDamageMap( myTileX, myTileY ) > 0) {

						// Types 19 and 32 keep their aiState when hit. Every hit resets
						// aiCountDown to 256.
						switch (myType) {
						case 19:
						case 32:
							break;

						default:
							aiState = 2;
							break;
						}

						aiCountDown = 256;

						dmgDone = -(levelRef.getDamageMap( myTileX, myTileY ));
						energy -= levelRef.getDamageMap( myTileX, myTileY );

						activated = true;
					}

					if (levelRef.getHealingMap( myTileX, myTileY ) > 0) {

						// robots cannot be healed
						if (isRobotic == false) {
							if (this.energy < this.per_strength) {
								energy += levelRef.getHealingMap( myTileX, myTileY );
								dmgDone += levelRef.getHealingMap( myTileX, myTileY );
								if (energy > this.per_strength) {
									energy = this.per_strength;
								}

								FX.fxAdd(x+2, y-16, 3, levelRef.getHealingMap( myTileX, myTileY ), levelRef, player);

								levelRef.setHealingMapMax( myTileX, myTileY, 0 );
							}
						}
					}

					if (dmgDone != 0) {
						FX.fxAdd(x+2, y-8, 3, dmgDone, levelRef, player);
					}

					if (energy <= 0) {
						// remove old monster
						levelRef.put( myTileX, myTileY, 0 );
						player.totalKills++;
						FX.fxAdd(x, y, 5, 100, levelRef, player);
						levelRef.worldShake = 16;

						switch (myType) {
						case 3:
						case 10:
						case 11:

							for(int i=2;i>=0;i--) {
								FX.fxAdd( x + Globals.getRandom(24)-12, y + Globals.getRandom(24)-12, 5, i*32, levelRef, player );
							}

							for(int i2=4;i2>0;i2--) {
								FX.fxAdd(x, y, 8, Globals.getRandom(4) + 50, levelRef, player);
							}

							levelRef.worldShake = 64;
							break;

						case 15:
							levelRef.worldShake = 32;
							levelRef.setSplitSecond(4);

							for(int i=6;i>0;i--) {
								FX.fxAdd(x, y, 8, player.myDirection, levelRef, player);
								FX.fxAdd(x, y, 8, 50 + Globals.getRandom(4), levelRef, player);
							}

							if (this.w > 16) {
								for(int i=6;i>0;i--) {
									FX.fxAdd(x, y, 8, 40 + Globals.getRandom(4), levelRef, player);
									FX.fxAdd(x + Globals.getRandom(24)-4, y + Globals.getRandom(24)-4, 8, 20 + Globals.getRandom(4), levelRef, player);
								}
							}

							FX.fxAdd(x, y, 5, 200, levelRef, player);
							if (levelRef.inAnimation == false) FX.fxAdd(x+1, y-2, 7, 0, levelRef, player);

							break;

						case 26:

							levelRef.worldShake = 32;
							levelRef.setSplitSecond(4);

							if ( (this.myType == 26) ) {

								// A spider kill counts only while item 27 shows damage.
								if (player.getItemDamaged(27) > 0) {
									player.spiderKills++;
								}
							}

							for(int i=6;i>0;i--) {
								FX.fxAdd(x, y, 8, player.myDirection, levelRef, player);
								FX.fxAdd(x, y, 8, 50 + Globals.getRandom(4), levelRef, player);
							}

							if (this.w > 16) {
								for(int i=6;i>0;i--) {
									FX.fxAdd(x, y, 8, 40 + Globals.getRandom(4), levelRef, player);
									FX.fxAdd(x + Globals.getRandom(24)-4, y + Globals.getRandom(24)-4, 8, 20 + Globals.getRandom(4), levelRef, player);
								}
							}

							FX.fxAdd(x, y, 5, 200, levelRef, player);
							if (levelRef.inAnimation == false) FX.fxAdd(x+1, y-2, 7, 0, levelRef, player);

							break;

						default:

							for(int i=3;i>=0;i--) {

								FX.fxAdd(x, y, 8, player.myDirection, levelRef, player);
								FX.fxAdd(x, y, 8, 50 + player.myDirection, levelRef, player);
							}

							for(int i2=rndHit;i2>0;i2--) {
								if (this.w > 16) FX.fxAdd(x, y, 8, 40 + Globals.getRandom(4), levelRef, player);
								FX.fxAdd(x + Globals.getRandom(24)-4, y + Globals.getRandom(24)-4, 8, 20 + Globals.getRandom(4), levelRef, player);
							}

							if (levelRef.inAnimation == false) FX.fxAdd(x+1, y-2, 7, 0, levelRef, player);
						}

						if (
								(this.myType == 11) || (this.myType == 10)
								|| (this.myType == 13) || (this.myType == 26)
								|| (this.myType == 32)
								) {
							// For the listed types, the extra effect appears on a random roll
							// (getRandom(100) above 49). It needs tile damage above 5 or a
							// per_minimum_life of 4 or more.
							if (levelRef.getDamageMap( myTileX, myTileY ) > 5 || this.per_minimum_life >= 4) {
								if ( Globals.getRandom(100) > 49 ) {
									FX.fxAdd((myTileX<<4)+8, (myTileY<<4)+8, 10, 0, levelRef, player);
								}
							}
						}

						player.addExperience(this.per_strength, levelRef);

						doFallSound = true;

						died = true;

						if (this.myType == 21) {
							levelRef.hasKilledWorms = true;
						}

						// This break leaves the outer switch, so a dead monster never plays the
						// hit sound.
						break;
					}

					if ((levelRef.getDamageMap( myTileX, myTileY ) > 0) && (levelRef.getRangeMap( myTileX, myTileY ) > 0)) {

						// special case, the charging unit starts shooting!
						if (this.myType == 32 && aiState != 1) {
							aiState = 1;
							doMoveSound = true;

							for(int i=3;i>=0;i--) {
								FX.fxAdd(x, y, 8, 10 + player.myDirection, levelRef, player);
								FX.fxAdd(x, y, 8, 30 + player.myDirection, levelRef, player);
							}
						} else {
							doHitSound = true;
						}
					}
				}
			}

			break;
		}
	}
}
