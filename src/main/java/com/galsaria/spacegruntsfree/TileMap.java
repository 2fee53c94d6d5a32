package com.galsaria.spacegruntsfree;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.galsaria.utils.ArcadeCanvas;

public class TileMap {

	public final static int tileMapW = 160;
	public final static int tileMapH = 100;
	
	public static int worldOffsetX, worldOffsetY;
	
	
		public final static int[] rareItems		= {25, 19, 27, 28, 29, 31, 30, 33, 34, 38, 39, 40, 41};
		public final static int[] veryRareItems	= {25, 29, 31, 30, 39, 38, 40, 41};
		public final static int[] notinSecretArea	= {8, 42, 43, 44};
	static DungeonRoom[] roomList		= new DungeonRoom[128];
	
	public final static int turn_PlayerAction			= 1;
	public final static int turn_PlayerRepeatAction	= 2;
	public final static int turn_MonsterRespond		= 3;
	public final static int turn_MonsterAction			= 4;
	public final static int turn_PlayerRespond			= 5;
	
	int slowMoFactor = 1, tile;
		
		int lastPlayerAlive=1;
		int playerStartX,playerStartY;
		int playerLastX,playerLastY, player2LastX,player2LastY;
		
		
		int switchID = 0;
		
		int world,level, SpriteSet;
		boolean fullLit, inAnimation, isEditor;
		int worldAge;
		int worldSeconds,worldMinutes, worldRandomValue;
		int playersAliveCount;
		int worldShake;
		
		boolean autoScroll = false;
		
		boolean recheckLights = false;
		
		boolean doTeleportSound;
		
		int currentTurn;
		int turnSwitchCountdown;
		boolean blockAllTurns, repeatMonsterRespondTurn;
		
		boolean inDarkness, inSkillRoom;
		
		int dataCardsCollected, possibleExitX,possibleExitY, dataCardID=-1,weaponUpgradeID=-1,skillUpgradeID=-1;
		boolean isExitSet,needSwitchPlaced;
		
		boolean possibleKey;
		int possibleKeyX,possibleKeyY, possibleSwitchX,possibleSwitchY;
		
		
		int displayW,displayH,maxRooms,ventilationSwitchID, shakeVertical,shakeHorizontal;
		boolean hasHackkey, hasAlienStone,hasHostage, isDLC, isCoop;
		boolean hasOrbAtlas, hasOrbDetox;
		String dlcLevelMap;
		
		int tx, ty, tx2, ty2;
		int lastDoorX, lastDoorY, prevRoomID, myAreaID;
		DungeonRoom lastRoomInDepth;
		boolean allowBigRooms;
		boolean done, exitLevel;
		
		int splitSecondDelay, splitSecondPreDelay;
		boolean statusShowUpgradeLife, statusShowUpgradeWeapon;
		
		int cameraTargetX, cameraTargetY;
		int CameraTakeOverCountdown;
		int lockScreen = 0;
		boolean lockVertical = false;
		int lockVerticalValue = 0;
		boolean CameraTakeOver = false;
		boolean CameraIsView = true;
		int softLock = 0;
		
		boolean[] gameSwitchActivated = new boolean[64];
		boolean doInteractTutorial = false;
		boolean doVentilationSwitchOn = false;
		boolean doVentilationSwitchOff = false;
		
		public final static int MAP_MEDIKIT		= 1;
		public final static int MAP_CLOSEDDOOR	= 2;
		public final static int MAP_OPENDOOR	= 3;
		public final static int MAP_KEY			= 4;
		public final static int MAP_TELEPORTER	= 5;
		public final static int MAP_TREASURE	= 6;
		public final static int MAP_EXITDEVICE	= 7;
		public final static int MAP_PORTAL		= 8;
		public final static int MAP_SECRETDOR	= 9;
		public final static int MAP_ALIENDOOR	= 10;
		public final static int MAP_SOLID		= 11;
		public final static int MAP_CPUACCESS		= 12;
		public final static int MAP_SWITCH		= 13;
		public final static int MAP_SPECIALS	= 14;
		public final static int MAP_HIDDENROOM	= 15;
		public final static int MAP_SPIDERNEST	= 16;
		public final static int MAP_FLAMEROOM	= 17;
		
		/**
		 * Same value as MAP_SPECIALS, so the two cannot be told apart on the map.
		 */
		public final static int MAP_UPGRADE		= MAP_SPECIALS;
		
		boolean[] AlternateLevel					= new boolean[17];
		/**
		 * All layers share the index x + y*tileMapW over 160*100 = 16000 cells.
		 */
		int[] tileMap = new int[tileMapW*tileMapH], renderMap = new int[tileMapW*tileMapH], fogMap = new int[tileMapW*tileMapH], itemMap = new int[tileMapW*tileMapH];
		int[] gassMap = new int[tileMapW*tileMapH], healMap = new int[tileMapW*tileMapH], damageMap = new int[tileMapW*tileMapH], playerDamageMap = new int[tileMapW*tileMapH],rangeMap = new int[tileMapW*tileMapH];
		int[] monsterMap = new int[tileMapW*tileMapH],monsterMapOldturn = new int[tileMapW*tileMapH];
		
		int[] openMap = new int[tileMapW*tileMapH],costMap = new int[tileMapW*tileMapH],fMap = new int[tileMapW*tileMapH],parentMap = new int[tileMapW*tileMapH];
		
		int myRoomCount;
		boolean addedAcidRoom;
		
		public final static int I_SPECIAL_SMALLABSORBE=9;
		public final static int I_SPECIAL_SHOTDOUBLER=10;
		public final static int I_SPECIAL_MOBILEEMP=11;
		public final static int I_SPECIAL_BIONICALENHANCEMENT=12;	
		public final static int I_SPECIAL_BIGABSORBE=13;	
		public final static int I_SPECIAL_FULLHEART=14;
		public final static int I_SPECIAL_SHOTTRIPLE=15;
		public final static int I_SPECIAL_TELEPORT=16;	
		public final static int I_SPECIAL_INVISIBLE=17;
		public final static int I_SPECIAL_SMALLTIMEDISTORT=18;	
		public final static int I_SPECIAL_BIGTIMEDISTORT=19;
		public final static int I_SPECIAL_BOOTS=20;
		public final static int I_SPECIAL_BEACON=21;
		public final static int I_SPECIAL_TECHMINE=22;
		public final static int I_SPECIAL_DATACARD=23;
		public final static int I_SPECIAL_CLEANERMINE=24;	
		public final static int I_SPECIAL_ALIENSTONE=25;
		public final static int I_SPECIAL_GUN_BERZERKER=26;	
		public final static int I_SPECIAL_SUPER_BATTLESUIT=27;
		public final static int I_SPECIAL_SUPER_REGEN=28;	
		public final static int I_SPECIAL_SUPER_LUCKAMULET=29;
		public final static int I_SPECIAL_HACKKEY=30;
		public final static int I_SPECIAL_TECHMANUAL=31;
		public final static int I_SPECIAL_GASSMASK=32;
		
		public final static int I_SPECIAL_SONICDRIVE	= 33;
		public final static int I_SPECIAL_SPACECUBE	= 34;
		
		public final static int I_SPECIAL_GUN_DRONE	= 35;
		public final static int I_SPECIAL_GUN_FLAMETHROWER	= 36;
		
		public final static int I_SPECIAL_DECOYDUCK	= 37;
		public final static int I_SPECIAL_DETECTOR_UPGRADES	= 38;
		public final static int I_SPECIAL_DETECTOR_HIDDEN	= 39;
		public final static int I_SPECIAL_DETECTOR_SPIDERNEST	= 40;
		public final static int I_SPECIAL_PORTALUS	= 41;
		public final static int I_SPECIAL_ORB_ATLAS	= 42;
		public final static int I_SPECIAL_ORB_DETOX	= 43;
		public final static int I_SPECIAL_ORB_EXTENDER	= 44;
		
		public final static int I_SPECIAL_ADRENALINE	= 45;
		
		public final static int I_SPECIAL_TRICORDER	= 46;
		
		public final static int I_SPECIAL_COMBOS		= 47;
		public final static int I_SPECIAL_COMBO_HASTE		= I_SPECIAL_COMBOS;
		/**
		 * The combo ids are 47 to 49, one below I_SPECIAL_MAX at 50.
		 */
		public final static int I_SPECIAL_COMBO_WARP		= I_SPECIAL_COMBOS+1;
		public final static int I_SPECIAL_COMBO_PULSE		= I_SPECIAL_COMBOS+2;
		
		public final static int I_SPECIAL_MAX			= 50;
		
		
		
		public final static int tEMPTY=0, tTreasure=1, tSLIME=2, tSOLIDMONSTERS=3, tHAZARD=4, tPLAYER=5, tSOLID=6, tCRATE=7, tINTERACT=8, tINTERACTDOOR=9, tMonster=10;
		
		
		/**
		 * 11 and 12 follow straight after tMonster. A new base tile type would collide with them.
		 */
		public final static int tWORM = tMonster+1;
		public final static int tMARKER = tWORM+1;
		
		int glassX,glassY;
		boolean doGlassBreakSound;

		boolean hasUpgrade;
		
		/**
		 * All field initializers, including the ones declared below, run before this body, so
		 * newGame always sees allocated arrays.
		 */
		public TileMap(){
			
			newGame();
			
		}
		
		/**
		 * Every cell becomes tSOLID, so a new level starts fully walled. itemMap, rangeMap,
		 * playerDamageMap and the other path layers keep their old contents.
		 */
		public final void resetAllLayers(){
			for (int my=0;my<tileMapH;my++){
				for (int mx=0;mx<tileMapW;mx++){
					tileMap[mx+(my*tileMapW)]=tSOLID;
					renderMap[mx+(my*tileMapW)]=-1;
					fogMap[mx+(my*tileMapW)]=0;
					gassMap[mx+(my*tileMapW)]=0;
					monsterMap[mx+(my*tileMapW)]=0;
					parentMap[mx+(my*tileMapW)]=-1;
					damageMap[mx+(my*tileMapW)]=0;
					healMap[mx+(my*tileMapW)]=0;
				}
			}
		}
		
		
	int myRoomsLastDirection = -1;
	int myRoomsDirection, myRoomsMaxRooms,myMaxAreaID;
	boolean myRoomsDone,hasWorms,hasKilledWorms;
	
	/**
	 * Always replaces sprite slot 2. Set 3 and any unlisted number fall through to t03.png. true
	 * asks libGDX to build mipmaps.
	 */
	public final void loadTiles(int which){
		SpriteSet=which;
		switch (SpriteSet){
			case 1:
				ArcadeCanvas.sprites[2] = new Texture(Gdx.files.internal("t01.png"),true);
				break;
				
			case 2:
				ArcadeCanvas.sprites[2] = new Texture(Gdx.files.internal("t02.png"),true);
				break;
				
			case 4:
				ArcadeCanvas.sprites[2] = new Texture(Gdx.files.internal("t04.png"),true);
				break;
				
			case 5:
				ArcadeCanvas.sprites[2] = new Texture(Gdx.files.internal("t02a.png"),true);
				break;
				
			case 6:
				ArcadeCanvas.sprites[2] = new Texture(Gdx.files.internal("t01b.png"),true);
				break;
				
			case 7:
				ArcadeCanvas.sprites[2] = new Texture(Gdx.files.internal("t05.png"),true);
				break;
				
			case 8:
				ArcadeCanvas.sprites[2] = new Texture(Gdx.files.internal("t06.png"),true);
				break;
				
			case 9:
				ArcadeCanvas.sprites[2] = new Texture(Gdx.files.internal("t07.png"),true);
				break;
				
			default:
				ArcadeCanvas.sprites[2] = new Texture(Gdx.files.internal("t03.png"),true);
				break;
		}
	}
	
	boolean delayedSpawn, hasZombie;


	/**
	 * Resets per-run flags and sets level to 1. world and the tile maps are left as they are.
	 */
	public final void newGame(){
		isAlienCave=false;
		isAncients=false;hadAncient=false;isQuickExit=false;isWormCave=false;
		hadGaia=false;
		doGlassBreakSound=false;
		isDispensor=false;
		playerStartX=-1;
		playerStartY=-1;
		
		level=1;
		for (int g=0;g<gameSwitchActivated.length;g++)	gameSwitchActivated[g]=false;
		for (int g=0;g<AlternateLevel.length;g++)	AlternateLevel[g]=false;
	}
	
	boolean hadGaia;
	
	boolean hadAncient,isAlienCave,isAncients,isQuickExit,isWormCave,isDispensor;
	
	public final void newLevel(){
		hasAlienStone=false;
	}
	
	
	
	
	public final boolean isVeryRare(int which){
		for (int i=0;i<veryRareItems.length;i++){
			if (veryRareItems[i]==which) return true;
		}
		return false;
	}
	
	public final boolean dontSpawnInSecretArea(int which){
		for (int i=0;i<notinSecretArea.length;i++){
			if (notinSecretArea[i]==which) return true;
		}
		return false;
	}
	
	/**
	 * Column 0 and row 0 never count as edges. A renderMap value of -1 left by resetAllLayers
	 * counts as an edge, and only 0 does not.
	 */
	public final boolean isEdge(int x, int y){
		if (x<=0 || y<=0) return false;
		if (x>=tileMapW || y>=tileMapH) return false;
		if (renderMap[x+(y*tileMapW)]==0) return false;
		
		return true;
	}
	
	public final void lightAllAreas(){
		for (int ty=0;ty<tileMapH;ty++){
			for (int tx=0;tx<tileMapW;tx++){
				fogMap[tx+(ty*tileMapW)]=255;
				recheckLights=true;
			}
		}
	}
	
	public final void spreadLight(int x, int y){
		if (x<0 || y<0 || x>tileMapW-1 || y>tileMapH-1) return;
		// Any fog value of 2 or more ends the flood. That covers cells already reached here and
		// cells set to 255 by lightAllAreas, so each cell is handled once and the recursion ends.
		if (fogMap[x+(y*tileMapW)] >= 2) return;
		
		fogMap[x+(y*tileMapW)] = 2;
		recheckLights=true;
		
		// Doors and interactive tiles get lit themselves but stop the light from passing on.
		if (tileMap[x+(y*tileMapW)] == tINTERACT || tileMap[x+(y*tileMapW)] == tINTERACTDOOR) return;
		// Walls get lit without spreading further, and litCorners may also light a few
		// neighbouring cells.
		if (tileMap[x+(y*tileMapW)] == tSOLID){ litCorners(x,y); return; }
		
		spreadLight(x,y-1);
		spreadLight(x+1,y);
		spreadLight(x,y+1);
		spreadLight(x-1,y);
		
		spreadLight(x+1,y-1);
		spreadLight(x-1,y-1);
		
		spreadLight(x+1,y+1);
		spreadLight(x-1,y+1);
	}
	
	private final void litCorners(int x, int y){
		
		// Despite the names, ty walks columns around x and tx walks rows around y. The loops stop
		// before x+1 and y+1, so only the cells from (x-1,y-1) to (x,y) are tested.
		for (int ty=x-1;ty<x+1;ty++){
			for (int tx=y-1;tx<y+1;tx++){
				if (ty>=0 && tx>=0 && ty<tileMapW && tx<tileMapH) {
					// Java's % keeps the sign, so a cell still at -1 from resetAllLayers gives -1
					// % 48 = -1 and never matches.
					if (renderMap[ty+(tx*tileMapW)]%48==1 || renderMap[ty+(tx*tileMapW)]%48==3 || renderMap[ty+(tx*tileMapW)]%48==24 || renderMap[ty+(tx*tileMapW)]%48==29) {
						fogMap[ty+(tx*tileMapW)] = 2;		
					
					}
				}
			}
		}
		
	}
	
	public final void spreadGass(int x, int y){
		if (x<0 || y<0 || x>tileMapW-1 || y>tileMapH-1) return;
		// 255 marks a cell as already gassed and is what stops the flood. Unlike spreadLight, gas
		// moves only in four directions.
		if (gassMap[x+(y*tileMapW)]  == 255) return;
		
		gassMap[x+(y*tileMapW)] = 255;
		// Doors and walls receive gas but block it from going further.
		if (tileMap[x+(y*tileMapW)]  == tINTERACTDOOR) return;
		if (tileMap[x+(y*tileMapW)]  == tSOLID) return;
		
		spreadGass(x+1,y);
		spreadGass(x-1,y);
		spreadGass(x,y-1);
		spreadGass(x,y+1);
	}
		
	/**
	 * Coordinates off the map read as 0.
	 */
	public final int getAreaLight(int x, int y){
		if (x<0 || y<0 || x>=tileMapW || y>=tileMapH) return 0;
		return fogMap[x + (y*tileMapW)];
	}
	
	/**
	 * No bounds check. x past 159 spills into the next row, for example put(160,0) writes cell
	 * (0,1). An index outside the array throws.
	 */
	public final void put(int x, int y, int newtile){
		tileMap[x+(y*tileMapW)]=newtile;
	}
	
	/**
	 * Unlike isClear, w and h are exclusive here: x=1, w=3 fills columns 1 to 3. Nothing checks
	 * the bounds.
	 */
	public final void putarea(int x, int y, int w, int h, int newtile){
		for (int ty=x;ty<x+w;ty++){
			for (int tx=y;tx<y+h;tx++){
				tileMap[ty+(tx*tileMapW)]=newtile;
			}
		}
	}
	
	/**
	 * Width and height are inclusive, so x=1, w=3 tests columns 1 to 4. The bottom limit is one
	 * row stricter than in isClearOrEmpty.
	 */
	public final boolean isClear(int x, int y, int w, int h){
		if (x<=0 || y<=0) return false;
		if (w+x>=tileMapW || h+y>=tileMapH-1) return false;
		
		w+=x; h+=y;
		for (int ty=x;ty<=w;ty++){
			for (int tx=y;tx<=h;tx++){
				if (tileMap[ty+(tx*tileMapW)]!=tSOLID) return false;
			}
		}
		return true;
	}
	
	public final boolean isClearOrEmpty(int x, int y, int w, int h){
		if (x<=0 || y<=0) return false;
		if (w+x>=tileMapW || h+y>=tileMapH) return false;	
		
		w+=x; h+=y;
		for (int ty=x;ty<=w;ty++){
			for (int tx=y;tx<=h;tx++){
				if (tileMap[ty+(tx*tileMapW)]!=tSOLID && tileMap[ty+(tx*tileMapW)]!=tEMPTY) return false;
			}
		}
		return true;
	}
	
	
	
	public final void clearRangeMap(){
		// The names are swapped, but the loops still cover every cell once.
		for (int ty=0;ty<tileMapW;ty++){
			for (int tx=0;tx<tileMapH;tx++){
				rangeMap[ty+(tx*tileMapW)]=0;
			}
		}
	}
	
	public final void setRangeMap(int x, int y, int range){
		if (x<0 || y<0) return;
		if (x>=tileMapW || y>=tileMapH) return;
		rangeMap[x + (y*tileMapW)]=range;
	}
	
	public final int getRangeMap(int x, int y){
		if (x<0 || y<0) return 0;
		if (x>=tileMapW || y>=tileMapH) return 0;
		return rangeMap[x + (y*tileMapW)];
	}
	
	
	public final void clearItemMap(boolean careForEquipment){
		for (int ty=0;ty<tileMapW;ty++){
			for (int tx=0;tx<tileMapH;tx++){
				if (careForEquipment){
					// With careForEquipment, item values of 14 and above stay on the map and lower
					// ones are cleared.
					if (itemMap[ty+(tx*tileMapW)]<14) itemMap[ty+(tx*tileMapW)]=0;
				} else {
					itemMap[ty+(tx*tileMapW)]=0;
				}
			}
		}
	}
	
	
	/**
	 * Same unchecked row-major indexing as put.
	 */
	public final void setItemMap(int x, int y, int val){
		itemMap[x + (y*tileMapW)]=val;	
	}
}
