package com.galsaria.spacegruntsfree;

public class TileMap {
	boolean hasWorms, isAncients, done, isWormCave, isAlienCave;
	int SpriteSet, myRoomCount, level;
	int tile, ty, tx;
	int tx2, ty2;
	int possibleSwitchX,possibleSwitchY;
	int playerStartX, playerStartY;
	int world;
	

	public final void addMonsters(DungeonRoom R, int passNum, boolean isAcidWorld, Player P1) {
		// A shop room is exactly 5 wide and 3 or 4 tall, and never occurs in world 1.
		boolean isShop=(R.w==5 && R.h>=3 && R.h<=4);
		if (world==1) {
			isShop=false;
		}

		if (isShop) {
			// Tile coordinates are scaled by 16 (<<4) for FX.fxAdd, so tile 7 becomes 112.
			tx=R.x+(R.w>>1);
			ty=R.y+(R.h>>1);
			FX.fxAdd(tx<<4,ty<<4,22,2,this,P1);
		}


		if (!isShop && world!=1 && R.w>3 && R.h>3) {
			tx=R.x+(Globals.getRandom(R.w-2));
			ty=R.y+(Globals.getRandom(R.h-2));
			FX.fxAdd(tx<<4,ty<<4,22,0,this,P1);
		}


		if (R.w>3 && R.h>3) {
			tx=R.x+(R.w>>1);
			ty=R.y+(R.h>>1);
			FX.fxAdd(tx<<4,ty<<4,22,100,this,P1);	
		}




		// ok, let's fill the room

		// let's add vekets to the corners of the room

		boolean vekThere;

		if (R.w>=3 && R.h>=3) {
			// The pre-decrement runs the body exactly maxWalls times, for example 3 gives passes
			// at 2, 1 and 0.
			int maxWalls=(Globals.getRandom((R.w*R.h)>>1)+1);
			while ( --maxWalls>=0) {
				if (Globals.getRandom(100)>50) {
					// so check corners in a wall of X
					tx=R.x+1+Globals.getRandom(R.w-2);
					if (Globals.getRandom(100)>50) {
						// TOP
						ty=R.y;
						vekThere=true;
						// Corners are only added when the whole row outside this wall is solid and
						// the cell left of the room at this row is solid.
						for (tx2=R.x;tx2<R.x+R.w;tx2++) {
							if (!isSolid(tx2,ty-1)) vekThere=false;
						}
						if (!isSolid(R.x-1,ty)) vekThere=false;
						if (vekThere && !isSolid(tx,ty)) {
							if (isSolid(tx,ty-1)) {
								put(tx, ty, 6);
							}
							if (isSolid(tx-1,ty-1)) {
								put(tx-1, ty, 6);
							}
						}
					} else {
						// BOTTOM
						ty=R.y+R.h;
						vekThere=true;
						for (tx2=R.x;tx2<R.x+R.w;tx2++) {
							if (!isSolid(tx2,ty+1)) vekThere=false;
						}
						if (!isSolid(R.x-1,ty)) vekThere=false;
						if (vekThere && !isSolid(tx,ty)) {
							if (isSolid(tx,ty+1)) {
								put(tx, ty, 6);
							}
							if (isSolid(tx+1,ty+1)) {
								put(tx+1, ty, 6);
							}
						}
					}
				}
				else {
					// so check corners in a wall of Y
					ty=R.y+1+Globals.getRandom(R.h-2);

					if (Globals.getRandom(100)>50) {
						//LEFT
						tx=R.x;
						vekThere=true;
						for (ty2=R.y;ty2<R.y+R.h;ty2++) {
							if (!isSolid(tx-1,ty2)) vekThere=false;
						}
						if (!isSolid(tx,R.y-1)) vekThere=false;
						if (vekThere && !isSolid(tx,ty)) {
							if (isSolid(tx-1,ty)) {
								put(tx, ty, 6);
							}
							if (isSolid(tx-1,ty+1)) {
								put(tx, ty+1, 6);
							}
						}
					} else {
						// RIGHT
						tx=R.x+R.w;
						vekThere=true;
						for (ty2=R.y;ty2<R.y+R.h;ty2++) {
							if (!isSolid(tx+1,ty2)) vekThere=false;
						}
						if (!isSolid(tx,R.y+1)) vekThere=false;
						if (vekThere && !isSolid(tx,ty)) {
							if (isSolid(tx+1,ty)) {
								put(tx, ty, 6);
							}
							if (isSolid(tx+1,ty-1)) {
								put(tx, ty-1, 6);
							}
						}
					}
				}
			} // MAXWALLS loop


			// The <= bounds cover one column past the right edge and one row past the bottom,
			// matching the BOTTOM and RIGHT checks at R.y+R.h and R.x+R.w.
			for (int x=R.x;x<=R.x+R.w;x++) {
				for (int y=R.y;y<=R.y+R.h;y++) {
					// place a veket where the corner check passes
					if (!isSolid(x, y) && getTile(x,y)!=12 && checkCorners(x, y, true, true, true, true)) {
						put(x,y,6);
					}
				}
			}

			if (R.w>4 && R.h>4 && level>9) {
				// Setting stairs=1 before the decrement ends the loop, so at most one of 3 tries
				// places a monster.
				for (int stairs=3;stairs>0;stairs--) {
					tx=R.x+1+(Globals.getRandom(R.w-2));
					ty=R.y+1+(Globals.getRandom(R.h-2));
					if (!isSolid(tx,ty) && checkCornersFull(tx, ty, false, false, false, false, false, false, false, false)) {
						Monster.monsterAdd(9, tx, ty, 4, 21, R, this, P1);
						put(tx,ty,12);
						stairs=1;
					}
				}
			}

			// Same trick as above: maxGravities=1 plus the decrement stops after the first
			// placement. Otherwise there are 6 tries.
			int maxGravities=6;
			while (maxGravities>0) {
				tx=R.x+(Globals.getRandom(R.w));
				ty=R.y+(Globals.getRandom(R.h));
				if (!isSolid(tx,ty) && checkCornersFull(tx, ty, false, false, false, false, false, false, false, false)) {
					// then add a sprite of sorts!
					if (SpriteSet==8) {
						Monster.monsterAdd(9, tx, ty, 4, 12, R, this, P1);
						put(tx,ty,12);
					} else if (level>9) {
						Monster.monsterAdd(9, tx, ty, 4, 7, R, this, P1);
						put(tx,ty,12);
					} else if (level>7) {
						Monster.monsterAdd(9, tx, ty, 4, 0, R, this, P1);
						put(tx,ty,12);
					} else if (level>3) {
						Monster.monsterAdd(9, tx, ty, 4, 6, R, this, P1);
						put(tx,ty,12);	
					} else {
						Monster.monsterAdd(9, tx, ty, 4, 8-(Globals.getRandom(2)), R, this, P1);
						put(tx,ty,12);	
					}
					
					
					maxGravities=1;
				}
				maxGravities--;
			}
		}



		if (R.w>2 && R.h>2) {
			// Every pass uses a try whether or not it places, so up to 6 specials can land in one
			// room.
			int specials=6;
			while (specials>0) {
				tx=R.x+(Globals.getRandom(R.w));
				ty=R.y+(Globals.getRandom(R.h));
				if (!isSolid(tx,ty) && checkCornersFull(tx, ty, false, false, false, false, false, false, false, false)) {
					put(tx,ty,12);
					if (isAncients) {
						Monster.monsterAdd(14,tx,ty,4,(Globals.getRandom(2)),R,this,P1);
					} else if (level>5 &&  Globals.getRandom(100)>50) {
						Monster.monsterAdd(13,tx,ty,4,0,R,this,P1);
					} else if (world==1 && (Globals.getRandom(100)>90 || (SpriteSet==6 && Globals.getRandom(100)>30))) {
						Monster.monsterAdd(22,tx,ty,4,(Globals.getRandom(2)),R,this,P1);
					} else if (level>4 && Globals.getRandom(100)>90) {
						Monster.monsterAdd(32,tx,ty,4,0,R,this,P1);
					} else {
						Monster.monsterAdd(14,tx,ty,4,(Globals.getRandom(2)),R,this,P1);
						// Only the fallback branch on passes after the first records a switch
						// spot. A later placement overwrites an earlier one.
						if (passNum>1) {
							possibleSwitchX=tx;
							possibleSwitchY=ty;
						}
					}
				}
				specials--;
			}
		}


		// add defector, only after level 3
		if (level>3 && !isAncients) {
			// done is a shared field, so it must be reset before each search loop.
			done=false;
			int defectors=6;
			while (!done && defectors>0) {
				tx=R.x+(Globals.getRandom(R.w));
				ty=R.y+(Globals.getRandom(R.h));
				if (!isSolid(tx,ty) && checkCornersFull(tx, ty, false, false, false, false, false, false, false, false)) {
					Monster.monsterAdd(12,tx,ty,4,0,R,this,P1);
					put(tx,ty,12);
					// add a vek pet maybe
					if (SpriteSet==3) {
						// Holding item 32 lowers the roll needed from above 92 to above 67.
						if ((!P1.hasItem(32) && Globals.getRandom(100)>92) || (P1.hasItem(32) && Globals.getRandom(100)>67)) {
							Monster.monsterAdd(35,tx,ty,4,1,R,this, P1);
						}
					}
					done=true;
				} else {
					defectors--;
				}
			}
		}
		

		// add mindmeld, always in Ancients mode or beyond level 9, sometimes on lower levels
		if (isAncients || level>9 || (level<10 && Globals.getRandom(100)>80)) {
			done=false;
			int melds=6;
			while (!done && melds>0) {
				tx=R.x+(Globals.getRandom(R.w));
				ty=R.y+(Globals.getRandom(R.h));
				if (!isSolid(tx,ty)) {
					// This monster is added with a null room, unlike the rest.
					Monster.monsterAdd(33,tx,ty,4,21,null,this,P1);
					put(tx,ty,12);
					done=true;
				} else {
					melds--;
				}
			}
		}


		// add explodos, three tries (one in world 1)
		if (Globals.getRandom(100)>40 && world<5 && SpriteSet!=6 && !isAncients) {
			int explodoCount=3;

			if (world==1) explodoCount=1;


			done=false;
			// explodoCount drops on every pass and done is never set in this loop, so up to 3
			// explodos (1 in world 1) can be added.
			while (!done && explodoCount>0) {
				tx=R.x+(Globals.getRandom(R.w));
				ty=R.y+(Globals.getRandom(R.h));
				if (!isSolid(tx,ty)) {
					vekThere=false;
					// The branches are tried in order, so the level 8 roll only applies when the
					// world rolls did not already succeed.
					if (world>2 && Globals.getRandom(100)>80) {
						vekThere=true;
					} else if (world<=2 && Globals.getRandom(100)>98) {
						vekThere=true;
					} else if (level==8 && Globals.getRandom(100)>44) {
						vekThere=true;
					}

					if (vekThere) {
						// big explodo!
						Monster.monsterAdd(18,tx,ty,4,1,R,this,P1);
					} else {
						Monster.monsterAdd(18,tx,ty,4,0,R,this,P1);	
					}
					put(tx,ty,12);
				}
				explodoCount--;
			}
		}


		// add viral worms, only in world 2, also in ancients mode
		if (!isWormCave && (world==2 || isAncients)) {
			done=false;
			int wormHoles=6;
			while (!done && wormHoles>0) {
				tx=R.x+(Globals.getRandom(R.w));
				ty=R.y+(Globals.getRandom(R.h));
				if (!isSolid(tx,ty) && checkCornersFull(tx, ty, false, false, false, false, false, false, false, false)) {
					Monster.monsterAdd(17,tx,ty,4,0,R,this,P1);
					put(tx,ty,12);
				}
				wormHoles--;
			}
		}

		// add eggs
		if (!isShop && Globals.getRandom(100)>30) {
			done=false;
			int eggs=6;
			while (!done && eggs>0) {
				tx=R.x+(Globals.getRandom(R.w));
				ty=R.y+(Globals.getRandom(R.h));
				if (!isSolid(tx,ty)) {
					Monster.monsterAdd(0,tx,ty,4,2+(Globals.getRandom(2)),R,this,P1);
					put(tx,ty,12);
					// Below level 3 the first egg sets eggs to 1, allowing one more placement
					// before done or the count ends the loop. That makes at most two.
					if (level<3 && eggs>1) {
						eggs=1;
					} else {
						done=true;
					}
				} else {
					eggs--;
				}
			}
		}

		if (Globals.getRandom(100)>40 || isShop) {
			done=false;
			int eggs=6;
			// In a shop each placement uses a try without setting done, giving up to 6 eggs.
			// Elsewhere the first placement stops the loop.
			while (!done && eggs>0) {
				tx=R.x+(Globals.getRandom(R.w));
				ty=R.y+(Globals.getRandom(R.h));
				if (!isSolid(tx,ty)) {
					Monster.monsterAdd(0,tx,ty,4,0+(Globals.getRandom(2)),R,this,P1);
					put(tx,ty,12);
					eggs--;
					if (!isShop) done=true;
				} else {
					eggs--;
				}
			}
		}

		// big egg
		if (Globals.getRandom(100)<4 && R.x<6 && R.y<6) {
			done=false;
			int eggs=6;
			while (!done && eggs>0) {
				tx=R.x+(Globals.getRandom(R.w));
				ty=R.y+(Globals.getRandom(R.h));
				if (!isSolid(tx,ty)) {
					Monster.monsterAdd(0,tx,ty,4,14,R,this,P1);
					done=true;
				} else {
					eggs--;
				}
			}
		}

		if (Globals.getRandom(100)>50) {
			done=false;
			int eggs=6;
			while (!done && eggs>0) {
				tx=R.x+(Globals.getRandom(R.w));
				ty=R.y+(Globals.getRandom(R.h));
				if (!isSolid(tx,ty)) {
					Monster.monsterAdd(0,tx,ty,4,4,R,this,P1);
					done=true;
				} else {
					eggs--;
				}
			}
		}
		if (Globals.getRandom(100)>60) {
			done=false;
			int eggs=6;
			while (!done && eggs>0) {
				tx=R.x+(Globals.getRandom(R.w));
				ty=R.y+(Globals.getRandom(R.h));
				if (!isSolid(tx,ty)) {
					Monster.monsterAdd(0,tx,ty,4,5,R,this,P1);
					done=true;
				} else {
					eggs--;
				}
			}
		}

		if (Globals.getRandom(100)>92) {
			done=false;
			int eggs=3;
			while (!done && eggs>0) {
				tx=R.x+(Globals.getRandom(R.w));
				ty=R.y+(Globals.getRandom(R.h));
				if (!isSolid(tx,ty)) {
					Monster.monsterAdd(0,tx,ty,4,6,R,this,P1);
					done=true;
				} else {
					eggs--;
				}
			}
		}






		// ok let's see if this room is of 'NORMAL' enemies
		// the first room gets none below level 4
		if (myRoomCount==0 && level<4) return;


		// the room's budget depends on level and room size

		int maxDifficultySize=5;
		// Base budget is half the room area, for example 8x6 gives 24. Rooms at least 10x10 often
		// get it doubled along with a larger difficulty cap.
		int maxDifficulty=(R.w*R.h)>>1;

		if (level==1) {
			if (R.w<10 || R.h<10) {
				maxDifficultySize=4;
			} else {
				maxDifficultySize=12;
				maxDifficulty+=(maxDifficulty);
			}
		} else if (level>=3) {
			if (level<6) {
				maxDifficulty=(R.w*R.h)>>1;
				maxDifficultySize=7;
				if (R.w>=10 && R.h>=10) {
					maxDifficultySize=9;
					maxDifficulty+=(maxDifficulty);
				}
			} else if (level<8) {
				maxDifficulty=(R.w*R.h)>>2;
				maxDifficultySize=8;
				if (R.w<10 || R.h<10) {
					maxDifficultySize=8;
				} else {
					maxDifficulty+=(maxDifficulty);
					maxDifficultySize=10;
				}
			} else if (level>=10) {
				maxDifficulty=(R.w*R.h)>>1;
				maxDifficultySize=11;
				if (R.w>=10 && R.h>=10) {
					maxDifficultySize=12;
					maxDifficulty+=(maxDifficulty);
				}
			} else {
				maxDifficulty=(R.w*R.h)>>2;
				if (R.w>=10 && R.h>=10) {
					maxDifficulty=(R.w*R.h)>>2;
					maxDifficultySize=11;
					maxDifficulty+=(maxDifficulty);
				} else {
					maxDifficultySize=10;
				}					
			}
		} else {
			if (R.w<10 || R.h<10) {
				maxDifficultySize=6;
			} else {
				maxDifficultySize=12;
				maxDifficulty+=(maxDifficulty);
			}
		}


		if (isAncients) {
			maxDifficulty=(R.w*R.h)>>2;

			maxDifficultySize=10;
		}

		int difficulty=0;
		int attempts=4;
		int inWorm=0;
		int lastTile=0;

		// The budget loop ends once difficulty reaches maxDifficultySize or after 4 attempts of 4
		// picks (16 picks in a row) find no usable cell. An accepted cell resets attempts, so
		// rooms with free space keep filling.
		while (maxDifficulty>0 && difficulty<maxDifficultySize && attempts>0) {
			attempts--;

			int tries=4;
			while (tries>0) {
				tries--;

				tx=R.x+(Globals.getRandom(R.w));
				ty=R.y+(Globals.getRandom(R.h));
				// A pick is rejected if it shares either the column or the row of the player
				// start, not only that exact cell.
				if (!isSolidForMonster(tx,ty) && (tx!=playerStartX) && (ty!=playerStartY)) {
					// adding a tile

					// once in a group, keep repeating the previous pick
					if (inWorm==1) {
						tile=lastTile;
					} else {
						tile=Globals.getRandom(19);
					}

					// Worm caves force every pick to case 12 and inWorm=1, so each accepted cell
					// adds two worm monsters.
					if (isWormCave) {
						tile=12;
						inWorm=1;
					}
					lastTile=tile;

					// Costs differ per monster, so difficulty can overshoot the cap. At difficulty
					// 6 with a cap of 7, one rocks pick (+8) ends the loop at 14.
					switch(tile) {
					case 0:	// egg
						if (!isAncients) {
							// With inWorm==1 this always takes the else branch and adds monster
							// type 1.
							if (((this.level>=3 && this.level<=12) || maxDifficultySize>=12) && inWorm==0) {
								if ( (this.level>3 && Globals.getRandom(100)>92 && maxDifficultySize<12) || (inWorm==1) ) {
									Monster.monsterAdd(4,tx,ty,4,0,R,this,P1);
									put(tx,ty,12);
								}
							} else {
								Monster.monsterAdd(1,tx,ty,4,0,R,this,P1);
								put(tx,ty,12);
								difficulty++;
							}
						}
						break;
					case 1: // boulder
						if (!isAncients) {
							if (this.level<3 || Globals.getRandom(100)<32 || inWorm==1) {
								if (maxDifficultySize<12 || inWorm==1) {
									Monster.monsterAdd(2,tx,ty,4,0,R,this,P1);
									put(tx,ty,12);
									difficulty++;
								}
							}			
						}
						break;
					case 2: // crab
						if (!isAncients) {
							if (((this.level>2 && this.level<7) || Globals.getRandom(100)<48) && maxDifficultySize<20 || inWorm==1) {
								Monster.monsterAdd(3,tx,ty,4,0,R,this,P1);
								put(tx,ty,12);
								difficulty+=2;
							}
						}
						break;
					case 3:
						break;
					case 4: // minefield
						if (((this.level>1 || Globals.getRandom(100)<8) && maxDifficultySize<32) || inWorm==1) {
							if ((this.level>4 && Globals.getRandom(100)>50) || (Globals.getRandom(100)<8) || isAncients) {
								Monster.monsterAdd(5,tx,ty,4,1,R,this,P1);
							} else {
								Monster.monsterAdd(5,tx,ty,4,0,R,this,P1);	
							}
							put(tx,ty,12);
							difficulty+=4;
						}
						break;
					case 5: // alpha
						if (!isAncients) {
							if (((this.level>3 && this.level<8) || Globals.getRandom(100)<10) && maxDifficultySize<32 || inWorm==1) {
								Monster.monsterAdd(10,tx,ty,4,Globals.getRandom(4),R,this,P1);
								put(tx,ty,12);
								difficulty+=2;
							}
						}
						break;
					case 6: // omega
						if (!isAncients) {
							if (((this.level>4 && this.level<12) || Globals.getRandom(100)<5) && maxDifficultySize<32 || inWorm==1) {
								Monster.monsterAdd(11,tx,ty,4,Globals.getRandom(4),R,this,P1);
								put(tx,ty,12);
								difficulty+=4;
							}
						}
						break;
					case 7: // centipede
						// From here on, several cases use the reverse form: break when the monster
						// is not allowed, fall through to spawn. A group (inWorm==1) always
						// spawns.
						if (((!isAncients && this.level<=6 && (Globals.getRandom(100)>=5 || this.level<=2)) || maxDifficultySize>=48) && inWorm==0) {
							break;
						}
						Monster.monsterAdd(15,tx,ty,4,0,R,this,P1);
						put(tx,ty,12);
						difficulty+=6;
						break;
					case 8: // blobber
						if (((isAncients || (this.level>3 && this.level<13) || Globals.getRandom(100)<12) && maxDifficultySize<96) || inWorm==1) {
							Monster.monsterAdd(16,tx,ty,4,0,R,this,P1);
							put(tx,ty,12);
							difficulty+=2;
							if (this.level>3 && Globals.getRandom(100)>10) {
								inWorm=1;
							}
						}
						break;
					case 9: // feammite
						if (((!isAncients && this.level<=3 && Globals.getRandom(100)>=2) || maxDifficultySize>=96) && inWorm==0) {
							break;
						}
						Monster.monsterAdd(16,tx,ty,4,1,R,this,P1);
						put(tx,ty,12);
						difficulty+=3;
						if (this.level>5 && Globals.getRandom(100)>60) {
							inWorm=1;
						}
						break;
					case 10: // acidmite
						if (((!isAncients && this.level<=4 && Globals.getRandom(100)>=2) || maxDifficultySize>=96) && inWorm==0) {
							break;
						}
						Monster.monsterAdd(16,tx,ty,4,2,R,this,P1);
						put(tx,ty,12);
						difficulty+=3;
						if (this.level>7 && Globals.getRandom(100)>80) {
							inWorm=1;
						}
						break;
					case 11: // laser
						if (((!isAncients && this.level<=6 && Globals.getRandom(100)>=2) || maxDifficultySize>=96) && inWorm==0) {
							break;
						}
						Monster.monsterAdd(19,tx,ty,4,0,R,this,P1);
						put(tx,ty,12);
						difficulty+=4;
						break;
					case 12: // worms
						if (((!isAncients && this.level>=3 && this.level<=6) || maxDifficultySize>=12) && inWorm==0) {
							break;
						}
						Monster.monsterAdd(21,tx,ty,4,0,R,this,P1);
						Monster.monsterAdd(21,tx,ty,4,0,R,this,P1);
						put(tx,ty,12);
						hasWorms=true;
						difficulty++;
						break;
					case 13: // aliens
						// Aliens need all four neighbours non-solid. No tile 12 is written here,
						// and case 14 adds no difficulty either.
						if ((!isAncients && SpriteSet!=6 && this.world!=5 && Globals.getRandom(100)>=4) || isSolid(tx-1,ty) || isSolid(tx+1,ty) || isSolid(tx,ty-1) || isSolid(tx,ty+1)) {
							break;
						}
						Monster.monsterAdd(23,tx,ty,4,0,R,this,P1);
						difficulty+=8;
						break;
					case 14: // Sandworm
						if (!isAncients && (this.world<=2 || Globals.getRandom(100)<=85) && (this.world!=2 || Globals.getRandom(100)<=70)) {
							break;
						}
						Monster.monsterAdd(24,tx,ty,4,0,R,this,P1);
						put(tx,ty,12);
						break;
					case 15:
						if (!isAncients && this.world>1 && Globals.getRandom(100)>90) {
							Monster.monsterAdd(18,tx,ty,4,1,R,this,P1);
							put(tx,ty,12);
						}
						break;
					case 16: // tumbleweed
						if (((!isAncients && this.level<=7 && (Globals.getRandom(100)>=10 || this.level<=4)) || maxDifficultySize>=96) && inWorm==0) {
							break;
						}
						Monster.monsterAdd(27,tx,ty,4,0,R,this,P1);
						put(tx,ty,12);
						difficulty+=3;
						break;
					case 17: // rocks
						if (((!isAncients && this.level<=9 && (Globals.getRandom(100)>=5 || this.level<=6)) || maxDifficultySize>=48) && inWorm==0) {
							break;
						}
						Monster.monsterAdd(26,tx,ty,4,0,R,this,P1);
						put(tx,ty,12);
						difficulty+=8;
						break;
					case 18: // psychic
						if (!isAncients && this.level<=9 && inWorm==0) {
							break;
						}
						Monster.monsterAdd(34,tx,ty,4,0,R,this,P1);
						put(tx,ty,12);
						difficulty+=8;
						break;
					default:
						break;
					}

					// Every accepted cell lands here even when its case spawned nothing (case 3, a
					// failed roll, a break). It still ends the inner loop and resets attempts, but
					// adds no difficulty.
					maxDifficulty++;
					tries=0;
					attempts=4;
				}
			}

		}

		if (Globals.getRandom(100)>20) {
			int jellybeans=(Globals.getRandom(2)+1);
			done=false;
			while (!done && jellybeans>0) {
				tx=R.x+(Globals.getRandom(R.w));
				ty=R.y+(Globals.getRandom(R.h));
				if (!isSolidForMonster(tx,ty)) {
					Monster.monsterAdd(14,tx,ty,4,Globals.getRandom(2),R,this,P1);
					put(tx,ty,12);
				}
				jellybeans--;
			}
		}

		if (R.w>3) {
			for (int x=R.x;x<R.x+R.w;x++) {
				// j starts one row above the room.
				for (int j=R.y-1;j<R.y+R.h;j++) {
					// The column limit applies only when no corridor entry or exit equals 0 or 2.
					// For a 6-wide room it allows R.x+1 to R.x+3.
					if (R.corridorEntry==0 || R.corridorEntry==2 || R.corridorExit==0 || R.corridorExit==2 || (x>R.x && x<R.x+R.w-2)) {
						// The cell must be free, sit directly under a wall-type tile and have a
						// non-solid cell below it.
						if (this.level>3 && this.level<7 && Globals.getRandom(100)>40 && !R.isBathroom && !isAlienCave && !isAncients && !isSolid(x,j) && isSolidWalltype(x,j-1)) {
							if (!isSolid(x,j+1)) {
								Monster.monsterAdd(38,x,j,4,0,R,this,P1);
								put(x,j,12);
							}
						}
						
						if (R.isBathroom && Globals.getRandom(100)>50 && !isSolid(x,j) && isSolidWalltype(x,j-1)) {
							if (!isSolid(x,j+1)) {
								Monster.monsterAdd(38,x,j,4,3,R,this,P1);
								put(x,j,12);
							}
						}
						
					}
				}
			}
		}
	}
	

}
