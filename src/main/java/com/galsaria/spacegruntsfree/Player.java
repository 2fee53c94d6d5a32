/*
 * Holds one player's position, stats, weapons, inventory and timed item effects, and applies the
 * game rules that change them against a shared TileMap. gameInit builds the starting loadout from
 * the avatar and upgrade count. takeTurn then reads the input flags and turns, steps, marks an
 * interact tile or fires through doShoot, while update slides the pixel position toward its target
 * and runs timers and animation. Shooting works in two phases on the TileMap range map:
 * recreateRangeMap clears it and calculateRangeMap marks the cells a weapon reaches, then doShoot
 * turns those marks into damage. respondToAction reads the player damage map under the player and
 * routes any damage through shields into hit, while timed items live in three tables indexed by
 * item id minus 9 and are counted down by useItem.
 */
package com.galsaria.spacegruntsfree;

import com.galsaria.utils.Rect;

public class Player {
	/**
	 * Weapon ids are both row indexes into weaponTree and the values stored in weaponSlots.
	 * grabWeapon puts gun and berzerker in slot 0, launcher, minefrags and flamethrower in slot 1,
	 * plasma in slot 2 and crowbar in slot 3; weapon_OTHERGUN has no weaponTree row and no
	 * grabWeapon case.
	 */
	public static final int weapon_GUN = 0;
	public static final int weapon_ROCKETLAUNCHER = 1;
	public static final int weapon_PLASMA = 2;
	public static final int weapon_MINEFRAGS = 3;
	public static final int weapon_BERZERKER = 4;
	public static final int weapon_CROWBAR = 5;
	public static final int weapon_FLAMETHROWER = 6;
	public static final int weapon_OTHERGUN = 7;

	/**
	 * Ammo codes kept in weaponAmmoType. update copies the matching counter into currentAmmo, and
	 * ammo_MELEE matches none of its branches, so currentAmmo keeps its old value while the
	 * crowbar is active.
	 */
	public static final int ammo_SHELLS = 0; 
	public static final int ammo_FRAGS = 1;
	public static final int ammo_PLASMA = 2;
	public static final int ammo_MELEE = 3;

	int playerid;
	
	int myDecoyX, myDecoyY;
	boolean doWeaponThrowSound;
	
	int mySpeechBubbleCount;
	
	/**
	 * Facing codes 0 up, 1 right, 2 down, 3 left; calculateRangeMap adds 10, 20 or 30 to these to
	 * select its other patterns.
	 */
	int myDirection;
	int myArea;
	
	/**
	 * respondToAction fills lastMonsterHitBy from the monster index map only while it is negative,
	 * falls back to 14, and resets it to -1 at the end of each call unless the player died, so
	 * after death it keeps the last attacker.
	 */
	int lastMonsterHitBy, lastMonsterHitByPrefix;

	/**
	 * Input flags are set from outside and read by takeTurn. actionReleased gates new input,
	 * actionBlocked skips the whole turn.
	 */
	boolean upPressed, downPressed, leftPressed, rightPressed, actionPressed, actionReleased;
	boolean upReleased;
	boolean didShoot;
	boolean visible, actionBlocked;
	/**
	 * weaponSlotActive is a slot number 0 to 3, weaponID the weapon id stored in that slot, and
	 * weaponSlotActiveRepeat the shot count copied into actionRepeat when firing.
	 */
	int avatarid, weaponID, weaponSlotActive, weaponSlotActiveRepeat;
	/**
	 * Each entry holds a weapon id or -1 for an empty slot.
	 */
	int[] weaponSlots;
	
	/**
	 * Ammo counters are capped at 99 by addAmmo; wasHit is a countdown set to 16 by hit and
	 * lowered by update.
	 */
	int frag, shells, plasma, melee, wasHit;
	int fragRange, shellsRange, plasmaRange;
	int fragStrength, shellsStrength, plasmaStrength, meleeStrength, meleeRange;
	/**
	 * Only the first inventoryMAX of the 40 slots are usable; it starts at 12, or 8 and 6 for the
	 * two StrongArm avatars, and the space cube raises it to at most 36.
	 */
	int inventoryItemTotal, inventoryMAX;
	int[] inventoryItems;
	boolean[] inventoryItemDamage;

	/**
	 * actionDelay is the number of takeTurn calls input stays locked after an action; meleeDelay
	 * is set to 4 per swing and counted down every turn.
	 */
	int actionDelay, meleeDelay;
	/**
	 * Upgrade levels start at 1. Shells reach 4, frag and plasma 3 through upgradeWeapon, and each
	 * level selects a group of three weaponTree columns.
	 */
	int shellsUpgradeState, plasmaUpgradeState, fragUpgradeState;
	/**
	 * Low-ammo warning flags: a warning shows only while the flag is true and clears it until a
	 * shot leaves 4 or more rounds.
	 */
	boolean shellsWarnLowAmmo, fragWarnLowAmmo, plasmaWarnLowAmmo;
	
	boolean turnDone;
	boolean hasGaia;

	int actionRepeat, actionRepeatDamage;
	
	int level;
	/**
	 * Adrenaline lives absorb damage in hit before real lives are touched.
	 */
	int maxAdrenalineLives, adrenalineLives;
	int lives, maxlives;
	int score, newLevelUpPoints, coins;
	int experience, experienceUpgradeMultiplier;
	/**
	 * hit returns at once while invincableCounter is positive; takeTurn lowers it by one each
	 * call.
	 */
	int invincableCounter;
	int skillTech, skillStrength, skillLuck;
	int hitCounter;
	/**
	 * Hit tint strength 0 to 255, raised by hit and faded by update.
	 */
	int hitFade;
	/**
	 * droneX/droneY and the targets are pixels (16 per tile); droneTileX/droneTileY are the tile
	 * the drone is marked on.
	 */
	int droneX, droneY, droneTileX, droneTileY, droneTargetX, droneTargetY;
	
	boolean isControllingDrone;
	
	boolean repeatTurn;
	
	/**
	 * -1 in any of these means none: no interact tile hit, or no secret, spider nest or upgrade
	 * currently detected.
	 */
	int hitTileX, hitTileY, nearSecretX, nearSecretY;
	int nearSpidernestX, nearSpidernestY;
	int nearUpgradeX, nearUpgradeY;
		
	/**
	 * x, y and targetX, targetY are pixel positions with 16 pixels per tile; takeTurn sets the
	 * target and update slides x, y toward it.
	 */
	int x, y, targetX, targetY, startX, startY, xSpeed, ySpeed, yIncrease;
	int myTileX, myTileY;
	int lastTeleportX, lastTeleportY;
	Rect dest, src;
	int Frame, MirrorFrame, FrameDelay;
	int SpriteSet, FrameStep;
	boolean Died;
	int totalKills, totalTurns;
	boolean uploadScore;
	int diedCounter;
	/**
	 * Sound request flags raised by this class. gameInit clears doHit, doDie, doShield, doChat,
	 * doRegen, doGaia, doShoot and endShootSound; nothing here clears them otherwise.
	 */
	boolean doHitSound, doGaiaSound, doDieSound, doShieldSound, doTeleportSound, doChatSound, doMoveSound, doRegenSound, doShootSound, doEnhanceSound;
	boolean endShootSound;
	boolean Dropped;
	/**
	 * Per-item tables indexed by item id minus 9. ItemTurns holds remaining uses, where exactly
	 * 100 is treated as permanent by useItem; ItemFlash is a 255 highlight faded by update;
	 * ItemDamageFactor counts damaged activations.
	 */
	int[] ItemTurns;
	int[] ItemFlash;
	int[] ItemDamageFactor;
	int hasWorm;
	int doTeleportCountdown;
	int doMoveCountDown;
	/**
	 * doTeleport is set when the teleport item starts the countdown that update runs;
	 * usedDamagedTeleport records whether that item was damaged.
	 */
	boolean doTeleport, usedDamagedTeleport; //teleport item
	int skipTurn;
	int spiderKills;
	
	/**
	 * detectorDelay spaces out updateDetectors runs; pathIDX is set to -1 whenever damage arrives.
	 */
	int detectorDelay, pathIDX;
	
	// per avatar, per weapon: strength, range, repeat for each upgrade level
	private int[][][] weaponTree = {
		{{2, 3, 1, 3, 3, 2, 4, 3, 3, 5, 4, 1}, {3, 4, 1, 6, 4, 1, 6, 5, 1, 7, 4, 1},
		{1, 8, 1, 3, 8, 1, 5, 8, 1, 7, 8, 1}, {3, 1, 1, 4, 1, 1, 5, 2, 1, 6, 3, 1},
		{3, 6, 18, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {1, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0},
		{3, 5, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0}},
		{{2, 3, 1, 2, 4, 2, 3, 4, 3, 4, 4, 1}, {4, 4, 1, 6, 4, 1, 7, 5, 1, 8, 4, 1},
		{2, 8, 1, 3, 8, 1, 5, 8, 1, 7, 8, 1}, {3, 1, 1, 4, 1, 1, 5, 2, 1, 6, 3, 1},
		{4, 7, 22, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {2, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0},
		{3, 5, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0}},
		{{3, 2, 1, 3, 3, 2, 4, 3, 3, 5, 4, 1}, {2, 4, 1, 3, 4, 1, 5, 5, 1, 6, 3, 1},
		{3, 8, 1, 4, 8, 1, 6, 8, 1, 8, 8, 1}, {3, 1, 1, 4, 1, 1, 5, 2, 1, 6, 3, 1},
		{2, 5, 20, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {1, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0},
		{3, 5, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0}},
		{{2, 3, 1, 3, 3, 2, 4, 3, 3, 5, 4, 1}, {3, 4, 1, 6, 4, 1, 6, 5, 1, 7, 4, 1},
		{1, 8, 1, 3, 8, 1, 5, 8, 1, 7, 8, 1}, {3, 1, 1, 4, 1, 1, 5, 2, 1, 6, 3, 1},
		{3, 6, 18, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {1, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0},
		{3, 5, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0}},
		{{2, 3, 1, 2, 4, 2, 3, 4, 3, 4, 4, 1}, {4, 4, 1, 6, 4, 1, 7, 5, 1, 8, 4, 1},
		{2, 8, 1, 3, 8, 1, 5, 8, 1, 7, 8, 1}, {3, 1, 1, 4, 1, 1, 5, 2, 1, 6, 3, 1},
		{4, 7, 22, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {2, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0},
		{3, 5, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0}},
		{{3, 2, 1, 3, 3, 2, 4, 3, 3, 5, 4, 1}, {2, 4, 1, 3, 4, 1, 5, 5, 1, 6, 3, 1},
		{3, 8, 1, 4, 8, 1, 6, 8, 1, 8, 8, 1}, {3, 1, 1, 4, 1, 1, 5, 2, 1, 6, 3, 1},
		{2, 5, 20, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {1, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0},
		{3, 5, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0}}};
	
	/**
	 * Allocates the fixed tables: 40 inventory slots and 64 entries per item table. Position and
	 * stats wait for setPlayer and gameInit.
	 */
	public Player(int playerid) {
		this.playerid=playerid;
		visible=true;
		avatarid=0;
		dest=new Rect();
		src=new Rect();
		score=0;
		coins=0;
		weaponSlots=new int[4]; //slot 3 holds the melee weapon
		inventoryItemTotal=0;
		inventoryItems=new int[40];
		inventoryItemDamage=new boolean[40];
		ItemTurns=new int[64];
		ItemFlash=new int[64];
		ItemDamageFactor=new int[64];
		hasWorm=0;
	}

	/**
	 * Places the player without touching stats. Non-negative arguments are tiles turned into
	 * pixels, so tile 3,5 becomes 48,80; negative ones are negated and used as pixels, so -40
	 * gives 40. The start, lastTeleport and myTile fields take the raw arguments either way, and
	 * hit, decoy and detector positions reset to -1.
	 */
	public void setPlayer(int px, int py) {
		if (px>=0 && py >= 0) {
			x=(px<<4);
			y=(py<<4);
		} else {
			x=-px;
			y=-py;
		}

		startX=px;
		startY=py;
		
		lastTeleportX=startX;
		lastTeleportY=startY;
		
		targetX=x;
		targetY=y;
		
		myTileX=startX;
		myTileY=startY;
		
		hitTileX=-1;
		hitTileY=-1;
		
		myDecoyX=-1;
		myDecoyY=-1;
		
		nearSecretX=-1;
		nearSecretY=-1;
		
		nearSpidernestX=-1;
		nearSpidernestY=-1;
		
		nearUpgradeX=-1;
		nearUpgradeY=-1;
		
		xSpeed=0;
		ySpeed=0;
		myDirection=2;	//down
		
		mySpeechBubbleCount=0;
		
		isControllingDrone=false;
		
		spiderKills=0;
		
		actionCount=1;
		skipTurn=0;
		repeatTurn=false;

		// Starts the idle animation at 0 plus 12 times a random value.
		Frame=0+(Globals.getRandom(2)*12);
	}

	/**
	 * Resets a player for a new game: counters, flags, ammo, inventory and item tables are
	 * cleared, then the avatar's loadout, stats and lives are set and slot 0 is activated.
	 * upgrades above 4 are clamped to 4 and raise the starting weapon levels.
	 */
	public void gameInit(int avatarid, int upgrades, TileMap t) {
		
		this.avatarid=avatarid;
		
		xSpeed=1;
		ySpeed=0;
		yIncrease=0;
		
		totalKills=0;
		totalTurns=0;
		
		visible=true;
		Frame=0;
		FrameDelay=0;
		MirrorFrame=0;
		myDirection=1;
		hasGaia=false;
		invincableCounter=0;
		hitCounter=0;
		actionReleased=true;
		actionBlocked=false;
		
		doHitSound=false;
		doDieSound=false;
		doShieldSound=false;
		doChatSound=false;
		doRegenSound=false;
		doGaiaSound=false;
		doShootSound=false;
		endShootSound=false;

		isControllingDrone=false;
		
		transport=false;
		keyCardCount=0;
		actionDelay=0;
		meleeDelay=0;
		
		Dropped=false;
		uploadScore=false;
		Died=false;
		diedCounter=0;
		
		experience=0;
		level=1;
		newLevelUpPoints=0;
		wasHit=0;
		
		hasWorm=0;
		
		shells=10;
		plasma=4;
		frag=3;
		
		repeatTurn=false;
		
		shellsUpgradeState=1;
		plasmaUpgradeState=1;
		fragUpgradeState=1;
		
		// Upgrades 0 or 1 leave every weapon at level 1. 2 raises shells to 2, 3 also raises frag
		// to 2, and 4 gives shells 3, frag 2 and plasma 2.
		if (upgrades>4) {
			upgrades=4;
		}
		
		switch (upgrades) {
		case 2:
			shellsUpgradeState=2;
			break;
		case 3:
			shellsUpgradeState=2;
			fragUpgradeState=2;
			break;
		case 4:
			shellsUpgradeState=3;
			fragUpgradeState=2;
			plasmaUpgradeState=2;
			break;
		}
		
		// Clears all 40 slots, not just inventoryMAX, because hasItem scans the full array.
		for (int i=39; i>=0; i--) {
			inventoryItems[i]=-1;
			inventoryItemDamage[i]=false;
		}

		inventoryItemTotal=0;
		inventoryMAX=12;
		
		weaponSlots[0]=-1;
		weaponSlots[1]=-1;
		weaponSlots[2]=-1;
		weaponSlots[3]=-1;
		
		adrenalineLives=0;
		
		// Each case grabs gun, launcher and plasma into slots 0 to 2 and sets ammo, lives and the
		// experience multiplier. A B-skin matches its base avatar except StrongArm's inventoryMAX
		// of 6 instead of 8. An avatarid matching no case keeps the 10, 4 and 3 ammo set above
		// with all slots empty.
		switch (this.avatarid) {
		case Globals.CHARACTER_CAPTAIN:
			grabWeapon(weapon_GUN);
			grabWeapon(weapon_ROCKETLAUNCHER);
			grabWeapon(weapon_PLASMA);
			weaponSlotActive=0;
			experienceUpgradeMultiplier=18;
			shells=22;
			plasma=8;
			frag=5;

			maxlives=18;
			maxAdrenalineLives=9;			
			break;
		case Globals.CHARACTER_STRONGARM:
			grabWeapon(weapon_GUN);
			grabWeapon(weapon_ROCKETLAUNCHER);
			grabWeapon(weapon_PLASMA);
			weaponSlotActive=0;
			experienceUpgradeMultiplier=15;
			shells=15;
			plasma=10;
			frag=10;
			
			inventoryMAX=8;

			maxlives=26;
			maxAdrenalineLives=13;
			break;
		case Globals.CHARACTER_TECHJUNKY:
			grabWeapon(weapon_GUN);
			grabWeapon(weapon_ROCKETLAUNCHER);
			grabWeapon(weapon_PLASMA);
			weaponSlotActive=0;
			experienceUpgradeMultiplier=22;
			shells=15;
			plasma=15;
			frag=5;

			maxlives=20;
			maxAdrenalineLives=10;			
			break;
		case Globals.CHARACTER_CAPTAIN_BSKIN:
			grabWeapon(weapon_GUN);
			grabWeapon(weapon_ROCKETLAUNCHER);
			grabWeapon(weapon_PLASMA);
			weaponSlotActive=0;
			experienceUpgradeMultiplier=18;
			shells=22;
			plasma=8;
			frag=5;

			maxlives=18;
			maxAdrenalineLives=9;			
			break;
		case Globals.CHARACTER_STRONGARM_BSKIN:
			grabWeapon(weapon_GUN);
			grabWeapon(weapon_ROCKETLAUNCHER);
			grabWeapon(weapon_PLASMA);
			weaponSlotActive=0;
			experienceUpgradeMultiplier=15;
			shells=15;
			plasma=10;
			frag=10;
			inventoryMAX=6;
			
			maxlives=26;
			maxAdrenalineLives=13;			
			break;
		case Globals.CHARACTER_TECHJUNKY_BSKIN:
			grabWeapon(weapon_GUN);
			grabWeapon(weapon_ROCKETLAUNCHER);
			grabWeapon(weapon_PLASMA);
			weaponSlotActive=0;
			experienceUpgradeMultiplier=22;
			shells=15;
			plasma=15;
			frag=5;
			maxlives=20;
			maxAdrenalineLives=10;
			break;
		}
		
		skillStrength=Globals.characterSpecs[this.avatarid][0];
		skillTech=Globals.characterSpecs[this.avatarid][1];
		skillLuck=Globals.characterSpecs[this.avatarid][2];
		
		lives=maxlives;
		
		setWeaponStrength();
		
		// Resets item entries 0 to 41, meaning ids 9 to 50, the same range update and
		// hasDamagedItemActive walk.
		for (int i=41; i>=0; i--) {
			ItemTurns[i]=0;
			ItemFlash[i]=0;
			ItemDamageFactor[i]=0;	//perfect condition by default
		}
		
		detectorDelay=0;
		
		// Activating slot 0 sets weaponID, weaponAmmoType and the repeat count, which takeTurn
		// needs before the first shot.
		setWeaponSlotActive(0, false);
	}
		
	
	/**
	 * Applies hurt unless the player is dead or invincible. Adrenaline soaks first and the rest
	 * comes off lives. Falling below 1 either spends Gaia for a full refill or kills the player:
	 * ammo is zeroed, the world shakes and diedCounter is set to 64. Every hit also sets a
	 * knockback and raises doHitSound.
	 */
	public void hit(int hurt, int direction, TileMap t) {
		if (Died) {
			return;
		}
		
		if (invincableCounter>0) {
			return;
		}
		
		// The tint grows by 32 per point, so hurt 3 adds 96, capped at 255.
		hitFade+=(hurt<<5);
		if (hitFade>255) {
			hitFade=255;
		}
		pathIDX=-1;
		
		FX.fxAdd(x+2, y-8, FX.fPLUME, -hurt, t, this);
		
		// Example: adrenaline 2 and hurt 5 leave adrenaline at -3, so hurt becomes 3 and
		// adrenaline 0; adrenaline 6 and hurt 5 leave 1 adrenaline and cost no lives.
		if (adrenalineLives>0) {
			adrenalineLives-=hurt;
			if (adrenalineLives<0) {
				hurt=-adrenalineLives;
				adrenalineLives=0;
			} else {
				hurt=0;
			}
		}
		
		lives-=hurt;
		
		if (lives < 1) {
    		if (hasGaia) {
    			hasGaia=false;
    			lives=maxlives;
    			FX.fxAdd(x,y,FX.fLEVELUP,0,t,this);
    			doGaiaSound=true;
    		} else {
    			lives=0;
    			visible=false;
    			diedCounter=64;
    			Died=true;
    			uploadScore=true;
    			t.worldShake=48;
  			
    			lastMonsterHitByPrefix=Globals.getRandom(Globals.monsterPrefix.length);
    			shells=0;
    			frag=0;
    			plasma=0;
    			
    		}
     		// Four gibs and the blood run whenever lives fell below 1, whether Gaia saved the
     		// player or not.
     		for (int i=4; i>0; i--) {
     			FX.fxAdd(x, y, FX.fGIBS, direction, t, this);
     		}
     		FX.fxAdd(x+1, y-2, FX.fBLOOD, 0, t, this);
     	}

		// Direction 0 gives no sideways knockback, while ySpeed is always -24. update recomputes
		// both speeds from the gap to the target on its next call.
		if (direction!=0) {
			xSpeed=direction*24;
		}
		ySpeed=-24;
		wasHit=16;
		doHitSound=true;
	}

	/**
	 * Starts a death sequence without touching lives, using diedCounter 96 and an upward kick of
	 * -80 instead of hit's 64; a second call does nothing.
	 */
	public void initDie() {
		if (Died) {
			return;
		}
		Died=true;
		diedCounter=96;
		doDieSound=true;
		yIncrease=-80;
		ySpeed=-80;
	}
	
	public final void addScore(int add) {
		score+=add;
	}
	
	/**
	 * Caps lives at maxlives but has no floor, so a negative add can push lives below 1 without
	 * the death handling in hit.
	 */
	public final void addLife(int add) {
		lives+=add;
		if (lives>maxlives) {
			lives=maxlives;
		}
	}
	
	/**
	 * Scans all 40 slots, past inventoryMAX too. Asking for -1 returns true whenever any slot is
	 * empty.
	 */
	public final boolean hasItem(int iid) {
		int i=0;
		while (i<40) {
			if (inventoryItems[i]==iid) {
				break;
			}
			i++;
		}
		if (i<40) {
			return true;
		}
		return false;
	}

	public final boolean hasOrb() {
		if (hasItem(TileMap.I_SPECIAL_ORB_ATLAS)) {
			return true;
		}
		if (hasItem(TileMap.I_SPECIAL_ORB_DETOX)) {
			return true;
		}
		if (hasItem(TileMap.I_SPECIAL_ORB_EXTENDER)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Returns true once a slot holds iid with its damage flag false; slots where iid is flagged
	 * damaged are skipped.
	 */
	public final boolean hasDamagedItem(int iid) {
		int i=0;
		while (i<40) {
			if (inventoryItems[i]==iid) {
				if (inventoryItemDamage[i]==false) {
					break;
				}
			}
			i++;
		}
		if (i<40) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the index of the first slot holding iid among the first inventoryMAX slots, else -1.
	 * Unlike hasItem it ignores the slots beyond that limit.
	 */
	public final int getItemIDX(int iid) {
		int i=0;
		while (i<inventoryMAX) {
			if (inventoryItems[i]==iid) {
				break;
			}
			i++;
		}
		if (i<inventoryMAX) {
			return i;
		} else {
			return -1;
		}
	}
	
	/**
	 * Zeroes turns, flash and damage for the item, indexed by iid minus 9, so iid must be 9 or
	 * more.
	 */
	public final void disableItem(int iid) {
		ItemTurns[iid-9]=0;
		ItemFlash[iid-9]=0;
		ItemDamageFactor[iid-9]=0;
	}
	
	/**
	 * Adds a full getItemMaxTurns to whatever turns remain, so activating again stacks, and lights
	 * the flash. Unlike activateInventoryItem it neither damages nor removes anything.
	 */
	public final void activateItem(int iid,TileMap t) {
		ItemFlash[iid-9]=255;
		ItemTurns[iid-9]+=getItemMaxTurns(iid);
		FX.fxAdd(-1,-1,FX.fSPECIALICON,iid,t,this);
	}
	
	/**
	 * Uses the item in the given inventory slot: its turns are added, an optional damage penalty
	 * is applied, any item-specific effect runs, and delItem removes it, which shifts all later
	 * slots down by one.
	 */
	public final void activateInventoryItem(TileMap t, int itemslot, boolean damageItem) {
		int thisInventoryItem;

		thisInventoryItem=inventoryItems[itemslot];
		
		ItemFlash[thisInventoryItem-9]=255;
		ItemTurns[thisInventoryItem-9]+=getItemMaxTurns(thisInventoryItem);
		
		// A damaged use raises ItemDamageFactor, which makes useItem lose extra turns, and halves
		// the total after adding: 0 plus 10 gives 5, and 3 plus 10 = 13 gives 13 - 6 = 7.
		if (damageItem) {
			ItemDamageFactor[thisInventoryItem-9]++;
			ItemTurns[thisInventoryItem-9]-=(ItemTurns[thisInventoryItem-9]>>1);
		}
		FX.fxAdd(-1,-1,FX.fSPECIALICON,thisInventoryItem,t,this);

		//special treatment for certain items
		switch(thisInventoryItem) {
		case TileMap.I_SPECIAL_BEACON: //swap with monster
			Monster.monsterAdd(8, myTileX, myTileY, 4, 10, null, t, this);
			Monster.monsterAdd(31, myTileX, myTileY, 4, 10, null, t, this);
			// The beacon marks the current tile as the place a later teleport returns the player
			// to.
			lastTeleportX=myTileX;
			lastTeleportY=myTileY;
			break;
		case TileMap.I_SPECIAL_CLEANERMINE: //summon monster
			Monster.monsterAdd(17, myTileX, myTileY, 4, 10, null, t, this);
			break;

		case TileMap.I_SPECIAL_TECHMINE:
			Bullets.bulletAdd(Bullets.OWNER_PLAYER, Bullets.bTECHMINE, myTileX, myTileY, 1, t, this);
			break;

		case TileMap.I_SPECIAL_SUPER_LUCKAMULET: //skill up
			skillLuck++;
			FX.fxAdd(-1,-1,FX.fSPECIALICON,TileMap.I_SPECIAL_SUPER_LUCKAMULET,t,this);
			FX.fxAdd(x,y,FX.fLEVELUP,1,t,this);
			doEnhanceSound=true;
			break;

		case TileMap.I_SPECIAL_TECHMANUAL: //skill up
			skillTech++;
			FX.fxAdd(-1,-1,FX.fSPECIALICON,TileMap.I_SPECIAL_TECHMANUAL,t,this);
			FX.fxAdd(x,y-20,FX.fLEVELUP,1,t,this);
			doEnhanceSound=true;
			break;
			
		case TileMap.I_SPECIAL_SONICDRIVE: //repair damaged items in pack
			for (int j=0; j<inventoryItemDamage.length; j++) {
				inventoryItemDamage[j]=false;
			}
			// Sonic drive clears the damage flags of all 40 slots and returns right after removing
			// itself, so the delItem at the end is not run a second time.
			delItem(itemslot);
			return;
		
		case TileMap.I_SPECIAL_GUN_DRONE:
			isControllingDrone=true;
			FX.fxAdd(-1,-1,FX.fSPECIALICON,TileMap.I_SPECIAL_GUN_DRONE,t,this);
			droneTileX=myTileX;
			droneTileY=myTileY;
			droneX=(droneTileX*16)+2;
			droneY=(droneTileY*16);
			droneTargetX=droneX;
			droneTargetY=droneY;
			break;
			
		case TileMap.I_SPECIAL_GUN_FLAMETHROWER:
			grabWeapon(Player.weapon_FLAMETHROWER);
			setWeaponSlotActive(1,true);
			// The flamethrower's turns become 4 whatever was added above; doShoot spends one per
			// flame and swaps back to the launcher at 0.
			ItemTurns[thisInventoryItem-9]=4;
			break;
		
		case TileMap.I_SPECIAL_DECOYDUCK:
			Monster.monsterAdd(37, myTileX, myTileY, 4, 0, null, t, this);
			ItemTurns[thisInventoryItem-9]=0;
			break;

		case TileMap.I_SPECIAL_ADRENALINE: //restore lives and adrenaline
			lives=maxlives;
			adrenalineLives=maxAdrenalineLives;
			FX.fxAdd(-1,-1,FX.fSPECIALICON,TileMap.I_SPECIAL_ADRENALINE,t,this);
			doEnhanceSound=true;
			break;
		
		case TileMap.I_SPECIAL_ORB_EXTENDER: //double the turns of all active items
			FX.fxAdd(-1,-1,FX.fSPECIALICON,TileMap.I_SPECIAL_ORB_EXTENDER,t,this);
			// Doubles every positive entry for ids 9 to 49 with a ceiling of 99, so 30 becomes 60
			// and 60 becomes 99.
			for (int i=9; i<50; i++) {
				if (ItemTurns[i-9]>0) {
					ItemTurns[i-9]+=ItemTurns[i-9];
					if (ItemTurns[i-9]>99) {
						ItemTurns[i-9]=99;
					}
				}
			}
			break;

		case TileMap.I_SPECIAL_ORB_DETOX:
			t.hasOrbDetox=true;
			FX.fxAdd(-1,-1,FX.fSPECIALICON,TileMap.I_SPECIAL_ORB_DETOX,t,this);
			break;

		case TileMap.I_SPECIAL_ORB_ATLAS:
			t.hasOrbAtlas=true;
			FX.fxAdd(-1,-1,FX.fSPECIALICON,TileMap.I_SPECIAL_ORB_ATLAS,t,this);
			break;

		case TileMap.I_SPECIAL_PORTALUS: //summon monster
			Monster.monsterAdd(25, myTileX, myTileY, 4, 0, null, t, this);
			FX.fxAdd(-1,-1,FX.fSPECIALICON,TileMap.I_SPECIAL_PORTALUS,t,this);
			break;
			
		case TileMap.I_SPECIAL_TELEPORT:
			FX.fxAdd(x, y, FX.fTELEPORT, 3, t, this);
			FX.fxAdd(-1, -1, FX.fSPECIALICON, TileMap.I_SPECIAL_TELEPORT, t, this);
			
			// The teleport itself happens in update, which counts doTeleportCountdown down from
			// 1024 and then moves the player to lastTeleportX/lastTeleportY.
			usedDamagedTeleport=false;	// Normal teleport
			if (damageItem) {
				usedDamagedTeleport=true;	// Damaged Teleport
			}
			
			doTeleport=true;
			doTeleportCountdown=1024;
			doTeleportSound=true;
			break;
			
		case TileMap.I_SPECIAL_GUN_BERZERKER:
			grabWeapon(weapon_BERZERKER);
			setWeaponSlotActive(0,true);
			ItemTurns[thisInventoryItem-9]=0;
			break;
			
		case TileMap.I_SPECIAL_BIONICALENHANCEMENT: //upgrade health
			upgradeHealth();
			FX.fxAdd(-1,-1,FX.fSPECIALICON,TileMap.I_SPECIAL_BIONICALENHANCEMENT,t,this);
			FX.fxAdd(x,y,FX.fLEVELUP,1,t,this);
			doEnhanceSound=true;
			break;

		case TileMap.I_SPECIAL_FULLHEART: //heal
			addLife(maxlives);
			FX.fxAdd(x+2, y-8, FX.fPLUME, maxlives, t, this);
			FX.fxAdd(-1,-1,FX.fSPECIALICON,TileMap.I_SPECIAL_FULLHEART,t,this);
			FX.fxAdd(x,y,FX.fLEVELUP,0,t,this);
			doRegenSound=true;
			break;
			
		}
		
		//remove item from player
		delItem(itemslot);
	}
	
	/**
	 * Computes how many turns an activation grants. Column 10 of the item's Globals.itemValues row
	 * is the base, and column 9 picks which skill adds a bonus per point; the result is capped at
	 * 99.
	 */
	public final int getItemMaxTurns(int iid) {
		int val, luckBonus;

		// A base of 100 is returned as is, which useItem then treats as permanent; bases 0 and 1
		// are also returned unchanged.
		if (Globals.itemValues[iid-9][10]==100) {
			return 100;
		}
		
		if (Globals.itemValues[iid-9][10]<2) {
			return Globals.itemValues[iid-9][10];
		}
		
		luckBonus=5;
		
		// Bonus per skill point by base: 2 to 5 gives 1, 6 to 9 gives 2, 10 to 29 gives 5, 30 to
		// 49 gives 10 and 50 or more gives 15.
		if (Globals.itemValues[iid-9][10]<6) {
			luckBonus=1;
		} else if (Globals.itemValues[iid-9][10]<10) {
			luckBonus=2;
		} else if (Globals.itemValues[iid-9][10]<30) {
			luckBonus=5;
  		} else if (Globals.itemValues[iid-9][10]<50) {
			luckBonus=10;
		} else if (Globals.itemValues[iid-9][10]>=50) {
			luckBonus=15;
		}

		// Value up by PlayerStats!
		switch (Globals.itemValues[iid-9][9]) {
		case 0: // character skills
			val=Globals.itemValues[iid-9][10]+(luckBonus*skillStrength);
			break;
			
		case 1: // character skills
			val=Globals.itemValues[iid-9][10]+(luckBonus*skillTech);
			break;
			
		case 2: // character skills
			val=Globals.itemValues[iid-9][10]+(luckBonus*skillLuck);
			break;
		default:
			val=Globals.itemValues[iid-9][10];
			break;
		}
		
		if (val>99) {
			val=99;
		}
		return val;
	}

	/**
	 * Removes slot itemslot by moving every later slot one place down across all 40 and clearing
	 * the last, so indexes above itemslot change. The total is then recounted over the first
	 * inventoryMAX slots only.
	 */
	public final void delItem(int itemslot) {
		for (int i=itemslot; i<(39); i++) {
			inventoryItems[i]=inventoryItems[i+1];
			inventoryItemDamage[i]=inventoryItemDamage[i+1];

			inventoryItems[i+1]=-1;	// clear next slot
			inventoryItemDamage[i+1]=false;

		}
		
		inventoryItems[39]=-1;
		inventoryItemDamage[39]=false;
		
    	// update counter
    	inventoryItemTotal=0;
		for (int i=0; i<inventoryMAX; i++) {
			if (inventoryItems[i]!=-1) {
				inventoryItemTotal++;
			}
		}
	}

	/**
	 * Three items act at once and are never stored: the luck amulet and tech manual raise a skill,
	 * and the space cube adds 3 to inventoryMAX up to 36; each sets t.skillUpgradeID. Anything
	 * else goes into the first empty slot below inventoryMAX. false means no room and nothing
	 * changed.
	 */
	public final boolean addItem(int item, int damaged,TileMap t) {
		// try to directly enhance a value for some items
		if (item==TileMap.I_SPECIAL_SUPER_LUCKAMULET) {
			skillLuck++;
			FX.fxAdd(-1,-1,FX.fSPECIALICON,TileMap.I_SPECIAL_SUPER_LUCKAMULET,t,this);
			FX.fxAdd(x,y,FX.fLEVELUP,1,t,this);
			FX.fxAdd(x-8,y-10,FX.fSKILLPLUME,0,t,this);
			t.skillUpgradeID=0;
			doEnhanceSound=true;
			return true;
		} else if (item==TileMap.I_SPECIAL_TECHMANUAL) {
			skillTech++;
			FX.fxAdd(-1,-1,FX.fSPECIALICON,TileMap.I_SPECIAL_TECHMANUAL,t,this);
			FX.fxAdd(x,y,FX.fLEVELUP,1,t,this);
			FX.fxAdd(x-8,y-10,FX.fSKILLPLUME,1,t,this);
			t.skillUpgradeID=1;
			doEnhanceSound=true;
			return true;
		} else if (item==TileMap.I_SPECIAL_SPACECUBE) {
			inventoryMAX+=3;
			if (inventoryMAX>36) {
				inventoryMAX=36;
			}
			FX.fxAdd(-1,-1,FX.fSPECIALICON,31,t,this);
			FX.fxAdd(x,y,FX.fLEVELUP,1,t,this);
			doEnhanceSound=true;
			t.skillUpgradeID=2;
			return true;
		}
		
		int i=0;
		while (i<inventoryMAX) {
			if (inventoryItems[i]==-1) {
				break;
			}
			i++;
		}
		
		if (i==inventoryMAX) {
			return false;
		}
		
		inventoryItems[i]=item;
		// Only the value 1 marks the stored item damaged; any other value stores it intact.
		if (damaged==1) {
			inventoryItemDamage[i]=true;
		} else {
			inventoryItemDamage[i]=false;
		}
		
    	// update counter
    	inventoryItemTotal=0;
		for (i=0; i<inventoryMAX; i++) {
			if (inventoryItems[i]!=-1) {
				inventoryItemTotal++;
			}
		}
		return true;
	}
	
	
	// weapons
	public final boolean hasMelee() {
		// Slot 3 counts as holding a melee weapon when its id is positive; empty slots hold -1.
		if (weaponSlots[3]>0) {	//Melee
			return true;
		} else {
			return false;
		}
	}
	
	public final boolean isHoldingMelee() {
		if (weaponSlots[3]>0 && weaponSlotActive==3) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Puts the weapon into its fixed slot, replacing the previous one, and recomputes strength and
	 * range. It does not activate the slot; callers follow with setWeaponSlotActive.
	 */
	public final void grabWeapon(int wid) {
		switch (wid) {
		case weapon_GUN:
			weaponSlots[0]=wid;
			setWeaponStrength();
			break;

		case weapon_FLAMETHROWER:
		case weapon_ROCKETLAUNCHER:
			weaponSlots[1]=wid;
			setWeaponStrength();
			break;
			
		case weapon_PLASMA:
			weaponSlots[2]=wid;
			setWeaponStrength();
			break;

		case weapon_MINEFRAGS:
			weaponSlots[1]=wid;
			setWeaponStrength();
			break;
			
		case weapon_BERZERKER:
			weaponSlots[0]=wid;
			setWeaponStrength();
			break;

		case weapon_CROWBAR: // melee
			weaponSlots[3]=wid;
			// Picking up the crowbar refills its uses to 5 per strength point, so strength 4 gives
			// 20, capped at 99.
			melee=skillStrength*5;
			if (melee>99) {
				melee=99;
			}
			setWeaponStrength();
			break;
		}
	}

	public final int getWeaponSlot(int slotID) {
		// slot 3 holds the melee weapon
		return weaponSlots[slotID];
	}
	
	/**
	 * Activates a slot. weaponID becomes the id stored there, the ammo type follows the weapon,
	 * and the repeat count is read from column 2 + 3 * (level - 1) of a weaponTree row, so shell
	 * level 2 reads column 5. An empty slot or weapon 7 matches no case and leaves ammo type and
	 * repeat unchanged.
	 */
	public final void setWeaponSlotActive(int slotID, boolean doAction) {
		int forceslot=0;
		weaponID=weaponSlots[slotID];
		weaponSlotActive=slotID;
		
		switch (weaponID) {
		case 0: //gun
			weaponAmmoType=ammo_SHELLS;
			// The row is weaponSlots[weaponID], which equals weaponID while gun, launcher and
			// plasma sit in slots 0, 1 and 2 where grabWeapon puts them.
			weaponSlotActiveRepeat=weaponTree[avatarid][weaponSlots[weaponID]][(2+(((shellsUpgradeState-1)*3)))];
			
			break;
			
		case 1: //launcher
			weaponAmmoType=ammo_FRAGS;
			weaponSlotActiveRepeat=weaponTree[avatarid][weaponSlots[weaponID]][(2+(((fragUpgradeState-1)*3)))];
			
			break;
			
		case 2:	//plasma
			weaponAmmoType=ammo_PLASMA;
			weaponSlotActiveRepeat=weaponTree[avatarid][weaponSlots[weaponID]][(2+(((plasmaUpgradeState-1)*3)))];
			break;

		case 3:	// Mine Frags
			weaponAmmoType=ammo_FRAGS;
			// Minefrags take the repeat from the row of the weapon in slot 0, at the current frag
			// level.
			weaponSlotActiveRepeat=weaponTree[avatarid][weaponSlots[0]][(2+(((fragUpgradeState-1)*3)))];
			break;
			
		case 4: // berzerker
			weaponAmmoType=ammo_SHELLS;	//uses shells
			forceslot=0;
			// Slot 0 holds the berzerker after grabWeapon, so this reads its level-1 repeat, for
			// example 18 for avatar 0.
			weaponSlotActiveRepeat=weaponTree[avatarid][weaponSlots[forceslot]][2];
			break;

		case 5: // crowbar
			weaponAmmoType=ammo_MELEE;	//uses melee
			weaponSlotActiveRepeat=weaponTree[avatarid][weapon_CROWBAR][2];
			break;

		case 6: //flamethrower
			weaponAmmoType=ammo_FRAGS;	//uses frags
			forceslot=0;
			// The flamethrower reads column 2 of whichever row slot 0 holds, the gun or the
			// berzerker.
			weaponSlotActiveRepeat=weaponTree[avatarid][weaponSlots[forceslot]][2];
			break;
		}
		if (doAction) {
			doWeaponThrowSound=true;
		}
	}
	
	/**
	 * Adds to the matching counter with a ceiling of 99. ammo_MELEE and unknown types are ignored,
	 * and a negative amount has no floor.
	 */
	public final void addAmmo(int type, int howmuch) {
		switch (type) {
		case ammo_SHELLS:
			shells+=howmuch;
			if (shells>99) {
				shells=99;
			}
			break;
			
		case ammo_FRAGS:
			frag+=howmuch;
			if (frag>99) {
				frag=99;
			}
			break;
			
		case ammo_PLASMA:
			plasma+=howmuch;
			if (plasma>99) {
				plasma=99;
			}
			break;
		}
	}

	/**
	 * Here wid is the weapon kind (0 gun, 1 launcher, 2 plasma) and its level rises by one up to
	 * 4, 3 and 3. Each new level shows a speech message and sets t.weaponUpgradeID, except plasma
	 * level 3, which sets neither.
	 */
	public final void upgradeWeapon(int wid, TileMap t) {
		switch (wid) {
		case 0: //gun
			if (shellsUpgradeState<4) {
				shellsUpgradeState++;
				switch (shellsUpgradeState) {
				case 2:
					FX.fxAdd(x,y,FX.fSPEECHINFO,-2,t,this);
					t.weaponUpgradeID=0;
					break;
				case 3:
					FX.fxAdd(x,y,FX.fSPEECHINFO,-3,t,this);
					t.weaponUpgradeID=1;
					break;
				case 4:
					FX.fxAdd(x,y,FX.fSPEECHINFO,-4,t,this);
					t.weaponUpgradeID=2;
					break;
				}
			}
			break;
			
			
		case 1: //launcher
			if (fragUpgradeState<3) {
				fragUpgradeState++;
				switch (fragUpgradeState) {
				case 2:
					FX.fxAdd(x,y,FX.fSPEECHINFO,-6,t,this);
					t.weaponUpgradeID=3;
					break;
				case 3:
					FX.fxAdd(x,y,FX.fSPEECHINFO,-7,t,this);	//minefrag
					t.weaponUpgradeID=4;
					break;
				}
			}
			break;

		case 2:	//plasma
			if (plasmaUpgradeState<3) {
				plasmaUpgradeState++;
				switch (plasmaUpgradeState) {
				case 2:
					FX.fxAdd(x,y,FX.fSPEECHINFO,-8,t,this);
					t.weaponUpgradeID=6;
					break;
				}
			}
			break;
		}
		
		// Strength and range are always refreshed; the repeat count only when the active slot
		// number equals wid.
		setWeaponStrength();
		
		// refresh the active slot's settings
		if (weaponSlotActive==wid) {
			setWeaponSlotActive(wid, false);
		}
	}
	
	/**
	 * Checks what slot wid holds. The gun below level 4, the launcher below 3, plasma below 2 and
	 * minefrags below 4 can upgrade; other weapons and empty slots cannot.
	 */
	public final boolean canUpgradeWeapon(int wid) {
		boolean canUpgrade=true;
		switch (weaponSlots[wid]) {
		case weapon_GUN:
			if (shellsUpgradeState<4) {
				return canUpgrade;
			}
			break;
		case weapon_ROCKETLAUNCHER:
			if (fragUpgradeState<3) {
				return canUpgrade;
			}
			break;
		case weapon_PLASMA:
			if (plasmaUpgradeState<2) {
				return canUpgrade;
			}
			break;
		case weapon_MINEFRAGS:
			if (fragUpgradeState<4) {
				return canUpgrade;
			}
			break;
		}
		
		return false;
	}
	
	/**
	 * Walks all four slots and copies strength and range from weaponTree[avatarid][weapon]. Each
	 * row has 12 values, three per level (strength, range, repeat). Upgradable weapons read the
	 * group for their current level; berzerker, crowbar and flamethrower always read their first
	 * group.
	 */
	public final void setWeaponStrength() {
		for (int i=0; i<4; i++) {
			switch (weaponSlots[i]) {
			case weapon_GUN:
				// Example: avatar 0's gun at shell level 3 reads columns 6 and 7, giving strength
				// 4 and range 3.
				shellsStrength=weaponTree[avatarid][weaponSlots[i]][0+((shellsUpgradeState-1)*3)];
				shellsRange=weaponTree[avatarid][weaponSlots[i]][1+((shellsUpgradeState-1)*3)];
				break;
			case weapon_ROCKETLAUNCHER:
				fragStrength=weaponTree[avatarid][weaponSlots[i]][0+((fragUpgradeState-1)*3)];
				fragRange=weaponTree[avatarid][weaponSlots[i]][1+((fragUpgradeState-1)*3)];
				break;
			case weapon_PLASMA:
				plasmaStrength=weaponTree[avatarid][weaponSlots[i]][0+((plasmaUpgradeState-1)*3)];
				plasmaRange=weaponTree[avatarid][weaponSlots[i]][1+((plasmaUpgradeState-1)*3)];
				break;
			case weapon_MINEFRAGS:
				fragStrength=weaponTree[avatarid][weaponSlots[i]][0+((fragUpgradeState-1)*3)];
				fragRange=weaponTree[avatarid][weaponSlots[i]][1+((fragUpgradeState-1)*3)];
				break;
			case weapon_BERZERKER:
				shellsStrength=weaponTree[avatarid][weaponSlots[i]][0];
				shellsRange=weaponTree[avatarid][weaponSlots[i]][1];
				break;
			case weapon_CROWBAR:
				meleeStrength=weaponTree[avatarid][weaponSlots[i]][0];
				meleeRange=weaponTree[avatarid][weaponSlots[i]][1];
				break;
			case weapon_FLAMETHROWER:
				fragStrength=weaponTree[avatarid][weaponSlots[i]][0];
				fragRange=weaponTree[avatarid][weaponSlots[i]][1];
				break;
			}
		}
	}

	public final void addKeyCard() {
		keyCardCount++;
	}
	
	/**
	 * At most one level-up per call; the surplus carries over. Example: level 2 with multiplier 18
	 * needs 36, so 30 plus 10 leaves 4 experience, level 3 and one new point.
	 */
	public final void addExperience(int exp,TileMap t) {
		experience+=exp;
		if (experience>=(level*experienceUpgradeMultiplier)) {
			experience-=(level*experienceUpgradeMultiplier);
			level++;
			newLevelUpPoints++;
		}
	}
	
	/**
	 * Raises maximum lives by 6 and heals fully.
	 */
	public final void upgradeHealth() {
		maxlives+=6;
		lives=maxlives;
	}

	/**
	 * Handles what the player's tile does to the player after the turn's actions. Worm and poison
	 * gas mark damage there and heal gas restores a life. The damage found there then passes
	 * through battlesuit and absorber shields into hit, and a drone standing in heavy damage
	 * detonates. The tile is (targetX+6)>>4, the cell the player is moving into.
	 */
	public void respondToAction(TileMap t) {
		
		if (Died) {
			return;
		}
		
		// Each call with a worm marks 1 damage and monster index 16 on the player's tile, for as
		// many calls as hasWorm counts.
		if (hasWorm>0) {
			t.setPlayerDamageMap((targetX+6)>>4, (targetY+6)>>4, 1);
			t.setMonsterIDX((targetX+6)>>4, (targetY+6)>>4, 16);
			hasWorm--;
		}
		
		// Positive gas heals one life per call; negative gas marks 1 damage with index 17 unless a
		// gas mask or battlesuit has turns left.
		if (t.getGass((targetX+6)>>4, (targetY+6)>>4)>0) {
			addLife(1);
			FX.fxAdd(x+2,y-8,FX.fPLUME,1,t,this);
		} else if (t.getGass((targetX+6)>>4, (targetY+6)>>4)<0) {
			if (getItemTurns(TileMap.I_SPECIAL_GASSMASK)==0 && getItemTurns(TileMap.I_SPECIAL_SUPER_BATTLESUIT)==0) {
				t.setPlayerDamageMap((targetX+6)>>4, (targetY+6)>>4, 1);
				t.setMonsterIDX((targetX+6)>>4, (targetY+6)>>4, 17);
			}
		}
		
		int playerDamage=t.getPlayerDamageMap(((targetX+6)>>4), ((targetY+6)>>4));
		if (lastMonsterHitBy<0) {
			lastMonsterHitBy=t.getMonsterIDX((targetX+6)>>4, ((targetY+6)>>4));
			if (lastMonsterHitBy<0) {
				lastMonsterHitBy=14;
			}
		}
		
		// Negative marks count by size, so the -4 written by a drone blast hurts for 4.
		if (playerDamage<0) {
			playerDamage=-playerDamage;
		}
		
		int myShield=0;
		
		// The battlesuit takes a random share plus 2 off without spending turns; the absorbers
		// each spend a turn through useItem and do nothing when it fails. Damage can fall to 0 or
		// below, and only a positive remainder reaches hit.
		if (playerDamage>0 && getItemTurns(TileMap.I_SPECIAL_SUPER_BATTLESUIT)>0) {
			myShield=Globals.getRandom(playerDamage)+2;
			doShieldSound=true;
			FX.fxAdd(x,y,FX.fTELEPORT,10,t,this);
			playerDamage-=myShield;
		}
		
		if (playerDamage>0 && getItemTurns(TileMap.I_SPECIAL_BIGABSORBE)>0) {
			if (useItem(TileMap.I_SPECIAL_BIGABSORBE)) {
				myShield=Globals.getRandom(playerDamage);
				doShieldSound=true;
				FX.fxAdd(x,y,FX.fTELEPORT,10,t,this);
				playerDamage-=myShield;
			}
		}
		
		if (playerDamage>0  && getItemTurns(TileMap.I_SPECIAL_SMALLABSORBE)>0) {
			if (useItem(TileMap.I_SPECIAL_SMALLABSORBE)) {
				// For damage above 1 the small absorber takes a random share of half of it; for
				// damage of exactly 1 it may cancel the point on a random chance.
				myShield=playerDamage>1?Globals.getRandom(playerDamage>>1):Globals.getRandom(100)<50?1:myShield;
				doShieldSound=true;
				playerDamage-=myShield;
				FX.fxAdd(x,y,FX.fTELEPORT,10,t,this);
			}
		}
		
		// Frame 36 with FrameDelay 128 holds the hurt pose until update's next animation toggle.
		if (playerDamage>0) {
			hit(playerDamage, 0, t);
			Frame=36;
			FrameDelay=128;
			pathIDX=-1;
		}

		// When the player damage map at the drone's tile exceeds 2, the drone blows up with the
		// same 9 by 9 blast that pressing action triggers in takeTurn, and the turn counts as a
		// shot.
		if (isControllingDrone) {
			if (t.getPlayerDamageMap(droneTileX, droneTileY)>2) {
				for (int dx=droneTileX-4; dx<=droneTileX+4; dx++) {
					for (int dy=droneTileY-4; dy<=droneTileY+4; dy++) {
						t.setDamageMap(dx, dy, 6);
						t.setPlayerDamageMap(dx, dy, -4);
						
						if (Globals.getRandom(50)>25) {
							FX.fxAdd((dx<<4)+(Globals.getRandom(8)-4), (dy<<4)+(Globals.getRandom(4)), FX.fEXPLODE, 1, t, this);
						} else {
							FX.fxAdd((dx<<4)+(Globals.getRandom(8)-4), (dy<<4)+(Globals.getRandom(4)), FX.fEXPLODE, 100+1, t, this); //blue
						}
						
						if (t.isSolid(dx, dy)) {
							t.scorchWall(dx, dy);							
						}
					}
				}

				FX.fxAdd((droneX)+(Globals.getRandom(8)-4), (droneY)+(Globals.getRandom(4)), FX.fSMOKE, 1, t, this);
				
				t.worldShake=32;
				doShootSound=true;
				turnDone=true;
				didShoot=true;
				
				actionRepeat=0;
				actionRepeatDamage=0;
				
				ItemTurns[26]=0;	//disable drone
			}
		}

		if (!Died) {
			lastMonsterHitBy=-1;
		}
	}

	/**
	 * Runs one input step. With input released it snaps to the target, then either fires (or
	 * detonates the drone) on action, or handles one direction key in the order left, right, up,
	 * down. It then updates the tile map, light, regeneration and item countdowns. With input
	 * locked it only counts down the lock.
	 */
	public void takeTurn(TileMap t) {
		int counter;
		int newX, newY;
		
		didShoot=false;
		// Nothing happens while blocked or invisible, which covers death from hit and the later
		// part of a teleport countdown.
		if (actionBlocked || visible==false) {
			return;
		}
	
		if (hitCounter>0) {
			hitCounter--;
		}
		
		if (invincableCounter>0) {
			invincableCounter--;
		}
		
		turnDone=false;
		// The berzerker builds its own scattered range map in doShoot, so the usual map is rebuilt
		// here only for the other weapons.
		if (weaponID!=weapon_BERZERKER) {
			recreateRangeMap(t);
		}

		// New input is accepted only when actionReleased is true; the else branch below restores
		// it after actionDelay runs out or when every direction key is up.
		if (actionReleased) {
			hitTileX=-1;
			hitTileY=-1;
			// Snaps to the target so the turn starts from the tile the last move aimed at, even if
			// update had not finished sliding there; floatX and floatY hold the position times 16.
			x=targetX;
			y=targetY;
			floatX=x<<4;
			floatY=y<<4;
			
			actionDelay=0;
			
			// Blocking and movement checks use the drone's tile while it is steered, otherwise the
			// player's.
			if (isControllingDrone) {
				newX=droneX>>4;
				newY=droneY>>4;
			} else {
				newX=x>>4;
				newY=y>>4;
			}

			// With the drone active, action detonates it: each cell of the 9 by 9 square around
			// its tile gets 6 on the damage map and -4 on the player damage map, solid cells are
			// scorched, and the drone's item turns are zeroed.
			if (actionPressed) {
				if (isControllingDrone) {
					for (int dx=droneTileX-4; dx<=droneTileX+4; dx++) {
						for (int dy=droneTileY-4; dy<=droneTileY+4; dy++) {
							t.setDamageMap(dx, dy, 6);
							t.setPlayerDamageMap(dx, dy, -4);
							
							if (Globals.getRandom(50)>25) {
								FX.fxAdd((dx<<4)+(Globals.getRandom(8)-4), (dy<<4)+(Globals.getRandom(4)), FX.fEXPLODE, 1, t, this);
							} else {
								FX.fxAdd((dx<<4)+(Globals.getRandom(8)-4), (dy<<4)+(Globals.getRandom(4)), FX.fEXPLODE, 100+1, t, this); //blue
							}
							
							if (t.isSolid(dx, dy)) {
								t.scorchWall(dx, dy);							
							}
						}
					}

					FX.fxAdd((droneX)+(Globals.getRandom(8)-4), (droneY)+(Globals.getRandom(4)), FX.fSMOKE, 1, t, this);
					
					t.worldShake=32;
					doShootSound=true;
					turnDone=true;
					didShoot=true;
					
					actionRepeat=0;
					actionRepeatDamage=0;
					
					ItemTurns[26]=0;	//disable drone
				} else {
					// use power to shoot with
					actionRepeat=weaponSlotActiveRepeat;
					actionRepeatDamage=0;
					
					// For the berzerker the repeat becomes actionRepeatDamage, capped by shells: a
					// repeat of 18 with 7 shells gives 7 and no repeat.
					if (weaponID==weapon_BERZERKER) { //berzerker: repeat becomes damage, limited by shells
						actionRepeatDamage=actionRepeat;
						actionRepeat=0;
						if (actionRepeatDamage>shells) {
							actionRepeatDamage=shells;
						}
					} else if (weaponID==weapon_FLAMETHROWER) {
						if (frag>0) {
							actionRepeatDamage=0;
							actionRepeat=0;
						}
					} else {
						//damage boosting items
						if (getItemTurns(TileMap.I_SPECIAL_SHOTTRIPLE)>0) {
							// Triple shot takes precedence over the doubler. useItem spends one
							// turn and may fail for a damaged item, leaving actionRepeatDamage at
							// 0.
							if (useItem(TileMap.I_SPECIAL_SHOTTRIPLE)) {
								actionRepeatDamage=2;
							}
						} else if (getItemTurns(TileMap.I_SPECIAL_SHOTDOUBLER)>0) {
							if (useItem(TileMap.I_SPECIAL_SHOTDOUBLER)) {
								actionRepeatDamage=1;
							}
						}
					}

					// A refused shot costs no turn and drops any queued repeat.
					if (doShoot(t, true, true)) {
						turnDone=true;
						didShoot=true;
						if (weaponID==weapon_BERZERKER) {
							doShootSound=true;
						}
					} else {
						actionRepeat=0;
					}
				}
			} else {
				// Each direction key works in two steps. When not yet facing that way, the press
				// only turns the player and locks input without spending a turn. When already
				// facing it, the player steps 16 pixels into a free tile, or marks an adjacent
				// interact or interact-door tile in hitTileX/hitTileY; both spend the turn. A
				// steered drone with no item turns left stays put, yet the turn is still spent.
				if (leftPressed) {
					if (myDirection==3) {
						if (t.isSolid(newX-1, newY)==false) {
							if (isControllingDrone) {
								if (getItemTurns(TileMap.I_SPECIAL_GUN_DRONE)>0) {
									FX.fxAdd(droneX+4, droneY+4, FX.fDUST, 1, t, this);
									droneTargetX=droneX-16;
								}
							} else {
								FX.fxAdd(x+4, y+4, FX.fDUST, 1, t, this);
								targetX=x-16;
							}
							actionReleased=false;
							turnDone=true;
						} else {
							if (t.getTile(newX-1, newY)==TileMap.tINTERACT || t.getTile(newX-1, newY)==TileMap.tINTERACTDOOR) {
								hitTileX=newX-1;
								hitTileY=newY;
								actionReleased=false;
								turnDone=true;
							}
						}
					} else {
						actionReleased=false;
					}
					myDirection=3;
				} else if (rightPressed) {
					if (myDirection==1) {
						if (t.isSolid(newX+1, newY)==false) {
							if (isControllingDrone) {
								if (getItemTurns(TileMap.I_SPECIAL_GUN_DRONE)>0) {
									droneTargetX=droneX+16;
									FX.fxAdd(droneX+4, droneY+4, FX.fDUST, 1, t, this);
								}
							} else {
								targetX=x+16;
								FX.fxAdd(x+4, y+4, FX.fDUST, 1, t, this);
							}
							actionReleased=false;
							turnDone=true;
						} else {
							if (t.getTile(newX+1, newY)==TileMap.tINTERACT || t.getTile(newX+1, newY)==TileMap.tINTERACTDOOR) {
								hitTileX=newX+1;
								hitTileY=newY;
								actionReleased=false;
								turnDone=true;
							}
						}
					} else {
						actionReleased=false;
					}
					myDirection=1;
				} else if (upPressed) {
					if (myDirection==0) {
						if (t.isSolid(newX, newY-1)==false) {
							if (isControllingDrone) {
								if (getItemTurns(TileMap.I_SPECIAL_GUN_DRONE)>0) {
									droneTargetY=droneY-16;
									FX.fxAdd(droneX+4, droneY+4, FX.fDUST, 1, t, this);
								}
							} else {
								targetY=y-16;
								FX.fxAdd(x+4, y+4, FX.fDUST, 1, t, this);
							}
							actionReleased=false;
							turnDone=true;
						} else {
							if (t.getTile(newX, newY-1)==TileMap.tINTERACT || t.getTile(newX, newY-1)==TileMap.tINTERACTDOOR) {
								hitTileX=newX;
								hitTileY=newY-1;
								actionReleased=false;
								turnDone=true;
							}
						}
					} else {
						actionReleased=false;
					}
					myDirection=0;
				} else if (downPressed) {
					if (myDirection==2) {
						if (t.isSolid(newX, newY+1)==false) {
							if (isControllingDrone) {
								if (getItemTurns(TileMap.I_SPECIAL_GUN_DRONE)>0) {
									droneTargetY=droneY+16;
									FX.fxAdd(droneX+4, droneY+4, FX.fDUST, 1, t, this);
								}
							} else {
								targetY=y+16;
								FX.fxAdd(x+4, y+4, FX.fDUST, 1, t, this);
							}
	
							actionReleased=false;
							turnDone=true;
						} else {
							if (t.getTile(newX, newY+1)==TileMap.tINTERACT || t.getTile(newX, newY+1)==TileMap.tINTERACTDOOR) {
								hitTileX=newX;
								hitTileY=newY+1;
								actionReleased=false;
								turnDone=true;
							}
						}
					} else {
						actionReleased=false;
					}
					myDirection=2;
				}
			}

			// A spent turn lowers actionCount, counts in totalTurns and runs updateDetectors every
			// third turn: the scan fires when detectorDelay is already 0 and resets it to 2, so
			// the delay cycles 2, 1, 0.
			if (turnDone) {
				actionCount--;
				totalTurns++;
				
				if (detectorDelay>0) {
					detectorDelay--;
				} else {
					detectorDelay=2;
					updateDetectors(t);
				}
				
			}
			
			// Any accepted input, even a pure turn, locks input for 4 calls and moves the player's
			// map marker from the old tile to the target tile, then spreads light from there.
			if (actionReleased==false) {	//animate action disabled
				actionDelay=4;

				if (isControllingDrone) {
					// The old tile comes from the current pixel position before the tile fields
					// take the target's tile.
					t.put((droneX)>>4, (droneY)>>4, 0); //clear my old position
					
					droneTileX=droneTargetX>>4;
					droneTileY=droneTargetY>>4;
					t.put(droneTileX, droneTileY, 5); //place me on the map!	//5 = player
					t.spreadLight(droneTileX, droneTileY);
				} else {
					t.put((x)>>4, (y)>>4, 0); //clear my old position
					myTileX=targetX>>4;
					myTileY=targetY>>4;
					t.put(myTileX, myTileY, 5); //place me on the map!	//5 = player
					if (weaponID!=weapon_BERZERKER) {
						recreateRangeMap(t);
					}
					t.spreadLight(myTileX, myTileY);
				}

				if (turnDone) {
					//regeneration item
					if (getItemTurns(TileMap.I_SPECIAL_SUPER_REGEN)>0) {
						// The regeneration item gives one life per spent turn, never above
						// maxlives.
						if (lives<maxlives) {
							lives++;
						}
					}

				}

				//Update my items! (again)
				for (counter=9; counter<50; counter++) {
					// Item ids 9 to 49 tick through useItem by column 6 of Globals.itemValues: 2
					// counts only when the target differs from x/y, meaning the player set off
					// this turn, and 1 counts on every spent turn. Other values are not ticked
					// here.
					if (ItemTurns[counter-9]>0) {
						//movement based items only count down when we moved
						if (targetX==x && targetY==y) {
							//no change
						} else {
							if (Globals.itemValues[counter-9][6]==2) {
								useItem(counter);
							}
						}
						
						if (turnDone && Globals.itemValues[counter-9][6]==1) {
							useItem(counter);
						}
					}
				}
			}

		} else {
			//timeout action delay
			if (actionDelay>0) {
				// While locked, each call lowers actionDelay, and input reopens once it reaches 0.
				actionDelay--;
			} else {
				actionReleased=true;
			}
			
			// Letting go of all four direction keys reopens input at once. actionPressed is not
			// part of this test, so a held action key fires again on the following call.
			if (leftPressed==false && rightPressed==false && upPressed==false && downPressed==false) {
				actionReleased=true;
			}
		}
		
		// Counts down on every call that gets past the blocked check, whatever the input.
		if (meleeDelay>0) {
			meleeDelay--;
		}
	}

	/**
	 * Fires the active weapon from the player's tile and returns true when a shot happened. With
	 * useAmmo false the ammo checks and decrements are skipped, except that the berzerker always
	 * spends a shell. With reCalculateRangeMap true the range map prepared by recreateRangeMap
	 * becomes damage; the berzerker converts its own map either way. A successful shot clears
	 * actionReleased, which takeTurn turns into the input lock.
	 */
	public final boolean doShoot(TileMap t, boolean useAmmo, boolean reCalculateRangeMap) {
		// The bullet starts on the tile under the top-left pixel, so x 50 gives tile 3.
		int bulletX=x>>4;
		int bulletY=y>>4;
		
		switch (weaponID) {
		case weapon_GUN:
			if (shells>0 || (useAmmo==false)) {
				Frame=24;
				doShootSound=true;
				if (actionRepeat>0) {
					actionRepeat--;
				}
 
				// Shell levels 3 and 4 fire the big shell; levels 1 and 2 fire the normal one.
				if (shellsUpgradeState>=3) {
					//upgraded gun uses the super shell
					Bullets.bulletAdd(Bullets.OWNER_PLAYER,Bullets.bBIGGUN,bulletX, bulletY, myDirection, t, this); //spawns them at player    
				} else {
					Bullets.bulletAdd(Bullets.OWNER_PLAYER,Bullets.bGUN,bulletX, bulletY, myDirection, t, this); //spawns them at player    
				}

				if (myDirection==1) {
					FX.fxAdd(x,y,FX.fGIBS,5,t,this);
				} else if (myDirection==3) {
					FX.fxAdd(x,y,FX.fGIBS,4,t,this);
				} else {
					FX.fxAdd(x,y,FX.fGIBS,4+Globals.getRandom(2),t,this);
				}
				
				t.worldShake=14;

				if (useAmmo) {
					shells--;
				}
				if (reCalculateRangeMap) {
					t.turnRangeMapToDamageMap(false);
				}
				
				actionReleased=false;
				
				// Falling below 4 shows the warning once. The flag stays false until a shot leaves
				// 4 or more: 5 to 4 rearms it, 4 to 3 warns, and 3 to 2 stays quiet but still
				// raises doChatSound.
				if (useAmmo && shells<4) {

					if (shellsWarnLowAmmo) {
						FX.fxAdd(x,y-8,FX.fSPEECH,FX.speechLOWONSHELL,t,this);
					}
					
					doChatSound=true;
					
					shellsWarnLowAmmo=false;
				} else {
					shellsWarnLowAmmo=true;
				}
				
				
				return true;
			} else if (shells==0) {
				FX.fxAdd(x, y, FX.fSPEECHINFO, -5, t, this);
			}
			break;

		case weapon_ROCKETLAUNCHER: //Rocket Launcher or MineFrag Gun!
			if (frag>0 || (useAmmo==false)) {
				Frame=24;
				doShootSound=true;
				if (actionRepeat>0) {
					actionRepeat--;
				}
 
				if (useAmmo) {
					frag--;
				}
				
				if (reCalculateRangeMap) {
					t.turnRangeMapToDamageMap(true);
				}

				// Frag level 3 fires one fragmentor, level 2 two rockets with 10 and 20 added to
				// the facing, and level 1 a single rocket.
				if (fragUpgradeState==3) {
					Bullets.bulletAdd(Bullets.OWNER_PLAYER, Bullets.bFRAGMENTOR, bulletX, bulletY, myDirection, t, this); //spawns them at player    
				} else if (fragUpgradeState==2) {
					Bullets.bulletAdd(Bullets.OWNER_PLAYER, Bullets.bROCKET, bulletX, bulletY, myDirection+10, t, this); //spawns them at player
					Bullets.bulletAdd(Bullets.OWNER_PLAYER, Bullets.bROCKET, bulletX, bulletY, myDirection+20, t, this); //spawns them at player
				} else {
					Bullets.bulletAdd(Bullets.OWNER_PLAYER, Bullets.bROCKET, bulletX, bulletY, myDirection, t, this); //spawns them at player
				}
				t.worldShake=24;
							
				actionReleased=false;

				if (useAmmo && frag<4) {

					if (fragWarnLowAmmo) {
						FX.fxAdd(x,y-8,FX.fSPEECH,FX.speechLOWONFRAGS,t,this);
					}
					
					doChatSound=true;
					
					fragWarnLowAmmo=false;
				} else {
					fragWarnLowAmmo=true;
				}
				
				t.setSplitSecond(2);
				
				
				return true;
			} else if (frag==0) {
				FX.fxAdd(x, y, FX.fSPEECHINFO, -5, t, this);
			}
			break;

		case weapon_FLAMETHROWER: //flamethrower, runs on frags
			// Refuses only when out of frags while spending ammo; the empty message appears only
			// at exactly 0.
			if (frag<=0 && useAmmo) {
				if (frag==0) {
					FX.fxAdd(x, y, FX.fSPEECHINFO, -5, t, this);
				}
				return false;
			}
			Frame=24;
			doShootSound=true;
			if (actionRepeat>0) {
				actionRepeat--;
			}

			// Each flame spends a frag and one flamethrower item turn. When either runs out the
			// launcher goes back into slot 1 and is activated, so this flame is the last.
			if (useAmmo) {
				frag--;
				useItem(TileMap.I_SPECIAL_GUN_FLAMETHROWER);
				if (getItemTurns(TileMap.I_SPECIAL_GUN_FLAMETHROWER)==0 || frag==0) {
					//item used up: back to the launcher
					grabWeapon(weapon_ROCKETLAUNCHER);
					setWeaponSlotActive(1, true);
				}
			}
			
			if (reCalculateRangeMap) {
				t.turnRangeMapToDamageMap(true);
			}

			Bullets.bulletAdd(Bullets.OWNER_PLAYER, Bullets.bFRAGMENTOR, bulletX, bulletY, myDirection+10, t, this);
			
			t.worldShake=24;
						
			actionReleased=false;

			if (useAmmo && frag<4) {

				if (fragWarnLowAmmo) {
					FX.fxAdd(x,y-8,FX.fSPEECH,FX.speechLOWONFRAGS,t,this);
				}
				
				doChatSound=true;
				
				fragWarnLowAmmo=false;
			} else {
				fragWarnLowAmmo=true;
			}
			
			t.setSplitSecond(2);
			
			return true;

		case weapon_PLASMA:
			if (plasma>0 || (useAmmo==false)) {
				Frame=24;
				doShootSound=true;
				if (actionRepeat>0) {
					actionRepeat--;
				}
				
				// When both the mobile EMP and the triple shot carry damage, plasma bursts
				// instead: ten bolts at 36-degree steps, plus the area pattern 10 with square
				// radius 8 added to the already prepared map.
				if (getItemDamaged(TileMap.I_SPECIAL_MOBILEEMP)>0 && getItemDamaged(TileMap.I_SPECIAL_SHOTTRIPLE)>0) {
					float angle;
					for (angle=0; angle<360; angle+=36) {
						FX.fxAdd(x+6, y+6, FX.fPLASMABOLT,(int) angle, t,this);
					}
					calculateRangeMap(bulletX, bulletY, 10, plasmaStrength, 8, true, 0, false, t);
				} else {
					// Plasma level 2 adds 10 to the rail effect's direction.
					if (plasmaUpgradeState==2) {
						FX.fxAdd(targetX,targetY,FX.fRAILGUN,myDirection+10,t,this);
					} else {
						FX.fxAdd(targetX,targetY,FX.fRAILGUN,myDirection,t,this);
					}
				}
				
				if (myDirection==1) {
					FX.fxAdd(x,y,FX.fGIBS,5,t,this);
				} else if (myDirection==3) {
					FX.fxAdd(x,y,FX.fGIBS,4,t,this);
				} else {
					FX.fxAdd(x,y,FX.fGIBS,4+Globals.getRandom(2),t,this);
				}
				
				t.worldShake=14;

				
				if (useAmmo) {
					plasma--;
				}
				if (reCalculateRangeMap) {
					t.turnRangeMapToDamageMap(false);
				}
				
				actionReleased=false;
				
				if (useAmmo && plasma<4) {

					if (plasmaWarnLowAmmo) {
						FX.fxAdd(x,y-8,FX.fSPEECH,FX.speechLOWONPLASMA,t,this);
					}
						
					doChatSound=true;
					
					plasmaWarnLowAmmo=false;
					
				} else {
					plasmaWarnLowAmmo=true;
				}

				t.setSplitSecond(2);
				
				return true;
			} else if (plasma==0) {
				FX.fxAdd(x, y, FX.fSPEECHINFO, -5, t, this);
			}
			break;

		case weapon_BERZERKER: //berzerker: close combat blast using shells
			actionRepeat=0; //don't allow extra ammo
			
			if (shells>0 || (useAmmo==false)) {
				Frame=24;
				
				Bullets.bulletAdd(Bullets.OWNER_PLAYER,Bullets.bBIGGUN,bulletX, bulletY, myDirection+10, t, this); //spawn super shell
				if (myDirection==1) {
					FX.fxAdd(x,y,FX.fGIBS,5,t,this);
				} else if (myDirection==3) {
					FX.fxAdd(x,y,FX.fGIBS,4,t,this);
				} else {
					FX.fxAdd(x,y,FX.fGIBS,4+Globals.getRandom(2),t,this);
				}
				
				t.worldShake=14;

				// A shell is spent even with useAmmo false, and the count stops at 0.
				shells--;
				if (shells<0) {
					shells=0;
				}
				
				// The scatter pattern (facing plus 30) with a radius-1 blast is added to the range
				// map. Every marked cell in the 160 by 100 scan gets smoke and an explosion, and
				// the map then becomes damage.
				calculateRangeMap(myTileX, myTileY, myDirection+30, shellsStrength, shellsRange, true, 1, false, t);
				for (int dx=0; dx<160; dx++) {
					for (int dy=0; dy<100; dy++) {
						if (t.getRangeMap(dx, dy)>0) {
							FX.fxAdd((dx<<4)+4, (dy<<4)+4, FX.fSMOKE, 1, t, this);
							FX.fxAdd((dx<<4)+4, (dy<<4)+4, FX.fEXPLODE, 1, t, this);
						}
					}
				}
				
				t.turnRangeMapToDamageMap(false);
				
				actionReleased=false;
				
				if (useAmmo && shells<4) {

					if (shellsWarnLowAmmo) {
						FX.fxAdd(x,y-8,FX.fSPEECH,FX.speechLOWONSHELL,t,this);
					}
					
					doChatSound=true;
					
					shellsWarnLowAmmo=false;

				} else {
					shellsWarnLowAmmo=true;
				}

				// Switches back to the gun once shells run out or no berzerker damage is left;
				// takeTurn sets actionRepeatDamage from the repeat count before firing.
				if (shells==0 || actionRepeatDamage==0) {
					grabWeapon(weapon_GUN);
					setWeaponSlotActive(0, true); //switch back to the gun
					
					endShootSound=true;
					actionRepeatDamage=0;
					actionRepeat=0;
				}
				return true;
			} else if (shells==0) {
				FX.fxAdd(x, y, FX.fSPEECHINFO, -5, t, this);
				grabWeapon(weapon_GUN);
				setWeaponSlotActive(0,true); //switch back to the gun
				
				endShootSound=true;
				actionRepeat=0;
			}
			
			break;


		case weapon_CROWBAR: // Melee!!!
			// Each swing spends one melee use. At 0 uses with useAmmo true the swing is refused
			// silently, and no low-ammo warning exists for melee.
			if (melee>0 || (useAmmo==false)) {
				Frame=24;
				doShootSound=true;
				if (actionRepeat>0) {
					actionRepeat--;
				}
				
				// No swipe effect is drawn while facing up; the hit itself still lands through the
				// range map.
				if (myDirection!=0) {
					FX.fxAdd(x,y,FX.fMELEESWIPE,myDirection,t,this);
				}
				
				// The TechJunky with an active mobile EMP adds a shock of damage 2 on the player's
				// tile and the two tiles in each of the four directions, centred on (x+6, y+6).
				if (avatarid==Globals.CHARACTER_TECHJUNKY && getItemTurns(TileMap.I_SPECIAL_MOBILEEMP)>0) {
					FX.fxAdd(x-14, y-2, FX.fELECTRICITYBIG, 0, t,this);
					
					//tesla
					FX.fxAdd(x-16, y+6, FX.fPLASMATWIRL, 0, t, this);
					FX.fxAdd(x-16, y+6, FX.fPLASMATWIRL, 2, t, this);
					FX.fxAdd(x+6, y-16, FX.fPLASMATWIRL, 1, t, this);
					FX.fxAdd(x+6, y-16, FX.fPLASMATWIRL, 3, t, this);
					FX.fxAdd(x+16, y+6, FX.fPLASMATWIRL, 10, t, this);
					FX.fxAdd(x+16, y+6, FX.fPLASMATWIRL, 12, t, this);
					FX.fxAdd(x+6, y+16, FX.fPLASMATWIRL, 11, t, this);
					FX.fxAdd(x+6, y+16, FX.fPLASMATWIRL, 13, t, this);
					
					bulletX=(x+6)>>4;
					bulletY=(y+6)>>4;
					t.setDamageMap(bulletX-1, bulletY, 2);
					t.setDamageMap(bulletX+1, bulletY, 2);
					t.setDamageMap(bulletX-2, bulletY, 2);
					t.setDamageMap(bulletX+2, bulletY, 2);
					t.setDamageMap(bulletX, bulletY-1, 2);
					t.setDamageMap(bulletX, bulletY+1, 2);
					t.setDamageMap(bulletX, bulletY-2, 2);
					t.setDamageMap(bulletX, bulletY+2, 2);
					t.setDamageMap(bulletX, bulletY, 2);
				}

				meleeDelay=4;
				t.worldShake=14;

				if (useAmmo) {
					melee--;
				}
				
				if (reCalculateRangeMap) {
					t.turnRangeMapToDamageMap(false);
				}
				
				actionReleased=false;
				
				return true;
			}
			break;
		}
		return false;
	}
	

	/**
	 * Clears the range map and redraws the active weapon's reach from the player's tile and
	 * facing. A weapon with no ammo leaves the map empty, while the crowbar always marks one tile
	 * ahead.
	 */
	public final void recreateRangeMap(TileMap t) {
		int damageDist=0;
		t.clearRangeMap();
		
		if (getItemTurns(TileMap.I_SPECIAL_SUPER_BATTLESUIT)>0) {
			// An active battlesuit adds 1 to every weapon's power.
			damageDist=+1;
		}
		
		switch (weaponID) {
		case weapon_GUN:
			if (shells>0) {
				calculateRangeMap(myTileX, myTileY, myDirection, shellsStrength+damageDist, shellsRange, true, 0, false, t);	//explosive 0
			}
			break;
		case weapon_ROCKETLAUNCHER:
			if (frag>0) {
				// Frag level 3 draws the mine pattern (facing plus 20, target only) with a
				// radius-1 blast. Lower levels draw an explosive straight line that ends in the
				// same blast.
				if (fragUpgradeState==3) {
					// minefrag!
					calculateRangeMap(myTileX, myTileY, myDirection+20, fragStrength+damageDist, fragRange, false, 1, true, t);	//explosive 1 
				} else {
					calculateRangeMap(myTileX, myTileY, myDirection, fragStrength+damageDist, fragRange, true, 1, false, t);	//explosive 1 
				}
			}
			break;
		case weapon_PLASMA:
			if (plasma>0) {
				calculateRangeMap(myTileX, myTileY, myDirection, plasmaStrength+damageDist, plasmaRange, false, 0, false, t);	//explosive 0
			}
			break;
		case weapon_MINEFRAGS:
			if (frag>0) {
				calculateRangeMap(myTileX, myTileY, 10, fragStrength+damageDist, fragRange, true, 0, false, t);
			}
			break;

		case weapon_BERZERKER:
			if (shells>0) {
				calculateRangeMap(myTileX, myTileY, myDirection+30, shellsStrength+damageDist, shellsRange, true, 0, false, t);	//explosive 0
			}
			break;
		
		case weapon_CROWBAR:
			calculateRangeMap(myTileX, myTileY, myDirection, meleeStrength+damageDist, 1, true, 0, false, t);
			break;

		case weapon_FLAMETHROWER:
			if (frag>0) {
				calculateRangeMap(myTileX, myTileY, myDirection+20, fragStrength+damageDist, fragRange, false, 0, true, t);
			}
			break;

		}
	}
	
	
	/*
	 * Directions:
	 * 0 = up, 1 = right, 2 = down, 3 = left
	 * 10 = area around the first blocking tile in front of the player
	 * 20-23 = up/right/down/left until a tile 9, then a spread at that spot
	 * 30-33 = up/right/down/left scattered (5 wide)
	 * 
	 * When bulletExplosive is above 0 the end spot also spreads in all four directions.
	 */
	public void calculateRangeMap(int originX, int originY, int rangeWeapon, int power, int distance, boolean explosive, int bulletExplosive, boolean onlyTarget, TileMap t) {
		int i;
		int tx, ty, txold, tyold;
		boolean found;

		// Negative power draws nothing. Power 0 still writes cells, but the range tests in this
		// class look for values above 0.
		if (power<0) {
			return;
		}

		tx=originX;
		ty=originY;
		found=false;
		
		switch (rangeWeapon) {
		case 0: //up
			// In a straight line the shot steps up to distance tiles, marking each cell unless
			// onlyTarget is set. tSOLID always stops it. Higher tiles stop an explosive shot, and
			// stop a non-explosive one only if they are interact doors; lower tiles let it pass.
			// Afterwards the end steps back one cell unless it stopped on a non-solid blocker.
			// Example upward from row 10 with distance 3: a wall at row 8 marks rows 9 and 8 and
			// ends at 9, while an open path marks 9, 8 and 7 and ends at 8.
			i=distance;
			tyold=ty;
			while (found==false && i>0) {
				tyold=ty;
				ty=ty-1;
				if (onlyTarget==false) {
					t.setRangeMap(tx, ty, (power));
				}
				if (t.getTile(tx, ty)==TileMap.tSOLID) {
					found=true;
				} else if (t.getTile(tx,ty)<=TileMap.tSOLID || (!explosive && t.getTile(tx,ty)!=TileMap.tINTERACTDOOR )) {
					i--;
				} else {
					found=true;
					tyold=ty;
				}
			}

			// With onlyTarget only the last cell reached is marked, before the step back.
			if (onlyTarget) {
				t.setRangeMap(tx, ty, power);
			}
			
			if (found && bulletExplosive>0) {
				if (i==distance) {
					t.setRangeMap(tx, ty, power);
				}
			}
			
			ty=tyold;
			break;
			
		case 1: //right
			i=distance;
			txold=tx;
			while (found==false && i>0) {
				txold=tx;
				tx=tx+1;
				if (onlyTarget==false) {
					t.setRangeMap(tx, ty, (power));
				}
				if (t.getTile(tx, ty)==TileMap.tSOLID) {
					found=true;
				} else if (t.getTile(tx,ty)<=TileMap.tSOLID || (!explosive && t.getTile(tx,ty)!=TileMap.tINTERACTDOOR )) {
					i--;
				} else {
					found=true;
					txold=tx;
				}
			}

			if (onlyTarget) {
				t.setRangeMap(tx, ty, power);
			}
			
			if (found && bulletExplosive>0) {
				if (i==distance) {
					t.setRangeMap(tx, ty, power);
				}
			}
			
			tx=txold;
			break;

		case 3: //left
			i=distance;
			txold=tx;
			while (found==false && i>0) {
				txold=tx;
				tx=tx-1;
				if ( onlyTarget==false) {
					t.setRangeMap(tx, ty, (power));
				}
				if (t.getTile(tx, ty)==TileMap.tSOLID) {
					t.setRangeMap(tx, ty, power);
					found=true;
				} else if (t.getTile(tx,ty)<=TileMap.tSOLID || (!explosive && t.getTile(tx,ty)!=TileMap.tINTERACTDOOR )) {
					i--;
				} else {
					found=true;
					txold=tx;
				}
			}

			if (onlyTarget) {
				t.setRangeMap(tx, ty, power);
			}
			
			if (found && bulletExplosive>0) {
				if (i==distance) {
					t.setRangeMap(tx, ty, power);
				}
			}
			
			tx=txold;
			break;
			
		case 2: //down
			i=distance;
			tyold=ty;
			while (found==false && i>0) {
				tyold=ty;
				ty=ty+1;
				if (onlyTarget==false) {
					t.setRangeMap(tx, ty, (power));
				}
				if (t.getTile(tx, ty)==TileMap.tSOLID) {
					found=true;
				} else if (t.getTile(tx,ty)<=TileMap.tSOLID || ( !explosive && t.getTile(tx,ty)!=TileMap.tINTERACTDOOR )) {
					i--;
				} else {
					found=true;
					tyold=ty;
				}
			}

			if (onlyTarget) {
				t.setRangeMap(tx, ty, power);
			}
			
			if (found && bulletExplosive>0) {
				if (i==distance) {
					t.setRangeMap(tx, ty, power);
				}
			}
			
			ty=tyold;
			break;

		// The area pattern follows myDirection, not rangeWeapon. It searches from the adjacent
		// tile, by the same blocking rules, for up to fragRange/2 tiles, then marks every
		// non-solid cell in a square of side 2 * distance + 1 around what it found. Example:
		// fragRange 6 searches 3 tiles, and without a blocker the centre ends 4 tiles ahead;
		// distance 8 gives a 17 by 17 square.
		case 10: //area around the first blocking tile in front of the player
			txold=tx;
			tyold=ty;
			i=fragRange>>1;
			switch (myDirection) {
			case 0:
				tyold=ty-1;
				while (found==false && i>0) {
					if (t.getTile(tx, tyold)==TileMap.tSOLID || (t.getTile(tx, tyold)>TileMap.tSOLID && (explosive || t.getTile(tx, tyold)==TileMap.tINTERACTDOOR))) {
						found=true;
					} else {
						tyold--;
						i--;
					}
				}
				break;
			case 1:
				txold=tx+1;
				while (found==false && i>0) {
					if (t.getTile(txold, ty)==TileMap.tSOLID || (t.getTile(txold, ty)>TileMap.tSOLID && (explosive || t.getTile(txold, ty)==TileMap.tINTERACTDOOR))) {
						found=true;
					} else {
						txold++;
						i--;
					}
				}
				break;
			case 2:
				tyold=ty+1;
				while (found==false && i>0) {
					if (t.getTile(tx, tyold)==TileMap.tSOLID || (t.getTile(tx, tyold)>TileMap.tSOLID && (explosive || t.getTile(tx, tyold)==TileMap.tINTERACTDOOR))) {
						found=true;
					} else {
						tyold++;
						i--;
					}
				}
				break;
			case 3:
				txold=tx-1;
				while (found==false && i>0) {
					if (t.getTile(txold, ty)==TileMap.tSOLID || (t.getTile(txold, ty)>TileMap.tSOLID && (explosive || t.getTile(txold, ty)==TileMap.tINTERACTDOOR))) {
						found=true;
					} else {
						txold--;
						i--;
					}
				}
				break;
			}

			for (int dx=txold-distance; dx<=txold+distance; dx++) {
				for (int dy=tyold-distance; dy<=tyold+distance; dy++) {
					if (t.getTile(dx, dy)!=TileMap.tSOLID) {
						t.setRangeMap(dx, dy, power);
					}
				}
			}
			break;

		// Patterns 20 to 23 walk forward until the next tile is an interact door or distance runs
		// out. They mark the end cell and its two side neighbours and draw a non-explosive upward
		// line of length bulletExplosive from there. Without a door, distance 5 ends 4 tiles
		// ahead.
		default: //all other directions
			switch (rangeWeapon) {
			case 20://UP
				tyold=ty;
				while (found==false && distance>0) {
					if (t.getTile(tx, tyold-1)==TileMap.tINTERACTDOOR) {
						tyold=tyold-1;
						ty=tyold;
						found=true;
					} else {
						distance--;
						ty=tyold;
						tyold=tyold-1;
					}
				}

				t.setRangeMap(tx, ty, power);
				calculateRangeMap(tx, ty, 0, power, bulletExplosive, false, 0, false, t);
				t.setRangeMap(tx-1, ty, power);
				t.setRangeMap(tx+1, ty, power);
			    break;
			    
			case 21: //right
				txold=tx;
				while (found==false && distance>0) {
					if (t.getTile(txold+1, ty)==TileMap.tINTERACTDOOR) {
						txold=txold+1;
						tx=txold;
						found=true;
					} else {
						distance--;
						tx=txold;
						txold=txold+1;
					}
				}

				t.setRangeMap(tx, ty, power);
				calculateRangeMap(tx, ty, 0, power, bulletExplosive, false, 0, false, t);
				t.setRangeMap(tx, ty-1, power);
				t.setRangeMap(tx, ty+1, power);
			    break;
			    
			case 22: //Down
				tyold=ty;
				while (found==false && distance>0) {
					if (t.getTile(tx, tyold+1)==TileMap.tINTERACTDOOR) {
						tyold=tyold+1;
						ty=tyold;
						found=true;
					} else {
						distance--;
						ty=tyold;
						tyold=tyold+1;
					}
				}

				t.setRangeMap(tx, ty, power);
				calculateRangeMap(tx, ty, 0, power, bulletExplosive, false, 0, false, t);
				t.setRangeMap(tx-1, ty, power);
				t.setRangeMap(tx+1, ty, power);
			    break;
			    
			case 23: // Left
				txold=tx;
				while (found==false && distance>0) {
					if (t.getTile(txold-1, ty)==TileMap.tINTERACTDOOR) {
						found=true;
					} else {
						distance--;
					}
					tx=txold;
					txold=txold-1;
				}

				t.setRangeMap(tx, ty, power);
				calculateRangeMap(tx, ty, 0, power, bulletExplosive, false, 0, false, t);
				t.setRangeMap(tx, ty-1, power);
				t.setRangeMap(tx, ty+1, power);
			    break;

			// Scatter marks one non-solid cell in each of five columns from tx-2 to tx+2 (rows for
			// 31 and 33), at a random depth beyond the origin from Globals.getRandom(distance).
			// Afterwards tx is left at tx+3, and ty at the last column's row, which is where the
			// blast below centres.
			case 30: //up scatter
				for (txold=tx-2; txold<=tx+2; txold++) {
					ty=(originY-1)-Globals.getRandom(distance);
					if (t.getTile(txold,ty)!=TileMap.tSOLID) {
						t.setRangeMap(txold, ty, power);
					}
				}
				tx=txold;
			    break;
			    
			case 31: // right scatter
				for (tyold=ty-2; tyold<=ty+2; tyold++) {
					tx=(originX+1)+Globals.getRandom(distance);
					if (t.getTile(tx, tyold)!=TileMap.tSOLID) {
						t.setRangeMap(tx, tyold, power);
					}
				}
				ty=tyold;
			    break;
			    
			case 32: //down scatter
				for (txold=tx-2; txold<=tx+2; txold++) {
					ty=(originY+1)+Globals.getRandom(distance);
					if (t.getTile(txold,ty)!=TileMap.tSOLID) {
						t.setRangeMap(txold, ty, power);
					}
				}
				tx=txold;
			    break;

			case 33: //left scatter
				for (tyold=ty-2; tyold<=ty+2; tyold++) {
					tx=(originX-1)-Globals.getRandom(distance);
					if (t.getTile(tx, tyold)!=TileMap.tSOLID) {
						t.setRangeMap(tx, tyold, power);
					}
				}
				ty=tyold;
			    break;
			    
			}
		}

		// A blast draws four explosive straight lines of length bulletExplosive from the end cell,
		// each passing 0 so the recursion stops after one level; bulletExplosive 1 marks the four
		// neighbours.
		if (bulletExplosive>0) {
			calculateRangeMap(tx, ty, 0, power, bulletExplosive, true, 0, false, t);
			calculateRangeMap(tx, ty, 1, power, bulletExplosive, true, 0, false, t);
			calculateRangeMap(tx, ty, 2, power, bulletExplosive, true, 0, false, t);
			try {
				calculateRangeMap(tx, ty, 3, power, bulletExplosive, true, 0, false, t);
			} catch (Throwable e) {
				throw e;
			}
		}
	}

	/**
	 * scans the range map for monsters
	 * @return true if a monster tile lies within range
	 */
	public boolean detectMonstersInRange(TileMap t) {
		// Keeps scanning the whole 160 by 100 range map after the first hit and returns true when
		// any positive cell holds a monster tile.
		boolean doMonsters=false;
		for (int dx=0; dx<160; dx++) {
			for (int dy=0; dy<100; dy++) {
				if (t.getRangeMap(dx, dy)>0) {
					if (t.getTile(dx, dy)==TileMap.tMonster) {
						doMonsters=true;
					}
				}
			}
		}
		return doMonsters;
	}
	
	/**
	 * Spends one turn of a timed item and reports whether its effect works this time. An entry of
	 * exactly 100 never changes. A damaged item also loses a random number of extra turns on some
	 * calls and, more rarely, returns false; reaching 0 that way clears its damage. Callers test
	 * getItemTurns above 0 first, since the plain decrement has no floor.
	 */
	public final boolean useItem(int item) {
		if (ItemTurns[item-9]==100) {
			return true;
		}
		ItemTurns[item-9]--;
		ItemFlash[item-9]=255;
		if (ItemDamageFactor[item-9]>0) {
			if (Globals.getRandom(100)>52) {
				ItemTurns[item-9]-=Globals.getRandom(4);
				if (ItemTurns[item-9]<=0) {	//fully used up now
					ItemTurns[item-9]=0;
					ItemDamageFactor[item-9]=0;
				}
				if (Globals.getRandom(100)>98) {
					return false;
				}
			}
		}
		return true;
	}

	public final int getItemDamaged(int item) {
		return ItemDamageFactor[item-9];
	}

	public final int getItemTurns(int item) {
		return ItemTurns[item-9];
	}
	public final int getItemFlash(int item) {
		return ItemFlash[item-9];
	}
	
	/**
	 * actionCount drops by one per spent turn from the 1 set in setPlayer; currentAmmo mirrors the
	 * active ammo counter through update; floatX/floatY hold the pixel position times 16 when a
	 * turn starts; keyCardCount grows through addKeyCard.
	 */
	int actionCount, weaponAmmoType, currentAmmo;
	int floatX, floatY;
	boolean transport;
	int keyCardCount;
	
	/**
	 * Scans entries 0 to 41 (ids 9 to 50) and returns true if any item carries damage.
	 */
	public final boolean hasDamagedItemActive() {
		boolean hasDamagedItem=false;
		for (int i=41; i>=0; i--) {
			if (ItemDamageFactor[i]>0) {
				hasDamagedItem=true;
			}
		}
		return hasDamagedItem;
	}

	/**
	 * Does the work that runs between turns: item flashes and the hit tint fade, currentAmmo is
	 * refreshed, a pending teleport advances, player and drone slide at most 2 pixels per call
	 * toward their targets, and the animation frames advance.
	 */
	public void update(TileMap t) {
		int i;
		
		// update visual flash!
		for (i=41; i>=0; i--) {
			// Flashes drop 8 per call; from 255 they reach -1 after 32 calls, and the positive
			// test then stops them.
			if (ItemFlash[i]>0) {
				ItemFlash[i]-=8;
				
			}
		}

		// The tint drops 16 per call down to 0, so a 3-damage hit (96) fades in 6 calls.
		if (hitFade>0) {
			hitFade-=16;
			if (hitFade<0) {
				hitFade=0;
			}
		}
		
		if (weaponAmmoType==ammo_SHELLS) {
			currentAmmo=shells;
		} else if (weaponAmmoType==ammo_FRAGS) {
			currentAmmo=frag;
		} else if (weaponAmmoType==ammo_PLASMA) {
			currentAmmo=plasma;
		}
		
		//teleport with Teleport item!
		if (doTeleportCountdown>0) {
			
			// Starting at 1024 and dropping 16 per call, the player vanishes on the 27th call
			// (592) and reappears on the 64th through setPlayer, which also resets targets and
			// detector positions.
			doTeleportCountdown-=16;
			if (doTeleportCountdown<=600) {
				visible=false;
			}
			if (doTeleportCountdown<=0) {
				
				doTeleport=false;
				doTeleportSound=true;
				setPlayer(lastTeleportX, lastTeleportY);

				visible=true;
				FX.fxAdd(x, y, FX.fTELEPORT, 3, t, this);
			
				FX.fxAdd(x, TileMap.worldOffsetY-5, FX.fBEAMIN, 0, t, this);
				FX.fxAdd(x, TileMap.worldOffsetY-5, FX.fBEAMIN, 3, t, this);
			}
		}
		
		// Each step is half the remaining gap, clamped to 2 either way; the arithmetic shift keeps
		// -1 >> 1 at -1. A 16-pixel move advances 2 per call until 3 pixels remain, then 1, and
		// the snap below lands it exactly.
		xSpeed=((targetX-x)>>1);
		if (xSpeed>2) {
			xSpeed=2;
		} else if (xSpeed<-2) {
			xSpeed=-2;
		}

		ySpeed=((targetY-y)>>1);
		if (ySpeed>2) {
			ySpeed=2;
		} else if (ySpeed<-2) {
			ySpeed=-2;
		}
		
		if (xSpeed!=0 || ySpeed!=0) {
			if ((t.worldAge%8)==0) {
				FX.fxAdd(x+4, y+4, FX.fDUST, 1, t, this);
			}
		}
		
		// this modifies the character's X and Y coords
		x+=xSpeed;
		y+=ySpeed;

		if (x>=targetX-1 && x<=targetX+1) {
			x=targetX;
			xSpeed=0;
		}
		if (y>=targetY-1 && y<=targetY+1) {
			y=targetY;
			ySpeed=0;
		}
		
		// While sliding, doMoveSound is raised once every 7 calls as the countdown runs 6 down to
		// 0, and world 1 gets floor marks when worldAge is a multiple of 3.
		if (x!=targetX || y!=targetY) {
			if (doMoveCountDown>0) {
				doMoveCountDown--;
			} else {
				doMoveSound=true;
				doMoveCountDown=6;
			}
			
			if ((t.worldAge%3)==0) {
				if (t.world==1) {
					if (myDirection==0 || myDirection==2) {
						FX.fxAdd(x+4+Globals.getRandom(4)-2,y+12,FX.fFLOORMARKS,7,t,this);
					} else {
						FX.fxAdd(x+4,y+8+Globals.getRandom(4)-2,FX.fFLOORMARKS,7,t,this);
					}
				}
			}
		}
		
		// update drone!
		if (isControllingDrone) {
			// The drone reuses xSpeed, ySpeed and doMoveCountDown, so after this block the speeds
			// hold the drone's step rather than the player's.
			xSpeed=((droneTargetX-droneX)>>1);
			if (xSpeed>2) {
				xSpeed=2;
			} else if (xSpeed<-2) {
				xSpeed=-2;
			}

			ySpeed=((droneTargetY-droneY)>>1);
			if (ySpeed>2) {
				ySpeed=2;
			} else if (ySpeed<-2) {
				ySpeed=-2;
			}
			
			if (xSpeed!=0 || ySpeed!=0) {
				if ((t.worldAge%8)==0) {
					FX.fxAdd(droneX+4, droneY+4, FX.fDUST, 1, t, this);
				}
			}
			
			// this modifies the drone's X and Y coords
			droneX+=xSpeed;
			droneY+=ySpeed;

			if (droneX>=droneTargetX-1 && droneX<=droneTargetX+1) {
				droneX=droneTargetX;
				xSpeed=0;
			}
			if (droneY>=droneTargetY-1 && droneY<=droneTargetY+1) {
				droneY=droneTargetY;
				ySpeed=0;
			}
			
			if (droneX!=droneTargetX || droneY!=droneTargetY) {
				if (doMoveCountDown>0) {
					doMoveCountDown--;
				} else {
					doMoveSound=true;
					doMoveCountDown=6;
				}
			}
		}
		
		//Sprite Animation!
		if (FrameDelay>0) {
			FrameDelay-=16;
		} else {
			FrameDelay=128;
			if (Frame==0) {
				Frame=12;
			} else {
				Frame=0;
			}
			// Players with an id of 10 or more animate slower: id 10 gets 512, which means a
			// toggle every 33 calls.
			if (playerid>=10) {
				FrameDelay=(192+(playerid)*32);
			}
		}

		//modify sprite Index to match orientation
		switch (myDirection) {
		case 0:	//towards up
			MirrorFrame=24;
			break;
		case 1: //towards right
			MirrorFrame=0;
			break;
		case 2: //towards down
			MirrorFrame=36;
			break;
		case 3: //towards left
			MirrorFrame=12;
			break;
		}
		
		if (wasHit>0) {
			wasHit--;
		}
		
		//update FX from player
		if (t.getRangeMap(myTileX, myTileY)>0) {
			// While the player's tile is inside the range map, the health display is drawn on
			// every call and the special icon 999 whenever worldAge is a multiple of 16.
			if ((t.worldAge%16)==0) {
				FX.fxAdd(-1, -1, FX.fSPECIALICON, 999, t, this);
			}
			FX.fxAdd(x,y,FX.fHEALTH,lives,t,this);
		}
	}

	/**
	 * Looks for hidden items around the player's tile, taken from the sprite centre (x+8)>>4, and
	 * announces each find once. Remembered finds are forgotten once the player moves out of their
	 * window.
	 */
	public final void updateDetectors(TileMap t) {
		int mytx=(x+8)>>4;
		int myty=(y+8)>>4;
		
		// A secret is forgotten beyond 10 tiles on either axis; spider nests and upgrades beyond
		// 20 tiles across or 10 tiles down or up.
		if (nearSecretX<(mytx-10) || nearSecretX>(mytx+10) || nearSecretY<(myty-10) || nearSecretY>(myty+10)) {
			//clean these up
			nearSecretX=-1;
			nearSecretY=-1;
		}
		
		if (nearSpidernestX<(mytx-20) || nearSpidernestX>(mytx+20) || nearSpidernestY<(myty-10) || nearSpidernestY>(myty+10)) {
			//clean these up
			nearSpidernestX=-1;
			nearSpidernestY=-1;
		}
		
		if (nearUpgradeX<(mytx-20) || nearUpgradeX>(mytx+20) || nearUpgradeY<(myty-10) || nearUpgradeY>(myty+10)) {
			//clean these up
			nearUpgradeX=-1;
			nearUpgradeY=-1;
		}

		// update items stats from itemslots!
		if (hasItem(TileMap.I_SPECIAL_DETECTOR_HIDDEN)) {
			// A detector carried anywhere in the 40 slots is set to 100, which useItem treats as
			// permanent, and back to 0 when it is gone.
			ItemTurns[30]=100; //secret detector item
		} else {
			ItemTurns[30]=0; //secret detector item			
		}

		if (hasItem(TileMap.I_SPECIAL_DETECTOR_SPIDERNEST)) {
			ItemTurns[31]=100; //spidernest detector item
		} else {
			ItemTurns[31]=0; //spidernest detector item
		}

		if (hasItem(TileMap.I_SPECIAL_DETECTOR_UPGRADES)) {
			ItemTurns[29]=100; //upgrade detector item
		} else {
			ItemTurns[29]=0; //upgrade detector item
		}
		
		// The scan covers mytx-20 to mytx+19 and myty-10 to myty+9, skipping negatives and
		// anything at 159 or 99 and beyond. Only the first match in column order is kept, and a
		// find stays stored until cleared above, so each message appears once.
		for (int tx=mytx-20; tx<mytx+20; tx++) {
			for (int ty=myty-10; ty<myty+10; ty++) {
				if (tx<0 || ty<0) { continue; };
				if (tx<159 && ty<99) {
					// Secrets (item map 15) and upgrades (14) are detected only within 5 tiles on
					// both axes; spider nests (16) anywhere in the window.
					if (tx>=mytx-5 && ty>=myty-5 && tx<=mytx+5 && ty<=myty+5) {
						if (nearSecretX<0) {
							if (t.getItemMap(tx, ty)==15) {
								if (getItemTurns(TileMap.I_SPECIAL_DETECTOR_HIDDEN)>0) { //secret detector item in pack
									nearSecretX=tx;
									nearSecretY=ty;
									FX.fxAdd(x,y,FX.fSPEECHINFO,-24,t,this);//show detection of secret
									
									doChatSound=true;
									ItemFlash[30]=255;
								}
							}
						}
					
						if (nearUpgradeX<0) {
							if (t.getItemMap(tx, ty)==14) {
								if (getItemTurns(TileMap.I_SPECIAL_DETECTOR_UPGRADES)>0) { //upgrade detector item in pack
									nearUpgradeX=tx;
									nearUpgradeY=ty;
									FX.fxAdd(x,y,FX.fSPEECHINFO,-26,t,this);//show detection of upgrade
									
									doChatSound=true;
									ItemFlash[29]=255;
								}
							}
						}
					}
					
					if (nearSpidernestX<0) {
						if (t.getItemMap(tx, ty)==16) {
							if (getItemTurns(TileMap.I_SPECIAL_DETECTOR_SPIDERNEST)>0) { //spidernest detector item in pack
								nearSpidernestX=tx;
								nearSpidernestY=ty;
								FX.fxAdd(x,y,FX.fSPEECHINFO,-25,t,this);//show detection of spidernest
								
								doChatSound=true;
								ItemFlash[31]=255;
							}
						}
					}
				}
			}
		}
	}
}
