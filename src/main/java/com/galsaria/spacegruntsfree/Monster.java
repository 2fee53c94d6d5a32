package com.galsaria.spacegruntsfree;

public class Monster extends Entity {

	/**
	 * Fixed pool of 900 slots; entries are reused, never added or freed.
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
	
}
