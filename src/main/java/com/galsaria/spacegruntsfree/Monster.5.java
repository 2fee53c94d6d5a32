package com.galsaria.spacegruntsfree;

public class Monster extends Entity{

	int myNameIDX;
	
	int myDirection;
	int myTriggerID;
	int per_movement;
	int per_attack;
	int animDelay;
	boolean onScreen;
	int myType;
	int subType;
	int energy;
	int strength;
	int xSpeed;
	int ySpeed;
	int targetX;
	int targetY;
	boolean visible;
	int aiState;
	int aiCountDown;
	boolean activated;
	int activationAreaX;
	int activationAreaY;
	int activationAreaW;
	int activationAreaH;
	int startX;
	int startY;
	boolean hidden;
	int fireDelay;
	int isEMPed;
	boolean isElectric;
	boolean isDangerous;
	boolean lifeformDetected;

	boolean doMoveSound;
	boolean doFallSound;
	boolean doExplodeSound;
	boolean died;
	
	boolean doShoot;
	
	/**
	 * Runs one turn for this monster. Most moving types clear their current tile with 0 before
	 * choosing a new target and mark the target tile with 10 afterwards. A return in between
	 * leaves the map as the previous turn left it.
	 */
	public void takeTurn(TileMap myMap, Player player) {
		int mapTile=0;
		int playerTx = player.myTileX;
		int playerTy = player.myTileY;
		int isCloaked=0;
		
		if (player.getItemTurns(17)>0) isCloaked=1;
		lifeformDetected = (player.getItemTurns(46)>0);
		
		boolean useDecoy = false;

		// most monsters go after an active decoy instead of the player
		if (myType!=7 && myType!=8 && myType!=6 && myType!=21) {
			// A decoy counts only when both coordinates are above zero. A spent decoy is reset to
			// -1, so the real player is chased again.
			if (player.myDecoyX>0 && player.myDecoyY>0) {
				playerTx = player.myDecoyX;
				playerTy = player.myDecoyY;
				useDecoy=true;
			}
		}

		int a;
		
		// A dead monster changes nothing on the map and also skips the danger stamp at the end.
		if (died) return;
		
		int tx=0;
		int ty=0;
		
		int tx2=0;
		int ty2=0;
		
		// Commit last turn's move. The position becomes the target chosen then, so everything
		// below works from the tile the monster has just reached.
		x = targetX;
		y = targetY;
		
		// Tile under the monster's feet: the horizontal centre, two pixels above the bottom edge.
		// With x=32, w=16, y=48, h=16 this gives tile (2,3).
		tx=(x+(w>>1))>>4;
		ty=(y+h-2)>>4;
		
		boolean found=false;
		int canShoot=0;

		switch(myType) {
			case 0:
				if (subType==0 || subType==1) {
					myMap.setItemMap(tx,ty,1);
				}else{
					myMap.setItemMap(tx,ty,6);
				}
			break;
			
			case 3:
				// On the first turn the player's item 11 is active, its remaining turns are loaded
				// into isEMPed. The monster then loses one whole turn per count and returns before
				// it clears or marks any tile.
				if (player.getItemTurns(11)>0 && isElectric) {
					if (isEMPed==0) {
						isEMPed=player.getItemTurns(11);
						FX.fxAdd(x,y-10,31,11,myMap,player);
					}
				}
				
				if (isEMPed>0) {
					isEMPed--;
					return;
				}
				
				if (myMap.hasHackkey) {
					return;
				}
				myMap.put(x>>4,y>>4,0);
				
				// clear line of sight to the player, any distance
				if (onScreen) {
					// Directions are 0 up (tile y falling), 1 right, 2 down, 3 left. The scan
					// tests the monster's own tile and every tile up to, but not including, the
					// player's. Any solid one blocks the shot.
					switch(myDirection) {
					case 0:
						if (tx==playerTx && playerTy<ty) {
							canShoot=1;
							ty2=ty;
							while (ty2!=playerTy) {
								if (myMap.isSolid(tx,ty2)) {
									canShoot=0;
								}
								ty2--;
							}
						}
					break;
					
					case 1:
						if (ty==playerTy && playerTx>tx) {
							canShoot=1;
							tx2=tx;
							while (tx2!=playerTx) {
								if (myMap.isSolid(tx2,ty)) {
									canShoot=0;
								}
								tx2++;
							}
						}
					break;
					
					case 2:
						if (tx==playerTx && playerTy>ty) {
							canShoot=1;
							ty2=ty;
							while (ty2!=playerTy) {
								if (myMap.isSolid(tx,ty2)) {
									canShoot=0;
								}
								ty2++;
							}
						}
					break;
					
					case 3:
						if (ty==playerTy && playerTx<tx) {
							canShoot=1;
							tx2=tx;
							while (tx2!=playerTx) {
								if (myMap.isSolid(tx2,ty)) {
									canShoot=0;
								}
								tx2--;
							}
						}
					break;
					}
				}
				
				// With a decoy active, the attack roll is skipped and a clear line always fires.
				if (canShoot!=0 && (Globals.getRandom(100)<per_attack || useDecoy)) {
					Bullets.bulletAdd(2,2,x>>4,y>>4,myDirection,myMap,player);
					myMap.setMonsterIDX(playerTx, playerTy, myNameIDX);
					myMap.worldShake=16;
					doShoot = true;
				}else
				if (Globals.getRandom(100)<per_movement && onScreen) {
					if (!activated) activated=playerInActivationArea(player);
					
					if (activated && isCloaked==0) {
						targetPlayer(playerTx<<4,playerTy<<4,myMap,false);
					}else{
						targetDirection(myMap,true);
					}
				}
				myMap.put(targetX>>4,targetY>>4,10);
			break;
			
			case 4:
				if (onScreen && visible) {
					myMap.put(tx,ty,0);
					if (Globals.getRandom(100)<per_attack) {
						Bullets.bulletAdd(2,8,tx,ty,0,myMap,player);
					}
					
					targetDirection(myMap,true);
					myMap.put(((targetX+(w>>1))>>4),((targetY+(h>>1))>>4),10);
				}else{
					return;
				}
			break;
			
			case 5:
				this.facePlayer(player);
				
				if (nearPlayer(player,2) && (Globals.getRandom(100)<per_attack || useDecoy) && isCloaked==0) {
					myMap.setPlayerDamageMap(playerTx,playerTy,strength);
					myMap.setMonsterIDX(playerTx,playerTy,myNameIDX);
					return;
				}
				
				if (onScreen) {
					myMap.put((x>>4),(y>>4),0);
					canShoot=0;
					
					// the scan walks tx/ty up to the player, the guard check below uses the result
					switch(myDirection) {
					case 0:
						// Only targets one to three tiles away count: playerTy must lie between
						// ty-3 and ty-1.
						if (tx==playerTx && playerTy<ty && playerTy>ty-4) {
							canShoot=1;
							while (ty!=playerTy) {
								if (myMap.isSolid(tx,ty)) {
									canShoot=0;
								}
								ty--;
							}
						}
					break;
					
					case 1:
						if (ty==playerTy && playerTx>tx && playerTx<tx+4) {
							canShoot=1;
							while (tx!=playerTx) {
								if (myMap.isSolid(tx,ty)) {
									canShoot=0;
								}
								tx++;
							}
						}
					break;
					
					case 2:
						if (player.myTileX==tx && player.myTileY>ty && player.myTileY<ty+4) {
							canShoot=1;
							while (ty!=player.myTileY) {
								if (myMap.isSolid(tx,ty)) {
									canShoot=0;
								}
								ty++;
							}
						}
					break;
					
					case 3:
						if (ty==playerTy && playerTx<tx && playerTx>tx-4) {
							canShoot=1;
							while (tx!=playerTx) {
								if (myMap.isSolid(tx,ty)) {
									canShoot=0;
								}
								tx--;
							}
						}
					break;
					}
					
					// guards also shoot when no wall stands in the box between them and the player
					if (subType==1 && canShoot==0) {
						if (playerTx>=tx-4 && playerTx<=tx+4) {
							if (playerTy>=ty-4 && playerTy<=ty+4) {
								int x3a=0;
								int y3a=0;
								int x3b=0;
								int y3b=0;
								
								// Build the box from the monster tile to the player. x3a/y3a end
								// up as the smaller corner and x3b/y3b as the spread plus one.
								// Monster column 5 and player column 7 give x3a=5 and x3b=3, and
								// the loop below covers columns 5 to 8.
								x3a=x>>4;
								y3a=y>>4;
								if (playerTx>x3a) {
									x3b=playerTx-x3a+1;
								}else
								if (playerTx<x3a) {
									x3b=x3a-playerTx+1;
									x3a=playerTx;
								}else{
									x3b=1;
								}
								
								if (playerTy>y3a) {
									y3b=playerTy-y3a+1;
								}else
								if (playerTy<y3a) {
									y3b=y3a-playerTy+1;
									y3a=playerTy;
								}else{
									y3b=1;
								}
								
								canShoot=1;
								for (int line=x3a;line<=x3a+x3b;line++) {
									for (int line2=y3a;line2<=y3a+y3b;line2++) {
										mapTile=myMap.getTile(line,line2);
										if (mapTile==6 || mapTile==7 || mapTile==8 || mapTile==9) {
											canShoot=0;
										}
									}
								}
							}
						}
					}
				}
				// The scan may have walked tx/ty up to the player, so the monster's own tile is
				// taken again from x and y.
				tx2=x>>4;
				ty2=y>>4;
				
				if (canShoot!=0 && isCloaked==0) {
					if (subType==1) {
						Bullets.bulletAdd(2,4,(x>>4),(y>>4),4,myMap,player);
					}else{
						Bullets.bulletAdd(2,4,(x>>4),(y>>4),myDirection,myMap,player);
					}
					doShoot = true;
					myMap.setMonsterIDX(playerTx,playerTy,myNameIDX);	
				}else
				if (Globals.getRandom(100)<per_movement && onScreen) {
					// Start from standing still, with the target tile equal to the current one.
					xSpeed=0;
					ySpeed=0;
					targetX=x;
					targetY=y;
					
					if (!activated) {
						activated=playerInActivationArea(player);
					}
					
					// Lead the player. If the monster is in front of where the player faces, it
					// aims three tiles ahead of the player; otherwise it aims one tile behind.
					// Player at row 10 facing up, with the monster at row 6, gives a target row of
					// 7.
					if (activated && subType!=1 && isCloaked==0) {
						a=player.myDirection;
						switch(a) {
						case 0:
							if (ty2<playerTy) {
								playerTy=playerTy-3;
							}else{
								playerTy=playerTy+1;
							}
						break;
						
						case 1:
							if (tx2>playerTx) {
								playerTx=playerTx+3;
							}else{
								playerTx=playerTx-1;
							}
						break;
						
						case 2:
							if (ty2>playerTy) {
								playerTy=playerTy+3;
							}else{
								playerTy=playerTy-1;
							}
						break;
						
						case 3:
							if (tx2<playerTx) {
								playerTx=playerTx-3;
							}else{
								playerTx=playerTx+1;
							}
						break;
						}
						
						targetPlayer(playerTx<<4,playerTy<<4,myMap,false);
						
					}else{
						targetDirection(myMap,true);
					}
				}
				
				myMap.put((targetX>>4),(targetY>>4),10);
			break;
			
			case 6:
				myMap.setItemMap(tx,ty,4);
			break;
			
			case 7:
				if (subType>9) {
					myMap.setItemMap(tx,ty,2);
				}else{
					myMap.setItemMap(tx,ty,3);
				}
			break;
			
			case 8:
				if (subType==10) {
					// The teleport pad fires once when the player steps on it and records the pad
					// as the last teleport. It re-arms only when both the column and the row of
					// that record differ from this pad.
					tx2=(x+2)>>4;
					ty2=(y+2)>>4;
					if (aiState==0) {
						if (player.myTileX==tx2 && player.myTileY==ty2) {
							aiState=100;
							xOffset=317;
							player.lastTeleportX=tx2;
							player.lastTeleportY=ty2;
							myMap.doTeleportSound=true;
							player.doChatSound=true;
							FX.fxAdd(player.x,player.y,33,-1,myMap,player);
						}
					}else{
						myMap.setItemMap(tx2,ty2,5);
						if (player.lastTeleportX!=tx2 && player.lastTeleportY!=ty2) {
							aiState=0;
							xOffset=300;
						}
					}
				}else
				if (subType==11) {
					myMap.setItemMap(tx,ty,7);
					if (onScreen) {
						// The sound plays at most every fourth turn, because fireDelay reloads to
						// 3, and only while the tile below the start is not solid.
						if (fireDelay>0) {
							fireDelay--;
						}else
						if (!myMap.isSolid(startX,startY+1)) {
							doMoveSound=true;
							fireDelay=3;
						}
					}
				}else
				if (subType==12) {
					myMap.setItemMap(tx,ty,7);
				}
				
				tx2=(x+2)>>4;
				ty2=(y+h-2)>>4;
				if (subType==0) {
					myMap.setItemMap(tx2,ty2,7);
				}else
				if (subType>=3 && subType<=6) {
					myMap.setItemMap(tx2,ty2,9);
				}else
				if (subType==7) {
					myMap.setItemMap(tx2,ty2,10);
				}
			break;
			
			case 9:
			case 20:
			case 39:
			break;
			
			case 10:
				if (player.getItemTurns(11)>0 && isElectric) {
					if (isEMPed==0) {
						isEMPed=player.getItemTurns(11);
						FX.fxAdd(x,y-10,31,11,myMap,player);
					}
				}
				
				if (isEMPed>0) {
					isEMPed--;
					return;
				}
				
				if (myMap.hasHackkey) {
					return;
				}
				
				myMap.put((x>>4),(y>>4),0);
				
				if (onScreen) {
					switch(myDirection) {
					case 0:
						if (tx==playerTx && playerTy<ty && playerTy>ty-4) {
							canShoot=1;
							ty2=ty;
							while (ty2!=playerTy) {
								if (myMap.isSolid(tx,ty2)) {
									canShoot=0;
								}
								ty2--;
							}
						}
					break;
					
					case 1:
						if (ty==playerTy && playerTx>tx && playerTx<tx+4) {
							canShoot=1;
							tx2=tx;
							while (tx2!=playerTx) {
								if (myMap.isSolid(tx2,ty)) {
									canShoot=0;
								}
								tx2++;
							}
						}
					break;
					
					case 2:
						if (tx==playerTx && playerTy>ty && playerTy<ty+4) {
							canShoot=1;
							ty2=ty;
							while (ty2!=playerTy) {
								if (myMap.isSolid(tx,ty2)) {
									canShoot=0;
								}
								ty2++;
							}
						}
					break;
					
					case 3:
						if (ty==playerTy && playerTx<tx && playerTx>tx-4) {
							canShoot=1;
							tx2=tx;
							while (tx2!=playerTx) {
								if (myMap.isSolid(tx2,ty)) {
									canShoot=0;
								}
								tx2--;
							}
						}
					break;
					}
				}
				
				// The walking step uses the monster's own tile, since targetX/targetY still equal
				// x/y here.
				tx=x>>4;
				ty=y>>4;
				if (canShoot!=0) {
					FX.fxAdd(targetX,targetY,13,myDirection,myMap,player);
					player.hit(2,myDirection,myMap);
					myMap.worldShake=32;
					myMap.setMonsterIDX(playerTx, playerTy, myNameIDX);
					doShoot = true;
				}else
				if (activated && isCloaked==0) {
					targetPlayer(playerTx<<4,playerTy<<4,myMap,false);
				}else{
					// walk on, turn when blocked
					switch (myDirection) {
					case 0:
						if (!myMap.isSolidForMonster(tx,ty-1)) {
							targetY=y-16;
						}else{
							// When blocked, turn to the next lower direction, wrapping from up (0)
							// to left (3). The direction stays in 0..3.
							myDirection=3;
						}
					break;
					
					case 1:
						if (!myMap.isSolidForMonster(tx+1,ty)){
							targetX=x+16;
						}else{
							myDirection--;
						}
					break;
					
					case 2:
						if (!myMap.isSolidForMonster(tx,ty+1)) {
							targetY=y+16;
						}else{
							myDirection--;
						}
					break;
					
					case 3:
						if (!myMap.isSolidForMonster(tx-1,ty)){
							targetX=x-16;
						}else{
							myDirection--;
						}
					break;
					}
				}
				
				myMap.put((targetX>>4),(targetY>>4),10);
			break;
			
			case 11:
				if (player.getItemTurns(11)>0 && isElectric) {
					if (isEMPed==0) {
						isEMPed=player.getItemTurns(11);
						FX.fxAdd(x,y-10,31,11,myMap,player);
					}
				}
				
				if (isEMPed>0) {
					isEMPed--;
					return;
				}
				
				if (myMap.hasHackkey) {
					return;
				}
				myMap.put((x>>4),(y>>4),0);
				
				if (onScreen) {
					switch(myDirection) {
					case 0:
						if (tx==playerTx && playerTy<ty && playerTy>ty-4) {
							canShoot=1;
							ty2=ty;
							while (ty2!=playerTy) {
								if (myMap.isSolid(tx,ty2)) {
									canShoot=0;
								}
								ty2--;
							}
						}
					break;
					
					case 1:
						if (ty==playerTy && playerTx>tx && playerTx<tx+4) {
							canShoot=1;
							tx2=tx;
							while (tx2!=playerTx) {
								if (myMap.isSolid(tx2,ty)) {
									canShoot=0;
								}
								tx2++;
							}
						}
					break;
					
					case 2:
						if (tx==playerTx && playerTy>ty && playerTy<ty+4) {
							canShoot=1;
							ty2=ty;
							while (ty2!=playerTy) {
								if (myMap.isSolid(tx,ty2)) {
									canShoot=0;
								}
								ty2++;
							}
						}
					break;
					
					case 3:
						if (ty==playerTy && playerTx<tx && playerTx>tx-4) {
							canShoot=1;
							tx2=tx;
							while (tx2!=playerTx) {
								if (myMap.isSolid(tx2,ty)) {
									canShoot=0;
								}
								tx2--;
							}
						}
					break;
					}
				}
				
				if (canShoot!=0) {
					FX.fxAdd(targetX,targetY,13,myDirection,myMap,player);
					player.hit(2,myDirection,myMap);
					myMap.worldShake=32;
					myMap.setMonsterIDX(playerTx, playerTy, myNameIDX);
					doShoot = true;
				}else
				if (onScreen) {
					if (!activated) {
						activated=playerInActivationArea(player);
					}
					
					if (activated && isCloaked==0) {
						targetPlayer(playerTx<<4,playerTy<<4,myMap,false);
					}else{
						targetDirection(myMap,true);
					}
				}
				myMap.put(targetX>>4,targetY>>4,10);
			break;
			
			case 12:
				lifeformDetected = false;
				if (myMap.getAreaLight(startX,startY)>0) {
					myMap.setDamageMap(startX,startY,1);
				}
			break;
			
			case 13:
				myMap.put(targetX>>4,(targetY+h-2)>>4,10);
				
				if (player.getItemTurns(11)>0 && isElectric) {
					if (isEMPed==0) {
						isEMPed=player.getItemTurns(11);
						FX.fxAdd(x,y-10,31,11,myMap,player);
					}
				}
				
				if (isEMPed>0) {
					isEMPed--;
					return;
				}
				
				if (myMap.hasHackkey) {
					return;
				}
				
				// Each aiState has its own frame. The beam direction and the frame advance
				// together, cycling through 0 to 3.
				if (aiState==0) {
					xOffset=116;
				}else
				if (aiState==1) {
					xOffset=65;
				}else
				if (aiState==2) {
					xOffset=82;
				}else
				if (aiState==3) {
					xOffset=99;
				}
				
				if (onScreen && playerInActivationArea(player)) {
					FX.fxAdd(targetX,targetY,13,aiState,myMap,player);
					
					// beam of up to three tiles in the current direction, stopped by walls
					switch(aiState) {
					case 0:
						// The beam covers startY-1 to startY-3. Tile 6 or 9 stops it, leaving that
						// tile and everything beyond untouched.
						for (int beam=startY-1;beam>startY-4;beam--) {
							if (myMap.getTile(startX,beam)==6 || myMap.getTile(startX,beam)==9) break;
							myMap.setPlayerDamageMap(startX,beam,1);
							myMap.setDamageMap(startX,beam,1);
							myMap.setMonsterIDX(startX,beam,8);
						}
					break;
					
					case 1:
						for (int beam=startX+1;beam<startX+4;beam++) {
							if (myMap.getTile(beam,startY)==6 || myMap.getTile(beam,startY)==9) break;
							myMap.setPlayerDamageMap(beam,startY,1);
							myMap.setDamageMap(beam,startY,1);
							myMap.setMonsterIDX(beam,startY,8);
						}
					break;
					
					case 2:
						for (int beam=startY+1;beam<startY+4;beam++) {
							if (myMap.getTile(startX,beam)==6 || myMap.getTile(startX,beam)==9) break;
							myMap.setPlayerDamageMap(startX,beam,1);
							myMap.setDamageMap(startX,beam,1);
							myMap.setMonsterIDX(startX,beam,8);
						}
					break;
					
					case 3:
						for (int beam=startX-1;beam>startX-4;beam--) {
							if (myMap.getTile(beam,startY)==6 || myMap.getTile(beam,startY)==9) break;
							myMap.setPlayerDamageMap(beam,startY,1);
							myMap.setDamageMap(beam,startY,1);
							myMap.setMonsterIDX(beam,startY,8);
						}
					break;
					}
					
					doShoot = true;
					myMap.repeatMonsterRespondTurn=true;
					aiState++;
					if (aiState==4) {
						aiState=0;
					}
					myMap.worldShake=16;
				}
			break;
			
			case 14:
				lifeformDetected = false;
			break;
			
			case 15:
			{
				myMap.put((x>>4),((y+h-1)>>4),0);
				int distance=0;
				
				if (onScreen && visible) {
					facePlayer(player);
					if (!activated) {
						activated=true;
						xOffset=293;
						animDelay=480;
						doMoveSound=true;
						myMap.worldShake=8;
						myMap.CameraTakeOver=true;
						// On first activation the camera centres on the monster's tile for a
						// countdown of 48.
						myMap.cameraTargetX=((x>>4)<<4)-(myMap.displayW>>1);
						myMap.cameraTargetY=((y>>4)<<4)-(myMap.displayH>>1);
						myMap.CameraTakeOverCountdown=48;
					}
					
					// far away targets only get a fifty-fifty chance of being noticed
					switch(myDirection) {
					case 0:
						if (tx==playerTx && playerTy<ty && (playerTy>=ty-4 || Globals.getRandom(10)>=5)) {
							canShoot=1;
							ty2=ty;
							// Only the upward scan is capped at eight steps. distance counts the
							// tiles walked and gates the shot below.
							while (ty2!=playerTy && distance<8) {
								if (myMap.isSolid(tx,ty2)) {
									canShoot=0;
								}
								ty2--;
								distance++;
							}
						}
					break;
					
					case 1:
						if (ty==playerTy && playerTx>tx && (playerTx<=tx+4 || Globals.getRandom(10)>=5)) {
							canShoot=1;
							tx2=tx;
							while (tx2!=playerTx) {
								if (myMap.isSolid(tx2,ty)) {
									canShoot=0;
								}
								tx2++;
								distance++;
							}
						}
					break;
					
					case 2:
						if (tx==playerTx && playerTy>ty && (playerTy<=ty+4 || Globals.getRandom(10)>=5)) {
							canShoot=1;
							ty2=ty;
							while (ty2!=playerTy) {
								if (myMap.isSolid(tx,ty2)) {
									canShoot=0;
								}
								ty2++;
								distance++;
							}
						}
					break;
					
					case 3:
						if (ty==playerTy && playerTx<tx && (playerTx>=tx-4 || Globals.getRandom(10)>=5)) {
							canShoot=1;
							tx2=tx;
							while (tx2!=playerTx) {
								if (myMap.isSolid(tx2,ty)) {
									canShoot=0;
								}
								tx2--;
								distance++;
							}
						}
					break;
					}
				}
				
				// A shot needs one to five tiles of distance. distance stays 0 when the player is
				// not lined up, which rules the shot out.
				if (canShoot!=0 && distance>0 && distance<6 && (Globals.getRandom(100)<per_attack || useDecoy) && isCloaked==0) {
					Bullets.bulletAdd(2,1,(x>>4),((y+9)>>4),myDirection,myMap,player);
					myMap.worldShake=32;
					doShoot = true;
					xOffset=293;
					animDelay=320;
				}else
				if (onScreen && (Globals.getRandom(100)<per_movement || distance<3)) {
					tx2=x>>4;
					ty2=y>>4;
					
					if (activated && isCloaked==0) {
						a=player.myDirection;
						switch(a) {
						case 0:
							if (ty2<playerTy) {
								playerTy-=3;
							}else{
								playerTy++;
							}
						break;
						
						case 1:
							if (tx2>playerTx) {
								playerTx+=3;
							}else{
								playerTx--;
							}
						break;
						
						case 2:
							if (ty2>playerTy) {
								playerTy+=3;
							}else{
								playerTy--;
							}
						break;
						
						case 3:
							if (tx2<playerTx) {
								playerTx-=3;
							}else{
								playerTx++;
							}
						break;
						}
						
						targetPlayer(playerTx<<4,playerTy<<4,myMap,false);
						
					}else{
						targetDirection(myMap,true);
					}
				}
				myMap.put((targetX>>4),((targetY+h-2)>>4),10);
			}
			break;
			
			case 16:
			{
				if (aiState==0) {
					// hidden until the light reaches it
					hidden=true;
					tx2=(x+(w>>1))>>4;
					ty2=(y+(h>>1))>>4;
					if (myMap.getAreaLight(tx2,ty2)>0) {
						if (aiCountDown>0) {
							aiCountDown--;
							// break leaves the switch, not the method, so the danger stamp at the
							// end still runs while the monster waits for light.
							break;
						}
						if (!myMap.isSolid(tx2,ty2) && (tx2!=playerTx || ty2!=playerTy)) {
							hidden=false;
							FX.fxAdd(x,y,25,0,myMap,player);
							doMoveSound = true;
							aiState=1;
							activated = true;
							myMap.put(tx2,ty2,10);
						}
					}
					break;
				}
				
				facePlayer(player);
				if (nearPlayer(player,2) && (Globals.getRandom(100)<per_attack || useDecoy) && isCloaked==0) {
					myMap.setPlayerDamageMap(playerTx,playerTy,strength);
					myMap.setMonsterIDX(playerTx,playerTy,myNameIDX);
					doShoot = true;
					return;
				}
				
				if (onScreen) {
					myMap.put((x>>4),(y>>4),0);
					// subType 0 gives range 3, so only targets one or two tiles away in the facing
					// line count.
					int range=subType+3;
					switch(myDirection) {
					case 0:
						if (tx==playerTx && playerTy<ty && playerTy>ty-range) {
							canShoot=1;
							ty2=ty;
							while (ty2!=playerTy) {
								if (myMap.isSolid(tx,ty2)) {
									canShoot=0;
								}
								ty2--;
							}
						}
					break;
					
					case 1:
						if (ty==playerTy && playerTx>tx && playerTx<range+tx) {
							canShoot=1;
							tx2=tx;
							while (tx2!=playerTx) {
								if (myMap.isSolid(tx2,ty)) {
									canShoot=0;
								}
								tx2++;
							}
						}
					break;
					
					case 2:
						if (playerTx==tx && playerTy>ty && playerTy<range+ty) {
							canShoot=1;
							ty2=ty;
							while (ty2!=playerTy) {
								if (myMap.isSolid(tx,ty2)) {
									canShoot=0;
								}
								ty2++;
							}
						}
					break;
					
					case 3:
						if (ty==playerTy && playerTx<tx && playerTx>tx-range) {
							canShoot=1;
							tx2=tx;
							while (tx2!=playerTx) {
								if (myMap.isSolid(tx2,ty)) {
									canShoot=0;
								}
								tx2--;
							}
						}
					break;
					}
				}
				
				if (canShoot!=0 && isCloaked==0) {
					if (subType==2) {
						Bullets.bulletAdd(2,4,x>>4,y>>4,myDirection,myMap,player);
					}else{
						Bullets.bulletAdd(2,2,x>>4,y>>4,myDirection,myMap,player);
					}
					myMap.setMonsterIDX(playerTx, playerTy, myNameIDX);
					doShoot = true;
				}else
				if (Globals.getRandom(100)<per_movement && onScreen) {
					xSpeed=0;
					ySpeed=0;
					targetX=x;
					targetY=y;
					
					if (!activated) {
						activated=playerInActivationArea(player);
					}
					
					if (activated && isCloaked==0) {
						// aim for a tile next to the player now and then
						switch(Globals.getRandom(8)) {
						case 0:
							playerTy--;
						break;
						case 1:
							playerTx++;
						break;
						case 2:
							playerTy++;
						break;
						case 3:
							playerTx--;
						break;
						}
						
						targetPlayer(playerTx<<4,playerTy<<4,myMap,false);
						
					}else{
						targetDirection(myMap,true);
					}
				}
				
				if (subType==0) {
					doFallSound = true;
				}
				myMap.put((targetX>>4),(targetY>>4),10);
			}
			break;
			
			case 17:
				lifeformDetected = false;
				if (!onScreen) {
					return;
				}
				
				if (myMap.hasHackkey) {
					aiState=1;
					xOffset=63;
					yOffset=157;
					myMap.put(targetX>>4,targetY>>4,0);
					return;
				}
				
				if (subType<2) {
					myMap.put(targetX>>4,targetY>>4,4);
					// aiState 4 waits for the trigger switch. Otherwise the cycle runs 0, 1, 2,
					// but any trigger id of 0 or more replaces the cycle with the switch: off
					// gives 4, on gives 0. Damage lands only in state 0, and states 1 and 4 free
					// the tile.
					if (aiState==4) {
						if (myMap.getSwitch(myTriggerID)) {
							aiState=0;
						}
					}else{
						aiState++;
						if (aiState>2) aiState=0;
						
						if (myTriggerID>=0) {
							if (!myMap.getSwitch(myTriggerID)) {
								aiState=4;
							}else{
								aiState=0;
							}
						}
						
						if (aiState==0) {
							myMap.setPlayerDamageMap(startX,startY,4);
							myMap.setDamageMap(startX,startY,4);
							myMap.setMonsterIDX(startX,startY,myNameIDX);
						}
					}
					
					if (aiState==1 || aiState==4) {
						xOffset=63;
						yOffset=157;
						myMap.put(targetX>>4,targetY>>4,0);
					}else{
						xOffset=93;
						yOffset=153;
					}
				}else
				if (subType==10) {
					myMap.setDamageMap(startX,startY,energy);
				}
			break;
			
			case 19:
				facePlayer(player);
				// aiState 0 hides until lit. State 1 attacks or shoots. State 3 counts down and
				// vanishes. State 2 reappears near the player and goes back to 1.
				switch(aiState) {
				case 0:
					hidden=true;
					tx2=(x+(w>>1))>>4;
					ty2=(y+(h>>1))>>4;
					if (myMap.getAreaLight(tx2,ty2)>0) {
						if (aiCountDown>0) {
							aiCountDown--;
						}else
						if (!myMap.isSolid(tx2,ty2) && (tx2!=playerTx || ty2!=playerTy)) {
							FX.fxAdd(x,y,25,0,myMap,player);
							doMoveSound = true;
							hidden=false;
							aiState=1;
							activated = true;
							myMap.put(tx2,ty2,10);
						}
					}
				break;
				
				case 1:
					tx2=(x+(w>>1))>>4;
					ty2=(y+(h>>1))>>4;
					myMap.put(tx2,ty2,10);
					
					// The roll's bound shrinks as energy rises, which makes the attack more
					// likely. Energy 10 rolls against 80.
					if (nearPlayer(player,2) && Globals.getRandom(100-energy*2)<per_attack && isCloaked==0) {
						myMap.setPlayerDamageMap(playerTx,playerTy,strength);
						myMap.setMonsterIDX(playerTx,playerTy,myNameIDX);
						doShoot = true;
						aiCountDown=2;
						aiState=3;
						
						// steal a random item from the player
						int tries=16;
						// Up to 16 random ids are tried. The first one the player holds is removed
						// and the search stops, so the player may lose nothing.
						while (tries>0) {
							int item=Globals.getRandom(47);
							if (player.hasItem(item)) {
								player.delItem(player.getItemIDX(item));
								FX.fxAdd(player.x,player.y,33,-28,myMap,player);
								tries=0;
							}else{
								tries--;
							}
						}
						return;
					}
					
					switch(myDirection) {
					case 0:
						if (tx2==playerTx && playerTy<ty2 && playerTy>ty2-4) {
							canShoot=1;
							while (ty2!=playerTy) {
								if (myMap.isSolid(tx2,ty2)) {
									canShoot=0;
								}
								ty2--;
							}
						}
					break;
					
					case 1:
						if (ty2==playerTy && playerTx>tx2 && playerTx<tx2+4) {
							canShoot=1;
							while (tx2!=playerTx) {
								if (myMap.isSolid(tx2,ty2)) {
									canShoot=0;
								}
								tx2++;
							}
						}
					break;
					
					case 2:
						if (player.myTileX==tx2 && player.myTileY>ty2 && player.myTileY<ty2+4) {
							canShoot=1;
							while (ty2!=player.myTileY) {
								if (myMap.isSolid(tx2,ty2)) {
									canShoot=0;
								}
								ty2++;
							}
						}
					break;
					
					case 3:
						if (ty2==playerTy && playerTx<tx2 && playerTx>tx2-4) {
							canShoot=1;
							while (tx2!=playerTx) {
								if (myMap.isSolid(tx2,ty2)) {
									canShoot=0;
								}
								tx2--;
							}
						}
					break;
					}
					
					if (canShoot!=0 && isCloaked==0) {
						Bullets.bulletAdd(2,4,x>>4,y>>4,4,myMap,player);
						myMap.setMonsterIDX(playerTx,playerTy,myNameIDX);
						doShoot = true;
					}
					
					if (Globals.getRandom(100)<per_movement && onScreen) {
						xSpeed=0;
						ySpeed=0;
						targetX=x;
						targetY=y;
						aiState=3;
						aiCountDown=Globals.getRandom(4)+1;
					}
				break;
				
				case 2:
				{
					// reappear somewhere around the player
					int spotX=playerTx-3+Globals.getRandom(6);
					int spotY=playerTy-3+Globals.getRandom(6);
					// A solid spot, or the player's own tile, fails, and the monster tries again
					// next turn.
					if (!myMap.isSolid(spotX,spotY) && (spotX!=playerTx || spotY!=playerTy)) {
						FX.fxAdd(x,y,25,0,myMap,player);
						doMoveSound = true;
						hidden=true;
						aiState=1;
						hidden=false;
						activated = true;
						myMap.put(spotX,spotY,10);
						targetX=x=spotX<<4;
						targetY=y=spotY<<4;
						FX.fxAdd(x,y,25,0,myMap,player);
					}
				}
				break;
				
				case 3:
					if (aiCountDown>0) {
						aiCountDown--;
					}else{
						FX.fxAdd(x,y,25,0,myMap,player);
						doMoveSound = true;
						hidden=true;
						myMap.put((x+(w>>1))>>4,(y+(h>>1))>>4,0);
						aiState=2;
					}
				break;
				}
				// The position may have been set directly above. Pinning the target to it means
				// next turn's commit moves nothing.
				targetX=x;
				targetY=y;
			break;
			
			case 21:
				lifeformDetected = false;
				myMap.put(tx,ty,0);
				if (nearPlayer(player,2) && (Globals.getRandom(100)<per_attack || useDecoy) && isCloaked==0) {
					myMap.setPlayerDamageMap(player.myTileX,player.myTileY,strength);
					myMap.setMonsterIDX(player.myTileX,player.myTileY,myNameIDX);
					aiState=10;
					// Touching the player uses this monster up. hasWorm grows by 3, and died
					// suppresses the tile mark below and every later turn.
					player.hasWorm+=3;
					died=true;
					FX.fxAdd(-1,-1,33,-29,myMap,player);
					doMoveSound=true;
				}else
				if (Globals.getRandom(100)<per_movement && onScreen) {
					xSpeed=0;
					ySpeed=0;
					targetX=x;
					targetY=y;
					targetDirection(myMap,true);
				}
				if (!died) myMap.put(((targetX+(w>>1))>>4),((targetY+(h>>1))>>4),11);
			break;
			
			case 22:
				if (aiState<1) {
					myMap.put(tx,ty,10);
				}
				switch (aiState) {
				case 0:
					if (aiCountDown>0) {
						aiCountDown--;
					}
					
					found=false;
					// found means the player stands orthogonally next to this tile. aiCountDown
					// limits the message to once per 16 turns.
					if (player.myTileX==tx && player.myTileY==(ty-1)) {
						found=true;
					}
					if (player.myTileX==(tx+1) && player.myTileY==ty) {
						found=true;
					}
					if (player.myTileX==(tx-1) && player.myTileY==ty) {
						found=true;
					}
					if (player.myTileX==tx && player.myTileY==(ty+1)) {
						found=true;
					}
					
					if (found && aiCountDown==0) {
						FX.fxAdd(x,y,33,-11,myMap,player);
						player.doChatSound = true;
						aiCountDown=16;
					}
				break;
				
				case 1:
					xOffset=317;
					// Gas spreads over 16 steps with a growing fireDelay. After that the emitter
					// clears its tile and stops being dangerous.
					if (fireDelay<16) {
						fireDelay++;
						
						if (subType==0) {
							spreadGass(tx,ty,fireDelay,myMap,false);
						}else{
							spreadGass(tx,ty,fireDelay,myMap,true);
						}
					}else{
						aiState=2;
						aiCountDown=16;
						myMap.put(tx,ty,0);
						isDangerous=false;
					}
				break;
				}
			break;
			
			case 23:
				myMap.put(tx,ty,10);
				if (player.getItemTurns(11)>0 && isElectric) {
					if (isEMPed==0) {
						isEMPed=player.getItemTurns(11);
						FX.fxAdd(x,y-10,31,11,myMap,player);
					}
				}
				
				if (isEMPed>0) {
					isEMPed--;
					return;
				}
				
				if (onScreen && visible) {
					if (fireDelay>0) {
						fireDelay--;
					}else
					if (!myMap.isSolid(startX,startY+1)) {
						doMoveSound=true;
					}
				}else{
					return;
				}
			break;
			
			case 24:
				switch(aiState) {
				case 0:
					if (myMap.getAreaLight(startX,startY)>0) {
						aiState=1;
					}
				break;
				
				case 1:
					aiCountDown--;
					myMap.setPlayerDamageMapMax(startX,startY,3);
					myMap.setDamageMap(startX,startY,3);
					myMap.setMonsterIDX(startX,startY,myNameIDX);
					myMap.repeatMonsterRespondTurn=true;
					if (aiCountDown<=0) {
						// New patches grow from the current tile. Each of the four rolls picks one
						// neighbour, so a side can be chosen twice and fewer than four sides
						// covered.
						startX=tx;
						startY=ty;
						// spread to four random neighbouring tiles
						for (int f=0;f<4;f++) {
							targetX=Globals.getRandom(4);
							switch(targetX) {
							case 0:
								tx=startX;
								ty=startY-1;
							break;
							case 1:
								tx=startX+1;
								ty=startY;
							break;
							case 2:
								tx=startX;
								ty=startY+1;
							break;
							case 3:
								tx=startX-1;
								ty=startY;
							break;
							}
							
							if (!myMap.isSolidWalltype(tx,ty) && myMap.getTile(tx,ty)!=9 && !myMap.isFloorDestroyed(tx,ty)) {
								monsterAdd(24,tx,ty,4,0,null,myMap,player);
							}
						}
						aiState=2;
						aiCountDown=512;
						hidden=true;
					}
				break;
				}
			break;
			
			case 25:
				if (aiCountDown>0) {
					aiCountDown--;
				}
				if (myMap.getAreaLight(startX,startY)>0) {
					myMap.setItemMap(tx,ty,8);
				}
				
				found=false;
				
				if (player.myTileX==tx && player.myTileY==(ty-1)) {
					found=true;
				}
				if (player.myTileX==(tx+1) && player.myTileY==ty) {
					found=true;
				}
				if (player.myTileX==(tx-1) && player.myTileY==ty) {
					found=true;
				}
				if (player.myTileX==tx && player.myTileY==(ty+1)) {
					found=true;
				}
				
				if (found && aiCountDown==0) {
					FX.fxAdd(x,y,33,-16,myMap,player);
					player.doChatSound = true;
					aiCountDown=16;
				}
				
				if (player.myTileX==tx) {
					playerTy=player.myTileY;
				}
			break;
			
			case 26:
				myMap.put((x+12)>>4,(y+h-1)>>4,0);
				
				if (onScreen && visible) {
					facePlayer(player);
					int spawnTop;
					
					if (nearPlayer(player,8)) {
						// Spawns land in a 3x3 block starting one tile left of and above the
						// monster, and solid tiles are skipped.
						int sx = ((x+12)>>4)-1;
						spawnTop = (y>>4)-1;
						
						sx += Globals.getRandom(3);
						int sy = Globals.getRandom(3)+spawnTop;
						
						if (!myMap.isSolid(sx,sy)) {
							monsterAdd(27,sx,sy,4,0,null,myMap,player);
						}
					}else{
						spawnTop=0;
					}
					
					if (activated == false) {
						doMoveSound = true;
						activated = true;
					}
					
					// spawnTop is 0 when the player is far, which forces a move. When the player
					// is near, it is the row above the monster, so the move is forced only in the
					// top rows.
					if (Globals.getRandom(100) < per_movement || spawnTop<3) {
						tx2 = (x+12)>>4;
						ty2 = y>>4;
						
						if (activated && isCloaked==0) {
							tx=playerTx;
							ty=playerTy;
							a=player.myDirection;
							switch(a) {
							case 0:
								if (ty2<playerTy) {
									ty=playerTy-3;
								}else{
									ty=playerTy+1;
								}
							break;
							
							case 1:
								if (tx2>playerTx) {
									tx=playerTx+3;
								}else{
									tx=playerTx-1;
								}
							break;
							
							case 2:
								if (ty2>playerTy) {
									ty=playerTy+3;
								}else{
									ty=playerTy-1;
								}
							break;
							
							case 3:
								if (tx2<playerTx) {
									tx=playerTx-3;
								}else{
									tx=playerTx+1;
								}
							break;
							}
							
							targetPlayer(tx<<4,ty<<4,myMap,false);
							
						}else{
							targetDirection(myMap,true);
						}
					}
					
					if (nearPlayer(player,2) && Globals.getRandom(100)<=per_attack && isCloaked==0) {
						myMap.setPlayerDamageMap(playerTx,playerTy,strength);
						myMap.setMonsterIDX(playerTx,playerTy,myNameIDX);
					}
				}
				myMap.put((targetX+12)>>4,(targetY+h-2)>>4,10);
			break;
			
			case 28:
				myMap.put(targetX>>4,targetY>>4,8);
			break;
			
			case 29:
				myMap.put(tx,ty,8);
			break;
			
			case 30:
				lifeformDetected = false;
				if (aiState==1) {
					facePlayer(player);
					if (Globals.getRandom(100)<per_movement) {
						myMap.put(x>>4,y>>4,0);
						xSpeed=0;
						ySpeed=0;
						targetX=x;
						targetY=y;
						targetPlayer(playerTx<<4,playerTy<<4,myMap,false);
					}
					if (nearPlayer(player,2)) {
						myMap.setPlayerDamageMap(playerTx,playerTy,strength);
						myMap.setMonsterIDX(playerTx,playerTy,myNameIDX);
					}
				}
				// && binds before ||. The tile is marked in state 1, or in state 0 once
				// aiCountDown is 0.
				if (aiState==0 && aiCountDown==0 || aiState==1) {
					myMap.put(targetX>>4,targetY>>4,10);
				}
			break;
			
			case 31:
				if (aiState==0) {
					if (!myMap.isSolid(tx,ty) && myMap.getTile(tx,ty)!=5) {
						FX.fxAdd(x,y,25,0,myMap,player);
						doMoveSound = true;
						hidden=false;
						aiState=1;
						activated = true;
						myMap.put(tx,ty,10);
					}
				}else
				if (fireDelay <= 0) {
					FX.fxAdd(x,y,25,0,myMap,player);
					doMoveSound = true;
					died=true;
					myMap.put(tx,ty,0);
				}
			break;
			
			case 32:
				lifeformDetected = false;
				if (aiState==0) {
					return;
				}
				myMap.put(tx,ty,0);
				if (isCloaked==0 && nearPlayer(player,2) && (Globals.getRandom(100)<per_attack || myType==27 || useDecoy)) {
					myMap.setPlayerDamageMap(playerTx,playerTy,strength);
					myMap.setMonsterIDX(playerTx,playerTy,myNameIDX);
					doMoveSound = true;
				}else
				if (Globals.getRandom(100)<per_movement && onScreen) {
					xSpeed=0;
					ySpeed=0;
					targetX=x;
					targetY=y;
					targetPlayer(playerTx<<4,playerTy<<4,myMap,false);
				}
				myMap.put((targetX+(w>>1))>>4,(targetY+(h-2))>>4,10);
			break;
			
			case 33:
				if (!died && playerTx==tx && playerTy==ty) {
					// Each turn the player stands on it costs the player a turn and takes 2 off
					// fireDelay.
					player.skipTurn++;
					fireDelay-=2;
				}
			break;
			
			case 34:
				facePlayer(player);
				if (Globals.getRandom(100)<per_movement) {
					myMap.put(tx,ty,0);
					xSpeed=0;
					ySpeed=0;
					targetX=x;
					targetY=y;
					targetPlayer(playerTx<<4,playerTy<<4,myMap,false);
				}
				if (nearPlayer(player,2)) {
					myMap.setPlayerDamageMap(playerTx,playerTy,strength);
					myMap.setMonsterIDX(playerTx,playerTy,myNameIDX);
					xOffset=430;
					animDelay=64;
				}
				myMap.put((targetX+(w>>1))>>4,(targetY+h-2)>>4,10);
			break;
			
			case 35:
				// Gas uses last turn's fireDelay. A vent switched on this turn still spreads once
				// before fireDelay drops to 0 below.
				if (fireDelay>0 && myMap.hasOrbDetox==false) {
					spreadGass(x,y,fireDelay,myMap,true);
				}
				
				// The vent runs (aiState 1) when its own switch or the ventilation switch is on;
				// -1 means there is no ventilation switch. The sound flags fire only on a change
				// of state. When off, subType 0 sets fireDelay to 8; any other subType sets it to
				// the subType itself.
				if (myMap.getSwitch(subType)==false && (myMap.ventilationSwitchID==-1 || myMap.getSwitch(myMap.ventilationSwitchID)==false)) {
					if (aiState!=0) {
						myMap.doVentilationSwitchOff=true;
					}
					aiState=0;
					if (subType==0) {
						fireDelay=8;
					}else{
						fireDelay=subType;
					}
				}else{
					if (aiState!=1) {
						myMap.doVentilationSwitchOn=true;
					}
					aiState=1;
					fireDelay=0;
				}
			break;
			
			case 36:
				lifeformDetected = false;
				if (isEMPed==0) {
					isEMPed = player.getItemTurns(11);
				}
				
				if (myMap.hasHackkey) {
					return;
				}
				
				if (aiState>1) {
					
					if (subType==0) {
						myMap.setPlayerDamageMap(tx,ty,strength);
						myMap.setMonsterIDX(tx,ty,myNameIDX);	
					}else{
						myMap.setPlayerDamageMap(tx,ty,strength);
						myMap.setMonsterIDX(tx,ty,myNameIDX);	
					}
					myMap.put(tx,ty,10);
				
					if (myTriggerID > 0) {
						if (fireDelay>0) {
							fireDelay--;
						}else{
							fireDelay=2;
							if (aiCountDown>0) {
								// Every third turn, as fireDelay reloads to 2, a random tile in
								// the activation area is picked. Picks stop once aiCountDown
								// reaches 0, though it keeps falling below zero.
								startX = activationAreaX + Globals.getRandom(activationAreaW);
								startY = activationAreaY + Globals.getRandom(activationAreaH);
								if (!myMap.isSolid(startX, startY)) {
									doMoveSound=true;
								}
							}
							aiCountDown--;
						}
					}
				}
			break;
			
			case 37:
				switch(aiState) {
				case 0:
					// The decoy arms only once the player shares neither its row nor its column.
					if (player.myTileX!=tx && player.myTileY!=ty) {
						aiState=1;
					}
				break;
				
				case 1:
					myMap.put(tx,ty,0);
					if (Globals.getRandom(100)<per_movement) {
						if (aiCountDown>0) {
							aiCountDown--;
							targetDirection(myMap,false);
							if (x==targetX && y==targetY) {
								aiCountDown=0;
							}
						}else{
							targetDirection(myMap,true);
							aiCountDown=Globals.getRandom(4)+2;
							doMoveSound=true;
						}
						
						if (myDirection==1) {
							yOffset=355;
						}else
						if (myDirection==3) {
							yOffset=342;
						}
						
						// fuse runs out: explode and clear the decoy
						fireDelay--;
						if (fireDelay<=0) {
							// -1 makes the decoy check at the top fail for every monster.
							player.myDecoyX=-1;
							player.myDecoyY=-1;
							FX.fxAdd(x,y,5,100,myMap,player);
							myMap.worldShake=16;
							// These bounds cover a two by two area. tx=5, ty=3 damages columns 4
							// and 5 and rows 2 and 3.
							for (int f=tx-1;f<tx+1;f++) {
								for (int f2=ty-1;f2<ty+1;f2++) {
									myMap.setDamageMap(f,f2,4);
									myMap.setPlayerDamageMap(f,f2,4);
								}
							}
							doExplodeSound=true;
							died=true;
							return;
						}
					}
					myMap.put((targetX+(w>>1))>>4,(targetY+(h-2))>>4,10);
				break;
				}
			break;
			
			case 38:
				lifeformDetected = false;
				if (subType==0 && energy<3) {
					xOffset=628;
				}
			break;
			
			default:
				// Default types stay on their tile unless the movement roll below picks a new
				// target.
				targetX=x;
				targetY=y;
				if (myType==18) {
					lifeformDetected = false;
				}
				myMap.put(tx,ty,0);
				
				if (isCloaked==0 && nearPlayer(player,2) && (Globals.getRandom(100)<per_attack || myType==27 || useDecoy)) {
					myMap.setPlayerDamageMap(playerTx,playerTy,strength);
					myMap.setMonsterIDX(playerTx,playerTy,myNameIDX);
					
					// attack frame, facing the player
					if (myType==1) {
						// The first xOffset is used when the player is left of the monster, the
						// second otherwise.
						yOffset=64;
						if (player.x+6<x+6) {
							xOffset=270;
						}else{
							xOffset=257;
						}
						animDelay=200;
					}else
					if (myType==2) {
						yOffset=64;
						if (player.x+6<x+6) {
							xOffset=296;
						}else{
							xOffset=283;
						}
						animDelay=200;
					}else
					if (myType==21) {
						aiState=2;
					}
					doMoveSound = true;
				}else
				if (Globals.getRandom(100)<per_movement && onScreen) {
					xSpeed=0;
					ySpeed=0;
					targetX=x;
					targetY=y;
					
					if (!activated) {
						activated=playerInActivationArea(player);
					}
					
					if (activated && isCloaked==0) {
						targetPlayer(playerTx<<4,playerTy<<4,myMap,false);
					}else{
						targetDirection(myMap,true);
					}
					
					if (myType==27 && nearPlayer(player,2)) {
						myMap.setPlayerDamageMap(playerTx,playerTy,strength);
						myMap.setMonsterIDX(playerTx,playerTy,myNameIDX);	
					}
				}
				
				myMap.put((targetX+(w>>1))>>4,(targetY+(h-2))>>4,10);
			break;
		}
		
		// Runs for every type that did not return. + binds tighter than >>, so this is the same
		// feet tile as tx/ty above, taken from the committed position.
		if (isDangerous && myNameIDX!=-1) {
			myMap.setMonsterIDX(x+(w>>1)>>4, y+(h-2)>>4, myNameIDX);
		}
	}
}
