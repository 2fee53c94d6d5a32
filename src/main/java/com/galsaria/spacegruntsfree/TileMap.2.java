package com.galsaria.spacegruntsfree;

public class TileMap {
	/**
	 * All maps are 160 columns by 100 rows, indexed as cx+cy*160; (3,2) is cell 323.
	 */
	int[] tileMap=new int[160*100];
	int[] renderMap=new int[160*100];
	int currentTurn = 0;     // current turn
	int splitSecondDelay=0;
	int splitSecondPreDelay=0; //  delay split second by a turn or 2
	int turnSwitchCountdown=0;  // we need to wait couple of frames for the changeover
	boolean repeatMonsterRespondTurn=false;
	
	int[] itemMap=new int[160*100];   // matches above array for finding a specific item
	
	int[] gassMap=new int[160*100];  // to be set as gass on sqaures
	
	int[] healMap=new int[160*100];  // healing map
	int[] damageMap=new int[160*100];  // monster AI damage map
	
	int[] playerDamageMap=new int[160*100];  // player damage map
	
	int[] monsterMap=new int[160*100];  // monster index per square
	int[] monsterMapOldturn=new int[160*100];  // monster index per square - last turn
	
	boolean doGlassBreakSound=false;
	int glassX=0, glassY=0;

	int SpriteSet=0;
		
	/**
	 * No bounds check: cx outside 0..159 lands in a neighbouring row, e.g. (160,3) reads cell
	 * (0,4), and anything outside the array throws.
	 */
	public final int getItemMap(int cx, int cy) {
		return itemMap[cx+(cy*160)];
	}
	
	/**
	 * Adds to the current value so several sources stack; setHealingMapMax overwrites instead.
	 */
	public final void setHealingMap(int cx, int cy, int healingValue) {
		healMap[cx+(cy*160)]+=healingValue;
	}
	
	public final void setHealingMapMax(int cx, int cy, int healingValue) {
		healMap[cx+(cy*160)]=healingValue;
	}
	
	public final int getHealingMap(int cx, int cy) {
		return healMap[cx+(cy*160)];
	}
	
	public final void setDamageMapMax(int cx, int cy, int healingValue) {
		damageMap[cx+(cy*160)]=healingValue;
	}
	
	public final void setDamageMap(int cx, int cy, int healingValue) {
		damageMap[cx+(cy*160)]+=healingValue;
	}
	
	public final int getDamageMap(int cx, int cy) {
		return damageMap[cx+(cy*160)];
	}

	
	public final void setMonsterIDX(int cx, int cy, int healingValue) {
		monsterMap[cx+(cy*160)]=healingValue;
	}
	
	public final int getMonsterIDX(int cx, int cy) {
		return monsterMap[cx+(cy*160)];
	}
	
	public final int getMonsterIDXprevious(int cx, int cy) {
		return monsterMapOldturn[cx+(cy*160)];
	}
	
	
	/**
	 * The copy into monsterMapOldturn must come before the reset, or getMonsterIDXprevious would
	 * only ever see -1.
	 */
	public final void clearMonsterIDX() {
		for (int x=0;x<160;x++) {
			for (int y=0;y<100;y++) {
				monsterMapOldturn[x+(y*160)]=monsterMap[x+(y*160)];
				monsterMap[x+(y*160)]=-1;
			}
		}
	}
	
	public final void setPlayerDamageMap(int cx, int cy, int healingValue) {
		playerDamageMap[cx+(cy*160)]+=healingValue;
	}
	
	public final int getPlayerDamageMap(int cx, int cy) {
		return playerDamageMap[cx+(cy*160)];
	}
	
	public final void setPlayerDamageMapMax(int cx, int cy, int healingValue) {
		playerDamageMap[cx+(cy*160)]=healingValue;
	}
	
	public final void clearPlayerDamageMap() {
		for (int cx=0;cx<160;cx++) {
			for (int cy=0;cy<100;cy++) {
				playerDamageMap[cx+(cy*160)]=0;
			}
		}
	}
	
	public final void putRendermap(int mapX, int mapY, int tile) {
		renderMap[mapX+(mapY*160)]=tile;
	}
	
	public final boolean isSolidWalltype(int cx, int cy) {   // for Render purpose only 
		if (cx<=0 || cy<=0 || cx>=160 || cy>=100) {
			return true;
		}
		
		if (tileMap[cx+(cy*160)]==6) {
			return true;
		}
		
		return false;
	}
	
	public final boolean isSolid(int cx, int cy) {
		// Row 0 and column 0 count as solid here, while getTile treats only negative coordinates
		// as off the map, so the map's first row and column always block movement.
		if (cx<=0 || cy<=0 || cx>=160 || cy>=100) {
			return true;
		}
		
		// Tile values of 6 and above block players and bullets, 3 and above block monsters, and
		// only exactly 6 counts as a wall for rendering.
		if (tileMap[cx+(cy*160)]>=6) {
			return true;
		}
		
		return false;
	}
	
	public final boolean isSolidForMonster(int cx, int cy) {
		if (cx<=0 || cy<=0 || cx>=160 || cy>=100) {
			return true;
		}
		if (tileMap[cx+(cy*160)]>=3) {
			return true;
		}
		return false;
	}
	
	public final boolean isWall(int cx, int cy) {
		if (cx<=0 || cy<=0 || cx>=160 || cy>=100) {
			return true;
		}
		
		if (tileMap[cx+(cy*160)]==6) {
			return true;
		}
		
		return false;
	}
	
	public final boolean isSolidExBullet(int cx, int cy) {
		if (cx<=0 || cy<=0 || cx>=160 || cy>=100) {
			return true;
		}
		
		if (tileMap[cx+(cy*160)]>=6) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Any cell on or past the map edge, or any cell that already has a render tile, rejects the
	 * area. A zero or negative width or height checks nothing and returns true.
	 */
	public final boolean checkAreaForSecret(int cx, int cy, int cw, int ch) {
		boolean doCopy=true;
		
		for (int x=cx;x<cx+cw;x++) {
			for (int y=cy;y<cy+ch;y++) {
				
				// are we on the map ?
				if ((x<=0 || y<=0 || x>=160 || y>=100)) {
					doCopy=false;   // stop this secret !
				}
				else {
					if (getTileRenderMap(x, y)!=0) {
						doCopy=false;   // stop this secret !
					}
					if (renderMap[x+(y*160)]==46) {
						doCopy=false;   // stop this secret !
					}
				}
			}
		}
		
		return doCopy;
	}
	
	/**
	 * Off the map returns -1, which no cell inside is assumed to hold.
	 */
	public final int getGass(int cx, int cy) {
		if (cx>=0 && cy>=0 && cx<160 && cy<100) {
			return gassMap[cx+(cy*160)];
		}
		return -1;
	}
	public final int getTile(int cx, int cy) {
		if (cx>=0 && cy>=0 && cx<160 && cy<100) {
			return tileMap[cx+(cy*160)];
		}
		
		return -1;
	}
	
	public final int getTileRenderMap(int cx, int cy) {
		if (cx>=0 && cy>=0 && cx<160 && cy<100) {
			return renderMap[cx+(cy*160)];
		}
		
		return -1;
	}
	
	/**
	 * Every tile equal to tt becomes plain floor (0).
	 */
	public final void clean(int tt) {
		int ycount=100;
		
		while (--ycount>=0) {
			int xcount=160;
			while (--xcount>=0) {
				if (tileMap[xcount+(ycount*160)]==tt) {
					tileMap[xcount+(ycount*160)]=0;
				}
			}
		}
	}
	
	/**
	 * Only cells whose tile is 9 are touched, getting render tile 44; hideSecret sets them back to
	 * 0.
	 */
	public final void showSecret() {
		for(int i=0;i<160;i++) {
	    	for(int j=0;j<100;j++) {
	    		if (tileMap[i+(j*160)]==9) {
	    			renderMap[i+(j*160)]=44;
				}
	    	}
		}
	}
	
	public final void hideSecret() {
		
		for(int i=0;i<160;i++) {
	    	for(int j=0;j<100;j++) {
	    		if (tileMap[i+(j*160)]==9) {
	    			renderMap[i+(j*160)]=0;
				}
	    	}
		}
	}
	
	/**
	 * Covers exactly the four tiles destroyFloorTile can write: 36, 37, 44 and 45.
	 */
	public final boolean isFloorDestroyed(int cx, int cy) {
		int tileCheck=getTileRenderMap(cx, cy);
		
		if (tileCheck==45 || tileCheck==37) {
			return true;
		}
		if (tileCheck==44 || tileCheck==36) {
			return true;
		}
		return false;
	}
	
	/**
	 * Starts as 45. If there is ceiling above it becomes 37, or 36 when there is also a wall to
	 * the left. Otherwise a wall to the left gives 44.
	 */
	public final void destroyFloorTile(int cx, int cy) {
		
		putRendermap(cx, cy, 45);
		
		// check if this should show a bit of ceiling
		
		if (isSolidWalltype(cx,cy-1)) {
		
			if (isSolidWalltype(cx-1,cy-1) || isSolidWalltype(cx+1,cy-1) || isSolidWalltype(cx,cy-2)) {

				putRendermap(cx, cy, 37);
				
				if (isSolidWalltype(cx-1,cy)) {
					putRendermap(cx, cy, 36);
				}
				return;
			}
		}
		
		if (isSolidWalltype(cx-1,cy)) {
			if (isSolidWalltype(cx-1,cy+1) || isSolidWalltype(cx-1,cy-1) || isSolidWalltype(cx-2,cy)) {

				putRendermap(cx, cy, 44);

			}
		}
		
	}
	
	
	public final void scorchWall(int cx, int cy) {
		
		// scorch on glass walls (see textures)
		if (SpriteSet==2 || SpriteSet==4 || SpriteSet==5) {
			// On sprite sets 2, 4 and 5, textured glass pieces 57 and 59 and the right neighbour's
			// 82 fall back to 9, 11 and 34.
			if (getTileRenderMap(cx, cy)==9+(48) || getTileRenderMap(cx, cy)==11+(48)) {
				doGlassBreakSound=true;
				// Tile coordinates are shifted to pixels at 16 per tile, so cx=5 gives 80.
				glassX=(cx<<4);
				glassY=(cy<<4);
				putRendermap(cx, cy, getTileRenderMap(cx, cy)-48);
			}
			
			if (getTileRenderMap(cx+1, cy)==34+(48)) {
				doGlassBreakSound=true;
				glassX=(cx<<4);
				glassY=(cy<<4);
				putRendermap(cx+1, cy, getTileRenderMap(cx+1, cy)-48);
			}
		}
		
		if (getTileRenderMap(cx, cy)==60) {   // porthole
				// The porthole breaks (60 to 61) on every sprite set above 1 except 6.
				if (SpriteSet>1) {
					if (SpriteSet!=6) {
						putRendermap(cx, cy, 61);
						glassX=(cx<<4);
						glassY=(cy<<4);
						doGlassBreakSound=true;
						
					}
				}
		}
		
	}
	
	public final void createRenderMap(boolean shouldKeepTextures) {
		
		int ycount=100;
		
		while (--ycount>=0) {
			
			int xcount=160;
			while (--xcount>=0) {
				
				// Cells with a non-negative render tile are kept unless shouldKeepTextures is
				// true. Since renderMap starts at 0, a false flag regenerates only cells set
				// negative.
				if ((renderMap[xcount+(ycount*160)]>=0) && !shouldKeepTextures) {
					// this already has a map tiles.. unless we overrule that in the call
				}
				else {
					createRenderMapXY(xcount, ycount, true);
				}
			}
		}
	}
	
	public final void createRenderMapXY(int cx, int cy, boolean textureRandoms) {
		
		if (isSolidWalltype(cx, cy) && ((getTile(cx, cy)!=8 && getTile(cx, cy)!=9) || getTileRenderMap(cx, cy)==60)) {
			
				//fullWall
				renderMap[cx+(cy*160)]=0;
								
				// check area's for global comparison first;
				if (checkCornersFull(cx,cy,false,false,false,false,false,false,false,false)) {
					renderMap[cx+(cy*160)]=47;
				}
				// Only the first match in this chain is applied, so a more specific neighbour
				// pattern has to come before a looser one. The 47 check above is separate and can
				// be overwritten here.
				if (checkCornersFull(cx,cy,true,true,true,true,true,true,false,true)) {       // down-trip
					renderMap[cx+(cy*160)]=1;
				}
				else if (checkCornersFull(cx,cy,true,true,true,true,true,true,true,false)) {       // up-crappie-strip
					renderMap[cx+(cy*160)]=3;
				}
				else if (checkCornersFull(cx,cy,true,true,true,true,true,false,true,true)) {       // bottom-L
					renderMap[cx+(cy*160)]=24;
				}
				else if (checkCornersFull(cx,cy,true,true,true,true,false,true,true,true)) {       // top-J
					renderMap[cx+(cy*160)]=29;
				}

				// minus 2 corner area's
				else if (checkCornersFull(cx,cy,true,true,true,true,false,true,false,true)) {       // nice stripped middle
					renderMap[cx+(cy*160)]=0;
				}
				else if (checkCornersFull(cx,cy,true,true,true,true,false,false,false,true)) {       // left stripped, right messy
					renderMap[cx+(cy*160)]=5;
				}
				else if (checkCornersFull(cx,cy,true,true,true,true,false,false,true,false)) {       // right stripped, left messy
					renderMap[cx+(cy*160)]=5;
				}
				else if (checkCornersFull(cx,cy,true,true,true,true,false,true,false,false)) {       // messy Left,Right
					renderMap[cx+(cy*160)]=5;
				}
				else if (checkCornersFull(cx,cy,true,true,true,true,true,true,false,false)) {       // messy Left,Right
					renderMap[cx+(cy*160)]=5;
				}
				else if (checkCornersFull(cx,cy,true,true,true,true,false,true,true,false)) {       // top spikes
					renderMap[cx+(cy*160)]=21;
				}
				else if (checkCornersFull(cx,cy,true,true,true,true,true,false,false,true)) {       // bot spikes
					renderMap[cx+(cy*160)]=16;
				}
				else if (checkCornersFull(cx,cy,true,true,true,true,false,false,true,true)) {       // higher up
					renderMap[cx+(cy*160)]=5;
				}
				// 3 corner area's
				else if (checkCorners(cx,cy,true,true,true,false)) {    // top closed single
					renderMap[cx+(cy*160)]=2;
				}
				else if (checkCorners(cx,cy,true,true,false,false)) {    // start of wall --|
					renderMap[cx+(cy*160)]=9;
				}
				else if (checkCorners(cx,cy,false,true,true,false)) {    // start of wall |--
					renderMap[cx+(cy*160)]=11;
				}
				else if (checkCorners(cx,cy,true,true,true,false)) {    // messy
					renderMap[cx+(cy*160)]=12;
				}
				else if (checkCorners(cx,cy,true,true,false,true)) {    // closed off bottom \__
					renderMap[cx+(cy*160)]=16;
				}
				else if (checkCorners(cx,cy,false,true,true,true)) {    // closed off bottom __/
					renderMap[cx+(cy*160)]=21;
				}
				else if (checkCorners(cx,cy,true,false,false,true)) {   // closed off top \_
					renderMap[cx+(cy*160)]=25;
				}
				else if (checkCorners(cx,cy,false,false,true,true)) {   // closed off top _/
					renderMap[cx+(cy*160)]=27;
				}
				else if (checkCorners(cx,cy,true,false,true,true)) {    // closed off top _ 
					renderMap[cx+(cy*160)]=28;
				}
				else if (checkCorners(cx,cy,false,true,false,true)) {    // closed off bottom | 
					renderMap[cx+(cy*160)]=23;
				}
				// L / R walls
				else if (checkCorners(cx,cy,true,false,true,false)) {    // single bottom
					renderMap[cx+(cy*160)]=6;
				}
				else if (checkCorners(cx,cy,true,false,false,false)) {    // single top
					renderMap[cx+(cy*160)]=7;
				}
				else if (checkCorners(cx,cy,false,false,true,false)) {    // single bottom
					renderMap[cx+(cy*160)]=14;
				}
				else if (checkCorners(cx,cy,false,false,false,true)) {    // single bottom
					renderMap[cx+(cy*160)]=15;
				}
				else if (checkCorners(cx,cy,false,true,false,false)) {    // single bottom
					renderMap[cx+(cy*160)]=31;
				}
				
				// do randoms
				if (renderMap[cx+(cy*160)]==2) {
					if (cx%3==0 && cy%2==0 && textureRandoms) {
						renderMap[cx+(cy*160)]+=48;
					}
					else {
						if (Globals.getRandom(100)>70 && textureRandoms) {
							renderMap[cx+(cy*160)]=60;  // random portholes
						}
					}
				}
				else {
					// Adding 48 selects the textured variant of the same piece, e.g. 9 becomes 57;
					// scorchWall subtracts 48 to undo it.
					if (Globals.getRandom(100)>70 && textureRandoms) {
						renderMap[cx+(cy*160)]+=48;
					}
				}
				
				// check for wrong places to place an x
				if (renderMap[cx+(cy*160)]==48) {   // an X..
					renderMap[cx+(cy*160)]=0;
				}

		}
		else if (getTile(cx, cy)==2) {
			renderMap[cx+(cy*160)]=101;
		}
		else {   // non - wall
				
				// A tile of -1 is turned into plain floor before its render tile is picked.
				if (tileMap[cx+(cy*160)]==-1) {
					// this is a new tile, generate
					tileMap[cx+(cy*160)]=0;
				}
				
				renderMap[cx+(cy*160)]=Globals.getRandom(4)+96;
				
				if (cy>0 && isSolidWalltype(cx, cy-1) && (isSolidWalltype(cx-1, cy-1) || isSolidWalltype(cx+1, cy-1) || isSolidWalltype(cx, cy-2))) {
						
						if (renderMap[cx+(cy*160)]==101) {
							renderMap[cx+(cy*160)]=94;
						}
						else {
							if (Globals.getRandom(100)>50) {
								renderMap[cx+(cy*160)]=17;
							}
							else {
								renderMap[cx+(cy*160)]=20;
							}
						}
						
						if (cx>0) {
							if (isSolidWalltype(cx-1, cy)) {
								if (renderMap[cx+(cy*160)]==101) {
									renderMap[cx+(cy*160)]=93;
								}
								else {
									renderMap[cx+(cy*160)]=10;
								}
								
							}
							else {
								if (cx>0 && cy>0) {
									if (!isSolidWalltype(cx-1, cy-1)) {
										if (renderMap[cx+(cy*160)]==101) {
											renderMap[cx+(cy*160)]=100;
										}
										else {
											renderMap[cx+(cy*160)]=19;
										}
									}
								}
							}
						}
				}
				else {
						if (cx>0) {
							if (isSolidWalltype(cx-1, cy)) {
								if (isSolidWalltype(cx-1, cy+1) || isSolidWalltype(cx-1, cy-1) || isSolidWalltype(cx-2, cy)) {
									// floor
									renderMap[cx+(cy*160)]=34;
									if (!isSolidWalltype(cx-1, cy-1)) {
										renderMap[cx+(cy*160)]=26;   // ajust from boxy to round
									}
									
								}
							}
							else {
								if (cy>0 && cx>0) {
									if (isSolidWalltype(cx-1, cy-1)) {
										if (isSolidWalltype(cx-2, cy-1) || isSolidWalltype(cx-1, cy-2)) {
											renderMap[cx+(cy*160)]=18;
										}
									}
								}
							}	
						}
				}
				
				// Only base pieces below 48 can get the texture offset, so a cell never gets it
				// twice.
				if (renderMap[cx+(cy*160)]<48) {
					
					if (Globals.getRandom(100)>70) {
						renderMap[cx+(cy*160)]=renderMap[cx+(cy*160)]+48;
					}
				}
				
				// check for a glow strip in-between
				if (cx>1 && isSolidWalltype(cx-1, cy) && cx<160-2 && isSolidWalltype(cx+1, cy)) {
					if (!isSolidWalltype(cx, cy-1) && !isSolidWalltype(cx, cy+1)) {
						if (((SpriteSet==1 || SpriteSet==8) && ((cx*cy)%3)==0) || ((cx+cy)%3)==0) {
							renderMap[cx+(cy*160)]=88;   // glow strip
						}
					}
				}
				
		}
	}
	
	public final boolean checkCorners(int cx, int cy, boolean left, boolean up, boolean right, boolean down) {
		if (isSolidWalltype(cx-1,cy)!=left) {
			return false;
		}
		if (isSolidWalltype(cx+1,cy)!=right) {
			return false;
		}
		if (isSolidWalltype(cx,cy-1)!=up) {
			return false;
		}
		if (isSolidWalltype(cx,cy+1)!=down) {
			return false;
		}
		
		return true;
	}
	
	public final boolean checkCornersFull(int cx, int cy, boolean left, boolean up, boolean right, boolean down, boolean ul, boolean ur, boolean dr, boolean dl) {
		if (isSolidWalltype(cx-1,cy)!=left) {
			return false;
		}
		if (isSolidWalltype(cx+1,cy)!=right) {
			return false;
		}
		if (isSolidWalltype(cx,cy-1)!=up) {
			return false;
		}
		if (isSolidWalltype(cx,cy+1)!=down) {
			return false;
		}
		if (isSolidWalltype(cx-1,cy-1)!=ul) {
			return false;
		}
		if (isSolidWalltype(cx+1,cy-1)!=ur) {
			return false;
		}
		if (isSolidWalltype(cx+1,cy+1)!=dr) {
			return false;
		}
		if (isSolidWalltype(cx-1,cy+1)!=dl) {
			return false;
		}
		return true;
	}
	
	
	public final void setTurn(int turn) {
		currentTurn=turn;
		turnSwitchCountdown=2;
	}
	
	/**
	 * From turn 0 the order is 1, 3, 4, 5, then back to 1, because turn 2 is always skipped. The
	 * wrap to 1 waits two frames instead of one.
	 */
	public final void swapTurn() {
		repeatMonsterRespondTurn=false;
		
		currentTurn+=1;
		if (currentTurn==2) {
			currentTurn+=1;   // skip turn 2
		}
		turnSwitchCountdown=1;   // we need to wait a frame in between
		
		if (currentTurn>5) {
			currentTurn=1;
			turnSwitchCountdown=2;   // we need to wait a frame in between
		}
	}
	
	/**
	 * The pre-delay always runs two turns longer than the delay; a turnDelay of 3 gives a
	 * pre-delay of 5 and a delay of 3.
	 */
	public final void setSplitSecond(int turnDelay) {
		splitSecondPreDelay=turnDelay+2;
		splitSecondDelay=turnDelay;
	}
	
}
