/*
 * Holds one 160-by-100 level as parallel int layers that all share the index x + y*tileMapW,
 * builds that level procedurally and drives its per-frame map effects. generateCave resets the
 * layers and places the first room. It then chains further rooms through addnewRoom, which carves
 * corridors and doors, places each room with placenewRoom, fills it through specialRoom or
 * addMonsters and recurses into side branches; after the exit, clean removes the temporary tMARKER
 * cells, createRenderMap derives the wall and floor art, and decoration and lighting follow.
 * During generation every placement writes tMARKER so later isSolid checks skip taken cells, and
 * the shared fields tx, ty, tx2, ty2 and done serve as scratch for nearly every step. At play time
 * update ages the world, shakes the static camera offsets, fades in fog cells that spreadLight has
 * reached, plays queued sounds and adds lights for lit on-screen tiles, while handleCamera eases
 * the offsets toward the player.
 */
package com.galsaria.spacegruntsfree;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.galsaria.utils.ArcadeCanvas;
import com.galsaria.utils.Light;
import com.galsaria.utils.Render;

/**
 * Constructing one runs newGame, so game-wide flags and the level counter start reset. The layers
 * stay all zero until generateCave or resetAllLayers fills them.
 */
public class TileMap {

	/**
	 * Width in cells; with tileMapH it sizes every layer to 16000 entries. Bounds tests in the
	 * getters reject x outside 0..159, while several generator checks keep wider margins such as
	 * 158 and 98.
	 */
	public final static int tileMapW = 160;
	public final static int tileMapH = 100;
	
	/**
	 * Static camera offset in pixels, shared by every TileMap instance. handleCamera eases it
	 * toward a target, update adds the frame's shake on top and uses it in its light pass, and
	 * generateCave sets it outright so the player start lands mid-view.
	 */
	public static int worldOffsetX, worldOffsetY;
	
	
		/**
		 * Item ids as defined by the I_SPECIAL_ constants below, e.g. 25 is I_SPECIAL_ALIENSTONE
		 * and 41 I_SPECIAL_PORTALUS. specialRoom draws one of these for a 4 by 4 room with
		 * rareItems[getRandom(rareItems.length)].
		 */
		public final static int[] rareItems		= {25, 19, 27, 28, 29, 31, 30, 33, 34, 38, 39, 40, 41};
		/**
		 * Consulted through isVeryRare: the forced special room scatter rerolls any pick found
		 * here, so these ids cannot come out of it.
		 */
		public final static int[] veryRareItems	= {25, 29, 31, 30, 39, 38, 40, 41};
		/**
		 * Consulted through dontSpawnInSecretArea with the same reroll, keeping ids 8, 42, 43 and
		 * 44 out of forced special rooms; 42 to 44 are the three orb constants.
		 */
		public final static int[] notinSecretArea	= {8, 42, 43, 44};
	/**
	 * Room records of the current level, filled in placement order by placenewRoom at index
	 * ++prevRoomID and nulled by generateCave. Index 0 is always the start room, which the
	 * level-16 switch fallback reads. It holds 128 rooms.
	 */
	static DungeonRoom[] roomList		= new DungeonRoom[128];
	
	/**
	 * Turn phases held in currentTurn. swapTurn steps them in the order 1, 3, 4, 5 and back to 1,
	 * so turn_PlayerRepeatAction (2) is only reached through setTurn.
	 */
	public final static int turn_PlayerAction			= 1;
	public final static int turn_PlayerRepeatAction	= 2;
	public final static int turn_MonsterRespond		= 3;
	public final static int turn_MonsterAction			= 4;
	public final static int turn_PlayerRespond			= 5;
	
	/**
	 * tile is scratch: update stores each lit cell's render index in it, and generateCave reuses
	 * it to count open cells and to hold render indices in the blob pass.
	 */
	int slowMoFactor = 1, tile;
		
		int lastPlayerAlive=1;
		int playerStartX,playerStartY;
		int playerLastX,playerLastY, player2LastX,player2LastY;
		
		
		/**
		 * Next switch id to hand out; each placed switch monster takes the current value and the
		 * counter is then incremented. specialRoom ties monsters to switchID - 1, the most recent
		 * switch.
		 */
		int switchID = 0;
		
		int world,level, SpriteSet;
		boolean fullLit, inAnimation, isEditor;
		/**
		 * Incremented once per update call; the render-index 61 light case uses its parity to
		 * spawn particles every second frame.
		 */
		int worldAge;
		int worldSeconds,worldMinutes, worldRandomValue;
		int playersAliveCount;
		/**
		 * Shake frames remaining; update counts it down and picks the shake width from it (above
		 * 24, above 12, or smaller).
		 */
		int worldShake;
		
		boolean autoScroll = false;
		
		/**
		 * Set whenever some fog cell lies between 1 and 254; update raises those cells by 16 per
		 * frame and leaves the flag cleared once none remain.
		 */
		boolean recheckLights = false;
		
		/**
		 * Queued by generateCave and consumed by the next update, which plays the teleporter sound
		 * once.
		 */
		boolean doTeleportSound;
		
		int currentTurn;	// current turn
		int turnSwitchCountdown;	// we need to wait couple of frames for the changeover
		boolean blockAllTurns, repeatMonsterRespondTurn;
		
		boolean inDarkness, inSkillRoom;
		
		// possibleExitX/Y: for dungeon path creation
		int dataCardsCollected, possibleExitX,possibleExitY, dataCardID=-1,weaponUpgradeID=-1,skillUpgradeID=-1;
		/**
		 * isExitSet becomes true only once generateCave has placed an exit (or on level 16);
		 * needSwitchPlaced makes addnewRoom look for a switch cell in each room it builds.
		 */
		boolean isExitSet,needSwitchPlaced;
		
		/**
		 * True while a key spot (possibleKeyX/Y) is waiting; the next depth-0 corridor door
		 * consumes it, sometimes as a locked variant with a key monster placed at that spot.
		 */
		boolean possibleKey;
		// possibleSwitchX/Y: position kept for a switch, -1 when there is none
		int possibleKeyX,possibleKeyY, possibleSwitchX,possibleSwitchY;
		
		
		/**
		 * displayW and displayH are the view size in pixels, used to centre the camera and for the
		 * on-screen test in update; shakeVertical and shakeHorizontal hold this frame's shake
		 * offsets.
		 */
		int displayW,displayH,maxRooms,ventilationSwitchID, shakeVertical,shakeHorizontal;
		boolean hasHackkey, hasAlienStone,hasHostage, isDLC, isCoop;
		boolean hasOrbAtlas, hasOrbDetox;
		String dlcLevelMap;
		
		// working values of the room generator; tx, ty: spawn position used while filling a room
		int tx, ty, tx2, ty2;
		/**
		 * lastDoorX/Y hold the last corridor door addnewRoom placed; prevRoomID is the roomList
		 * index of the last placed room; myAreaID and myMaxAreaID count up at each door and at
		 * each secret corridor cell.
		 */
		int lastDoorX, lastDoorY, prevRoomID, myAreaID;
		/**
		 * Set by addnewRoom to the last room its branch reached: the newest branch room, or the
		 * new room itself when it did not branch.
		 */
		DungeonRoom lastRoomInDepth;
		boolean allowBigRooms;
		boolean done, exitLevel;
		
		/**
		 * setSplitSecond loads both values, and update only counts splitSecondPreDelay down.
		 */
		int splitSecondDelay, splitSecondPreDelay;	// splitSecondPreDelay: delay split second by a turn or 2
		boolean statusShowUpgradeLife, statusShowUpgradeWeapon;
		
		int cameraTargetX, cameraTargetY;
		/**
		 * Frames left before a camera takeover ends. update lowers it while positive and clears
		 * CameraTakeOver on the first frame it finds it at zero.
		 */
		int CameraTakeOverCountdown;
		int lockScreen = 0;
		boolean lockVertical = false;
		int lockVerticalValue = 0;
		boolean CameraTakeOver = false;
		boolean CameraIsView = true;
		int softLock = 0;
		
		/**
		 * One flag per switch id. setSwitch and getSwitch index it directly, so ids must stay
		 * within 0..63 or Java throws ArrayIndexOutOfBoundsException; newGame clears all 64.
		 */
		boolean[] gameSwitchActivated = new boolean[64];
		boolean doInteractTutorial = false;
		boolean doVentilationSwitchOn = false;
		boolean doVentilationSwitchOff = false;
		
		/**
		 * Values written into itemMap to mark what a cell holds. clearItemMap(true) keeps every
		 * value from MAP_SPECIALS (14) upward, so MAP_SPECIALS, MAP_HIDDENROOM, MAP_SPIDERNEST and
		 * MAP_FLAMEROOM survive it while 1..13 are wiped.
		 */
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
		/**
		 * destroyWalls refuses to break a cell whose itemMap holds this value.
		 */
		public final static int MAP_SOLID		= 11;
		public final static int MAP_CPUACCESS		= 12;
		public final static int MAP_SWITCH		= 13;
		public final static int MAP_SPECIALS	= 14;
		public final static int MAP_HIDDENROOM	= 15;
		public final static int MAP_SPIDERNEST	= 16;
		public final static int MAP_FLAMEROOM	= 17;
		
		/**
		 * Alias of MAP_SPECIALS (14); both names mark the same itemMap value.
		 */
		public final static int MAP_UPGRADE		= MAP_SPECIALS;
		
		boolean[] AlternateLevel					= new boolean[17];
		/**
		 * All layers share the index x + y*tileMapW over 160*100 = 16000 cells.
		 * All maps are 160 columns by 100 rows, indexed as cx+cy*160; (3,2) is cell 323.
		 * itemMap matches the above array for finding a specific item.
		 */
		int[] tileMap = new int[tileMapW*tileMapH], renderMap = new int[tileMapW*tileMapH], fogMap = new int[tileMapW*tileMapH], itemMap = new int[tileMapW*tileMapH];
		// gassMap: to be set as gass on sqaures; healMap: healing map; damageMap: monster AI damage map;
		// playerDamageMap: player damage map
		int[] gassMap = new int[tileMapW*tileMapH], healMap = new int[tileMapW*tileMapH], damageMap = new int[tileMapW*tileMapH], playerDamageMap = new int[tileMapW*tileMapH],rangeMap = new int[tileMapW*tileMapH];
		// monsterMap: monster index per square; monsterMapOldturn: monster index per square - last turn
		int[] monsterMap = new int[tileMapW*tileMapH],monsterMapOldturn = new int[tileMapW*tileMapH];
		
		/**
		 * Scratch layers for hasPath and updateNode: openMap is 0 unseen, 1 open and -1 closed,
		 * costMap holds path cost, parentMap the flat index of the cell each cell was reached
		 * from. hasPath reinitialises all of them on each call.
		 */
		int[] openMap = new int[tileMapW*tileMapH],costMap = new int[tileMapW*tileMapH],fMap = new int[tileMapW*tileMapH],parentMap = new int[tileMapW*tileMapH];
		
		int myRoomCount;
		boolean addedAcidRoom;
		
		/**
		 * Item ids for pickups; the generator passes them as the fifth monsterAdd argument of
		 * type-0 monsters, with specialRoom using rareItems and random ids drawn by getRandom(47).
		 */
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
		
		/**
		 * Combo ids start at 47 and take three slots, 47 to 49, so I_SPECIAL_MAX (50) is one past
		 * the last id. Forced special rooms draw ids with getRandom(47), whose bound is the first
		 * combo id.
		 */
		public final static int I_SPECIAL_COMBOS		= 47;
		public final static int I_SPECIAL_COMBO_HASTE		= I_SPECIAL_COMBOS;
		public final static int I_SPECIAL_COMBO_WARP		= I_SPECIAL_COMBOS+1;
		public final static int I_SPECIAL_COMBO_PULSE		= I_SPECIAL_COMBOS+2;
		
		public final static int I_SPECIAL_MAX			= 50;
		
		
		
		/**
		 * Tile types for tileMap, and their order carries meaning: isSolid blocks values of tSOLID
		 * (6) and above, isSolidForMonster blocks tSOLIDMONSTERS (3) and above. So tHAZARD (4) and
		 * tPLAYER (5) stop monsters but not isSolid callers, while crates, interactables, doors
		 * and every value after them stop both.
		 */
		public final static int tEMPTY=0, tTreasure=1, tSLIME=2, tSOLIDMONSTERS=3, tHAZARD=4, tPLAYER=5, tSOLID=6, tCRATE=7, tINTERACT=8, tINTERACTDOOR=9, tMonster=10;
		
		
		/**
		 * tWORM (11) and tMARKER (12) follow tMonster, so both count as solid. The generator
		 * relies on this for tMARKER, which reserves a cell until clean(tMARKER) turns it back
		 * into tEMPTY.
		 */
		public final static int tWORM = tMonster+1;
		public final static int tMARKER = tWORM+1;
		
		/**
		 * Pixel position of the last broken glass or porthole, the cell shifted left by 4 (times
		 * 16); scorchWall writes it and update reads it for the particle burst.
		 */
		int glassX,glassY;
		boolean doGlassBreakSound;

		boolean hasUpgrade;
		
		public TileMap(){
			
			newGame();
			
		}
		
		/**
		 * Turns every cell into rock: tileMap tSOLID, renderMap -1 so that createRenderMap(false)
		 * recomputes it, parentMap -1, and the fog, gas, monster, damage and heal layers zeroed.
		 * itemMap, rangeMap, playerDamageMap and monsterMapOldturn keep their values.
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
	 * Always replaces sprite slot 2, disposing the texture it held. Set 3 and any unlisted number
	 * fall through to t03.png. true asks libGDX to build mipmaps.
	 */
	public final void loadTiles(int which){
		if (ArcadeCanvas.sprites[2]!=null) ArcadeCanvas.sprites[2].dispose();
		// SpriteSet keeps the requested number even when the default branch loads t03.png, and the
		// art, lighting and generation code all branch on that number rather than on the texture.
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
	 * Resets state that spans the whole game: level back to 1, the area flags, hadGaia, the start
	 * position (-1, -1), all 64 switch flags and the 17 alternate-level flags. The map layers are
	 * left alone; generateCave rebuilds them.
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
	
	
	
	
	/**
	 * Linear search of veryRareItems; the forced special scatter in specialRoom keeps rerolling
	 * while this returns true.
	 */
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
	 * True for a cell strictly inside the left and top borders and within the map whose render
	 * index is nonzero. Column 0 and row 0 always give false, as does any off-map cell.
	 */
	public final boolean isEdge(int x, int y){
		if (x<=0 || y<=0) return false;
		if (x>=tileMapW || y>=tileMapH) return false;
		if (renderMap[x+(y*tileMapW)]==0) return false;
		
		return true;
	}
	
	/**
	 * Sets full brightness (255) on every fog cell. update's fade only raises values from 1 to
	 * 254, so these cells need no fade and its next pass finds nothing to raise.
	 */
	public final void lightAllAreas(){
		for (int ty=0;ty<tileMapH;ty++){
			for (int tx=0;tx<tileMapW;tx++){
				fogMap[tx+(ty*tileMapW)]=255;
				recheckLights=true;
			}
		}
	}
	
	/**
	 * Flood fill that marks reachable fog cells with 2, the start value of update's fade, in all
	 * eight directions from (x, y). A cell at 2 climbs by 16 per frame, 2, 18, ..., 242, then 258
	 * capped to 255, so full light takes 16 frames.
	 */
	public final void spreadLight(int x, int y){
		if (x<0 || y<0 || x>tileMapW-1 || y>tileMapH-1) return;
		// A cell at 2 or more ends the branch, which both bounds the recursion and keeps a fill
		// from re-entering areas that are already lit or fading in.
		if (fogMap[x+(y*tileMapW)] >= 2) return;
		
		fogMap[x+(y*tileMapW)] = 2;
		recheckLights=true;
		
		// Interactable and door cells are lit but pass no light on, so cells beyond them need a
		// fill of their own.
		if (tileMap[x+(y*tileMapW)] == tINTERACT || tileMap[x+(y*tileMapW)] == tINTERACTDOOR) return;
		// A rock cell is lit so the wall edge shows, but the light stops there; litCorners
		// additionally lights nearby wall art.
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
	
	/**
	 * Called for a rock cell reached by spreadLight. The indices 1, 3, 24 and 29 are ones
	 * createRenderMapXY gives to certain wall shapes; comparing modulo 48 also catches their +48
	 * texture variants, so 49 matches like 1.
	 */
	private final void litCorners(int x, int y){
		
		// The loops stop before x+1 and y+1, so only the cells from (x-1,y-1) to (x,y) are tested.
		for (int tx=x-1;tx<x+1;tx++){
			for (int ty=y-1;ty<y+1;ty++){
				if (tx>=0 && ty>=0 && tx<tileMapW && ty<tileMapH) {
					if (renderMap[tx+(ty*tileMapW)]%48==1 || renderMap[tx+(ty*tileMapW)]%48==3 || renderMap[tx+(ty*tileMapW)]%48==24 || renderMap[tx+(ty*tileMapW)]%48==29) {
						// Sets the fade start value without touching recheckLights; spreadLight,
						// the only caller, has set that flag already.
						fogMap[tx+(ty*tileMapW)] = 2;		
					
					}
				}
			}
		}
		
	}
	
	/**
	 * Four-direction flood fill writing 255 into gassMap from (x, y). A cell already at 255 ends
	 * the branch, and doors and rock take the gas but do not pass it on, so gas fills an open area
	 * up to its walls and doors.
	 */
	public final void spreadGass(int x, int y){
		if (x<0 || y<0 || x>tileMapW-1 || y>tileMapH-1) return;
		if (gassMap[x+(y*tileMapW)]  == 255) return;
		
		gassMap[x+(y*tileMapW)] = 255;
		if (tileMap[x+(y*tileMapW)]  == tINTERACTDOOR) return;
		if (tileMap[x+(y*tileMapW)]  == tSOLID) return;
		
		spreadGass(x+1,y);
		spreadGass(x-1,y);
		spreadGass(x,y-1);
		spreadGass(x,y+1);
	}
		
	/**
	 * Off-map cells read as 0, the same as an unlit cell, so light tests near the border need no
	 * separate bounds check.
	 */
	public final int getAreaLight(int x, int y){
		if (x<0 || y<0 || x>=tileMapW || y>=tileMapH) return 0;
		return fogMap[x + (y*tileMapW)];
	}
	
	/**
	 * No bounds check: x must lie in 0..159 and y in 0..99. An x of 160 on row 0 does not throw
	 * but writes index 160, which is cell (0, 1).
	 */
	public final void put(int x, int y, int newtile){
		tileMap[x+(y*tileMapW)]=newtile;
	}
	
	/**
	 * Fills the half-open block x..x+w-1 by y..y+h-1; putarea(10, 20, 2, 3) sets six cells,
	 * columns 10 and 11 of rows 20 to 22. No bounds check.
	 */
	public final void putarea(int x, int y, int w, int h, int newtile){
		for (int tx=x;tx<x+w;tx++){
			for (int ty=y;ty<y+h;ty++){
				tileMap[tx+(ty*tileMapW)]=newtile;
			}
		}
	}
	
	/**
	 * True only if every cell of the closed range x..x+w by y..y+h is tSOLID, i.e. untouched rock;
	 * isClear(5, 5, 4, 4) tests the 25 cells from (5,5) to (9,9). addnewRoom passes rooms grown by
	 * 2 on each side, so new rooms keep rock between themselves and existing space.
	 */
	public final boolean isClear(int x, int y, int w, int h){
		if (x<=0 || y<=0) return false;
		// The left and top edges are refused by the x<=0 and y<=0 test, and the far corner must
		// stay below column 160 and row 99, one row tighter than isClearOrEmpty.
		if (w+x>=tileMapW || h+y>=tileMapH-1) return false;
		
		w+=x; h+=y;
		for (int tx=x;tx<=w;tx++){
			for (int ty=y;ty<=h;ty++){
				if (tileMap[tx+(ty*tileMapW)]!=tSOLID) return false;
			}
		}
		return true;
	}
	
	/**
	 * Same closed-range test as isClear but tEMPTY cells also pass, and the bottom limit is row
	 * 100 instead of 99.
	 */
	public final boolean isClearOrEmpty(int x, int y, int w, int h){
		if (x<=0 || y<=0) return false;
		if (w+x>=tileMapW || h+y>=tileMapH) return false;	
		
		w+=x; h+=y;
		for (int tx=x;tx<=w;tx++){
			for (int ty=y;ty<=h;ty++){
				if (tileMap[tx+(ty*tileMapW)]!=tSOLID && tileMap[tx+(ty*tileMapW)]!=tEMPTY) return false;
			}
		}
		return true;
	}
	
	
	
	public final void clearRangeMap(){
		for (int tx=0;tx<tileMapW;tx++){
			for (int ty=0;ty<tileMapH;ty++){
				rangeMap[tx+(ty*tileMapW)]=0;
			}
		}
	}
	
	/**
	 * Writes ignore off-map cells and getRangeMap returns 0 there, so range marks can be spread up
	 * to the border without checks.
	 */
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
	
	
	/**
	 * With careForEquipment true only values below MAP_SPECIALS (14) are cleared: 13 (MAP_SWITCH)
	 * becomes 0 while 15 (MAP_HIDDENROOM) stays. With false the whole layer is zeroed.
	 */
	public final void clearItemMap(boolean careForEquipment){
		for (int tx=0;tx<tileMapW;tx++){
			for (int ty=0;ty<tileMapH;ty++){
				if (careForEquipment){
					if (itemMap[tx+(ty*tileMapW)]<MAP_SPECIALS) itemMap[tx+(ty*tileMapW)]=0;
				} else {
					itemMap[tx+(ty*tileMapW)]=0;
				}
			}
		}
	}
	
	
	/**
	 * No bounds check, unlike setRangeMap; the generator only passes room centres, which lie
	 * inside the map.
	 */
	public final void setItemMap(int x, int y, int val){
		itemMap[x + (y*tileMapW)]=val;	
	}

	public final int getItemMap(int cx, int cy) {
		return itemMap[cx+(cy*tileMapW)];
	}
	
	/**
	 * Adds to the cell, so several sources stack; setHealingMapMax below overwrites the cell
	 * outright without comparing.
	 */
	public final void setHealingMap(int cx, int cy, int healingValue) {
		healMap[cx+(cy*tileMapW)]+=healingValue;
	}
	
	public final void setHealingMapMax(int cx, int cy, int healingValue) {
		healMap[cx+(cy*tileMapW)]=healingValue;
	}
	
	public final int getHealingMap(int cx, int cy) {
		return healMap[cx+(cy*tileMapW)];
	}
	
	/**
	 * Overwrites the cell; setDamageMap below adds instead, which is what turnRangeMapToDamageMap
	 * and the switch placement use.
	 */
	public final void setDamageMapMax(int cx, int cy, int healingValue) {
		damageMap[cx+(cy*tileMapW)]=healingValue;
	}
	
	public final void setDamageMap(int cx, int cy, int healingValue) {
		damageMap[cx+(cy*tileMapW)]+=healingValue;
	}
	
	public final int getDamageMap(int cx, int cy) {
		return damageMap[cx+(cy*tileMapW)];
	}

	
	public final void setMonsterIDX(int cx, int cy, int healingValue) {
		monsterMap[cx+(cy*tileMapW)]=healingValue;
	}
	
	public final int getMonsterIDX(int cx, int cy) {
		return monsterMap[cx+(cy*tileMapW)];
	}
	
	public final int getMonsterIDXprevious(int cx, int cy) {
		return monsterMapOldturn[cx+(cy*tileMapW)];
	}
	
	
	/**
	 * Rolls the monster layer over for a new turn: current indices are copied to
	 * monsterMapOldturn, where getMonsterIDXprevious reads them, and every cell becomes -1, the
	 * empty value. resetAllLayers writes 0 instead, so until the first call an empty cell reads 0.
	 */
	public final void clearMonsterIDX() {
		for (int x=0;x<tileMapW;x++) {
			for (int y=0;y<tileMapH;y++) {
				monsterMapOldturn[x+(y*tileMapW)]=monsterMap[x+(y*tileMapW)];
				monsterMap[x+(y*tileMapW)]=-1;
			}
		}
	}
	
	/**
	 * Adds to the cell; setPlayerDamageMapMax overwrites. destroyWalls breaks rock wherever this
	 * layer exceeds 2, and turnRangeMapToDamageMap can add -2 here.
	 */
	public final void setPlayerDamageMap(int cx, int cy, int healingValue) {
		playerDamageMap[cx+(cy*tileMapW)]+=healingValue;
	}
	
	public final int getPlayerDamageMap(int cx, int cy) {
		return playerDamageMap[cx+(cy*tileMapW)];
	}
	
	public final void setPlayerDamageMapMax(int cx, int cy, int healingValue) {
		playerDamageMap[cx+(cy*tileMapW)]=healingValue;
	}
	
	public final void clearPlayerDamageMap() {
		for (int cx=0;cx<tileMapW;cx++) {
			for (int cy=0;cy<tileMapH;cy++) {
				playerDamageMap[cx+(cy*tileMapW)]=0;
			}
		}
	}
	
	public final void putRendermap(int mapX, int mapY, int tile) {
		renderMap[mapX+(mapY*tileMapW)]=tile;
	}
	
	/**
	 * Only tSOLID counts, plus column 0, row 0 and anything off-map; crates, doors and markers do
	 * not. checkCorners, checkCornersFull and the art rules build on it, so wall art follows rock
	 * alone. Same test as isWall.
	 */
	public final boolean isSolidWalltype(int cx, int cy) {   // for Render purpose only 
		if (cx<=0 || cy<=0 || cx>=tileMapW || cy>=tileMapH) {
			return true;
		}
		
		if (tileMap[cx+(cy*tileMapW)]==tSOLID) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Blocks tile values of tSOLID (6) and above: rock, crates, interactables, doors, the monster
	 * values and tMARKER, plus column 0, row 0 and anything off-map. tPLAYER (5) is not solid
	 * here. The generator uses it to find free cells, which is why marked cells are skipped.
	 */
	public final boolean isSolid(int cx, int cy) {
		if (cx<=0 || cy<=0 || cx>=tileMapW || cy>=tileMapH) {
			return true;
		}
		
		if (tileMap[cx+(cy*tileMapW)]>=tSOLID) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Like isSolid but from tSOLIDMONSTERS (3) upward, so hazard cells and the player cell also
	 * block. addMonsters uses it in its budget loop and for pickups.
	 */
	public final boolean isSolidForMonster(int cx, int cy) {
		if (cx<=0 || cy<=0 || cx>=tileMapW || cy>=tileMapH) {
			return true;
		}
		if (tileMap[cx+(cy*tileMapW)]>=tSOLIDMONSTERS) {
			return true;
		}
		return false;
	}
	
	public final boolean isWall(int cx, int cy) {
		if (cx<=0 || cy<=0 || cx>=tileMapW || cy>=tileMapH) {
			return true;
		}
		
		if (tileMap[cx+(cy*tileMapW)]==tSOLID) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Same test as isSolid.
	 */
	public final boolean isSolidExBullet(int cx, int cy) {
		if (cx<=0 || cy<=0 || cx>=tileMapW || cy>=tileMapH) {
			return true;
		}
		
		if (tileMap[cx+(cy*tileMapW)]>=tSOLID) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * True only if every cell of the half-open block cx..cx+cw-1 by cy..cy+ch-1 lies inside the
	 * border and has render index 0; any other index, 46 included, vetoes. The scan runs on after
	 * the first veto.
	 */
	public final boolean checkAreaForSecret(int cx, int cy, int cw, int ch) {
		boolean doCopy=true;
		
		for (int x=cx;x<cx+cw;x++) {
			for (int y=cy;y<cy+ch;y++) {
				
				// are we on the map ?
				if ((x<=0 || y<=0 || x>=tileMapW || y>=tileMapH)) {
					doCopy=false;   // stop this secret !
				}
				else {
					if (getTileRenderMap(x, y)!=0) {
						doCopy=false;   // stop this secret !
					}
					if (renderMap[x+(y*tileMapW)]==46) {
						doCopy=false;   // stop this secret !
					}
				}
			}
		}
		
		return doCopy;
	}
	
	public final int getGass(int cx, int cy) {
		if (cx>=0 && cy>=0 && cx<tileMapW && cy<tileMapH) {
			return gassMap[cx+(cy*tileMapW)];
		}
		return -1;
	}
	/**
	 * Off-map reads here and in the two neighbouring getters return -1, which matches no tile-type
	 * constant, so tests like == tSOLID or == tEMPTY are false there. Inside the map tileMap can
	 * also hold -1, the placeholder placenewRoom writes in rooms under 3 cells, and renderMap
	 * holds -1 until art is made.
	 */
	public final int getTile(int cx, int cy) {
		if (cx>=0 && cy>=0 && cx<tileMapW && cy<tileMapH) {
			return tileMap[cx+(cy*tileMapW)];
		}
		
		return -1;
	}
	
	public final int getTileRenderMap(int cx, int cy) {
		if (cx>=0 && cy>=0 && cx<tileMapW && cy<tileMapH) {
			return renderMap[cx+(cy*tileMapW)];
		}
		
		return -1;
	}
	
	/**
	 * Scans every cell and turns each one holding tt into tEMPTY; generateCave calls
	 * clean(tMARKER) to free the cells reserved during placement.
	 */
	public final void clean(int tt) {
		int ycount=tileMapH;
		
		while (--ycount>=0) {
			int xcount=tileMapW;
			while (--xcount>=0) {
				if (tileMap[xcount+(ycount*tileMapW)]==tt) {
					tileMap[xcount+(ycount*tileMapW)]=tEMPTY;
				}
			}
		}
	}
	
	/**
	 * Gives every tINTERACTDOOR cell render index 44; hideSecret sets them to 0. isFloorDestroyed
	 * also reports 44 as destroyed.
	 */
	public final void showSecret() {
		for(int i=0;i<tileMapW;i++) {
	    	for(int j=0;j<tileMapH;j++) {
	    		if (tileMap[i+(j*tileMapW)]==tINTERACTDOOR) {
	    			renderMap[i+(j*tileMapW)]=44;
				}
	    	}
		}
	}
	
	public final void hideSecret() {
		
		for(int i=0;i<tileMapW;i++) {
	    	for(int j=0;j<tileMapH;j++) {
	    		if (tileMap[i+(j*tileMapW)]==tINTERACTDOOR) {
	    			renderMap[i+(j*tileMapW)]=0;
				}
	    	}
		}
	}
	
	/**
	 * True for 36, 37, 44 and 45, the four indices destroyFloorTile and destroyWalls write, and so
	 * also for a door cell while showSecret has set it to 44.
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
	 * Writes 45, then refines it from the rock around. Rock directly above with rock beside or
	 * above that cell gives 37, or 36 when rock is also directly left; otherwise rock to the left
	 * with rock above-left, below-left or two cells left gives 44. Example: rock at (cx,cy-1) and
	 * (cx-1,cy-1) but not at (cx-1,cy) yields 37.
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
	
	
	/**
	 * Breaks glass art hit at (cx, cy). In tile sets 2, 4 and 5 the indices 57 and 59 (9 and 11
	 * plus 48) fall back to 9 and 11, and 82 (34 plus 48) one cell right falls back to 34; update
	 * lights 57, 59 and 82 in some sets, so their light goes too. Each break queues the glass
	 * sound for update.
	 */
	public final void scorchWall(int cx, int cy) {
		
		// scorch on glass walls (see textures)
		if (SpriteSet==2 || SpriteSet==4 || SpriteSet==5) {
			if (getTileRenderMap(cx, cy)==9+(48) || getTileRenderMap(cx, cy)==11+(48)) {
				doGlassBreakSound=true;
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
		
		// Index 60 becomes 61 in every set above 1 except set 6; update gives 61 a particle stream
		// and a light with a random vertical offset.
		if (getTileRenderMap(cx, cy)==60) {   // porthole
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
	
	/**
	 * Walks every cell from the bottom-right corner back to (0,0). With shouldKeepTextures false
	 * only cells with a negative index (the -1 resetAllLayers writes) are computed, so existing
	 * art stays; with true every cell is recomputed.
	 */
	public final void createRenderMap(boolean shouldKeepTextures) {
		
		int ycount=tileMapH;
		
		while (--ycount>=0) {
			
			int xcount=tileMapW;
			while (--xcount>=0) {
				
				if ((renderMap[xcount+(ycount*tileMapW)]>=0) && !shouldKeepTextures) {
					// this already has a map tiles.. unless we overrule that in the call
				}
				else {
					createRenderMapXY(xcount, ycount, true);
				}
			}
		}
	}
	
	/**
	 * Picks the render index for one cell from its neighbourhood. Rock gets an autotile index from
	 * the pattern of rock around it, slime gets 101, and everything else gets a floor index shaded
	 * by rock above and to the left. textureRandoms only gates the random variants of the wall
	 * branch.
	 */
	public final void createRenderMapXY(int cx, int cy, boolean textureRandoms) {
		
		// A cell takes the wall branch when isSolidWalltype holds and it is neither interactable
		// nor a door, or when its art is already 60. Column 0, row 0 and off-map cells are walls
		// to isSolidWalltype.
		if (isSolidWalltype(cx, cy) && ((getTile(cx, cy)!=tINTERACT && getTile(cx, cy)!=tINTERACTDOOR) || getTileRenderMap(cx, cy)==60)) {
			
				//fullWall
				renderMap[cx+(cy*tileMapW)]=0;
								
				// check area's for global comparison first;
				if (checkCornersFull(cx,cy,false,false,false,false,false,false,false,false)) {
					// 47 marks rock with no rock among its eight neighbours. The following chain
					// tests full eight-neighbour patterns before the four-neighbour ones, because
					// checkCorners ignores diagonals and would match these shapes too; the first
					// matching test wins.
					renderMap[cx+(cy*tileMapW)]=47;
				}
				if (checkCornersFull(cx,cy,true,true,true,true,true,true,false,true)) {       // down-trip
					renderMap[cx+(cy*tileMapW)]=1;
				}
				else if (checkCornersFull(cx,cy,true,true,true,true,true,true,true,false)) {       // up-crappie-strip
					renderMap[cx+(cy*tileMapW)]=3;
				}
				else if (checkCornersFull(cx,cy,true,true,true,true,true,false,true,true)) {       // bottom-L
					renderMap[cx+(cy*tileMapW)]=24;
				}
				else if (checkCornersFull(cx,cy,true,true,true,true,false,true,true,true)) {       // top-J
					renderMap[cx+(cy*tileMapW)]=29;
				}

				// minus 2 corner area's
				else if (checkCornersFull(cx,cy,true,true,true,true,false,true,false,true)) {       // nice stripped middle
					renderMap[cx+(cy*tileMapW)]=0;
				}
				else if (checkCornersFull(cx,cy,true,true,true,true,false,false,false,true)) {       // left stripped, right messy
					renderMap[cx+(cy*tileMapW)]=5;
				}
				else if (checkCornersFull(cx,cy,true,true,true,true,false,false,true,false)) {       // right stripped, left messy
					renderMap[cx+(cy*tileMapW)]=5;
				}
				else if (checkCornersFull(cx,cy,true,true,true,true,false,true,false,false)) {       // messy Left,Right
					renderMap[cx+(cy*tileMapW)]=5;
				}
				else if (checkCornersFull(cx,cy,true,true,true,true,true,true,false,false)) {       // messy Left,Right
					renderMap[cx+(cy*tileMapW)]=5;
				}
				else if (checkCornersFull(cx,cy,true,true,true,true,false,true,true,false)) {       // top spikes
					renderMap[cx+(cy*tileMapW)]=21;
				}
				else if (checkCornersFull(cx,cy,true,true,true,true,true,false,false,true)) {       // bot spikes
					renderMap[cx+(cy*tileMapW)]=16;
				}
				else if (checkCornersFull(cx,cy,true,true,true,true,false,false,true,true)) {       // higher up
					renderMap[cx+(cy*tileMapW)]=5;
				}
				// 3 corner area's
				else if (checkCorners(cx,cy,true,true,true,false)) {    // top closed single
					// Rock left, above and right with open floor below. Index 2 is the one wall
					// index that can later become 50 or the porthole 60.
					renderMap[cx+(cy*tileMapW)]=2;
				}
				else if (checkCorners(cx,cy,true,true,false,false)) {    // start of wall --|
					renderMap[cx+(cy*tileMapW)]=9;
				}
				else if (checkCorners(cx,cy,false,true,true,false)) {    // start of wall |--
					renderMap[cx+(cy*tileMapW)]=11;
				}
				else if (checkCorners(cx,cy,true,true,true,false)) {    // messy
					renderMap[cx+(cy*tileMapW)]=12;
				}
				else if (checkCorners(cx,cy,true,true,false,true)) {    // closed off bottom \__
					renderMap[cx+(cy*tileMapW)]=16;
				}
				else if (checkCorners(cx,cy,false,true,true,true)) {    // closed off bottom __/
					renderMap[cx+(cy*tileMapW)]=21;
				}
				else if (checkCorners(cx,cy,true,false,false,true)) {   // closed off top \_
					renderMap[cx+(cy*tileMapW)]=25;
				}
				else if (checkCorners(cx,cy,false,false,true,true)) {   // closed off top _/
					renderMap[cx+(cy*tileMapW)]=27;
				}
				else if (checkCorners(cx,cy,true,false,true,true)) {    // closed off top _ 
					renderMap[cx+(cy*tileMapW)]=28;
				}
				else if (checkCorners(cx,cy,false,true,false,true)) {    // closed off bottom | 
					renderMap[cx+(cy*tileMapW)]=23;
				}
				// L / R walls
				else if (checkCorners(cx,cy,true,false,true,false)) {    // single bottom
					renderMap[cx+(cy*tileMapW)]=6;
				}
				else if (checkCorners(cx,cy,true,false,false,false)) {    // single top
					renderMap[cx+(cy*tileMapW)]=7;
				}
				else if (checkCorners(cx,cy,false,false,true,false)) {    // single bottom
					renderMap[cx+(cy*tileMapW)]=14;
				}
				else if (checkCorners(cx,cy,false,false,false,true)) {    // single bottom
					renderMap[cx+(cy*tileMapW)]=15;
				}
				else if (checkCorners(cx,cy,false,true,false,false)) {    // single bottom
					renderMap[cx+(cy*tileMapW)]=31;
				}
				
				// do randoms
				if (renderMap[cx+(cy*tileMapW)]==2) {
					// On index-2 walls a fixed grid picks the +48 variant: cells whose cx divides
					// by 3 and whose cy is even, e.g. (6, 4), become 50, and the rest become 60 on
					// a getRandom(100) roll above 70. Other wall indices take +48 on the same kind
					// of roll.
					if (cx%3==0 && cy%2==0 && textureRandoms) {
						renderMap[cx+(cy*tileMapW)]+=48;
					}
					else {
						if (Globals.getRandom(100)>70 && textureRandoms) {
							renderMap[cx+(cy*tileMapW)]=60;  // random portholes
						}
					}
				}
				else {
					if (Globals.getRandom(100)>70 && textureRandoms) {
						renderMap[cx+(cy*tileMapW)]+=48;
					}
				}
				
				// check for wrong places to place an x
				if (renderMap[cx+(cy*tileMapW)]==48) {   // an X..
					// Index 0 has no +48 variant, so a 48 produced by the random step goes back to
					// 0.
					renderMap[cx+(cy*tileMapW)]=0;
				}

		}
		else if (getTile(cx, cy)==tSLIME) {
			// Slime cells always use index 101, whatever their neighbours.
			renderMap[cx+(cy*tileMapW)]=101;
		}
		else {   // non - wall
				
				// The -1 placeholder that placenewRoom writes in rooms smaller than 3 by 3 becomes
				// tEMPTY here, the first time that cell's art is made.
				if (tileMap[cx+(cy*tileMapW)]==-1) {
					// this is a new tile, generate
					tileMap[cx+(cy*tileMapW)]=tEMPTY;
				}
				
				// Base floor is 96 plus getRandom(4). These values are already 48 or more, so the
				// +48 step below leaves plain floor alone, and generateCave later turns random
				// patches of 96 to 100 into 46.
				renderMap[cx+(cy*tileMapW)]=Globals.getRandom(4)+96;
				
				// Rock directly above, backed by rock beside or above it, means a ceiling edge: 17
				// or 20 at random, 10 when rock is also directly left, 19 when the up-left cell is
				// open. Example: rock at (cx,cy-1) and (cx+1,cy-1) with (cx-1,cy-1) and (cx-1,cy)
				// open gives 19.
				if (cy>0 && isSolidWalltype(cx, cy-1) && (isSolidWalltype(cx-1, cy-1) || isSolidWalltype(cx+1, cy-1) || isSolidWalltype(cx, cy-2))) {
						
						if (renderMap[cx+(cy*tileMapW)]==101) {
							renderMap[cx+(cy*tileMapW)]=94;
						}
						else {
							if (Globals.getRandom(100)>50) {
								renderMap[cx+(cy*tileMapW)]=17;
							}
							else {
								renderMap[cx+(cy*tileMapW)]=20;
							}
						}
						
						if (cx>0) {
							if (isSolidWalltype(cx-1, cy)) {
								if (renderMap[cx+(cy*tileMapW)]==101) {
									renderMap[cx+(cy*tileMapW)]=93;
								}
								else {
									renderMap[cx+(cy*tileMapW)]=10;
								}
								
							}
							else {
								if (cx>0 && cy>0) {
									if (!isSolidWalltype(cx-1, cy-1)) {
										if (renderMap[cx+(cy*tileMapW)]==101) {
											renderMap[cx+(cy*tileMapW)]=100;
										}
										else {
											renderMap[cx+(cy*tileMapW)]=19;
										}
									}
								}
							}
						}
				}
				else {
						// Without a ceiling edge, rock to the left backed above-left, below-left
						// or two cells left makes a left wall edge, 34, turned into 26 when the
						// up-left cell is open; a rock corner at up-left with rock beyond it gives
						// 18.
						if (cx>0) {
							if (isSolidWalltype(cx-1, cy)) {
								if (isSolidWalltype(cx-1, cy+1) || isSolidWalltype(cx-1, cy-1) || isSolidWalltype(cx-2, cy)) {
									// floor
									renderMap[cx+(cy*tileMapW)]=34;
									if (!isSolidWalltype(cx-1, cy-1)) {
										renderMap[cx+(cy*tileMapW)]=26;   // ajust from boxy to round
									}
									
								}
							}
							else {
								if (cy>0 && cx>0) {
									if (isSolidWalltype(cx-1, cy-1)) {
										if (isSolidWalltype(cx-2, cy-1) || isSolidWalltype(cx-1, cy-2)) {
											renderMap[cx+(cy*tileMapW)]=18;
										}
									}
								}
							}	
						}
				}
				
				// Indices below 48 here, the shaded edges, take their +48 variant on a
				// getRandom(100) roll above 70; this roll does not check textureRandoms.
				if (renderMap[cx+(cy*tileMapW)]<48) {
					
					if (Globals.getRandom(100)>70) {
						renderMap[cx+(cy*tileMapW)]=renderMap[cx+(cy*tileMapW)]+48;
					}
				}
				
				// check for a glow strip in-between
				if (cx>1 && isSolidWalltype(cx-1, cy) && cx<tileMapW-2 && isSolidWalltype(cx+1, cy)) {
					// A floor cell between rock on its left and right with open cells above and
					// below gets the glow strip 88 where (cx+cy) divides by 3, and in sets 1 and 8
					// also where cx*cy does. Example: (5, 7) has sum 12, so it becomes 88.
					if (!isSolidWalltype(cx, cy-1) && !isSolidWalltype(cx, cy+1)) {
						if (((SpriteSet==1 || SpriteSet==8) && ((cx*cy)%3)==0) || ((cx+cy)%3)==0) {
							renderMap[cx+(cy*tileMapW)]=88;   // glow strip
						}
					}
				}
				
		}
	}
	
	/**
	 * Compares the four orthogonal neighbours with the requested pattern, true meaning rock per
	 * isSolidWalltype, and needs an exact match. A side given false must be open, so
	 * checkCorners(x, y, true, true, true, true) means rock on all four sides.
	 */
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
	
	/**
	 * Same exact match over all eight neighbours; the argument order is left, up, right, down,
	 * then up-left, up-right, down-right, down-left. With all false it finds cells whose whole 3
	 * by 3 surround is free of rock, which addMonsters uses for its open-floor spawns.
	 */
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
	
	
	/**
	 * Jumps straight to a phase and restarts the changeover countdown at 2, which update lowers by
	 * one per frame.
	 */
	public final void setTurn(int turn) {
		currentTurn=turn;
		turnSwitchCountdown=2;
	}
	
	/**
	 * Advances to the next phase. From 1 the +1 gives 2, which is skipped to 3 with a one-frame
	 * countdown; from 5 it gives 6, which wraps to 1 with a two-frame countdown.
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
	 * The pre-delay is always two more than the delay: setSplitSecond(3) stores 5 and 3.
	 */
	public final void setSplitSecond(int turnDelay) {
		splitSecondPreDelay=turnDelay+2;
		splitSecondDelay=turnDelay;
	}

	/**
	 * Per-frame step for the active player: counters and shake first, then the fog fade, then
	 * queued sounds and effects, and last a light for each lit on-screen tile whose index emits
	 * one. The shake is added to worldOffsetX/Y before the light pass reads them.
	 */
	public final void update(Player player) {
		if (splitSecondPreDelay > 0)
			splitSecondPreDelay--;
		worldAge++;
		if (worldShake > 0)
			worldShake--;
		if (CameraTakeOverCountdown > 0)
			CameraTakeOverCountdown--;
		else
			CameraTakeOver = false;

		worldRandomValue = Globals.getRandom(100);
		shakeVertical = 0;
		shakeHorizontal = 0;
		// stronger shake gives a wider random offset
		if (worldShake > 0) {
			// Shake width falls in three bands: above 24 frames the offsets come from
			// getRandom(8)-4, above 12 from getRandom(4)-2, otherwise from getRandom(2)-1. They
			// are recomputed every frame and stay 0 once no shake remains.
			if (worldShake > 24) {
				shakeVertical = Globals.getRandom(8) - 4;
				shakeHorizontal = Globals.getRandom(8) - 4;
			} else if (worldShake > 12) {
				shakeVertical = Globals.getRandom(4) - 2;
				shakeHorizontal = Globals.getRandom(4) - 2;
			} else {
				shakeVertical = Globals.getRandom(2) - 1;
				shakeHorizontal = Globals.getRandom(2) - 1;
			}
		}
		// The offsets are added to the camera itself, so the jitter adds up across frames until
		// handleCamera eases the view toward its target again.
		worldOffsetX += shakeHorizontal;
		worldOffsetY += shakeVertical;

		if (turnSwitchCountdown > 0)
			turnSwitchCountdown--;

		// Fade-in for cells spreadLight reached: each cell between 1 and 254 gains 16, capped at
		// 255, and the flag stays set while any cell was raised. A cell starting at 2 reaches 255
		// on the 16th pass; 0 (unseen) and 255 (full) are left alone.
		if (recheckLights) {
			recheckLights = false;
			int x;
			int y;

			for (x = 0; x < tileMapW; x++) {
				for (y = 0; y < tileMapH; y++) {
					if (fogMap[x + (y * tileMapW)] > 0 && fogMap[x + (y * tileMapW)] < 255) {
						fogMap[x + (y * tileMapW)] += 16;
						recheckLights = true;
						if (fogMap[x + (y * tileMapW)] > 255) {
							fogMap[x + (y * tileMapW)] = 255;
						}
					}
				}

			}
		}
		// Plays the glass sound and adds four particles at glassX/glassY. The flag is cleared
		// first, so several breaks in one frame share one sound and one burst at the last
		// position.
		if (doGlassBreakSound) {
			Audio.playSound(Audio.FX_GLASSBREAK);
			doGlassBreakSound = false;
			for (int i = 3; i >= 0; i--) {
				FX.fxAdd(glassX, glassY, 8, 61, this, player);
			}
		}

		if (doTeleportSound) {
			doTeleportSound = false;
			Audio.playSound(Audio.FX_TELEPORTER);
		}

		// Each ventilation flag adds one effect at the player's position and is cleared so it
		// fires once.
		if (doVentilationSwitchOn) {
			doVentilationSwitchOn = false;
			FX.fxAdd(player.x, player.y, 33, -20, this, player);
		}
		if (doVentilationSwitchOff) {
			doVentilationSwitchOff = false;
			FX.fxAdd(player.x, player.y, 33, -21, this, player);
		}

		// add lights for the lit tiles on screen
		tx = -worldOffsetX;
		// tx and ty track each tile's screen position. Since tx = x * 16 - worldOffsetX, adding
		// worldOffsetX back in the addLight calls gives world pixels: tile column 3 with offset 5
		// has tx 43 and lights at 43 + 5 = 48.
		for (int x = 0; x < tileMapW; x++) {

			// A column is handled while any part of its 16-pixel tile is in view, tx above -16 and
			// below displayW; rows use the same test against displayH.
			if (tx > -16 && tx < displayW) {

				ty = -worldOffsetY;

				for (int y = 0; y < tileMapH; y++) {

					if (ty > -16 && ty < displayH) {

						// Only tiles the fog layer marks as seen emit light, so unexplored ones
						// stay dark.
						if (getAreaLight(x, y) > 0) { // Only check tile on screen if it has light
							// The cases below are mostly the +48 variants createRenderMapXY and
							// scorchWall produce (50, 57, 58, 59, 65, 68, 74 and 82 are 2, 9, 10,
							// 11, 17, 20, 26 and 34 plus 48) and the indices 60 and 61. Each tile
							// set places its own lights, and a set not listed under a case emits
							// nothing there.
							tile = renderMap[x + (y * tileMapW)];
							// Light tiles
							switch (tile) {
							case 50:
								if (SpriteSet == 6) {
									Light.addLight(tx + 3 + worldOffsetX, ty + 12 + worldOffsetY, 6, 4, 0.89f, 0.09f, 0.92f, (Globals.getRandom(20) + 80) / 100.0f);
									Light.addLight(tx + 10 + worldOffsetX, ty + 8 + worldOffsetY, 6, 4, 0.89f, 0.09f, 0.92f, (Globals.getRandom(20) + 80) / 100.0f);
									Light.addLight(tx + 8 + worldOffsetX, ty + 9 + worldOffsetY, 12 * 8, 5, 0.89f, 0.09f, 0.92f, (Globals.getRandom(30) + 55) / 100.0f);
								} else if (SpriteSet == 3) {
									Light.addLight(tx + 8 + worldOffsetX, ty + 8 + worldOffsetY, 12, 4, 0.20f, 0.65f, 0.91f, (Globals.getRandom(20) + 80) / 100.0f);
									Light.addLight(tx + 8 + worldOffsetX, ty + 8 + worldOffsetY, 15 * 8, 5, 0.95f, 0.69f, 0.24f, (Globals.getRandom(20) + 80) / 100.0f);
								}
								break;
							case 65:
								if (SpriteSet == 8) {
									Light.addLight(tx + 5 + worldOffsetX, ty + 14 + worldOffsetY, 8, 4, 1.0f, 0.871f, 0.06f, 1.0f);
									Light.addLight(tx + 5 + worldOffsetX, ty + 14 + worldOffsetY, 12 * 8, 5, 1.0f, 0.72f, 0.0f, 1.0f);
								} else if (SpriteSet == 9) {
									Light.addLight(tx + 8 + worldOffsetX, ty + 8 + worldOffsetY, 16 * 8, 5, 0.59f, 0.196f, 0.45f, 1.0f);
								} else if (SpriteSet == 5) {
									Light.addLight(tx + 4 + worldOffsetX, ty + 10 + worldOffsetY, 8, 4, 1.0f, 0.871f, 0.06f, 1.0f);
									Light.addLight(tx + 13 + worldOffsetX, ty + 13 + worldOffsetY, 8, 4, 1.0f, 0.871f, 0.06f, 1.0f);
									Light.addLight(tx + 8 + worldOffsetX, ty + 8 + worldOffsetY, 8 * 8, 5, 1.0f, 0.72f, 0.0f, 1.0f);
								} else if (SpriteSet == 2) {
									Light.addLight(tx + 12 + worldOffsetX, ty + 5 + worldOffsetY, 8, 4, 1.0f, 0.871f, 0.06f, 1.0f);
									Light.addLight(tx + 8 + worldOffsetX, ty + 13 + worldOffsetY, 8, 4, 1.0f, 0.871f, 0.06f, 1.0f);
									Light.addLight(tx + 8 + worldOffsetX, ty + 8 + worldOffsetY, 8 * 8, 5, 1.0f, 0.72f, 0.0f, 1.0f);
								} else if (SpriteSet == 7) {
									Light.addLight(tx + 4 + worldOffsetX, ty + 13 + worldOffsetY, 6, 4, 0.89f, 0.09f, 0.92f, (Globals.getRandom(20) + 80) / 100.0f);
									Light.addLight(tx + 11 + worldOffsetX, ty + 9 + worldOffsetY, 6, 4, 0.89f, 0.09f, 0.92f, (Globals.getRandom(20) + 80) / 100.0f);
									Light.addLight(tx + 8 + worldOffsetX, ty + 8 + worldOffsetY, 12 * 8, 5, 0.89f, 0.09f, 0.92f, (Globals.getRandom(30) + 55) / 100.0f);
								}
								break;
							case 68:
								if (SpriteSet == 8) {
									Light.addLight(tx + 8 + worldOffsetX, ty + 8 + worldOffsetY, 8, 5, 1.0f, 0.871f, 0.06f, 1.0f);
									Light.addLight(tx + 8 + worldOffsetX, ty + 8 + worldOffsetY, 12 * 8, 4, 1.0f, 0.72f, 0.0f, 1.0f);
								} else if (SpriteSet == 9) {
									Light.addLight(tx + 8 + worldOffsetX, ty + 8 + worldOffsetY, 16 * 8, 5, 0.59f, 0.196f, 0.45f, 1.0f);
								} else if (SpriteSet == 5) {
									Light.addLight(tx + 11 + worldOffsetX, ty + 13 + worldOffsetY, 8, 4, 1.0f, 0.871f, 0.06f, 1.0f);
									Light.addLight(tx + 10 + worldOffsetX, ty + 13 + worldOffsetY, 6 * 8, 5, 1.0f, 0.72f, 0.0f, 1.0f);
								} else if (SpriteSet == 2) {
									Light.addLight(tx + 7 + worldOffsetX, ty + 7 + worldOffsetY, 8, 4, 1.0f, 0.871f, 0.06f, 1.0f);
									Light.addLight(tx + 7 + worldOffsetX, ty + 7 + worldOffsetY, 6 * 8, 5, 1.0f, 0.72f, 0.0f, 1.0f);
								} else if (SpriteSet == 7) {
									Light.addLight(tx + 6 + worldOffsetX, ty + 3 + worldOffsetY, 6, 4, 0.89f, 0.09f, 0.92f, (Globals.getRandom(20) + 80) / 100.0f);
									Light.addLight(tx + 9 + worldOffsetX, ty + 8 + worldOffsetY, 6, 4, 0.89f, 0.09f, 0.92f, (Globals.getRandom(20) + 80) / 100.0f);
									Light.addLight(tx + 8 + worldOffsetX, ty + 8 + worldOffsetY, 12 * 8, 5, 0.89f, 0.09f, 0.92f, (Globals.getRandom(30) + 55) / 100.0f);
								}
								break;
							case 74:
								if (SpriteSet == 8) {
									Light.addLight(tx + 8 + worldOffsetX, ty + 9 + worldOffsetY, 8, 4, 1.0f, 0.871f, 0.06f, 1.0f);
									Light.addLight(tx + 8 + worldOffsetX, ty + 9 + worldOffsetY, 12 * 8, 5, 1.0f, 0.72f, 0.0f, 1.0f);
								} else if (SpriteSet == 9) {
									Light.addLight(tx + 8 + worldOffsetX, ty + 8 + worldOffsetY, 16 * 8, 5, 0.59f, 0.196f, 0.45f, 1.0f);
								} else if (SpriteSet == 5) {
									Light.addLight(tx + 11 + worldOffsetX, ty + 12 + worldOffsetY, 6, 4, 1.0f, 0.871f,
											0.06f, 1.0f);
									Light.addLight(tx + 11 + worldOffsetX, ty + 12 + worldOffsetY, 6 * 8, 5, 1.0f,
											0.72f, 0.0f, 1.0f);
								} else if (SpriteSet == 2) {
									Light.addLight(tx + 8 + worldOffsetX, ty + 5 + worldOffsetY, 6, 4, 1.0f, 0.871f,
											0.06f, 1.0f);
									Light.addLight(tx + 8 + worldOffsetX, ty + 5 + worldOffsetY, 6 * 8, 5, 1.0f, 0.72f,
											0.0f, 1.0f);
								}
								break;
							case 81:
								if (SpriteSet == 6) {
									Light.addLight(tx + 14 + worldOffsetX, ty + 6 + worldOffsetY, 6, 4, 0.89f, 0.09f, 0.92f, (Globals.getRandom(10) + 90) / 100.0f);
									Light.addLight(tx + 20 + worldOffsetX, ty + 6 + worldOffsetY, 12 * 8, 5, 0.89f, 0.09f, 0.92f, (Globals.getRandom(10) + 65) / 100.0f);
								}
								break;
							case 82:
								if (SpriteSet == 1) {
									Light.addLight(tx + 2 + worldOffsetX, ty + 8 + worldOffsetY, 8, 4, 0.06f, 0.871f,
											1.0f, 1.0f);
									Light.addLight(tx + 2 + worldOffsetX, ty + 8 + worldOffsetY, 6 * 8, 5, 0.0f, 0.72f,
											1.0f, 1.0f);
								} else if (SpriteSet == 2 || SpriteSet == 5) {
									Light.addLight(tx + 2 + worldOffsetX, ty + 6 + worldOffsetY, 6, 4, 1.0f, 0.871f,
											0.06f, 1.0f);
									Light.addLight(tx + 2 + worldOffsetX, ty + 6 + worldOffsetY, 6 * 8, 5, 1.0f, 0.72f,
											0.0f, 1.0f);
								} else if(SpriteSet == 9) {
									Light.addLight(tx + 8 + worldOffsetX, ty + 8 + worldOffsetY, 16 * 8, 5, 0.59f, 0.196f, 0.45f, 1.0f);
								}
								break;
							case 57:
								if (SpriteSet == 8) {
									Light.addLight(tx + 4 + worldOffsetX, ty + 14 + worldOffsetY, 2 * 8, 4, 1.0f, 0.871f, 0.06f, 1.0f);
									Light.addLight(tx + 10 + worldOffsetX, ty + 14 + worldOffsetY, 2 * 8, 4, 1.0f, 0.871f, 0.06f, 1.0f);
									Light.addLight(tx + 8 + worldOffsetX, ty + 8 + worldOffsetY, 16 * 8, 5, 1.0f, 0.72f, 0.0f, 1.0f);
								} else if (SpriteSet == 1) {
									Light.addLight(tx + 7 + worldOffsetX, ty + 8 + worldOffsetY, 8, 4, 0.06f, 0.871f, 1.0f, 1.0f);
									Light.addLight(tx + 7 + worldOffsetX, ty + 8 + worldOffsetY, 6 * 8, 5, 0.0f, 0.72f, 1.0f, 1.0f);
								} else if (SpriteSet == 2 || SpriteSet == 5) {
									Light.addLight(tx + 7 + worldOffsetX, ty + 8 + worldOffsetY, 8, 4, 1.0f, 0.871f, 0.06f, 1.0f);
									Light.addLight(tx + 7 + worldOffsetX, ty + 8 + worldOffsetY, 6 * 8, 5, 1.0f, 0.72f, 0.0f, 1.0f);
								} else if (SpriteSet == 4) {
									Light.addLight(tx + 8 + worldOffsetX, ty + 8 + worldOffsetY, 16 * 8, 5, 0.615f, 0.698f, 0.537f, 1.0f);
								} else if (SpriteSet == 6) {
									Light.addLight(tx + 2 + worldOffsetX, ty + 7 + worldOffsetY, 6, 4, 0.89f, 0.09f, 0.92f, (Globals.getRandom(20) + 80) / 100.0f);
									Light.addLight(tx + 7 + worldOffsetX, ty + 11 + worldOffsetY, 6, 4, 0.89f, 0.09f, 0.92f, (Globals.getRandom(20) + 80) / 100.0f);
									Light.addLight(tx + 6 + worldOffsetX, ty + 11 + worldOffsetY, 12 * 8, 5, 0.89f, 0.09f, 0.92f, (Globals.getRandom(30) + 55) / 100.0f);
								} else if (SpriteSet == 7) {
									Light.addLight(tx + 8 + worldOffsetX, ty + 16 + worldOffsetY, 12 * 8, 5, 0.89f, 0.09f, 0.92f, (Globals.getRandom(30) + 55) / 100.0f);
								}
								break;
							case 58:
								if (SpriteSet == 5) {
									Light.addLight(tx + 6 + worldOffsetX, ty + 9 + worldOffsetY, 8, 4, 1.0f, 0.871f, 0.06f, 1.0f);
									Light.addLight(tx + 6 + worldOffsetX, ty + 9 + worldOffsetY, 6 * 8, 5, 1.0f, 0.72f, 0.0f, 1.0f);
								} else if (SpriteSet == 9) {
									Light.addLight(tx + 8 + worldOffsetX, ty + 8 + worldOffsetY, 16 * 8, 5, 0.59f, 0.196f, 0.45f, 1.0f);
								} else if (SpriteSet == 2) {
									Light.addLight(tx + 9 + worldOffsetX, ty + 9 + worldOffsetY, 8, 4, 1.0f, 0.871f, 0.06f, 1.0f);
									Light.addLight(tx + 9 + worldOffsetX, ty + 9 + worldOffsetY, 6 * 8, 5, 1.0f, 0.72f, 0.0f, 1.0f);
								} else if (SpriteSet == 7) {
									Light.addLight(tx + 5 + worldOffsetX, ty + 8 + worldOffsetY, 6, 4, 0.89f, 0.09f, 0.92f, (Globals.getRandom(20) + 80) / 100.0f);
									Light.addLight(tx + 5 + worldOffsetX, ty + 8 + worldOffsetY, 12 * 8, 5, 0.89f, 0.09f, 0.92f, (Globals.getRandom(30) + 55) / 100.0f);
								}
								break;
							case 59:
								if (SpriteSet == 8) {
									Light.addLight(tx + 4 + worldOffsetX, ty + 14 + worldOffsetY, 2 * 8, 4, 1.0f, 0.871f, 0.06f, 1.0f);
									Light.addLight(tx + 10 + worldOffsetX, ty + 14 + worldOffsetY, 2 * 8, 4, 1.0f, 0.871f, 0.06f, 1.0f);
									Light.addLight(tx + 8 + worldOffsetX, ty + 8 + worldOffsetY, 12 * 8, 5, 1.0f, 0.72f, 0.0f, 1.0f);
								} else if (SpriteSet == 1) {
									Light.addLight(tx + 9 + worldOffsetX, ty + 8 + worldOffsetY, 8, 4, 0.06f, 0.871f, 1.0f, 1.0f);
									Light.addLight(tx + 9 + worldOffsetX, ty + 8 + worldOffsetY, 6 * 8, 5, 0.0f, 0.72f, 1.0f, 1.0f);
								} else if (SpriteSet == 2) {
									Light.addLight(tx + 10 + worldOffsetX, ty + 8 + worldOffsetY, 8, 4, 1.0f, 0.871f, 0.06f, 1.0f);
									Light.addLight(tx + 10 + worldOffsetX, ty + 8 + worldOffsetY, 6 * 8, 5, 1.0f, 0.72f, 0.0f, 1.0f);
								} else if (SpriteSet == 4) {
									Light.addLight(tx + 8 + worldOffsetX, ty + 8 + worldOffsetY, 16 * 8, 5, 0.615f, 0.698f, 0.537f, 1.0f);
								} else if (SpriteSet == 6) {
									Light.addLight(tx + 12 + worldOffsetX, ty + 8 + worldOffsetY, 6, 4, 0.89f, 0.09f, 0.92f, (Globals.getRandom(20) + 80) / 100.0f);
									Light.addLight(tx + 6 + worldOffsetX, ty + 13 + worldOffsetY, 6, 4, 0.89f, 0.09f, 0.92f, (Globals.getRandom(20) + 80) / 100.0f);
									Light.addLight(tx + 8 + worldOffsetX, ty + 9 + worldOffsetY, 12 * 8, 5, 0.89f, 0.09f, 0.92f, (Globals.getRandom(30) + 55) / 100.0f);
								} else if (SpriteSet == 7) {
									Light.addLight(tx + 8 + worldOffsetX, ty + 16 + worldOffsetY, 12 * 8, 5, 0.89f, 0.09f, 0.92f, (Globals.getRandom(30) + 55) / 100.0f);
								}
								break;
							case 60:
								if (SpriteSet == 8) {
									Light.addLight(tx + 8 + worldOffsetX, ty + 14 + worldOffsetY, 8 * 8, 5, 1.0f, 0.5f, 0.0f, 1.0f);
								} else if (SpriteSet == 9) {
									Light.addLight(tx + 8 + worldOffsetX, ty + 8 + worldOffsetY, 16 * 8, 5, 0.59f, 0.196f, 0.45f, 1.0f);
								}else if (SpriteSet == 6) {
									Light.addLight(tx + 5 + worldOffsetX, ty + 5 + worldOffsetY, 6, 4, 0.89f, 0.09f, 0.92f, (Globals.getRandom(20) + 80) / 100.0f);
									Light.addLight(tx + 5 + worldOffsetX, ty + 5 + worldOffsetY, 12 * 8, 5, 0.89f, 0.09f, 0.92f, (Globals.getRandom(30) + 55) / 100.0f);
								} else if (SpriteSet == 7) {
									Light.addLight(tx + 5 + worldOffsetX, ty + 9 + worldOffsetY, 8, 4, 0.89f, 0.09f, 0.92f, (Globals.getRandom(20) + 80) / 100.0f);
									Light.addLight(tx + 13 + worldOffsetX, ty + 12 + worldOffsetY, 6, 4, 0.89f, 0.09f, 0.92f, (Globals.getRandom(20) + 80) / 100.0f);
									Light.addLight(tx + 8 + worldOffsetX, ty + 8 + worldOffsetY, 12 * 8, 5, 0.89f, 0.09f, 0.92f, (Globals.getRandom(30) + 55) / 100.0f);
								} else {
									// Sets 2 to 5, the ones from 2 upward not handled above, get
									// this shared light for index 60; set 1 gets none.
									if (SpriteSet >= 2) {
										Light.addLight(tx + 8 + worldOffsetX, ty + 8 + worldOffsetY, 2 * 8, 4, 0.023f, 0.850f, 1.0f, 1.0f);
										Light.addLight(tx + 8 + worldOffsetX, ty + 14 + worldOffsetY, 8 * 8, 5, 0.000f, 0.500f, 1.0f, (85 + Globals.getRandom(13)) / 100.0f);
									}
								}
								break;
							case 61:
								// On even worldAge frames a particle appears at the tile's top
								// edge with a small random x offset, and the wide light's y shifts
								// by up to 16 pixels each frame.
								if (worldAge % 2 == 0)
									FX.fxAdd((x << 4) + 1 + Globals.getRandom(3), y << 4, 32, 0, this, player);
								Light.addLight(tx + 8 + worldOffsetX, ty + worldOffsetY - Globals.getRandom(16), 8 * 16, 5, 1.0f, 0.2f, 0.1f, (70 + Globals.getRandom(30)) / 100.0f);
								Light.addLight(tx + 8 + worldOffsetX, ty + 4 + worldOffsetY, 16, 5, 1.0f, 0.9f, 0.4f, 1.0f);

								break;
							default:
								break;
							}
						}
					}
					// tx and ty step 16 pixels per row and column even for off-screen cells,
					// keeping them in step with the cell being tested.
					ty += 16;
				}
			}
			tx += 16;
		}
	}

	/**
	 * Adds each positive range value into damageMap (setDamageMap adds, so two calls double it)
	 * and, when includePlayer is set, adds -2 to playerDamageMap on the same cells.
	 */
	public void turnRangeMapToDamageMap(boolean includePlayer) {
		for (int x=0; x<tileMapW; x++) {
			for (int y=0; y<tileMapH; y++) {
				if (this.getRangeMap(x, y)>0) {
					this.setDamageMap(x, y, this.getRangeMap(x, y));
					if (includePlayer) this.setPlayerDamageMap(x,y,-2);
				}
			}
		}
	}
	
	
	
	
	
	
	
	
	
	
	public final void setSwitch(int target, boolean value) {
		gameSwitchActivated[target] = value;
	}
	
	public final boolean getSwitch(int target) {
		return gameSwitchActivated[target];
	}
	
	
	/**
	 * Searches from (ox, oy) to (tx, ty) over the whole grid: each step scans all 16000 cells for
	 * the cheapest open cell, closes it and offers its four neighbours to updateNode. Costs start
	 * at 1 and grow by 10 per step, and only costs below 999 are ever selected, so a target 99
	 * steps away (cost 991) is found while one 100 steps away (cost 1001) gives false.
	 */
	public final boolean hasPath(final int ox, final int oy, final int tx, final int ty, final boolean ignoreDoors) {
		// return FALSE (no path), or TRUE (path to go)

		int x = tileMapW;
		while (--x >= 0) {
			int y = tileMapH;
			while (--y >= 0) {
				openMap[x + y * tileMapW] = 0;
				costMap[x + y * tileMapW] = 9999;
				fMap[x + y * tileMapW] = 9999;
				parentMap[x + y * tileMapW] = -1;
			}
		}

		// The origin is opened with cost 1; every other cell was just reset to unseen with cost
		// 9999.
		openMap[ox + oy * tileMapW] = 1;
		costMap[ox + oy * tileMapW] = 1;
		fMap[ox + oy * tileMapW] = 1;

		boolean exitNow = false;
		boolean haspathListItem = true;
		int currentx = ox;
		int currenty = oy;

		while (!exitNow) {
			x = tileMapW;
			haspathListItem = false;
			int lowestCost = 999;
			// Ties keep the first cell found, and the scan runs from x 159 and y 99 downward, so
			// among equal costs the highest x, then the highest y, is expanded first.
			while (--x >= 0) {
				int y = tileMapH;
				while (--y >= 0) {
					if (openMap[x + y * tileMapW] == 1) {
						if (costMap[x + y * tileMapW] < (lowestCost)) {
							currentx = x;
							currenty = y;
							lowestCost = costMap[x + y * tileMapW];
							haspathListItem = true;
						}
					}
				}
			}

			// No open cell under the cost limit means the search is exhausted.
			if (!haspathListItem) {
				return false;
			} else {
				// The target is tested when it is selected, not when it is first reached, so the
				// search ends only once it is the cheapest open cell.
				if ((currentx == tx) && (currenty == ty)) {
					return true;
				} else {
					openMap[currentx + currenty * tileMapW] = -1;

					// check the four neighbouring nodes
					updateNode(ox, oy, tx, ty, currentx - 1, currenty, currentx, currenty, ignoreDoors);
					updateNode(ox, oy, tx, ty, currentx + 1, currenty, currentx, currenty, ignoreDoors);
					updateNode(ox, oy, tx, ty, currentx, currenty - 1, currentx, currenty, ignoreDoors);
					updateNode(ox, oy, tx, ty, currentx, currenty + 1, currentx, currenty, ignoreDoors);

					// now check all items in the array
					// begin with the assumption we WILL exit
					exitNow = true;
					// After each expansion a full scan checks whether any cell is still open; when
					// none is, the loop ends and falls through to false.
					x = tileMapW;
					while (--x >= 0) {
						int y = tileMapH;
						while (--y >= 0) {
							if (openMap[x + y * tileMapW] > 0) {
								// we still have uninvestigated cells
								exitNow = false;
							}
						}
					}
				}
			}
		}

		return false;
	}
	
	
	/**
	 * Moves the camera one eighth of the way to its target per call. The arithmetic shift rounds
	 * toward negative infinity, so a gap of 5 moves 0 pixels while a gap of -5 moves -1.
	 * CameraIsView is cleared on every call.
	 */
	public final void handleCamera(Player player) {
		CameraIsView = false;
		if (CameraTakeOver) {
			worldOffsetX += (cameraTargetX - worldOffsetX) >> 3;
			worldOffsetY += (cameraTargetY - worldOffsetY) >> 3;
		} else {
			// A controlled drone is centred on its position snapped down to the 16-pixel grid,
			// ((droneX >> 4) << 4); otherwise the player's position plus 6 is centred.
			if (player.isControllingDrone) {
				tx = ((player.droneX >> 4) << 4) - (Render.width >> 1);
				ty = ((player.droneY >> 4) << 4) - (Render.height >> 1);
			} else {
				tx = player.x + 6 - (Render.width >> 1);
				ty = player.y + 6 - (Render.height >> 1);
			}
			
			// horizontal dead zone of 40 pixels around the current camera target
			if (tx >= cameraTargetX - 40) {
				// Horizontal dead zone: the target jumps to tx only when tx leaves the band 40
				// pixels either side of it. With target 100, tx 130 keeps 100, tx 141 sets 141 and
				// tx 59 sets 59. The vertical target follows ty directly.
				if (tx > cameraTargetX + 40) cameraTargetX = tx;
			} else {
				cameraTargetX = tx;
			}
			cameraTargetY = ty;
			
			worldOffsetX += (cameraTargetX - worldOffsetX) >> 3;
			worldOffsetY += (cameraTargetY - worldOffsetY) >> 3;
		}
	}
	
	
	/**
	 * Offers (x, y) as a neighbour of (parentx, parenty). The target cell is always accepted;
	 * other cells must lie within 2..158 by 2..98 and pass the tile test. An unseen cell is opened
	 * at the parent's cost plus 10, an open cell is re-parented only when that is cheaper, and a
	 * closed cell (-1) is left alone.
	 */
	public final void updateNode(final int ox, final int oy, final int tx, final int ty, int x, int y, final int parentx, final int parenty, final boolean ignoreDoors) {
		if ((x == tx) && (y == ty)) {
			// this location is our target, so always ALLOW target
		} else {
			if (x < 2 || y < 2 || x > 158 || y > 98) return;
			// first, check if this is even a possible spot
			if (!ignoreDoors) {
				if (tileMap[x + y * tileMapW] == tEMPTY) {
					return;
				}
			} else {
				// we are ignoring doors, so we can only pass through is tile is 0
				if (tileMap[x + y * tileMapW] != tEMPTY) {
					return;
				}
			}
		}

		// value of -1 means "already checked and disregarded"
		if (openMap[x + y * tileMapW] < 0) {
			return;
		} else {

			if (openMap[x + y * tileMapW] == 0) {
				// this node is not yet in the list
				openMap[x + y * tileMapW] = 1;
				// Neighbours always differ by one cell, so the step cost is 10: the origin has
				// cost 1, its neighbours 11 and theirs 21.
				costMap[x + y * tileMapW] = costMap[parentx + parenty * tileMapW] + ((Math.abs(parentx - x) + Math.abs(parenty - y)) * 10);

				fMap[x + y * tileMapW] = costMap[x + y * tileMapW] + (Math.abs(ox - tx) + Math.abs(oy - ty));

				// parentMap stores the parent's flat index, parentx + parenty*160, so a route can
				// be walked back cell by cell.
				parentMap[x + y * tileMapW] = parentx + parenty * tileMapW;

			} else {

				// this node is in the list, do we need to re-assign the cost
				if (costMap[x + y * tileMapW] > costMap[parentx + parenty * tileMapW] + ((Math.abs(parentx - x) + Math.abs(parenty - y)) * 10)) {
					costMap[x + y * tileMapW] = costMap[parentx + parenty * tileMapW] + ((Math.abs(parentx - x) + Math.abs(parenty - y)) * 10);
					parentMap[x + y * tileMapW] = parentx + parenty * tileMapW;
				}

			}

		}

	}

	/**
	 * The flags of a level, reset at every level start and at the editor's test play.
	 */
	public final void resetLevelFlags() {
		// Turn 1 is turn_PlayerAction.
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
	}

	/**
	 * Builds a whole level for the current level number. In order: reset flags and layers, place
	 * the start room and the player, grow the main chain of rooms (or the two level-16 side rooms
	 * with switches), place the exit, free markers and make the art, then decorate walls, place
	 * dispensers and vents, a gaia tile, at most one chest, and finally light from the player's
	 * tile.
	 */
	public final void generateCave(Player play) {
		resetLevelFlags();

		// A quick exit jumps to level 13, which the mapping below puts in world 5.
		if (this.isQuickExit) {
			isQuickExit = false;
			this.level = 13;
		}

		needSwitchPlaced = false;
		possibleSwitchX = -1;
		possibleSwitchY = -1;
		// possibleExitX/Y of 0 mean no exit candidate; the exit step treats tx and ty of 0 as none
		// found.
		this.possibleExitX = 0;
		this.possibleExitY = 0;
		possibleKey = false;

		addedAcidRoom = false;
		allowBigRooms = true;

		// Three levels per world: 1-3 world 1, 4-6 world 2, 7-9 world 3, 10-12 world 4, 13 and up
		// world 5; level 8, for example, is world 3.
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

		// prevRoomID -1 makes the first placenewRoom store the start room at index 0.
		for (int i = 0; i < roomList.length; i++) {
			roomList[i] = null;
		}
		prevRoomID = -1;
		myAreaID = 0;
		myMaxAreaID = 0;

		DungeonRoom myRoom = new DungeonRoom();
		myRoom.isBathroom = false;

		// World 1 starts in a larger room, 6 plus getRandom(2) per side; level 16 uses a fixed 10
		// by 8; other levels 3 plus getRandom(3).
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
		myRoom.x = Globals.getRandom(tileMapW - myRoom.w - 10) + 4;
		// Both coordinates start at 4 and leave a margin beyond the room's far side, e.g. x = 4 +
		// getRandom(160 - w - 10).
		myRoom.y = Globals.getRandom(tileMapH - myRoom.h - 10) + 4;

		myRoomCount = 0;

		if (this.level==16) {
			// center the room on the map
			myRoom.x = 80-(myRoom.w>>1);
			// Centred: the 10 by 8 room gets x 75 and y 46.
			myRoom.y = 50-(myRoom.h>>1);
		}

		// When shells, plasma and frag are all below 8, up to six picks try to place one type-0
		// monster (fifth argument 2 plus getRandom(3)) on a free cell of the start room; continue
		// with done set ends the loop at once.
		if (play.shells<8 && play.plasma<8 && play.frag<8) {
			done = false;
			int tries = 6;
			while (!done && tries > 0) {
				tx = myRoom.x + Globals.getRandom(myRoom.w);
				ty = myRoom.y + Globals.getRandom(myRoom.h);

				if (!this.isSolid(tx, ty)) {
					// place a gaig
					Monster.monsterAdd(0, tx, ty, 4, Globals.getRandom(3) + 2, myRoom, this, play);
					this.put(tx, ty, tMARKER);
					done = true;
					continue;
				}
				tries--;
			}
		}


		if (this.level==16) {
			// Level 16: the player starts in the room's bottom row, middle column, (80, 53) for
			// the centred room, and five type-9 monsters and one type-8 are added at fixed spots
			// along the top row.
			placenewRoom(myRoom, 0);

			playerStartX = myRoom.x + (myRoom.w>>1);
			playerStartY = myRoom.y + myRoom.h -1;
			play.setPlayer(playerStartX, playerStartY);

			this.put(playerStartX, playerStartY, tSOLID);

			tx = myRoom.x + (myRoom.w>>1)-2;
			ty = myRoom.y;

			Monster.monsterAdd(9, tx, ty, 4, 16, myRoom, this, play);
			Monster.monsterAdd(9, tx, ty, 4, 17, myRoom, this, play);
			Monster.monsterAdd(9, tx, ty, 4, 18, myRoom, this, play);
			Monster.monsterAdd(9, tx, ty, 4, 19, myRoom, this, play);
			Monster.monsterAdd(9, tx, ty, 4, 20, myRoom, this, play);
			Monster.monsterAdd(8, tx+2, ty, 4, 11, myRoom, this, play);

			put(playerStartX, playerStartY, tPLAYER);
			myRoomCount ++;

			play.recreateRangeMap(this);

			// Camera centred on the start: tile coordinate times 16 minus half the view, so start
			// (80, 53) gives x 1280 minus displayW/2.
			TileMap.worldOffsetX = (playerStartX<<4) - (displayW>>1);
			TileMap.worldOffsetY = (playerStartY<<4) - (displayH>>1);

			play.visible = false;
			play.actionBlocked = true;
			isExitSet = true;

		} else {
		done = false;
			placenewRoom(myRoom, 0);
			// Random cells are drawn until the 2 by 2 block from (x-1, y-1) to (x, y) holds at
			// least two open cells, since the loops stop before x+1 and y+1.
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
			// The start cell is rock during addMonsters so no spawn takes it; it becomes tPLAYER
			// afterwards.
			this.put(playerStartX, playerStartY, tSOLID);

			addMonsters(myRoom, 0, false, play);

			put(playerStartX, playerStartY, tPLAYER);

			// check if the player start is walled in on all four sides
			tx2 = 0;
			// tx2 counts the blocked orthogonal sides of the start; when all four are blocked, the
			// monsters on those four cells are removed with monsterRemoveFrom(..., -1).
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

			if (tx2 == 4) {
				Monster.monsterRemoveFrom(playerStartX - 1, playerStartY, -1);
				Monster.monsterRemoveFrom(playerStartX + 1, playerStartY, -1);
				Monster.monsterRemoveFrom(playerStartX, playerStartY - 1, -1);
				Monster.monsterRemoveFrom(playerStartX, playerStartY + 1, -1);
			}

			myRoomCount ++;

			// Outside sets 6 and 8 a type-8 monster (fifth argument 10) is added on the start
			// cell, and the teleporter sound, the chat sound and a start effect are queued.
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
		// Main-chain room budget: 12, but 6 below level 4, 8 on level 4, and 10 in tile set 8
		// whatever the level.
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
			// Side rooms go left (direction 3) and then right (direction 1) at depth 1, up to 8
			// attempts each. With needSwitchPlaced set, addnewRoom leaves a marker in the new room
			// at possibleSwitchX/Y; a type-29 monster takes that cell with the next switchID, +8
			// damage and markers on it and on the cell below.
			possibleSwitchX = -1;
			possibleSwitchY = -1;

			DungeonRoom sideRoom = null;
			boolean switchSet = false;
			for (int w = 0; sideRoom == null && w < 8; w++) {
				sideRoom = addnewRoom(myRoom, 3, 1, 99, play);
				if (sideRoom!=null) {
					Gdx.app.log("opdebug", "left room placed");
					if (possibleSwitchX!=-1) {
						Gdx.app.log("opdebug", "switch found");
						// place the switch in this room
						tx = possibleSwitchX;
						ty = possibleSwitchY;
						Gdx.app.log("opdebug", "switch placed LEFT (" + tx + "," + ty + ")");
						Monster.monsterAdd(29, tx, ty, 4, switchID, null, this, play);
						this.setDamageMap(tx, ty, 8);
						put(tx, ty, tMARKER);
						put(tx, ty+1, tMARKER);
						switchID++;
						switchSet = true;
					}
				}
			}
			// If no side room offered a switch spot, free cells are drawn from roomList[0], the
			// start room, until one is found.
			if (!switchSet) {
				while (!switchSet) {
					tx = roomList[0].x + Globals.getRandom(roomList[0].w-2);
					ty = roomList[0].y + Globals.getRandom(roomList[0].h-2);
					if (!isSolid(tx, ty)) {
						Gdx.app.log("opdebug", "FALLBACK-switch placed LEFT (" + tx + "," + ty + ")");
						Monster.monsterAdd(29, tx, ty, 4, switchID, null, this, play);
						this.setDamageMap(tx, ty, 8);
						put(tx, ty, tMARKER);
						put(tx, ty+1, tMARKER);
						switchID++;
						switchSet = true;
					}
				}
			}

			// and another for the right side
			needSwitchPlaced = true;
			possibleSwitchX = -1;
			possibleSwitchY = -1;

			sideRoom = null;
			switchSet = false;
			for (int w = 0; sideRoom == null && w < 8; w++) {
				sideRoom = addnewRoom(myRoom, 1, 1, 99, play);
				if (sideRoom!=null) {
					if (possibleSwitchX!=-1) {
						// place the switch in this room
						tx = possibleSwitchX;
						ty = possibleSwitchY;
						Gdx.app.log("opdebug", "switch placed RIGHT (" + tx + "," + ty + ")");
						Monster.monsterAdd(29, tx, ty, 4, switchID, null, this, play);
						switchID++;
						this.setDamageMap(tx, ty, 8);
						put(tx, ty, tMARKER);
						put(tx, ty+1, tMARKER);
						switchSet = true;
					}
				}
			}
			if (!switchSet) {
				while (!switchSet) {
					tx = roomList[0].x + Globals.getRandom(roomList[0].w-2);
					ty = roomList[0].y + Globals.getRandom(roomList[0].h-2);
					if (!isSolid(tx, ty)) {
						Gdx.app.log("opdebug", "FALLBACK-switch placed RIGHT (" + tx + "," + ty + ")");
						Monster.monsterAdd(29, tx, ty, 4, switchID, null, this, play);
						this.setDamageMap(tx, ty, 8);
						put(tx, ty, tMARKER);
						put(tx, ty+1, tMARKER);
						switchID++;
						switchSet = true;
					}
				}
			}

			Gdx.app.log("opdebug", "player start:" + playerStartX + "," + playerStartY);
		} else {
			// generates the level layout
			int failedRooms = 0;
			// Grows the main chain: each success makes the new room the base of the next and uses
			// one of myRoomsMaxRooms, each failure counts toward the limit of 128. Branches off
			// each room are grown inside addnewRoom.
			while (!myRoomsDone && myRoomsMaxRooms > 0 && failedRooms < 128) {
				// pick a random direction, never straight back
				done = false;
				// Directions are 0 up, 1 right, 2 down, 3 left; a pick that reverses the previous
				// direction, such as 0 after 2, is drawn again. The last direction is updated even
				// when the room failed.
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
			// Up to 8 picks for an exit cell in the rock row just above the last room, avoiding
			// its corner columns when it is wider than 2; only a rock cell ends the loop.
			for (tries = 8; !done && tries > 0; tries--) {
				done = true;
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
			// The !done test keeps a hit on the eighth pick, where the for loop still lowers tries
			// to 0. Otherwise the candidate addnewRoom recorded is used, which may be (0, 0) for
			// none.
			if (tries == 0 && !done) {
				// forced exit is set
				tx = possibleExitX;
				ty = possibleExitY;
			}

			isExitSet = false;

			// An exit cell is opened to tEMPTY and gets a type-25 monster in set 8 or a type-8 one
			// otherwise; the assignments possibleExitX = tx inside the calls record the final spot
			// so chest placement skips it.
			if (tx != 0 && ty != 0) {
				isExitSet = true;

				put(tx, ty, tEMPTY);
				if (SpriteSet == 8) {
					Monster.monsterAdd(25, possibleExitX = tx, possibleExitY = ty, 4, 0, myRoom, this, play);
				} else {
					// Level 12 ignores the row above the last room and uses the candidate from
					// addnewRoom's level-12 rule. It needs rock on the three cells above, clears
					// monsters from the 3 by 4 block below and adds a type-8 and a type-9 monster;
					// without that rock no exit is set.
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
							put(tx+1, ty, tMARKER);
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

				// The cell below the exit is opened when it is rock, keeping the cell under the
				// exit walkable.
				if (getTile(tx, ty+1)==tSOLID) {
					put(tx, ty+1, tEMPTY);
				}
			} else {
				// With no candidate at all, outside level 12, random cells are drawn from the
				// whole map until a rock cell with three open cells below it is found.
				if (this.level != 12) {
					Gdx.app.log("opdebug", "no exit set... randomly placing one");
					done = false;
					while (!done) {
						tx = Globals.getRandom(tileMapW);
						ty = Globals.getRandom(tileMapH);
						if (isSolid(tx, ty) && !isSolid(tx, ty+1) && !isSolid(tx-1, ty+1) && !isSolid(tx+1, ty+1)) {
							possibleExitX = tx;
							possibleExitY = ty;

							isExitSet = true;
							put(tx, ty, tEMPTY);
							if (SpriteSet==8) {
								Monster.monsterAdd(25, tx, ty, 4, 0, myRoom, this, play);
							} else {
								Monster.monsterAdd(8, tx, ty, 4, 0, null, this, play);
							}
							if (getTile(tx, ty+1)==tSOLID) {
								put(tx, ty+1, tEMPTY);
							}
							done = true;
						}
					}
				}
			}
		}

		// Markers are freed before the art is made so reserved cells render as floor;
		// resetAllLayers left every index at -1, so createRenderMap(false) computes the whole map.
		clean(tMARKER);
		createRenderMap(false);

		// remove stilels
		for (int blob = 0; blob < 96; blob++) {
			// 96 random rectangles, each side 8 plus getRandom(32), turn every plain floor index
			// 0x60..0x64 (96 to 100) inside them into 0x2e (46), an index checkAreaForSecret
			// rejects.
			tx2 = Globals.getRandom(32) + 8;
			ty2 = Globals.getRandom(32) + 8;

			tx = Globals.getRandom(tileMapW - tx2);
			ty = Globals.getRandom(tileMapH - ty2);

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
			for (int x = 0; x < tileMapW; x++) {
				// Sets 9 and 1 scan every rock cell and, on most rolls, add a type-9 monster where
				// checkCorners finds one of the listed corner shapes; tx2, drawn by getRandom(2),
				// is passed as the fourth argument, and a value of 0 may add an effect too.
				for (int y = 0; y < tileMapH; y++) {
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
			for (int x = 0; x < tileMapW; x++) {
				// Sets 8 and 3 instead pick rock cells with rock on three sides and the left or
				// right side open, on a roll below 20.
				for (int y = 0; y < tileMapH; y++) {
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
			for (int x = 0; x < tileMapW; x++) {
				for (int y = 0; y < tileMapH; y++) {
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
			for (int x = 0; x < tileMapW; x++) {
				for (int y = 0; y < tileMapH; y++) {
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
			for (int x = 0; x < tileMapW; x++) {
				for (int y = 0; y < tileMapH; y++) {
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
		// Dispensers and vents need worlds 2 to 4 and a set other than 8 and 9; ty2 allows one
		// type-39 dispenser and tx2 up to four vent shooters, all hung under wall cells with index
		// 60.
		if (world != 1 && world != 5) {
			if (SpriteSet != 8 && SpriteSet != 9) {
				ty2 = 1;
				for (int y = 0; y < tileMapH; y++) {
					for (int x = 0; x < tileMapW; x++) {
						if (ty2 > 0) {
							// add a dispensor to this wall
							if (Globals.getRandom(100) > 60 && getTileRenderMap(x, y) == 60) {
								// The cell below must not be interactable, the one below-left not
								// rock, three cells two rows down must be open, and the wall cell
								// must not be the player start. The wall's index then changes to
								// 1, so the vent test below no longer sees 60 there.
								if (getTile(x - 1, y + 1) != tSOLID && getTile(x, y + 1) != tINTERACT) {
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
							if (getTile(x - 1, y + 1) != tSOLID && getTile(x, y + 1) != tINTERACT) {
								// The cell below the wall gets 0x44 (68, that is 20 plus 48),
								// which update lights in several sets; sometimes a type-38 monster
								// is placed there as well.
								putRendermap(x, y + 1, 0x44);

								// chance to also place a flowbot
								if (Globals.getRandom(100) > 60) {
									if (!isSolid(x, y + 2)) {
										Monster.monsterAdd(38, x, y + 1, 4, Globals.getRandom(2) + 1, null, this, play);
										put(x, y + 1, tMARKER);
									}
								}

								// chance to add a vent shooter
								if (Globals.getRandom(100) > 60 && world > 1) {
									// Each vent shooter uses one of the four, and x += 8 skips the
									// next eight columns so shooters are spread out.
									tx2 -= 1;
									tx = x;
									ty = y + 1;

									FX.fxAdd(tx << 4, ty << 4, 22, 3, this, play);
									Monster.monsterAdd(20, tx, ty, 4, 0, null, this, play);

									x += 8;
								}
							}
						}
					}
				}
			}
		}

		// place a gaia on wall tile 60 and effects on tile 57
		for (int y = 0; y < tileMapH; y++) {
			for (int x = 0; x < tileMapW; x++) {
				// In set 8 on levels divisible by 3 the first index-60 cell found becomes 0x3d
				// (61) with a type-0 monster (fifth argument 8). hadGaia is only reset by newGame,
				// so this happens once per game.
				if (SpriteSet == 8 && this.level % 3 == 0 && getTileRenderMap(x, y) == 60) {
					if (!hadGaia) {
						putRendermap(x, y, 0x3d);
						hadGaia = true;

						Monster.monsterAdd(0, x, y, 4, 8, null, this, play);
					}
				}

				// In sets 2 and 5 every index-57 cell gets effect 0x2a.
				if (SpriteSet == 2 || SpriteSet == 5) {
					if (getTileRenderMap(x, y) == 57) {
						FX.fxAdd(x, y, 0x2a, 0, this, play);
					}
				}
			}
		}

		// find floor to place chests
		if (SpriteSet != 6 && SpriteSet != 8 && this.level != 16) {
			// Chest search, skipped in sets 6 and 8 and on level 16: only even columns 0..158 and
			// even rows 0..98 are tried, and only empty cells.
			done = false;
			int chestsLeft = 8;
			for (int y = 0; y < 99; y += 2) {
				for (int x = 0; x < 159; x += 2) {
					if (getTile(x, y) == tEMPTY && !done) {
						// tx2 counts rock among the eight neighbours, and exactly 6 marks a nook.
						// The exit spot is forced to 8 so it can never qualify.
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
							tx2 = 8;
						}

						if (tx2 == 6) {
							// skip spots that are open on two opposite sides
							if (!isSolid(x - 1, y) && !isSolid(x + 1, y)) {
								// A spot open on both left and right, or both above and below, is
								// a passage rather than a nook and is dropped.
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
								// Each nook uses one of 8 chances and the search ends after 8. A
								// getRandom(100) roll above 75 also ends it, placing the chest
								// (type 28) unless a type-24 or type-35 monster lies in the
								// 160-pixel square starting 80 pixels up and left of the cell; a
								// level therefore gets at most one chest.
								chestsLeft -= 1;
								if (chestsLeft == 0) {
									done = true;
								}
								if (Globals.getRandom(100) > 75) {
									done = true;
									// check if an upgrade was nearby, if so then don't place a chest
									int nearX = (x << 4) - (16 * 5);
									// For cell (10, 6) the square starts at pixel (80, 16).
									int nearY = (y << 4) - (16 * 5);

									if (!Monster.monsterNearBy(24, nearX, nearY, 160, 160) && !Monster.monsterNearBy(35, nearX, nearY, 160, 160)) {
										Monster.monsterAdd(28, x, y, 4, Globals.getRandom(5), null, this, play);
										put(x, y, tMARKER);
									}
								}
							}
						}
					}
				}
			}
		}

		// Markers placed after the art pass are freed, Monster.solidifyAll runs against this map,
		// seeded randomness is switched off, and the first light flood starts from the player's
		// tile.
		clean(tMARKER);
		play.myArea = 0;
		Monster.solidifyAll(this);
		Globals.getRandomSeeded = false;
		spreadLight(play.myTileX, play.myTileY);
	}

	/**
	 * Tries to build one room next to lastRoom in the given direction (0 up, 1 right, 2 down, 3
	 * left) and returns it, or null when the room or its corridor would touch existing space or
	 * leave the allowed area. On success it has carved the corridor, placed any door, placed and
	 * filled the room, and may have grown branches from it recursively; depth counts that nesting
	 * and enables secret rooms at 1.
	 */
	public final DungeonRoom addnewRoom( DungeonRoom lastRoom, int direction, int depth, int roomID, Player player ) {
		DungeonRoom aNewRoom = new DungeonRoom();

		int bigRoomThreshold;
		int stopBranchChance;
		int tries;
		int exitTries = 8;

		boolean pathBack;
		boolean special;
		boolean largeSecret = false;

		aNewRoom.isBathroom = false;
		aNewRoom.isSecretArea = false;
		aNewRoom.hasPath = false;
		aNewRoom.isEndCap = false;

		// A room becomes big, 10 plus getRandom(3) per side, when allowBigRooms holds and a roll
		// beats this threshold: 90, 80 below level 4, 70 on level 8. Worm caves always use big
		// rooms.
		bigRoomThreshold = 90;
		if (level <4) {
			bigRoomThreshold = 80;
		}

		if (level == 8) {
			bigRoomThreshold = 70;
		}

		aNewRoom.x = -1;

		switch (direction) {
		case 0:
			// corridor leaves lastRoom through its top wall, new room above
			if (lastRoom.w > 2) {
				// The corridor leaves through a column inside the top wall, skipping the corner
				// columns when the room is wider than 2. Its length ty2 is 2 plus getRandom(6), or
				// 5 plus getRandom(4) on level 16.
				tx = lastRoom.x+1+Globals.getRandom(lastRoom.w-2);
			} else {
				tx = lastRoom.x+ (lastRoom.w >>1);
			}
			aNewRoom.corridorEntry = tx;
			lastRoom.corridorExit = tx;
			lastRoom.directionExit = 0;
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
				} else if (allowBigRooms && Globals.getRandom(100) > bigRoomThreshold) {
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
				// At depth 1 a short corridor (under 4) or a getRandom(100) roll above 90 makes a
				// secret room: corridor forced to 2 and a room of 3 or 4 per side, or the 5 by 6
				// large secret when its extra conditions hold. Not on level 16 or in Ancients
				// mode.
				if (level != 16 && (ty2 < 4 || Globals.getRandom(100) > 90)) {
					if (!isAncients) {
						ty2 = 2;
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

			// The room sits ty2 cells above the corridor start and is shifted left by up to w-2 so
			// the corridor column falls inside its span. Example: lastRoom.y 40, ty 39, ty2 3 and
			// h 5 give y 31.
			aNewRoom.y = ty-ty2-aNewRoom.h;
			aNewRoom.x = tx-Globals.getRandom(aNewRoom.w-1);

			// stop if new room is too close to the top of the map
			if (aNewRoom.y <= 2) {
				return null;
			}

			// stop if anything is in the room area
			if (!isClear(aNewRoom.x-2,aNewRoom.y-2,aNewRoom.w+4,aNewRoom.h+4)) {
				// The room is checked with a 2-cell margin and the corridor with a strip 5 cells
				// wide around its column, so both cut only through untouched rock.
				return null;
			}

			// stop if we can't get to the room
			if (!isClear(tx-2,ty-(ty2+2),4,ty2+1)) {
				return null;
			}

			// Carving starts one row lower, in lastRoom's own top row, and runs ty2+1 cells
			// upward. With the example above it opens rows 40, 39, 38 and 37, and the door goes on
			// 37, next to the new room's bottom row 36, since placenewRoom carves y..y+h
			// inclusive.
			ty2++;
			ty++;
			pathBack = false;

			while (ty2 > 0) {
				if (ty == 1) {
					return null;
				}
				if (isSolid(tx,ty)) {
					put(tx,ty,tEMPTY);
				}
				// only place monster if room hasn't been called yet
				// adding monster also ends the room - unless it's the last room and we have a KEY to find
				if (possibleKey && depth == 0 && ty2 == 1 && !special) {
					// On the last cell, a pending key at depth 0 gives a door (type 7) that on a
					// roll above 40 is the locked variant (fifth argument plus 10) with the key
					// monster (type 6) at possibleKeyX/Y; the key is consumed either way. With no
					// key pending a plain door is placed; with a key pending at a deeper depth, or
					// in a secret corridor, no door is placed.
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


				// Each door, and each cell of a secret corridor, starts a new area id.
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
			// A secret room gets a type-8 monster on the cell just outside lastRoom where the
			// corridor starts (fifth argument 3, or 7 for the large secret), and both rooms are
			// flagged so the secret link below skips them.
			if (special) {
				if (largeSecret) {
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
				// Same scheme turned sideways: the corridor leaves through a row inside the right
				// wall and is 2 plus getRandom(8) long, and rooms from world 2 up sometimes become
				// 6 or 7 per side.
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
				} else if (allowBigRooms && Globals.getRandom(100) > bigRoomThreshold) {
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
			// The room starts tx2 cells right of the first corridor cell and is shifted up by up
			// to h-2 so the corridor row falls inside it; rooms reaching column 156 are refused.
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

			// Carving starts in lastRoom's right column and runs tx2+1 cells, so the door lands
			// next to the new room's left column; door arguments here are 1 and 11.
			tx--;
			tx2++;

			pathBack = false;
			while (tx2 > 0) {
				if (isSolid(tx,ty)) {
					put(tx,ty,tEMPTY);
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
				// Downward corridor: it leaves through the bottom wall, the room is refused when
				// it would reach row 96, and the door arguments are 2 and 12.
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
				} else if (allowBigRooms && Globals.getRandom(100) > bigRoomThreshold) {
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
			// Carving starts in lastRoom's bottom row, one above ty.
			ty--;
			ty2++;

			pathBack = false;
			while (ty2 > 0) {
				if (isSolid(tx,ty)) {
					put(tx,ty,tEMPTY);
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
				// Leftward corridor, the mirror of case 1: the room is refused at column 2 or
				// less, and the door arguments are 3 and 13.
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
				} else if (allowBigRooms && Globals.getRandom(100) > bigRoomThreshold) {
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

			// The room's right column, x + w, is tx - tx2, so the door carved last lands just
			// right of it.
			aNewRoom.x = tx-tx2-aNewRoom.w;
			aNewRoom.y = ty-Globals.getRandom(aNewRoom.h-1);

			// stop if new room is too close to the left of the map
			if (aNewRoom.x <= 2) {

				return null;

			}

			// stop if anything is in the room area
			if (!isClear(aNewRoom.x-2,aNewRoom.y-2,aNewRoom.w+4,aNewRoom.h+4)) {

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
					put(tx,ty,tEMPTY);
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

		// A direction outside 0..3 builds no corridor and leaves the room unmarked as secret.
		default:
			special = false;
			break;
		}
		aNewRoom.isSecretArea = special;

		if (aNewRoom.isSecretArea) {
			// A secret room's centre is tagged MAP_HIDDENROOM in itemMap.
			setItemMap(aNewRoom.x+(aNewRoom.w>>1),aNewRoom.y+(aNewRoom.h>>>1),MAP_HIDDENROOM);
		}

		// place room
		placenewRoom(aNewRoom, depth);

		// place a switch marker in this room if one is still needed
		if (needSwitchPlaced) {
			Gdx.app.log("opdebug", "switch needed (roomsize:("+aNewRoom.w+"x"+aNewRoom.h+")");
			// The switch spot needs a room at least 3 by 3 and an open inner cell within 20 picks;
			// on failure possibleSwitchX/Y go back to -1. The marker keeps the room's own spawns
			// off that cell.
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
						put(possibleSwitchX,possibleSwitchY,tMARKER); //place switch tile temporarily
					}

				}
			}
		}

		// The large secret gets four monsters on its top row and its two top corners turn back
		// into rock, and it skips the usual fill. For other rooms specialRoom may fill the room,
		// and addMonsters runs only when it reports false.
		if (largeSecret) {
			tx = aNewRoom.x;
			ty = aNewRoom.y;
			Monster.monsterAdd(8, tx+2, ty, 4, 12, aNewRoom, this, player);
			Monster.monsterAdd(9, tx+2, ty, 4, 15, aNewRoom, this, player);
			Monster.monsterAdd(9, tx+2, ty, 4, 13, aNewRoom, this, player);
			Monster.monsterAdd(9, tx+2, ty, 4, 14, aNewRoom, this, player);
			put(tx+1, ty, tMARKER);
			put(aNewRoom.x, aNewRoom.y, tSOLID);
			put(aNewRoom.x+4, aNewRoom.y, tSOLID);
		} else if (!specialRoom( aNewRoom,  depth,  special, roomID, player)) {
			// add monsters to the new room
			addMonsters(aNewRoom, depth,  special, player);
		}

		// add an effect on solid 2x2 blocks just outside each side of the room
		if (aNewRoom.w > 3 && aNewRoom.h > 3) {
			// Rooms over 3 by 3 try one spot 2 to 4 cells beyond each side, and an effect (type
			// 22, argument 100) is added only where a full 2 by 2 block of rock sits there.
			tx = aNewRoom.x - (2+Globals.getRandom(3));
			ty = aNewRoom.y + Globals.getRandom(aNewRoom.h-2);
			if (
					(getTile(tx,ty) == tSOLID) &&
					(getTile(tx+1,ty) == tSOLID) &&
					(getTile(tx,ty+1) == tSOLID) &&
					(getTile(tx+1,ty+1) == tSOLID)) {
				FX.fxAdd((tx<<4),(ty<<4), 22, 100, this, player);
			}

			tx = aNewRoom.x + aNewRoom.w + (2+Globals.getRandom(3));
			ty = aNewRoom.y + Globals.getRandom(aNewRoom.h-2);
			if (
					(getTile(tx,ty) == tSOLID) &&
					(getTile(tx+1,ty) == tSOLID) &&
					(getTile(tx,ty+1) == tSOLID) &&
					(getTile(tx+1,ty+1) == tSOLID)) {
				FX.fxAdd((tx<<4),(ty<<4), 22, 100, this, player);
			}

			tx = aNewRoom.x + Globals.getRandom(aNewRoom.w-2);
			ty = aNewRoom.y - (3+Globals.getRandom(3));
			if (
					(getTile(tx,ty) == tSOLID) &&
					(getTile(tx+1,ty) == tSOLID) &&
					(getTile(tx,ty+1) == tSOLID) &&
					(getTile(tx+1,ty+1) == tSOLID)) {
				FX.fxAdd((tx<<4),(ty<<4), 22, 100, this, player);
			}

			tx = aNewRoom.x + Globals.getRandom(aNewRoom.w-2);
			ty = aNewRoom.y + aNewRoom.h + (2+Globals.getRandom(3));
			if (
					(getTile(tx,ty) == tSOLID) &&
					(getTile(tx+1,ty) == tSOLID) &&
					(getTile(tx,ty+1) == tSOLID) &&
					(getTile(tx+1,ty+1) == tSOLID)) {
				FX.fxAdd((tx<<4),(ty<<4), 22, 100, this, player);
			}
		}

		// ---- determine the chance for the level to stop branching further
		switch(level) {
		// A branch is grown only on a roll of at least stopBranchChance, so level 1 branches least
		// and level 16 (0) whenever the other limits allow.
		case 1:
			stopBranchChance = 70;
			break;
		case 2:
			stopBranchChance = 60;
			break;
		case 16:
			stopBranchChance = 0;
			break;
		default:
			stopBranchChance = 50;
			break;
		}

		// On level 12 a room at least 5 wide and over 4 tall that was entered from below offers
		// its top-row cell x + w/2 - 1 as the exit candidate.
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
						((lastRoom.directionExit == 2 && lastRoom.directionEntry == 3))

						));
		// A rare secret link between lastRoom's exit corridor and its entry corridor: above level
		// 3, not already linked, 2 to 8 cells per side, no secret ends, and exit up with entry
		// right or exit down with entry left. Both cells must be floor; the first type-36 monster
		// stores the second's index, the second the negated first.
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

			if (getTile(tx,ty) == tEMPTY && getTile(tx2,ty2) == tEMPTY) {
				int exitA = Monster.monsterAdd(36, tx, ty, 4, lastRoom.directionExit, lastRoom, this, player);
				int exitB = Monster.monsterAdd(36, tx2, ty2, 4, lastRoom.directionEntry, lastRoom, this, player);
				Monster.monsterList[exitA].myTriggerID = exitB;
				Monster.monsterList[exitB].myTriggerID = -exitA;
			}

		}


		DungeonRoom endRoom;
		// Branching needs depth under 3, a passed stop roll, more than 2 rooms left in the main
		// budget and no large secret. Up to min(level, 4) attempts follow, every one growing from
		// aNewRoom.
		if (depth < 3 && Globals.getRandom(100) >= stopBranchChance && myRoomsMaxRooms > 2 && !largeSecret) {
			int count = level;
			if (count > 4) {
				count = 4;
			}
			int lastDirection = direction;
			endRoom = aNewRoom;
			// the direction is picked once and kept for every further branch
			boolean directionFound = false;
			for (; count > 0; count--) {
				while (!directionFound) {
					direction = Globals.getRandom(4);
					if ((lastDirection == 0 && direction == 2) || (lastDirection == 2 && direction == 0) || (lastDirection == 1 && direction == 3) || (lastDirection == 3 && direction == 1)) {
						directionFound = false;
					} else {
						directionFound = true;
					}

				}
				// depth rises on every attempt, failed or not, so attempts go in at depth+1,
				// depth+2 and so on; a branch room flagged isEndCap cuts the loop after it.
				depth++;
				//adding room in given or random direction
				DungeonRoom branchRoom = addnewRoom(aNewRoom, direction, depth, myRoomCount, player);
				if (branchRoom != null) {
					myRoomCount++;
					aNewRoom.hasPath = true;
					endRoom = branchRoom;
					lastDirection = direction;
					if (branchRoom.isEndCap) {
						count = 1;
					}
				}
			}

			// depth is 1 here only when a single attempt was made from a depth-0 room, as on level
			// 1; on level 3 it ends at 3 and no key or exit candidate is recorded. The key spot is
			// an open cell of the branch's last room.
			if (endRoom != null && depth == 1 && !possibleKey && !endRoom.isSecretArea) {
				// spot for a door key in the last room of this branch
				tx = endRoom.x + Globals.getRandom(endRoom.w);
				ty = endRoom.y + Globals.getRandom(endRoom.h);
				possibleKeyX = -1;
				tries = 4;
				// A solid pick is tried again elsewhere; after 4 solid picks possibleKeyX stays -1
				// and no key is set.
				while (possibleKeyX < 0 && tries > 0) {
					if (!isSolid(tx,ty)) {
						possibleKeyX = tx;
						possibleKeyY = ty;
						possibleKey = true;
					} else {
						tries--;
						tx = endRoom.x + Globals.getRandom(endRoom.w);
						ty = endRoom.y + Globals.getRandom(endRoom.h);
					}
				}

				// spot for the exit in the top wall of that room
				done = false;
				// The exit candidate is a rock cell in the row above that room, in an inner column
				// when it is wider than 2, within 8 picks; level 12 never records one here.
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

		// lastRoomInDepth reports the end of the branch, while the return value is the room built
		// in this call.
		lastRoomInDepth = endRoom;
		return aNewRoom;

	}

	/**
	 * Carves the closed range x..x+w by y..y+h, so a room with w 4 opens 5 columns. Only solid
	 * cells change, to tEMPTY or to -1 in rooms under 3 in either direction, and a door cell also
	 * loses its monster. Large rooms then get rock outcrops, and the room is linked and stored.
	 */
	public final void placenewRoom(DungeonRoom myRoom, int aChanceModifier) {
		int x,y,j;

		for(x=myRoom.x;x<=myRoom.x+myRoom.w;x++) {
			for(y=myRoom.y;y<=myRoom.y+myRoom.h;y++) {
				if (isSolid(x,y)) {
					// if there's a mob in this tile? remove it
					if (getTile(x,y)==tINTERACTDOOR) {
						Monster.monsterRemoveFrom(x, y, -1);
					}	
					if (myRoom.w>=3 && myRoom.h>=3) {
						put(x,y,tEMPTY);
					} else {
						put(x,y,-1);
					}
				} 
			} 
		}

		// PUT ROCKY FORMATIONS INTO ROOM
		if (myRoom.w>=10 && myRoom.h>=10 && level<16) {

			// Rooms at least 10 by 10 below level 16 get 4 plus getRandom(5) rock blocks, each 1
			// plus getRandom(4) cells a side, inset 2 cells from the room's left and top edges.
			j=Globals.getRandom(5)+4;
			while(j>0) {

				int rockW=Globals.getRandom(4)+1;
				int rockH=Globals.getRandom(4)+1;
				int rockX=myRoom.x+2+Globals.getRandom(myRoom.w-(rockW+3));
				int rockY=myRoom.y+2+Globals.getRandom(myRoom.h-(rockH+3));
				putarea(rockX,rockY,rockW,rockH,tSOLID);

				j--;
			}

			for(x=myRoom.x;x<=myRoom.x+myRoom.w;x++) {
				for(y=myRoom.y;y<=myRoom.y+myRoom.h;y++) {
					// Afterwards every rock cell with open cells on all four sides is cleared, so
					// a lone 1 by 1 outcrop disappears while larger ones stay; markers are kept.
					if (isSolid(x,y) && getTile(x,y)!=tMARKER) {
						if (checkCorners(x,y,false,false,false,false)) {
							put(x,y,tEMPTY);
						}
					} 
				} 
			}
		}

		// link the room to the previous one and store it in the room list
		myRoom.previousRoom=prevRoomID;
		// previousRoom gets the index before the increment, so room i links to i-1 and the start
		// room to -1.
		prevRoomID++;
		roomList[prevRoomID]=myRoom;
	}


	/**
	 * Gives a room special content and returns whether that content replaces the normal fill. The
	 * checks run in order and the first two return false early; chanceModifier carries the depth,
	 * forceSpecial marks a secret room, and a forced room always returns true.
	 */
	public final boolean specialRoom(DungeonRoom myRoom, int chanceModifier, boolean forceSpecial, int roomCount, Player thisPlayer) {
		int x,y,j;

		boolean hasSpecial=false;

		// fill the inside of a mid-sized room with rock
		if (myRoom.w>5 && myRoom.h>5 && myRoom.w<10 && myRoom.h<10 && Globals.getRandom(100)>80 && level<16) {
			// Rooms 6 to 9 cells a side sometimes get their inside from x+2 to x+w-2 filled with
			// rock, leaving a 2-cell ring; for w 7, columns x+2 to x+5 fill and x, x+1, x+6 and
			// x+7 stay open. Returning false lets addMonsters fill the ring.
			tx=myRoom.x+1;
			ty=myRoom.y+1;

			for(x=myRoom.x+2;x<=myRoom.x+myRoom.w-2;x++) {
				for(y=myRoom.y+2;y<=myRoom.y+myRoom.h-2;y++) 
					put(x,y,tSOLID);
			}
			return false;
		}

		// place a switch at the remembered position, tied to a monster in the middle of this room
		if (possibleSwitchX!=-1 && Globals.getRandom(100)>50 && level>5 && level<9 && !isAncients) {
			// With a stored switch spot, on levels 6 to 8, a type-35 monster with the current
			// switchID goes to the room centre and a type-29 switch monster to the stored spot,
			// replacing the type-14 monster addMonsters put there. The first such id becomes
			// ventilationSwitchID.
			tx=myRoom.x + (myRoom.w >> 1);
			ty=myRoom.y + (myRoom.h >> 1);
			Monster.monsterAdd(35, tx, ty, 4, switchID, myRoom, this, thisPlayer);

			tx=possibleSwitchX;
			ty=possibleSwitchY;

			Monster.monsterRemoveFrom(tx, ty, 14);
			Monster.monsterAdd(29, tx, ty, 4, switchID, null, this, thisPlayer);

			if (ventilationSwitchID<0)
				ventilationSwitchID=switchID;

			put(tx,ty,tMARKER);
			switchID++;

			possibleSwitchX=-1;
			possibleSwitchY=-1;
			return false;
		}

		// Below level 3, after more than 4 sessions, branch rooms outside sets 6 and 8 sometimes
		// get two type-8 monsters on their left column and three tries for type-16 monsters.
		if (level<3 && myCanvas.activePlayer.stats_totalSessions>4 && chanceModifier>0 && SpriteSet!=6 && SpriteSet!=8 && myRoom.w>=3 && myRoom.h>=3 && Globals.getRandom(100)>75) {
			tx=myRoom.x+1;
			ty=myRoom.y+Globals.getRandom(myRoom.h);

			j=3;
			if (!isSolid(tx,ty) && myRoom.corridorEntry!=0) {
				Monster.monsterAdd(8, tx, ty, 4, 2, myRoom, this, thisPlayer);
				put(tx,ty,tMARKER);
				Monster.monsterAdd(8, tx, ty, 4, 8, myRoom, this, thisPlayer);
				hasSpecial=true;
			}
			while(j>0) {
				tx=myRoom.x+Globals.getRandom(myRoom.w);
				ty=myRoom.y+Globals.getRandom(myRoom.h);

				if (!isSolid(tx,ty)) {
					Monster.monsterAdd(16, tx, ty, 4, 0, myRoom, this, thisPlayer);
					put(tx,ty,tMARKER);
				}
				j--;
			}
		}


		// One acid room per level, when the player holds item 20 and the room is under 6 by 6:
		// every open cell gets a type-12 monster. The room is not marked special, so addMonsters
		// still runs.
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

			// Small rooms, under 6 per side, get a switch near the centre within 9 picks, with
			// markers on it and the three cells below, and then every open cell gets a type-17
			// monster tied to switchID - 1.
			if (myRoom.w<6 && myRoom.h<6) {
				j=9;
				// small room: a switch near the center, the room filled with monsters tied to it
				done=false;
				while(!done && j>0) {
					tx=myRoom.x + (myRoom.w >> 1) - 1 + Globals.getRandom(3);
					ty=myRoom.y + (myRoom.h >> 1) - 1 + Globals.getRandom(3);
					if (!isSolid(tx,ty)) {
						Monster.monsterAdd(29, tx, ty, 4, switchID, null, this, thisPlayer);
						put(tx,ty,tMARKER);
						put(tx,ty+1,tMARKER);
						put(tx-1,ty+1,tMARKER);
						put(tx+1,ty+1,tMARKER);
						switchID++;
						done=true;
					}
					j--;
				}

				if (switchID>0) {
					for(x=myRoom.x;x<=myRoom.x+myRoom.w;x++) {
						for(y=myRoom.y;y<=myRoom.y+myRoom.h;y++) {
							if (!isSolid(x,y)) {
								tx2 = Monster.monsterAdd(17, x, y, 4, 1, myRoom, this, thisPlayer);
								if (tx2!=-1)
									Monster.monsterList[tx2].myTriggerID = switchID - 1;
							}
						}
					}
				}

			} else {
				// Larger rooms get up to seven type-33 monsters on inner cells. Both sizes then
				// get up to two type-26 monsters (8 picks each), three tries for type-27 ones and
				// a MAP_SPIDERNEST tag at the centre.
				j=7;
				while(j>0) {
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
				while(!done && x>0) {
					tx=myRoom.x+Globals.getRandom(myRoom.w);
					ty=myRoom.y+Globals.getRandom(myRoom.h);
					if (!isSolid(tx, ty)) {
						Monster.monsterAdd(26, tx, ty, 4, 0, myRoom, this, thisPlayer);
						put(tx,ty,tMARKER);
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
					put(tx,ty,tMARKER);
				}
				j--;
			}


			setItemMap(myRoom.x + (myRoom.w >> 1), myRoom.y + (myRoom.h >> 1), MAP_SPIDERNEST);
			hasSpecial=true;
		}


		// wide rooms of height 4
		if (myRoom.w>myRoom.h && myRoom.h==4 && Globals.getRandom(100)>92) {
			// Wide rooms exactly 4 tall sometimes get three tries for type-16 monsters and a
			// type-18 monster on open cells on rolls above 60.
			j=3;
			while(j>0) {
				tx=myRoom.x+Globals.getRandom(myRoom.w);
				ty=myRoom.y+Globals.getRandom(myRoom.h);
				if (!isSolid(tx, ty)) {
					Monster.monsterAdd(16, tx, ty, 4, 0, myRoom, this, thisPlayer);
					put(tx,ty,tMARKER);
				}
				j--;
			}

			for(x=myRoom.x;x<=myRoom.x+myRoom.w;x++) {
				for(y=myRoom.y;y<=myRoom.y+myRoom.h;y++) {
					if (!isSolid(x,y) && Globals.getRandom(100)>60) {
						Monster.monsterAdd(18, x, y, 4, 0, myRoom, this, thisPlayer);
						put(x,y,tMARKER);
					}
				}
			}
			hasSpecial=true;
		}


		// small 4x4 rooms, with a rare item unless the room is forced special
		if (world>1 && myRoom.w==4 && myRoom.h==4 && !hasSpecial) {
			// From world 2 on, a 4 by 4 room that is not yet special becomes a MAP_FLAMEROOM:
			// type-17 monsters on every open cell and, unless it is a secret room, one item from
			// rareItems on a free cell.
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

			setItemMap(myRoom.x + (myRoom.w >> 1), myRoom.y + (myRoom.h >> 1), MAP_FLAMEROOM);
			hasSpecial=true;
		}


		// forced special room: scatter random items, skipping very rare ones and those not allowed in secret areas
		if (forceSpecial) {
			// Secret rooms get 2 plus getRandom(6) picks, and each open pick gets a type-0 item
			// whose id from getRandom(47) is rerolled while it is very rare or barred from secret
			// areas.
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
			return true;
		}

		return hasSpecial;
	}

	/**
	 * Fills one room. Wall nubs and pockets first reshape it, then fixed extras (stairs,
	 * decoration, specials, defectors, mindmelds, explodos, worms, eggs) are rolled, then normal
	 * enemies are spent from a budget set by level and size, and last come pickups and wall-side
	 * type-38 monsters. passNum carries the depth.
	 */
	public final void addMonsters(DungeonRoom R, int passNum, boolean isAcidWorld, Player P1) {
		// A room exactly 5 wide and 3 or 4 tall is a shop outside world 1: it gets a shop effect,
		// skips the random room effect and the first egg roll, and may place up to six of the
		// second egg kind.
		boolean isShop=(R.w==5 && R.h>=3 && R.h<=4);
		if (world==1) {
			isShop=false;
		}

		if (isShop) {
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
			// Runs getRandom(w*h/2)+1 passes, so a 6 by 4 room gets getRandom(12)+1. Each pass
			// picks a side and, only when the whole row or column just outside it is rock along
			// with one corner cell, turns an open edge cell, and its neighbour where rock backs
			// it, into rock.
			int maxWalls=(Globals.getRandom((R.w*R.h)>>1)+1);
			while ( --maxWalls>=0) {
				if (Globals.getRandom(100)>50) {
					// so check corners in a wall of X
					tx=R.x+1+Globals.getRandom(R.w-2);
					if (Globals.getRandom(100)>50) {
						// TOP
						ty=R.y;
						vekThere=true;
						for (tx2=R.x;tx2<R.x+R.w;tx2++) {
							if (!isSolid(tx2,ty-1)) vekThere=false;
						}
						if (!isSolid(R.x-1,ty)) vekThere=false;
						if (vekThere && !isSolid(tx,ty)) {
							if (isSolid(tx,ty-1)) {
								put(tx, ty, tSOLID);
							}
							if (isSolid(tx-1,ty-1)) {
								put(tx-1, ty, tSOLID);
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
								put(tx, ty, tSOLID);
							}
							if (isSolid(tx+1,ty+1)) {
								put(tx+1, ty, tSOLID);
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
								put(tx, ty, tSOLID);
							}
							if (isSolid(tx-1,ty+1)) {
								put(tx, ty+1, tSOLID);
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
								put(tx, ty, tSOLID);
							}
							if (isSolid(tx+1,ty-1)) {
								put(tx, ty-1, tSOLID);
							}
						}
					}
				}
			} // MAXWALLS loop


			// Any open unmarked cell left with rock on all four sides then becomes rock as well,
			// so the nubs leave no walled-in single cells.
			for (int x=R.x;x<=R.x+R.w;x++) {
				for (int y=R.y;y<=R.y+R.h;y++) {
					// place a veket where the corner check passes
					if (!isSolid(x, y) && getTile(x,y)!=tMARKER && checkCorners(x, y, true, true, true, true)) {
						put(x,y,tSOLID);
					}
				}
			}

			// Above level 9, rooms over 4 by 4 get one type-9 monster (fifth argument 21) on a
			// fully open inner cell within 3 picks; setting stairs to 1 ends the loop at the next
			// decrement.
			if (R.w>4 && R.h>4 && level>9) {
				for (int stairs=3;stairs>0;stairs--) {
					tx=R.x+1+(Globals.getRandom(R.w-2));
					ty=R.y+1+(Globals.getRandom(R.h-2));
					if (!isSolid(tx,ty) && checkCornersFull(tx, ty, false, false, false, false, false, false, false, false)) {
						Monster.monsterAdd(9, tx, ty, 4, 21, R, this, P1);
						put(tx,ty,tMARKER);
						stairs=1;
					}
				}
			}

			// Same trick with maxGravities: one type-9 decoration on a fully open cell within 6
			// picks, its fifth argument 12 in set 8, 7 above level 9, 0 above level 7, 6 above
			// level 3, else 7 or 8.
			int maxGravities=6;
			while (maxGravities>0) {
				tx=R.x+(Globals.getRandom(R.w));
				ty=R.y+(Globals.getRandom(R.h));
				if (!isSolid(tx,ty) && checkCornersFull(tx, ty, false, false, false, false, false, false, false, false)) {
					// then add a sprite of sorts!
					if (SpriteSet==8) {
						Monster.monsterAdd(9, tx, ty, 4, 12, R, this, P1);
						put(tx,ty,tMARKER);
					} else if (level>9) {
						Monster.monsterAdd(9, tx, ty, 4, 7, R, this, P1);
						put(tx,ty,tMARKER);
					} else if (level>7) {
						Monster.monsterAdd(9, tx, ty, 4, 0, R, this, P1);
						put(tx,ty,tMARKER);
					} else if (level>3) {
						Monster.monsterAdd(9, tx, ty, 4, 6, R, this, P1);
						put(tx,ty,tMARKER);	
					} else {
						Monster.monsterAdd(9, tx, ty, 4, 8-(Globals.getRandom(2)), R, this, P1);
						put(tx,ty,tMARKER);	
					}
					
					
					maxGravities=1;
				}
				maxGravities--;
			}
		}



		if (R.w>2 && R.h>2) {
			// Six picks, each fully open cell taking a marker and one special; this loop does not
			// stop early, so a room can get several. The type-14 kind in rooms at depth 2 or more
			// also becomes the switch spot a later specialRoom call may use.
			int specials=6;
			while (specials>0) {
				tx=R.x+(Globals.getRandom(R.w));
				ty=R.y+(Globals.getRandom(R.h));
				if (!isSolid(tx,ty) && checkCornersFull(tx, ty, false, false, false, false, false, false, false, false)) {
					put(tx,ty,tMARKER);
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
			// Above level 3 one type-12 defector goes on a fully open cell within 6 picks; in set
			// 3 a type-35 monster may join it on the same cell, more often when the player holds
			// item 32.
			done=false;
			int defectors=6;
			while (!done && defectors>0) {
				tx=R.x+(Globals.getRandom(R.w));
				ty=R.y+(Globals.getRandom(R.h));
				if (!isSolid(tx,ty) && checkCornersFull(tx, ty, false, false, false, false, false, false, false, false)) {
					Monster.monsterAdd(12,tx,ty,4,0,R,this,P1);
					put(tx,ty,tMARKER);
					// add a vek pet maybe
					if (SpriteSet==3) {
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
			// Mindmelds come always in Ancients mode or above level 9, otherwise on a roll above
			// 80; one type-33 monster within 6 picks.
			done=false;
			int melds=6;
			while (!done && melds>0) {
				tx=R.x+(Globals.getRandom(R.w));
				ty=R.y+(Globals.getRandom(R.h));
				if (!isSolid(tx,ty)) {
					Monster.monsterAdd(33,tx,ty,4,21,null,this,P1);
					put(tx,ty,tMARKER);
					done=true;
				} else {
					melds--;
				}
			}
		}


		// add explodos, three tries (one in world 1)
		if (Globals.getRandom(100)>40 && world<5 && SpriteSet!=6 && !isAncients) {
			// Every pick that lands on an open cell places an explodo, so a room can get up to
			// three (one in world 1). The big kind, fifth argument 1, needs a roll above 80 from
			// world 3, above 98 in worlds 1 and 2, or a second roll above 44 on level 8.
			int explodoCount=3;

			if (world==1) explodoCount=1;


			done=false;
			while (!done && explodoCount>0) {
				tx=R.x+(Globals.getRandom(R.w));
				ty=R.y+(Globals.getRandom(R.h));
				if (!isSolid(tx,ty)) {
					vekThere=false;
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
					put(tx,ty,tMARKER);
				}
				explodoCount--;
			}
		}


		// add viral worms, only in world 2, also in ancients mode
		if (!isWormCave && (world==2 || isAncients)) {
			// In world 2 or Ancients mode, outside worm caves, each of six picks that lands on a
			// fully open cell places a type-17 monster.
			done=false;
			int wormHoles=6;
			while (!done && wormHoles>0) {
				tx=R.x+(Globals.getRandom(R.w));
				ty=R.y+(Globals.getRandom(R.h));
				if (!isSolid(tx,ty) && checkCornersFull(tx, ty, false, false, false, false, false, false, false, false)) {
					Monster.monsterAdd(17,tx,ty,4,0,R,this,P1);
					put(tx,ty,tMARKER);
				}
				wormHoles--;
			}
		}

		// add eggs
		if (!isShop && Globals.getRandom(100)>30) {
			done=false;
			// One egg (type 0, fifth argument 2 or 3); on levels 1 and 2 the first placement drops
			// eggs to 1 so exactly one more may follow, giving up to two.
			int eggs=6;
			while (!done && eggs>0) {
				tx=R.x+(Globals.getRandom(R.w));
				ty=R.y+(Globals.getRandom(R.h));
				if (!isSolid(tx,ty)) {
					Monster.monsterAdd(0,tx,ty,4,2+(Globals.getRandom(2)),R,this,P1);
					put(tx,ty,tMARKER);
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

		// Second egg kind (fifth argument 0 or 1): one in normal rooms, up to six in shops, where
		// each placement only lowers the count.
		if (Globals.getRandom(100)>40 || isShop) {
			done=false;
			int eggs=6;
			while (!done && eggs>0) {
				tx=R.x+(Globals.getRandom(R.w));
				ty=R.y+(Globals.getRandom(R.h));
				if (!isSolid(tx,ty)) {
					Monster.monsterAdd(0,tx,ty,4,0+(Globals.getRandom(2)),R,this,P1);
					put(tx,ty,tMARKER);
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
		// Normal enemies: maxDifficulty is how many accepted cells may be spent, maxDifficultySize
		// the difficulty total that ends filling. Level 5 with a 6 by 4 room gives 12 cells and a
		// cap of 7; level 1 with a 10 by 10 room gives 100 cells and a cap of 12, since big rooms
		// double the count.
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
				// Levels 8 and 9: a quarter of the area with cap 10, or cap 11 and a doubled count
				// in big rooms.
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


		// Ancients mode replaces all of the above with a quarter of the area and cap 10.
		if (isAncients) {
			maxDifficulty=(R.w*R.h)>>2;

			maxDifficultySize=10;
		}

		int difficulty=0;
		int attempts=4;
		int inWorm=0;
		int lastTile=0;

		// The budget loop ends once the maxDifficulty cells are spent, difficulty reaches
		// maxDifficultySize or 4 attempts of 4 picks (16 picks in a row) find no usable cell. An
		// accepted cell resets attempts, so rooms with free space keep filling up to the budget.
		while (maxDifficulty>0 && difficulty<maxDifficultySize && attempts>0) {
			attempts--;

			int tries=4;
			while (tries>0) {
				tries--;

				tx=R.x+(Globals.getRandom(R.w));
				ty=R.y+(Globals.getRandom(R.h));
				// A pick must be ground free for monsters and share neither a column nor a row
				// with the player start.
				if (!isSolidForMonster(tx,ty) && (tx!=playerStartX) && (ty!=playerStartY)) {
					// adding a tile

					// once in a group, keep repeating the previous pick
					if (inWorm==1) {
						// Once a case sets inWorm to 1, every later accepted cell repeats the same
						// pick, building a group; worm caves force case 12 for the whole room.
						tile=lastTile;
					} else {
						tile=Globals.getRandom(19);
					}

					if (isWormCave) {
						tile=12;
						inWorm=1;
					}
					lastTile=tile;

					// Each case has a gate and adds its weight to difficulty: eggs 1 (type-1
					// branch only), boulders 1, crabs 2, minefields 4, alphas 2, omegas 4,
					// centipedes 6, blobbers 2, feammites and acidmites 3, lasers 4, worms 1,
					// aliens 8, tumbleweed 3, rocks 8, psychics 8. Sandworms and the case-15
					// explodo add nothing, and an active group opens most gates.
					switch(tile) {
					case 0:	// egg
						if (!isAncients) {
							// Between levels 3 and 12, or with a cap of 12 or more, the egg slot
							// only rarely places a type-4 monster above level 3 and otherwise
							// nothing; elsewhere it places a type-1 monster.
							if (((this.level>=3 && this.level<=12) || maxDifficultySize>=12) && inWorm==0) {
								if ( (this.level>3 && Globals.getRandom(100)>92 && maxDifficultySize<12) || (inWorm==1) ) {
									Monster.monsterAdd(4,tx,ty,4,0,R,this,P1);
									put(tx,ty,tMARKER);
								}
							} else {
								Monster.monsterAdd(1,tx,ty,4,0,R,this,P1);
								put(tx,ty,tMARKER);
								difficulty++;
							}
						}
						break;
					case 1: // boulder
						if (!isAncients) {
							if (this.level<3 || Globals.getRandom(100)<32 || inWorm==1) {
								if (maxDifficultySize<12 || inWorm==1) {
									Monster.monsterAdd(2,tx,ty,4,0,R,this,P1);
									put(tx,ty,tMARKER);
									difficulty++;
								}
							}			
						}
						break;
					case 2: // crab
						if (!isAncients) {
							if (((this.level>2 && this.level<7) || Globals.getRandom(100)<48) && maxDifficultySize<20 || inWorm==1) {
								Monster.monsterAdd(3,tx,ty,4,0,R,this,P1);
								put(tx,ty,tMARKER);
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
							put(tx,ty,tMARKER);
							difficulty+=4;
						}
						break;
					case 5: // alpha
						if (!isAncients) {
							if (((this.level>3 && this.level<8) || Globals.getRandom(100)<10) && maxDifficultySize<32 || inWorm==1) {
								Monster.monsterAdd(10,tx,ty,4,Globals.getRandom(4),R,this,P1);
								put(tx,ty,tMARKER);
								difficulty+=2;
							}
						}
						break;
					case 6: // omega
						if (!isAncients) {
							if (((this.level>4 && this.level<12) || Globals.getRandom(100)<5) && maxDifficultySize<32 || inWorm==1) {
								Monster.monsterAdd(11,tx,ty,4,Globals.getRandom(4),R,this,P1);
								put(tx,ty,tMARKER);
								difficulty+=4;
							}
						}
						break;
					case 7: // centipede
						// Gates of this form skip the spawn for non-Ancients rooms up to a level,
						// with a small roll letting it through, and a large cap also skips it; an
						// active group overrides both. Centipedes: never up to level 2, only on a
						// roll below 5 on levels 3 to 6.
						if (((!isAncients && this.level<=6 && (Globals.getRandom(100)>=5 || this.level<=2)) || maxDifficultySize>=48) && inWorm==0) {
							break;
						}
						Monster.monsterAdd(15,tx,ty,4,0,R,this,P1);
						put(tx,ty,tMARKER);
						difficulty+=6;
						break;
					case 8: // blobber
						if (((isAncients || (this.level>3 && this.level<13) || Globals.getRandom(100)<12) && maxDifficultySize<96) || inWorm==1) {
							Monster.monsterAdd(16,tx,ty,4,0,R,this,P1);
							put(tx,ty,tMARKER);
							difficulty+=2;
							if (this.level>3 && Globals.getRandom(100)>10) {
								inWorm=1;
							}
						}
						break;
					case 9: // feammite
						// Feammites are held back up to level 3 (a roll below 2 lets one through),
						// acidmites up to level 4 and lasers up to level 6 in the same way.
						if (((!isAncients && this.level<=3 && Globals.getRandom(100)>=2) || maxDifficultySize>=96) && inWorm==0) {
							break;
						}
						Monster.monsterAdd(16,tx,ty,4,1,R,this,P1);
						put(tx,ty,tMARKER);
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
						put(tx,ty,tMARKER);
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
						put(tx,ty,tMARKER);
						difficulty+=4;
						break;
					case 12: // worms
						// Worms are skipped on levels 3 to 6 and in any room with a cap of 12 or
						// more unless a group is active; each placement adds two type-21 monsters
						// on one cell and sets hasWorms.
						if (((!isAncients && this.level>=3 && this.level<=6) || maxDifficultySize>=12) && inWorm==0) {
							break;
						}
						Monster.monsterAdd(21,tx,ty,4,0,R,this,P1);
						Monster.monsterAdd(21,tx,ty,4,0,R,this,P1);
						put(tx,ty,tMARKER);
						hasWorms=true;
						difficulty++;
						break;
					case 13: // aliens
						// Aliens need all four neighbours open and get no marker; outside Ancients
						// mode, set 6 and world 5 they pass only on a roll below 4.
						if ((!isAncients && SpriteSet!=6 && this.world!=5 && Globals.getRandom(100)>=4) || isSolid(tx-1,ty) || isSolid(tx+1,ty) || isSolid(tx,ty-1) || isSolid(tx,ty+1)) {
							break;
						}
						Monster.monsterAdd(23,tx,ty,4,0,R,this,P1);
						difficulty+=8;
						break;
					case 14: // Sandworm
						// Sandworms outside Ancients mode: never in world 1, in world 2 on a roll
						// above 70, from world 3 on a roll above 85.
						if (!isAncients && (this.world<=2 || Globals.getRandom(100)<=85) && (this.world!=2 || Globals.getRandom(100)<=70)) {
							break;
						}
						Monster.monsterAdd(24,tx,ty,4,0,R,this,P1);
						put(tx,ty,tMARKER);
						break;
					case 15:
						if (!isAncients && this.world>1 && Globals.getRandom(100)>90) {
							Monster.monsterAdd(18,tx,ty,4,1,R,this,P1);
							put(tx,ty,tMARKER);
						}
						break;
					case 16: // tumbleweed
						if (((!isAncients && this.level<=7 && (Globals.getRandom(100)>=10 || this.level<=4)) || maxDifficultySize>=96) && inWorm==0) {
							break;
						}
						Monster.monsterAdd(27,tx,ty,4,0,R,this,P1);
						put(tx,ty,tMARKER);
						difficulty+=3;
						break;
					case 17: // rocks
						if (((!isAncients && this.level<=9 && (Globals.getRandom(100)>=5 || this.level<=6)) || maxDifficultySize>=48) && inWorm==0) {
							break;
						}
						Monster.monsterAdd(26,tx,ty,4,0,R,this,P1);
						put(tx,ty,tMARKER);
						difficulty+=8;
						break;
					case 18: // psychic
						// Psychics need Ancients mode, a level above 9, or an active group.
						if (!isAncients && this.level<=9 && inWorm==0) {
							break;
						}
						Monster.monsterAdd(34,tx,ty,4,0,R,this,P1);
						put(tx,ty,tMARKER);
						difficulty+=8;
						break;
					default:
						break;
					}

					// Every accepted cell lands here even when its case spawned nothing (case 3, a
					// failed roll, a break). It still spends one of the room's budget, ends the
					// inner loop and resets attempts, but adds no difficulty.
					maxDifficulty--;
					tries=0;
					attempts=4;
				}
			}

		}

		// On a roll above 20, one or two picks each place a type-14 monster where the cell is
		// free.
		if (Globals.getRandom(100)>20) {
			int jellybeans=(Globals.getRandom(2)+1);
			done=false;
			while (!done && jellybeans>0) {
				tx=R.x+(Globals.getRandom(R.w));
				ty=R.y+(Globals.getRandom(R.h));
				if (!isSolidForMonster(tx,ty)) {
					Monster.monsterAdd(14,tx,ty,4,Globals.getRandom(2),R,this,P1);
					put(tx,ty,tMARKER);
				}
				jellybeans--;
			}
		}

		if (R.w>3) {
			for (int x=R.x;x<R.x+R.w;x++) {
				for (int j=R.y-1;j<R.y+R.h;j++) {
					// The column test passes every x when corridorEntry or corridorExit equals 0
					// or 2, otherwise only columns x+1 to x+w-3; rows start one above the room, so
					// the row just outside is scanned too.
					if (R.corridorEntry==0 || R.corridorEntry==2 || R.corridorExit==0 || R.corridorExit==2 || (x>R.x && x<R.x+R.w-2)) {
						// On levels 4 to 6, outside bathrooms, alien caves and Ancients mode, a
						// type-38 monster goes on open cells with rock directly above and an open
						// cell below on a roll above 40; bathrooms get the kind with fifth
						// argument 3 on a roll above 50.
						if (this.level>3 && this.level<7 && Globals.getRandom(100)>40 && !R.isBathroom && !isAlienCave && !isAncients && !isSolid(x,j) && isSolidWalltype(x,j-1)) {
							if (!isSolid(x,j+1)) {
								Monster.monsterAdd(38,x,j,4,0,R,this,P1);
								put(x,j,tMARKER);
							}
						}
						
						if (R.isBathroom && Globals.getRandom(100)>50 && !isSolid(x,j) && isSolidWalltype(x,j-1)) {
							if (!isSolid(x,j+1)) {
								Monster.monsterAdd(38,x,j,4,3,R,this,P1);
								put(x,j,tMARKER);
							}
						}
						
					}
				}
			}
		}
	}

	/**
	 * Breaks rock wherever the player damage layer holds more than 2, and also a door cell showing
	 * index 60, only for x 2..157 and y 2..97 and never on index 48 or an itemMap MAP_SOLID cell.
	 * Each broken cell becomes floor with index 45, gets debris effects, has its 3 by 3
	 * neighbourhood redrawn and shaded, and is lit again.
	 */
	public void destroyWalls(Player currentPlayer) {
		done = false;
		for (int y = 0; y < tileMapH; y++) {
			for (int x = 0; x < tileMapW; x++) {
				if (getPlayerDamageMap(x,y)>2) {
					boolean tryit = false;
					if (getTile(x,y)==tSOLID) {
						tryit = true;
					} else {
						if (getTile(x,y)==tINTERACTDOOR && getTileRenderMap(x,y)==60) {
							tryit = true;
						}
					}
					if (tryit && (x>1 && y>1 && x<158 && y<98)) {
						if (getTileRenderMap(x,y)!=48 && getItemMap(x,y)!=MAP_SOLID) {
							
							// clear the tile
							put(x,y,tEMPTY);
							putRendermap(x,y,45);
							
							// Rarely, on a roll above 98 outside Ancients and alien caves, a
							// type-25 monster appears in the broken cell when the player's lives
							// count is even and the level is above 3.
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
								// Four rounds of three effects, twelve in all; the second of each
								// uses the player's facing direction plus 30.
								FX.fxAdd(x<<4,y<<4,8,60,this,currentPlayer);
								FX.fxAdd(x<<4,y<<4,8,currentPlayer.myDirection+30,this,currentPlayer);
								FX.fxAdd((x<<4) + Globals.getRandom(8),(y<<4) + Globals.getRandom(8),9,2,this,currentPlayer);
							}
							
							// update surroundings
							for (int n=x-1;n<x+2;n++) {
								for (int m=y-1;m<y+2;m++) {
									// Neighbours are redrawn without the random wall variants,
									// except cells already showing 45, 37, 44, 36 or 60, whose art
									// is kept; the broken cell itself holds 45 and is skipped
									// here.
									if (getTileRenderMap(n,m)!=45 && getTileRenderMap(n,m)!=37 && getTileRenderMap(n,m)!=44 && getTileRenderMap(n,m)!=36 && getTileRenderMap(n,m)!=60) {
										createRenderMapXY(n,m,false);
									}
								}
							}
								
							// The broken cell is then shaded as in destroyFloorTile: 37, or 36
							// with rock to the left, under a ceiling edge, and 44 beside a left
							// wall.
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
							// The fog cell is reset to 0 because spreadLight stops at values of 2
							// or more; from 0 the flood restarts here and flows into any dark area
							// the opening joined.
							fogMap[(y*tileMapW) + x] = 0;
							spreadLight(x,y);
						}
					}
				}
			}
		}

		// play the debris sound once if anything was destroyed
		if (done) {
			// done serves as "anything broken", so one debris sound plays per call however many
			// cells broke.
			Audio.playSound(Audio.FX_DIRTDEBRI);
		}
	}
}
