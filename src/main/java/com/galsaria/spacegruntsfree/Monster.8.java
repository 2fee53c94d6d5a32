package com.galsaria.spacegruntsfree;

public class Monster extends Entity {

	static Monster[] monsterList = new Monster[900];
	int startX;
	int startY;
	int targetX;
	int targetY;
	int xSpeed;
	int ySpeed;
	boolean deleted = true;
	int myType;
	int skipTurn;
	boolean died;
	int aiCountDown;
	int fireDelay;
	boolean doFallSound;
	boolean doExplodeSound;
	boolean doMoveSound;
	boolean doShoot;

	boolean isSolid;

	public final void doBasicMovement(TileMap tileMap) {
		// Moves half the remaining distance, capped at 8 pixels per call. Example: a gap of 40
		// moves 8, and a gap of 4 moves 2.
		xSpeed = (targetX -x) >>1;
		if (xSpeed>8) {
			xSpeed=8;
		}
		else if (xSpeed< -8) {
			xSpeed= -8;
		}
		ySpeed = (targetY -y) >>1;
		if (ySpeed> 8) {
			ySpeed=8;
		}
		else if (ySpeed< -8) {
			ySpeed= -8;
		}
		x+=xSpeed;
		y+=ySpeed;
		// Within 2 pixels of the target it snaps there, so the halving steps end on the exact
		// target.
		if ((xSpeed > 0 && x >= targetX -2) || (xSpeed< 0 && x <= targetX +2)) {
			x=targetX;
		}
		if ((ySpeed > 0 && y >= targetY -2) || (ySpeed< 0 && y <= targetY +2)) {
			y=targetY;
		}
	}
	
	public final boolean nearPlayer(Player player, int dist) {
		// Tiles are 16 pixels. The tile is taken from the target position, horizontally centred
		// and at the bottom edge.
		int myTileX=(targetX+ (w>>1))>>4;
		int myTileY=(targetY+h)>>4;
		int xdiff=Math.abs(player.myTileX-myTileX);
		int ydiff=Math.abs(player.myTileY-myTileY);
		
		// True only on the same row or column and fewer than dist tiles away. Diagonal offsets
		// never count.
		if (xdiff<dist && (ydiff ==0 )){
			return true;
		}
		if (( xdiff ==0 ) && ydiff<dist ){
			return true;
		}
		return false;
	}

	public void checkOffWorld(TileMap tileMap, int maxCameraWidth){
		 // Only the horizontal position is checked, with a 64-pixel margin either side of the
		 // camera.
		 if (x<TileMap.worldOffsetX -64 || x>TileMap.worldOffsetX +maxCameraWidth +64) {
			 died = true;
		 }
	}

	/**
	 * Marks gas on a 160 by 100 tile grid stored row-major in gassMap (index col + row*160).
	 * Radius must be positive: zero makes the division below throw. A larger radius gives a
	 * smaller force, so the gas fades more slowly.
	 */
	public final void spreadGass(int tileX, int tileY, int radius, TileMap tileMap, boolean isPeteGass) {
		int column = 0;
		int col1 = tileX;
		int col2 = tileX + 1;
		int minRow = tileY - 24;
		int maxRow = tileY + 24;
		int row1 = minRow;
		int row2 = minRow;
		// a bigger radius makes the gas fade out more slowly
		int dy, value;
		int distPow2 = (radius << 2);

		// Example: radius 4 gives force 16. At two columns and three rows from the centre, 256 -
		// 16*(4+9) = 48. At the centre the value is clamped to 255.
		int force = 256 / distPow2;

		// Each pass fills one column on each side, and both use the same horizontal distance. This
		// covers tileX-23 to tileX+24 and rows tileY-24 to tileY+24, with out-of-grid cells
		// skipped.
		while (column < 24) {
			// boundaries checking on minRow & maxRow
			if (minRow < 0) {
				minRow = 0;
			}
			if (maxRow > 100) {
				maxRow = 100;
			}

			// horizontal distance of this column pair
			distPow2 = column * column;
			column++;

			// left side
			if (col1 >= 0 && col1 < 160) {

				// scan the rows of this column
				row1 = minRow;
				while (row1 <= maxRow) {
					if (row1 >= 0 && row1 < 100) {

						if (row1 < tileY) {
							dy = tileY - row1;
						}
						else {
							dy = row1 - tileY;
						}

						value = 256 - (force *  (distPow2 + (dy * dy)));
						if (value>255){
							value=255;
						}

						// this gas is stored as negative values
						if (isPeteGass) {
							value = -value;
							if (value < tileMap.gassMap[col1 + (row1 * 160)]) {
                                if (tileMap.getAreaLight(col1, row1)> 0 && tileMap.getTile(col1, row1)!= 6) {
    								tileMap.gassMap[col1 + (row1 * 160)] = value;
                                    tileMap.setMonsterIDX(col1, row1, 31);
                                }
							}
						}
						else {
							if (value > tileMap.gassMap[col1 + (row1 * 160)]) {
                                if (tileMap.getAreaLight(col1, row1)> 0 && tileMap.getTile(col1, row1)!= 6) {
                                    tileMap.gassMap[col1 + (row1 * 160)] = value;
                                }
							}
						}


					}
					row1++;
				}
			}
			col1--;

			// right side
			if (col2 >= 0 && col2 < 160) {

				// scan the rows of this column
				row2 = minRow;
				while (row2 <= maxRow) {
					if (row2 >= 0 && row2 < 100) {
						if (row2 < tileY) {
							dy = tileY - row2;
						}
						else {
							dy = row2 - tileY;
						}
						dy = (distPow2 + (dy * dy)) * force;
						value = 256 - dy;
						if (value > 255) {
							value = 255;
						}

						if (isPeteGass) {
							value = -value;
							if (value < tileMap.gassMap[col2 + (row2 * 160)]) {
                                if (tileMap.getAreaLight(col2, row2)> 0 && tileMap.getTile(col2, row2)!= 6) {
    								tileMap.gassMap[col2 + (row2 * 160)] = value;
                                    tileMap.setMonsterIDX(col2, row2, 31);
                                }
							}
						}
						else {
							if (value > tileMap.gassMap[col2 + (row2 * 160)]) {
                                if (tileMap.getAreaLight(col2, row2)> 0 && tileMap.getTile(col2, row2)!= 6) {
                                    tileMap.gassMap[col2 + (row2 * 160)] = value;
                                }
							}
						}
					}
					row2++;
				}

			}
			col2++;

		}
	}


	//=======================================================================================================================
	// trigger ALL monsters ingame
	//=======================================================================================================================
	public final static void monsterTakeTurn(TileMap tileMap, Player player) {
		// Every one of the 900 slots is read, so none may be null.
		for (int m = 0; m < monsterList.length; m++) {
			if (!monsterList[m].deleted && !monsterList[m].died) {
				// While skipTurn is positive, the monster spends its turn counting down instead of
				// acting.
				if (monsterList[m].skipTurn == 0) {
					monsterList[m].takeTurn(tileMap, player);
					if (monsterList[m].doFallSound) {
						// The request flags are cleared before they are handled, so each request
						// acts once.
						monsterList[m].doFallSound = false;
						switch (monsterList[m].myType) {
							case 16:
								monsterRemoveFrom((monsterList[m].x + 4) >> 4, (monsterList[m].y + 4) >> 4, 0);
								break;
						}
					}
					if (monsterList[m].doExplodeSound) {
						monsterList[m].doExplodeSound = false;
						Audio.playSoundPitched(Audio.FX_EXPLODE01);
					}

					if (monsterList[m].doMoveSound) {
						monsterList[m].doMoveSound = false;
						switch (monsterList[m].myType) {
							case 1:
								Audio.playSound(Audio.FX_SMALLSQUEEL);
								break;
							case 2:
								Audio.playSound(Audio.FX_SMALLROAR);
								break;
							case 7:
								Audio.playSound(Audio.FX_OPENDOOR);
								break;

							case 8: {	// spawns baddies
								Audio.playSound(Audio.FX_MONSTERBREATH);
								int px = monsterList[m].startX;
								// Spawns on the row below the spawner's start.
								int py = monsterList[m].startY + 1;
								// monsterAdd returns -1 when nothing was added, and only an added
								// monster is solidified.
								int uid = -1;
								switch (Globals.getRandom(6)) {
									case 0:
										uid = monsterAdd(1, px, py, 4, 0, null, tileMap, player);
										break;
									case 1:
										uid = monsterAdd(4, px, py, 4, 0, null, tileMap, player);
										break;
									case 2:
										uid = monsterAdd(2, px, py, 4, 0, null, tileMap, player);
										break;
									case 3:
										uid = monsterAdd(5, px, py, 4, 0, null, tileMap, player);
										break;
									case 4:
										uid = monsterAdd(16, px, py, 4, 2, null, tileMap, player);
										break;
									case 5:
										uid = monsterAdd(19, px, py, 4, 0, null, tileMap, player);
										break;
								}
								if (uid != -1) {
									monsterList[uid].solidify(tileMap);
								}
								break;
							}
							case 15:
								Audio.playSoundPitched(Audio.FX_BIGROAR);
								break;
							case 26:
								Audio.playSoundPitched(Audio.FX_BIGROARSPIDER);
								break;
							case 23:  {
								Audio.playSound(Audio.FX_TELEPORTER);
								int x = (monsterList[m].startX -1);
								x+=Globals.getRandom(3);
								int y = (monsterList[m].startY -1);
								y+=Globals.getRandom(3);
								// Tries one random tile in the 3x3 block around the start. Its own
								// timers are reset only when that tile is not solid.
								if (!tileMap.isSolid( x,y)) {
									int px = x;
									int py = y;

									int uid = -1;
									switch (Globals.getRandom(4)) {
										case 0:
											uid = monsterAdd(1, px, py, 4, 0, null, tileMap, player);
											break;
										case 1:
											uid = monsterAdd(4, px, py, 4, 0, null, tileMap, player);
											break;
										case 2:
											uid = monsterAdd(2, px, py, 4, 0, null, tileMap, player);
											break;
										case 3:
											uid = monsterAdd(5, px, py, 4, 0, null, tileMap, player);
											break;
									}
									if (uid != -1) {
										monsterList[uid].solidify(tileMap);
									}
                                    monsterList[m].fireDelay=Globals.getRandom(3)+3;
                                    monsterList[m].xOffset=281;
                                    monsterList[m].aiCountDown=128;
								}
								break;
							}
							case 36: {
								Audio.playSound(Audio.FX_TELEPORTER);

								int px = monsterList[m].startX;
								int py = monsterList[m].startY;
								if (!tileMap.isSolid( px,py)) {
									int uid = -1;
									// spawned type depends on the current world
									switch (tileMap.world) {
										case 1:
											uid = monsterAdd(1, px, py, 4, 0, null, tileMap, player);
											break;
										case 2:
											uid = monsterAdd(4, px, py, 4, 2, null, tileMap, player);
											break;
										case 4:
											uid = monsterAdd(5, px, py, 4, 0, null, tileMap, player);
											break;
										default:
                                            uid = monsterAdd(27, px, py, 4, 0, null, tileMap, player);
											break;
									}
									if (uid != -1) {
										monsterList[uid].solidify(tileMap);
									}
								}
								break;
							}

                            case 16:
								Audio.playSound(Audio.FX_TELEPORTBEAM);
								break;
							case 19:
								Audio.playSound(Audio.FX_TELEPORTBEAM);
								break;
							case 31:
								Audio.playSound(Audio.FX_TELEPORTBEAM);
								break;
							case 37:
								Audio.playSoundPitched(Audio.FX_QUACK);
								break;
						}
					}
					if (monsterList[m].doShoot) {
						monsterList[m].doShoot = false;

						switch (monsterList[m].myType) {
                            case 15:
                                Audio.playSound(Audio.FX_ROCKET);
                                break;
							case 10:
								Audio.playSound(Audio.FX_LASER);
								break;
							case 11:
								Audio.playSound(Audio.FX_LASER);
								break;
                            case 13:
								Audio.playSound(Audio.FX_LASER);
								break;
							case 5:
								Audio.playSound(Audio.FX_SLIMEBULLETS);
								break;
							case 3:
								Audio.playSound(Audio.FX_ALIENBLASTER);
								break;
							case 31:
								Audio.playSoundPitched(Audio.FX_BIGBLASTER);
								break;
							case 16:
								Audio.playSound(Audio.FX_BLASTER3);
								break;
						}

					}
				}
				else {
					monsterList[m].skipTurn--;
				}
			}
		}
	}
	public final static void monsterUpdateSpiderweb(int x, int y) {
		for (int m = 0; m < monsterList.length; m++) {
			if (!monsterList[m].deleted && !monsterList[m].died && monsterList[m].myType == 33) {
				if (monsterList[m].startX==x && monsterList[m].startY==y) {
					// Every live type-33 monster that starts on this tile is affected.
					monsterList[m].fireDelay-=2;
				}
			}
		}
	}

	public final static boolean monsterNearBy(int type, int x, int y, int rangeX, int rangeY) {
		for (int m = 0; m < monsterList.length; m++) {
			if (!monsterList[m].deleted && !monsterList[m].died && monsterList[m].myType == type) {
				// The box runs from (x,y) to (x+rangeX, y+rangeY) inclusive. It is not centred on
				// the point.
				if (monsterList[m].x >= x && monsterList[m].x <= x+rangeX && monsterList[m].y >= y && monsterList[m].y <= y+rangeY) {
					return true;
				}
			}
		}
		return false;
	}

}
