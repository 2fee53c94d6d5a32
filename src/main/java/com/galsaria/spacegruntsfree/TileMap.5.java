package com.galsaria.spacegruntsfree;

import com.badlogic.gdx.Gdx;

public class TileMap {
	public static int worldOffsetX;
	public static int worldOffsetY;

	static DungeonRoom[] roomList = new DungeonRoom[128];

	int tile;
	boolean done;
	boolean exitLevel;
	boolean inAnimation;

	int myRoomCount;

	int skillUpgradeID = -1;

	int switchID = 0;

	int playerStartX;
	int playerStartY;
	int possibleExitX;
	int possibleExitY;
	int SpriteSet;

	boolean hasHackkey;
	boolean hasUpgrade;
	boolean hasOrbAtlas;
	boolean hasOrbDetox;
	boolean hadGaia;
	boolean needSwitchPlaced;
	boolean possibleKey;
	int possibleSwitchX;
	int possibleSwitchY;
	int ventilationSwitchID;

	boolean addedAcidRoom;
	boolean allowBigRooms;
	boolean inSkillRoom;
	boolean doTeleportSound;

	boolean hasZombie;
	boolean hasWorms;
	boolean hasKilledWorms;

	int displayW;
	int displayH;

	int currentTurn;

	int prevRoomID;

	int myRoomsDirection;
	int myRoomsLastDirection = -1;
	boolean myRoomsDone;
	int myRoomsMaxRooms;

	int myMaxAreaID;
	int myAreaID;

	boolean isExitSet;
	boolean isQuickExit;

	int level;
	int world;

	int tx;
	int ty;
	int tx2;
	int ty2;


	public final void generateCave(Player play) {
		currentTurn = 1;
		exitLevel = false;

		inSkillRoom = false;
		inAnimation = false;
		hasHackkey = false;
		hasUpgrade = false;
		hasOrbAtlas = false;

		hasOrbDetox = false;
		hasZombie = false;

		skillUpgradeID = -1;
		ventilationSwitchID = -1;
		hasWorms = false;
		hasKilledWorms = false;

		if (this.isQuickExit) {
			isQuickExit = false;
			this.level = 13;
		}

		needSwitchPlaced = false;
		possibleSwitchX = -1;
		possibleSwitchY = -1;
		this.possibleExitX = 0;
		this.possibleExitY = 0;
		possibleKey = false;

		addedAcidRoom = false;
		allowBigRooms = true;

		// Levels 0-3 are world 1, 4-6 world 2, 7-9 world 3, 10-12 world 4, and 13 and up world 5.
		// A quick exit jumps to level 13 and so to world 5.
		if (this.level<4) {
			world = 1;
		} else if (this.level<7) {
			world = 2;
		} else if (this.level<10) {
			world = 3;
		} else if (this.level<13) {
			world = 4;
		} else {
			world = 5;
		}

		// clean the map for the new level
		this.resetAllLayers();

		// roomList is static and shared by every TileMap, so it must be emptied before each
		// generation.
		for (int i = 0; i < roomList.length; i++) {
			roomList[i] = null;
		}
		prevRoomID = -1;
		myAreaID = 0;
		myMaxAreaID = 0;

		DungeonRoom myRoom = new DungeonRoom();
		myRoom.isBathroom = false;

		if (this.world == 1) {
			myRoom.w = Globals.getRandom(2) + 6;
			myRoom.h = Globals.getRandom(2) + 6;
		} else if (this.level == 16) {
			myRoom.w = 10;
			myRoom.h = 8;
		} else {
			myRoom.w = Globals.getRandom(3) + 3;
			myRoom.h = Globals.getRandom(3) + 3;
		}

		// pick a random location
		myRoom.x = Globals.getRandom(160 - myRoom.w - 10) + 4;
		// The bound shrinks by the room size plus a margin, keeping the room clear of the 160x100
		// map edges. For example, with w = 7 the bound passed is 143, offset by 4.
		myRoom.y = Globals.getRandom(100 - myRoom.h - 10) + 4;

		myRoomCount = 0;

		if (this.level==16) {
			// center the room on the map
			myRoom.x = 80-(myRoom.w>>1);
			myRoom.y = 50-(myRoom.h>>1);
		}

		// A gaig is offered only when all three ammo counts are below 8, with up to 6 tries to
		// find an open tile.
		if (play.shells<8 && play.plasma<8 && play.frag<8) {
			done = false;
			int tries = 6;
			while (!done && tries > 0) {
				tx = myRoom.x + Globals.getRandom(myRoom.w);
				ty = myRoom.y + Globals.getRandom(myRoom.h);

				if (!this.isSolid(tx, ty)) {
					// place a gaig
					Monster.monsterAdd(0, tx, ty, 4, Globals.getRandom(3) + 2, myRoom, this, play);
					this.put(tx, ty, 12);
					done = true;
					continue;
				}
				tries--;
			}
		}


		if (this.level==16) {
			placenewRoom(myRoom, 0);

			playerStartX = myRoom.x + (myRoom.w>>1);
			playerStartY = myRoom.y + myRoom.h -1;
			play.setPlayer(playerStartX, playerStartY);

			this.put(playerStartX, playerStartY, 6);

			tx = myRoom.x + (myRoom.w>>1)-2;
			ty = myRoom.y;

			Monster.monsterAdd(9, tx, ty, 4, 16, myRoom, this, play);
			Monster.monsterAdd(9, tx, ty, 4, 17, myRoom, this, play);
			Monster.monsterAdd(9, tx, ty, 4, 18, myRoom, this, play);
			Monster.monsterAdd(9, tx, ty, 4, 19, myRoom, this, play);
			Monster.monsterAdd(9, tx, ty, 4, 20, myRoom, this, play);
			Monster.monsterAdd(8, tx+2, ty, 4, 11, myRoom, this, play);

			put(playerStartX, playerStartY, 5);
			myRoomCount ++;

			play.recreateRangeMap(this);

			// Tile coordinates are shifted to pixels (16 per tile) and centred on screen. For
			// example, start x 80 with displayW 320 gives 1280 - 160 = 1120.
			TileMap.worldOffsetX = (playerStartX<<4) - (displayW>>1);
			TileMap.worldOffsetY = (playerStartY<<4) - (displayH>>1);

			play.visible = false;
			play.actionBlocked = true;
			isExitSet = true;

		} else {
		done = false;
			placenewRoom(myRoom, 0);
			// Counts open tiles in the 2x2 block from (x-1, y-1) to (x, y) and retries until at
			// least 2 are open. There is no try limit.
			while (!done) {
				done = true;
				playerStartX = myRoom.x + Globals.getRandom(myRoom.w);
				playerStartY = myRoom.y + Globals.getRandom(myRoom.h);

				tile = 0;
				for (int x = playerStartX - 1; x < playerStartX + 1; x++) {
					for (int y = playerStartY - 1; y < playerStartY + 1; y++) {
						if (!isSolid(x, y)) {
							tile += 1;
						}
					}
				}
				if (tile < 2) {
					done = false;
				}
			}

			play.setPlayer(playerStartX, playerStartY);
			this.put(playerStartX, playerStartY, 6);

			addMonsters(myRoom, 0, false, play);

			put(playerStartX, playerStartY, 5);

			// check if the player start is walled in on all four sides
			tx2 = 0;
			if (isSolid(playerStartX - 1, playerStartY)) {
				tx2 += 1;
			}
			if (isSolid(playerStartX, playerStartY - 1)) {
				tx2 += 1;
			}
			if (isSolid(playerStartX + 1, playerStartY)) {
				tx2 += 1;
			}
			if (isSolid(playerStartX, playerStartY + 1)) {
				tx2 += 1;
			}

			// When the start tile is walled in on all four sides, monsters are removed from those
			// four neighbours.
			if (tx2 == 4) {
				Monster.monsterRemoveFrom(playerStartX - 1, playerStartY, -1);
				Monster.monsterRemoveFrom(playerStartX + 1, playerStartY, -1);
				Monster.monsterRemoveFrom(playerStartX, playerStartY - 1, -1);
				Monster.monsterRemoveFrom(playerStartX, playerStartY + 1, -1);
			}

			myRoomCount ++;

			if (SpriteSet != 6 && SpriteSet != 8) {
				Monster.monsterAdd(8, playerStartX, playerStartY, 4, 10, myRoom, this, play);

				doTeleportSound = true;
				play.doChatSound = true;
				FX.fxAdd(play.x, play.y, 33, -1, this, play);
			}

			play.recreateRangeMap(this);

			TileMap.worldOffsetX = (playerStartX<<4) - (displayW>>1);
			TileMap.worldOffsetY = (playerStartY<<4) - (displayH>>1);

			play.visible = false;
			play.actionBlocked = true;

		}

		play.visible = false;

		done = false;
		// Levels below 4 get 6 rooms, level 4 gets 8, and the rest get 12. SpriteSet 8 overrides
		// any of these with 10.
		myRoomsMaxRooms = 12;
		if (level<4) {
			myRoomsMaxRooms = 6;
		} else if (level==4) {
			myRoomsMaxRooms = 8;
		}
		if (SpriteSet==8) {
			myRoomsMaxRooms = 10;
		}
		if (this.level==16) {
			// place left and right room in their positions
			needSwitchPlaced = true;
			possibleSwitchX = -1;
			possibleSwitchY = -1;

			DungeonRoom tempRoom = null;
			boolean leftSet = false;
			// Tries up to 8 times to attach a room on side 3. A switch goes there only if room
			// placement reported a switch spot through possibleSwitchX/Y.
			for (int w = 0; tempRoom == null && w < 8; w++) {
				tempRoom = addnewRoom(myRoom, 3, 1, 99, play);
				if (tempRoom!=null) {
					Gdx.app.log("opdebug", "left room placed");
					if (possibleSwitchX!=-1) {
						Gdx.app.log("opdebug", "switch found");
						// place the switch in this room
						tx = possibleSwitchX;
						ty = possibleSwitchY;
						Gdx.app.log("opdebug", "switch placed LEFT (" + tx + "," + ty + ")");
						Monster.monsterAdd(29, tx, ty, 4, switchID, null, this, play);
						this.setDamageMap(tx, ty, 8);
						put(tx, ty, 12);
						put(tx, ty+1, 12);
						// switchID grows with every placement and is not reset here, so the left
						// and right switches get consecutive IDs.
						switchID++;
						leftSet = true;
					}
				}
			}
			if (!leftSet) {
				while (!leftSet) {
					// Falls back to a random open tile in roomList[0], skipping its last two
					// columns and rows. This repeats until a tile is found.
					tx = roomList[0].x + Globals.getRandom(roomList[0].w-2);
					ty = roomList[0].y + Globals.getRandom(roomList[0].h-2);
					if (!isSolid(tx, ty)) {
						Gdx.app.log("opdebug", "FALLBACK-switch placed LEFT (" + tx + "," + ty + ")");
						Monster.monsterAdd(29, tx, ty, 4, switchID, null, this, play);
						this.setDamageMap(tx, ty, 8);
						put(tx, ty, 12);
						put(tx, ty+1, 12);
						switchID++;
						leftSet = true;
					}
				}
			}

			// and another for the right side
			needSwitchPlaced = true;
			possibleSwitchX = -1;
			possibleSwitchY = -1;

			tempRoom = null;
			leftSet = false;
			for (int w = 0; tempRoom == null && w < 8; w++) {
				tempRoom = addnewRoom(myRoom, 1, 1, 99, play);
				if (tempRoom!=null) {
					if (possibleSwitchX!=-1) {
						// place the switch in this room
						tx = possibleSwitchX;
						ty = possibleSwitchY;
						Gdx.app.log("opdebug", "switch placed RIGHT (" + tx + "," + ty + ")");
						Monster.monsterAdd(29, tx, ty, 4, switchID, null, this, play);
						switchID++;
						this.setDamageMap(tx, ty, 8);
						put(tx, ty, 12);
						put(tx, ty+1, 12);
						leftSet = true;
					}
				}
			}
			if (!leftSet) {
				while (!leftSet) {
					tx = roomList[0].x + Globals.getRandom(roomList[0].w-2);
					ty = roomList[0].y + Globals.getRandom(roomList[0].h-2);
					if (!isSolid(tx, ty)) {
						Gdx.app.log("opdebug", "FALLBACK-switch placed RIGHT (" + tx + "," + ty + ")");
						Monster.monsterAdd(29, tx, ty, 4, switchID, null, this, play);
						this.setDamageMap(tx, ty, 8);
						put(tx, ty, 12);
						put(tx, ty+1, 12);
						switchID++;
						leftSet = true;
					}
				}
			}

			Gdx.app.log("opdebug", "player start:" + playerStartX + "," + playerStartY);
		} else {
			// generates the level layout
			int failedRooms = 0;
			// Rooms chain outward from the last placed room. The loop stops after myRoomsMaxRooms
			// successes, when myRoomsDone is set, or after 128 failed attempts, so a crowded map
			// cannot stall generation.
			while (!myRoomsDone && myRoomsMaxRooms > 0 && failedRooms < 128) {
				// pick a random direction, never straight back
				done = false;
				// Opposite directions pair as 0/2 and 1/3, so a new room is never requested
				// straight back toward the previous one. A last direction of -1 matches no pair
				// and accepts any direction.
				while (!done) {
					myRoomsDirection = Globals.getRandom(4);
					done = true;
					if (myRoomsLastDirection==0 && myRoomsDirection==2) {
						done = false;
					}
					if (myRoomsLastDirection==2 && myRoomsDirection==0) {
						done = false;
					}
					if (myRoomsLastDirection==1 && myRoomsDirection==3) {
						done = false;
					}
					if (myRoomsLastDirection==3 && myRoomsDirection==1) {
						done = false;
					}
				}
				DungeonRoom newRoom = addnewRoom(myRoom, myRoomsDirection, 0, 99, play);


				if (newRoom!=null) {
					myRoomsMaxRooms -= 1;
					myRoomCount += 1;
					myRoom = newRoom;
				} else {
					failedRooms += 1;
				}
				myRoomsLastDirection = myRoomsDirection;
			}
		}

		// place the exit above the last room
		if (this.level != 16) {
			done = false;
			int tries;
			// The loop decrements tries even when the last try succeeds, so success on the final
			// try also leaves tries at 0. The !done test below tells the two cases apart.
			for (tries = 8; !done && tries > 0; tries--) {
				done = true;
				// For rooms wider than 2 tiles the corner columns are excluded. A column is
				// accepted only when the tile above the room is solid.
				if (myRoom.w>2) {
					tx = myRoom.x + 1 + Globals.getRandom(myRoom.w - 2);
				} else {
					tx = myRoom.x + Globals.getRandom(myRoom.w);
				}
				ty = myRoom.y - 1;

				if (!isSolid(tx, ty)) {
					done = false;
				}
			}
			if (tries == 0 && !done) {
				// forced exit is set
				tx = possibleExitX;
				ty = possibleExitY;
			}

			isExitSet = false;

			if (tx != 0 && ty != 0) {
				isExitSet = true;

				put(tx, ty, 0);
				if (SpriteSet == 8) {
					// The assignment inside the call records the exit position, which the chest
					// pass later uses to skip this tile.
					Monster.monsterAdd(25, possibleExitX = tx, possibleExitY = ty, 4, 0, myRoom, this, play);
				} else {
					if (this.level == 12) {
						// apply alignment of exit
						tx = possibleExitX;
						ty = possibleExitY;
						if (tx!=0 && isSolid(tx-1,ty-1) && isSolid(tx,ty-1) && isSolid(tx+1,ty-1)) {
							Monster.monsterRemoveFromExcludeType(tx-1, ty, 7);
							Monster.monsterRemoveFrom(tx, ty, 7);
							Monster.monsterRemoveFrom(tx+1, ty, 7);

							Monster.monsterRemoveFrom(tx-1, ty+1, 7);
							Monster.monsterRemoveFrom(tx, ty+1, 7);
							Monster.monsterRemoveFrom(tx+1, ty+1, 7);

							Monster.monsterRemoveFrom(tx-1, ty+2, 7);
							Monster.monsterRemoveFrom(tx, ty+2, 7);
							Monster.monsterRemoveFrom(tx+1, ty+2, 7);

							Monster.monsterRemoveFrom(tx-1, ty+3, 7);
							Monster.monsterRemoveFrom(tx, ty+3, 7);
							Monster.monsterRemoveFrom(tx+1, ty+3, 7);

							Monster.monsterAdd(8, tx, ty, 4, 12, myRoom, this, play);
							Monster.monsterAdd(9,tx, ty, 4, 15, myRoom, this, play);
							put(tx+1, ty, 12);
						} else {
							isExitSet = false;
						}
					} else {
						Monster.monsterAdd(8, possibleExitX = tx, possibleExitY = ty, 4, 0, myRoom, this, play);
					}
				}

				if (world!=1) {
					FX.fxAdd(tx<<4, (ty+1)<<4, 22, 1, this, play);
				}

				if (getTile(tx, ty+1)==6) {
					put(tx, ty+1, 0);
				}
			} else {
				if (this.level != 12) {
					Gdx.app.log("opdebug", "no exit set... randomly placing one");
					done = false;
					// Picks random tiles until it finds a solid one with three open tiles beneath
					// it. There is no try limit.
					while (!done) {
						tx = Globals.getRandom(160);
						ty = Globals.getRandom(100);
						if (isSolid(tx, ty) && !isSolid(tx, ty+1) && !isSolid(tx-1, ty+1) && !isSolid(tx+1, ty+1)) {
							possibleExitX = tx;
							possibleExitY = ty;

							isExitSet = true;
							put(tx, ty, 0);
							if (SpriteSet==8) {
								Monster.monsterAdd(25, tx, ty, 4, 0, myRoom, this, play);
							} else {
								Monster.monsterAdd(8, tx, ty, 4, 0, null, this, play);
							}
							if (getTile(tx, ty+1)==6) {
								put(tx, ty+1, 0);
							}
							done = true;
						}
					}
				}
			}
		}

		clean(12);
		// The render map must exist before this point, because the stilel, dispenser, gaia and
		// effect passes below all read it.
		createRenderMap(false);

		// remove stilels
		for (int blob = 0; blob < 96; blob++) {
			// Each of the 96 rectangles is 8-39 tiles per side. The origin bound of 160 - width
			// (or 100 - height) keeps the rectangle inside the map.
			tx2 = Globals.getRandom(32) + 8;
			ty2 = Globals.getRandom(32) + 8;

			tx = Globals.getRandom(160 - tx2);
			ty = Globals.getRandom(100 - ty2);

			for (int x = tx; x < tx + tx2; x++) {
				for (int y = ty; y < ty + ty2; y++) {
					// clean this area of standard stilels
					tile = getTileRenderMap(x, y);
					if (tile >= 0x60 && tile <= 0x64) {
						putRendermap(x, y, 0x2e);
					}
				}
			}
		}

		// place random monsters at specific locations
		if (SpriteSet == 9 || SpriteSet == 1) {
			// gaig helmets
			for (int x = 0; x < 160; x++) {
				for (int y = 0; y < 100; y++) {
					if (this.isSolidWalltype(x, y) && Globals.getRandom(100) < 80) {
						if (checkCorners(x, y, false, true, true, false) || checkCorners(x, y, false, true, true, false) || checkCorners(x, y, true, false, false, true) || checkCorners(x, y, false, false, true, true)) {
							// place a gaig helmet
							tx2 = Globals.getRandom(2);
							Monster.monsterAdd(9, x, y, tx2, 1, null, this, play);
							if (tx2 == 0 && Globals.getRandom(100) > 50) {
								FX.fxAdd(x, y, 27, 0, this, play);
							}
						}
					}
				}
			}
		} else if (SpriteSet == 8) {
			// structs
			for (int x = 0; x < 160; x++) {
				for (int y = 0; y < 100; y++) {
					if (this.isSolidWalltype(x, y) && Globals.getRandom(100) < 20) {
						if (checkCorners(x, y, true, true, false, true)) {
							Monster.monsterAdd(9, x, y, 0, 11, null, this, play);
						}
						if (checkCorners(x, y, false, true, true, true)) {
							Monster.monsterAdd(9, x, y, 0, 11, null, this, play);
						}
					}
				}
			}
		} else if (SpriteSet == 3) {
			// place posters
			for (int x = 0; x < 160; x++) {
				for (int y = 0; y < 100; y++) {
					if (this.isSolidWalltype(x, y) && Globals.getRandom(100) < 20) {
						if (checkCorners(x, y, true, true, false, true)) {
							Monster.monsterAdd(9, x, y, 0, 2, null, this, play);
						}
						if (checkCorners(x, y, false, true, true, true)) {
							Monster.monsterAdd(9, x, y, 0, 3, null, this, play);
						}
					}
				}
			}
		} else if ((world == 2 || world == 4) && level != 4) {
			// place worms holes
			for (int x = 0; x < 160; x++) {
				for (int y = 0; y < 100; y++) {
					if (this.isSolidWalltype(x, y) && Globals.getRandom(100) < 90) {
						if (checkCorners(x, y, false, true, true, false) || checkCorners(x, y, false, true, true, false) || checkCorners(x, y, true, false, false, true) || checkCorners(x, y, false, false, true, true)) {
							// place a worm hole
							Monster.monsterAdd(9, x, y, 0, Globals.getRandom(2) + 4, null, this, play);
						}
					}
				}
			}
		} else if (SpriteSet == 6) {
			// beam wires
			for (int x = 0; x < 160; x++) {
				for (int y = 0; y < 100; y++) {
					if (this.isSolidWalltype(x, y) && Globals.getRandom(100) < 90) {
						if (checkCorners(x, y, false, true, true, false) || checkCorners(x, y, false, true, true, false) || checkCorners(x, y, true, false, false, true) || checkCorners(x, y, false, false, true, true)) {
							Monster.monsterAdd(9, x, y, 0, Globals.getRandom(2) + 9, null, this, play);
						}
					}
				}
			}
		}

		// place dispensors for ammo
		tx2 = 4;
		if (world != 1 && world != 5) {
			if (SpriteSet != 8 && SpriteSet != 9) {
				ty2 = 1;
				for (int y = 0; y < 100; y++) {
					for (int x = 0; x < 160; x++) {
						if (ty2 > 0) {
							// add a dispensor to this wall
							if (Globals.getRandom(100) > 60 && getTileRenderMap(x, y) == 60) {
								if (getTile(x - 1, y + 1) != 6 && getTile(x, y + 1) != 8) {
									if (!isSolid(x, y + 2) && !isSolid(x + 1, y + 2) && !isSolid(x - 1, y + 2)) {
										if (x != playerStartX || y != playerStartY) {
											Monster.monsterAdd(39, x, y + 1, 4, 0, null, this, play);

											// place the ammo dispensor here
											putRendermap(x, y, 1);
											Globals.debug("dispensor placed");
											ty2 -= 1;
										}
									}
								}
							}
						}

						if (tx2 > 0 && getTileRenderMap(x, y) == 60) {
							if (getTile(x - 1, y + 1) != 6 && getTile(x, y + 1) != 8) {
								putRendermap(x, y + 1, 0x44);

								// chance to also place a flowbot
								if (Globals.getRandom(100) > 60) {
									if (!isSolid(x, y + 2)) {
										Monster.monsterAdd(38, x, y + 1, 4, Globals.getRandom(2) + 1, null, this, play);
										put(x, y + 1, 12);
									}
								}

								// chance to add a vent shooter
								if (Globals.getRandom(100) > 60 && world > 1) {
									tx2 -= 1;
									tx = x;
									ty = y + 1;

									FX.fxAdd(tx << 4, ty << 4, 22, 3, this, play);
									Monster.monsterAdd(20, tx, ty, 4, 0, null, this, play);

									// After a vent shooter the scan jumps 8 columns (9 counting
									// the loop step) to spread them along the row.
									x += 8;
								}
							}
						}
					}
				}
			}
		}

		// place a gaia on wall tile 60 and effects on tile 57
		for (int y = 0; y < 100; y++) {
			for (int x = 0; x < 160; x++) {
				if (SpriteSet == 8 && this.level % 3 == 0 && getTileRenderMap(x, y) == 60) {
					// hadGaia is not cleared in this method, so once it is set no later call
					// places another gaia.
					if (!hadGaia) {
						putRendermap(x, y, 0x3d);
						hadGaia = true;

						Monster.monsterAdd(0, x, y, 4, 8, null, this, play);
					}
				}

				if (SpriteSet == 2 || SpriteSet == 5) {
					if (getTileRenderMap(x, y) == 57) {
						FX.fxAdd(x, y, 0x2a, 0, this, play);
					}
				}
			}
		}

		// find floor to place chests
		if (SpriteSet != 6 && SpriteSet != 8 && this.level != 16) {
			done = false;
			int chestsLeft = 8;
			// Candidate floor tiles are sampled every second row and column. A tile qualifies when
			// exactly 6 of its 8 neighbours are wall-type.
			for (int y = 0; y < 99; y += 2) {
				for (int x = 0; x < 159; x += 2) {
					if (getTile(x, y) == 0 && !done) {
						tx2 = 0;
						if (isSolidWalltype(x - 1, y)) {
							tx2 += 1;
						}
						if (isSolidWalltype(x, y - 1)) {
							tx2 += 1;
						}
						if (isSolidWalltype(x + 1, y)) {
							tx2 += 1;
						}
						if (isSolidWalltype(x, y + 1)) {
							tx2 += 1;
						}
						if (isSolidWalltype(x - 1, y - 1)) {
							tx2 += 1;
						}
						if (isSolidWalltype(x + 1, y - 1)) {
							tx2 += 1;
						}
						if (isSolidWalltype(x + 1, y + 1)) {
							tx2 += 1;
						}
						if (isSolidWalltype(x - 1, y + 1)) {
							tx2 += 1;
						}

						// set this to the exit position to skip it
						if (x == possibleExitX && y == possibleExitY) {
							// Forcing the count to 8 means the exit tile never matches the
							// required 6.
							tx2 = 8;
						}

						if (tx2 == 6) {
							// skip spots that are open on two opposite sides
							if (!isSolid(x - 1, y) && !isSolid(x + 1, y)) {
								tx2 = -1;
							}
							if (!isSolid(x, y - 1) && !isSolid(x, y + 1)) {
								tx2 = -1;
							}
							if (!isSolid(x + 1, y) && !isSolid(x - 1, y)) {
								tx2 = -1;
							}
							if (!isSolid(x, y + 1) && !isSolid(x, y - 1)) {
								tx2 = -1;
							}

							// if this is the key box then abort
							if (getMonsterIDX(x, y) == 13) {
								tx2 = -1;
							}

							// place a chest here
							if (tx2 != -1) {
								// The scan stops after 8 qualifying spots or at the first spot
								// that wins the random roll, so at most one chest is added per
								// level.
								chestsLeft -= 1;
								if (chestsLeft == 0) {
									done = true;
								}
								if (Globals.getRandom(100) > 75) {
									done = true;
									// check if an upgrade was nearby, if so then don't place a chest
									int nearX = (x << 4) - (16 * 5);
									int nearY = (y << 4) - (16 * 5);

									if (!Monster.monsterNearBy(24, nearX, nearY, 160, 160) && !Monster.monsterNearBy(35, nearX, nearY, 160, 160)) {
										Monster.monsterAdd(28, x, y, 4, Globals.getRandom(5), null, this, play);
										put(x, y, 12);
									}
								}
							}
						}
					}
				}
			}
		}

		clean(12);
		play.myArea = 0;
		Monster.solidifyAll(this);
		Globals.getRandomSeeded = false;
		spreadLight(play.myTileX, play.myTileY);
	}
}
