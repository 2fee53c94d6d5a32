package com.galsaria.spacegruntsfree;

import com.galsaria.utils.Light;

/**
 * A monster's per-update behaviour, chosen by myType and tuned by subType and aiState. Animation
 * works by moving xOffset and yOffset across the sprite sheet, and most timers count down in steps
 * of 16.
 */
public class Monster extends Entity {

	int aiCountDown;
	int aiState;
	int animDelay;
	int animIncrease;
	int bounceY;
	int bounceYSpeed;
	boolean died;
	boolean doExplodeSound;
	boolean doMoveSound;
	int energy;
	int fireDelay;
	boolean forceOnScreen;
	boolean hidden;
	boolean isDangerous;
	int isEMPed;
	boolean isSolid;
	boolean lifeformDetected;
	int myDirection;
	int myNameIDX;
	int myType;
	boolean onScreen;
	int per_attack;
	int per_life;
	int per_movement;
	int startX;
	int startY;
	int subType;
	int targetX;
	int targetY;
	boolean visible;
	int wasHit;
	int xIncrease;
	int xOffsetAdd;
	int xSpeed;
	int ySpeed;

	public void update(TileMap map, Player player) {
		// In the editor every monster is forced visible and on screen so it can be seen and
		// placed.
		if (map.isEditor) {
			visible = true;
			hidden = false;
			forceOnScreen = true;
			onScreen = true;
		} else {
			visible = !hidden;
			// monsters standing in an unlit area are not drawn
			if (visible && map.getAreaLight(x + (w >> 1) >> 4, y + h - 1 >> 4) == 0) {
				visible = false;
			}
			// These subtypes show even when hidden or standing in an unlit area, because this runs
			// after both checks.
			if (myType == 9) {
				if (subType == 1 || subType == 2 || subType == 4 || subType == 5 || subType == 9 || subType == 10
						|| subType == 1) {
					visible = true;
				}
			}
			// A dead monster keeps its visibility refreshed but runs no behaviour.
			if (died) {
				return;
			}
			// The right and bottom edges allow 16 px beyond the display, so sprites about to
			// scroll in already update.
			if (x + w >= TileMap.worldOffsetX && y + h >= TileMap.worldOffsetY
					&& x <= TileMap.worldOffsetX + map.displayW + 16
					&& y <= TileMap.worldOffsetY + map.displayH + 16) {
				onScreen = true;
			} else {
				// Off screen, the monster keeps updating only if forceOnScreen is set.
				onScreen = false;
				onScreen = forceOnScreen;
			}
			// A type 18 that is flying off runs off screen and in the dark too, so its fall and
			// explosion always finish.
			if (myType == 18 && aiState == 2) {
				visible = true;
				onScreen = true;
			}
			// Precedence makes this (!visible && !hidden) || !onScreen, so an unlit monster that
			// is not hidden stops here, while a hidden one keeps running as long as it is on
			// screen.
			if (!visible && !hidden || !onScreen) {
				return;
			}
		}

		int tileX = x + (w >> 1) >> 4;
		int tileY = y + (h >> 1) >> 4;

		switch (myType) {
			case 0:
				// Bounce with gravity: ySpeed grows by 1 up to 12. On each landing bounceYSpeed
				// moves 2 toward zero and becomes the next upward speed. Example: -6 rebounds at
				// -4, then -2, then stops at 0.
				if (bounceYSpeed < 0) {
					bounceY += ySpeed;
					if (ySpeed < 12) {
						ySpeed++;
					}
					if (bounceY >= 0) {
						bounceY = 0;
						if (bounceYSpeed < 0) {
							bounceYSpeed += 2;
						}
						if (bounceYSpeed >= 0) {
							bounceYSpeed = 0;
						} else {
							ySpeed = bounceYSpeed;
						}
					}
				}

				// each pair of states waits, then plays an animation strip once
				switch (aiState) {
					case 1:
						if (aiCountDown > 0) {
							aiCountDown -= 16;
						} else {
							aiState = 2;
							xOffset += 13;
							animDelay = 16;
						}
					break;
					case 2:
						if (animDelay > 0) {
							animDelay -= 16;
						} else {
							animDelay = 16;
							xOffset += 13;
							// Frames are 13 px apart: 46, 59, 72, 85, then the strip wraps back to
							// 46 and waits again.
							if (xOffset > 85) {
								xOffset = 46;
								aiState = 1;
								aiCountDown = ((Globals.getRandom(256) + 48) << 3);
							}
						}
					break;

					case 3:
						if (aiCountDown > 0) {
							aiCountDown -= 16;
						} else {
							aiState = 4;
							xOffset += 13;
							animDelay = 16;
						}
					break;
					case 4:
						if (animDelay > 0) {
							animDelay -= 16;
						} else {
							animDelay = 16;
							xOffset += 13;
							if (xOffset > 39) {
								xOffset = 0;
								aiState = 3;
								aiCountDown = ((Globals.getRandom(256) + 48) << 3);
							}
						}
					break;

					case 5:
						if (aiCountDown > 0) {
							aiCountDown -= 16;
						} else {
							xOffset += 13;
							aiState = 6;
							animDelay = 16;
						}
					break;
					case 6:
						if (animDelay > 0) {
							animDelay -= 16;
						} else {
							animDelay = 16;
							xOffset += 13;
							if (xOffset > 52) {
								xOffset = 0;
								aiState = 5;
								aiCountDown = ((Globals.getRandom(256) + 48) << 3);
							}
						}
					break;

					case 7:
						if (aiCountDown > 0) {
							aiCountDown -= 16;
						} else {
							aiState = 8;
							xOffset += 13;
							animDelay = 16;
						}
					break;
					case 8:
						if (animDelay > 0) {
							animDelay -= 16;
						} else {
							animDelay = 16;
							xOffset += 13;
							if (xOffset > 117) {
								xOffset = 78;
								aiState = 7;
								aiCountDown = ((Globals.getRandom(256) + 48) << 3);
							}
						}
					break;

					case 9:
						if (aiCountDown > 0) {
							aiCountDown -= 16;
						} else {
							aiState = 10;
							xOffset += 13;
							animDelay = 16;
						}
					break;
					case 10:
						// With per_attack 1 the first frame is held and sparks show on high rolls.
						// subType must be at least 9 to index itemValues.
						if (per_attack == 1) {
							xOffset = Globals.itemValues[subType - 9][0];
							if (Globals.getRandom(100) > 90) {
								FX.fxAdd(x, y, 30, 0, map, player);
							}
						} else {
							if (animDelay > 0) {
								animDelay -= 16;
							} else {
								animDelay = 16;
								xOffset += 13;
								if (xOffset > 195) {
									xOffset = Globals.itemValues[subType - 9][0];
									aiState = 9;
									aiCountDown = ((Globals.getRandom(256) + 48) << 3);
								}
							}
						}
					break;

					// This strip uses 15 px frames, 362 to 407.
					case 12:
						if (aiCountDown > 0) {
							aiCountDown -= 16;
						} else {
							aiState = 13;
							xOffset += 15;
							animDelay = 16;
						}
					break;
					case 13:
						if (animDelay > 0) {
							animDelay -= 16;
						} else {
							animDelay = 16;
							xOffset += 15;
							if (xOffset > 407) {
								xOffset = 362;
								aiState = 12;
								aiCountDown = ((Globals.getRandom(256) + 48) << 3);
							}
						}
					break;

					case 14:
						if (aiCountDown > 0) {
							aiCountDown -= 16;
						} else {
							aiState = 15;
							xOffset += 10;
							animDelay = 16;
						}
					break;
					case 15:
						if (animDelay > 0) {
							animDelay -= 16;
						} else {
							animDelay = 16;
							xOffset += 10;
							if (xOffset > 145) {
								xOffset = 115;
								aiState = 14;
								aiCountDown = ((Globals.getRandom(256) + 48) << 3);
							}
						}
					break;
				}

				// Energy drops to 0 while the player is within one tile on both axes, and returns
				// to 16 once the player leaves.
				if ((Math.abs(tileX - player.myTileX) < 2) && (Math.abs(tileY - player.myTileY) < 2)) {
					if (energy > 0) {
						energy = 0;
					}
				} else {
					energy = 16;
				}
			break;

			case 1:
				doBasicMovement(map);
				if (animDelay > 0) {
					animDelay -= 16;
				} else {
					animDelay = 90;
					// Row 64 is only a starting pose; the first frame swap moves to row 47 and the
					// facing check then takes over.
					if (yOffset == 64) {
						xOffset = 13;
						yOffset = 47;
					}
					if (xOffset == 0) {
						xOffset = 13;
					} else {
						xOffset = 0;
					}
				}

				if (yOffset != 64) {
					// Adding 6 to both sides leaves a plain x comparison: row 47 when the player
					// is to the left, 34 otherwise.
					if (player.x + 6 < x + 6) {
						yOffset = 47;
					} else {
						yOffset = 34;
					}
				}
			break;

			case 2:
				doBasicMovement(map);
				if (animDelay > 0) {
					animDelay -= 16;
				} else {
					animDelay = 90;
					if (yOffset == 64) {
						yOffset = 47;
						xOffset = 39;
					}
					if (xOffset == 26) {
						xOffset = 39;
					} else {
						xOffset = 26;
					}
				}

				if (yOffset != 64) {
					if (player.x + 6 < x + 6) {
						yOffset = 47;
					} else {
						yOffset = 34;
					}
				}
			break;

			case 3:
				// While the map has the hack key this type stays frozen and skips the common tail,
				// wasHit included.
				if (map.hasHackkey) {
					return;
				}
				// An EMPed unit does not move; it sparks at random and asks for a move sound on
				// every 8th world tick.
				if (isEMPed > 0) {
					if (Globals.getRandom(100) > 50) {
						FX.fxAdd(x, y, 30, 0, map, player);
						if ((map.worldAge % 8) == 0) {
							doMoveSound = true;
						}
					}
				} else {
					doBasicMovement(map);
					if (animDelay > 0) {
						animDelay -= 16;
					} else {
						animDelay = 90;
						// Ping-pongs 0, 13, 26, 13, 0; xIncrease flips sign at each end.
						xOffset += xIncrease;
						if (xOffset >= 26) {
							xIncrease = -13;
							xOffset = 26;
						} else if (xOffset <= 0) {
							xOffset = 0;
							xIncrease = 13;
						}
					}

					// damaged: leak smoke
					if ((energy < per_life) && ((map.worldAge % energy) == 0)) {
						FX.fxAdd(x + Globals.getRandom(w), y + Globals.getRandom(4), 9, 1, map, player);
					}
				}
			break;

			case 4:
				doBasicMovement(map);
				if (animDelay > 0) {
					animDelay -= 16;
				} else {
					animDelay = 90;
					if (xOffset == 278) {
						xOffset = 291;
					} else {
						xOffset = 278;
					}
				}

				if (player.x + 6 < x + 6) {
					yOffset = 258;
				} else {
					yOffset = 245;
				}
			break;

			case 5:
				doBasicMovement(map);
				if (animDelay > 0) {
					animDelay -= 16;
				} else {
					animDelay = 90;
					if (subType == 0) {
						// Levels above 5 use a different sprite row and strip for subtype 0.
						if (map.level > 5) {
							if (xOffset == 466) {
								xOffset = 479;
							} else {
								xOffset = 466;
							}
						} else {
							if (xOffset == 52) {
								xOffset = 65;
							} else {
								xOffset = 52;
							}
						}
					} else {
						if (xOffset == 115) {
							xOffset = 128;
						} else {
							xOffset = 115;
						}
					}
				}

				if (subType == 0) {
					if (map.level > 5) {
						if (player.x + 6 < x + 6) {
							yOffset = 403;
						} else {
							yOffset = 416;
						}
					} else {
						if (player.x + 6 < x + 6) {
							yOffset = 47;
						} else {
							yOffset = 34;
						}
					}
				} else if (subType == 1) {
					if (player.x + 6 < x + 6) {
						yOffset = 318;
					} else {
						yOffset = 305;
					}
				}
			break;

			case 6:
				if (aiState == 1) {
					if (aiCountDown > 0) {
						aiCountDown -= 16;
					} else {
						aiState = 2;
						xOffset += 13;
						animDelay = 16;
					}
				} else if (aiState == 2) {
					if (animDelay > 0) {
						animDelay -= 16;
					} else {
						animDelay = 16;
						xOffset += 13;
						if (xOffset > 117) {
							xOffset = 78;
							aiState = 1;
							aiCountDown = ((Globals.getRandom(256) + 48) << 3);
						}
					}
				}
			break;

			// This countdown runs down by 1 each update, whatever the state.
			case 7:
				if (aiCountDown > 0) {
					aiCountDown--;
				}
				// State 0 stamps tile 9 on the start tile every update. subType % 10 picks where
				// the lights sit, and subType above 9 picks the colours.
				if (aiState == 0) {
					map.put(startX, startY, 9);
					if (subType % 10 != 0 && subType % 10 != 2) {
						if (subType > 9) {
							Light.addLight(x + 6, y + 9, 6, 4, 1f, 0f, 0f, 1f);
							Light.addLight(x + 6, y + 9, 24, 5, 0.7f, 0f, 0f, 1f);
						} else {
							Light.addLight(x + 6, y + 9, 6, 4, 75f, 1f, 4f, 1f);
							Light.addLight(x + 6, y + 9, 24, 5, 0.61f, 0.9f, 0.2f, 1f);
						}
					} else {
						if (subType > 9) {
							Light.addLight(x + 8, y + 2, 6, 4, 1f, 0f, 0f, 1f);
							Light.addLight(x + 8, y + 2, 24, 5, 0.7f, 0f, 0f, 1f);
						} else {
							Light.addLight(x + 8, y + 2, 6, 4, 75f, 1f, 4f, 1f);
							Light.addLight(x + 8, y + 2, 24, 5, 0.61f, 0.9f, 0.2f, 1f);
						}

						if (map.getTile(startX - 1, startY + 1) == 6) {
							map.putRendermap(startX, startY + 1, 105);
						} else {
							map.putRendermap(startX, startY + 1, 107);
							if (!map.isSolid(startX + 1, startY + 1)) {
								map.putRendermap(startX + 1, startY + 1, 17);
							}
						}
					}
				} else if (aiState == 1) {
					// State 1 plays its strip once and then marks the monster dead; subtype 0
					// steps 17 px and ends past 172, others step 13 and end past 164.
					if (animDelay > 0) {
						animDelay -= 16;
					} else {
						animDelay = 16;
						if (subType == 0) {
							xOffset += 17;
							if (xOffset > 172) {
								died = true;
							}
						} else {
							xOffset += 13;
							if (xOffset > 164) {
								died = true;
							}
						}
					}
				}
			break;

			case 8:
				// The start tile is stamped again every update so map edits cannot clear it.
				if (subType != 10 && map.getTile(startX, startY) != 7) {
					map.put(startX, startY, 8);
				} else if (subType == 8) {
					map.put(startX, startY, 7);
				}

				if (subType == 0) {
					Light.addLight(x + 8, y + 17, 24, 5, 0f, 0f, 1f, 1f);
					Light.addLight(x + 8, y + 23, 24, 5, 0.8f, 0.6f, 0.2f, 0.4f);
				} else if (subType == 2) {
					Light.addLight(x + 4, y + 12, 6, 4, 0.89f, 0.09f, 0.92f, 1f);
					Light.addLight(x + 12, y + 6, 6, 4, 0.89f, 0.09f, 0.92f, 1f);
					Light.addLight(x + 7, y + 15, 6, 4, 0.89f, 0.09f, 0.92f, 1f);
					Light.addLight(x + 9, y + 10, 96, 5, 0.89f, 0.09f, 0.92f, 0.7f);
				} else if (subType == 7) {
					if (aiCountDown > 0) {
						aiCountDown--;
					}
				} else if (subType == 8) {
					Light.addLight(x + 5, y + 5, 6, 4, 0.89f, 0.09f, 0.92f, 1f);
					Light.addLight(x + 13, y + 5, 6, 4, 0.89f, 0.09f, 0.92f, 1f);
				} else if (subType == 10 && aiState != 0) {
					Light.addLight(x + 8, y, 24, 6, 0.1f, 0.8f, 0.9f, 0.6f);
					Light.addLight(x, y, 8, 4, 1f, 0.871f, 0.06f, 1f);
					Light.addLight(x, y, 48, 5, 1.0f, 0.72f, 0.0f, 1f);

					Light.addLight(x + 16, y, 8, 4, 1f, 0.871f, 0.06f, 1f);
					Light.addLight(x + 16, y, 48, 5, 1.0f, 0.72f, 0.0f, 1f);

					Light.addLight(x + 16, y + 16, 8, 4, 1f, 0.871f, 0.06f, 1f);
					Light.addLight(x + 16, y + 16, 48, 5, 1.0f, 0.72f, 0.0f, 1f);

					Light.addLight(x, y + 16, 8, 4, 1f, 0.871f, 0.06f, 1f);
					Light.addLight(x, y + 16, 48, 5, 1.0f, 0.72f, 0.0f, 1f);
				} else if (subType == 11) {
					Light.addLight(x + 23, y + 10, 16, 4, 0.94f, 0.94f, 0.41f, 1f);
					Light.addLight(x + 23, y + 10, 72, 5, 0.94f, 0.94f, 0.41f, 1f);

					Light.addLight(x + 23, y + 22, 24, 4, 0.79f, 1f, 0.34f, 1f);
					Light.addLight(x + 23, y + 30, 255, 5, 0.79f, 1f, 0.34f, 1f);
				} else if (subType == 12) {
					Light.addLight(x + 6, y + 5, 16, 4, 0.105f, 0.8f, 1f, 1f);
					Light.addLight(x + 6, y + 5, 72, 5, 0.105f, 0.8f, 1f, 0.8f);

					Light.addLight(x + 44, y + 5, 16, 4, 0.105f, 0.8f, 1f, 1f);
					Light.addLight(x + 44, y + 5, 72, 5, 0.105f, 0.8f, 1f, 0.8f);

					Light.addLight(x + 6, y + 35, 16, 4, 0.105f, 0.8f, 1f, 1f);
					Light.addLight(x + 6, y + 35, 72, 5, 0.105f, 0.8f, 1f, 0.8f);

					Light.addLight(x + 44, y + 35, 16, 4, 0.105f, 0.8f, 1f, 1f);
					Light.addLight(x + 44, y + 35, 72, 5, 0.105f, 0.8f, 1f, 0.8f);

					Light.addLight(x + 26, y + 22, 24, 4, 1f, 1f, 1f, 1f);
					Light.addLight(x + 26, y + 22, 255, 5, 1f, 1f, 1f, 1f);
				}

				if (aiState == 0) {
					if (aiCountDown > 0) {
						aiCountDown--;
					} else if (subType == 0) {
						FX.fxAdd(x + 6, y - 8, 34, 0, map, player);
						aiCountDown = 10;
					}
				} else if (aiState == 1) {
					// Each loop from 311 to 351 takes one off aiCountDown, and fireDelay takes
					// that value, so frames get faster as loops run out. At zero the state becomes
					// 888, which no branch here handles, so the animation stops.
					if (fireDelay > 0) {
						fireDelay--;
					} else {
						xOffset += 10;
						if (xOffset == 351) {
							aiCountDown--;
							if (aiCountDown <= 0) {
								aiState = 888;
							} else {
								xOffset = 311;
							}
						}
						fireDelay = aiCountDown;
					}
				} else if (aiState == 2) {
					if (animDelay > 0) {
						animDelay -= 16;
					} else {
						animDelay = 16;
						animIncrease += 13;
						// After the strip, a 64 unit wait (4 updates) ends the level and gives 5
						// experience once, since state 999 never enters this branch again.
						if (animIncrease > 310) {
							aiState = 3;
							aiCountDown = 64;
						}
					}
				} else if (aiState == 3) {
					if (aiCountDown > 0) {
						aiCountDown -= 16;
					} else {
						map.exitLevel = true;
						player.addExperience(5, map);
						aiState = 999;
					}
				} else if (aiState == 11) {
					// xOffset steps 48 between 361 and 457; it must start on one of 361, 409 or
					// 457 with xOffsetAdd at ±48, or it never turns round.
					if (animDelay > 0) {
						animDelay -= 1;
					} else {
						animDelay = 8;
						xOffset += xOffsetAdd;

						if (xOffset == 457) {
							xOffsetAdd = -48;
						} else if (xOffset == 361) {
							xOffsetAdd = 48;
						}
					}
					if (aiCountDown > 0) {
						aiCountDown -= 1;
					} else {
						// One of five emitters fires. Only emitter 0 waits longer afterwards,
						// getRandom(80) + 24 instead of + 4.
						int laser = Globals.getRandom(5);
						aiCountDown = Globals.getRandom(80) + 4;
						switch (laser) {
							case 0:
								aiCountDown = Globals.getRandom(80) + 24;
								FX.fxAdd(x + 20, y + 6, 35, 0, map, player);
							break;
							case 1:
								FX.fxAdd(x + 13, y + 14, 35, 1, map, player);
							break;
							case 2:
								FX.fxAdd(x + 15, y + 11, 35, 1, map, player);
							break;
							case 3:
								FX.fxAdd(x + 30, y + 11, 35, 1, map, player);
							break;
							case 4:
								FX.fxAdd(x + 33, y + 14, 35, 1, map, player);
							break;
						}
					}
				} else if (aiState == 20) {
					// Collapse: shakes the screen, clears the start tile, and dies once the 17 px
					// strip passes 333.
					map.worldShake = 16;
					map.put(startX, startY, 0);
					if (animDelay > 0) {
						animDelay -= 16;
					} else {
						animDelay = 64;
						xOffset += 17;
						if (xOffset > 333) {
							died = true;
						}
					}
				}

				// The count only returns to state 0 while the level is not exiting.
				if (aiState == 900) {
					if (aiCountDown > 0) {
						aiCountDown--;
					} else if (!map.exitLevel) {
						aiState = 0;
					}
				}
			break;

			case 9:
				// A solid object stamps its item and tile every update and clears any damage on
				// its centre tile.
				if (isSolid) {
					map.setItemMap(startX, startY, 11);
					if (subType != 7 && subType != 8) {
						map.put(startX, startY, 6);
					} else {
						map.put(startX, startY, 10);
					}

					if (map.getDamageMap(tileX, tileY) > 0) {
						map.setDamageMap(tileX, tileY, 0);
					}
				}

				switch (aiState) {
					case 1:
						if (aiCountDown > 0) {
							aiCountDown -= 16;
						} else {
							aiCountDown = Globals.getRandom(320) + 320;
							if (Globals.getRandom(128) > 64) {
								FX.fxAdd(x + 2, y + 21, 17, 0, map, player);
							}
						}
					break;

					case 2:
						if (aiCountDown > 0) {
							aiCountDown -= 16;
						}
						if (animDelay > 0) {
							animDelay -= 16;
						} else {
							animDelay = Globals.getRandom(3) * 8 + 32;
							if (xOffset == 310) {
								xOffset = 331;
							} else {
								xOffset = 310;
							}
						}
					break;

					case 900:
						// self destruct: camera follows the explosion
						map.CameraTakeOver = true;
						// Aims at the tile-aligned spot minus half the display. Example: x = 37
						// rounds down to 32.
						map.cameraTargetX = ((x >> 4) << 4) - (map.displayW >> 1);
						map.cameraTargetY = ((y >> 4) << 4) - (map.displayH >> 1);
						// When the count runs out the object smoulders for 900 updates in state
						// 999 and the camera is released.
						if (aiCountDown > 0) {
							aiCountDown -= 1;
						} else {
							aiState = 999;
							aiCountDown = 900;
							map.CameraTakeOver = false;
							fireDelay = Globals.getRandom(2);
						}
						// Explosion sound on every 4th count.
						if ((aiCountDown % 4) == 0) {
							doExplodeSound = true;
						}
						map.worldShake = 32;
						FX.fxAdd(x + Globals.getRandom(w) - 6, y + Globals.getRandom(h) - 8, 5, 0, map, player);
					break;

					case 999:
						if (aiCountDown > 0) {
							aiCountDown -= 1;
							if (fireDelay > 0) {
								fireDelay -= 1;
							} else {
								FX.fxAdd(x + Globals.getRandom(w) - 6, y + Globals.getRandom(h) - 8, 9, 2, map, player);
								fireDelay = Globals.getRandom(4);
							}
						}
					break;

					case 11:
						if (aiCountDown > 0) {
							aiCountDown -= 16;
						} else {
							aiCountDown = 64;
							xOffset += xOffsetAdd;
							// Bounces between 256 and 300, so xOffsetAdd must divide 44 and
							// xOffset must start on that range, or it never turns.
							if (xOffset == 256 || xOffset == 300) {
								xOffsetAdd = -xOffsetAdd;
							}
						}
						if (onScreen) {
							if (xOffset == 256) {
								Light.addLight(x + 15, y + 4, 8, 5, 0.26f, 0.83f, 1f, 1f);
							} else if (xOffset == 300) {
								Light.addLight(x + 5, y + 4, 8, 5, 0.26f, 0.83f, 1f, 1f);
							}
							Light.addLight(x + 9, y + 28, 8, 4, 0.26f, 0.83f, 1f, 1f);
							Light.addLight(x + 9, y + 22, 80, 5, 0.1f, 0.8f, 1f, 1f);
						}
					break;

					case 12:
						if (aiCountDown > 0) {
							aiCountDown -= 16;
						} else {
							aiCountDown = 64;
							if (xOffset == 258) {
								xOffset = 289;
							} else {
								xOffset = 258;
							}
						}
					break;

					case 13:
						if (aiCountDown > 0) {
							aiCountDown -= 16;
						} else {
							aiCountDown = 64;
							xOffset += 31;
							if (xOffset > 404) {
								xOffset = 311;
							}
						}
					break;
				}

				switch (subType) {
					case 0:
						Light.addLight(x + 8, y + 16, 64, 5, 0.5f, 1f, 0.1f, 1f);
					break;
					case 1:
						// Drawn faded unless its own tile is 0 or 6 and the item map there is not
						// 6.
						if ((map.getItemMap(x >> 4, y >> 4) != 6) && ((map.getTile(x >> 4, y >> 4) == 0) || (map.getTile(x >> 4, y >> 4) == 6))) {
							alpha = 255;
						} else {
							alpha = 96;
						}
					break;
					case 2:
						Light.addLight(x + 24, y + 8, 48, 5, 0.8f, 0.6f, 0.2f, 0.9f);
					break;
					case 3:
						Light.addLight(x + 8, y + 8, 48, 5, 0.8f, 0.6f, 0.2f, 0.9f);
					break;
					case 4:
						Light.addLight(x + 2, y + 11, 8, 4, 1f, 0.91f, 0.21f, 1f);
						Light.addLight(x + 11, y + 11, 8, 4, 1f, 0.91f, 0.21f, 1f);
						Light.addLight(x + 3, y + 11, 48, 5, 1.0f, 0.72f, 0.0f, 1f);
					break;
					case 5:
						Light.addLight(x + 10, y + 6, 8, 4, 1f, 0.91f, 0.21f, 1f);
						Light.addLight(x + 10, y + 6, 48, 5, 1.0f, 0.72f, 0.0f, 1f);
					break;
					case 7:
						Light.addLight(x + 6, y + 8, 16, 5, 0.89f, 0.09f, 0.92f, 1f);
						Light.addLight(x + 16, y + 3, 16, 5, 0.89f, 0.09f, 0.92f, 1f);
						Light.addLight(x + 19, y + 14, 16, 5, 0.89f, 0.09f, 0.92f, 1f);
						Light.addLight(x + 23, y + 8, 16, 5, 0.89f, 0.09f, 0.92f, 1f);

						Light.addLight(x + 15, y + 12, 128, 5, 0.89f, 0.09f, 0.92f, 0.7f);
					break;
					case 8:
						Light.addLight(x + 15, y + 16, 96, 5, 0.5f, 1f, 0.1f, 1f);
					break;

					case 9:
						Light.addLight(x + 5, y + 5, 6, 4, 0.89f, 0.09f, 0.92f, 1f);
						Light.addLight(x + 5, y + 5, 96, 5, 0.89f, 0.09f, 0.92f, 0.7f);
					break;

					case 10:
						Light.addLight(x + 5, y + 5, 6, 4, 0.89f, 0.09f, 0.92f, 1f);
						Light.addLight(x + 5, y + 5, 96, 5, 0.89f, 0.09f, 0.92f, 0.7f);
					break;

					case 11:
						if (fireDelay > 0) {
							fireDelay--;
						} else if (onScreen) {
							fireDelay = 2;
							FX.fxAdd(x + 1 + Globals.getRandom(3), y - 1, 32, 0, map, player);
						}
						if (map.getAreaLight(x + (w >> 1) >> 4, y + h - 1 >> 4) > 0) {
							// Flicker: this light's alpha is picked again each update from
							// (getRandom(10) + 30) / 100.
							Light.addLight(x + 6, y + 3, 200, 5, 0.8f, 0.074f, 0, (Globals.getRandom(10) + 30) / 100f);
							Light.addLight(x + 6, y + 3, 32, 5, 0.86f, 0.63f, 0.0f, 0.7f);
						}
					break;

					case 12:
						int lampTileX = (x + (w >> 1) >> 4);
						int lampTileY = (y >> 4) + 1;
						// The lamp is drawn fully opaque only when neither its tile nor the tile
						// below holds item 6 or tile 5, and its tile is 0 or 6.
						if ((map.getItemMap(lampTileX, lampTileY) != 6)
								&& (map.getItemMap(lampTileX, lampTileY + 1) != 6)
								&& (map.getTile(lampTileX, lampTileY) != 5)
								&& (map.getTile(lampTileX, lampTileY + 1) != 5)
								&& ((map.getTile(lampTileX, lampTileY) == 0) || (map.getTile(lampTileX, lampTileY) == 6))) {
							alpha = 255;
							if (map.getAreaLight(x + (w >> 1) >> 4, y + h - 1 >> 4) > 0) {
								Light.addLight(x + 9, y + 35, 16, 0, 0.53f, 0.92f, 1f, 1f);
								Light.addLight(x + 14, y + 36, 16, 0, 0.53f, 0.92f, 1f, 1f);
								Light.addLight(x + 19, y + 36, 16, 0, 0.53f, 0.92f, 1f, 1f);

								Light.addLight(x + 14, y + 27, 64, 5, 0f, 0.713f, 0.84f, 0.7f);
							}
						} else {
							alpha = 96;
						}
					break;

					case 17:
						// These lights go out once aiState reaches 900 or more.
						if (aiState < 900) {
							Light.addLight(x + 11, y + 18, 16, 4, 1f, 0.87f, 0.0f, 1f);
							Light.addLight(x + 11, y + 24, 16, 4, 1f, 0.87f, 0.0f, 1f);
							Light.addLight(x + 11, y + 29, 16, 4, 1f, 0.87f, 0.0f, 1f);
							Light.addLight(x + 11, y + 24, 96, 5, 1.0f, 0.87f, 0.0f, 1f);
						}
					break;
					case 18:
						if (aiState < 900) {
							Light.addLight(x + 11, y + 18, 16, 4, 1f, 0.87f, 0.0f, 1f);
							Light.addLight(x + 11, y + 24, 16, 4, 1f, 0.87f, 0.0f, 1f);
							Light.addLight(x + 11, y + 29, 16, 4, 1f, 0.87f, 0.0f, 1f);
							Light.addLight(x + 11, y + 24, 96, 5, 1.0f, 0.87f, 0.0f, 1f);
						}
					break;

					case 19:
						if (aiState < 900) {
							Light.addLight(x + 4, y + 8, 6, 4, 1f, 0.87f, 0.0f, 1f);
							Light.addLight(x + 4, y + 11, 6, 4, 1f, 0.87f, 0.0f, 1f);
							Light.addLight(x + 4, y + 14, 6, 4, 1f, 0.87f, 0.0f, 1f);
							Light.addLight(x + 4, y + 12, 64, 5, 1.0f, 0.87f, 0.0f, 1f);
						}
					break;
					case 20:
						if (aiState < 900) {
							Light.addLight(x + 4, y + 8, 6, 4, 1f, 0.87f, 0.0f, 1f);
							Light.addLight(x + 4, y + 11, 6, 4, 1f, 0.87f, 0.0f, 1f);
							Light.addLight(x + 4, y + 14, 6, 4, 1f, 0.87f, 0.0f, 1f);
							Light.addLight(x + 4, y + 12, 64, 5, 1.0f, 0.87f, 0.0f, 1f);
						}
					break;

					case 21:
						if (aiState < 900) {
							Light.addLight(x + 5, y + 3, 16, 5, 0.0f, 0.074f, 8, 1f);
							Light.addLight(x + 5, y + 3, 16, 5, 0.0f, 0.63f, 86, 1f);
							Light.addLight(x + 10, y + 16, 6, 4, 1f, 0.87f, 0.0f, 1f);
							Light.addLight(x + 10, y + 16, 24, 5, 1.0f, 0.87f, 0.0f, 1f);

							Light.addLight(x + 6, y + 24, 6, 4, 0.89f, 0.09f, 0.92f, (Globals.getRandom(20) + 80) / 100f);
							Light.addLight(x + 6, y + 24, 24, 5, 0.89f, 0.09f, 0.92f, (Globals.getRandom(30) + 55) / 100f);

							Light.addLight(x + 15, y + 27, 6, 4, 0.89f, 0.09f, 0.92f, (Globals.getRandom(20) + 80) / 100f);
							Light.addLight(x + 15, y + 27, 24, 5, 0.89f, 0.09f, 0.92f, (Globals.getRandom(30) + 55) / 100f);
						}
					break;
				}

				// Subtype 1 only needs the tile under its bottom edge to stay solid.
				if (subType == 1) {
					if (!map.isSolid(x >> 4, y + h - 1 >> 4)) {
						died = true;
					}
				} else if (SpriteSet == 2) {
					// the object dies once any tile it covers is no longer solid
					int leftTile = x >> 4;
					int topTile = y >> 4;
					int rightTile = leftTile + 1;
					// Checks every 16 px cell the sprite covers, up to 2 tiles wide and 3 tall; a
					// cell past the sprite's w or h counts as solid. Example: w = 16, h = 24 only
					// tests the left column at topTile and topTile + 1.
					boolean stillInWall = map.isSolid(leftTile, topTile)
							&& (map.isSolid(rightTile, topTile) || w <= 16)
							&& (map.isSolid(leftTile, topTile + 1) || h <= 16)
							&& (map.isSolid(rightTile, topTile + 1) || w <= 16 || h <= 16)
							&& (map.isSolid(leftTile, topTile + 2) || h <= 24)
							&& (map.isSolid(rightTile, topTile + 2) || w <= 16 || h <= 24);
					if (!stillInWall) {
						died = true;
					}
				}
			break;

			case 10:
				if (map.hasHackkey) {
					return;
				}
				if (isEMPed > 0) {
					if (Globals.getRandom(100) > 50) {
						FX.fxAdd(x, y, 30, 0, map, player);
						if ((map.worldAge % 8) == 0) {
							doMoveSound = true;
						}
					}
				} else {
					doBasicMovement(map);
					switch (myDirection) {
						case 0:
							yOffset = 140;
						break;
						case 1:
							yOffset = 114;
						break;
						case 2:
							yOffset = 127;
						break;
						case 3:
							yOffset = 101;
						break;
					}
					if (animDelay > 0) {
						animDelay -= 16;
					} else {
						if (xOffset == 22) {
							xOffset = 35;
						} else {
							xOffset = 22;
						}
						animDelay = 90;
					}
					if ((energy < per_life) && ((map.worldAge % energy) == 0)) {
						FX.fxAdd(x + Globals.getRandom(w), y + Globals.getRandom(4), 9, 1, map, player);
					}
				}
			break;

			case 11:
				if (map.hasHackkey) {
					return;
				}
				if (isEMPed > 0) {
					if (Globals.getRandom(100) > 50) {
						FX.fxAdd(x, y, 30, 0, map, player);
						if ((map.worldAge % 8) == 0) {
							doMoveSound = true;
						}
					}
				} else {
					doBasicMovement(map);
					switch (myDirection) {
						case 0:
							yOffset = 140;
						break;
						case 1:
							yOffset = 114;
						break;
						case 2:
							yOffset = 127;
						break;
						case 3:
							yOffset = 101;
						break;
					}

					if (animDelay > 0) {
						animDelay -= 16;
					} else {
						if (xOffset == 48) {
							xOffset = 61;
						} else {
							xOffset = 48;
						}
						animDelay = 90;
					}
					if ((energy < per_life) && ((map.worldAge % energy) == 0)) {
						FX.fxAdd(x + Globals.getRandom(w), y + Globals.getRandom(4), 9, 1, map, player);
					}
				}
			break;

			case 12:
				if (visible) {
					Light.addLight(x + 4, y + 3, 8, 4, 0.75f, 0.96f, 0.35f, (Globals.getRandom(2) + 8) / 10f);
					Light.addLight(x + 6, y + 11, 8, 4, 0.75f, 0.96f, 0.35f, (Globals.getRandom(2) + 8) / 10f);
					Light.addLight(x + 11, y + 7, 8, 4, 0.75f, 0.96f, 0.35f, (Globals.getRandom(2) + 8) / 10f);
					Light.addLight(x + 8, y + 8, 96, 5, 0.5f, 1f, 0.1f, (Globals.getRandom(2) + 8) / 10f);
				}
				if (aiState == 0) {
					aiState++;
				}
				// Unless item turns 20 or 27 are running, the start tile is marked as hurting the
				// player and tagged with this monster's name index.
				if (player.getItemTurns(20) == 0 && player.getItemTurns(27) == 0) {
					map.setPlayerDamageMapMax(startX, startY, 1);
					map.setMonsterIDX(startX, startY, myNameIDX);
				}
				if (aiCountDown > 0) {
					aiCountDown -= 16;
				} else {
					FX.fxAdd(x + Globals.getRandom(16) - 4, y + Globals.getRandom(16) - 4, 20, 0, map, player);
					aiCountDown = Globals.getRandom(640) + 128;
				}
			break;

			case 13:
				if (isEMPed > 0 && Globals.getRandom(100) > 50) {
					FX.fxAdd(x, y, 30, 0, map, player);
					if ((map.worldAge % 8) == 0) {
						doMoveSound = true;
					}
				}
				map.put(startX, startY, 6);
			break;

			case 14:
				map.put(startX, startY, 10);
				if (aiState < 0) {
					map.setItemMap(startX, startY, 14);
				}
				if (energy == 1) {
					xOffset = 168;
				}
			break;

			case 15:
				doBasicMovement(map);
				if (animDelay > 0) {
					animDelay -= 16;
				} else {
					animDelay = 90;
					if (xOffset == 257) {
						xOffset = 275;
					} else {
						xOffset = 257;
					}
				}

				// The facing row stays the same while the player shares this column.
				if (player.myTileX < x >> 4) {
					yOffset = 116;
				} else if (player.myTileX > x >> 4) {
					yOffset = 96;
				}
			break;

			case 16:
				doBasicMovement(map);
				if (animDelay > 0) {
					animDelay -= 16;
				} else {
					animDelay = 90;
					// Takes off the subtype shift, flips between 36 and 49, then adds it back.
					// Example: subType 2 flips 88 and 101.
					xOffset -= (subType * 26);
					if (xOffset == 36) {
						xOffset = 49;
					} else {
						xOffset = 36;
					}
					xOffset += (subType * 26);
				}

				switch (myDirection) {
					case 0:
						yOffset = 314;
					break;
					case 1:
						yOffset = 288;
					break;
					case 2:
						yOffset = 326;
					break;
					case 3:
						yOffset = 301;
					break;
				}
			break;

			case 17:
				if (!onScreen) {
					return;
				}
				if (!map.isSolid(x >> 4, y >> 4) && aiState == 0) {
					if ((map.worldAge % 2) == 0) {
						FX.fxAdd(x + 1 + Globals.getRandom(3), y - 1, 32, 0, map, player);
					} else {
						FX.fxAdd(x - 2 + Globals.getRandom(6), y - 4 - Globals.getRandom(6), 9, 1, map, player);
					}
					if (map.getAreaLight(x + (w >> 1) >> 4, y + h - 1 >> 4) > 0) {
						Light.addLight(x + 6, y + 3, 200, 5, 0.8f, 0.074f, 0, (Globals.getRandom(10) + 30) / 100f);
						Light.addLight(x + 6, y + 3, 32, 5, 0.86f, 0.63f, 0.0f, 0.7f);
					}
				}
			break;

			case 18:
				if (visible && subType == 0) {
					Light.addLight(x + 4, y + 3, 8, 4, 0.75f, 0.96f, 0.35f, (Globals.getRandom(2) + 8) / 10f);
					Light.addLight(x + 6, y + 11, 8, 4, 0.75f, 0.96f, 0.35f, (Globals.getRandom(2) + 8) / 10f);
					Light.addLight(x + 11, y + 7, 8, 4, 0.75f, 0.96f, 0.35f, (Globals.getRandom(2) + 8) / 10f);
					Light.addLight(x + 8, y + 8, 96, 5, 0.5f, 1f, 0.1f, (Globals.getRandom(2) + 8) / 10f);
				}
				if (aiState == 0) {
					map.put(startX, startY, 10);
					if (aiCountDown > 0) {
						aiCountDown -= 16;
					} else {
						aiCountDown = 512;
						FX.fxAdd(x + 1, y + 2, 17, 0, map, player);
					}
				} else if (aiState == 2) {
					// flying off: spin, trail smoke and explode once falling fast enough
					map.put(startX, startY, 0);
					x += xSpeed;
					y += ySpeed;
					if (xSpeed < 0) {
						rotation -= 8;
					} else if (xSpeed > 0) {
						rotation += 8;
					}
					if (rotation > 360) {
						rotation -= 360;
					} else if (rotation < 0) {
						rotation += 360;
					}
					FX.fxAdd(x + Globals.getRandom(w), y + h + Globals.getRandom(4), 9, 2, map, player);
					if (ySpeed < 6) {
						ySpeed++;
					} else {
						doExplodeSound = true;
						died = true;
						int explosions = 3;
						while (--explosions >= 0) {
							FX.fxAdd(x + Globals.getRandom(24) - 12, y - Globals.getRandom(12), 5, explosions * 32, map, player);
						}
					}
				} else if (aiState == 10) {
					map.put(startX, startY, 10);
					if (aiCountDown > 0) {
						aiCountDown -= 16;
					} else {
						aiCountDown = Globals.getRandom(320) + 320;
						if (Globals.getRandom(128) > 64) {
							FX.fxAdd(x + 1, y + 2, 17, 1, map, player);
						}
					}
				}
			break;

			case 19:
				doBasicMovement(map);
				if (animDelay > 0) {
					animDelay -= 16;
				} else {
					animDelay = 90;
					if (xOffset == 252) {
						xOffset = 265;
					} else {
						xOffset = 252;
					}
				}

				if (player.x + 6 < x + 6) {
					yOffset = 256;
				} else {
					yOffset = 243;
				}
			break;

			case 20:
				int postTileX = x + (w >> 1) >> 4;
				int postTileY = y + (h >> 1) >> 4;
				if (onScreen && map.getAreaLight(postTileX, postTileY) > 0) {
					if (aiCountDown > 0) {
						aiCountDown--;
					} else {
						FX.fxAdd(x, y - 8, 34, 0, map, player);
						aiCountDown = 10;
					}
				}
				// The post dies once its centre render tile is not 60 or the tile is 0. It clears
				// its item, and also the tile for render tiles 36, 37, 44 or 45.
				if (map.getTileRenderMap(postTileX, postTileY) != 60 || map.getTile(postTileX, postTileY) == 0) {
					died = true;
					map.setItemMap(postTileX, postTileY, 0);
					if (map.getTileRenderMap(postTileX, postTileY) == 36 || map.getTileRenderMap(postTileX, postTileY) == 37
							|| map.getTileRenderMap(postTileX, postTileY) == 44 || map.getTileRenderMap(postTileX, postTileY) == 45) {
						map.put(postTileX, postTileY, 0);
					}
				}
			break;

			case 21:
				doBasicMovement(map);
				if (animDelay > 0) {
					animDelay -= 16;
				} else {
					animDelay = 90;
					if (xOffset == 309) {
						xOffset = 322;
					} else {
						xOffset = 309;
					}
				}
				Light.addLight(x + 2, y + 2, 64, 5, 0.89f, 0.09f, 0.92f, (Globals.getRandom(15) + 80) / 100f);
			break;

			case 22:
				Light.addLight(x + 5, y + 5, 6, 4, 0.89f, 0.09f, 0.92f, (Globals.getRandom(20) + 80) / 100f);
				Light.addLight(x + 5, y + 5, 96, 5, 0.89f, 0.09f, 0.92f, (Globals.getRandom(30) + 55) / 100f);
				if (aiState == 0) {
					if (animDelay > 0) {
						animDelay -= 16;
					} else {
						animDelay = 16;
						xOffset += 13;
						if (xOffset > 304) {
							xOffset = 265;
							animDelay = Globals.getRandom(256) + 128;
						}
					}
				}
			break;

			case 23:
				Light.addLight(x + 8, y + 16, 96, 5, 0.75f, 1f, 0.24f, (Globals.getRandom(30) + 55) / 100f);
				if (isEMPed > 0) {
					if (Globals.getRandom(100) > 50) {
						FX.fxAdd(x, y, 30, 0, map, player);
						if ((map.worldAge % 8) == 0) {
							doMoveSound = true;
						}
					}
				} else {
					if (xOffset == 281) {
						Light.addLight(x + 8, y + 2, 12, 4, 0.092f, 0.83f, 0.97f, 0.9f);
						Light.addLight(x + 8, y + 2, 96, 5, 0.89f, 0.09f, 0.92f, 1f);
					}
					// Counts down 8 per update; at zero the frame resets to 264, and only frame
					// 281 shows the extra lights.
					if (aiCountDown > 0) {
						aiCountDown -= 8;
					} else {
						xOffset = 264;
					}
				}
			break;

			case 24:
				if (!onScreen) {
					return;
				}
				// xIncrease is a one-shot flag here: the floor tile is destroyed on the first
				// update that reaches this point.
				if (xIncrease == 0) {
					map.destroyFloorTile((x + 8) >> 4, (y + 8) >> 4);
					xIncrease = 1;
				}
				if (fireDelay > 0) {
					fireDelay--;
				} else {
					fireDelay = 2;

					// In state 2, each step takes 4 updates (fireDelay 3 down to 0), so it lives
					// about (aiCountDown + 1) * 4 updates.
					if (aiState == 2) {
						if (aiCountDown > 0) {
							aiCountDown--;
						} else {
							died = true;
						}
						fireDelay = 3;
						FX.fxAdd(x + Globals.getRandom(8), y + Globals.getRandom(6), 9, 1, map, player);
					} else {
						FX.fxAdd(x + Globals.getRandom(8), y + Globals.getRandom(6), 32, 2, map, player);
					}
				}
			break;

			case 25:
				Light.addLight(x + 8, y, 24, 6, 0.1f, 0.8f, 0.9f, 0.6f);
				if (fireDelay > 0) {
					fireDelay--;
				} else {
					fireDelay = 128;
					FX.fxAdd(x, y, 36, 0, map, player);
				}
			break;

			case 26:
				doBasicMovement(map);
				if (animDelay > 0) {
					animDelay -= 16;
				} else {
					animDelay = 90;
					if (yOffset == 312) {
						yOffset = 330;
					} else {
						yOffset = 312;
					}
				}
			break;

			case 27:
				doBasicMovement(map);
				if (animDelay > 0) {
					animDelay -= 16;
				} else {
					animDelay = 90;
					if (xOffset == 298) {
						xOffset = 311;
					} else {
						xOffset = 298;
					}
				}
			break;

			case 28:
				doBasicMovement(map);
				if (animDelay > 0) {
					animDelay -= 16;
				} else {
					animDelay = 90;
					if (xOffset == Globals.getRandom(1) * 13 + 210 + subType * 26) {
						xOffset = Globals.getRandom(1) * 13 + 223 + subType * 26;
					} else {
						xOffset = Globals.getRandom(1) * 13 + 210 + subType * 26;
					}
				}
				facePlayer(player);
				if (myDirection == 3) {
					yOffset = 418;
				} else if (myDirection == 1) {
					yOffset = 405;
				}
			break;

			case 29:
				int switchTileX = x + (w >> 1) >> 4;
				int switchTileY = y + (h >> 1) >> 4;

				map.setItemMap(switchTileX, switchTileY, 13);
				if (onScreen) {
					if (map.getAreaLight(switchTileX, switchTileY) > 0) {
						if (aiCountDown > 0) {
							aiCountDown -= 1;
						} else {
							FX.fxAdd(x + 6, y - 8, 34, 0, map, player);
							aiCountDown = 10;
						}
					}
					// The map's switch state is rewritten every update, but only while the switch
					// is on screen.
					if (aiState == 0) {
						map.setSwitch(subType, false);
						xOffset = 421;
						Light.addLight(x + 4, y + 9, 6, 4, 1f, 0f, 0f, 1f);
						Light.addLight(x + 4, y + 9, 64, 5, 0.7f, 0.0f, 0.0f, 1f);
					} else {
						map.setSwitch(subType, true);
						xOffset = 438;
						Light.addLight(x + 8, y + 5, 6, 4, 75f, 1f, 4f, 1f);
						Light.addLight(x + 8, y + 5, 64, 5, 0.61f, 0.9f, 0.2f, 1f);
					}
				}
			break;

			case 30:
				if (aiState == 0) {
					// rising out of the floor
					if (aiCountDown > 0) {
						aiCountDown--;
						if (aiCountDown == 0) {
							doMoveSound = true;
						}
					} else if (animDelay > 0) {
						animDelay -= 16;
					} else {
						animDelay = 96;
						// Grows 1 px per step up to 12 while y rises by the same amount, so the
						// bottom edge stays put; targetY moves with y.
						if (h < 12) {
							h++;
							y--;
							targetY--;
						} else {
							aiState = 1;
						}
					}
				} else if (aiState == 1) {
					doBasicMovement(map);
					if (animDelay > 0) {
						animDelay -= 16;
					} else {
						animDelay = 90;
						if (xOffset == 65) {
							xOffset = 78;
						} else {
							xOffset = 65;
						}
					}

					if (player.x + 6 < x + 6) {
						yOffset = 352;
					} else {
						yOffset = 339;
					}
				} else if (aiState == 2) {
					// sinking back into the floor
					if (aiCountDown > 0) {
						aiCountDown--;
					} else if (animDelay > 0) {
						animDelay -= 16;
					} else {
						animDelay = 96;
						// Sinks to 1 px, then hides for a random wait.
						if (h > 1) {
							h--;
							y++;
							targetY++;
						} else {
							aiState = 3;
							visible = false;
							aiCountDown = Globals.getRandom(256) + 48;
						}
					}
				} else if (aiState == 3) {
					// reappear on a free tile next to the player
					if (aiCountDown > 0) {
						aiCountDown--;
					} else {
						int spawnTileX = player.myTileX - 1 + Globals.getRandom(2);
						int spawnTileY = player.myTileY - 1 + Globals.getRandom(2);
						// Solid tiles and the player's own tile are rejected; the count stays at
						// 0, so it tries again on the next update.
						if (!map.isSolid(spawnTileX, spawnTileY) && ((spawnTileX != player.myTileX) || (spawnTileY != player.myTileY))) {
							int spawnX = spawnTileX << 4;
							int spawnY = spawnTileY << 4;
							FX.fxAdd(spawnX, spawnY, 37, 1, map, player);
							// With h = 1 at y + 11 it starts as a sliver at the bottom of the tile
							// and grows up from there.
							x = spawnX + 2;
							y = spawnY + 11;
							targetX = x;
							targetY = y;
							h = 1;
							xOffset = Globals.getRandom(2) * 13 + 65;
							yOffset = 339;
							// Each return adds 10 movement, capped at 100, and one life, and
							// refills energy.
							per_movement += 10;
							if (per_movement >= 100) {
								per_movement = 100;
							}
							per_life++;
							energy = per_life;

							aiState = 0;
							aiCountDown = 16;
							animDelay = 16;
						}
					}
				}
			break;

			case 31:
				switch (myDirection) {
					case 0:
						yOffset = 407;
					break;
					case 1:
						yOffset = 383;
					break;
					case 2:
						yOffset = 419;
					break;
					case 3:
						yOffset = 395;
					break;
				}
				if (animDelay > 0) {
					animDelay -= 16;
				} else {
					animDelay = 96;
					if (xOffset == 65) {
						xOffset = 77;
					} else {
						xOffset = 65;
					}
				}
				if (aiState > 0) {
					alpha = 255;
					int gruntTileX = x + (w >> 1) >> 4;
					int gruntTileY = y + (h - 2) >> 4;
					// During turns 1 and 2 the tile is cleared, and the grunt turns half
					// transparent while the player stands on it. Other turns mark it as tile 10,
					// unless it is tile 5.
					if ((map.currentTurn != 1) && (map.currentTurn != 2)) {
						if (map.getTile(gruntTileX, gruntTileY) != 5) {
							map.put(gruntTileX, gruntTileY, 10);
						}
					} else {
						map.put(gruntTileX, gruntTileY, 0);
						if ((player.myTileX == gruntTileX) && (player.myTileY == gruntTileY)) {
							alpha = 128;
						}
					}
				}
			break;

			case 32:
				// Unlike the early returns, this break still reaches the common tail, so wasHit
				// keeps counting down.
				if (aiState != 1) {
					break;
				}
				doBasicMovement(map);
				if (animDelay > 0) {
					animDelay -= 16;
				} else {
					animDelay = 90;
					if (xOffset == 473) {
						xOffset = 491;
					} else {
						xOffset = 473;
					}
				}
			break;

			case 33:
				map.setMonsterIDX(startX, startY, myNameIDX);
				// fireDelay picks a size centred in a 16 px cell: offset is (16 - w) / 2, e.g. w =
				// 10 gives 3. Other positive values keep the last size; 0 or below kills it.
				switch (fireDelay) {
					case 1:
						xOffset = 453;
						yOffset = 408;
						w = 6;
						h = 6;
						x = startX + 5;
						y = startY + 5;
					break;
					case 2:
						xOffset = 451;
						yOffset = 406;
						w = 10;
						h = 10;
						x = startX + 3;
						y = startY + 3;
					break;
					case 3:
						xOffset = 450;
						yOffset = 405;
						w = 12;
						h = 12;
						x = startX + 2;
						y = startY + 2;
					break;
				}
				if (fireDelay <= 0) {
					died = true;
				}
			break;

			case 34:
				doBasicMovement(map);
				if (animDelay > 0) {
					animDelay -= 16;
				} else {
					animDelay = 90;
					if (xOffset == 388) {
						xOffset = 409;
					} else {
						xOffset = 388;
					}
				}
				if (player.x + 6 < x + 6) {
					yOffset = 460;
				} else {
					yOffset = 439;
				}
			break;

			case 36:
				if (animDelay > 0) {
					// Counts by 1, so frames swap every 4 updates.
					animDelay -= 1;
				} else {
					animDelay = 3;
					if (subType == 0) {
						if (xOffset == 18) {
							xOffset = 0;
						} else {
							xOffset = 18;
						}
					} else {
						if (xOffset == 36) {
							xOffset = 47;
						} else {
							xOffset = 36;
						}
					}
				}
			break;

			case 37:
				// The player's decoy position follows this tile every update.
				player.myDecoyX = x >> 4;
				player.myDecoyY = y >> 4;
				if (animDelay > 0) {
					animDelay -= 16;
				} else {
					animDelay = 90;
					if (xOffset == 91) {
						xOffset = 104;
					} else {
						xOffset = 91;
					}
				}
			break;

			case 39:
				// Only runs while on screen and lit; otherwise the tile, smoke and lights are all
				// left alone.
				if (onScreen && map.getAreaLight(tileX, tileY) > 0) {
					if (map.getTile(startX, startY) == 0) {
						map.put(startX, startY, 8);
					}
					if (aiCountDown > 0) {
						aiCountDown--;
					} else {
						FX.fxAdd(x + 5, y - 8, 34, 0, map, player);
						aiCountDown = 10;
					}
					Light.addLight(x + 7, y + 8, 32, 4, 0.023f, 0.85f, 1f, 1f);
					Light.addLight(x + 7, y + 14, 128, 5, 0.0f, 0.5f, 1f, (Globals.getRandom(13) + 85) / 100f);
				}
			break;
		}

		// A detected dangerous monster that is alive and shown gets a marker effect each update,
		// with its energy passed along.
		if (lifeformDetected) {
			if (isDangerous && !died && visible && !hidden) {
				FX.fxAdd(x, y - 6, 1, energy, map, player);
			}
		}

		// wasHit only counts down when update runs to the end; every early return above (editor
		// aside) leaves it unchanged for that update.
		if (wasHit > 0) {
			wasHit--;
		}
	}
}
