package com.galsaria.spacegruntsfree;

import com.badlogic.gdx.Gdx;
import com.galsaria.utils.Light;

/**
 * Pooled actor. One class covers every enemy, pickup, prop and effect, picked by myType and
 * subType. An instance counts as a free slot while deleted is true, until init claims it.
 */
public class Monster extends Entity {

	/**
	 * Fixed pool of 900 slots; entries are reused, never added or freed.
	 * Indexed directly by myTriggerID.
	 * Only the array is allocated here; solidifyAll reads every slot, so all 900 must hold a
	 * Monster before it runs or it throws NullPointerException.
	 */
	static Monster[] monsterList=new Monster[900];

	
	int startX;
	int startY;
	int aiCountDown;
	boolean forceOnScreen;
	
	
			
	public static final int mTREASURE=0;
	public static final int mSKULL=1;
	public static final int mGHOST=2;
	public static final int mDRONE=3;
	public static final int mCRITTERBOMB=4;
	public static final int mSOLDIER=5;
	public static final int mKEYCARD=6;
	public static final int mDOOR=7;
	public static final int mEXITDEVICE=8;
	public static final int mSTATUES=9;
	public static final int mLASERBOT=10;
	public static final int mTARGETBOT=11;
	public static final int mALIENSLIMEPUDDLESPAWNER=12;
	public static final int mLASERTURRET=13;
	public static final int mCRATE=14;
	public static final int mBIGBITER=15;
	public static final int mPIRATES=16;
	public static final int mFLOORFLAMER=17;
	public static final int mACIDBARREL=18;
	public static final int mWARPER=19;
	public static final int mCPUACCESS=20;
	public static final int mWORM=21;
	public static final int mALIENDIAMOND=22;
	public static final int mSPAWNER=23;
	public static final int mFIRETILE=24;
	public static final int mPORTALTILE=25;
	public static final int mMOMSPIDER=26;
	public static final int mKIDSPIDER=27;
	public static final int mNPC=28;
	public static final int mSWITCHES=29;
	public static final int mZOMBIE=30;
	public static final int mREINFORCEMENT=31;
	public static final int mMIMICK=32;
	public static final int mSPIDERWEB=33;
	public static final int mWHIGO=34;
	public static final int mGASS=35;
	public static final int mELECTRICTY=36;
	public static final int mDECOYDUCK=37;
	public static final int mSCENERY=38;
	public static final int mDISPENSOR=39;
	
	/**
	 * Must run before reset or monsterAdd, which read every slot and would hit null entries
	 * otherwise.
	 */
	public static final void initMonster(){
		for(int i=monsterList.length-1;i>=0;i--){
			monsterList[i]=new Monster();
		}
	}
	
	/**
	 * Only flags slots as free; the objects stay allocated for reuse.
	 */
	public static final void reset(){
		for(int i=monsterList.length-1;i>=0;i--){
			monsterList[i].deleted=true;
		}	
	}
	
	int renderPass;
	
	
	/**
	 * Takes the first deleted slot, so lower indices fill first. Returns -1 when all 900 slots are
	 * in use, and callers must handle that.
	 */
	public static final int monsterAdd(int monstertype,int x,int y,int attr, int subtype,DungeonRoom dungeonRoom,TileMap foreground, Player heros){
		
		// find an open spot
		int i=0;
		while(i<monsterList.length){
			if(monsterList[i].deleted){
				break;
			}
			i++;
		}
		if(i<monsterList.length){
			monsterList[i].init(monstertype,x,y,attr, subtype, foreground, dungeonRoom, heros);
			return i;
		}
		return -1;
	}
	
	
	public static final void monsterRemoveFrom(int xTile,int yTile,int monsterType){
		int i=0;
		while(i<monsterList.length){
			if(!monsterList[i].deleted){
				if(!monsterList[i].died){
					// A negative monsterType matches every type; otherwise only that exact type is
					// removed.
					if(monsterType<0 || monsterList[i].myType==monsterType){
						// Tile from the sprite centre, with >>4 dividing by 16: x=40, w=16 gives
						// (40+8)>>4 = 3.
						int xt=(monsterList[i].x+(monsterList[i].w>>1))>>4;
						int yt=(monsterList[i].y+(monsterList[i].h>>1))>>4;
						if(xt==xTile && yt==yTile){
							// Both flags are set so later scans skip this slot and it can be
							// reused by monsterAdd.
							monsterList[i].deleted=true;
							monsterList[i].died=true;
						}
					}
				}
			}
			i++;
		}
	}
	
	public static final void monsterRemoveFromExcludeType(int xTile,int yTile,int monsterType){
		int i=0;
		while(i<monsterList.length){
			if(!monsterList[i].deleted){
				if(!monsterList[i].died){
					// No wildcard here: a negative monsterType matches no type, so every live
					// monster on the tile goes.
					if(monsterList[i].myType!=monsterType){
						int xt=(monsterList[i].x+(monsterList[i].w>>1))>>4;
						int yt=(monsterList[i].y+(monsterList[i].h>>1))>>4;
						if(xt==xTile && yt==yTile){
							monsterList[i].deleted=true;
							monsterList[i].died=true;
						}
					}
				}
			}
			i++;
		}
	}
	
	public static final int I_HEART=1;
	public static final int I_BIGAMMOBOX=3;
	public static final int I_SMALLHEART=0;
	public static final int I_ROCKETS=4;
	public static final int I_PLASMA=5;
	public static final int I_SMALLAMMO=2;
	public static final int I_CROWBAR=6;
	public static final int I_AMMOCRATE=7;
	public static final int I_GAIA=8;
	
	public static final int W_ROCKETS=1;
	
	
	
	boolean onScreen;
	int myType;
	int subType;
	int per_movement;
	int per_attack;
	int maxSpeed;
	int energy;
	int per_life;
	int per_strength;
	int per_minimum_life;
	int weaponID;
	int myNameIDX;
	int yIncrease;
	int xIncrease;
	boolean doMoveSound;
	boolean died;
	int xOffsetAdd;
	
	int bounceY;
	int bounceYSpeed;
	
	int activationAreaX;
	int activationAreaY;
	int activationAreaW;
	int activationAreaH;
	
	boolean lifeformDetected;
	int wasHit;
	
	int xSpeed;
	int ySpeed;
	
	int targetX;
	int targetY;
	
	int strength;
	
	boolean doExplodeSound;
	boolean doFallSound;
	boolean doLandSound;
	
	
	
	
	int animSpeed;
	
	/**
	 * New instances start free, so a fresh pool has no live monsters.
	 * init is the only place here that sets this to false.
	 */
	boolean deleted=true;
	
	boolean hidden;
	boolean visible;
	boolean activated;
	
	boolean isDangerous;
	
	boolean isSolid;

	int animIncrease;
	int animDelay;
	
	boolean isElectric;
	
	int fireDelay;
	
	
	boolean doShoot;
	
	int myTriggerID;
	
	
	boolean isRobotic;
	
	int isEMPed;
	int skipTurn;
	
	
	

	int myDirection;
	
	int aiState;
	
	
	boolean doHitSound;
	
	int gotPlayerId;
	

	/**
	 * Sets the object up for a new type. Only fields assigned in this method are reset. Others,
	 * such as isSolid, isElectric, animSpeed and xIncrease, keep whatever the previous occupant
	 * left in them unless the chosen case sets them.
	 */
	public void init(int whichType, int tileX, int tileY, int preferredSprite, int whichSubType, TileMap tileMap, DungeonRoom dungeonRoom, Player player) {
		deleted = false;
		hidden = false;
		rotation = 0;
		isRobotic = false;
		myNameIDX = -1;
		bounceY = 0;
		gotPlayerId = -1;
		weaponID = -1;
		myTriggerID = -1;
		
		isDangerous = true;
		renderPass = 2; // default is 2
		
		myType = whichType;
		subType = whichSubType;
		forceOnScreen = false;
		
		lifeformDetected = false;
		activated = false;
		
		// area in which the monster gets activated
		if (dungeonRoom != null) {
			activationAreaX = dungeonRoom.x;
			activationAreaY = dungeonRoom.y;
			activationAreaW = dungeonRoom.w;
			activationAreaH = dungeonRoom.h;
		} else {
			// Fallback area is 8x8 tiles with the spawn tile near its centre. Tile (10,6) gives an
			// area from (6,2) to (14,10).
			activationAreaX = tileX - 4;
			activationAreaY = tileY - 4;
			activationAreaW = 8;
			activationAreaH = 8;
		}
		
		
		// negative coordinates are pixel positions, others are tile positions
		if (tileX < 0 && tileY < 0) {
			x = -tileX;
			y = -tileY;
		} else {
			x = (tileX << 4);
			y = (tileY << 4);
		}
		// startX/startY and targetX/targetY hold the tile origin for now. Many cases below replace
		// startX/startY with tile coordinates, and targetX/targetY are reassigned after the
		// switch.
		startX = x;
		startY = y;
		targetX = x;
		targetY = y;
		xSpeed = 0;
		ySpeed = 0;
		skipTurn = 0;
		
		SpriteSet = preferredSprite;
		// by default, all monsters are invisible and with full alpha
		visible = false;
		alpha = 255;

		aiState = 0;
		wasHit=0;
		died=false;
		onScreen = true;
		doHitSound = false;
		doShoot = false;
		doMoveSound = false;
		doExplodeSound = false;
		doFallSound = false;
		doLandSound = false;
		
		energy = 0;
		fireDelay = 0;
		
		per_movement = 0;
		per_strength = 1;
		per_life = 1;
		per_minimum_life = 0;

		switch (myType) {
		// ------------------------------------------------ TYPE: ? 
		case 0:
			isDangerous = false;
			
			// not available in the DLC
			if (tileMap.isDLC && subType == 23) {
				died = true;
				visible = false;
				return;
			} else if (subType >= 9 && subType < 47) {			
				// itemValues rows are indexed by subType-9, so subtypes 9..46 map to rows 0..37.
				// Columns 0-3 hold sprite x, sprite y, width and height.
				xOffset = Globals.itemValues[subType-9][0];
				yOffset = Globals.itemValues[subType-9][1];
				w = Globals.itemValues[subType-9][2];
				h = Globals.itemValues[subType-9][3];		
				per_attack = 0;
				// Only items whose column 8 is 1 can get per_attack set, and only when the roll is
				// above 86.
				if (Globals.itemValues[subType-9][8] == 1 && Globals.getRandom(100) > 86) {
					per_attack = 1;
				}
				
				// Centres the sprite in the 16-pixel tile and puts its bottom edge 10 pixels below
				// the tile top. With w=12 and h=8, x moves by 2 and y by 2.
				x += ((16-w)>>1);
				y += 10-h;
				
				// items move about, except for subtype 14
				if (subType != 14) {
					aiState = 10;
					animDelay = 16;
					aiCountDown = Globals.getRandom(128)+96;
				}
				// hide some items
				if (subType >= 42 && subType <= 44 && player.hasOrb()) {
					died = true;
					visible = false;
				}
				if (subType == 23 && tileMap.dataCardsCollected == 0 && tileMap.level < 4) {
					died = true;
					visible = false;
				}
			} else switch (subType) {
			case 0: //none
				w = 12;
				h = 11;
				xOffset = 78;
				yOffset = 35;
				x+=3;
				
				break;
			case 1: //alien
				w = 12;
				h = 11;
				xOffset = 20;
				yOffset = 17;
				x+=3;
				break;
			case 2: //alien
				w = 12;
				h = 11;
				xOffset = 33;
				yOffset = 17;
				x+=3;
				break;
			case 3: //gruble
				w = 12;
				h = 10;
				xOffset = 46;
				yOffset = 18;
				x+=3;
				
				aiState = 1;
				aiCountDown = Globals.getRandom(128)+96;
				break;
			case 4: //eye
				w = 12;
				h = 12;
				xOffset = 78;
				yOffset = 60;
				x+=2;
				
				aiState = 7;
				aiCountDown = Globals.getRandom(128)+96;
				
				break;
			case 5: //crab
				w = 12;
				h = 12;
				xOffset = 0;
				yOffset = 153;
				x+=3;
				
				aiState = 3;
				aiCountDown = Globals.getRandom(128)+96;
				break;
			case 6: //energy cell
				w = 12;
				h = 10;
				xOffset = 0;
				yOffset = 430;
				x+=3;
				aiState = 6;
				animDelay = 16;
				break;
			case 7: //big ammo box
				w = 14;
				h = 13;
				xOffset = 362;
				yOffset = 426;
				x++;
				aiState = 12;
				animDelay = 16;
				break;
			case 8: //fusion sphere
				w = 8;
				h = 8;
				x+=4;
				y+=6;
				xOffset = 115;
				yOffset = 331;
	
				aiState = 14;
				animDelay = 16;
				break;
			} // end tile type 0 sub
			
			// negative subtypes are weapon upgrades
			if (subType < 0) {
				// Negative subtypes count back from -1 to a weapon slot: -1 is slot 0, -2 slot 1,
				// -3 slot 2. This undoes the encoding written by the random item case (type 14).
				int currentWeapon = player.getWeaponSlot(-(subType+1));
				switch (currentWeapon) {
					case 0: // shells spread
						if (player.shellsUpgradeState == 1) {
							// energy is used here only as a sprite row index. The stat roll at the
							// end of init overwrites it.
							energy =0;
						} else if (player.shellsUpgradeState == 2) {
							energy =1;
						} else if (player.shellsUpgradeState == 3) {
							energy =5;
						}
				    	break;
					case 1: // frag spreads
						if (player.fragUpgradeState == 1) {
							energy =6;
						} else if (player.fragUpgradeState == 2) {
							energy =2;
						}
				    	break;
					case 2: // plasma spread
						if (player.plasmaUpgradeState == 1) { 
							energy =3;
						}
				    	break;
				}
				
				w = 12;
				h = 12;
				xOffset = 0;
				// Each upgrade icon is 13 pixels below the last. energy 5 gives yOffset 404.
				yOffset = 339+energy*13;
				x+=3;
				
				aiCountDown = Globals.getRandom(128)+96;
				aiState = 6;
				animDelay = 16;
			}

			// Items placed without a room are given an upward speed so they pop out. The fusion
			// sphere never gets one.
			if (dungeonRoom == null && subType != 8) {
				bounceYSpeed = -(3+Globals.getRandom(4));
				ySpeed = bounceYSpeed;
			}
			break;
		// ------------------------------------------------ TYPE: GROUND ALIENS 
		case 1:
			per_movement = 100;
			per_strength = 1;
			per_life = 3 ;
			per_minimum_life = 0;
			per_attack = 70;
			// During an animation per_life is 1, so the final roll always gives energy from
			// getRandom(1)+1.
			if (tileMap.inAnimation) per_life = 1;
			w = 12;
			h = 12;
			xOffset = Globals.getRandom(2)*13+0;
			yOffset = 34;
			x+=2;
			animDelay = 96;
			myNameIDX = 0;
			break;
		case 2:
			per_movement = 50;
			per_strength = 2;
			per_life = 3;
			per_minimum_life = 0;
			per_attack = 60;
			w = 12;
			h = 12;
			xOffset = Globals.getRandom(2)*13+26;
			yOffset = 34;
			x+=2;
			animDelay = 96;
			myNameIDX = 1;
			break;
		case 3:
			per_movement = 70;
			per_strength = 1;
			per_life = 5;
			per_minimum_life = 2;
			per_attack = 90;
			w = 12;
			h = 12;
			xOffset = Globals.getRandom(3)*13+0;
			xIncrease = 13;
			yOffset = 60;
			x+=2;
			animDelay = 96;
			isElectric = true;
			isEMPed = 0;
			myNameIDX = 2;
			isRobotic = true;
			break;
		case 4:
			per_movement = 100;
			per_strength = 1;
			per_life = 3;
			per_minimum_life = 0;
			per_attack = 48;
			if (tileMap.inAnimation) per_life = 1;
			
			w = 12;
			h = 10;
			xOffset = Globals.getRandom(2)*13+278;
			yOffset = 245;
			x+=2;
			animDelay = 96;
			myNameIDX = 18;
			break;
		case 5:
			per_minimum_life = 0;
			if (subType == 0) {
				per_movement = 90;
				per_strength = 4;
				per_life = 5;
				per_minimum_life = 0;
				per_attack = 80;
				myNameIDX = 3;
				w = 12;
				h = 12;
				// Past level 5 this subtype switches to another sprite and name index 35.
				if (tileMap.level > 5) {
					xOffset = 52+Globals.getRandom(2)*13;
					yOffset = 34;
					myNameIDX = 35;
				} else {
					xOffset = 466+Globals.getRandom(2)*13;
					yOffset = 403;
				}
				x+=2;
			} else {
				per_movement = 30;
				per_strength = 3;
				per_life = 5;
				per_minimum_life = 4;
				per_attack = 80;

				w = 12;
				h = 12;
				xOffset = 115+Globals.getRandom(2)*13;
				yOffset = 305;
				x+=2;
				myNameIDX = 4;
			}
			
			animDelay = 96;
			break;
		case 6:	// cardia droid
			w = 12;
			h = 12;
			x+=2;
			y-=2;
			xOffset = 78;
			yOffset = 47;
			
			aiState = 1;
			aiCountDown = Globals.getRandom(128)+96;
			isDangerous = false;
			break;
		case 7:
			// For this type startX/startY hold the raw tile arguments, not pixels.
			startX = tileX;
			startY = tileY;
			switch (subType) {
			case 0:
				w = 16;
				h = 16;
				xOffset = 138;
				yOffset = 8;
				break;
			case 1:
				w = 12;
				h = 21;
				xOffset = 138;
				yOffset = 25;
				y-=5;
				break;
				
			case 2:
				w = 16;
				h = 16;
				xOffset = 138;
				yOffset = 8;
				break;
			case 3:
				w = 12;
				h = 21;
				xOffset = 138;
				yOffset = 25;
				y-=5;
				x+=4;
				break;

			case 10:
				w = 16;
				h = 16;
				xOffset = 138;
				yOffset = 47;
				break;
			case 11:
				w = 12;
				h = 21;
				xOffset = 155;
				yOffset = 47;
				y -= 5;
				break;
				
			case 12:
				w = 16;
				h = 16;
				xOffset = 138;
				yOffset = 47;
				break;
			case 13:
				w = 12;
				h = 21;
				xOffset = 155;
				yOffset = 47;
				y -= 5;
				x += 4;
				break;
			}
			isDangerous = false;
			
			renderPass = 4;
			break;
		case 8: // exit
			// Tile coordinates are stored only when the position was given in tiles. Pixel spawns
			// keep the pixel start set above.
			if (tileX >= 0) {
				startX = tileX;
				startY = tileY;
			}
			switch (subType) {
			case 0:
				xOffset = 0;
				yOffset = 84;
				w = 20;
				h = 36;
				x-=2;
				y-=20;
				animIncrease = 258;
				animSpeed = 16;
				break;
			case 1:
				xOffset = 311;
				yOffset = 117;
				w = 9;
				h = 32;
				y-=20;
				x+=4;
				aiState = 0;
				break;
			case 2:
				w = 20;
				h = 26;
				xOffset = 0;
				yOffset = 200;
				x-=2;
				y-=10;
				break;
				
			case 3:
				xOffset = 64;
				yOffset = 192;
				w = 16;
				h = 16;
				aiState = 0;
				energy = 4;
				break;
			case 4:
				xOffset = 80;
				yOffset = 192;
				w = 16;
				h = 16;
				aiState = 0;
				energy = 4;
				break;
			case 5:
				xOffset = 64;
				yOffset = 176;
				w = 16;
				h = 16;
				aiState = 0;
				energy = 4;
				break;
			case 6:
				xOffset = 80;
				yOffset = 176;
				w = 16;
				h = 16;
				aiState = 0;
				energy = 4;
				break;
			case 7:
				xOffset = 265;
				yOffset = 271;
				w = 16;
				h = 16;
				aiState = 0;
				fireDelay = 0;
				energy = 4;
				break;
			case 8:
				w = 14;
				h = 17;
				xOffset = 0;
				yOffset = 227;
				x+=2;
				energy = 16;
				renderPass = 3;
				fireDelay = 0;
				break;
				
			case 10: // TEMPLE laser puzzle
				xOffset = 300;
				yOffset = 288;
				w = 16;
				h = 16;
				aiState = 0;
				renderPass = 0;
				
				// can it be activated?
				if (tileX == player.myTileX && tileY == player.myTileY) {
					aiState = 100;
					xOffset = 300+17;
				}
				break;
				
			case 11: // TEMPLE big door
				xOffset = 361;
				yOffset = 340;
				w = 47;
				h = 36;
				x -= 16;
				y -= 20;
				fireDelay = 1;
				animIncrease = 558-300;
				animSpeed = 16;
				aiState = 11;
				xOffsetAdd = 48;
				aiCountDown = Globals.getRandom(64)+1;
				break;
			case 12: // rig bot
				xOffset = 478;
				yOffset = 0;
				w = 52;
				h = 32;
				x -= 18;
				y -= 16;
				fireDelay = 1;
				aiState = 0;
				break;
			}
			isDangerous = false;
			break;
		case 9:
			if (tileX >= 0) {
				startX = tileX;
				startY = tileY;
			}
			isSolid = true;
			switch (subType) {
			case 0:
				w = 18;
				h = 36;
				x-=2;
				y-=20;
				xOffset = 74;
				yOffset = 123;
				isDangerous = false;
				aiState = 1;
				aiCountDown = Globals.getRandom(64)+128;

				break;
			case 1: // barrel
				isSolid = false;
				w = 16;
				h = 32;
				// A solid wall one tile above lifts the barrel a full 32 pixels instead of 16.
				if (tileMap.isSolidWalltype(tileX, tileY-1)) {
					y-=32;
				} else {
					y-=16;
				}
				// This reads preferredSprite before SpriteSet is overwritten with 2 below, so the
				// two lines must stay in this order.
				xOffset = (SpriteSet*16);
				yOffset = 224;
				SpriteSet = 2;
				isDangerous = false;
				break;
			case 2: // green s
				isSolid = false;
				w = 30;
				h = 25;
				y-=9;
				xOffset = 0;
				yOffset = 231;
				SpriteSet = 2;
				isDangerous = false;
				break;
			case 3: // pokeball
				isSolid = false;
				w = 30;
				h = 25;
				x-=14;
				y-=9;
				xOffset = 32;
				yOffset = 231;
				SpriteSet = 2;
				isDangerous = false;
				break;
			case 4: // small barrel
				isSolid = false;
				w = 14;
				h = 19;
				if (tileMap.isSolidWalltype(tileX, tileY-1)) {
					y-=24;
				} else {
					y-=6;
				}
				xOffset = 0;
				yOffset = 224;
				SpriteSet = 2;
				isDangerous = false;
				break;
			case 5: // small cargo
				isSolid = false;
				w = 20;
				h = 11;
				x-=2;
				if (tileMap.isSolidWalltype(tileX, tileY-1)) {
					y-=23;
				} else {
					y-=5;
				}
				xOffset = 15;
				yOffset = 227;
				SpriteSet = 2;
				isDangerous = false;
				break;
			case 6:
				w = 21;
				h = 36;
				x-=2;
				y-=20;
				xOffset = 256;
				yOffset = 0;
				xOffsetAdd = 22;			
				isDangerous = false;
				aiState = 11;
				aiCountDown = Globals.getRandom(64)+128;
				break;
			case 7: // moneybags
				w = 30;
				h = 26;
				x-=7;
				y-=10;
				xOffset = 258+Globals.getRandom(2)*31;
				yOffset = 37;
				xOffsetAdd = 31;
				isDangerous = false;
				aiState = 12;
				break;
			case 8: // ledger gears
				w = 30;
				h = 20;
				x-=7;
				y-=4;
				xOffset = 311+Globals.getRandom(4)*31;
				yOffset = 96;
				xOffsetAdd = 31;
				isDangerous = false;
				aiState = 13;
				break;
			case 9: // soda can
				w = 12;
				h = 12;
				x-=2;
				y-=2;
				xOffset = 1;
				yOffset = 225;
				isSolid = false;
				SpriteSet = 2;
				isDangerous = false;
				break;
			case 10: // soda can flat
				w = 12;
				h = 10;
				x-=2;
				y-=2;
				xOffset = 18;
				yOffset = 243;
				isSolid = false;
				SpriteSet = 2;
				isDangerous = false;
				break;
				
			case 11: // small barrel orange
				isSolid = false;
				w = 14;
				h = 19;
				y-=8;
				xOffset = 0;
				yOffset = 224;
				isSolid = false;
				SpriteSet = 2;
				isDangerous = false;
				fireDelay = 0;
				break;
			case 12:
				w = 25;
				h = 46;
				x-=5;
				y-=30;
				xOffset = 361;
				yOffset = 377;
				isDangerous = false;
				aiState = 0;
				break;
				
			case 13: // lava
				w = 12;
				h = 33;
				x -= 18;
				y += 13;
				// Stores the tile under the sprite's centre column and bottom row. With x=30, y=50
				// and h=33 this gives tile (36>>4, 82>>4) = (2,5).
				startX = (x+6)>>4;
				startY = (y+h-1)>>4;
				xOffset = 531;
				yOffset = 0;
				isDangerous = false;
				aiState = 0;
				break;
			case 14: // lava 2
				w = 12;
				h = 33;
				x += 22;
				y += 13;
				startY = (y+h-1)>>4;
				startX = (x+6)>>4;
				xOffset = 530+14;
				yOffset = 0;
				isDangerous = false;
				aiState = 0;
				break;
			case 15: // lava boom
				w = 52;
				h = 32;
				x -= 18;
				y += 16;
				xOffset = 478;
				yOffset = 32;
				renderPass = 0;
				isDangerous = false;
				isSolid = false;
				aiState = 0;
				break;
			case 16: // lava flow
				w = 153;
				h = 59;
				x -= 36;
				xOffset = 557;
				yOffset = 0;
				renderPass = 0;
				isDangerous = false;
				isSolid = false;
				aiState = 0;
				break;
				
			case 17: // mech frame left
				w = 43;
				h = 43;
				xOffset = 557;
				yOffset = 60;
				x -= 16;
				y -= 27;
				startX = (x+6)>>4;
				startY = (y+h-1)>>4;
				aiState = 0;
				per_strength = 3;
				per_life = 48;
				per_minimum_life = 32;
				forceOnScreen = true;
				break;
			case 18: // mech frame right
				w = 43;
				h = 43;
				xOffset = 557+44;
				yOffset = 60;
				x += 53;
				y -= 27;
				// Same as the left frame, but the column sample is 28 pixels further right.
				startX = (x+6+28)>>4;
				startY = (y+h-1)>>4;
				aiState = 0;
				per_strength = 3;
				per_life = 48;
				per_minimum_life = 32;
				forceOnScreen = true;
				break;
				
			case 19: // pipe left
				w = 9;
				h = 24;
				xOffset = 557+154;
				yOffset = 0;
				x += 4;
				y += 21;
				startX = (x+6)>>4;
				startY = (y+h-1)>>4;
				aiState = 0;	
				per_life = 32;
				per_minimum_life = 24;	
				break;
			case 20: // pipe right
				w = 9;
				h = 24;
				xOffset = 557+154;
				yOffset = 0;
				x += 67;
				y += 21;
				startX = (x+6)>>4;
				startY = (y+h-1)>>4;
				aiState = 0;
				per_life = 32;		
				per_minimum_life = 24;	
				break;
				
			case 21: // door monster
				w = 22;
				h = 34;
				xOffset = 310;	
				yOffset = 116;
				x-=3;
				y-=20;
				isDangerous = true;
				aiState = 2;
				per_life = 24;
				per_minimum_life = 16;	
				aiCountDown = 0;
				break;
			}
			
			break;
		// ---------------------------------------------- FLYING MACHINES 	
		case 10:
			per_movement = 100;
			per_strength = 3;
			per_life = 10;
			per_minimum_life = 4;
			per_attack = 100;
			w = 12;
			h = 12;
			xOffset = 22;
			yOffset = 101;
			x+=2;
			animSpeed = 16;
			myDirection = subType;
			
			isElectric = true;
			isEMPed = 0;
			myNameIDX = 5;
			isRobotic = true;
			
			break;
		case 11:
			per_movement = 100;
			per_strength = 3;
			per_life = 10;
			per_minimum_life = 4;
			per_attack = 100;
			w = 12;
			h = 12;
			xOffset = 48;
			yOffset = 101;
			x+=2;
			animSpeed = 16;
			myDirection = subType;
			
			isElectric = true;
			isEMPed = 0;
			
			myNameIDX = 6;
			isRobotic = true;
			break;
		// ---------------------------------------------- MINES / HORDADORES 
		case 12: // mines
			w = 16;
			h = 16;
			xOffset = 275 + Globals.getRandom(2)*17;
			yOffset = 177;
			startX = tileX;
			startY = tileY;
			isDangerous = false;
			animSpeed = 16;
			aiCountDown = Globals.getRandom(640); // blinking countdown - when not already exploding
			aiState = 0;
			myNameIDX = 7;
			
			renderPass = 0;
			alpha = 200;
			
			break;
		case 13: // robodrones
			per_movement = 100;
			per_strength = 2;
			per_life = 80;
			per_minimum_life = 0;
			per_attack = 100;
			
			w = 16;
			h = 17;
			startX = tileX;
			startY = tileY;
			y-=2;
			xOffset = 65;	
			yOffset = 365;
			aiState = Globals.getRandom(4);
			
			isElectric = true;
			isEMPed = 0;
			
			myNameIDX = 8;
			isRobotic = true;
			break;
		// ---------------------------------------------- RANDOM ITEM LIST 	
		case 14:
			per_movement = 0;
			per_strength = 2;
			per_life = 2;
			per_minimum_life = 0;
			per_attack = 0;
			
			// Pixel spawns get their tile from the pixel position. 40 pixels is tile 2.
			if (tileX < 0 && tileY < 0) {
				startX = x>>4;
				startY = y>>4;
			} else {
				startX = tileX;
				startY = tileY;
			}

			int pickTempItem = Globals.getRandom(2);
			switch (pickTempItem) {
			case 0:
				xOffset = 128 + Globals.getRandom(2)*20;
				yOffset = 123;
				w = 18;
				h = 15;
				x--;
				break;
			case 1:
				xOffset = 128 + Globals.getRandom(2)*20;
				yOffset = 139;
				w = 19;
				h = 19;
				x--;
				y -= 3;
				break;
			}
			
 			// Luck moves the item roll: each skillLuck point adds 10. With skillLuck 1 the roll is
 			// lowered by 20, and only results above 30 give anything. Sprite sets 6 and 8 add
 			// bonus rolls.
 			aiState = Globals.getRandom(100) - (30 - player.skillLuck*10);
 			if (tileMap.SpriteSet == 6) {
 				aiState += Globals.getRandom(50);
 			}
 			if (tileMap.SpriteSet == 8) {
 				aiState += Globals.getRandom(60)+20;
 			}
 			// all random rolls are taken up front
 			int chooseWeaponUpgrade = Globals.getRandom(100);
 			int bossUpgradeChance = Globals.getRandom(100);
 			int upgradeSlot = Globals.getRandom(3);
 			int itemPick = Globals.getRandom(47);
 			int keepItemChance = Globals.getRandom(100);
 			int otherItemPick = Globals.getRandom(47);
 			int characterChance = Globals.getRandom(100);
 			
			if (aiState > 30) { 
				// An upgrade is offered only if none has been placed on this map yet and the
				// player has level-up points. Sprite set 8 has its own separate chance.
				if ((!tileMap.hasUpgrade && chooseWeaponUpgrade > 80 && player.newLevelUpPoints > 0) || (tileMap.SpriteSet == 8 && bossUpgradeChance > 90)) {
					// tile type here determines the upgradable slot
					aiState = upgradeSlot;
					// check if this weapon is maxed out
					if (player.canUpgradeWeapon(aiState) == false ) {
						aiState = 999;
					} else {
						// The final aiState encodes the drop. -1..-3 are weapon upgrades for slots
						// 0..2, 0..46 are item ids, and 999 means nothing.
						aiState++;	// add 1, as 0 reserved to "disable"
						aiState = -aiState;
						tileMap.hasUpgrade = true;
						tileMap.setItemMap(startX, startY, TileMap.MAP_UPGRADE);
					}
				} else {
					aiState = itemPick;
					
					// blocked?
					if (aiState == 7) {
						aiState = 999;
					}

					// space junk item: 9-46
					if (aiState >= 9 && aiState < 47 && tileMap.SpriteSet != 8) {
						// Column 7 is an item's commonness. A value of 1 always rejects the item.
						// Otherwise the item is kept when keepItemChance is at most three times
						// that value, so a value of 10 keeps rolls up to 30.
						if (Globals.itemValues[aiState-9][7] == 1) {
							aiState = 999;
						} else {
							// multiple items, more common, just reject on certain odds
							strength = player.skillLuck * Globals.itemValues[aiState-9][7];
							if (keepItemChance > Globals.itemValues[aiState-9][7]*3) {
								aiState = 999;
							}
						}
						
					}
						
					if (aiState == 25 && (player.hasItem(25) || tileMap.hasAlienStone == false)) {
						aiState = 999; 
					}
					
					if (aiState == 33 && player.hasItem(33)) {
						aiState = 999;
					}
					
					if (aiState == 34 && player.inventoryMAX >= 36) {
						aiState = 999;
					}
					
					if (aiState >= 42 && aiState <= 44 && player.hasOrb()) {
						aiState = 999;
					}
					
					// The fallback pick survives only below 9, so a rejected or swapped pick can
					// only become a low item id or nothing.
					if (aiState == 999 || (Globals.characterSpecs[player.avatarid][2] == 3 && characterChance > 95 )) {
						aiState = otherItemPick;	// replace with our other pick
						if (aiState >= 9) {
							aiState = 999;
						}
					}
					
					// Id 8 never drops from this list, whichever pick produced it.
					if (aiState == 8) {
						aiState = 999;
					}
				}
			} else {
				aiState = 999;
			}
			break;
		// ---------------------------------------------- ZOMBIE SLIMES 
		case 15:
			per_movement = 70;
			per_strength = 6;
			per_life = 18;
			per_minimum_life = 8;
			per_attack = 100;
			if (tileMap.inAnimation) { per_life = 1; per_minimum_life = 0; }
			
			w = 17;
			h = 19;
			xOffset = 257 + Globals.getRandom(2)*18;
			yOffset = 96;
			y -= 5;
			animDelay = 96;
			myNameIDX = 9;
			break;
		// ---------------------------------------------- MOLD
		case 16:
			switch (subType) {
			default:
				per_movement = 50;
				per_strength = 1;
				per_life = 3;
				per_minimum_life = 0;
				per_attack = 10;
				myNameIDX = 10;
				break;
			case 1: // mushroom
				per_movement = 75;
				per_strength = 2;
				per_life = 7;
				per_minimum_life = 0;
				per_attack = 60;
				// On early levels and in ancients maps the mushroom's life range is capped at 3.
				if (tileMap.level < 5 || tileMap.isAncients) per_life = 3;
				myNameIDX = 11;
				break;
			case 2:
				per_movement = 100;
				per_strength = 3;
				per_life = 14;
				per_minimum_life = 4;
				per_attack = 50;
				if (tileMap.level < 8 || tileMap.isAncients) per_life = 6;
				myNameIDX = 12;
				break;
			}
			
			w = 12;
			h = 12;
			x+=2;
			// Each subtype's sprites start 26 pixels apart, with two random frames 13 apart.
			// Subtype 2 gives xOffset 88 or 101.
			xOffset = 36+Globals.getRandom(2)*13+subType*26;
			yOffset = 288;
			
			aiState = 0;
			aiCountDown = 3+Globals.getRandom(3);
			
			animDelay = 96;
			
			// Mold that is not rolled as moving starts hidden and not activated.
			if (Globals.getRandom(100) > 50) {
				aiState = 1;	// on the move!
				activated = true;
			} else {
				hidden = true;
			}
			weaponID = 0;
			break;
			
		// ---------------------------------------------- STRELKA
		case 17:
			renderPass = 0;
			
			per_movement = 100;
			per_strength = 3;
			per_life = 10;
			per_minimum_life = 4;
			per_attack = 100;

			startX = tileX;
			startY = tileY;
			
			switch(subType) {
			case 0:
				w = 12;
				h = 7;
				x+=2;
				y+=5;
				
				aiState = Globals.getRandom(3);
				if (aiState != 1) {
					xOffset = 93;
					yOffset = 153;
				} else {
					xOffset = 63;
					yOffset = 157;
				}
				break;
				
			case 1:
				w = 12;
				h = 7;
				x+=2;
				y+=5;
				aiState = 4;
				xOffset = 63;
				yOffset = 157;
				break;
				
			case 10:
				w = 14;
				h = 11;
				xOffset = 141;
				yOffset = 307;
				x++;
				y+=2;
				aiState = 10;
				break;
			}
			
			animSpeed = 16;
			myDirection = subType;
			
			isDangerous=false;
			hidden = false;
			
			myNameIDX = 13;
			// This has to run after startX/startY are set to the tile above, because it marks that
			// map tile.
			tileMap.setMonsterIDX(startX, startY, myNameIDX);
			break;
			
		case 18: // console against case (various)
			per_movement = 0;
			per_strength = 2;
			per_life = 2;
			per_attack = 0;
			
			w = 16;
			h = 16;
			startX = tileX;
			startY = tileY;
			y-=2;
			
			switch (subType) {
			case 0:
				xOffset = 324;	// red state
				yOffset = 160;
				aiState = 0;
				break;
			case 1:
				xOffset = 341;	// green state
				yOffset = 160;
				aiState = 10;
				break;
			}
			isElectric = false;
			isEMPed = 0;
			break;
			
		// ---------------------------------------------- TINY ROBOT
		case 19:
			per_movement = 100;
			per_strength = 6;
			per_life = 3;
			per_minimum_life = 0;
			per_attack = 90;
			
			w = 12;
			h = 12;
			x+=2;
			xOffset = 252;
			yOffset = 243;
			aiState = 0;
			aiCountDown = 3+Globals.getRandom(3);
			
			animDelay = 96;

			// hide and dress
			aiState = 0;
			activated = true;
			hidden = true;

			myNameIDX = 15;	// tiny
			break;
			
		// ---------------------------------------------- BULLET DRONE BAD
		case 20:
			ySpeed = 0;
			// Starts one tile above the spawn. startY keeps that lifted pixel position, and startX
			// is cleared to 0.
			yIncrease = -4;
			xOffset = 180;
			yOffset = 28;
			w = 7;
			h = 4;
			y-=16;
			x+=4;
			startY = y;
			startX = 0;
			hidden = true;
			aiCountDown = 0;
			break;
			
		case 21: // RATS
			per_movement = 100;
			per_strength = 1;
			per_life = 1;
			per_minimum_life = 0;
			per_attack = 100;

			w = 12;
			h = 7;
			x+=2;
			y+=4;
			xOffset = 309;
			yOffset = 177;
			
			aiState = 0;
			
			activated = true;
			myNameIDX = 16;
			break;
			
			
		case 22: // FACE HIDING IN SHADOWS (server)
			per_movement = 0;
			per_strength = 1;
			per_life = 1;
			per_minimum_life = 0;
			per_attack = 100;
			
			w = 12;
			h = 12;
			x+=2;
			startX = tileX;
			startY = tileY;
			
			xOffset = 265;
			yOffset = 321;
			aiState = 0;
			activated = true;
			aiCountDown = 0;
			fireDelay = 0;
			
			isDangerous = false;
			
			myNameIDX = 16;

			break;
			
		// ---------------------------------------------- HUSK
		case 23: // MONSTER
			
			per_movement = 0;
			per_strength = 3;
			per_life = 24;
			per_minimum_life = 12;
			per_attack = 100;
			
			w = 16;
			h = 16;
			xOffset = 264;
			yOffset = 334;
			y-=2;
			startX = tileX;
			startY = tileY;
			aiState = 0;
			activated = true;
			fireDelay = 4;
			
			isDangerous = false;
			
			myNameIDX = 19;
			break;
			
		// ---------------------------------------------- SLEEPY NERD 
		case 24:
			isDangerous = true;
			myNameIDX = 13;
			
			aiState = 0;

			w = 16;
			h = 11;
			y+=2;
			fireDelay = 0;
			xOffset = 334;
			yOffset = 368;
			
			aiCountDown = 2;
			xIncrease = 0;
			
			startX = tileX;
			startY = tileY;
			
			// Uses the tile just stored in startX/startY. A lit area starts the animation at once.
			if (tileMap.getAreaLight(startX, startY) > 0) {
				aiState = 1;	// start animating
			}
			break;
			
		case 25: // bullets
			renderPass = 0;
			isDangerous = false;
			
			w = 16;
			h = 16;
			xOffset = 265;
			yOffset = 351;
			startX = tileX;
			startY = tileY;
			fireDelay = 0;
			aiCountDown = 0;
			break;
			
		// ---------------------------------------------- CYBERSKURGE  
		case 26:
			
			per_movement = 80;
			per_strength = 10;
			per_life = 20;
			per_minimum_life = 14;
			per_attack = 100;
			if (tileMap.inAnimation) { per_life = 1; per_minimum_life = 0; }
			
			w = 24;
			h = 17;
			xOffset = 331;
			yOffset = 312+Globals.getRandom(2)*18;
			y -= 5;
			x -= 4;
			animDelay = 96;
			
			myNameIDX = 22;
			isRobotic = true;
			break;
			
		// ---------------------------------------------- KAMIKAZE BOT  
		case 27:
			
			per_movement = 100;
			per_strength = 4;
			per_life = 3;
			per_minimum_life = 0;
			per_attack = 100;
			if (tileMap.inAnimation) per_life = 1;
			
			w = 12;
			h = 9;
			xOffset = 298+Globals.getRandom(2)*13;
			yOffset = 334;
			x+=2;
			animDelay = 96;

			myNameIDX = 23;
			isRobotic = true;
			break;
			
		// ---------------------------------------------- BONE DROP   
		case 28:
			isDangerous = false;
			
			w = 12;
			h = 12;
			xOffset = 210+Globals.getRandom(1)*13+subType*26;
			yOffset = 405;
			
			per_life = 7;
			per_minimum_life = 5;
			per_movement = -1;
			per_attack = 1;
			per_strength = 1;
			fireDelay = 0;

			break;
			
		// ---------------------------------------------- JUNK    
		case 29:
			w = 16;
			h = 14;
			xOffset = 422;
			yOffset = 377;
			ySpeed = 0;
			yIncrease = -4;
			y+=1;
			startY = y;
			startX = 0;
			aiCountDown = 0;
			aiState = 0;
			break;
			
			
		// ---------------------------------------------- FISH    
		case 30:
			
			per_movement = 70;
			per_strength = 6;
			per_life = 2;
			per_minimum_life = 1;
			per_attack = 80;
			
			w = 12;
			h = 1;
			xOffset = 65+Globals.getRandom(2)*13;
			yOffset = 339;
			x+=2;
			y+=11;
			
			aiState = 0;
			aiCountDown = 128;
			
			animDelay = 16;

			myNameIDX = 24;	
			
			forceOnScreen = true;
			break;
			
		case 31:
			
			per_movement = 0;
			per_strength = 4;
			per_life = 16;
			per_minimum_life = 14;
			per_attack = 100;
			
			w = 12;
			h = 12;
			x+=2;
			y+=1;
			
			xOffset = 387;
			yOffset = 383;
			
			weaponID = 0; //lazer
			fireDelay = 16;
			
			aiState = 0;
			
			hidden = true;
			
			myDirection = 2;
			
			isDangerous = false;
			
			myNameIDX = 25;	
			break;
			
		// ---------------------------------------------- SKYKING CORE  
		case 32:
			
			per_movement = 80;
			per_strength = 10;
			per_life = 20;
			per_minimum_life = 14;
			per_attack = 100;
			if (tileMap.inAnimation) { per_life = 1; per_minimum_life = 0; }
			
			w = 18;
			h = 14;
			xOffset = 455;
			yOffset = 377;
			x -= 2;
			animDelay = 96;

			aiState = 0;
			
			myNameIDX = 26;	
			isRobotic = false;
			break;
			
		// ---------------------------------------------- ONE AND ZEROS  
		case 33:
			
			w = 16;
			h = 16;
			xOffset = 448;
			yOffset = 403;
			
			startX = tileX;
			startY = tileY;
			isDangerous = false;
			animSpeed = 16;
			aiCountDown = Globals.getRandom(640); // blinking countdown - when not already exploding
			aiState = 0;
			myNameIDX = 28;
				
			renderPass = 0;
			
			fireDelay = 4;
			
			alpha = 200;

			break;
			
		// ---------------------------------------------- FLOWER FORMERLY KNOWN AS BOB  
		case 34:
			
			per_movement = 80;
			per_strength = 6;
			per_life = 10;
			per_minimum_life = 8;
			per_attack = 90;
			
			w = 20;
			h = 20;
			
			xOffset = 388;
			yOffset = 439;
			
			x -= 2;
			y -= 5;

			aiState = 0;
			aiCountDown = 128;
			animDelay = 16;

			myNameIDX = 29;
			break;
			
			
		// ---------------------------------------------- BLOOD SPLATTER EFFECTS   
		case 35:
			hidden = true;
			// Takes tileX/tileY as pixels whatever their sign, replacing the conversion done
			// above.
			x = tileX;
			y = tileY;
			aiState = 0;
			switch (subType) {
			case 0:
				fireDelay = 16;
				break;
				
			default:
				// For any non-zero subtype, the subtype itself is the delay. Subtype 0 falls back
				// to 16.
				fireDelay = subType;
				break;
			}
			break;
			
		// ---------------------------------------------- CRYOBOT BOMB / CANON   
		case 36: 
			switch (subType) {
			case 0:
				w = 16;
				h = 9;
				xOffset = 0+Globals.getRandom(2)*17;
				yOffset = 189;
				break;
				
			case 1:
				w = 9;
				h = 16;
				xOffset = 35+Globals.getRandom(2)*11;
				yOffset = 189;
				break;
				
			case 2:
				w = 16;
				h = 9;
				xOffset = 0+Globals.getRandom(2)*17;
				yOffset = 189;
				break;
				
			case 3:
				w = 9;
				h = 16;
				xOffset = 35+Globals.getRandom(2)*11;
				yOffset = 189;
				break;
			}
			
			if (dungeonRoom != null) {
				startX = dungeonRoom.x;
				startY = dungeonRoom.y;
				targetX = dungeonRoom.w;
				targetY = dungeonRoom.h;
			}
			
			animDelay = 0;
			aiState = 0;
			hidden = true;
			
			// From level 8 on the countdown starts 8 higher.
			if (tileMap.level < 8) {
				aiCountDown = 8+Globals.getRandom(4);
			} else {
				aiCountDown = 16+Globals.getRandom(4);	// harder levels, later spawn
			}
			myNameIDX = 30;
			break;
			
			
		case 37:
			per_movement = 70;
			per_strength = 1;
			per_life = 3;
			per_minimum_life = 0;
			per_attack = 0;

			w = 12;
			h = 9;
			xOffset = 0+Globals.getRandom(2)*13;
			yOffset = 355;
			x+=2;
			
			animDelay = 96;
			
			isDangerous = false;
			myDirection = player.myDirection;
			aiCountDown = 4;
			aiState = 0;
			// Lifetime comes from the player's item turn count for item 37.
			fireDelay = player.getItemMaxTurns(37);
			forceOnScreen = true;
			
			break;
			
			
			// impaler
		case 38: 
			switch (subType) {
			case 0:
				w = 15;
				h = 22;
				y -= 8;
				xOffset = 612;
				yOffset = 104;
				per_life = Globals.getRandom(4)+2;
				
				// darker variants
				if (per_life < 3) xOffset += 16;
				break;
				
			case 1:
				w = 11;
				h = 15;
				y -= 2;
				x+=6;
				xOffset = 644;
				yOffset = 104;
				per_life = Globals.getRandom(4)+2;
				break;
				
			case 2:
				w = 16;
				h = 12;
				y -= 2;
				x-=2;
				xOffset = 656;
				yOffset = 107;
				per_life = Globals.getRandom(4)+2;
				break;
				
			case 3:
				w = 11;
				h = 15;
				y -= 2;
				x+=6;
				xOffset = 673;
				yOffset = 104;
				per_life = Globals.getRandom(4)+2;
				break;
			}
			
			break;
			
		case 39:
			if (tileX >= 0) {
				startX = tileX;
				startY = tileY;
			}
			isSolid = true;
			w = 15;
			h = 22;
			y -= 7;
			xOffset = 612;
			yOffset = 127;
			isDangerous = false;
			aiState = 1;
			aiCountDown = 0;

			isDangerous = false;
			
			break;
		}
		
		// The targets are set again after the per-type offsets, so they match the final pixel
		// position and not the tile origin.
		targetX = x;
		targetY = y;
		
		// setup random stats
		if (per_minimum_life == 0) {
			energy = Globals.getRandom(per_life) + 1;
		} else {
			// dont want 0-based life
			energy = per_minimum_life + Globals.getRandom(per_life-per_minimum_life);
		}
		
		// From here on per_life and per_strength hold the rolled values, not the upper bounds.
		per_life = energy;
		
		strength = Globals.getRandom(per_strength) + 1;
		per_strength = strength;
		
		// animDelay always ends equal to animSpeed. Any animDelay set in the switch is replaced
		// here.
		animDelay = animSpeed;
	}

	/**
	 * myType selects one behaviour block in respondToAction. Shared fields such as aiState, subType
	 * and fireDelay mean different things per type.
	 */
	public void respondToAction(TileMap levelRef, Player player) {

		// Position is snapped to the target before anything else, so every tile lookup in this
		// call uses the destination tile. Any branch that shifts y or x must shift targetY or
		// targetX by the same amount, or the next call undoes the shift.
		x = targetX;
		y = targetY;

		// This is the tile under the feet: the centre column and the row two pixels above the
		// bottom edge. For example, x=32, w=16, y=40, h=16 gives tile (40>>4, 54>>4) = (2, 3).
		int myTileX = (x + (w >> 1)) >> 4;
		int myTileY = (y + (h - 2)) >> 4;

		switch (myType) {

		// ===========================================
		// 
		// LOOT
		// 
		// ===========================================
		case 0:

			// This subType is matched against the tile row below the feet.
			if (subType == 8) {
				myTileY++;
			}

			if (player.myTileX == myTileX) {
				if (player.myTileY == myTileY) {
					died = true;
					switch (subType) {
					case I_SMALLHEART:
						player.addLife(3);
						FX.fxAdd(x+2, y-8, 3, 3, levelRef, player);
						break;
					case I_HEART:
						player.addLife(5);
						FX.fxAdd(x+2, y-8, 3, 5, levelRef, player);
						break;
					case I_SMALLAMMO:
						player.addAmmo(Player.ammo_SHELLS, 4);
						FX.fxAdd(x+2, y-8, 6, 4, levelRef, player);
						break;
					case I_BIGAMMOBOX:
						player.addAmmo(Player.ammo_SHELLS, 8);
						FX.fxAdd(x+2, y-8, 6, 8, levelRef, player);
						break;
					case I_ROCKETS:
						player.addAmmo(Player.ammo_FRAGS, 1);
						FX.fxAdd(x+2, y-8, 14, 1, levelRef, player);
						break;
					case I_PLASMA:
						player.addAmmo(Player.ammo_PLASMA, 4);
						FX.fxAdd(x+2, y-8, 16, 4, levelRef, player);
						break;
					case I_CROWBAR:
						player.grabWeapon(Player.weapon_CROWBAR);
						FX.fxAdd(x, y, 33, -18, levelRef, player);
						break;
						
						case I_AMMOCRATE:
							int rnd = Globals.getRandom(4) + 1;
							player.addAmmo(Player.ammo_SHELLS, rnd);
							FX.fxAdd(x-32, y-24, 6, rnd, levelRef, player);
							rnd = Globals.getRandom(4) + 1;
							player.addAmmo(Player.ammo_FRAGS, rnd);
							FX.fxAdd(x+2, y-16, 14, rnd, levelRef, player);
							rnd = Globals.getRandom(4) + 1;
							player.addAmmo(Player.ammo_PLASMA, rnd);
							FX.fxAdd(x+16, y-8, 16, rnd, levelRef, player);

							if (Globals.getRandom(3) > 1) {
								player.grabWeapon(Player.weapon_CROWBAR);
							}
							break;
							
							case I_GAIA:
								player.hasGaia = true;
								FX.fxAdd(x, y, 33, -27, levelRef, player);
								break;
					}

					// Item subTypes 9 to 46 index Globals.itemValues from row 0. If addItem
					// refuses the item, died is reset so the pickup stays in the world.
					if (subType >= 9 && subType < 47) {
						if (player.addItem(subType, per_attack, levelRef) == false) {
							FX.fxAdd(x, y, 33, -10, levelRef, player);
							died = false;
						} else {

							// A per_attack of 1 marks an item damaged by fire (set below). Such an
							// item reports 1000 + subType to the effect instead of subType.
							if (per_attack == 1) {
								FX.fxAdd(x, y, 33, 1000 + subType, levelRef, player);
							} else {
								FX.fxAdd(x, y, 33, subType, levelRef, player);
							}
							player.doChatSound = true;
						}
					}

					// A negative subType encodes a weapon upgrade slot: -1 maps to slot 0 and -3
					// to slot 2.
					if (subType < 0) {
						player.upgradeWeapon(-(subType + 1), levelRef);
					}

					// Render pass and sound are set only if no branch above cancelled the pickup.
					if (died == true) {
						renderPass = 1;
						doMoveSound = true;
					}
				}
			}

			// This runs every call, picked up or not. An item whose itemValues row has 1 in column
			// 8 is marked damaged once its tile's damage value exceeds 2.
			if (subType >= 9 && subType < 47) {
				// damage items if on fire
				if (Globals.itemValues[subType - 9][8] == 1) {
					if (levelRef.getDamageMap(myTileX, myTileY) > 2) {
						per_attack = 1;
					}
				}
			}

			break;

			// ===========================================
			// 
			// UNLOCKED DOOR KEYCARD
			// 
			// ===========================================
		case 6:

			if (player.myTileX == myTileX) {
				if (player.myTileY == myTileY) {
					player.addKeyCard();
					died = true;
					FX.fxAdd(player.x, player.y-8, 21, 0, levelRef, player);
					player.doChatSound = true;
				}
			}
			break;

			// ===========================================
			// 
			// LOCKED DOOR KEYCARD
			// 
			// ===========================================
		case 7:

			boolean doUnlock = false;

			if (player.hitTileX == startX) {
				if (player.hitTileY == startY) {
					// Doors with subType under 10 open without a card. Higher subTypes use up one
					// keycard. aiState 0 means still locked.
					if ((aiState == 0) && ((player.keyCardCount > 0) || (subType < 10))) {

						if (subType > 9) {
							player.keyCardCount--;
						}
						doUnlock = true;
					} else {

						// play lock denied sound
						if (aiCountDown == 0) {
							FX.fxAdd(player.x, player.y-8, 21, 1, levelRef, player);
							doFallSound = true;
							player.doChatSound = true;
							aiCountDown = 256;
						}
					}
				}
			}

			if (doUnlock == true) {

				// subType % 10 selects the sprite: 0 and 2 share one frame row, and 1 and 3 share
				// the other.
				if (((subType % 10) == 0) || ((subType % 10) == 2)) {
					xOffset = 138;
					yOffset = 8;
				}

				if (((subType % 10) == 1) || ((subType % 10) == 3)) {
					xOffset = 138;
					yOffset = 25;
				}

				aiState = 1;
				animDelay = 16;
				doMoveSound = true;

				// Light spreads to the far side and the two flanks, relative to the player. If the
				// player is diagonal to the door or on it, no branch matches, and neither light
				// nor render cells are updated.
				if ((player.myTileY > startY) && (player.myTileX == startX)) {

					levelRef.spreadLight(startX, startY-1);
					levelRef.spreadLight(startX-1, startY);
					levelRef.spreadLight(startX+1, startY);

				} else if ((player.myTileX < startX) && (player.myTileY == startY)) {

					levelRef.spreadLight(startX+1, startY);
					levelRef.spreadLight(startX, startY-1);
					levelRef.spreadLight(startX, startY+1);

				} else if ((player.myTileY < startY) && (player.myTileX == startX)) {

					levelRef.spreadLight(startX, startY+1);
					levelRef.spreadLight(startX-1, startY);
					levelRef.spreadLight(startX+1, startY);

				} else if ((player.myTileX > startX) && (player.myTileY == startY)) {

					levelRef.spreadLight(startX-1, startY);
					levelRef.spreadLight(startX, startY-1);
					levelRef.spreadLight(startX, startY+1);
				}

				// give player reward
				player.addExperience(1, levelRef);

				// The door tile is cleared before the render cells are rebuilt below.
				levelRef.put(startX, startY, 0);

				if (((subType % 10) == 0) || ((subType % 10) == 2)) {
					// For subTypes ending in 0 or 2, the render cell under the door depends on
					// whether tile 6 sits down-left.
					if (levelRef.getTile(startX-1, startY+1) == 6) {
						levelRef.putRendermap(startX, startY+1, 106);
					} else {

						levelRef.putRendermap(startX, startY+1, 104);

						if (levelRef.isSolid(startX+1, startY+1) == false) {
							levelRef.putRendermap(startX+1, startY+1, 19);
						}
					}
				}

				if ((player.myTileY > startY) && (player.myTileX == startX)) {

					levelRef.createRenderMapXY(startX-1, startY, true);
					levelRef.createRenderMapXY(startX+1, startY, true);
					levelRef.createRenderMapXY(startX-1, startY-1, true);
					levelRef.createRenderMapXY(startX+1, startY-1, true);

				} else if ((player.myTileX < startX) && (player.myTileY == startY)) {

					levelRef.createRenderMapXY(startX, startY, true);
					levelRef.createRenderMapXY(startX, startY-1, true);
					levelRef.createRenderMapXY(startX, startY+1, true);
					levelRef.createRenderMapXY(startX+1, startY-1, true);
					levelRef.createRenderMapXY(startX+1, startY+1, true);

				} else if ((player.myTileY < startY) && (player.myTileX == startX)) {

					levelRef.createRenderMapXY(startX-1, startY, true);
					levelRef.createRenderMapXY(startX+1, startY, true);
					levelRef.createRenderMapXY(startX-1, startY+1, true);
					levelRef.createRenderMapXY(startX+1, startY+1, true);

				} else if ((player.myTileX > startX) && (player.myTileY == startY)) {

					levelRef.createRenderMapXY(startX, startY, true);
					levelRef.createRenderMapXY(startX, startY-1, true);
					levelRef.createRenderMapXY(startX, startY+1, true);
					levelRef.createRenderMapXY(startX-1, startY-1, true);
					levelRef.createRenderMapXY(startX-1, startY+1, true);
				}
			}
			break;

			// ===========================================
			// Missiles, cameras, barrels, nests and alien doors
			// ===========================================	
		case 8:

			// GAIA MISSILE!
			if (subType == 8) {
				// The missile, barrels and nest test the tile at (x+2, y+2) rather than the feet
				// tile.
				myTileX = (x + 2)>>4;
				myTileY = (y + 2)>>4;

				if (levelRef.getDamageMap( myTileX, myTileY ) > 0) {
					FX.fxAdd(x+2, y-8, 3, -levelRef.getDamageMap( myTileX, myTileY ), levelRef, player);
					energy -= levelRef.getDamageMap( myTileX, myTileY );

					// missile exploded, billboard time.
					if (energy <= 0) {
						levelRef.put(startX, startY, 8);
						levelRef.worldShake = 16;
						doMoveSound = true;
						died = true;
						FX.fxAdd(x, y, 33, -15, levelRef, player);
						for(int i=3;i>=0;i--) {
							FX.fxAdd(x, y, 8, 62, levelRef, player);
							FX.fxAdd(x, y, 8, 30 + player.myDirection, levelRef, player);
							FX.fxAdd( x + Globals.getRandom(4), y + Globals.getRandom(4), 5, i*24, levelRef, player );
						}
						player.addExperience(4, levelRef);
					}
				}
			}

			// SECURITY CAMERAS.
			if (subType < 3) {
				// Cameras react only when the player hits their start tile. An aiState of 900 or
				// more disables them.
				if ((player.hitTileX == startX) && (player.hitTileY == startY)) {

					// you've triggered the alarm!
					if ((subType == 0) && (aiState < 900)) {
						aiState = 2;
						doMoveSound = true;
						player.invincableCounter = 2;
					}

					// you've triggered the alarm!
					if ((subType == 1) && (aiState < 900)) {
						if (aiState == 0) {
							doMoveSound = true;
							aiState = 1;
							aiCountDown = 8;
							fireDelay = 16;
						}
					}

					if (subType == 2) {
						myTileX = startX;
						myTileY = startY;
						// The exit camera fires once: aiState 999 blocks repeats, and it does
						// nothing while the start tile is 7.
						if ((aiState < 900) && (levelRef.getTile(myTileX, myTileY) != 7)) {
							levelRef.exitLevel = true;
							levelRef.isAlienCave = true;
							player.addExperience(5, levelRef);
							aiState = 999;
						}
					}
				} else if (subType == 0) {
					// The tutorial flag covers a 3-wide, 2-high window: the camera column ±1, from
					// the camera row down one.
					if ((player.myTileX >= startX-1) && (player.myTileX <= startX+1)) {
						if ((player.myTileY >= startY) && (player.myTileY < startY+2)) {
							levelRef.doInteractTutorial = true;
						}
					}
				}
			}

			// EXPLOSIVE BARRELS
			if ((subType >= 3) && (subType <= 6)) {
				myTileX = (x + 2)>>4;
				myTileY = (y + 2)>>4;

				if (levelRef.getDamageMap( myTileX, myTileY ) > 0) {
					FX.fxAdd(x+2, y-8, 3, -levelRef.getDamageMap( myTileX, myTileY ), levelRef, player);
					energy -= levelRef.getDamageMap( myTileX, myTileY );

					if (energy <= 0) {
						levelRef.worldShake = 16;
						doMoveSound = true;
						for(int i=3;i>=0;i--) {
							// debris
							FX.fxAdd(x, y, 8, 60, levelRef, player);
							FX.fxAdd(x, y, 8, 30 + player.myDirection, levelRef, player);
							FX.fxAdd( x + Globals.getRandom(4), y + Globals.getRandom(4), 5, i*24, levelRef, player );
						}
						player.addExperience(4, levelRef);
						player.doChatSound = true;
						FX.fxAdd(player.x, player.y, 33, -19, levelRef, player);

						levelRef.CameraTakeOver = true;
						// The camera centres on the barrel's tile corner. For example, x=100 and
						// displayW=320 give 96 - 160 = -64.
						levelRef.cameraTargetX = (( x >> 4 ) << 4) - (levelRef.displayW >> 1);
						levelRef.cameraTargetY = (( y >> 4 ) << 4) - (levelRef.displayH >> 1);

						levelRef.CameraTakeOverCountdown = 48;

						// Each barrel variant clears its own tile pair. Variant 3 uses the start
						// tile and the one above. Variants 4 to 6 use the (x+2, y+2) tile plus the
						// one to the right, below or left.
						switch (subType) {
						case 3:
							died = true;
							levelRef.put( startX, startY, 0 );
							levelRef.put( startX, startY-1, 0 );

							levelRef.spreadLight(startX, startY-1);
							levelRef.spreadLight(startX-1, startY);
							levelRef.spreadLight(startX+1, startY);

							// The 3x3 block around the start tile is rebuilt after the tiles are
							// cleared.
							for(int i=startX-1;i<=startX+1;i++) {
								for(int j=startY-1;j<=startY+1;j++) {
									levelRef.createRenderMapXY(i, j, true);
								}
							}
							break;

						case 4:
							died = true;
							levelRef.put( myTileX, myTileY, 0 );
							levelRef.put( myTileX+1, myTileY, 0 );

							levelRef.spreadLight(startX+1, startY);
							levelRef.spreadLight(startX, startY-1);
							levelRef.spreadLight(startX, startY+1);

							for(int i=startX-1;i<=startX+1;i++) {
								for(int j=startY-1;j<=startY+1;j++) {
									levelRef.createRenderMapXY(i, j, true);
								}
							}
							break;

						case 5:
							died = true;
							levelRef.put( myTileX, myTileY, 0 );
							levelRef.put( myTileX, myTileY+1, 0 );

							levelRef.spreadLight(startX, startY+1);
							levelRef.spreadLight(startX-1, startY);
							levelRef.spreadLight(startX+1, startY);

							for(int i=startX-1;i<=startX+1;i++) {
								for(int j=startY-1;j<=startY+1;j++) {
									levelRef.createRenderMapXY(i, j, true);
								}
							}
							break;

						case 6:
							died = true;
							levelRef.put( myTileX, myTileY, 0 );
							levelRef.put( myTileX-1, myTileY, 0 );

							levelRef.spreadLight(startX-1, startY);
							levelRef.spreadLight(startX, startY-1);
							levelRef.spreadLight(startX, startY+1);

							for(int i=startX-1;i<=startX+1;i++) {
								for(int j=startY-1;j<=startY+1;j++) {
									levelRef.createRenderMapXY(i, j, true);
								}
							}
							break;

						}
					}
				}
			}

			// Alien Nest
			if (subType == 7) {
				myTileX = (x + 2)>>4;
				myTileY = (y + 2)>>4;

				if ((player.hitTileX == myTileX) && (player.hitTileY == myTileY)) {
					if (aiState == 0) {
						// The nest opens only while the player holds item 25. Otherwise fireDelay
						// is set to 256, and the hint only reappears once fireDelay is back at 0.
						if (player.hasItem(25)) {
							aiState = 20;
							doMoveSound = true;

							player.addExperience(8, levelRef);

							levelRef.put( startX, startY, 0 );
							levelRef.put( startX, startY-1, 0 );

							levelRef.spreadLight(startX, startY-1);
							levelRef.spreadLight(startX-1, startY);
							levelRef.spreadLight(startX+1, startY);

							for(int i=startX-1;i<=startX+1;i++) {
								for(int j=startY-1;j<=startY+1;j++) {
									levelRef.createRenderMapXY(i, j, true);
								}
							}
						} else if (fireDelay == 0) {
							FX.fxAdd(x, y, 33, -9, levelRef, player);
							player.doChatSound = true;
							fireDelay = 256;
						}
					}
				}
			}

			// Alien Door
			if (subType == 11) {
				myTileX = startX;
				myTileY = startY;

				// The alien door needs both switches on and aiState 11. Opening it moves aiState
				// to 3, so it opens once.
				if (levelRef.getSwitch(0) && levelRef.getSwitch(1) ) {
					if ((player.hitTileX == myTileX) && (player.hitTileY == myTileY)) {
						if (aiState == 11) { 
							aiState = 3;
							aiCountDown = 16;

							player.addExperience(8, levelRef);

							levelRef.put( startX, startY, 0 );
							levelRef.put( startX, startY-1, 0 );

							levelRef.spreadLight(startX, startY-1);
							levelRef.spreadLight(startX-1, startY);
							levelRef.spreadLight(startX+1, startY);

							for(int i=startX-1;i<=startX+1;i++) {
								for(int j=startY-1;j<=startY+1;j++) {
									levelRef.createRenderMapXY(i, j, true);
								}
							}
						}
					}
				}
			}

			// Alien Exit
			if (subType == 12) {
				myTileX = startX;
				myTileY = startY;
				if ((player.hitTileX == myTileX) && (player.hitTileY == myTileY)) {
					// An aiState of 3 blocks a repeated quick exit and repeated experience.
					if (aiState != 3) {
						aiState = 3;
						aiCountDown = 16;
						levelRef.isQuickExit = true;
						player.addExperience(8, levelRef);
					}
				}
			}
			break;

			// STORAGE CRATES / BARREL
		case 9:

			// Storage Crate
			if (subType == 7) {
				// A crate breaks when damage exceeds 3. It becomes subType 8, so this branch
				// cannot run again.
				if (levelRef.getDamageMap( myTileX, myTileY ) > 3) {
					subType = 8;
					aiState = 13;
					xOffset = 311 + (Globals.getRandom( 4 ) * 31 );
					yOffset = 96;
					xOffsetAdd = 31;
					// y and targetY move together because this method starts by copying targetY into y.
					y += 6;
					h = 20;
					targetY += 6;

					for(int i=3;i>=0;i--) {
						FX.fxAdd(x + Globals.getRandom(w)-8, y + Globals.getRandom(w)-8, 8, 63, levelRef, player);
					}
					doExplodeSound = true;
				}
			}

			// exploding Barrel
			if (subType == 17) {
				// aiState 900 latches the barrel after its switch fires, so the shake and sprite
				// change happen once.
				if ((aiState < 900) && levelRef.getSwitch(0)) {
					levelRef.worldShake = 64;
					aiState = 900;
					aiCountDown = 64;
					if (subType == 17) {
						xOffset = 557;
						yOffset = 104;
						w = 24;
						h = 43;
					}
				}
			}

			if (subType == 18) {
				if ((aiState < 900) && levelRef.getSwitch(1)) {
					levelRef.worldShake = 64;
					aiState = 900;
					aiCountDown = 64;
					xOffset = 584;
					yOffset = 104;
					// x and targetX move together for the same reason as the crate.
					x += 19;
					targetX += 19;
					w = 24;
				}
			}

			// Med Station
			if (subType == 21) {
				// The med station is live only in aiState 2, and only damage above 3 hurts it.
				// Destruction sets aiState 900, which stops further healing and damage.
				if (aiState == 2) {
					if (levelRef.getDamageMap( myTileX, myTileY ) > 3) {
						FX.fxAdd(x+2, y-8, 3, -levelRef.getDamageMap( myTileX, myTileY ), levelRef, player);
						energy -= levelRef.getDamageMap( myTileX, myTileY );

						if (energy <= 0) {
							xOffset = 425;
							yOffset = 403;
							w = 22;
							h = 18;
							y += 12;
							targetY += 12;

							aiState = 900;
							aiCountDown = 32;
							isSolid = false;

							levelRef.put( startX, startY, 0 );

							// damage around it!
							for(int tx=myTileX-3;tx<=myTileX+3;tx++) {
								for(int ty=myTileY-3;ty<=myTileY+3;ty++) {
									levelRef.setDamageMap(tx, ty, 2);
								}
							}
							levelRef.repeatMonsterRespondTurn = true;
						}
					}

					// The tile is recomputed after a possible shrink, so healing centres on the
					// current sprite.
					myTileX = (x + 11)>>4;
					myTileY = (y+h-2)>>4;

					// fireDelay flips between 0 and 1, so the healing field is laid on every other
					// call.
					if (fireDelay == 0) {
						for(int dx=-3;dx<=3;dx++) {
							for(int dy=-3;dy<=3;dy++) {

								// The station's own tile is skipped. Levels above 10 heal 3,
								// levels 7 to 10 heal 2, and the rest heal 1.
								if ( (dx!=0) || (dy!=0) ) {
									if (levelRef.level > 10) {
										levelRef.setHealingMap(myTileX+dx, myTileY+dy, 3);
									} else if (levelRef.level > 6) {
										levelRef.setHealingMap(myTileX+dx, myTileY+dy, 2);
									} else levelRef.setHealingMap(myTileX+dx, myTileY+dy, 1);
								}
							}
						}
						fireDelay = 1;
					} else fireDelay = 0;

					if (aiCountDown == 0) {
						FX.fxAdd(x+3, y, 11, 10, levelRef, player);
						aiCountDown = 112;
					}
				}
			}
			break;

		case 12:
			if (levelRef.hasOrbDetox == true) {
				died = true;
			}
			break;

			// ===========================================
			// 
			// LIGHT
			// 
			// ===========================================
		case 14:

			// shootable Light
			if (levelRef.getDamageMap( myTileX, myTileY ) > 0) {

				if (onScreen == true) {

					FX.fxAdd(x+2, y-8, 3, -levelRef.getDamageMap( myTileX, myTileY), levelRef, player);

					energy -= levelRef.getDamageMap( myTileX, myTileY );

					if (energy <= 0) {
						levelRef.put( myTileX, myTileY, 0 );

						levelRef.worldShake = 16;
						for(int i=3;i>=0;i--) {
							FX.fxAdd(x, y, 8, 10 + player.myDirection, levelRef, player);
							FX.fxAdd(x, y, 8, 30 + player.myDirection, levelRef, player);
						}

						// don't spawn more items if there is NO MORE.
						if ((aiState < 0) && (player.canUpgradeWeapon(-(aiState+1)) == false)) {
							aiState = 999;
						}
						if ((aiState == 999) || ((aiState == 25) && player.hasItem(25) && levelRef.hasAlienStone)) {
						} else {
							// aiState is passed on to monsterAdd for the spawned drop. An upgrade
							// drop also clears newLevelUpPoints and hasUpgrade.
							monsterAdd(0, myTileX, myTileY, 4, aiState, null, levelRef, player);

							if (aiState < 0) {
								player.newLevelUpPoints = 0;
								levelRef.hasUpgrade = false;
							}

							if (aiState == 25) {
								levelRef.hasAlienStone = true;
							}
						}

						died = true;
						doFallSound = true;
					}
				}
			}

			break;

			// ===========================================
			// 
			// RE-GEN PAD
			// 
			// ===========================================
		case 17:

			// this is for lightblocks that can be re-generated
			if (subType == 10) {
				myTileX = (targetX)>>4;
				myTileY = (targetY)>>4;

				if (levelRef.getTile(myTileX, myTileY) == 10) {
					doMoveSound = true;
					FX.fxAdd(x, y, 13, 0, levelRef, player);

					levelRef.worldShake = 16;
				}
			}
			break;

			// ===========================================
			// 
			// BOMB!
			// 
			// ===========================================
		case 18:

			// Bombs react only while on screen.
			if (onScreen == false) {
				return;
			}

			if (levelRef.getDamageMap( myTileX, myTileY ) > 0) {
				// aiState 2 marks a bomb that already exploded, so it cannot explode twice.
				if (aiState != 2) { 
					FX.fxAdd(x+2, y-8, 3, -levelRef.getDamageMap( myTileX, myTileY ), levelRef, player);
					energy -= levelRef.getDamageMap( myTileX, myTileY );

					// bomb exploded, billboard time.
					if (energy <= 0) {
						doExplodeSound = true;

						// remove old bomb!
						levelRef.put( myTileX, myTileY, 0 );
						FX.fxAdd(x, y, 5, 200, levelRef, player);

						// damage around it!
						for(int tx=myTileX-1;tx<=myTileX+1;tx++) {
							for(int ty=myTileY-1;ty<=myTileY+1;ty++) {
								levelRef.setDamageMap(tx, ty, 4);
								levelRef.setPlayerDamageMap(tx, ty, 4);
								levelRef.setMonsterIDX(tx, ty, 14);
							}
						}

						levelRef.repeatMonsterRespondTurn = true;

						aiState = 2;
						forceOnScreen = true;
						ySpeed = -(Globals.getRandom(8) + 8);
						xSpeed = Globals.getRandom(6)-3;
						levelRef.worldShake = 32;

						if (subType == 1) {
							// Seven iterations of four adds spawn 28 bullets.
							for(int i=0;i<=6;i++) {
								Bullets.bulletAdd(3, 9, x, y, Globals.getRandom(9), levelRef, player);
								Bullets.bulletAdd(3, 9, x+8, y, Globals.getRandom(9), levelRef, player);
								Bullets.bulletAdd(3, 9, x, y+2, Globals.getRandom(9), levelRef, player);
								Bullets.bulletAdd(3, 9, x, y+2, Globals.getRandom(9), levelRef, player);
							}
						}
					}
				}
			}
			break;

		case 20:
			myTileX = (targetX + 8)>>4;
			myTileY = (targetY + 10)>>4;

			// mark this tile in the item map
			levelRef.setItemMap(myTileX, myTileY, TileMap.MAP_CPUACCESS);

			if ((player.hitTileX == myTileX) && (player.hitTileY == myTileY)) {
				doHitSound = true;
			}
			break;

		case 22:
			// aiState 0 lets this fire once. It is set to 1 below, and the tile at (x+4, y+4) is
			// cleared.
			if ((levelRef.getDamageMap( myTileX, myTileY ) > 0) && (aiState == 0)) {
				if (subType == 0) {
					FX.fxAdd(x, y, 33, -12, levelRef, player);
					player.doChatSound = true;
				} else {
					FX.fxAdd(x, y, 33, -13, levelRef, player);
					player.doChatSound = true;
				}

				for(int i=2;i>=0;i--) {
					FX.fxAdd(x, y, 8, 62, levelRef, player);
				}

				doHitSound = true;
				fireDelay = 0;
				aiState = 1;
				levelRef.put( (x + 4)>>4, (y + 4)>>4, 0 );
			}
			break;

		case 23: {
			if (hidden == true) {
				return;
			}
			if (visible == false) {
				return;
			}

			// Negative gas counts as 1 damage. It must be written before the damage map is read
			// below.
			if (levelRef.getGass( myTileX, myTileY ) < 0) {
				levelRef.setDamageMap( myTileX, myTileY, 1 );
			}

			int dmgDone = 0;

			if (levelRef.getDamageMap( myTileX, myTileY ) > 0) {
				energy -= levelRef.getDamageMap( myTileX, myTileY );
				dmgDone = -levelRef.getDamageMap( myTileX, myTileY );
			}

			// Healing is capped at per_strength, and the healing tile is emptied once used. For
			// example, energy 5, max 8, damage 2 and heal 4 give 7, with a shown net of +2.
			if (levelRef.getHealingMap( myTileX, myTileY ) > 0) {

				// robots cannot be healed
				if (isRobotic == false) {
					if (this.energy < this.per_strength) {
						energy += levelRef.getHealingMap( myTileX, myTileY );
						dmgDone += levelRef.getHealingMap( myTileX, myTileY );
						if (energy > this.per_strength) {
							energy = this.per_strength;
						}

						FX.fxAdd(x+2, y-16, 3, levelRef.getHealingMap( myTileX, myTileY ), levelRef, player);

						levelRef.setHealingMapMax( myTileX, myTileY, 0 );
					}
				}
			}

			if (dmgDone != 0) {
				FX.fxAdd(x+2, y-8, 3, dmgDone, levelRef, player);
			}

			if (energy <= 0) {
				// remove old monster
				levelRef.put( myTileX, myTileY, 0 );
				player.totalKills++;
				FX.fxAdd(x, y, 5, 200, levelRef, player);
				levelRef.worldShake = 16;

				FX.fxAdd((myTileX<<4)+8, (myTileY<<4)+8, 10, 0, levelRef, player);

				for(int i=2;i>=0;i--) {
					FX.fxAdd( x + Globals.getRandom(24)-12, y + Globals.getRandom(24)-12, 5, i*32, levelRef, player );
				}

				// Experience equals the monster's per_strength.
				player.addExperience(this.per_strength, levelRef);

				doExplodeSound = true;
				died = true;
				return;
			}

			if (levelRef.getDamageMap( myTileX, myTileY ) > 0) {
				doHitSound = true;
			}
			break;
		}

		case 24:
			break;

			// ===========================================
			// 
			// ARTIFACT!
			// 
			// ===========================================
		case 25:
			myTileX = startX;
			myTileY = startY;

			// Stepping on the artifact toggles isAncients and exits. aiState 999 stops it
			// repeating within the same level.
			if ((player.myTileX == myTileX) && (player.myTileY == myTileY)) {
				if (aiState < 999) {
					levelRef.exitLevel = true;
					if (levelRef.isAncients == true) {
						levelRef.isAncients = false;
					} else {
						levelRef.isAncients = true;
					}
					player.addExperience(10, levelRef);
					aiState = 999;
				}
			}
			break;

			// ===========================================
			// 
			// SPIDER EGG / CARAPASS
			// 
			// ===========================================
		case 28:
			if (hidden == true) {
				return;
			}
			if (visible == false) {
				return;
			}

			// While the tile is in range, the warning repeats every 17 calls: once at 0, then 16
			// decrements.
			if (levelRef.getRangeMap( myTileX, myTileY ) > 0) {
				if (fireDelay <= 0) {
					FX.fxAdd(x-12, y-16, 33, -17, levelRef, player);
					doMoveSound = true;
					fireDelay = 16;
				} else fireDelay--;
			}

			if (levelRef.getGass( myTileX, myTileY ) < 0) {
				levelRef.setDamageMap( myTileX, myTileY, 1 );
			}

			if (levelRef.getDamageMap( myTileX, myTileY ) > 0) {

				energy -= levelRef.getDamageMap( myTileX, myTileY );

				FX.fxAdd(x-12, y-16, 33, -17, levelRef, player);
				doMoveSound = true;

				if (energy <= 0) {

					levelRef.put( myTileX, myTileY, 0 );
					FX.fxAdd(x, y, 5, 100, levelRef, player);

					levelRef.worldShake = 16;

					for(int i=3;i>=0;i--) {
						FX.fxAdd(x, y, 8, player.myDirection, levelRef, player);
						FX.fxAdd(x, y, 8, 50 + player.myDirection, levelRef, player);
					}

					for(int i=6;i>0;i--) {
						if (this.w > 16) FX.fxAdd(x, y, 8, 40 + Globals.getRandom(4), levelRef, player);
						FX.fxAdd(x + Globals.getRandom(24)-4, y + Globals.getRandom(24)-4, 8, 20 + Globals.getRandom(4), levelRef, player);
					}

					if (levelRef.inAnimation == false) FX.fxAdd(x+1, y-2, 7, 0, levelRef, player);

					doFallSound = true;
					died = true;

					// A rare item is rerolled at most 8 times while it comes up 25 and the player
					// already has item 25. After the 8th reroll, 25 can still be the result.
					aiState = TileMap.rareItems[Globals.getRandom(TileMap.rareItems.length)];
					// The loop ends after 8 tries even if 25 is still chosen.
					for(int tries=8;(aiState == 25) && player.hasItem(25) && (tries > 0);tries--) {
						aiState = TileMap.rareItems[Globals.getRandom(TileMap.rareItems.length)];
					}

					monsterAdd(0, myTileX, myTileY, 4, aiState, null, levelRef, player);
					FX.fxAdd(x, y, 37, 0, levelRef, player);
					monsterAdd(30, -x, -y, 4, 0, null, levelRef, player);
					levelRef.hasZombie = true;
					return;
				}
			}

			// The hit check uses the tile at (x+8, y+8), computed after damage handling.
			myTileX = (x + 8)>>4;
			myTileY = (y + 8)>>4;

			if ((player.hitTileX == myTileX) && (player.hitTileY == myTileY)) {
				doHitSound = true;
			}

			break;

			// ===========================================
			// 
			// PRESSURE PAD
			// 
			// ===========================================
		case 29:
			myTileX = (targetX + 8)>>4;
			myTileY = (targetY + 8)>>4;

			if ((player.hitTileX == myTileX) && (player.hitTileY == myTileY)) {
				doHitSound = true;
				// This toggles aiState between 0 and 1, provided it starts as one of them.
				aiState = 1 - aiState;
			}
			break;

			// ===========================================
			// 
			// BOMB DROP
			// 
			// ===========================================
		case 30:
			if (hidden == true) {
				return;
			}
			if (visible == false) {
				return;
			}

			if (aiState == 1) {

				// Leaving the view, with a 16-pixel margin right and below, destroys the drop just
				// as a kill would.
				if ((x + w < TileMap.worldOffsetX) || (y + h < TileMap.worldOffsetY) || (x > TileMap.worldOffsetX + levelRef.displayW +16) || (y > TileMap.worldOffsetY + levelRef.displayH + 16)) {
					aiState = 2;
					aiCountDown = 0;
					FX.fxAdd(x, y, 37, 2, levelRef, player);
					levelRef.put(myTileX, myTileY, 0);
					doLandSound = true;
					return;
				}

				myTileX = (targetX + 8)>>4;
				myTileY = (targetY + 8)>>4;

				if (levelRef.getDamageMap( myTileX, myTileY ) > 0) {

					FX.fxAdd(x+2, y-8, 3, -levelRef.getDamageMap( myTileX, myTileY ), levelRef, player);
					energy -= levelRef.getDamageMap( myTileX, myTileY );
					if (energy <= 0) {
						aiState = 2;
						aiCountDown = 0;
						FX.fxAdd(x, y, 37, 2, levelRef, player);
						levelRef.put(myTileX, myTileY, 0);
						doLandSound = true;
					} else {
						doHitSound = true;
					}
				}
			}

			break;

			// ===========================================
			// 
			// SHOOTER
			// 
			// ===========================================
		case 31:

			// This picks a firing direction by scanning up to 7 tiles each way. It adds
			// monsterCPUImage[idx*6+4] for every monster index on the line except 13. The strictly
			// greater tests keep the earlier direction on a tie, in the order up, right, down,
			// left. isEMPed holds the winning sum and means "fire" when above 0.
			activated = false;
			isEMPed = 0;

			myTileX = (x + (w >> 1))>>4;
			myTileY = (y + (h - 2))>>4;

			int sum = 0;
			int bestSum = 0 ;

			for(int ty=myTileY-1;ty>myTileY-8;ty--) {
				if (ty > 0) {
					if (levelRef.getTile( myTileX, ty ) == 6) {
						// Forcing the counter to 0 makes the ty > 0 guard skip every remaining
						// step, so nothing beyond a tile-6 wall is counted.
						ty = 0;
					} else if (levelRef.getMonsterIDX(myTileX, ty) >= 0) {
						if (levelRef.getMonsterIDX(myTileX, ty) != 13) {
							// Each monster index owns 6 entries and entry 4 is the one summed.
							// Index 3, for example, reads element 22.
							sum += Globals.monsterCPUImage[(levelRef.getMonsterIDX(myTileX, ty) * 6) + 4];
						}
					}
				}
			}
			if (sum > 0) {
				myDirection = 0;
				bestSum = sum;
				isEMPed = sum;
			}

			sum = 0;
			myTileX = (x + (w >> 1))>>4;
			myTileY = (y + (h - 2))>>4;

			// Columns are counted only below 159 and rows only below 99. Row 0 and column 0 are
			// never counted by the up and left scans.
			for(int tx=myTileX+1;tx<myTileX+8;tx++) {
				if (tx < 159) {
					if (levelRef.getTile( tx, myTileY ) == 6) {
						tx = 160;
					} else if (levelRef.getMonsterIDX(tx, myTileY) >= 0) {
						if (levelRef.getMonsterIDX(tx, myTileY) != 13) {
							sum += Globals.monsterCPUImage[(levelRef.getMonsterIDX(tx, myTileY) * 6) + 4];
						}
					}
				}
			}
			if (sum > bestSum) {
				bestSum = sum;
				myDirection = 1;
				isEMPed = sum;
			}

			sum = 0;
			myTileX = (x + (w >> 1))>>4;
			myTileY = (y + (h - 2))>>4;

			for(int ty=myTileY+1;ty<myTileY+8;ty++) {
				if (ty < 99) {
					if (levelRef.getTile( myTileX, ty ) == 6) {
						ty = 100;
					} else if (levelRef.getMonsterIDX(myTileX, ty) >= 0) {
						if (levelRef.getMonsterIDX(myTileX, ty) != 13) {
							sum += Globals.monsterCPUImage[(levelRef.getMonsterIDX(myTileX, ty) * 6) + 4];
						}
					}
				}
			}
			if (sum > bestSum) {
				bestSum = sum;
				myDirection = 2;
				isEMPed = sum;
			}

			sum = 0;
			myTileX = (x + (w >> 1))>>4;
			myTileY = (y + (h - 2))>>4;

			for(int tx=myTileX-1;tx>myTileX-8;tx--) {
				if (tx > 0) {
					if (levelRef.getTile( tx, myTileY ) == 6) {
						tx = 0;
					} else if (levelRef.getMonsterIDX(tx, myTileY) >= 0) {
						if (levelRef.getMonsterIDX(tx, myTileY) != 13) {
							sum += Globals.monsterCPUImage[(levelRef.getMonsterIDX(tx, myTileY) * 6) + 4];
						}
					}
				}
			}
			if (sum > bestSum) {
				bestSum = sum;
				myDirection = 3;
				isEMPed = sum;
			}


			// Firing lays per_strength damage on the same 7-tile line that was scanned.
			if (isEMPed > 0) {

				activated = true;
				xOffset = 89;
				animDelay = 4*8;
				doShoot = true;

				myTileX = (x + (w >> 1))>>4;
				myTileY = (y + (h - 2))>>4;

				switch(myDirection) {
				case 0:
					Bullets.bulletAdd(2, 10, myTileX, myTileY-1, myDirection, levelRef, player);

					for(int ty=myTileY-1;ty>myTileY-8;ty--) {
						if (ty > 0) {
							levelRef.setDamageMap( myTileX, ty, this.per_strength );
						}
					}
					break;

				case 1:
					Bullets.bulletAdd(2, 10, myTileX + 1, myTileY, myDirection, levelRef, player);

					for(int tx=myTileX+1;tx<myTileX+8;tx++) {
						if (tx < 159) {
							levelRef.setDamageMap( tx, myTileY, this.per_strength );
						}
					}
					break;

				case 2:
					Bullets.bulletAdd(2, 10, myTileX, myTileY + 1, myDirection, levelRef, player);

					for(int ty=myTileY+1;ty<myTileY+8;ty++) {
						if (ty < 99) {
							levelRef.setDamageMap( myTileX, ty, this.per_strength );
						}
					}

					break;

				case 3:
					Bullets.bulletAdd(2, 10, myTileX, myTileY, myDirection, levelRef, player);

					for(int tx=myTileX-1;tx>myTileX-8;tx--) {
						if (tx > 0) {
							levelRef.setDamageMap( tx, myTileY, this.per_strength );
						}
					}

					break;
				}
				fireDelay--;
			} else {

				// With no target, the shooter turns to a random direction when the roll exceeds
				// 90.
				int rnd = Globals.getRandom(100);
				if (rnd > 90) {
					myDirection = Globals.getRandom(4);
				}
			}

			myTileX = (x + (w >> 1))>>4;
			myTileY = (y + (h - 2))>>4;

			// Any damage costs the shooter exactly 1 energy, whatever its amount.
			if ((levelRef.getDamageMap( myTileX, myTileY ) > 0) || (levelRef.getPlayerDamageMap( myTileX, myTileY ) > 0)) {
				energy--;
				if (energy <= 0) {
					fireDelay = 0;
				}
			}
			break;

			// ===========================================
			//			Spiker 
			// ===========================================
		case 33:
			myTileX = (x + (w >> 1))>>4;
			myTileY = (y + (h - 2))>>4;

			if (levelRef.getDamageMap( myTileX, myTileY ) > 0) {
				// Damage kills a spiker only while the player holds a melee weapon.
				if (player.isHoldingMelee()) {
					died = true;
				}
			}
			break;

			// ===========================================
			//			Plasmaball 
			// ===========================================
		case 34:
			if (hidden == true) {
				return;
			}
			if (visible == false) {
				return;
			}

			myTileX = (targetX + (w >> 1))>>4;
			myTileY = (targetY + h - 2)>>4;

			if (levelRef.getGass( myTileX, myTileY ) < 0) {
				levelRef.setDamageMap( myTileX, myTileY, 1 );
			}

			if (levelRef.getDamageMap( myTileX, myTileY ) > 0) {

				FX.fxAdd(x+2, y-8, 3, -levelRef.getDamageMap( myTileX, myTileY ), levelRef, player);

				energy -= levelRef.getDamageMap( myTileX, myTileY );

				if (energy <= 0) {

					levelRef.put( myTileX, myTileY, 0 );
					player.totalKills++;
					FX.fxAdd(x, y, 5, 100, levelRef, player);

					levelRef.worldShake = 16;

					for(int i=6;i>0;i--) {
						FX.fxAdd(x, y, 8, player.myDirection, levelRef, player);
						FX.fxAdd(x, y, 8, 50 + Globals.getRandom(4), levelRef, player);
					}

					if (this.w > 16) {
						for(int i=6;i>0;i--) {
							FX.fxAdd(x, y, 8, 40 + Globals.getRandom(4), levelRef, player);
							FX.fxAdd(x + Globals.getRandom(24)-4, y + Globals.getRandom(24)-4, 8, 20 + Globals.getRandom(4), levelRef, player);
						}
					}

					if (levelRef.inAnimation == false) FX.fxAdd(x+1, y-2, 7, 0, levelRef, player);

					player.addExperience(this.per_strength, levelRef);

					doFallSound = true;
					died = true;
					return;
				}
				// A plasmaball that survives damage skips its movement this call.
				break;
			}

			facePlayer(player);

			int rndMove = Globals.getRandom(100);

			// random movement
			if ( rndMove < this.per_movement ) {

				// Before moving, the plasmaball clears its tile and resets its target to its
				// current position.
				levelRef.put( myTileX, myTileY, 0 );
				xSpeed = 0;
				ySpeed = 0;
				targetX = x;
				targetY = y;

				targetPlayer( player.myTileX << 4, player.myTileY << 4, levelRef, false );
			}
			break;

			// ===========================================
			//	TURRET in CEILING  
			// ===========================================
		case 36:

			myTileX = (x + (w >> 1))>>4;
			myTileY = (y + (h - 2))>>4;

			switch(aiState) {

			case 0:
				if ((myTileX == player.myTileX) && (myTileY == player.myTileY)) {
					aiState = 1;
				}
				break;

			case 1:
				// A negative myTriggerID indexes the partner in monsterList. subType 1 wakes when
				// the player is to the left, and subType 3 when the player is to the right.
				if (myTriggerID < 0) {
					if ((subType == 1) && (player.myTileX < myTileX)) {
						aiState = 2;
						hidden = false;
						monsterList[-myTriggerID].aiState = 2;
						monsterList[-myTriggerID].hidden = false;
					} else if ((subType == 3) && (player.myTileX > myTileX)) {
						aiState = 2;
						hidden = false;
						monsterList[-myTriggerID].aiState = 2;
						monsterList[-myTriggerID].hidden = false;
					} 
				}
				break;

			case 2:
				// The turret dies once aiCountDown reaches -4 or it is EMPed. A positive
				// myTriggerID also kills that partner and clears its top-left tile.
				if (aiCountDown <= -4 || isEMPed > 0) {
					levelRef.put( myTileX, myTileY, 0 );

					died = true;

					if (myTriggerID > 0) {
						monsterList[myTriggerID].died = true;
						levelRef.put( monsterList[myTriggerID].x >> 4, monsterList[myTriggerID].y >> 4, 0 );
					}
				}
				break;
			}

			break;

			// ===========================================
			//			Spiderweb / Trip Mine
			// ===========================================
		case 37:


			myTileX = (x + (w >> 1))>>4;
			myTileY = (y + (h - 2))>>4;

			if (levelRef.getMonsterIDX(myTileX, myTileY) == 28) {
				skipTurn++;

				monsterUpdateSpiderweb(myTileX, myTileY);
			}

			if (levelRef.getGass( myTileX, myTileY ) < 0) {
				levelRef.setDamageMap( myTileX, myTileY, 1 );
			}

			if (levelRef.getPlayerDamageMap( myTileX, myTileY ) > 0) {
				levelRef.setDamageMap( myTileX, myTileY, 1 );
			}

			if (levelRef.getDamageMap( myTileX, myTileY ) > 0) {

				// myType is 37 here, so the default branch always applies.
				switch (myType) {
				case 19:
				case 32:
					break;

				default:
					aiState = 2;
					break;
				}

				int dmgDone = -levelRef.getDamageMap( myTileX, myTileY );

				energy -= levelRef.getDamageMap( myTileX, myTileY );
				activated = true;

				if (dmgDone != 0) {
					FX.fxAdd(x+2, y-8, 3, dmgDone, levelRef, player);
				}
			}

			if (energy <= 0) {

				// remove old bomb!
				levelRef.put( myTileX, myTileY, 0 );
				FX.fxAdd(x, y, 5, 100, levelRef, player);

				// damage around it!
				for(int tx=myTileX-1;tx<=myTileX+1;tx++) {
					for(int ty=myTileY-1;ty<=myTileY+1;ty++) {
						levelRef.setDamageMap(tx, ty, 4);
						levelRef.setPlayerDamageMap(tx, ty, 4);
					}
				}

				FX.fxAdd((myTileX<<4)+8, (myTileY<<4)+8, 10, 0, levelRef, player);

				levelRef.worldShake = 16;

				doExplodeSound = true;

				died = true;
				player.myDecoyX = -1;
				player.myDecoyY = -1;
			}

			break;

			// ===========================================
			//			MONSTER RIDER
			// ===========================================
		case 38: {
			if (hidden == true) {
				return;
			}
			if (visible == false) {
				return;
			}

			myTileX = (targetX + (w >> 1))>>4;
			myTileY = (targetY + h - 2)>>4;

			// The rider takes damage map damage every call. A zero value changes nothing.
			int dmgDone = -levelRef.getDamageMap( myTileX, myTileY );

			energy -= levelRef.getDamageMap( myTileX, myTileY );

			if (dmgDone != 0) {
				FX.fxAdd(x+2, y-8, 3, dmgDone, levelRef, player);
			}

			if (energy <= 0) {

				// remove old monster
				levelRef.put( myTileX, myTileY, 0 );
				FX.fxAdd(x, y, 5, 100, levelRef, player);

				for(int i=3;i>0;i--) {
					FX.fxAdd(x, y, 8, 60, levelRef, player);
				}

				// The angles run 2, 38 and so on up to 326: ten effects.
				for(int angle=2;angle<360;angle+=36) {
					FX.fxAdd(x+9, y+12, 28, angle, levelRef, player);
				}

				died = true;
				doHitSound = true;
				return;
			}

			break;
		}
			
			// ===========================================
			// 
			// PRESSURE PAD
			// 
			// ===========================================
		case 39:
			if (player.hitTileX == startX) {
				if (player.hitTileY == startY) {
					doHitSound = true;
				}
			}

			break;

		default:

			int rndHit = 6;

			if (hidden == false) {

				if ((visible == true) && (isDangerous == true)) {

					// Webs slow all dangerous monsters except types 3, 26 and 27. Gas spares 3, 10
					// and 11.
					if (levelRef.getMonsterIDX(myTileX, myTileY) == 28) {
						switch (myType) {
						case 3:
						case 26:
						case 27:
							break;

						default:
							skipTurn++;
							monsterUpdateSpiderweb(myTileX, myTileY);
							break;
						}
					}

					if (levelRef.getGass( myTileX, myTileY ) < 0) {
						switch (myType) {
						case 3:
						case 10:
						case 11:
							break;

						default:
							levelRef.setDamageMap( myTileX, myTileY, 1 );
							break;
						}
					}

					// robots ignore damage on monster index 7 tiles
					if ((isRobotic == true) && (levelRef.getDamageMap( myTileX, myTileY ) > 0 ) && (levelRef.getMonsterIDX(myTileX, myTileY) == 7 )) {
						levelRef.setDamageMap( myTileX, myTileY, 0 );
					}

					int dmgDone = 0;

					if (levelRef.getDamageMap( myTileX, myTileY ) > 0) {

						// Types 19 and 32 keep their aiState when hit. Every hit resets
						// aiCountDown to 256.
						switch (myType) {
						case 19:
						case 32:
							break;

						default:
							aiState = 2;
							break;
						}

						aiCountDown = 256;

						dmgDone = -(levelRef.getDamageMap( myTileX, myTileY ));
						energy -= levelRef.getDamageMap( myTileX, myTileY );

						activated = true;
					}

					if (levelRef.getHealingMap( myTileX, myTileY ) > 0) {

						// robots cannot be healed
						if (isRobotic == false) {
							if (this.energy < this.per_strength) {
								energy += levelRef.getHealingMap( myTileX, myTileY );
								dmgDone += levelRef.getHealingMap( myTileX, myTileY );
								if (energy > this.per_strength) {
									energy = this.per_strength;
								}

								FX.fxAdd(x+2, y-16, 3, levelRef.getHealingMap( myTileX, myTileY ), levelRef, player);

								levelRef.setHealingMapMax( myTileX, myTileY, 0 );
							}
						}
					}

					if (dmgDone != 0) {
						FX.fxAdd(x+2, y-8, 3, dmgDone, levelRef, player);
					}

					if (energy <= 0) {
						// remove old monster
						levelRef.put( myTileX, myTileY, 0 );
						player.totalKills++;
						FX.fxAdd(x, y, 5, 100, levelRef, player);
						levelRef.worldShake = 16;

						switch (myType) {
						case 3:
						case 10:
						case 11:

							for(int i=2;i>=0;i--) {
								FX.fxAdd( x + Globals.getRandom(24)-12, y + Globals.getRandom(24)-12, 5, i*32, levelRef, player );
							}

							for(int i=4;i>0;i--) {
								FX.fxAdd(x, y, 8, Globals.getRandom(4) + 50, levelRef, player);
							}

							levelRef.worldShake = 64;
							break;

						case 15:
							levelRef.worldShake = 32;
							levelRef.setSplitSecond(4);

							for(int i=6;i>0;i--) {
								FX.fxAdd(x, y, 8, player.myDirection, levelRef, player);
								FX.fxAdd(x, y, 8, 50 + Globals.getRandom(4), levelRef, player);
							}

							if (this.w > 16) {
								for(int i=6;i>0;i--) {
									FX.fxAdd(x, y, 8, 40 + Globals.getRandom(4), levelRef, player);
									FX.fxAdd(x + Globals.getRandom(24)-4, y + Globals.getRandom(24)-4, 8, 20 + Globals.getRandom(4), levelRef, player);
								}
							}

							FX.fxAdd(x, y, 5, 200, levelRef, player);
							if (levelRef.inAnimation == false) FX.fxAdd(x+1, y-2, 7, 0, levelRef, player);

							break;

						case 26:

							levelRef.worldShake = 32;
							levelRef.setSplitSecond(4);

							if ( (this.myType == 26) ) {

								// A spider kill counts only while item 27 shows damage.
								if (player.getItemDamaged(27) > 0) {
									player.spiderKills++;
								}
							}

							for(int i=6;i>0;i--) {
								FX.fxAdd(x, y, 8, player.myDirection, levelRef, player);
								FX.fxAdd(x, y, 8, 50 + Globals.getRandom(4), levelRef, player);
							}

							if (this.w > 16) {
								for(int i=6;i>0;i--) {
									FX.fxAdd(x, y, 8, 40 + Globals.getRandom(4), levelRef, player);
									FX.fxAdd(x + Globals.getRandom(24)-4, y + Globals.getRandom(24)-4, 8, 20 + Globals.getRandom(4), levelRef, player);
								}
							}

							FX.fxAdd(x, y, 5, 200, levelRef, player);
							if (levelRef.inAnimation == false) FX.fxAdd(x+1, y-2, 7, 0, levelRef, player);

							break;

						default:

							for(int i=3;i>=0;i--) {

								FX.fxAdd(x, y, 8, player.myDirection, levelRef, player);
								FX.fxAdd(x, y, 8, 50 + player.myDirection, levelRef, player);
							}

							for(int i=rndHit;i>0;i--) {
								if (this.w > 16) FX.fxAdd(x, y, 8, 40 + Globals.getRandom(4), levelRef, player);
								FX.fxAdd(x + Globals.getRandom(24)-4, y + Globals.getRandom(24)-4, 8, 20 + Globals.getRandom(4), levelRef, player);
							}

							if (levelRef.inAnimation == false) FX.fxAdd(x+1, y-2, 7, 0, levelRef, player);
						}

						if (
								(this.myType == 11) || (this.myType == 10)
								|| (this.myType == 13) || (this.myType == 26)
								|| (this.myType == 32)
								) {
							// For the listed types, the extra effect appears on a random roll
							// (getRandom(100) above 49). It needs tile damage above 5 or a
							// per_minimum_life of 4 or more.
							if (levelRef.getDamageMap( myTileX, myTileY ) > 5 || this.per_minimum_life >= 4) {
								if ( Globals.getRandom(100) > 49 ) {
									FX.fxAdd((myTileX<<4)+8, (myTileY<<4)+8, 10, 0, levelRef, player);
								}
							}
						}

						player.addExperience(this.per_strength, levelRef);

						doFallSound = true;

						died = true;

						if (this.myType == 21) {
							levelRef.hasKilledWorms = true;
						}

						// This break leaves the outer switch, so a dead monster never plays the
						// hit sound.
						break;
					}

					if ((levelRef.getDamageMap( myTileX, myTileY ) > 0) && (levelRef.getRangeMap( myTileX, myTileY ) > 0)) {

						// special case, the charging unit starts shooting!
						if (this.myType == 32 && aiState != 1) {
							aiState = 1;
							doMoveSound = true;

							for(int i=3;i>=0;i--) {
								FX.fxAdd(x, y, 8, 10 + player.myDirection, levelRef, player);
								FX.fxAdd(x, y, 8, 30 + player.myDirection, levelRef, player);
							}
						} else {
							doHitSound = true;
						}
					}
				}
			}

			break;
		}
	}

	public static final void solidifyAll(TileMap tileMap) {
		for (int i=0;i<monsterList.length;i++) {
			// Slots start with deleted set to true, so unused ones are skipped.
			if (!monsterList[i].died && !monsterList[i].deleted) {
				monsterList[i].solidify(tileMap);
			}
		}
	}
	
	/**
	 * Types with a bare break write nothing; any type not listed falls to default.
	 */
	public void solidify(TileMap tileMap) {
		switch (myType) {
			case 0:		case 33:	break;
			case 39:		tileMap.put(startX,startY,8);		break;
			case 29:
				// Shifting by 4 divides by 16, turning pixels into tiles: targetX 37 gives column
				// 2.
				int ox=targetX>>4;
				int oy=targetY>>4;
				// Died monsters are skipped by solidifyAll on later passes.
				if (tileMap.getTile(ox,oy+1)==6) {
					died=true;
					tileMap.setSwitch(subType,true);
					Gdx.app.log("opdebug","switch:removed myself?");
				} else {
					tileMap.put(ox,oy,8);
				}
				break;
			case 35:	case 36:	break;
			case 6:		break;
			case 7:
				tileMap.put(startX,startY,9);
				// render tiles around it depend on subType%10
				if (subType%10==0) {
					tileMap.putRendermap(startX-1,startY,1);
					tileMap.putRendermap(startX+1,startY,3);
					tileMap.putRendermap(startX-1,startY-1,0);
					tileMap.putRendermap(startX+1,startY-1,0);
				} else if (subType%10==2) {
					tileMap.putRendermap(startX-1,startY,41);
					tileMap.putRendermap(startX+1,startY,43);
					tileMap.putRendermap(startX-1,startY+1,0);
					tileMap.putRendermap(startX+1,startY+1,0);
				} else if (subType%10==1) {
					tileMap.putRendermap(startX,startY,0);
					tileMap.putRendermap(startX,startY-1,13);
					tileMap.putRendermap(startX,startY+1,29);
					tileMap.putRendermap(startX+1,startY-1,0);
					tileMap.putRendermap(startX+1,startY+1,0);
				} else if (subType%10==3) {
					tileMap.putRendermap(startX,startY,0);
					tileMap.putRendermap(startX,startY-1,8);
					tileMap.putRendermap(startX,startY+1,24);
					tileMap.putRendermap(startX-1,startY-1,0);
					tileMap.putRendermap(startX-1,startY+1,0);
				}
				break;
			case 9:
				if (subType!=7 && subType!=8 && subType!=17 && subType!=18 && subType!=21) {
					if (isSolid) {
						tileMap.put(startX,startY,6);
					}
				} else {
					tileMap.put(startX,startY,10);
				}
				break;
			case 12:		break;
			case 13:		tileMap.put(startX,startY,6);		break;
			case 14:		tileMap.put(startX,startY,7);		break;
			case 16:	case 17:	case 19:	case 24:	case 25:	break;
			case 20:			
				// Addition binds before the shift, so this is (targetX+8)>>4: targetX 40 gives 3.
				int mx=targetX+8>>4;
				int my=targetY+10>>4;
				if (tileMap.getTile(mx,my+1)==0) {
					tileMap.put(mx,my,8);
				} else {
					died=true;
				}
				break;
			// Samples the bottom-centre pixel: h-1 is the last row inside the sprite.
			case 21:		tileMap.put(targetX+(w>>1)>>4,targetY+h-1>>4,11);	break;
			case 22:		tileMap.put(startX,startY,10);		break;
			case 23:		tileMap.put(startX,startY,10);		break;
			case 8:
				// Tile 8 stays unless the subType below overwrites it.
				tileMap.put(startX,startY,8);
				switch (subType) {
					case 3:
						tileMap.put(startX,startY,6);
						tileMap.put(startX,startY-1,6);
						for (int tx=startX-1;tx<=startX+1;tx++) {
							for (int ty=startY-1;ty<=startY+1;ty++) {
							tileMap.createRenderMapXY(tx,ty,true);
							}
						}
						break;
					case 4:
						tileMap.put(startX,startY,6);
						tileMap.put(startX+1,startY,6);
						for (int tx=startX-1;tx<=startX+1;tx++) {
							for (int ty=startY-1;ty<=startY+1;ty++) {
							tileMap.createRenderMapXY(tx,ty,true);
							}
						}
						break;
					case 5:
						tileMap.put(startX,startY,6);
						tileMap.put(startX,startY+1,6);
						for (int tx=startX-1;tx<=startX+1;tx++) {
							for (int ty=startY-1;ty<=startY+1;ty++) {
							tileMap.createRenderMapXY(tx,ty,true);
							}
						}
						break;
					case 6:
						tileMap.put(startX,startY,6);
						tileMap.put(startX-1,startY,6);
						for (int tx=startX-1;tx<=startX+1;tx++) {
							for (int ty=startY-1;ty<=startY+1;ty++) {
							tileMap.createRenderMapXY(tx,ty,true);
							}
						}
						break;
					case 7:
						tileMap.put(startX,startY,6);
						tileMap.put(startX,startY-1,6);
						for (int tx=startX-1;tx<=startX+1;tx++) {
							for (int ty=startY-1;ty<=startY+1;ty++) {
							tileMap.createRenderMapXY(tx,ty,true);
							}
						}
						break;
					case 8:
						tileMap.put(startX,startY,7);
						break;
					case 10:
						tileMap.put(startX,startY,0);
						break;
					case 12:
						tileMap.put(startX-1,startY,8);
						tileMap.put(startX,startY,8);
						tileMap.put(startX+1,startY,8);
						break;
				}
				break;
			default:		tileMap.put(targetX+(w>>1)>>4,targetY+h-1>>4,10);	break;
		}
	}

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
					myMap.setItemMap(tx,ty,TileMap.MAP_MEDIKIT);
				}else{
					myMap.setItemMap(tx,ty,TileMap.MAP_TREASURE);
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
								int boxX=0;
								int boxY=0;
								int boxW=0;
								int boxH=0;
								
								// Build the box from the monster tile to the player. boxX/boxY end
								// up as the smaller corner and boxW/boxH as the spread plus one.
								// Monster column 5 and player column 7 give boxX=5 and boxW=3, and
								// the loop below covers columns 5 to 8.
								boxX=x>>4;
								boxY=y>>4;
								if (playerTx>boxX) {
									boxW=playerTx-boxX+1;
								}else
								if (playerTx<boxX) {
									boxW=boxX-playerTx+1;
									boxX=playerTx;
								}else{
									boxW=1;
								}
								
								if (playerTy>boxY) {
									boxH=playerTy-boxY+1;
								}else
								if (playerTy<boxY) {
									boxH=boxY-playerTy+1;
									boxY=playerTy;
								}else{
									boxH=1;
								}
								
								canShoot=1;
								for (int col=boxX;col<=boxX+boxW;col++) {
									for (int row=boxY;row<=boxY+boxH;row++) {
										mapTile=myMap.getTile(col,row);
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
						switch(player.myDirection) {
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
				myMap.setItemMap(tx,ty,TileMap.MAP_KEY);
			break;
			
			case 7:
				if (subType>9) {
					myMap.setItemMap(tx,ty,TileMap.MAP_CLOSEDDOOR);
				}else{
					myMap.setItemMap(tx,ty,TileMap.MAP_OPENDOOR);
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
						myMap.setItemMap(tx2,ty2,TileMap.MAP_TELEPORTER);
						if (player.lastTeleportX!=tx2 && player.lastTeleportY!=ty2) {
							aiState=0;
							xOffset=300;
						}
					}
				}else
				if (subType==11) {
					myMap.setItemMap(tx,ty,TileMap.MAP_EXITDEVICE);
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
					myMap.setItemMap(tx,ty,TileMap.MAP_EXITDEVICE);
				}
				
				tx2=(x+2)>>4;
				ty2=(y+h-2)>>4;
				if (subType==0) {
					myMap.setItemMap(tx2,ty2,TileMap.MAP_EXITDEVICE);
				}else
				if (subType>=3 && subType<=6) {
					myMap.setItemMap(tx2,ty2,TileMap.MAP_SECRETDOR);
				}else
				if (subType==7) {
					myMap.setItemMap(tx2,ty2,TileMap.MAP_ALIENDOOR);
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
					boolean wasAlive=!player.Died;
					player.hit(2,myDirection,myMap);
					// respondToAction no longer runs for a dead player, so the killing shot names its bot
					if (wasAlive && player.Died) player.lastMonsterHitBy=myNameIDX;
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
					boolean wasAlive=!player.Died;
					player.hit(2,myDirection,myMap);
					// respondToAction no longer runs for a dead player, so the killing shot names its bot
					if (wasAlive && player.Died) player.lastMonsterHitBy=myNameIDX;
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
						switch(player.myDirection) {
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
						for (int i=0;i<4;i++) {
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
					myMap.setItemMap(tx,ty,TileMap.MAP_PORTAL);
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
							switch(player.myDirection) {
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
							// These bounds cover a three by three area. tx=5, ty=3 damages columns
							// 4 to 6 and rows 2 to 4.
							for (int cx=tx-1;cx<=tx+1;cx++) {
								for (int cy=ty-1;cy<=ty+1;cy++) {
									myMap.setDamageMap(cx,cy,4);
									myMap.setPlayerDamageMap(cx,cy,4);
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

	/**
	 * Tile coordinates shifted left by 4 become pixels (tile 3 gives 48). A decoy overrides the
	 * player only when both its coordinates are above 0, so a decoy in row or column 0 is ignored.
	 * Ties go to the vertical axis.
	 */
	public final void facePlayer(final Player p) {
		int tx,ty;
		ty = p.myTileY<< 4;
		tx = p.myTileX<< 4;
		if(p.myDecoyX > 0 && p.myDecoyY > 0) {
			tx = p.myDecoyX << 4;
			ty = p.myDecoyY << 4;
		}

		if(Math.abs(tx-x) > Math.abs(ty-y) ) {
			if(tx > x) {
				myDirection = 1;
			} else {
				myDirection = 3;
			}
		} else {
			if(ty > y) {
				myDirection = 2;
			} else {
				myDirection = 0;
			}
		}
	}

	/**
	 * Compares tile coordinates, not pixels. Both bounds are inclusive, so a width of 2 covers 3
	 * tiles.
	 */
	public final boolean playerInActivationArea(final Player p) {
		int tx, ty;

		tx = p.myTileX;
		ty = p.myTileY;

		if(p.myDecoyX > 0 && p.myDecoyY > 0) {
			tx = p.myDecoyX;
			ty = p.myDecoyY;
		}

		if(tx >= activationAreaX && tx <= (activationAreaX+activationAreaW)) {
			if(ty >= activationAreaY && ty <= (activationAreaY+activationAreaH)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Steps from the current target, not from x,y, so repeated calls advance the target a tile at
	 * a time. If the move is blocked, the target and direction stay unchanged.
	 */
	public final void targetDirection(final TileMap t, boolean randomDirection) {
		int testx, testy;
		int tmpDirection;

		tmpDirection = myDirection;
		if(randomDirection) {
			tmpDirection = Globals.getRandom(400)/100;
		}
		// Probes from the sprite's horizontal centre and bottom edge.
		testx = ((targetX + (w>>1))>>4);
		testy = ((targetY+h)>>4);

		switch(tmpDirection) {
		case 0: // top of tile
			if(t.isSolidForMonster(testx,testy-1) == false) {
				if(t.getMonsterIDXprevious(testx,testy - 1) != 7 && t.getMonsterIDXprevious(testx,testy - 1) != 28) {
					targetY = targetY - 16;
					myDirection = tmpDirection;
				}
			}
			break;
		case 1: // right of tile
			if(t.isSolidForMonster(testx+1,testy) == false) {
				if(t.getMonsterIDXprevious(testx+1,testy) != 7 && t.getMonsterIDXprevious(testx+1,testy) != 28) {
					targetX = targetX + 16;
					myDirection = tmpDirection;
				}
			}
			break;
		case 2: // bottom of tile
			if(t.isSolidForMonster(testx,testy+1) == false) {
				if(t.getMonsterIDXprevious(testx,testy + 1) != 7 && t.getMonsterIDXprevious(testx,testy + 1) != 28) {
					targetY = targetY + 16;
					myDirection = tmpDirection;
				}
			}
			break;
		case 3:	// left
			if(t.isSolidForMonster(testx-1,testy) == false) {
				if(t.getMonsterIDXprevious(testx-1,testy) != 7 && t.getMonsterIDXprevious(testx-1,testy) != 28) {
					targetX = targetX - 16;
					myDirection = tmpDirection;
				}
			}
			break;
		}
	}

	/**
	 * Cells holding monster index 7 or 28 block the move, except on a random roll.
	 */
	public void targetPlayer(int tx, int ty, final TileMap t,boolean ignoreOtherMonsters) {
		int tmpDirection;
		int tmpDirection2;
		boolean moved;
		int tries;

		// Takes the horizontal axis first only when it is the larger gap and a random roll passes.
		// The second direction is on the other axis, or the same one when already aligned.
		if(Math.abs(tx-x) > Math.abs(ty-y) && Globals.getRandom(100) > 30) {
			if(tx > x) {
				tmpDirection = 1; // targeting E
			} else {
				tmpDirection = 3; // targeting W
			}
			if(ty < y) { tmpDirection2 = 0; } else if(ty > y) { tmpDirection2 = 2; } else {tmpDirection2=tmpDirection;}
		} else {
			if(ty > y) {
				tmpDirection = 2; // targeting S
			} else {
				tmpDirection = 0; // targeting N
			}
			if(tx < x) { tmpDirection2 = 3; } else if(tx > x) { tmpDirection2 = 1; } else { tmpDirection2=tmpDirection;}
		}

		// reverse the directions
		if(ignoreOtherMonsters) {
			if(tmpDirection==1) { tmpDirection=3; } else
				if(tmpDirection==3) { tmpDirection=1; } else
					if(tmpDirection==0) { tmpDirection=2; } else
						if(tmpDirection==2) { tmpDirection=0; }
			if(tmpDirection2==1) { tmpDirection2=3; } else
				if(tmpDirection2==3) { tmpDirection2=1; } else
					if(tmpDirection2==0) { tmpDirection2=2; } else
						if(tmpDirection2==2) { tmpDirection2=0; }
		}
		moved = false;
		tries = 2; // use the main direction, if that fails, try the other pre-set direction
		// If both tries fail, the target stays at the current position.
		targetX = x;
		targetY = y;
		int testx = ((x + (w>>1))>>4);
		int testy = ((y+h)>>4);
		while(moved==false && tries > 0) {
			switch(tmpDirection) {
			case 0: // top of tile
				// with another monster in the way, still move on a random chance
				if(t.isSolidForMonster(testx, testy-1) == false
						&& ((t.getMonsterIDXprevious(testx,testy - 1) != 7 && t.getMonsterIDXprevious(testx,testy - 1) != 28)
						|| Globals.getRandom(100) > 64)) {
					targetY = y - 16;
					moved = true;
				} else {
					// A blocked step into tile 5 still turns the monster to face it.
					if(t.getTile(testx, testy-1)==5) {
						myDirection = tmpDirection;
					}
					moved = false;
				}
				break;
			case 1: // right of tile
				if(t.isSolidForMonster(testx+1, testy) == false
						&& ((t.getMonsterIDXprevious(testx+1,testy) != 7 && t.getMonsterIDXprevious(testx+1,testy) != 28)
						|| Globals.getRandom(100) > 64)) {
					targetX = x + 16;
					moved = true;
				} else {
					if(t.getTile(testx+1, testy)==5) {
						myDirection = tmpDirection;
					}
					moved = false;
				}
				break;
			case 2: // bottom of tile
				if(t.isSolidForMonster(testx, testy+1) == false
						&& ((t.getMonsterIDXprevious(testx,testy + 1) != 7 && t.getMonsterIDXprevious(testx,testy + 1) != 28)
						|| Globals.getRandom(100) > 64)) {
					targetY = y + 16;
					moved = true;
				} else {
					if(t.getTile(testx, testy+1)==5) {
						myDirection = tmpDirection;
					}
					moved = false;
				}
				break;
			case 3:	// left
				if(t.isSolidForMonster(testx-1, testy) == false
						&& ((t.getMonsterIDXprevious(testx-1,testy) != 7 && t.getMonsterIDXprevious(testx-1,testy) != 28)
						|| Globals.getRandom(100) > 64)) {
					targetX = x - 16;
					moved = true;
				} else {
					if(t.getTile(testx-1, testy)==5) {
						myDirection = tmpDirection;
					}
					moved = false;
				}
				break;
			default:
				moved = true;
			}
			if(moved == false) {
				tries--;
				tmpDirection = tmpDirection2;
			}
		}

		if(moved == true) {
			myDirection = tmpDirection;
		}
	}

	/**
	 * A monster's per-update behaviour, chosen by myType and tuned by subType and aiState. Animation
	 * works by moving xOffset and yOffset across the sprite sheet, and most timers count down in steps
	 * of 16.
	 */
	public void update(TileMap map, Player player) {
		// In the editor every monster is forced visible and on screen so it can be seen and
		// placed.
		if (map.isEditor) {
			visible = true;
			hidden = false;
			forceOnScreen = true;
			onScreen = true;
		} else {
			visible = !hidden;
			// monsters standing in an unlit area are not drawn
			if (visible && map.getAreaLight(x + (w >> 1) >> 4, y + h - 1 >> 4) == 0) {
				visible = false;
			}
			// These subtypes show even when hidden or standing in an unlit area, because this runs
			// after both checks.
			if (myType == 9) {
				if (subType == 1 || subType == 2 || subType == 4 || subType == 5 || subType == 9 || subType == 10
						|| subType == 1) {
					visible = true;
				}
			}
			// A dead monster keeps its visibility refreshed but runs no behaviour.
			if (died) {
				return;
			}
			// The right and bottom edges allow 16 px beyond the display, so sprites about to
			// scroll in already update.
			if (x + w >= TileMap.worldOffsetX && y + h >= TileMap.worldOffsetY
					&& x <= TileMap.worldOffsetX + map.displayW + 16
					&& y <= TileMap.worldOffsetY + map.displayH + 16) {
				onScreen = true;
			} else {
				// Off screen, the monster keeps updating only if forceOnScreen is set.
				onScreen = false;
				onScreen = forceOnScreen;
			}
			// A type 18 that is flying off runs off screen and in the dark too, so its fall and
			// explosion always finish.
			if (myType == 18 && aiState == 2) {
				visible = true;
				onScreen = true;
			}
			// Precedence makes this (!visible && !hidden) || !onScreen, so an unlit monster that
			// is not hidden stops here, while a hidden one keeps running as long as it is on
			// screen.
			if (!visible && !hidden || !onScreen) {
				return;
			}
		}

		int tileX = x + (w >> 1) >> 4;
		int tileY = y + (h >> 1) >> 4;

		switch (myType) {
			case 0:
				// Bounce with gravity: ySpeed grows by 1 up to 12. On each landing bounceYSpeed
				// moves 2 toward zero and becomes the next upward speed. Example: -6 rebounds at
				// -4, then -2, then stops at 0.
				if (bounceYSpeed < 0) {
					bounceY += ySpeed;
					if (ySpeed < 12) {
						ySpeed++;
					}
					if (bounceY >= 0) {
						bounceY = 0;
						if (bounceYSpeed < 0) {
							bounceYSpeed += 2;
						}
						if (bounceYSpeed >= 0) {
							bounceYSpeed = 0;
						} else {
							ySpeed = bounceYSpeed;
						}
					}
				}

				// each pair of states waits, then plays an animation strip once
				switch (aiState) {
					case 1:
						if (aiCountDown > 0) {
							aiCountDown -= 16;
						} else {
							aiState = 2;
							xOffset += 13;
							animDelay = 16;
						}
					break;
					case 2:
						if (animDelay > 0) {
							animDelay -= 16;
						} else {
							animDelay = 16;
							xOffset += 13;
							// Frames are 13 px apart: 46, 59, 72, 85, then the strip wraps back to
							// 46 and waits again.
							if (xOffset > 85) {
								xOffset = 46;
								aiState = 1;
								aiCountDown = ((Globals.getRandom(256) + 48) << 3);
							}
						}
					break;

					case 3:
						if (aiCountDown > 0) {
							aiCountDown -= 16;
						} else {
							aiState = 4;
							xOffset += 13;
							animDelay = 16;
						}
					break;
					case 4:
						if (animDelay > 0) {
							animDelay -= 16;
						} else {
							animDelay = 16;
							xOffset += 13;
							if (xOffset > 39) {
								xOffset = 0;
								aiState = 3;
								aiCountDown = ((Globals.getRandom(256) + 48) << 3);
							}
						}
					break;

					case 5:
						if (aiCountDown > 0) {
							aiCountDown -= 16;
						} else {
							xOffset += 13;
							aiState = 6;
							animDelay = 16;
						}
					break;
					case 6:
						if (animDelay > 0) {
							animDelay -= 16;
						} else {
							animDelay = 16;
							xOffset += 13;
							if (xOffset > 52) {
								xOffset = 0;
								aiState = 5;
								aiCountDown = ((Globals.getRandom(256) + 48) << 3);
							}
						}
					break;

					case 7:
						if (aiCountDown > 0) {
							aiCountDown -= 16;
						} else {
							aiState = 8;
							xOffset += 13;
							animDelay = 16;
						}
					break;
					case 8:
						if (animDelay > 0) {
							animDelay -= 16;
						} else {
							animDelay = 16;
							xOffset += 13;
							if (xOffset > 117) {
								xOffset = 78;
								aiState = 7;
								aiCountDown = ((Globals.getRandom(256) + 48) << 3);
							}
						}
					break;

					case 9:
						if (aiCountDown > 0) {
							aiCountDown -= 16;
						} else {
							aiState = 10;
							xOffset += 13;
							animDelay = 16;
						}
					break;
					case 10:
						// With per_attack 1 the first frame is held and sparks show on high rolls.
						// subType must be at least 9 to index itemValues.
						if (per_attack == 1) {
							xOffset = Globals.itemValues[subType - 9][0];
							if (Globals.getRandom(100) > 90) {
								FX.fxAdd(x, y, 30, 0, map, player);
							}
						} else {
							if (animDelay > 0) {
								animDelay -= 16;
							} else {
								animDelay = 16;
								xOffset += 13;
								if (xOffset > 195) {
									xOffset = Globals.itemValues[subType - 9][0];
									aiState = 9;
									aiCountDown = ((Globals.getRandom(256) + 48) << 3);
								}
							}
						}
					break;

					// This strip uses 15 px frames, 362 to 407.
					case 12:
						if (aiCountDown > 0) {
							aiCountDown -= 16;
						} else {
							aiState = 13;
							xOffset += 15;
							animDelay = 16;
						}
					break;
					case 13:
						if (animDelay > 0) {
							animDelay -= 16;
						} else {
							animDelay = 16;
							xOffset += 15;
							if (xOffset > 407) {
								xOffset = 362;
								aiState = 12;
								aiCountDown = ((Globals.getRandom(256) + 48) << 3);
							}
						}
					break;

					case 14:
						if (aiCountDown > 0) {
							aiCountDown -= 16;
						} else {
							aiState = 15;
							xOffset += 10;
							animDelay = 16;
						}
					break;
					case 15:
						if (animDelay > 0) {
							animDelay -= 16;
						} else {
							animDelay = 16;
							xOffset += 10;
							if (xOffset > 145) {
								xOffset = 115;
								aiState = 14;
								aiCountDown = ((Globals.getRandom(256) + 48) << 3);
							}
						}
					break;
				}

				// Energy drops to 0 while the player is within one tile on both axes, and returns
				// to 16 once the player leaves.
				if ((Math.abs(tileX - player.myTileX) < 2) && (Math.abs(tileY - player.myTileY) < 2)) {
					if (energy > 0) {
						energy = 0;
					}
				} else {
					energy = 16;
				}
			break;

			case 1:
				doBasicMovement(map);
				if (animDelay > 0) {
					animDelay -= 16;
				} else {
					animDelay = 90;
					// Row 64 is only a starting pose; the first frame swap moves to row 47 and the
					// facing check then takes over.
					if (yOffset == 64) {
						xOffset = 13;
						yOffset = 47;
					}
					if (xOffset == 0) {
						xOffset = 13;
					} else {
						xOffset = 0;
					}
				}

				if (yOffset != 64) {
					// Adding 6 to both sides leaves a plain x comparison: row 47 when the player
					// is to the left, 34 otherwise.
					if (player.x + 6 < x + 6) {
						yOffset = 47;
					} else {
						yOffset = 34;
					}
				}
			break;

			case 2:
				doBasicMovement(map);
				if (animDelay > 0) {
					animDelay -= 16;
				} else {
					animDelay = 90;
					if (yOffset == 64) {
						yOffset = 47;
						xOffset = 39;
					}
					if (xOffset == 26) {
						xOffset = 39;
					} else {
						xOffset = 26;
					}
				}

				if (yOffset != 64) {
					if (player.x + 6 < x + 6) {
						yOffset = 47;
					} else {
						yOffset = 34;
					}
				}
			break;

			case 3:
				// While the map has the hack key this type stays frozen and skips the common tail,
				// wasHit included.
				if (map.hasHackkey) {
					return;
				}
				// An EMPed unit does not move; it sparks at random and asks for a move sound on
				// every 8th world tick.
				if (isEMPed > 0) {
					if (Globals.getRandom(100) > 50) {
						FX.fxAdd(x, y, 30, 0, map, player);
						if ((map.worldAge % 8) == 0) {
							doMoveSound = true;
						}
					}
				} else {
					doBasicMovement(map);
					if (animDelay > 0) {
						animDelay -= 16;
					} else {
						animDelay = 90;
						// Ping-pongs 0, 13, 26, 13, 0; xIncrease flips sign at each end.
						xOffset += xIncrease;
						if (xOffset >= 26) {
							xIncrease = -13;
							xOffset = 26;
						} else if (xOffset <= 0) {
							xOffset = 0;
							xIncrease = 13;
						}
					}

					// damaged: leak smoke
					if ((energy < per_life) && ((map.worldAge % energy) == 0)) {
						FX.fxAdd(x + Globals.getRandom(w), y + Globals.getRandom(4), 9, 1, map, player);
					}
				}
			break;

			case 4:
				doBasicMovement(map);
				if (animDelay > 0) {
					animDelay -= 16;
				} else {
					animDelay = 90;
					if (xOffset == 278) {
						xOffset = 291;
					} else {
						xOffset = 278;
					}
				}

				if (player.x + 6 < x + 6) {
					yOffset = 258;
				} else {
					yOffset = 245;
				}
			break;

			case 5:
				doBasicMovement(map);
				if (animDelay > 0) {
					animDelay -= 16;
				} else {
					animDelay = 90;
					if (subType == 0) {
						// Levels above 5 use a different sprite row and strip for subtype 0.
						if (map.level > 5) {
							if (xOffset == 466) {
								xOffset = 479;
							} else {
								xOffset = 466;
							}
						} else {
							if (xOffset == 52) {
								xOffset = 65;
							} else {
								xOffset = 52;
							}
						}
					} else {
						if (xOffset == 115) {
							xOffset = 128;
						} else {
							xOffset = 115;
						}
					}
				}

				if (subType == 0) {
					if (map.level > 5) {
						if (player.x + 6 < x + 6) {
							yOffset = 403;
						} else {
							yOffset = 416;
						}
					} else {
						if (player.x + 6 < x + 6) {
							yOffset = 47;
						} else {
							yOffset = 34;
						}
					}
				} else if (subType == 1) {
					if (player.x + 6 < x + 6) {
						yOffset = 318;
					} else {
						yOffset = 305;
					}
				}
			break;

			case 6:
				if (aiState == 1) {
					if (aiCountDown > 0) {
						aiCountDown -= 16;
					} else {
						aiState = 2;
						xOffset += 13;
						animDelay = 16;
					}
				} else if (aiState == 2) {
					if (animDelay > 0) {
						animDelay -= 16;
					} else {
						animDelay = 16;
						xOffset += 13;
						if (xOffset > 117) {
							xOffset = 78;
							aiState = 1;
							aiCountDown = ((Globals.getRandom(256) + 48) << 3);
						}
					}
				}
			break;

			// This countdown runs down by 1 each update, whatever the state.
			case 7:
				if (aiCountDown > 0) {
					aiCountDown--;
				}
				// State 0 stamps tile 9 on the start tile every update. subType % 10 picks where
				// the lights sit, and subType above 9 picks the colours.
				if (aiState == 0) {
					map.put(startX, startY, 9);
					if (subType % 10 != 0 && subType % 10 != 2) {
						if (subType > 9) {
							Light.addLight(x + 6, y + 9, 6, 4, 1f, 0f, 0f, 1f);
							Light.addLight(x + 6, y + 9, 24, 5, 0.7f, 0f, 0f, 1f);
						} else {
							Light.addLight(x + 6, y + 9, 6, 4, 75f, 1f, 4f, 1f);
							Light.addLight(x + 6, y + 9, 24, 5, 0.61f, 0.9f, 0.2f, 1f);
						}
					} else {
						if (subType > 9) {
							Light.addLight(x + 8, y + 2, 6, 4, 1f, 0f, 0f, 1f);
							Light.addLight(x + 8, y + 2, 24, 5, 0.7f, 0f, 0f, 1f);
						} else {
							Light.addLight(x + 8, y + 2, 6, 4, 75f, 1f, 4f, 1f);
							Light.addLight(x + 8, y + 2, 24, 5, 0.61f, 0.9f, 0.2f, 1f);
						}

						if (map.getTile(startX - 1, startY + 1) == 6) {
							map.putRendermap(startX, startY + 1, 105);
						} else {
							map.putRendermap(startX, startY + 1, 107);
							if (!map.isSolid(startX + 1, startY + 1)) {
								map.putRendermap(startX + 1, startY + 1, 17);
							}
						}
					}
				} else if (aiState == 1) {
					// State 1 plays its strip once and then marks the monster dead; subtype 0
					// steps 17 px and ends past 172, others step 13 and end past 164.
					if (animDelay > 0) {
						animDelay -= 16;
					} else {
						animDelay = 16;
						if (subType == 0) {
							xOffset += 17;
							if (xOffset > 172) {
								died = true;
							}
						} else {
							xOffset += 13;
							if (xOffset > 164) {
								died = true;
							}
						}
					}
				}
			break;

			case 8:
				// The start tile is stamped again every update so map edits cannot clear it.
				if (subType != 10 && map.getTile(startX, startY) != 7) {
					map.put(startX, startY, 8);
				} else if (subType == 8) {
					map.put(startX, startY, 7);
				}

				if (subType == 0) {
					Light.addLight(x + 8, y + 17, 24, 5, 0f, 0f, 1f, 1f);
					Light.addLight(x + 8, y + 23, 24, 5, 0.8f, 0.6f, 0.2f, 0.4f);
				} else if (subType == 2) {
					Light.addLight(x + 4, y + 12, 6, 4, 0.89f, 0.09f, 0.92f, 1f);
					Light.addLight(x + 12, y + 6, 6, 4, 0.89f, 0.09f, 0.92f, 1f);
					Light.addLight(x + 7, y + 15, 6, 4, 0.89f, 0.09f, 0.92f, 1f);
					Light.addLight(x + 9, y + 10, 96, 5, 0.89f, 0.09f, 0.92f, 0.7f);
				} else if (subType == 7) {
					if (aiCountDown > 0) {
						aiCountDown--;
					}
				} else if (subType == 8) {
					Light.addLight(x + 5, y + 5, 6, 4, 0.89f, 0.09f, 0.92f, 1f);
					Light.addLight(x + 13, y + 5, 6, 4, 0.89f, 0.09f, 0.92f, 1f);
				} else if (subType == 10 && aiState != 0) {
					Light.addLight(x + 8, y, 24, 6, 0.1f, 0.8f, 0.9f, 0.6f);
					Light.addLight(x, y, 8, 4, 1f, 0.871f, 0.06f, 1f);
					Light.addLight(x, y, 48, 5, 1.0f, 0.72f, 0.0f, 1f);

					Light.addLight(x + 16, y, 8, 4, 1f, 0.871f, 0.06f, 1f);
					Light.addLight(x + 16, y, 48, 5, 1.0f, 0.72f, 0.0f, 1f);

					Light.addLight(x + 16, y + 16, 8, 4, 1f, 0.871f, 0.06f, 1f);
					Light.addLight(x + 16, y + 16, 48, 5, 1.0f, 0.72f, 0.0f, 1f);

					Light.addLight(x, y + 16, 8, 4, 1f, 0.871f, 0.06f, 1f);
					Light.addLight(x, y + 16, 48, 5, 1.0f, 0.72f, 0.0f, 1f);
				} else if (subType == 11) {
					Light.addLight(x + 23, y + 10, 16, 4, 0.94f, 0.94f, 0.41f, 1f);
					Light.addLight(x + 23, y + 10, 72, 5, 0.94f, 0.94f, 0.41f, 1f);

					Light.addLight(x + 23, y + 22, 24, 4, 0.79f, 1f, 0.34f, 1f);
					Light.addLight(x + 23, y + 30, 255, 5, 0.79f, 1f, 0.34f, 1f);
				} else if (subType == 12) {
					Light.addLight(x + 6, y + 5, 16, 4, 0.105f, 0.8f, 1f, 1f);
					Light.addLight(x + 6, y + 5, 72, 5, 0.105f, 0.8f, 1f, 0.8f);

					Light.addLight(x + 44, y + 5, 16, 4, 0.105f, 0.8f, 1f, 1f);
					Light.addLight(x + 44, y + 5, 72, 5, 0.105f, 0.8f, 1f, 0.8f);

					Light.addLight(x + 6, y + 35, 16, 4, 0.105f, 0.8f, 1f, 1f);
					Light.addLight(x + 6, y + 35, 72, 5, 0.105f, 0.8f, 1f, 0.8f);

					Light.addLight(x + 44, y + 35, 16, 4, 0.105f, 0.8f, 1f, 1f);
					Light.addLight(x + 44, y + 35, 72, 5, 0.105f, 0.8f, 1f, 0.8f);

					Light.addLight(x + 26, y + 22, 24, 4, 1f, 1f, 1f, 1f);
					Light.addLight(x + 26, y + 22, 255, 5, 1f, 1f, 1f, 1f);
				}

				if (aiState == 0) {
					if (aiCountDown > 0) {
						aiCountDown--;
					} else if (subType == 0) {
						FX.fxAdd(x + 6, y - 8, 34, 0, map, player);
						aiCountDown = 10;
					}
				} else if (aiState == 1) {
					// Each loop from 311 to 351 takes one off aiCountDown, and fireDelay takes
					// that value, so frames get faster as loops run out. At zero the state becomes
					// 888, which no branch here handles, so the animation stops.
					if (fireDelay > 0) {
						fireDelay--;
					} else {
						xOffset += 10;
						if (xOffset == 351) {
							aiCountDown--;
							if (aiCountDown <= 0) {
								aiState = 888;
							} else {
								xOffset = 311;
							}
						}
						fireDelay = aiCountDown;
					}
				} else if (aiState == 2) {
					if (animDelay > 0) {
						animDelay -= 16;
					} else {
						animDelay = 16;
						animIncrease += 13;
						// After the strip, a 64 unit wait (4 updates) ends the level and gives 5
						// experience once, since state 999 never enters this branch again.
						if (animIncrease > 310) {
							aiState = 3;
							aiCountDown = 64;
						}
					}
				} else if (aiState == 3) {
					if (aiCountDown > 0) {
						aiCountDown -= 16;
					} else {
						map.exitLevel = true;
						player.addExperience(5, map);
						aiState = 999;
					}
				} else if (aiState == 11) {
					// xOffset steps 48 between 361 and 457; it must start on one of 361, 409 or
					// 457 with xOffsetAdd at ±48, or it never turns round.
					if (animDelay > 0) {
						animDelay -= 1;
					} else {
						animDelay = 8;
						xOffset += xOffsetAdd;

						if (xOffset == 457) {
							xOffsetAdd = -48;
						} else if (xOffset == 361) {
							xOffsetAdd = 48;
						}
					}
					if (aiCountDown > 0) {
						aiCountDown -= 1;
					} else {
						// One of five emitters fires. Only emitter 0 waits longer afterwards,
						// getRandom(80) + 24 instead of + 4.
						int laser = Globals.getRandom(5);
						aiCountDown = Globals.getRandom(80) + 4;
						switch (laser) {
							case 0:
								aiCountDown = Globals.getRandom(80) + 24;
								FX.fxAdd(x + 20, y + 6, 35, 0, map, player);
							break;
							case 1:
								FX.fxAdd(x + 13, y + 14, 35, 1, map, player);
							break;
							case 2:
								FX.fxAdd(x + 15, y + 11, 35, 1, map, player);
							break;
							case 3:
								FX.fxAdd(x + 30, y + 11, 35, 1, map, player);
							break;
							case 4:
								FX.fxAdd(x + 33, y + 14, 35, 1, map, player);
							break;
						}
					}
				} else if (aiState == 20) {
					// Collapse: shakes the screen, clears the start tile, and dies once the 17 px
					// strip passes 333.
					map.worldShake = 16;
					map.put(startX, startY, 0);
					if (animDelay > 0) {
						animDelay -= 16;
					} else {
						animDelay = 64;
						xOffset += 17;
						if (xOffset > 333) {
							died = true;
						}
					}
				}

				// The count only returns to state 0 while the level is not exiting.
				if (aiState == 900) {
					if (aiCountDown > 0) {
						aiCountDown--;
					} else if (!map.exitLevel) {
						aiState = 0;
					}
				}
			break;

			case 9:
				// A solid object stamps its item and tile every update and clears any damage on
				// its centre tile.
				if (isSolid) {
					map.setItemMap(startX, startY, TileMap.MAP_SOLID);
					if (subType != 7 && subType != 8) {
						map.put(startX, startY, 6);
					} else {
						map.put(startX, startY, 10);
					}

					if (map.getDamageMap(tileX, tileY) > 0) {
						map.setDamageMap(tileX, tileY, 0);
					}
				}

				switch (aiState) {
					case 1:
						if (aiCountDown > 0) {
							aiCountDown -= 16;
						} else {
							aiCountDown = Globals.getRandom(320) + 320;
							if (Globals.getRandom(128) > 64) {
								FX.fxAdd(x + 2, y + 21, 17, 0, map, player);
							}
						}
					break;

					case 2:
						if (aiCountDown > 0) {
							aiCountDown -= 16;
						}
						if (animDelay > 0) {
							animDelay -= 16;
						} else {
							animDelay = Globals.getRandom(3) * 8 + 32;
							if (xOffset == 310) {
								xOffset = 331;
							} else {
								xOffset = 310;
							}
						}
					break;

					case 900:
						// self destruct: camera follows the explosion
						map.CameraTakeOver = true;
						// Aims at the tile-aligned spot minus half the display. Example: x = 37
						// rounds down to 32.
						map.cameraTargetX = ((x >> 4) << 4) - (map.displayW >> 1);
						map.cameraTargetY = ((y >> 4) << 4) - (map.displayH >> 1);
						// When the count runs out the object smoulders for 900 updates in state
						// 999 and the camera is released.
						if (aiCountDown > 0) {
							aiCountDown -= 1;
						} else {
							aiState = 999;
							aiCountDown = 900;
							map.CameraTakeOver = false;
							fireDelay = Globals.getRandom(2);
						}
						// Explosion sound on every 4th count.
						if ((aiCountDown % 4) == 0) {
							doExplodeSound = true;
						}
						map.worldShake = 32;
						FX.fxAdd(x + Globals.getRandom(w) - 6, y + Globals.getRandom(h) - 8, 5, 0, map, player);
					break;

					case 999:
						if (aiCountDown > 0) {
							aiCountDown -= 1;
							if (fireDelay > 0) {
								fireDelay -= 1;
							} else {
								FX.fxAdd(x + Globals.getRandom(w) - 6, y + Globals.getRandom(h) - 8, 9, 2, map, player);
								fireDelay = Globals.getRandom(4);
							}
						}
					break;

					case 11:
						if (aiCountDown > 0) {
							aiCountDown -= 16;
						} else {
							aiCountDown = 64;
							xOffset += xOffsetAdd;
							// Bounces between 256 and 300, so xOffsetAdd must divide 44 and
							// xOffset must start on that range, or it never turns.
							if (xOffset == 256 || xOffset == 300) {
								xOffsetAdd = -xOffsetAdd;
							}
						}
						if (onScreen) {
							if (xOffset == 256) {
								Light.addLight(x + 15, y + 4, 8, 5, 0.26f, 0.83f, 1f, 1f);
							} else if (xOffset == 300) {
								Light.addLight(x + 5, y + 4, 8, 5, 0.26f, 0.83f, 1f, 1f);
							}
							Light.addLight(x + 9, y + 28, 8, 4, 0.26f, 0.83f, 1f, 1f);
							Light.addLight(x + 9, y + 22, 80, 5, 0.1f, 0.8f, 1f, 1f);
						}
					break;

					case 12:
						if (aiCountDown > 0) {
							aiCountDown -= 16;
						} else {
							aiCountDown = 64;
							if (xOffset == 258) {
								xOffset = 289;
							} else {
								xOffset = 258;
							}
						}
					break;

					case 13:
						if (aiCountDown > 0) {
							aiCountDown -= 16;
						} else {
							aiCountDown = 64;
							xOffset += 31;
							if (xOffset > 404) {
								xOffset = 311;
							}
						}
					break;
				}

				switch (subType) {
					case 0:
						Light.addLight(x + 8, y + 16, 64, 5, 0.5f, 1f, 0.1f, 1f);
					break;
					case 1:
						// Drawn faded unless its own tile is 0 or 6 and the item map there holds no
						// treasure.
						if ((map.getItemMap(x >> 4, y >> 4) != TileMap.MAP_TREASURE) && ((map.getTile(x >> 4, y >> 4) == 0) || (map.getTile(x >> 4, y >> 4) == 6))) {
							alpha = 255;
						} else {
							alpha = 96;
						}
					break;
					case 2:
						Light.addLight(x + 24, y + 8, 48, 5, 0.8f, 0.6f, 0.2f, 0.9f);
					break;
					case 3:
						Light.addLight(x + 8, y + 8, 48, 5, 0.8f, 0.6f, 0.2f, 0.9f);
					break;
					case 4:
						Light.addLight(x + 2, y + 11, 8, 4, 1f, 0.91f, 0.21f, 1f);
						Light.addLight(x + 11, y + 11, 8, 4, 1f, 0.91f, 0.21f, 1f);
						Light.addLight(x + 3, y + 11, 48, 5, 1.0f, 0.72f, 0.0f, 1f);
					break;
					case 5:
						Light.addLight(x + 10, y + 6, 8, 4, 1f, 0.91f, 0.21f, 1f);
						Light.addLight(x + 10, y + 6, 48, 5, 1.0f, 0.72f, 0.0f, 1f);
					break;
					case 7:
						Light.addLight(x + 6, y + 8, 16, 5, 0.89f, 0.09f, 0.92f, 1f);
						Light.addLight(x + 16, y + 3, 16, 5, 0.89f, 0.09f, 0.92f, 1f);
						Light.addLight(x + 19, y + 14, 16, 5, 0.89f, 0.09f, 0.92f, 1f);
						Light.addLight(x + 23, y + 8, 16, 5, 0.89f, 0.09f, 0.92f, 1f);

						Light.addLight(x + 15, y + 12, 128, 5, 0.89f, 0.09f, 0.92f, 0.7f);
					break;
					case 8:
						Light.addLight(x + 15, y + 16, 96, 5, 0.5f, 1f, 0.1f, 1f);
					break;

					case 9:
						Light.addLight(x + 5, y + 5, 6, 4, 0.89f, 0.09f, 0.92f, 1f);
						Light.addLight(x + 5, y + 5, 96, 5, 0.89f, 0.09f, 0.92f, 0.7f);
					break;

					case 10:
						Light.addLight(x + 5, y + 5, 6, 4, 0.89f, 0.09f, 0.92f, 1f);
						Light.addLight(x + 5, y + 5, 96, 5, 0.89f, 0.09f, 0.92f, 0.7f);
					break;

					case 11:
						if (fireDelay > 0) {
							fireDelay--;
						} else if (onScreen) {
							fireDelay = 2;
							FX.fxAdd(x + 1 + Globals.getRandom(3), y - 1, 32, 0, map, player);
						}
						if (map.getAreaLight(x + (w >> 1) >> 4, y + h - 1 >> 4) > 0) {
							// Flicker: this light's alpha is picked again each update from
							// (getRandom(10) + 30) / 100.
							Light.addLight(x + 6, y + 3, 200, 5, 0.8f, 0.074f, 0, (Globals.getRandom(10) + 30) / 100f);
							Light.addLight(x + 6, y + 3, 32, 5, 0.86f, 0.63f, 0.0f, 0.7f);
						}
					break;

					case 12:
						int lampTileX = (x + (w >> 1) >> 4);
						int lampTileY = (y >> 4) + 1;
						// The lamp is drawn fully opaque only when neither its tile nor the tile
						// below holds a treasure or tile 5, and its tile is 0 or 6.
						if ((map.getItemMap(lampTileX, lampTileY) != TileMap.MAP_TREASURE)
								&& (map.getItemMap(lampTileX, lampTileY + 1) != TileMap.MAP_TREASURE)
								&& (map.getTile(lampTileX, lampTileY) != 5)
								&& (map.getTile(lampTileX, lampTileY + 1) != 5)
								&& ((map.getTile(lampTileX, lampTileY) == 0) || (map.getTile(lampTileX, lampTileY) == 6))) {
							alpha = 255;
							if (map.getAreaLight(x + (w >> 1) >> 4, y + h - 1 >> 4) > 0) {
								Light.addLight(x + 9, y + 35, 16, 0, 0.53f, 0.92f, 1f, 1f);
								Light.addLight(x + 14, y + 36, 16, 0, 0.53f, 0.92f, 1f, 1f);
								Light.addLight(x + 19, y + 36, 16, 0, 0.53f, 0.92f, 1f, 1f);

								Light.addLight(x + 14, y + 27, 64, 5, 0f, 0.713f, 0.84f, 0.7f);
							}
						} else {
							alpha = 96;
						}
					break;

					case 17:
						// These lights go out once aiState reaches 900 or more.
						if (aiState < 900) {
							Light.addLight(x + 11, y + 18, 16, 4, 1f, 0.87f, 0.0f, 1f);
							Light.addLight(x + 11, y + 24, 16, 4, 1f, 0.87f, 0.0f, 1f);
							Light.addLight(x + 11, y + 29, 16, 4, 1f, 0.87f, 0.0f, 1f);
							Light.addLight(x + 11, y + 24, 96, 5, 1.0f, 0.87f, 0.0f, 1f);
						}
					break;
					case 18:
						if (aiState < 900) {
							Light.addLight(x + 11, y + 18, 16, 4, 1f, 0.87f, 0.0f, 1f);
							Light.addLight(x + 11, y + 24, 16, 4, 1f, 0.87f, 0.0f, 1f);
							Light.addLight(x + 11, y + 29, 16, 4, 1f, 0.87f, 0.0f, 1f);
							Light.addLight(x + 11, y + 24, 96, 5, 1.0f, 0.87f, 0.0f, 1f);
						}
					break;

					case 19:
						if (aiState < 900) {
							Light.addLight(x + 4, y + 8, 6, 4, 1f, 0.87f, 0.0f, 1f);
							Light.addLight(x + 4, y + 11, 6, 4, 1f, 0.87f, 0.0f, 1f);
							Light.addLight(x + 4, y + 14, 6, 4, 1f, 0.87f, 0.0f, 1f);
							Light.addLight(x + 4, y + 12, 64, 5, 1.0f, 0.87f, 0.0f, 1f);
						}
					break;
					case 20:
						if (aiState < 900) {
							Light.addLight(x + 4, y + 8, 6, 4, 1f, 0.87f, 0.0f, 1f);
							Light.addLight(x + 4, y + 11, 6, 4, 1f, 0.87f, 0.0f, 1f);
							Light.addLight(x + 4, y + 14, 6, 4, 1f, 0.87f, 0.0f, 1f);
							Light.addLight(x + 4, y + 12, 64, 5, 1.0f, 0.87f, 0.0f, 1f);
						}
					break;

					case 21:
						if (aiState < 900) {
							Light.addLight(x + 5, y + 3, 16, 5, 0.0f, 0.074f, 8, 1f);
							Light.addLight(x + 5, y + 3, 16, 5, 0.0f, 0.63f, 86, 1f);
							Light.addLight(x + 10, y + 16, 6, 4, 1f, 0.87f, 0.0f, 1f);
							Light.addLight(x + 10, y + 16, 24, 5, 1.0f, 0.87f, 0.0f, 1f);

							Light.addLight(x + 6, y + 24, 6, 4, 0.89f, 0.09f, 0.92f, (Globals.getRandom(20) + 80) / 100f);
							Light.addLight(x + 6, y + 24, 24, 5, 0.89f, 0.09f, 0.92f, (Globals.getRandom(30) + 55) / 100f);

							Light.addLight(x + 15, y + 27, 6, 4, 0.89f, 0.09f, 0.92f, (Globals.getRandom(20) + 80) / 100f);
							Light.addLight(x + 15, y + 27, 24, 5, 0.89f, 0.09f, 0.92f, (Globals.getRandom(30) + 55) / 100f);
						}
					break;
				}

				// Subtype 1 only needs the tile under its bottom edge to stay solid.
				if (subType == 1) {
					if (!map.isSolid(x >> 4, y + h - 1 >> 4)) {
						died = true;
					}
				} else if (SpriteSet == 2) {
					// the object dies once any tile it covers is no longer solid
					int leftTile = x >> 4;
					int topTile = y >> 4;
					int rightTile = leftTile + 1;
					// Checks every 16 px cell the sprite covers, up to 2 tiles wide and 3 tall; a
					// cell past the sprite's w or h counts as solid. Example: w = 16, h = 24 only
					// tests the left column at topTile and topTile + 1.
					boolean stillInWall = map.isSolid(leftTile, topTile)
							&& (map.isSolid(rightTile, topTile) || w <= 16)
							&& (map.isSolid(leftTile, topTile + 1) || h <= 16)
							&& (map.isSolid(rightTile, topTile + 1) || w <= 16 || h <= 16)
							&& (map.isSolid(leftTile, topTile + 2) || h <= 24)
							&& (map.isSolid(rightTile, topTile + 2) || w <= 16 || h <= 24);
					if (!stillInWall) {
						died = true;
					}
				}
			break;

			case 10:
				if (map.hasHackkey) {
					return;
				}
				if (isEMPed > 0) {
					if (Globals.getRandom(100) > 50) {
						FX.fxAdd(x, y, 30, 0, map, player);
						if ((map.worldAge % 8) == 0) {
							doMoveSound = true;
						}
					}
				} else {
					doBasicMovement(map);
					switch (myDirection) {
						case 0:
							yOffset = 140;
						break;
						case 1:
							yOffset = 114;
						break;
						case 2:
							yOffset = 127;
						break;
						case 3:
							yOffset = 101;
						break;
					}
					if (animDelay > 0) {
						animDelay -= 16;
					} else {
						if (xOffset == 22) {
							xOffset = 35;
						} else {
							xOffset = 22;
						}
						animDelay = 90;
					}
					if ((energy < per_life) && ((map.worldAge % energy) == 0)) {
						FX.fxAdd(x + Globals.getRandom(w), y + Globals.getRandom(4), 9, 1, map, player);
					}
				}
			break;

			case 11:
				if (map.hasHackkey) {
					return;
				}
				if (isEMPed > 0) {
					if (Globals.getRandom(100) > 50) {
						FX.fxAdd(x, y, 30, 0, map, player);
						if ((map.worldAge % 8) == 0) {
							doMoveSound = true;
						}
					}
				} else {
					doBasicMovement(map);
					switch (myDirection) {
						case 0:
							yOffset = 140;
						break;
						case 1:
							yOffset = 114;
						break;
						case 2:
							yOffset = 127;
						break;
						case 3:
							yOffset = 101;
						break;
					}

					if (animDelay > 0) {
						animDelay -= 16;
					} else {
						if (xOffset == 48) {
							xOffset = 61;
						} else {
							xOffset = 48;
						}
						animDelay = 90;
					}
					if ((energy < per_life) && ((map.worldAge % energy) == 0)) {
						FX.fxAdd(x + Globals.getRandom(w), y + Globals.getRandom(4), 9, 1, map, player);
					}
				}
			break;

			case 12:
				if (visible) {
					Light.addLight(x + 4, y + 3, 8, 4, 0.75f, 0.96f, 0.35f, (Globals.getRandom(2) + 8) / 10f);
					Light.addLight(x + 6, y + 11, 8, 4, 0.75f, 0.96f, 0.35f, (Globals.getRandom(2) + 8) / 10f);
					Light.addLight(x + 11, y + 7, 8, 4, 0.75f, 0.96f, 0.35f, (Globals.getRandom(2) + 8) / 10f);
					Light.addLight(x + 8, y + 8, 96, 5, 0.5f, 1f, 0.1f, (Globals.getRandom(2) + 8) / 10f);
				}
				if (aiState == 0) {
					aiState++;
				}
				// Unless item turns 20 or 27 are running, the start tile is marked as hurting the
				// player and tagged with this monster's name index.
				if (player.getItemTurns(20) == 0 && player.getItemTurns(27) == 0) {
					map.setPlayerDamageMapMax(startX, startY, 1);
					map.setMonsterIDX(startX, startY, myNameIDX);
				}
				if (aiCountDown > 0) {
					aiCountDown -= 16;
				} else {
					FX.fxAdd(x + Globals.getRandom(16) - 4, y + Globals.getRandom(16) - 4, 20, 0, map, player);
					aiCountDown = Globals.getRandom(640) + 128;
				}
			break;

			case 13:
				if (isEMPed > 0 && Globals.getRandom(100) > 50) {
					FX.fxAdd(x, y, 30, 0, map, player);
					if ((map.worldAge % 8) == 0) {
						doMoveSound = true;
					}
				}
				map.put(startX, startY, 6);
			break;

			case 14:
				map.put(startX, startY, 10);
				if (aiState < 0) {
					map.setItemMap(startX, startY, TileMap.MAP_UPGRADE);
				}
				if (energy == 1) {
					xOffset = 168;
				}
			break;

			case 15:
				doBasicMovement(map);
				if (animDelay > 0) {
					animDelay -= 16;
				} else {
					animDelay = 90;
					if (xOffset == 257) {
						xOffset = 275;
					} else {
						xOffset = 257;
					}
				}

				// The facing row stays the same while the player shares this column.
				if (player.myTileX < x >> 4) {
					yOffset = 116;
				} else if (player.myTileX > x >> 4) {
					yOffset = 96;
				}
			break;

			case 16:
				doBasicMovement(map);
				if (animDelay > 0) {
					animDelay -= 16;
				} else {
					animDelay = 90;
					// Takes off the subtype shift, flips between 36 and 49, then adds it back.
					// Example: subType 2 flips 88 and 101.
					xOffset -= (subType * 26);
					if (xOffset == 36) {
						xOffset = 49;
					} else {
						xOffset = 36;
					}
					xOffset += (subType * 26);
				}

				switch (myDirection) {
					case 0:
						yOffset = 314;
					break;
					case 1:
						yOffset = 288;
					break;
					case 2:
						yOffset = 326;
					break;
					case 3:
						yOffset = 301;
					break;
				}
			break;

			case 17:
				if (!onScreen) {
					return;
				}
				if (!map.isSolid(x >> 4, y >> 4) && aiState == 0) {
					if ((map.worldAge % 2) == 0) {
						FX.fxAdd(x + 1 + Globals.getRandom(3), y - 1, 32, 0, map, player);
					} else {
						FX.fxAdd(x - 2 + Globals.getRandom(6), y - 4 - Globals.getRandom(6), 9, 1, map, player);
					}
					if (map.getAreaLight(x + (w >> 1) >> 4, y + h - 1 >> 4) > 0) {
						Light.addLight(x + 6, y + 3, 200, 5, 0.8f, 0.074f, 0, (Globals.getRandom(10) + 30) / 100f);
						Light.addLight(x + 6, y + 3, 32, 5, 0.86f, 0.63f, 0.0f, 0.7f);
					}
				}
			break;

			case 18:
				if (visible && subType == 0) {
					Light.addLight(x + 4, y + 3, 8, 4, 0.75f, 0.96f, 0.35f, (Globals.getRandom(2) + 8) / 10f);
					Light.addLight(x + 6, y + 11, 8, 4, 0.75f, 0.96f, 0.35f, (Globals.getRandom(2) + 8) / 10f);
					Light.addLight(x + 11, y + 7, 8, 4, 0.75f, 0.96f, 0.35f, (Globals.getRandom(2) + 8) / 10f);
					Light.addLight(x + 8, y + 8, 96, 5, 0.5f, 1f, 0.1f, (Globals.getRandom(2) + 8) / 10f);
				}
				if (aiState == 0) {
					map.put(startX, startY, 10);
					if (aiCountDown > 0) {
						aiCountDown -= 16;
					} else {
						aiCountDown = 512;
						FX.fxAdd(x + 1, y + 2, 17, 0, map, player);
					}
				} else if (aiState == 2) {
					// flying off: spin, trail smoke and explode once falling fast enough
					map.put(startX, startY, 0);
					x += xSpeed;
					y += ySpeed;
					if (xSpeed < 0) {
						rotation -= 8;
					} else if (xSpeed > 0) {
						rotation += 8;
					}
					if (rotation > 360) {
						rotation -= 360;
					} else if (rotation < 0) {
						rotation += 360;
					}
					FX.fxAdd(x + Globals.getRandom(w), y + h + Globals.getRandom(4), 9, 2, map, player);
					if (ySpeed < 6) {
						ySpeed++;
					} else {
						doExplodeSound = true;
						died = true;
						int explosions = 3;
						while (--explosions >= 0) {
							FX.fxAdd(x + Globals.getRandom(24) - 12, y - Globals.getRandom(12), 5, explosions * 32, map, player);
						}
					}
				} else if (aiState == 10) {
					map.put(startX, startY, 10);
					if (aiCountDown > 0) {
						aiCountDown -= 16;
					} else {
						aiCountDown = Globals.getRandom(320) + 320;
						if (Globals.getRandom(128) > 64) {
							FX.fxAdd(x + 1, y + 2, 17, 1, map, player);
						}
					}
				}
			break;

			case 19:
				doBasicMovement(map);
				if (animDelay > 0) {
					animDelay -= 16;
				} else {
					animDelay = 90;
					if (xOffset == 252) {
						xOffset = 265;
					} else {
						xOffset = 252;
					}
				}

				if (player.x + 6 < x + 6) {
					yOffset = 256;
				} else {
					yOffset = 243;
				}
			break;

			case 20:
				int postTileX = x + (w >> 1) >> 4;
				int postTileY = y + (h >> 1) >> 4;
				if (onScreen && map.getAreaLight(postTileX, postTileY) > 0) {
					if (aiCountDown > 0) {
						aiCountDown--;
					} else {
						FX.fxAdd(x, y - 8, 34, 0, map, player);
						aiCountDown = 10;
					}
				}
				// The post dies once its centre render tile is not 60 or the tile is 0. It clears
				// its item, and also the tile for render tiles 36, 37, 44 or 45.
				if (map.getTileRenderMap(postTileX, postTileY) != 60 || map.getTile(postTileX, postTileY) == 0) {
					died = true;
					map.setItemMap(postTileX, postTileY, 0);
					if (map.getTileRenderMap(postTileX, postTileY) == 36 || map.getTileRenderMap(postTileX, postTileY) == 37
							|| map.getTileRenderMap(postTileX, postTileY) == 44 || map.getTileRenderMap(postTileX, postTileY) == 45) {
						map.put(postTileX, postTileY, 0);
					}
				}
			break;

			case 21:
				doBasicMovement(map);
				if (animDelay > 0) {
					animDelay -= 16;
				} else {
					animDelay = 90;
					if (xOffset == 309) {
						xOffset = 322;
					} else {
						xOffset = 309;
					}
				}
				Light.addLight(x + 2, y + 2, 64, 5, 0.89f, 0.09f, 0.92f, (Globals.getRandom(15) + 80) / 100f);
			break;

			case 22:
				Light.addLight(x + 5, y + 5, 6, 4, 0.89f, 0.09f, 0.92f, (Globals.getRandom(20) + 80) / 100f);
				Light.addLight(x + 5, y + 5, 96, 5, 0.89f, 0.09f, 0.92f, (Globals.getRandom(30) + 55) / 100f);
				if (aiState == 0) {
					if (animDelay > 0) {
						animDelay -= 16;
					} else {
						animDelay = 16;
						xOffset += 13;
						if (xOffset > 304) {
							xOffset = 265;
							animDelay = Globals.getRandom(256) + 128;
						}
					}
				}
			break;

			case 23:
				Light.addLight(x + 8, y + 16, 96, 5, 0.75f, 1f, 0.24f, (Globals.getRandom(30) + 55) / 100f);
				if (isEMPed > 0) {
					if (Globals.getRandom(100) > 50) {
						FX.fxAdd(x, y, 30, 0, map, player);
						if ((map.worldAge % 8) == 0) {
							doMoveSound = true;
						}
					}
				} else {
					if (xOffset == 281) {
						Light.addLight(x + 8, y + 2, 12, 4, 0.092f, 0.83f, 0.97f, 0.9f);
						Light.addLight(x + 8, y + 2, 96, 5, 0.89f, 0.09f, 0.92f, 1f);
					}
					// Counts down 8 per update; at zero the frame resets to 264, and only frame
					// 281 shows the extra lights.
					if (aiCountDown > 0) {
						aiCountDown -= 8;
					} else {
						xOffset = 264;
					}
				}
			break;

			case 24:
				if (!onScreen) {
					return;
				}
				// xIncrease is a one-shot flag here: the floor tile is destroyed on the first
				// update that reaches this point.
				if (xIncrease == 0) {
					map.destroyFloorTile((x + 8) >> 4, (y + 8) >> 4);
					xIncrease = 1;
				}
				if (fireDelay > 0) {
					fireDelay--;
				} else {
					fireDelay = 2;

					// In state 2, each step takes 4 updates (fireDelay 3 down to 0), so it lives
					// about (aiCountDown + 1) * 4 updates.
					if (aiState == 2) {
						if (aiCountDown > 0) {
							aiCountDown--;
						} else {
							died = true;
						}
						fireDelay = 3;
						FX.fxAdd(x + Globals.getRandom(8), y + Globals.getRandom(6), 9, 1, map, player);
					} else {
						FX.fxAdd(x + Globals.getRandom(8), y + Globals.getRandom(6), 32, 2, map, player);
					}
				}
			break;

			case 25:
				Light.addLight(x + 8, y, 24, 6, 0.1f, 0.8f, 0.9f, 0.6f);
				if (fireDelay > 0) {
					fireDelay--;
				} else {
					fireDelay = 128;
					FX.fxAdd(x, y, 36, 0, map, player);
				}
			break;

			case 26:
				doBasicMovement(map);
				if (animDelay > 0) {
					animDelay -= 16;
				} else {
					animDelay = 90;
					if (yOffset == 312) {
						yOffset = 330;
					} else {
						yOffset = 312;
					}
				}
			break;

			case 27:
				doBasicMovement(map);
				if (animDelay > 0) {
					animDelay -= 16;
				} else {
					animDelay = 90;
					if (xOffset == 298) {
						xOffset = 311;
					} else {
						xOffset = 298;
					}
				}
			break;

			case 28:
				doBasicMovement(map);
				if (animDelay > 0) {
					animDelay -= 16;
				} else {
					animDelay = 90;
					if (xOffset == Globals.getRandom(1) * 13 + 210 + subType * 26) {
						xOffset = Globals.getRandom(1) * 13 + 223 + subType * 26;
					} else {
						xOffset = Globals.getRandom(1) * 13 + 210 + subType * 26;
					}
				}
				facePlayer(player);
				if (myDirection == 3) {
					yOffset = 418;
				} else if (myDirection == 1) {
					yOffset = 405;
				}
			break;

			case 29:
				int switchTileX = x + (w >> 1) >> 4;
				int switchTileY = y + (h >> 1) >> 4;

				map.setItemMap(switchTileX, switchTileY, TileMap.MAP_SWITCH);
				if (onScreen) {
					if (map.getAreaLight(switchTileX, switchTileY) > 0) {
						if (aiCountDown > 0) {
							aiCountDown -= 1;
						} else {
							FX.fxAdd(x + 6, y - 8, 34, 0, map, player);
							aiCountDown = 10;
						}
					}
					// The map's switch state is rewritten every update, but only while the switch
					// is on screen.
					if (aiState == 0) {
						map.setSwitch(subType, false);
						xOffset = 421;
						Light.addLight(x + 4, y + 9, 6, 4, 1f, 0f, 0f, 1f);
						Light.addLight(x + 4, y + 9, 64, 5, 0.7f, 0.0f, 0.0f, 1f);
					} else {
						map.setSwitch(subType, true);
						xOffset = 438;
						Light.addLight(x + 8, y + 5, 6, 4, 75f, 1f, 4f, 1f);
						Light.addLight(x + 8, y + 5, 64, 5, 0.61f, 0.9f, 0.2f, 1f);
					}
				}
			break;

			case 30:
				if (aiState == 0) {
					// rising out of the floor
					if (aiCountDown > 0) {
						aiCountDown--;
						if (aiCountDown == 0) {
							doMoveSound = true;
						}
					} else if (animDelay > 0) {
						animDelay -= 16;
					} else {
						animDelay = 96;
						// Grows 1 px per step up to 12 while y rises by the same amount, so the
						// bottom edge stays put; targetY moves with y.
						if (h < 12) {
							h++;
							y--;
							targetY--;
						} else {
							aiState = 1;
						}
					}
				} else if (aiState == 1) {
					doBasicMovement(map);
					if (animDelay > 0) {
						animDelay -= 16;
					} else {
						animDelay = 90;
						if (xOffset == 65) {
							xOffset = 78;
						} else {
							xOffset = 65;
						}
					}

					if (player.x + 6 < x + 6) {
						yOffset = 352;
					} else {
						yOffset = 339;
					}
				} else if (aiState == 2) {
					// sinking back into the floor
					if (aiCountDown > 0) {
						aiCountDown--;
					} else if (animDelay > 0) {
						animDelay -= 16;
					} else {
						animDelay = 96;
						// Sinks to 1 px, then hides for a random wait.
						if (h > 1) {
							h--;
							y++;
							targetY++;
						} else {
							aiState = 3;
							visible = false;
							aiCountDown = Globals.getRandom(256) + 48;
						}
					}
				} else if (aiState == 3) {
					// reappear on a free tile next to the player
					if (aiCountDown > 0) {
						aiCountDown--;
					} else {
						int spawnTileX = player.myTileX - 1 + Globals.getRandom(3);
						int spawnTileY = player.myTileY - 1 + Globals.getRandom(3);
						// Solid tiles and the player's own tile are rejected; the count stays at
						// 0, so it tries again on the next update.
						if (!map.isSolid(spawnTileX, spawnTileY) && ((spawnTileX != player.myTileX) || (spawnTileY != player.myTileY))) {
							int spawnX = spawnTileX << 4;
							int spawnY = spawnTileY << 4;
							FX.fxAdd(spawnX, spawnY, 37, 1, map, player);
							// With h = 1 at y + 11 it starts as a sliver at the bottom of the tile
							// and grows up from there.
							x = spawnX + 2;
							y = spawnY + 11;
							targetX = x;
							targetY = y;
							h = 1;
							xOffset = Globals.getRandom(2) * 13 + 65;
							yOffset = 339;
							// Each return adds 10 movement, capped at 100, and one life, and
							// refills energy.
							per_movement += 10;
							if (per_movement >= 100) {
								per_movement = 100;
							}
							per_life++;
							energy = per_life;

							aiState = 0;
							aiCountDown = 16;
							animDelay = 16;
						}
					}
				}
			break;

			case 31:
				switch (myDirection) {
					case 0:
						yOffset = 407;
					break;
					case 1:
						yOffset = 383;
					break;
					case 2:
						yOffset = 419;
					break;
					case 3:
						yOffset = 395;
					break;
				}
				if (animDelay > 0) {
					animDelay -= 16;
				} else {
					animDelay = 96;
					if (xOffset == 65) {
						xOffset = 77;
					} else {
						xOffset = 65;
					}
				}
				if (aiState > 0) {
					alpha = 255;
					int gruntTileX = x + (w >> 1) >> 4;
					int gruntTileY = y + (h - 2) >> 4;
					// During turns 1 and 2 the tile is cleared, and the grunt turns half
					// transparent while the player stands on it. Other turns mark it as tile 10,
					// unless it is tile 5.
					if ((map.currentTurn != 1) && (map.currentTurn != 2)) {
						if (map.getTile(gruntTileX, gruntTileY) != 5) {
							map.put(gruntTileX, gruntTileY, 10);
						}
					} else {
						map.put(gruntTileX, gruntTileY, 0);
						if ((player.myTileX == gruntTileX) && (player.myTileY == gruntTileY)) {
							alpha = 128;
						}
					}
				}
			break;

			case 32:
				// Unlike the early returns, this break still reaches the common tail, so wasHit
				// keeps counting down.
				if (aiState != 1) {
					break;
				}
				doBasicMovement(map);
				if (animDelay > 0) {
					animDelay -= 16;
				} else {
					animDelay = 90;
					if (xOffset == 473) {
						xOffset = 491;
					} else {
						xOffset = 473;
					}
				}
			break;

			case 33:
				map.setMonsterIDX(startX, startY, myNameIDX);
				// fireDelay picks a size centred in a 16 px cell: offset is (16 - w) / 2, e.g. w =
				// 10 gives 3. Other positive values keep the last size; 0 or below kills it.
				switch (fireDelay) {
					case 1:
						xOffset = 453;
						yOffset = 408;
						w = 6;
						h = 6;
						x = (startX<<4) + 5;
						y = (startY<<4) + 5;
					break;
					case 2:
						xOffset = 451;
						yOffset = 406;
						w = 10;
						h = 10;
						x = (startX<<4) + 3;
						y = (startY<<4) + 3;
					break;
					case 3:
						xOffset = 450;
						yOffset = 405;
						w = 12;
						h = 12;
						x = (startX<<4) + 2;
						y = (startY<<4) + 2;
					break;
				}
				if (fireDelay <= 0) {
					died = true;
				}
			break;

			case 34:
				doBasicMovement(map);
				if (animDelay > 0) {
					animDelay -= 16;
				} else {
					animDelay = 90;
					if (xOffset == 388) {
						xOffset = 409;
					} else {
						xOffset = 388;
					}
				}
				if (player.x + 6 < x + 6) {
					yOffset = 460;
				} else {
					yOffset = 439;
				}
			break;

			case 36:
				if (animDelay > 0) {
					// Counts by 1, so frames swap every 4 updates.
					animDelay -= 1;
				} else {
					animDelay = 3;
					if (subType == 0) {
						if (xOffset == 18) {
							xOffset = 0;
						} else {
							xOffset = 18;
						}
					} else {
						if (xOffset == 36) {
							xOffset = 47;
						} else {
							xOffset = 36;
						}
					}
				}
			break;

			case 37:
				// The player's decoy position follows this tile every update.
				player.myDecoyX = x >> 4;
				player.myDecoyY = y >> 4;
				if (animDelay > 0) {
					animDelay -= 16;
				} else {
					animDelay = 90;
					if (xOffset == 91) {
						xOffset = 104;
					} else {
						xOffset = 91;
					}
				}
			break;

			case 39:
				// Only runs while on screen and lit; otherwise the tile, smoke and lights are all
				// left alone.
				if (onScreen && map.getAreaLight(tileX, tileY) > 0) {
					if (map.getTile(startX, startY) == 0) {
						map.put(startX, startY, 8);
					}
					if (aiCountDown > 0) {
						aiCountDown--;
					} else {
						FX.fxAdd(x + 5, y - 8, 34, 0, map, player);
						aiCountDown = 10;
					}
					Light.addLight(x + 7, y + 8, 32, 4, 0.023f, 0.85f, 1f, 1f);
					Light.addLight(x + 7, y + 14, 128, 5, 0.0f, 0.5f, 1f, (Globals.getRandom(13) + 85) / 100f);
				}
			break;
		}

		// A detected dangerous monster that is alive and shown gets a marker effect each update,
		// with its energy passed along.
		if (lifeformDetected) {
			if (isDangerous && !died && visible && !hidden) {
				FX.fxAdd(x, y - 6, 1, energy, map, player);
			}
		}

		// wasHit only counts down when update runs to the end; every early return above (editor
		// aside) leaves it unchanged for that update.
		if (wasHit > 0) {
			wasHit--;
		}
	}

	public final void doBasicMovement(TileMap tileMap) {
		// Moves half the remaining distance, capped at 8 pixels per call. Example: a gap of 40
		// moves 8, and a gap of 4 moves 2.
		xSpeed = (targetX -x) >>1;
		if (xSpeed>8) {
			xSpeed=8;
		}
		else if (xSpeed< -8) {
			xSpeed= -8;
		}
		ySpeed = (targetY -y) >>1;
		if (ySpeed> 8) {
			ySpeed=8;
		}
		else if (ySpeed< -8) {
			ySpeed= -8;
		}
		x+=xSpeed;
		y+=ySpeed;
		// Within 2 pixels of the target it snaps there, so the halving steps end on the exact
		// target.
		if ((xSpeed > 0 && x >= targetX -2) || (xSpeed< 0 && x <= targetX +2)) {
			x=targetX;
		}
		if ((ySpeed > 0 && y >= targetY -2) || (ySpeed< 0 && y <= targetY +2)) {
			y=targetY;
		}
	}
	
	public final boolean nearPlayer(Player player, int dist) {
		// Tiles are 16 pixels. The tile is taken from the target position, horizontally centred
		// and at the bottom edge.
		int myTileX=(targetX+ (w>>1))>>4;
		int myTileY=(targetY+h)>>4;
		int xdiff=Math.abs(player.myTileX-myTileX);
		int ydiff=Math.abs(player.myTileY-myTileY);
		
		// True only on the same row or column and fewer than dist tiles away. Diagonal offsets
		// never count.
		if (xdiff<dist && (ydiff ==0 )){
			return true;
		}
		if (( xdiff ==0 ) && ydiff<dist ){
			return true;
		}
		return false;
	}

	public void checkOffWorld(TileMap tileMap, int maxCameraWidth){
		 // Only the horizontal position is checked, with a 64-pixel margin either side of the
		 // camera.
		 if (x<TileMap.worldOffsetX -64 || x>TileMap.worldOffsetX +maxCameraWidth +64) {
			 died = true;
		 }
	}

	/**
	 * Marks gas on a 160 by 100 tile grid stored row-major in gassMap (index col + row*160).
	 * Radius must be positive: zero makes the division below throw. A larger radius gives a
	 * smaller force, so the gas fades more slowly.
	 */
	public final void spreadGass(int tileX, int tileY, int radius, TileMap tileMap, boolean isPeteGass) {
		int column = 0;
		int col1 = tileX;
		int col2 = tileX + 1;
		int minRow = tileY - 24;
		int maxRow = tileY + 24;
		int row1 = minRow;
		int row2 = minRow;
		// a bigger radius makes the gas fade out more slowly
		int dy, value;
		int distPow2 = (radius << 2);

		// Example: radius 4 gives force 16. At two columns and three rows from the centre, 256 -
		// 16*(4+9) = 48. At the centre the value is clamped to 255.
		int force = 256 / distPow2;

		// Each pass fills one column on each side, and both use the same horizontal distance. This
		// covers tileX-23 to tileX+24 and rows tileY-24 to tileY+24, with out-of-grid cells
		// skipped.
		while (column < 24) {
			// boundaries checking on minRow & maxRow
			if (minRow < 0) {
				minRow = 0;
			}
			if (maxRow > TileMap.tileMapH) {
				maxRow = TileMap.tileMapH;
			}

			// horizontal distance of this column pair
			distPow2 = column * column;
			column++;

			// left side
			if (col1 >= 0 && col1 < TileMap.tileMapW) {

				// scan the rows of this column
				row1 = minRow;
				while (row1 <= maxRow) {
					if (row1 >= 0 && row1 < TileMap.tileMapH) {

						if (row1 < tileY) {
							dy = tileY - row1;
						}
						else {
							dy = row1 - tileY;
						}

						value = 256 - (force *  (distPow2 + (dy * dy)));
						if (value>255){
							value=255;
						}

						// this gas is stored as negative values
						if (isPeteGass) {
							value = -value;
							if (value < tileMap.gassMap[col1 + (row1 * TileMap.tileMapW)]) {
                                if (tileMap.getAreaLight(col1, row1)> 0 && tileMap.getTile(col1, row1)!= 6) {
    								tileMap.gassMap[col1 + (row1 * TileMap.tileMapW)] = value;
                                    tileMap.setMonsterIDX(col1, row1, 31);
                                }
							}
						}
						else {
							if (value > tileMap.gassMap[col1 + (row1 * TileMap.tileMapW)]) {
                                if (tileMap.getAreaLight(col1, row1)> 0 && tileMap.getTile(col1, row1)!= 6) {
                                    tileMap.gassMap[col1 + (row1 * TileMap.tileMapW)] = value;
                                }
							}
						}


					}
					row1++;
				}
			}
			col1--;

			// right side
			if (col2 >= 0 && col2 < TileMap.tileMapW) {

				// scan the rows of this column
				row2 = minRow;
				while (row2 <= maxRow) {
					if (row2 >= 0 && row2 < TileMap.tileMapH) {
						if (row2 < tileY) {
							dy = tileY - row2;
						}
						else {
							dy = row2 - tileY;
						}
						dy = (distPow2 + (dy * dy)) * force;
						value = 256 - dy;
						if (value > 255) {
							value = 255;
						}

						if (isPeteGass) {
							value = -value;
							if (value < tileMap.gassMap[col2 + (row2 * TileMap.tileMapW)]) {
                                if (tileMap.getAreaLight(col2, row2)> 0 && tileMap.getTile(col2, row2)!= 6) {
    								tileMap.gassMap[col2 + (row2 * TileMap.tileMapW)] = value;
                                    tileMap.setMonsterIDX(col2, row2, 31);
                                }
							}
						}
						else {
							if (value > tileMap.gassMap[col2 + (row2 * TileMap.tileMapW)]) {
                                if (tileMap.getAreaLight(col2, row2)> 0 && tileMap.getTile(col2, row2)!= 6) {
                                    tileMap.gassMap[col2 + (row2 * TileMap.tileMapW)] = value;
                                }
							}
						}
					}
					row2++;
				}

			}
			col2++;

		}
	}


	//=======================================================================================================================
	// trigger ALL monsters ingame
	//=======================================================================================================================
	public final static void monsterTakeTurn(TileMap tileMap, Player player) {
		// Every one of the 900 slots is read, so none may be null.
		for (int m = 0; m < monsterList.length; m++) {
			if (!monsterList[m].deleted && !monsterList[m].died) {
				// While skipTurn is positive, the monster spends its turn counting down instead of
				// acting.
				if (monsterList[m].skipTurn == 0) {
					monsterList[m].takeTurn(tileMap, player);
					if (monsterList[m].doFallSound) {
						// The request flags are cleared before they are handled, so each request
						// acts once.
						monsterList[m].doFallSound = false;
						switch (monsterList[m].myType) {
							case 16:
								monsterRemoveFrom((monsterList[m].x + 4) >> 4, (monsterList[m].y + 4) >> 4, 0);
								break;
						}
					}
					if (monsterList[m].doExplodeSound) {
						monsterList[m].doExplodeSound = false;
						Audio.playSoundPitched(Audio.FX_EXPLODE01);
					}

					if (monsterList[m].doMoveSound) {
						monsterList[m].doMoveSound = false;
						switch (monsterList[m].myType) {
							case 1:
								Audio.playSound(Audio.FX_SMALLSQUEEL);
								break;
							case 2:
								Audio.playSound(Audio.FX_SMALLROAR);
								break;
							case 7:
								Audio.playSound(Audio.FX_OPENDOOR);
								break;

							case 8: {	// spawns baddies
								Audio.playSound(Audio.FX_MONSTERBREATH);
								int px = monsterList[m].startX;
								// Spawns on the row below the spawner's start.
								int py = monsterList[m].startY + 1;
								// monsterAdd returns -1 when nothing was added, and only an added
								// monster is solidified.
								int uid = -1;
								switch (Globals.getRandom(6)) {
									case 0:
										uid = monsterAdd(1, px, py, 4, 0, null, tileMap, player);
										break;
									case 1:
										uid = monsterAdd(4, px, py, 4, 0, null, tileMap, player);
										break;
									case 2:
										uid = monsterAdd(2, px, py, 4, 0, null, tileMap, player);
										break;
									case 3:
										uid = monsterAdd(5, px, py, 4, 0, null, tileMap, player);
										break;
									case 4:
										uid = monsterAdd(16, px, py, 4, 2, null, tileMap, player);
										break;
									case 5:
										uid = monsterAdd(19, px, py, 4, 0, null, tileMap, player);
										break;
								}
								if (uid != -1) {
									monsterList[uid].solidify(tileMap);
								}
								break;
							}
							case 15:
								Audio.playSoundPitched(Audio.FX_BIGROAR);
								break;
							case 26:
								Audio.playSoundPitched(Audio.FX_BIGROARSPIDER);
								break;
							case 23:  {
								Audio.playSound(Audio.FX_TELEPORTER);
								int x = (monsterList[m].startX -1);
								x+=Globals.getRandom(3);
								int y = (monsterList[m].startY -1);
								y+=Globals.getRandom(3);
								// Tries one random tile in the 3x3 block around the start. Its own
								// timers are reset only when that tile is not solid.
								if (!tileMap.isSolid( x,y)) {
									int px = x;
									int py = y;

									int uid = -1;
									switch (Globals.getRandom(4)) {
										case 0:
											uid = monsterAdd(1, px, py, 4, 0, null, tileMap, player);
											break;
										case 1:
											uid = monsterAdd(4, px, py, 4, 0, null, tileMap, player);
											break;
										case 2:
											uid = monsterAdd(2, px, py, 4, 0, null, tileMap, player);
											break;
										case 3:
											uid = monsterAdd(5, px, py, 4, 0, null, tileMap, player);
											break;
									}
									if (uid != -1) {
										monsterList[uid].solidify(tileMap);
									}
                                    monsterList[m].fireDelay=Globals.getRandom(3)+3;
                                    monsterList[m].xOffset=281;
                                    monsterList[m].aiCountDown=128;
								}
								break;
							}
							case 36: {
								Audio.playSound(Audio.FX_TELEPORTER);

								int px = monsterList[m].startX;
								int py = monsterList[m].startY;
								if (!tileMap.isSolid( px,py)) {
									int uid = -1;
									// spawned type depends on the current world
									switch (tileMap.world) {
										case 1:
											uid = monsterAdd(1, px, py, 4, 0, null, tileMap, player);
											break;
										case 2:
											uid = monsterAdd(4, px, py, 4, 2, null, tileMap, player);
											break;
										case 4:
											uid = monsterAdd(5, px, py, 4, 0, null, tileMap, player);
											break;
										default:
                                            uid = monsterAdd(27, px, py, 4, 0, null, tileMap, player);
											break;
									}
									if (uid != -1) {
										monsterList[uid].solidify(tileMap);
									}
								}
								break;
							}

                            case 16:
								Audio.playSound(Audio.FX_TELEPORTBEAM);
								break;
							case 19:
								Audio.playSound(Audio.FX_TELEPORTBEAM);
								break;
							case 31:
								Audio.playSound(Audio.FX_TELEPORTBEAM);
								break;
							case 37:
								Audio.playSoundPitched(Audio.FX_QUACK);
								break;
						}
					}
					if (monsterList[m].doShoot) {
						monsterList[m].doShoot = false;

						switch (monsterList[m].myType) {
                            case 15:
                                Audio.playSound(Audio.FX_ROCKET);
                                break;
							case 10:
								Audio.playSound(Audio.FX_LASER);
								break;
							case 11:
								Audio.playSound(Audio.FX_LASER);
								break;
                            case 13:
								Audio.playSound(Audio.FX_LASER);
								break;
							case 5:
								Audio.playSound(Audio.FX_SLIMEBULLETS);
								break;
							case 3:
								Audio.playSound(Audio.FX_ALIENBLASTER);
								break;
							case 31:
								Audio.playSoundPitched(Audio.FX_BIGBLASTER);
								break;
							case 16:
								Audio.playSound(Audio.FX_BLASTER3);
								break;
						}

					}
				}
				else {
					monsterList[m].skipTurn--;
				}
			}
		}
	}
	public final static void monsterUpdateSpiderweb(int x, int y) {
		for (int m = 0; m < monsterList.length; m++) {
			if (!monsterList[m].deleted && !monsterList[m].died && monsterList[m].myType == 33) {
				if (monsterList[m].startX==x && monsterList[m].startY==y) {
					// Every live type-33 monster that starts on this tile is affected.
					monsterList[m].fireDelay-=2;
				}
			}
		}
	}

	public final static boolean monsterNearBy(int type, int x, int y, int rangeX, int rangeY) {
		for (int m = 0; m < monsterList.length; m++) {
			if (!monsterList[m].deleted && !monsterList[m].died && monsterList[m].myType == type) {
				// The box runs from (x,y) to (x+rangeX, y+rangeY) inclusive. It is not centred on
				// the point.
				if (monsterList[m].x >= x && monsterList[m].x <= x+rangeX && monsterList[m].y >= y && monsterList[m].y <= y+rangeY) {
					return true;
				}
			}
		}
		return false;
	}
}
