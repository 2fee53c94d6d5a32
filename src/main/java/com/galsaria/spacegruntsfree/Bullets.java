/*
 * Keeps a fixed pool of 128 reusable projectiles, mines and acid drops, and moves each one against
 * a TileMap. initBullets fills the pool once, and bulletAdd claims the first slot whose deleted
 * flag is set and calls init. init sets the sprite rectangle, start offset, speeds and a target or
 * fuse from myType and subType. Each update then moves or ticks the object and sets died when it
 * hits something, reaches its target or its fuse runs out, writing damage into the map's damage
 * layers and spawning FX. arePlayerBulletsDone and areMonsterBulletsDone scan the pool for live
 * bullets of one owner that are still flagged to be waited for.
 */
package com.galsaria.spacegruntsfree;

import com.galsaria.utils.Light;

/**
 * Position, size, sprite offsets, rotation, alpha and SpriteSet are inherited from Entity; this
 * class only sets and reads them.
 */
public class Bullets extends Entity {
	/**
	 * Shared pool for every bullet in the game; slots are never replaced after initBullets, only
	 * marked free or reused, and bulletAdd hard-codes the same size of 128.
	 */
	static Bullets[] bulletList=new Bullets[128];
	
	/**
	 * Per-update deltas added to x and y; except for acid drops they are in the same
	 * sixteenth-of-a-tile units as x and y.
	 */
	int xSpeed, ySpeed;
	/**
	 * Step added to xSpeed or ySpeed each update by wobbling rockets, flipped in sign once the
	 * speed passes plus or minus 2.
	 */
	int ySpeedInc, xSpeedInc;
	/**
	 * subType packs a direction in its low part (subType%10 or subType%4) and a variant in the
	 * rest, such as the tens digit for rockets and fragmentors.
	 */
	int myType, subType;
	/**
	 * Damage value a techmine or fragmine writes into every tile of its blast square.
	 */
	int energy;
	/**
	 * Tile where a mine or critter bomb was laid; the blast and the monster check are centred
	 * there, not on x and y.
	 */
	int startX, startY;
	/**
	 * End point for moving bullets in position units; mines reuse targetX as the blast radius in
	 * tiles, and dying rockets and fragmentors overwrite both with the impact tile.
	 */
	int targetX, targetY;
	/**
	 * Fuse length for mines and the short hidden lifetime of invisible big-gun shots.
	 */
	int aiCountDown;
	int bOwner;
	int killCount;
	/**
	 * For mines, a latch so the fuse ticks once per matching turn; for acid, 0 while falling and 1
	 * once settled.
	 */
	int aiState;
	int animDelay;
	/**
	 * Only counted down in update; never raised by the code here.
	 */
	int coverCountdown;
	boolean died;
	boolean doMoveSound;
	boolean visible;
	/**
	 * A slot is free while this is true; it starts true so a fresh pool is empty.
	 */
	boolean deleted=true;
	
	public static final int bROCKET=1;
	public static final int bGUN=2;
	public static final int bFRAGMINE=5;
	public static final int bSLIME=4;
	public static final int bFRAGMENTOR=6;
	public static final int bTECHMINE=7;
	public static final int bCRITTERBOMB=8;
	public static final int bACIDS=9;
	public static final int bBIGGUN=10;
	
	public static final int OWNER_PLAYER=0;
	public static final int OWNER_PLAYER2=1;
	public static final int OWNER_MONSTER=2;
	public static final int OWNER_ANYONE=3;
	
	boolean onGround;
	boolean waitForMe;	// counted by arePlayerBulletsDone / areMonsterBulletsDone
	int floatX, floatY;
	int renderPass;
	
	
	/**
	 * Must run before reset or bulletAdd, since both dereference every slot and would fail on the
	 * empty array entries.
	 */
	public static final void initBullets() {
		for (int p=bulletList.length-1; p>=0; p--) {
			bulletList[p]=new Bullets();
		}
	}
	
	/**
	 * Frees every slot at once; other fields are left as they are and are set again by init when a
	 * slot is reused.
	 */
	public static final void reset() {
		for (int p=bulletList.length-1; p>=0; p--) {
			bulletList[p].deleted=true;
		}	
	}
	
	/**
	 * px and py are tile coordinates for most types; if all 128 slots are live the request is
	 * silently dropped.
	 */
	public static final void bulletAdd(int owner, int type, int px, int py, int ps, TileMap mMap, Player player) {
		int p;
		p=0;
		while (p<bulletList.length && !bulletList[p].deleted) {
			p++;
		}
		if (p<128) {
			bulletList[p].init(owner, px, py, type, ps, mMap, player);
		}
	}
	
	
	/**
	 * Returns false while any live, not-yet-dead OWNER_PLAYER bullet still has waitForMe set;
	 * mines clear that flag in init so they never hold this up, and OWNER_PLAYER2 bullets are not
	 * counted.
	 */
	public static final boolean arePlayerBulletsDone() {
		int p;
		for (p=0; p<bulletList.length; p++) {
			if (!bulletList[p].deleted && !bulletList[p].died && bulletList[p].bOwner==OWNER_PLAYER && bulletList[p].waitForMe) {
				return false;
			}
		}
		return true;
	}

	
	/**
	 * Same scan as arePlayerBulletsDone, restricted to OWNER_MONSTER bullets.
	 */
	public static final boolean areMonsterBulletsDone() {
		int p;
		for (p=0; p<bulletList.length; p++) {
			if (!bulletList[p].deleted && !bulletList[p].died && bulletList[p].bOwner==OWNER_MONSTER && bulletList[p].waitForMe) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Resets the common state first, then the switch sets size, sprite offsets, speeds and targets
	 * per type; the left shift by 4 turns tile coordinates into positions where x>>4 gives the
	 * tile back.
	 */
	public final void init(int bOwner, int px, int py, int type, int ps, TileMap mMap, Player player) {
		deleted=false;
		
		died=false;
		waitForMe=true;
		SpriteSet=4;
		this.bOwner=bOwner;
		rotation=0;
		x=px<<4;
		y=py<<4;
		xSpeed=0;
		ySpeed=0;
		energy=1;
		myType=type;
		subType=ps;
		visible=true;
		aiState=0;
		alpha=255;
		onGround=false;
		coverCountdown=0;
		killCount=0;
		doMoveSound=false;
		renderPass=2;
		
		
		switch (myType) {
		
			// Fragmentor shots move 4 units per update toward a point four tiles (64 units) away;
			// the sideways variants also start with ySpeed -4 so that update's gravity bends them
			// into an arc.
			case bFRAGMENTOR:
				xOffset=71;
				yOffset=85;
				w=10;
				h=8;
				targetY=y;
				targetX=x;
				xSpeed=0;
				ySpeed=0;
				ySpeedInc=0;
				
				
				// Only the low digit picks the direction; update treats subTypes 10 to 19 as the
				// variant that trails flames and spawns a monster on impact.
				switch (subType%10) {
					case 0:		// upp
						targetY=y-(4*16);
						ySpeed=-4;
					break;
					
					case 1:		// right
						targetX=x+(4*16);
						xSpeed=4;
						ySpeed=-4;						
					break;
					
					case 2:		// down
						targetY=y+(4*16);
						ySpeed=4;
					break;
					
					case 3:		// left
						targetX=x-(4*16);
						xSpeed=-4;
						ySpeed=-4;
					break;
				}
				

			break;

			
			// Big-gun shots fly 8 units per update with a range of 48 units; upward, y reaches
			// targetY+2 or less after six updates (start-48), while after five it is still
			// start-40.
			case bBIGGUN:
				int s;
				
				targetX=x;
				targetY=y;
				
				s=subType%4;
				
				switch (s) {
					case 0:
						// upward
						w=6;
						h=10;
						xOffset=324;
						yOffset=305;
						animDelay=16;
						
						ySpeed=-8;
						
						// center this shit.
						x+=8+Globals.getRandom(2);
						targetX+=10;

						targetY=y-(6*8);
						
					break;
					
					case 1:
						// right
						// center this shit.
						w=10;
						h=6;
						xOffset=313;
						yOffset=305;
						animDelay=16;
						
						xSpeed=8;
						
						// center this shit.
						y+=7+Globals.getRandom(2);
						targetY+=8;
						targetX=x+(6*8);
					break;
					
					case 2:
						// below
						w=6;
						h=10;
						xOffset=324;
						yOffset=305;
						animDelay=16;
						ySpeed=8;
						
						// center this shit.
						x+=1+Globals.getRandom(2);
						targetX+=2;
						targetY=y+(6*8);

					break;
					
					case 3:
						// left
						// center this shit.
						w=10;
						h=6;
						xOffset=313;
						yOffset=305;
						animDelay=16;
						
						xSpeed=-8;
						
						// center this shit.
						y+=3+Globals.getRandom(2);
						targetY+=4;
						targetX=x-(6*8);
					
					break;
				}
				
				energy=1;
				aiCountDown=6*8;
				
				// SubTypes 10 to 15 are hidden shots that never move: update counts aiCountDown
				// from 2 down to 0 and sets died on the third update.
				if (subType>=10 && subType<=15) {
					visible=false;
					aiCountDown=2;
				}
				
				
			break;
			
			
			case bGUN:
				// a is declared here but the whole outer switch shares one scope, so the rocket
				// case assigns and reuses it.
				int a;
				
				targetX=x;
				targetY=y;
				
				// subTypes 4 to 11 add a sideways drift to the four base directions, e.g. 4%4 is 0
				// so subType 4 flies up with xSpeed -4, and 8 flies up with xSpeed 4.
				a=subType%4;
				
				switch (a) {
					case 0:
						// upward
						w=4;
						h=8;
						xOffset=220;
						yOffset=47;
						animDelay=16;
						
						ySpeed=-8;
						
						// center this shit.
						x+=9+Globals.getRandom(2);
						targetX+=10;

						targetY=y-(6*8);
						
						if (subType==4) {
							xSpeed=-4;
						}
						
						if (subType==8) {
							xSpeed=4;
						}
					break;
					
					case 1:
						// right
						// center this shit.
						w=8;
						h=4;
						xOffset=212;
						yOffset=47;
						animDelay=16;
						
						xSpeed=8;
						
						// center this shit.
						y+=7+Globals.getRandom(2);
						targetY+=8;
						targetX=x+(6*8);
						
						
						if (subType==5) {
							ySpeed=-4;
						}
						
						if (subType==9) {
							ySpeed=4;
						}
					break;
					
					case 2:
						// below
						w=3;
						h=8;
						xOffset=221;
						yOffset=47;
						animDelay=16;
						ySpeed=8;
						
						// center this shit.
						x+=1+Globals.getRandom(2);
						targetX+=2;
						targetY=y+(6*8);

						if (subType==6) {
							xSpeed=-4;
						}
						
						if (subType==10) {
							xSpeed=4;
						}
					break;
					
					case 3:
						// left
						// center this shit.
						w=8;
						h=3;
						xOffset=212;
						yOffset=47;
						animDelay=16;
						
						xSpeed=-8;
						
						// center this shit.
						y+=3+Globals.getRandom(2);
						targetY+=4;
						targetX=x-(6*8);
						
						if (subType==7) {
							ySpeed=-2;
						}
						
						if (subType==11) {
							ySpeed=2;
						}
						
					break;
				}
				
				energy=1;
				aiCountDown=6*8;
				
			break;
			
			case bROCKET:
				
				targetX=x;
				targetY=y;

				xSpeedInc=0;
				ySpeedInc=0;
				xSpeed=0;
				ySpeed=0;
				
				// Low digit is the direction; the exact subType is checked again below for the
				// wobbling variants.
				a=subType%10;
				
				switch (a) {
					case 0:
						// upward
						x+=8;
						targetX+=8;
						
						w=7;
						h=10;
						xOffset=139;
						yOffset=272;
						
						ySpeed=-4;
						// range: walk along the damage map until it runs out
						if (bOwner==OWNER_MONSTER) {
							targetY=y-(3*16);
						} else {
						
							// Scans tile by tile from the shooter's neighbour until the damage map
							// reads 0 or less, then backs off two tiles; with py 10 and damage on
							// tiles 9, 8 and 7 but not 6, a ends at 6 and targetY becomes
							// (6+2)<<4, tile 8.
							a=py-1;
							while (mMap.getDamageMap(px, a)>0) {
								a--;
							}
							
							targetY=a+2;
							targetY=targetY<<4;
						}
					break;
					
					case 1:
						y+=4;
						targetY+=4;
						
						w=9;
						h=11;
						xOffset=128;
						yOffset=271;
						xSpeed=4;
						
						if (bOwner==OWNER_MONSTER) {
							targetX=x+(3*16);
						} else {
						
							// Same damage-map walk as the upward case, going right, with the
							// target two tiles back toward the shooter from the first undamaged
							// tile.
							a=px+1;
							while (mMap.getDamageMap(a, py)>0) {
								a++;
							}
							targetX=a-2;
							targetX=targetX<<4;
						}
					
					break;
					
					case 2:
						w=7;
						h=10;
						xOffset=148;
						yOffset=272;
						ySpeed=4;
						
						if (bOwner==OWNER_MONSTER) {
							targetY=y+(3*16);
						} else {
						
							// Downward version of the damage-map walk; the target is two tiles
							// above the first undamaged tile.
							a=py+1;
							while (mMap.getDamageMap(px, a)>0) {
								a++;
							}
							targetY=a-2;
							targetY=targetY<<4;
						}
					break;
					
					case 3:
						
						y+=4;
						targetY+=4;
						
						w=9;
						h=11;
						xOffset=118;
						yOffset=271;
						
						xSpeed=-4;						
						if (bOwner==OWNER_MONSTER) {
							targetX=x-(3*16);
						} else {
							// Leftward version of the damage-map walk; the target is two tiles
							// right of the first undamaged tile.
							a=px-1;
							while (mMap.getDamageMap(a, py)>0) {
								a--;
							}
							targetX=a+2;
							targetX=targetX<<4;
						}
					break;
				}
				
				// Vertical rockets 10, 12, 20 and 22 get a horizontal wobble, and horizontal
				// rockets 11, 13, 21 and 23 a vertical one; 1x and 2x start on opposite sides.
				switch (subType) {
					
					case 10:
					case 12:
						xSpeed=-2;
						xSpeedInc=2;
					break;
					
					case 20:
					case 22:
						xSpeed=2;
						xSpeedInc=-2;
					break;
					
					case 11:
					case 13:
						ySpeed=-2;
						ySpeedInc=2;
					break;
					
					case 21:
					case 23:
						ySpeed=2;
						ySpeedInc=-2;
					break;

				}
				

				energy=1;
				aiCountDown=6*8;				
			break;
			
			case bSLIME:
				w=8;
				h=7;
				xOffset=0;
				yOffset=181;

				// Any subType outside 0 to 4 leaves both speeds at the 0 set at the top of init,
				// so the shot stays in place.
				switch (subType) {
					case 0:		// up
						ySpeed=-8;
					break;
					
					case 1:		// right
						xSpeed=8;
					break;
					
					case 2:		// down
						ySpeed=8;
					break;
					
					case 3:		// left
						xSpeed=-8;
					break;
					
					
					case 4:		// seek
						// aim at the player's target
						xSpeed=(player.targetX-x)>>3;
						ySpeed=(player.targetY-y)>>3;
						
						xOffset=34;
						yOffset=256;
					break;
				}

			break;
			
			
			case bFRAGMINE:
				w=11;
				h=5;
				
				xOffset=129;
				yOffset=67;
				startX=px;
				startY=py;
				
				x+=3;
				y+=6;
				
				// Each level sets fuse, damage and blast radius; radius 1 covers a 3 by 3 square
				// and radius 3 a 7 by 7 square.
				switch (subType) {
				
					case 1:
						aiCountDown=1;
						energy=2;
						targetX=1;
					break;
					
					case 2:
						aiCountDown=2;
						energy=3;
						targetX=2;
					break;
					
					case 3:
						aiCountDown=3;
						energy=4;
						targetX=3;
					break;
					
					case 4:
						aiCountDown=3;
						energy=6;
						targetX=3;
					break;
				}
				
				// The extra step means the mine goes off on the pass after the fuse reaches 0,
				// e.g. subType 1 starts at 2 and explodes on its third turn-3 pass.
				aiCountDown++;
				waitForMe=false;
				// Starting latched means a mine laid during turn 3 does not tick until another
				// turn has reset aiState to 0.
				aiState=1;
			break;
			
			
			
			case bTECHMINE:
				w=12;
				h=5;
				
				xOffset=276;
				yOffset=211;
				startX=px;
				startY=py;
				
				x+=2;
				y+=6;
				
				// Techmines decrement before testing, so a fuse of 6 explodes on the sixth turn-3
				// pass; with targetX 2 from subType 1 the blast covers a 5 by 5 square.
				aiCountDown=3*2;
				waitForMe=false;
				aiState=1;
				energy=3*2;
				if (subType==1) {
					targetX=2;
				}
			break;

			
			case bCRITTERBOMB:
				w=5;
				h=4;
				
				xOffset=228;
				yOffset=218;
				
				x+=5;
				y+=4;
				
				// Critter bombs tick on turn 5; the fuse of 3 runs 3, 2, 1, 0 and the bomb goes
				// off on the fourth pass.
				aiCountDown=3;
				energy=4;
				targetX=1;
				startX=px;
				startY=py;

				waitForMe=false;
				aiState=1;
			break;
			
			
			case bACIDS:
			
				w=8;
				h=8;
			
				// Unlike the other types, acid takes px and py unshifted as its position.
				x=px;
				y=py;
				
				aiState=0;	// falls first, then lies as a puddle (aiState 1)
				// Landing height: update switches the drop to its settled state the first time y
				// is at or below targetY.
				targetY=y-16;
				waitForMe=true;
				
				switch (subType) {
					case 0:
						xOffset=266;
						yOffset=368;
						xSpeed=Globals.getRandom(3)-2;
						ySpeed=Globals.getRandom(3)-4;
						targetY=y-24;
					break;
					case 1:
						xOffset=274;
						yOffset=368;
						xSpeed=Globals.getRandom(2);
						ySpeed=Globals.getRandom(3)-3;
						targetY=y-20;
					break;

					case 2:
						xOffset=274;
						yOffset=368;
						xSpeed=Globals.getRandom(3)+2;
						ySpeed=Globals.getRandom(3)-3;
						targetY=y-28;						
					break;
					
					
					case 3:
						xOffset=266;
						yOffset=376;
						xSpeed=Globals.getRandom(2)-2;
						ySpeed=-3;
						targetY=y-8;
					break;
					
					case 4:
						xOffset=274;
						yOffset=376;
						xSpeed=Globals.getRandom(3);
						ySpeed=Globals.getRandom(2)-2;
						targetY=y+4;
					break;
					
					

					case 5:
						xOffset=274;
						yOffset=376;
						xSpeed=Globals.getRandom(3)+3;
						ySpeed=Globals.getRandom(2)-2;
						targetY=y-4;
					break;

					case 6:
						xOffset=266;
						yOffset=376;
						xSpeed=Globals.getRandom(2)-2;
						ySpeed=-3;
						targetY=y+16;
					break;
					
					
					
					case 7:
						xOffset=274;
						yOffset=376;
						xSpeed=Globals.getRandom(3);
						ySpeed=Globals.getRandom(2)-2;
						targetY=y+20;
					break;
					
					case 8:
						xOffset=274;
						yOffset=376;
						xSpeed=Globals.getRandom(3)+3;
						ySpeed=Globals.getRandom(2)-2;
						targetY=y+14;
					break;
				}
				
				rotation=Globals.getRandom(300);
				
				// Speeds are scaled by 8 and applied to floatX/floatY, which hold x and y times
				// 16, so an xSpeed of 2 becomes 16 and moves x by exactly one unit per update.
				xSpeed=xSpeed<<3;
				ySpeed=ySpeed<<3;
				
				
				floatX=x<<4;
				floatY=y<<4;
			break;
		
		}
	}
	
	
	
	/**
	 * Advances one bullet by one tick according to myType; turn-gated types read mMap.currentTurn
	 * and periodic effects use mMap.worldAge, so the same update may run many times in one turn.
	 */
	public void update(Player player, TileMap mMap, int cTurn) {
		
		if (coverCountdown>0) {
			coverCountdown--;
		}
		
		switch (myType) {
			case bFRAGMENTOR:
			
				FX.fxAdd(x,y, FX.fSMOKE, 0, mMap, null);
				if (subType>=10 && subType<20) {
					
					FX.fxAdd(x+Globals.getRandom(8),y+Globals.getRandom(6), FX.fSMOKE, 1, mMap, null);
					FX.fxAdd(x+Globals.getRandom(8),y+Globals.getRandom(6), FX.fFLAME, 2, mMap, null);
				}
				
				x+=xSpeed;
				y+=ySpeed;
				
				// Up and down fragmentor shots fly straight; the others gain 1 of downward speed
				// on every even worldAge, capped at 4, giving the arc.
				if (subType%10!=0 && subType%10!=2) {
					if (mMap.worldAge%2==0 && ySpeed<4) {
						ySpeed++;
					}
				}
				
				
				
				switch (subType%10) {
					case 0:		// upp
						if (y<=(targetY+2)) {
							died=true;
						}
					break;
					
					case 1:		// right
						if (x>=(targetX-2)) {
							died=true;
						}
					break;
					
					case 2:		// down
						if (y>=(targetY-2)) {
							died=true;
						}
					break;
					
					case 3:		// left
						if (x<=(targetX+2)) {
							died=true;
						}
					break;
				}
				
				
				if (died) {
					int t;
					mMap.worldShake=32;
					doMoveSound=true;
					
					FX.fxAdd(x+Globals.getRandom(8)-4,y+Globals.getRandom(4), FX.fSMOKE, 1, mMap, null);
			
					for (t=8; t>0; t--) {
						FX.fxAdd(x,y, FX.fGIBS, player.myDirection+10, mMap, null);
						FX.fxAdd(x,y, FX.fGIBS, player.myDirection+50, mMap, null);
						FX.fxAdd(x+Globals.getRandom(8)-4,y+Globals.getRandom(8)-4, FX.fEXPLODE, 2, mMap, null);					
					}
					
					// From here targetX and targetY hold the impact tile, and the 3 by 3 loop
					// around it writes 4 and 2 into the player damage map at the centre and ring
					// for monster-owned shots.
					targetX=x>>4;
					targetY=y>>4;
					
					for (int px=targetX-1; px<=targetX+1; px++) {
						for (int py=targetY-1; py<=targetY+1; py++) {
							if (bOwner==OWNER_MONSTER) { 
								if (px==targetX && py==targetY) {
									mMap.setPlayerDamageMap(px,py,4);
									mMap.setMonsterIDX(player.myTileX, player.myTileY, 9);				
									mMap.setDamageMap(px, py, 2);
								} else {
									mMap.setPlayerDamageMap(px,py,2);						
									mMap.setMonsterIDX(player.myTileX, player.myTileY, 9);	
									mMap.setDamageMap(px, py, 1);
								}
							}

							if (mMap.isSolid(px,py)) {
								mMap.scorchWall(px, py);
							}
						}
					}
					
					// Once dead, x and y are kept in tile coordinates, the units
					// Monster.monsterAdd receives on the next line.
					x=x>>4;
					y=y>>4;
					
					if (subType>=10 && subType<20) {
						Monster.monsterAdd(24, x, y, 4, 0, null, mMap, player);
					}
				}

				
			break;
		
			case bBIGGUN:
				// Hidden big-gun shots only count down and skip all movement and hit tests.
				if (subType>=10 && subType<=15) {
					if (aiCountDown>0) {
						aiCountDown--;
					} else {
						died=true;
					}
					
					break;
				} else {
				
					int d;
					
					x+=xSpeed;
					y+=ySpeed;
					
					// Monster shots stop on tiles solid for monsters unless the tile is a monster
					// tile, so they pass their own side; player shots likewise pass tPLAYER tiles.
					if (bOwner==OWNER_MONSTER) {
						if (mMap.isSolidForMonster(x>>4, y>>4) &&
							mMap.getTile(x>>4, y>>4)!=TileMap.tMonster
							) {
							died=true;
						
							FX.fxAdd(x, y, FX.fEXPLODE, 1, mMap, null);
	
							for (d=4; d>0; d--) {
								FX.fxAdd(x,y, FX.fGIBS, player.myDirection+30, mMap, null);
							}
							
							mMap.scorchWall(x>>4, y>>4);
						}
					} else {
						if(mMap.isSolid(x>>4, y>>4) &&
							mMap.getTile(x>>4, y>>4)!=TileMap.tPLAYER
						) {
							died=true;
						
							FX.fxAdd(x, y, FX.fEXPLODE, 1, mMap, null);
	
							for (d=4; d>0; d--) {
								FX.fxAdd(x,y, FX.fGIBS, player.myDirection+30, mMap, null);
							}
							
							mMap.scorchWall(x>>4, y>>4);
						}
					}

					// Range test per direction with a 2-unit tolerance, matching the 48-unit
					// target set in init.
					switch (subType%4) {
						case 0:		// upp
							if (y<=(targetY+2)) {
								died=true;
	
							}
						break;
						
						case 1:		// right
							if (x>=(targetX-2)) {
								died=true;
	
							}
						break;
						
						case 2:		// down
							if (y>=(targetY-2)) {
								died=true;
	
							}
						break;
						
						case 3:		// left
							if (x<=(targetX+2)) {
								died=true;

							}
						break;
					}
				
					if (died) {
						if (subType<10) {
							FX.fxAdd(x+Globals.getRandom(8)-4,y+Globals.getRandom(4), FX.fSMOKE, 1, mMap, null);
						}
						if (bOwner==OWNER_MONSTER) {
							mMap.setPlayerDamageMap(x>>4,y>>4,1);						
						}
						// The position is converted to tile coordinates on death, as in the other
						// moving types.
						x=x>>4;
						y=y>>4;
					}
					
				}
			break;
			
			case bGUN:
				x+=xSpeed;
				y+=ySpeed;
				
				// Same wall test as the big gun, with explosion style 101 instead of 1.
				if (bOwner==OWNER_MONSTER) {
					if (mMap.isSolidForMonster(x>>4, y>>4) &&
						mMap.getTile(x>>4, y>>4)!=TileMap.tMonster
						) {
						died=true;
					
						FX.fxAdd(x, y, FX.fEXPLODE, 101, mMap, null);
	
						for (int d=4; d>0; d--) {
							FX.fxAdd(x,y, FX.fGIBS, player.myDirection+30, mMap, null);
						}
						mMap.scorchWall(x>>4, y>>4);
					}
				} else {
					if(mMap.isSolid(x>>4, y>>4) &&
						mMap.getTile(x>>4, y>>4)!=TileMap.tPLAYER
					) {
						died=true;
					
						FX.fxAdd(x, y, FX.fEXPLODE, 101, mMap, null);

						for (int d=4; d>0; d--) {
							FX.fxAdd(x,y, FX.fGIBS, player.myDirection+30, mMap, null);
						}
						mMap.scorchWall(x>>4, y>>4);
					}
				}
				

				switch (subType%4) {
					case 0:		// upp
						if (y<=(targetY+2)) {
							died=true;

						}
					break;
					
					case 1:		// right
						if (x>=(targetX-2)) {
							died=true;

						}
					break;
					
					case 2:		// down
						if (y>=(targetY-2)) {
							died=true;

						}
					break;
					
					case 3:		// left
						if (x<=(targetX+2)) {
							died=true;
						}
					break;
				}
				
				
				if (died) {
					FX.fxAdd(x+Globals.getRandom(8)-4,y+Globals.getRandom(4), FX.fSMOKE, 1, mMap, null);
					if (bOwner==OWNER_MONSTER) {
						mMap.setPlayerDamageMap(x>>4,y>>4,1);						
					}
					x=x>>4;
					y=y>>4;
				}

				
			break;
			
			case bACIDS:
				if (aiState==0) {
					// floatX and floatY keep the fractional part; x and y are their whole-unit
					// value.
					floatX+=xSpeed;
					floatY+=ySpeed;
					x=floatX>>4;
					y=floatY>>4;
					
					// Horizontal speed drains by 2 per update toward 0 and is clamped so it never
					// flips sign.
					if (xSpeed<0) {
						xSpeed+=2;
						if (xSpeed>0) {
							xSpeed=0;
						}	
					} else {
						if (xSpeed>0) {
							xSpeed-=2;
							if (xSpeed<0) {
								xSpeed=0;
							}	
						}
					}
					
					// Gravity adds 4 per update until ySpeed reaches 208.
					if (ySpeed<13*16) {
						ySpeed+=4;
					}

					if (y>=targetY) {
						aiState=1;
						animDelay=8;
						
						// Tiles are sampled at the drop's centre, 4 units in; a drop that lands in
						// a wall tile or an unlit area dies at once instead of forming a puddle.
						if(mMap.isSolidWalltype(x+4>>4, y+4>>4) || 
						   mMap.getAreaLight(x+4>>4,y+4>>4)==0
						) {
							died=true;
						}
						
					}
				} else if (aiState==1) {
					// Settled puddles only act on turns 3 and 4: after animDelay 8 runs out, each
					// third pass steps the frame by 17, so a puddle at xOffset 266 goes 283, 300,
					// 317 and dies on the step to 334.
					if (mMap.currentTurn==4 || mMap.currentTurn==3) {
						if (animDelay>0) {
							animDelay--;
						} else {
							animDelay=2;
							xOffset+=17;
							
							if (xOffset>317) {
								died=true;
							}
						}
						if (!died) {
							mMap.setDamageMap(x+4>>4, y+4>>4, 2);
							mMap.setPlayerDamageMap(x+4>>4, y+4>>4, 2);
						}
					}
					// Written on every update, not only on turns 3 and 4.
					mMap.setMonsterIDX(x+4>>4, y+4>>4, 20);
				}
				if (mMap.worldAge%6==0) {
					FX.fxAdd(x+Globals.getRandom(w),y+Globals.getRandom(3), FX.fSMOKE, 1, mMap, null);
				}
				if (mMap.worldAge%8==0) {
					FX.fxAdd(x+Globals.getRandom(w),y+Globals.getRandom(3), FX.fSLIMEBUBBLE, 0, mMap, null);
				}
			break;
		
			case bSLIME:
				if (subType==4) {
					FX.fxAdd(x, y, FX.fSLIMEBULLETTRAIL, 1, mMap, null);
				} else {
					FX.fxAdd(x, y, FX.fSLIMEBULLETTRAIL, 0, mMap, null);
				}
				Light.addLight(x, y, 32, 5, 0.2f, 0.3f, 1, 1.0f);

				x+=xSpeed;
				y+=ySpeed;
				
				// Tile under the shot's centre, 4 units in from its corner.
				int tX=((x+4)>>4);
				int tY=((y+4)>>4);
				
				if (mMap.getTile(tX,tY)==TileMap.tSOLID ||
					mMap.getTile(tX,tY)==TileMap.tPLAYER ||
					mMap.getTile(tX,tY)==TileMap.tINTERACT ||
					mMap.getTile(tX,tY)==TileMap.tCRATE
				) {
					died=true;
				
					// Damage is only written when the tile hit is the player's own tile.
					if (tX==player.myTileX && tY==player.myTileY) {
						mMap.setPlayerDamageMap(player.myTileX,player.myTileY,2);						
					}
				}
			break;
			
			
			case bTECHMINE:
				// The aiState latch makes the fuse tick once per turn-3 phase even though update
				// runs many times during it; any other turn re-arms it.
				if (mMap.currentTurn==3) {
					if (aiState==0) {
						aiState=1;
					
						if (aiCountDown>0) {
							aiCountDown--;
						}
						// A monster standing on the laid tile sets the mine off before its fuse
						// ends.
						if (mMap.getTile(startX,startY)==TileMap.tMonster || aiCountDown==0) {
							died=true;

							// tX and tY are the int locals declared in the slime case, reused here
							// as the blast-square loop variables.
							for (tX=startX-targetX; tX<=startX+targetX; tX++) {
								for (tY=startY-targetX; tY<=startY+targetX; tY++) {
									mMap.setDamageMap(tX, tY, energy);
									mMap.setPlayerDamageMap(tX, tY, energy);
									if (Globals.getRandom(50)>25) {
										FX.fxAdd((tX<<4)+Globals.getRandom(8)-4,(tY<<4)+Globals.getRandom(4), FX.fEXPLODE, 1, mMap, null);
									} else {
										FX.fxAdd((tX<<4)+Globals.getRandom(8)-4,(tY<<4)+Globals.getRandom(4), FX.fEXPLODE, 101, mMap, null);
									}
									if (mMap.isSolid(tX,tY)) {
										mMap.scorchWall(tX, tY);
									}
								}
							}
							doMoveSound=true;
							FX.fxAdd(x+Globals.getRandom(8)-4, y+Globals.getRandom(4), FX.fSMOKE, 1, mMap, null);
							mMap.worldShake=32;
						}
					}
				} else {
					aiState=0;
				}
				if (aiCountDown>0) {
					FX.fxAdd(x+4,y-12, FX.fCOUNTPLUME, aiCountDown, mMap, null);
				}
			break;
			
			
			
			
			case bFRAGMINE:
				if (mMap.currentTurn==3) {
					if (aiState==0) {
						aiState=1;
						
						
						if (mMap.getTile(startX,startY)==TileMap.tMonster) {
							died=true;
						}						
					
						if (aiCountDown>0) {
							aiCountDown--;
						} else {
							died=true;
						}
						
						if (died) {
							for (tX=(startX-targetX); tX<=(startX+targetX); tX++) {
								for (tY=(startY-targetX); tY<=(startY+targetX); tY++) {
									mMap.setDamageMap(tX, tY, energy);
									// Fragmines write -1 into the player damage map instead of
									// their energy.
									mMap.setPlayerDamageMap(tX, tY, -1);
									
									if (Globals.getRandom(50)>25) {
										FX.fxAdd((tX<<4)+Globals.getRandom(8)-4,(tY<<4)+Globals.getRandom(4), FX.fEXPLODE, 1, mMap, null);
									} else {
										FX.fxAdd((tX<<4)+Globals.getRandom(8)-4,(tY<<4)+Globals.getRandom(4), FX.fEXPLODE, 101, mMap, null);
									}
									if (mMap.isSolid(tX,tY)) {
										mMap.scorchWall(tX, tY);
									}
								}
							}
							doMoveSound=true;
							FX.fxAdd(x+Globals.getRandom(8)-4, y+Globals.getRandom(4), FX.fSMOKE, 1, mMap, null);
							mMap.worldShake=32;
						}
					}
					
				} else {
					aiState=0;
				}
			
				
				
				// Drawn on every update, including after the fuse reaches 0.
				FX.fxAdd(x+4,y-8, FX.fCOUNTPLUME, aiCountDown, mMap, null);
			break;
			
			
			
			case bCRITTERBOMB:
				Light.addLight(x+2, y+2, 32, 5, 0.86f, 0.003f, 0.003f, 1.0f);
				if (mMap.currentTurn==5) {
					if (aiState==0) {
						aiState=1;
					
						// goes off right away when the player stands on the start tile
						if (startX==player.myTileX && startY==player.myTileY) {
							died=true;
						}
						if (aiCountDown>0) {
							aiCountDown--;
						} else {
							died=true;
						}
						if (died) {
							mMap.setPlayerDamageMap(startX, startY, 1);
							mMap.setMonsterIDX(startX,startY,18);

							if (Globals.getRandom(50)>25) {
								FX.fxAdd((startX<<4)+Globals.getRandom(8)-4,(startY<<4)+Globals.getRandom(4), FX.fEXPLODE, 1, mMap, null);
							} else {
								FX.fxAdd((startX<<4)+Globals.getRandom(8)-4,(startY<<4)+Globals.getRandom(4), FX.fEXPLODE, 101, mMap, null);
							}
							if (mMap.isSolid(startX,startY)) {
								mMap.scorchWall(startX, startY);
							}
							doMoveSound=true;
							FX.fxAdd(x+Globals.getRandom(8)-4, y+Globals.getRandom(4), FX.fSMOKE, 1, mMap, null);							
							mMap.worldShake=8;
						}
					}
				} else {
					aiState=0;
				}
			break;
			
			
			case bROCKET:
				FX.fxAdd(x,y, FX.fSMOKE, 0, mMap, null);
				
				// wobbling rockets swing their speed back and forth
				switch (subType) {
					case 10:
					case 12:
					case 20:
					case 22:
						// For subType 10 the speed runs -2, 0, 2, 4, then the step flips and it
						// runs 2, 0, -2, -4 and flips again, so it swings between -4 and 4.
						xSpeed+=xSpeedInc;
						if (xSpeed>2) {
							xSpeedInc=-2;
						} else if (xSpeed<-2) {
							xSpeedInc=2;
						}
					break;
					
					case 11:
					case 13:
					case 21:
					case 23:
						ySpeed+=ySpeedInc;
						if (ySpeed>2) {
							ySpeedInc=-2;
						} else if (ySpeed<-2) {
							ySpeedInc=2;
						}
					break;
				}
				
				x+=xSpeed;
				y+=ySpeed;
				
				// Only monster-owned rockets stop on walls; player rockets rely on the range found
				// by the damage-map walk in init.
				if (mMap.isSolidForMonster(x>>4, y>>4) && bOwner==OWNER_MONSTER &&
					mMap.getTile(x>>4, y>>4)!=TileMap.tMonster
					) {
					mMap.scorchWall(x>>4, y>>4);
					died=true;
				}
				
				switch (subType%10) {
					case 0:		// upp
						if (y<=(targetY+2)) {
							died=true;
						}
					break;
					
					case 1:		// right
						if (x>=(targetX-2)) {
							died=true;
						}
					break;
					
					case 2:		// down
						if (y>=(targetY-2)) {
							died=true;
						}
					break;
					
					case 3:		// left
						if (x<=(targetX+2)) {
							died=true;
						}
					break;
				}
				
				if (died) {
					mMap.worldShake=32;
					doMoveSound=true;
					
					FX.fxAdd(x+Globals.getRandom(8)-4,y+Globals.getRandom(4), FX.fSMOKE, 1, mMap, null);
					
					for (int t=10; t<18; t++) {
						FX.fxAdd(x,y, FX.fDUST, t, mMap, null);
					}
					
					targetX=x>>4;
					targetY=y>>4;
					
					// Unlike the fragmentor, explosion FX are spread over all nine tiles of the 3
					// by 3 square rather than at the impact point.
					for (int px=targetX-1; px<=targetX+1; px++) {
						for (int py=targetY-1; py<=targetY+1; py++) {
							FX.fxAdd( (px<<4)+Globals.getRandom(8)-4, (py<<4)+Globals.getRandom(8)-4, FX.fEXPLODE, 2, mMap, null);
							
							if (mMap.isSolid(px,py)) {
								mMap.scorchWall(px, py);
							}
							
							if (bOwner==OWNER_MONSTER) {
								if (px==targetX && py==targetY) {
									mMap.setPlayerDamageMap(px,py,4);
									mMap.setMonsterIDX(player.myTileX, player.myTileY, 9);
									mMap.setDamageMap(px, py, 2);
								} else {
									mMap.setPlayerDamageMap(px,py,2);
									mMap.setMonsterIDX(player.myTileX, player.myTileY, 9);
									mMap.setDamageMap(px, py, 1);
								}
							}
						}
					}
					
					x=x>>4;
					y=y>>4;
				}
			break;
			
		} 
	}
	
	
	/**
	 * Moves halfway to targetX/targetY, clamped to 4 per axis; a gap of 6 gives a step of 3, a gap
	 * of 1 gives 0 and a gap of -1 gives -1, since the shift rounds down.
	 */
	public final void baseMovement() {
	
		xSpeed = ((targetX-x)>>1);
		if (xSpeed>4) {
			xSpeed=4;
		} else if (xSpeed<-4) {
			xSpeed=-4;
		}
		
		ySpeed = ((targetY-y)>>1);
		if (ySpeed>4) {
			ySpeed=4;
		} else if (ySpeed<-4) {
			ySpeed=-4;
		}
		
		x += xSpeed;
		y += ySpeed;
	}
	
	
	
	public final void collideCheck(TileMap thisMap, Player player, Player player2) {
		onGround=false;
		
		
		// Bounds are in the same position units as x and y.
		if (y<0 || y>1600) {
			died=true;
		} else if (x>2560 || x<0) {
			died=true;
		} else {
			// Tests the tile at the bullet's horizontal centre and top edge; on a solid hit y
			// snaps so the bottom edge rests on that tile's top.
			int tX=(x+(w>>1))>>4;
			int tY=y>>4;
			
			if (thisMap.isSolid(tX, tY)) {
				died=true;
				y=(tY<<4)-h;
				onGround=true;
			}
		}
	}
	
	
	/**
	 * Only marks the bullet dead; damage to the monster is not applied here.
	 */
	public final void hitMonster(Monster m) {
		died=true;
	}
	
	
	public final boolean collidesWith(Monster m) {
		// OWNER_PLAYER, OWNER_PLAYER2 and OWNER_ANYONE can hit monsters; OWNER_MONSTER shots
		// always return false.
		if (bOwner!=OWNER_ANYONE && bOwner>1) {
			return false;
		}
		
		// Box overlap test with inclusive edges, so boxes that only touch still count as a hit.
		int bX = x + w;
		int bY = y + h;
		if (m.x > bX || m.x + m.w < x ) {
			return false;
		}
		if (m.y > bY || m.y + m.h < y ) {
			return false;
		}
		return true;
	}
}
