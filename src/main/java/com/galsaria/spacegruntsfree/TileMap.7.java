package com.galsaria.spacegruntsfree;

public class TileMap {

	int world;
	int level;

	public static final int []rareItems=new int[]{25,19,27,28,29,31,30,33,34,38,39,40,41};

	int switchID=0;
	// position kept for a switch, -1 when there is none
	int possibleSwitchX, possibleSwitchY;
	int ventilationSwitchID;

	// spawn position used while filling a room
	int tx, ty;
	int tx2;

	boolean done;
	boolean addedAcidRoom;
	boolean isAncients;

	static DungeonRoom []roomList=new DungeonRoom[128];
	int prevRoomID;
	int SpriteSet;

	public final void placenewRoom(DungeonRoom myRoom, int aChanceModifier) {
		int x,y,j;

		// The bounds are inclusive, so a room covers w+1 by h+1 tiles.
		for(x=myRoom.x;x<=myRoom.x+myRoom.w;x++) {
			for(y=myRoom.y;y<=myRoom.y+myRoom.h;y++) {
				if (isSolid(x,y)) {
					// if there's a mob in this tile? remove it
					if (getTile(x,y)==9) {
						Monster.monsterRemoveFrom(x, y, -1);
					}	
					// Rooms narrower than 3 in either direction get tile -1 instead of 0.
					if (myRoom.w>=3 && myRoom.h>=3) {
						put(x,y,0);
					} else {
						put(x,y,-1);
					}
				} 
			} 
		}

		// PUT ROCKY FORMATIONS INTO ROOM
		if (myRoom.w>=10 && myRoom.h>=10 && level<16) {

			j=Globals.getRandom(5)+4;
			while(j>0) {

				int rockW=Globals.getRandom(4)+1;
				int rockH=Globals.getRandom(4)+1;
				// With w of at least 10 and rockW of at most 4, the argument is at least 3, and
				// the +2 offset keeps rocks off the room's edge.
				int rockX=myRoom.x+2+Globals.getRandom(myRoom.w-(rockW+3));
				int rockY=myRoom.y+2+Globals.getRandom(myRoom.h-(rockH+3));
				putarea(rockX,rockY,rockW,rockH,6);

				j--;
			}

			for(x=myRoom.x;x<=myRoom.x+myRoom.w;x++) {
				for(y=myRoom.y;y<=myRoom.y+myRoom.h;y++) {
					// Tiles marked 12 are never cleared here.
					if (isSolid(x,y) && getTile(x,y)!=12) {
						if (checkCorners(x,y,false,false,false,false)) {
							put(x,y,0);
						}
					} 
				} 
			}
		}

		// link the room to the previous one and store it in the room list
		myRoom.previousRoom=prevRoomID;
		prevRoomID++;
		// The counter is advanced before storing, so this method never fills slot 0 and each
		// room's previousRoom is the slot of the room stored just before it.
		roomList[prevRoomID]=myRoom;
	}


	public final boolean specialRoom(DungeonRoom myRoom, int chanceModifier, boolean forceSpecial, int roomCount, Player thisPlayer) {
		int x,y,j;

		boolean hasSpecial=false;

		// fill the inside of a mid-sized room with rock
		if (myRoom.w>5 && myRoom.h>5 && myRoom.w<10 && myRoom.h<10 && Globals.getRandom(100)>80 && level<16) {
			tx=myRoom.x+1;
			ty=myRoom.y+1;

			for(x=myRoom.x+2;x<=myRoom.x+myRoom.w-2;x++) {
				for(y=myRoom.y+2;y<=myRoom.y+myRoom.h-2;y++) 
					put(x,y,6);
			}
			// Returning false skips every other placement for this room.
			return false;
		}

		// place a switch at the remembered position, tied to a monster in the middle of this room
		if (possibleSwitchX!=-1 && Globals.getRandom(100)>50 && level>5 && level<9 && !isAncients) {
			tx=myRoom.x + (myRoom.w >> 1);
			ty=myRoom.y + (myRoom.h >> 1);
			Monster.monsterAdd(35, tx, ty, 4, switchID, myRoom, this, thisPlayer);

			tx=possibleSwitchX;
			ty=possibleSwitchY;

			// The switch tile is first cleared of any monster before the switch is placed on it.
			Monster.monsterRemoveFrom(tx, ty, 14);
			Monster.monsterAdd(29, tx, ty, 4, switchID, null, this, thisPlayer);

			// Only the first switch made here is recorded, as long as ventilationSwitchID is still
			// negative.
			if (ventilationSwitchID<0)
				ventilationSwitchID=switchID;

			put(tx,ty,12);
			switchID++;

			possibleSwitchX=-1;
			possibleSwitchY=-1;
			return false;
		}

		// Only on the first levels, and only once the active player has more than 4 sessions.
		if (level<3 && myCanvas.activePlayer.stats_totalSessions>4 && chanceModifier>0 && SpriteSet!=6 && SpriteSet!=8 && myRoom.w>=3 && myRoom.h>=3 && Globals.getRandom(100)>75) {
			tx=myRoom.x+1;
			ty=myRoom.y+Globals.getRandom(myRoom.h);

			j=3;
			if (!isSolid(tx,ty) && myRoom.corridorEntry!=0) {
				Monster.monsterAdd(8, tx, ty, 4, 2, myRoom, this, thisPlayer);
				put(tx,ty,12);
				Monster.monsterAdd(8, tx, ty, 4, 8, myRoom, this, thisPlayer);
				hasSpecial=true;
			}
			while(j>0) {
				tx=myRoom.x+Globals.getRandom(myRoom.w);
				ty=myRoom.y+Globals.getRandom(myRoom.h);

				if (!isSolid(tx,ty)) {
					Monster.monsterAdd(16, tx, ty, 4, 0, myRoom, this, thisPlayer);
					put(tx,ty,12);
				}
				j--;
			}
		}


		// At most one such room per map, through addedAcidRoom.
		if (!addedAcidRoom && thisPlayer.hasItem(20) && myRoom.w<6 && myRoom.h<6 &&  Globals.getRandom(100)>86) {
			addedAcidRoom=true;
			for(x=myRoom.x;x<=myRoom.x+myRoom.w;x++) {
				for(y=myRoom.y;y<=myRoom.y+myRoom.h;y++) {
					if (!isSolid(x, y)) {
						Monster.monsterAdd(12, x, y, 4, 0, myRoom, this, thisPlayer);
					}
				}
			}
		}


		// SPECIAL ROOMS
		if (Globals.getRandom(100)>90 && level>4 && level<16 && myRoom.w>3 && myRoom.h>3) {

			if (myRoom.w<6 && myRoom.h<6) {
				j=9;
				// small room: a switch near the center, the room filled with monsters tied to it
				done=false;
				while(!done && j>0) {
					// Tries up to 9 spots within one tile of the center.
					tx=myRoom.x + (myRoom.w >> 1) - 1 + Globals.getRandom(3);
					ty=myRoom.y + (myRoom.h >> 1) - 1 + Globals.getRandom(3);
					if (!isSolid(tx,ty)) {
						Monster.monsterAdd(29, tx, ty, 4, switchID, null, this, thisPlayer);
						put(tx,ty,12);
						put(tx,ty+1,12);
						put(tx-1,ty+1,12);
						put(tx+1,ty+1,12);
						switchID++;
						done=true;
					}
					j--;
				}

				// Monsters are tied to switchID-1, the most recently created switch.
				if (switchID>0) {
					for(x=myRoom.x;x<=myRoom.x+myRoom.w;x++) {
						for(y=myRoom.y;y<=myRoom.y+myRoom.h;y++) {
							if (!isSolid(x,y)) {
								tx2 = Monster.monsterAdd(17, x, y, 4, 1, myRoom, this, thisPlayer);
								// monsterAdd gives -1 when nothing was added, so the trigger is
								// only set on a real monster.
								if (tx2!=-1)
									Monster.monsterList[tx2].myTriggerID = switchID - 1;
							}
						}
					}
				}

			} else {
				j=7;
				while(j>0) {
					// The 1-tile offset and w-2 keep these monsters off the room's border.
					tx=myRoom.x + 1 + Globals.getRandom(myRoom.w - 2);
					ty=myRoom.y + 1 + Globals.getRandom(myRoom.h - 2);
					if (!isSolid(tx, ty))
						Monster.monsterAdd(33, tx, ty, 4, 21, null, this, thisPlayer);
					j--;
				}

			}
			j=2;
			while(j>0) {
				done=false;
				x=8;
				// Up to 8 attempts for each of the two placements.
				while(!done && x>0) {
					tx=myRoom.x+Globals.getRandom(myRoom.w);
					ty=myRoom.y+Globals.getRandom(myRoom.h);
					if (!isSolid(tx, ty)) {
						Monster.monsterAdd(26, tx, ty, 4, 0, myRoom, this, thisPlayer);
						put(tx,ty,12);
						done=true;
					}
					x--;
				}
				j--;
			}


			j=3;
			while(j>0) {
				tx=myRoom.x+Globals.getRandom(myRoom.w);
				ty=myRoom.y+Globals.getRandom(myRoom.h);
				if (!isSolid(tx, ty)) {
					Monster.monsterAdd(27, tx, ty, 4, 0, myRoom, this, thisPlayer);
					put(tx,ty,12);
				}
				j--;
			}


			setItemMap(myRoom.x + (myRoom.w >> 1), myRoom.y + (myRoom.h >> 1), 16);
			hasSpecial=true;
		}


		// wide rooms of height 4
		if (myRoom.w>myRoom.h && myRoom.h==4 && Globals.getRandom(100)>92) {
			j=3;
			while(j>0) {
				tx=myRoom.x+Globals.getRandom(myRoom.w);
				ty=myRoom.y+Globals.getRandom(myRoom.h);
				if (!isSolid(tx, ty)) {
					Monster.monsterAdd(16, tx, ty, 4, 0, myRoom, this, thisPlayer);
					put(tx,ty,12);
				}
				j--;
			}

			for(x=myRoom.x;x<=myRoom.x+myRoom.w;x++) {
				for(y=myRoom.y;y<=myRoom.y+myRoom.h;y++) {
					if (!isSolid(x,y) && Globals.getRandom(100)>60) {
						Monster.monsterAdd(18, x, y, 4, 0, myRoom, this, thisPlayer);
						put(x,y,12);
					}
				}
			}
			hasSpecial=true;
		}


		// small 4x4 rooms, with a rare item unless the room is forced special
		if (world>1 && myRoom.w==4 && myRoom.h==4 && !hasSpecial) {
			for(x=myRoom.x;x<=myRoom.x+myRoom.w;x++) {
				for(y=myRoom.y;y<=myRoom.y+myRoom.h;y++) {
					if (!isSolid(x,y)) {
						Monster.monsterAdd(17, x, y, 4, 0, myRoom, this, thisPlayer);
					}
				}
			}

			if (!forceSpecial) {
				tx=myRoom.x+Globals.getRandom(myRoom.w);
				ty=myRoom.y+Globals.getRandom(myRoom.h);
				if (!isSolid(tx, ty)) {
					tx2=Globals.getRandom(rareItems.length);
					Monster.monsterAdd(0, tx, ty, 4, rareItems[tx2], null, this, thisPlayer);
				}
			}

			setItemMap(myRoom.x + (myRoom.w >> 1), myRoom.y + (myRoom.h >> 1), 17);
			hasSpecial=true;
		}


		// forced special room: scatter random items, skipping very rare ones and those not allowed in secret areas
		if (forceSpecial) {
			// At least 2 attempts; rolls that hit a solid tile place nothing.
			j=Globals.getRandom(6)+2;
			while(j>0) {
				tx=myRoom.x+Globals.getRandom(myRoom.w);
				ty=myRoom.y+Globals.getRandom(myRoom.h);
				if (!isSolid(tx, ty)) {
					tx2=Globals.getRandom(47);
					while (isVeryRare(tx2) || dontSpawnInSecretArea(tx2)) {
						tx2=Globals.getRandom(47);
					}
					Monster.monsterAdd(0, tx, ty, 4, tx2, null, this, thisPlayer);
				}
				j--;
			}
			// A forced room always counts as special.
			return true;
		}

		return hasSpecial;
	}

}
