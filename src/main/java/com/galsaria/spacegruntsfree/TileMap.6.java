package com.galsaria.spacegruntsfree;

import com.badlogic.gdx.Gdx;

public class TileMap {

	int world;

	int myAreaID, myMaxAreaID;

	int myRoomsMaxRooms;
	int myRoomCount = 0;

	int level;

	boolean needSwitchPlaced, isWormCave, isAncients;

	int SpriteSet;

	// for dungeon path creation
	int possibleExitX, possibleExitY;

	boolean possibleKey;
	int possibleKeyX, possibleKeyY;

	int possibleSwitchX, possibleSwitchY;


	boolean allowBigRooms;

	// working values of the room generator
	int tx, ty;
	int tx2, ty2;
	boolean done;

	int lastDoorX, lastDoorY;
	DungeonRoom lastRoomInDepth;



	/**
	 * Carves a corridor out of lastRoom in the given direction (0 up, 1 right, 2 down, 3 left),
	 * then sizes and places a new room at its far end. Returns null when the room would come too
	 * near the map edge or its area is not clear. It may call itself to branch further, and it
	 * sets lastRoomInDepth to the branch's last room, which can differ from the returned room.
	 */
	public final DungeonRoom addnewRoom( DungeonRoom lastRoom, int direction, int depth, int roomID, Player player ) {
		DungeonRoom aNewRoom = new DungeonRoom();

		int spriteHighDivide;
		int xx;
		int tries;
		int exitTries = 8;

		boolean pathBack;
		boolean special;
		boolean largeSecret = false;

		aNewRoom.isBathroom = false;
		aNewRoom.isSecretArea = false;
		aNewRoom.hasPath = false;
		aNewRoom.isEndCap = false;

		// A big room needs getRandom(100) above this value, so a lower value makes big rooms more
		// likely: 80 below level 4, 70 on level 8, 90 elsewhere.
		spriteHighDivide = 90;
		if (level <4) {
			spriteHighDivide = 80;
		}

		if (level == 8) {
			spriteHighDivide = 70;
		}

		// Stays -1 only for a direction outside 0..3.
		aNewRoom.x = -1;

		switch (direction) {
		case 0:
			// corridor leaves lastRoom through its top wall, new room above
			if (lastRoom.w > 2) {
				// The door column comes from the interior columns so the corridor never meets a
				// corner. For example, x=10 and w=6 give 11 plus getRandom(4). Rooms 2 or fewer
				// tiles wide use their middle column.
				tx = lastRoom.x+1+Globals.getRandom(lastRoom.w-2);
			} else {
				tx = lastRoom.x+ (lastRoom.w >>1);
			}
			aNewRoom.corridorEntry = tx;
			lastRoom.corridorExit = tx;
			lastRoom.directionExit = 0;
			// The entry side is always the opposite of the exit side (0 and 2, 1 and 3).
			aNewRoom.directionEntry = 2;
			ty = lastRoom.y-1;
			if (level == 16) {
				ty2 = (Globals.getRandom(4))+5; //minimum 5 tiles
			} else {
				ty2 = (Globals.getRandom(6))+2; //minimum 2 tiles
			}

			// make a 2nd room
			if (level == 16) {
				aNewRoom.w = (Globals.getRandom(5))+3;
				aNewRoom.h = (Globals.getRandom(5))+4;
			} else {
				if (isWormCave) {
					aNewRoom.w = (Globals.getRandom(3))+10;
					aNewRoom.h = (Globals.getRandom(3))+10;
				} else if (allowBigRooms && Globals.getRandom(100) > spriteHighDivide) {
					aNewRoom.w = (Globals.getRandom(3))+10;
					aNewRoom.h = (Globals.getRandom(3))+10;
				} else {
					if (world == 1) {
						// make squarish rooms
						aNewRoom.w = (Globals.getRandom(3))+5;
						aNewRoom.h = (Globals.getRandom(3))+4;
					} else {
						aNewRoom.w = (Globals.getRandom(5))+3;
						aNewRoom.h = (Globals.getRandom(5))+2;
					}

				}
			}

			special = false;
			// At depth 1 a short corridor, or a random pick, turns the new room into a small
			// secret room with a 2-tile corridor, except in Ancients levels.
			if (depth == 1) {
				if (level != 16 && (ty2 < 4 || Globals.getRandom(100) > 90)) {
					if (!isAncients) {
						ty2 = 2;
						// The large secret room must stay exactly 5x6, because the layout placed
						// after placenewRoom writes to fixed offsets x+1, x+2 and x+4.
						if (Globals.getRandom(100) > 80 && myRoomCount % 5 < 3 && level > 3
								&& myCanvas.activePlayer.stats_totalSessions > 8) {
							// larger secret room
							aNewRoom.w = 5;
							aNewRoom.h = 6;
							largeSecret = true;
						} else {
							aNewRoom.w = (Globals.getRandom(2))+3;
							aNewRoom.h = (Globals.getRandom(2))+3;
						}
						special = true;
					}
				}
			}

			// The room ends ty2 tiles above the wall row. For example, ty=20, ty2=3 and h=4 give
			// y=13, so the room covers rows 13 to 16.
			aNewRoom.y = ty-ty2-aNewRoom.h;
			aNewRoom.x = tx-Globals.getRandom(aNewRoom.w-1);

			// stop if new room is too close to the top of the map
			if (aNewRoom.y <= 2) {
				return null;
			}

			// stop if anything is in the room area
			if (!isClear(aNewRoom.x-2,aNewRoom.y-2,aNewRoom.w+4,aNewRoom.h+4)) {
				return null;
			}

			// stop if we can't get to the room
			if (!isClear(tx-2,ty-(ty2+2),4,ty2+1)) {
				return null;
			}

			// Carving starts one tile back toward lastRoom and runs one extra step. The final step
			// (ty2 == 1) is the tile nearest the new room, and that is where the door goes.
			ty2++;
			ty++;
			pathBack = false;

			while (ty2 > 0) {
				if (ty == 1) {
					return null;
				}
				if (isSolid(tx,ty)) {
					put(tx,ty,0);
				}
				// only place monster if room hasn't been called yet
				// adding monster also ends the room - unless it's the last room and we have a KEY to find
				if (possibleKey && depth == 0 && ty2 == 1 && !special) {
					if (Globals.getRandom(100) > 40) {
						Monster.monsterAdd(7, tx, ty, 4, 10, aNewRoom, this, player);
						Monster.monsterAdd(6, possibleKeyX, possibleKeyY, 4, 0, aNewRoom, this, player);
					} else {
						Monster.monsterAdd(7, tx, ty, 4, 0, aNewRoom, this, player);
					}
					lastDoorX = tx;
					lastDoorY = ty;
					pathBack = true;
					possibleKey = false;
				} else if (possibleKey == false && ty2 == 1 && !special) {
					lastDoorX = tx;
					lastDoorY = ty;
					Monster.monsterAdd(7, tx, ty, 4, 0, aNewRoom, this, player);
					pathBack = true;
				}


				// Every door, and every tile of a secret corridor, starts a new area id, so tiles
				// placed afterwards belong to a new area. A secret corridor with ty2=2 runs 3
				// steps and advances the id by 3.
				if (pathBack || (special)) {

					myMaxAreaID++;
					myAreaID = myMaxAreaID;
					pathBack = false;
				}

				ty--;
				ty2--;
			}
			lastRoom.directionExitIsSecret = false;
			aNewRoom.directionEntryIsSecret = false;
			if (special) {
				if (largeSecret) {
					// The secret entrance sits on the wall tile just outside lastRoom, not at the
					// far end of the corridor.
					Monster.monsterAdd(8, tx, lastRoom.y-1, 4, 7, aNewRoom, this, player);
				} else {
					Monster.monsterAdd(8, tx, lastRoom.y-1, 2, 3, aNewRoom, this, player);
				}
				// flag exit as secret, because it isn't an actual exit
				lastRoom.directionExitIsSecret = true;
				aNewRoom.directionEntryIsSecret = true;
			}

			break;

		case 1:
			// corridor leaves lastRoom through its right wall, new room to the right
			if (lastRoom.h > 2) {
				ty = lastRoom.y+1+Globals.getRandom(lastRoom.h-2);
			} else {
				ty = lastRoom.y+(lastRoom.h >>1);
			}

			aNewRoom.corridorEntry = ty;
			lastRoom.corridorExit = ty;
			lastRoom.directionExit = 1;
			aNewRoom.directionEntry = 3;
			tx = lastRoom.x+lastRoom.w+1;
			if (level == 16) {
				tx2 = (Globals.getRandom(4))+5; //minimum 5 tiles
			} else {
				tx2 = (Globals.getRandom(8))+2; //minimum 2 tiles
			}

			// make a 2nd room
			if (level == 16) {
				aNewRoom.w = (Globals.getRandom(5))+3;
				aNewRoom.h = (Globals.getRandom(5))+4;
			} else {
				if (isWormCave) {
					aNewRoom.w = (Globals.getRandom(3))+10;
					aNewRoom.h = (Globals.getRandom(3))+10;
				} else if (allowBigRooms && Globals.getRandom(100) > spriteHighDivide) {
					aNewRoom.w = (Globals.getRandom(3))+10;
					aNewRoom.h = (Globals.getRandom(3))+10;
				} else {
					if (world == 1) {
						// make square-ish rooms
						aNewRoom.w = (Globals.getRandom(3))+4;
						aNewRoom.h = (Globals.getRandom(3))+5;
					} else {
						aNewRoom.w = (Globals.getRandom(5))+2;
						aNewRoom.h = (Globals.getRandom(5))+3;
						if (Globals.getRandom(100) > 90) {
							aNewRoom.w = (Globals.getRandom(2))+6;
							aNewRoom.h = (Globals.getRandom(2))+6;
						}
					}

				}
			}
			special = false;

			if (depth == 1) {
				if (level != 16 && (tx2 < 4 || Globals.getRandom(100) > 90)) {
					if (!isAncients) {
						tx2 = 2;
						aNewRoom.w = (Globals.getRandom(2))+3;
						aNewRoom.h = (Globals.getRandom(2))+3;
						special = true;
					}
				}
			}

			aNewRoom.y = ty-Globals.getRandom(aNewRoom.h-1);
			aNewRoom.x = tx+tx2;

			// stop if new room would be too far to the right
			if ((aNewRoom.x+aNewRoom.w) >= 156) {
				return null;
			}

			// stop if anything is in the room area
			if (!isClear(aNewRoom.x-2,aNewRoom.y-2,aNewRoom.w+4,aNewRoom.h+4)) {
				return null;
			}

			// stop if anything is in the corridor area
			if (!isClear(tx,ty-1,tx2+1,3)) {
				return null;
			}

			tx--;
			tx2++;

			pathBack = false;
			while (tx2 > 0) {
				if (isSolid(tx,ty)) {
					put(tx,ty,0);
				}
				// only place monster if room hasn't been called yet
				// adding monster also ends the room - unless it's the last room and we have a KEY to find
				if (possibleKey && depth == 0 && tx2 == 1 && !special) {
					if (Globals.getRandom(100) > 40) {
						Monster.monsterAdd(7, tx, ty, 4, 11, aNewRoom, this, player);
						Monster.monsterAdd(6, possibleKeyX, possibleKeyY, 4, 0, aNewRoom, this, player);
					} else {
						Monster.monsterAdd(7, tx, ty, 4, 1, aNewRoom, this, player);
					}
					lastDoorX = tx;
					lastDoorY = ty;
					pathBack = true;
					possibleKey = false;
				} else if (possibleKey == false && tx2 == 1 && !special) {
					lastDoorX = tx;
					lastDoorY = ty;
					Monster.monsterAdd(7, tx, ty, 4, 1, aNewRoom, this, player);
					pathBack = true;
				}
				if (pathBack || (special)) {
					myMaxAreaID++;
					myAreaID = myMaxAreaID;
					pathBack = false;
				}
				tx++;
				tx2--;
			}
			lastRoom.directionExitIsSecret = false;
			aNewRoom.directionEntryIsSecret = false;
			if (special) {
				Monster.monsterAdd(8, lastRoom.x+lastRoom.w+1, ty, 2, 4, aNewRoom, this, player);
				// flag exit as secret, because it isn't an actual exit
				lastRoom.directionExitIsSecret = true;
				aNewRoom.directionEntryIsSecret = true;

			}

			break;

		case 2:
			// corridor leaves lastRoom through its bottom wall, new room below
			if (lastRoom.w > 2) {
				tx = lastRoom.x+1+Globals.getRandom(lastRoom.w-2);
			} else {
				tx = lastRoom.x+(lastRoom.w >>1);
			}
			aNewRoom.corridorEntry = tx;
			lastRoom.corridorExit = tx;
			lastRoom.directionExit = 2;
			aNewRoom.directionEntry = 0;
			ty = lastRoom.y+lastRoom.h+1;
			if (level == 16) {
				ty2 = (Globals.getRandom(4))+5; //minimum 5 tiles
			} else {
				ty2 = (Globals.getRandom(8))+2; //minimum 2 tiles
			}

			// make a 2nd room
			if (level == 16) {
				aNewRoom.w = (Globals.getRandom(5))+3;
				aNewRoom.h = (Globals.getRandom(5))+4;
			} else {

				if (isWormCave) {
					aNewRoom.w = (Globals.getRandom(3))+10;
					aNewRoom.h = (Globals.getRandom(3))+10;
				} else if (allowBigRooms && Globals.getRandom(100) > spriteHighDivide) {
					aNewRoom.w = (Globals.getRandom(3))+10;
					aNewRoom.h = (Globals.getRandom(3))+10;
				} else {
					if (world == 1) {
						// make squarish rooms
						aNewRoom.w = (Globals.getRandom(3))+5;
						aNewRoom.h = (Globals.getRandom(3))+4;
					} else {
						aNewRoom.w = (Globals.getRandom(5))+3;
						aNewRoom.h = (Globals.getRandom(5))+2;
					}

				}
			}


			special = false;
			if (depth == 1) {
				if (level != 16 && (ty2 < 4 || Globals.getRandom(100) > 90)) {
					if (!isAncients) {
						ty2 = 2;
						aNewRoom.w = (Globals.getRandom(2))+3;
						aNewRoom.h = (Globals.getRandom(2))+3;
						special = true;
					}
				}
			}

			aNewRoom.x = tx-Globals.getRandom(aNewRoom.w-1);
			aNewRoom.y = ty+ty2;

			// stop if new room is too close to the bottom
			if ((aNewRoom.y+aNewRoom.h) >= 96) {
				return null;
			}

			// stop if anything is in the room area
			if (!isClear(aNewRoom.x-2,aNewRoom.y-2,aNewRoom.w+4,aNewRoom.h+4)) {
				return null;
			}
			// stop if we can't get to the room
			if (!isClear(tx-1,ty,3,ty2+1)) {
				return null;
			}
			ty--;
			ty2++;

			pathBack = false;
			while (ty2 > 0) {
				if (isSolid(tx,ty)) {
					put(tx,ty,0);
				}

				// only place monster if room hasn't been called yet
				// adding monster also ends the room - unless it's the last room and we have a KEY to find
				if (possibleKey && depth == 0 && ty2 == 1 && !special) {
					if (Globals.getRandom(100) > 40) {
						Monster.monsterAdd(7, tx, ty, 4, 12, aNewRoom, this, player);
						Monster.monsterAdd(6, possibleKeyX, possibleKeyY, 4, 0, aNewRoom, this, player);
					} else {
						Monster.monsterAdd(7, tx, ty, 4, 2, aNewRoom, this, player);
					}
					lastDoorX = tx;
					lastDoorY = ty;
					pathBack = true;
					possibleKey = false;
				} else if (possibleKey == false && ty2 == 1 && !special) {
					lastDoorX = tx;
					lastDoorY = ty;
					Monster.monsterAdd(7, tx, ty, 4, 2, aNewRoom, this, player);
					pathBack = true;
				}
				if (pathBack || (special)) {
					myMaxAreaID++;
					myAreaID = myMaxAreaID;
					pathBack = false;
				}

				ty++;
				ty2--;
			}
			lastRoom.directionExitIsSecret = false;
			aNewRoom.directionEntryIsSecret = false;
			if (special) {
				Monster.monsterAdd(8, tx, lastRoom.y+lastRoom.h+1, 2, 5, aNewRoom, this, player);
				// flag exit as secret, because it isn't an actual exit
				lastRoom.directionExitIsSecret = true;
				aNewRoom.directionEntryIsSecret = true;
			}

			break;

		case 3:
			// corridor leaves lastRoom through its left wall, new room to the left
			if (lastRoom.h > 2) {
				ty = lastRoom.y+1+Globals.getRandom(lastRoom.h-2);
			} else {
				ty = lastRoom.y+(lastRoom.h >> 1);
			}

			aNewRoom.corridorEntry = ty;
			lastRoom.corridorExit = ty;
			lastRoom.directionExit = 3;
			aNewRoom.directionEntry = 1;
			tx = lastRoom.x-1;
			if (level == 16) {
				tx2 = (Globals.getRandom(4))+5; //minimum 5 tiles
			} else {
				tx2 = (Globals.getRandom(8))+2; //minimum 2 tiles
			}

			// make a 2nd room
			if (level == 16) {
				aNewRoom.w = (Globals.getRandom(5))+3;
				aNewRoom.h = (Globals.getRandom(5))+4;
			} else {

				if (isWormCave) {
					aNewRoom.w = (Globals.getRandom(3))+10;
					aNewRoom.h = (Globals.getRandom(3))+10;
				} else if (allowBigRooms && Globals.getRandom(100) > spriteHighDivide) {
					aNewRoom.w = (Globals.getRandom(3))+10;
					aNewRoom.h = (Globals.getRandom(3))+10;
				} else {
					if (world == 1) {
						// make square-ish rooms
						aNewRoom.w = (Globals.getRandom(3))+4;
						aNewRoom.h = (Globals.getRandom(3))+5;
					} else {
						aNewRoom.w = (Globals.getRandom(5))+2;
						aNewRoom.h = (Globals.getRandom(5))+3;

						if (Globals.getRandom(100) > 90) {
							aNewRoom.w = (Globals.getRandom(2))+6;
							aNewRoom.h = (Globals.getRandom(2))+6;
						}
					}
				}
			}

			special = false;
			if (depth == 1) {
				if (level != 16 && (tx2 < 4 || Globals.getRandom(100) > 90)) {
					if (!isAncients) {
						tx2 = 2;
						aNewRoom.w = (Globals.getRandom(2))+3;
						aNewRoom.h = (Globals.getRandom(2))+3;
						special = true;
					}
				}
			}

			// The room ends tx2 tiles left of the wall column. For example, tx=30, tx2=4 and w=5
			// give x=21.
			aNewRoom.x = tx-tx2-aNewRoom.w;
			aNewRoom.y = ty-Globals.getRandom(aNewRoom.h-1);

			// stop if new room is too close to the left of the map
			if (aNewRoom.x <= 2) {

				return null;

			}

			// stop if anything is in the room area
			if (!isClear(aNewRoom.x-2,aNewRoom.y-2,aNewRoom.w+3,aNewRoom.h+3)) {

				return null;

			}

			// stop if anything is in the corridor area
			if (!isClear(tx-(tx2+2),ty-2,tx2+1,4)) {

				return null;

			}
			tx2++;
			tx++;
			pathBack = false;
			while (tx2 > 0) {
				if (isSolid(tx,ty)) {
					put(tx,ty,0);
				}
				// only place monster if room hasn't been called yet
				// adding monster also ends the room - unless it's the last room and we have a KEY to find
				if (possibleKey && depth == 0 && tx2 == 1 && !special) {
					if (Globals.getRandom(100) > 40) {
						Monster.monsterAdd(7, tx, ty, 4, 13, aNewRoom, this, player);
						Monster.monsterAdd(6, possibleKeyX, possibleKeyY, 4, 0, aNewRoom, this, player);
					} else {
						Monster.monsterAdd(7, tx, ty, 4, 3, aNewRoom, this, player);
					}
					lastDoorX = tx;
					lastDoorY = ty;
					pathBack = true;
					possibleKey = false;
				} else if (possibleKey == false && tx2 == 1 && !special) {
					lastDoorX = tx;
					lastDoorY = ty;
					Monster.monsterAdd(7, tx, ty, 4, 3, aNewRoom, this, player);
					pathBack = true;
				}
				if (pathBack || (special)) {
					myMaxAreaID++;
					myAreaID = myMaxAreaID;
					pathBack = false;
				}
				tx--;
				tx2--;



			}
			lastRoom.directionExitIsSecret = false;
			aNewRoom.directionEntryIsSecret = false;
			if (special) {
				Monster.monsterAdd(8, lastRoom.x-1, ty, 2, 6, aNewRoom, this, player);
				// flag exit as secret, because it isn't an actual exit
				lastRoom.directionExitIsSecret = true;
				aNewRoom.directionEntryIsSecret = true;
			}
			break;

		default:
			special = false;
			break;
		}
		aNewRoom.isSecretArea = special;

		if (aNewRoom.isSecretArea) {
			// Secret rooms mark their centre in the item map with 15. For example, x=10, w=4, y=20
			// and h=3 give (12, 21).
			setItemMap(aNewRoom.x+(aNewRoom.w>>1),aNewRoom.y+(aNewRoom.h>>>1),15);
		}

		// place room
		placenewRoom(aNewRoom, depth);

		// place a switch marker in this room if one is still needed
		if (needSwitchPlaced) {
			Gdx.app.log("opdebug", "switch needed (roomsize:("+aNewRoom.w+"x"+aNewRoom.h+")");
			// At least 3x3 is needed so the interior range w-2 and h-2 is not empty. After 20
			// solid picks the switch spot is reset to -1,-1. needSwitchPlaced is not cleared here.
			if (aNewRoom.w >= 3) {
				if (aNewRoom.h >= 3) {
					Gdx.app.log("opdebug", "trying to place in room ("+aNewRoom.w+"x"+aNewRoom.h+")");
					tries = 20;
					done = false;
					while (tries > 0 && !done) {
						possibleSwitchX = aNewRoom.x+1+Globals.getRandom(aNewRoom.w-2);
						possibleSwitchY = aNewRoom.y+1+Globals.getRandom(aNewRoom.h-2);
						if (isSolid(possibleSwitchX,possibleSwitchY)) {
							done = false;
							tries--;
						} else {
							done = true;
						}
					}

					if (!done) {
						possibleSwitchX = -1;
						possibleSwitchY = -1;
					} else {
						Gdx.app.log("opdebug", "found switch spot; placed marker");
						put(possibleSwitchX,possibleSwitchY,12); //place switch tile temporarily
					}

				}
			}
		}

		// The fixed layout on the large secret room's top row replaces both specialRoom and
		// addMonsters for this room.
		if (largeSecret) {
			tx = aNewRoom.x;
			ty = aNewRoom.y;
			Monster.monsterAdd(8, tx+2, ty, 4, 12, aNewRoom, this, player);
			Monster.monsterAdd(9, tx+2, ty, 4, 15, aNewRoom, this, player);
			Monster.monsterAdd(9, tx+2, ty, 4, 13, aNewRoom, this, player);
			Monster.monsterAdd(9, tx+2, ty, 4, 14, aNewRoom, this, player);
			put(tx+1, ty, 12);
			put(aNewRoom.x, aNewRoom.y, 6);
			put(aNewRoom.x+4, aNewRoom.y, 6);
		} else if (!specialRoom( aNewRoom,  depth,  special, roomID, player)) {
			// add monsters to the new room
			addMonsters(aNewRoom, depth,  special, player);
		}

		// add an effect on solid 2x2 blocks just outside each side of the room
		if (aNewRoom.w > 3 && aNewRoom.h > 3) {
			tx = aNewRoom.x - (2+Globals.getRandom(3));
			ty = aNewRoom.y + Globals.getRandom(aNewRoom.h-2);
			if (
					(getTile(tx,ty) == 6) &&
					(getTile(tx+1,ty) == 6) &&
					(getTile(tx,ty+1) == 6) &&
					(getTile(tx+1,ty+1) == 6)) {
				FX.fxAdd((tx<<4),(ty<<4), 22, 100, this, player);
			}

			tx = aNewRoom.x + aNewRoom.w + (2+Globals.getRandom(3));
			ty = aNewRoom.y + Globals.getRandom(aNewRoom.h-2);
			if (
					(getTile(tx,ty) == 6) &&
					(getTile(tx+1,ty) == 6) &&
					(getTile(tx,ty+1) == 6) &&
					(getTile(tx+1,ty+1) == 6)) {
				FX.fxAdd((tx<<4),(ty<<4), 22, 100, this, player);
			}

			tx = aNewRoom.x + Globals.getRandom(aNewRoom.w-2);
			ty = aNewRoom.y - (3+Globals.getRandom(3));
			if (
					(getTile(tx,ty) == 6) &&
					(getTile(tx+1,ty) == 6) &&
					(getTile(tx,ty+1) == 6) &&
					(getTile(tx+1,ty+1) == 6)) {
				FX.fxAdd((tx<<4),(ty<<4), 22, 100, this, player);
			}

			tx = aNewRoom.x + Globals.getRandom(aNewRoom.w-2);
			ty = aNewRoom.y + aNewRoom.h + (2+Globals.getRandom(3));
			if (
					(getTile(tx,ty) == 6) &&
					(getTile(tx+1,ty) == 6) &&
					(getTile(tx,ty+1) == 6) &&
					(getTile(tx+1,ty+1) == 6)) {
				FX.fxAdd((tx<<4),(ty<<4), 22, 100, this, player);
			}
		}

		// ---- determine the chance for the level to stop branching further
		switch(level) {
		case 1:
			xx = 70;
			break;
		case 2:
			xx = 60;
			break;
		case 16:
			xx = 0;
			break;
		default:
			xx = 50;
			break;
		}

		// Level 12 puts the exit above the centre of rooms of at least 5x5 that are entered from
		// below. The wall search further down never succeeds on level 12.
		if (level == 12) {
			//try and find a decent wall to place the exit sign
			if (aNewRoom.w >= 5) {
				if (aNewRoom.h > 4) {

					if (aNewRoom.directionEntry == 2) {
						possibleExitX = aNewRoom.x+(aNewRoom.w >> 1)-1;
						possibleExitY = aNewRoom.y;
					}

				}
			}
		}

		// sometimes link the previous room's exit and entry corridors with a pair of secret exits
		pathBack = (boolean)(level > 3 && Globals.getRandom(100) < 25 && !lastRoom.hasPath && (lastRoom.w >= 2 && lastRoom.h >= 2 && lastRoom.w < 9 && lastRoom.h < 9)&&
				(lastRoom.directionEntryIsSecret == false && lastRoom.directionExitIsSecret == false) &&
				(
						((lastRoom.directionExit == 0 && lastRoom.directionEntry == 1)) ||
						((lastRoom.directionExit == 3 && lastRoom.directionEntry == 2))

						));
		if (pathBack) {
			tx = lastRoom.corridorExit;
			if (lastRoom.directionExit == 0) {
				ty = lastRoom.y-1;
			} else  {
				ty = lastRoom.y+lastRoom.h+1;
			}

			ty2 = lastRoom.corridorEntry;
			if (lastRoom.directionEntry == 1) {
				tx2 = lastRoom.x+lastRoom.w+2;
			} else  {
				tx2 = lastRoom.x-1;
			}

			if (getTile(tx,ty) == 0 && getTile(tx2,ty2) == 0) {
				int exitA = Monster.monsterAdd(36, tx, ty, 4, lastRoom.directionExit, lastRoom, this, player);
				int exitB = Monster.monsterAdd(36, tx2, ty2, 4, lastRoom.directionEntry, lastRoom, this, player);
				// Each end points to the other, and the second end holds the negated id. For
				// example, exitA=3 and exitB=7 give 7 and -3.
				Monster.monsterList[exitA].myTriggerID = exitB;
				Monster.monsterList[exitB].myTriggerID = -exitA;
			}

		}


		DungeonRoom endRoom;
		// The number of branch attempts is level, capped at 4. Large secret rooms never branch.
		if (depth < 3 && Globals.getRandom(100) >= xx && myRoomsMaxRooms > 2 && !largeSecret) {
			int count = level;
			if (count > 4) {
				count = 4;
			}
			int lastDirection = direction;
			endRoom = aNewRoom;
			// the direction is picked once and kept for every further branch
			boolean directionFound = false;
			for (; count > 0; count--) {
				// The chosen direction never reverses lastDirection, so a branch does not head
				// straight back toward lastRoom.
				while (!directionFound) {
					direction = Globals.getRandom(4);
					if ((lastDirection == 0 && direction == 2) || (lastDirection == 2 && direction == 0) || (lastDirection == 1 && direction == 3) || (lastDirection == 3 && direction == 1)) {
						directionFound = false;
					} else {
						directionFound = true;
					}

				}
				// depth rises on every attempt, including failed ones.
				depth++;
				//adding room in given or random direction
				DungeonRoom da = addnewRoom(aNewRoom, direction, depth, myRoomCount, player);
				if (da != null) {
					myRoomCount++;
					aNewRoom.hasPath = true;
					endRoom = da;
					lastDirection = direction;
					// An end cap ends the loop after this pass.
					if (da.isEndCap) {
						count = 1;
					}
				}
			}

			// Because depth rose once per attempt, this holds only when the call started at depth
			// 0 and the loop ran exactly once.
			if (endRoom != null && depth == 1 && !possibleKey && !endRoom.isSecretArea) {
				// spot for a door key in the last room of this branch
				tx = endRoom.x + Globals.getRandom(endRoom.w);
				ty = endRoom.y + Globals.getRandom(endRoom.h);
				possibleKeyX = -1;
				tries = 4;
				// If the picked tile is solid, possibleKeyX stays -1 and no key is set.
				while (possibleKeyX < 0 && tries > 0) {
					if (!isSolid(tx,ty)) {
						possibleKeyX = tx;
						possibleKeyY = ty;
						possibleKey = true;
					} else {
						tries--;
					}
				}

				// spot for the exit in the top wall of that room
				done = false;
				// The exit must sit on a solid tile of the room's top wall. exitTries is shared
				// across this call and allows 8 picks in total.
				while (!done && exitTries > 0) {
					if (endRoom.w > 2) {
						tx = endRoom.x+1+Globals.getRandom(endRoom.w-2);
					} else {
						tx = endRoom.x+Globals.getRandom(endRoom.w);
					}
					ty = endRoom.y-1;
					if (isSolid(tx,ty) && level != 12) {
						possibleExitX = tx;
						possibleExitY = ty;
						done = true;
					} else {
						done = false;
						exitTries--;
					}
				}
			}
		} else {
			endRoom = aNewRoom;
		}

		// This holds the branch's last room, while the caller gets the room made by this call.
		lastRoomInDepth = endRoom;
		return aNewRoom;

	}

}
