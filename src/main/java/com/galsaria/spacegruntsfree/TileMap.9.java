package com.galsaria.spacegruntsfree;

public class TileMap {

	int level;

	boolean done;
	int[] fogMap = new int[160*100];

	boolean isAlienCave;
	boolean hadAncient;
	boolean isAncients;

	public void destroyWalls(Player currentPlayer) {
		done = false;
		for (int y = 0; y < 100; y++) {
			for (int x = 0; x < 160; x++) {
				if (getPlayerDamageMap(x,y)>2) {
					boolean tryit = false;
					if (getTile(x,y)==6) {
						tryit = true;
					} else {
						if (getTile(x,y)==9 && getTileRenderMap(x,y)==60) {
							tryit = true;
						}
					}
					// Keeping x in 2..157 and y in 2..97 keeps the neighbour checks below, which
					// reach x-2, y-2, x+1 and y+1, inside the 160 by 100 map.
					if (tryit && (x>1 && y>1 && x<158 && y<98)) {
						if (getTileRenderMap(x,y)!=48 && getItemMap(x,y)!=11) {
							
							// clear the tile
							put(x,y,0);
							putRendermap(x,y,45);
							
							if (isAncients==false && hadAncient==false && 
								isAlienCave==false &&
								Globals.getRandom(100)>98) {
								if (currentPlayer.lives%2==0 && level>3) {
									Monster.monsterAdd(25,x,y,4,0,null,this,currentPlayer);
								}
							}
							done = true;
							
							// add particles
							for (int i=3;i>=0;i--) {
								// Shifting by 4 turns tile into pixel coordinates at 16 pixels per
								// tile, so tile 3 starts at pixel 48.
								FX.fxAdd(x<<4,y<<4,8,60,this,currentPlayer);
								FX.fxAdd(x<<4,y<<4,8,currentPlayer.myDirection+30,this,currentPlayer);
								FX.fxAdd((x<<4) + Globals.getRandom(8),(y<<4) + Globals.getRandom(8),9,2,this,currentPlayer);
							}
							
							// update surroundings
							for (int n=x-1;n<x+2;n++) {
								for (int m=y-1;m<y+2;m++) {
									if (getTileRenderMap(n,m)!=45 && getTileRenderMap(n,m)!=37 && getTileRenderMap(n,m)!=44 && getTileRenderMap(n,m)!=36 && getTileRenderMap(n,m)!=60) {
										createRenderMapXY(n,m,false);
									}
								}
							}
								
							// Runs after the neighbour refresh and may replace the 45 set above
							// with 37, 36 or 44.
							if (isSolidWalltype(x,y-1) && (isSolidWalltype(x-1,y-1) || isSolidWalltype(x+1,y-1) || isSolidWalltype(x,y-2))) {
								// top wall
								putRendermap(x,y,37);
								if (isSolidWalltype(x-1,y)) {
									putRendermap(x,y,36);
								}
							} else {
								if (isSolidWalltype(x-1,y) && (isSolidWalltype(x-1,y+1) || isSolidWalltype(x-1,y-1) || isSolidWalltype(x-2,y))) {
									putRendermap(x,y,44);
								}
							}
							// Row-major index: x=5, y=2 gives 325.
							fogMap[(y*160) + x] = 0;
							spreadLight(x,y);
						}
					}
				}
			}
		}

		// play the debris sound once if anything was destroyed
		if (done) {
			Audio.playSound(Audio.FX_DIRTDEBRI);
		}
	}

}
