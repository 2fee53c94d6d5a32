package com.galsaria.spacegruntsfree;

/**
 * Pooled actor. One class covers every enemy, pickup, prop and effect, picked by myType and
 * subType. An instance counts as a free slot while deleted is true, until init claims it.
 */
public class Monster extends Entity {
	int myType;
	int subType;
	int myNameIDX;
	int activationAreaX;
	int activationAreaY;
	int activationAreaW;
	int activationAreaH;
	boolean activated;
	boolean forceOnScreen;
	
	int startX;
	int startY;
	int xSpeed;
	int ySpeed;
	int xIncrease;
	int yIncrease;
	int aiState;
	int skipTurn;
	int xOffsetAdd;
	int aiCountDown;
	int targetX;
	int targetY;
	int wasHit;
	int animSpeed;
	int animIncrease;
	int animDelay;
	int myDirection;
	boolean onScreen;
	boolean visible;
	
	int bounceY;
	int bounceYSpeed;
	
	int energy;
	int strength;
	
	int fireDelay;
	boolean doShoot;
	int weaponID;
	
	boolean hidden;
	int renderPass;
	
	boolean isRobotic;
	
	boolean doHitSound;
	boolean doMoveSound;
	boolean doExplodeSound;
	boolean doFallSound;
	boolean doLandSound;
	
	boolean lifeformDetected;
	int gotPlayerId;
	
	boolean isDangerous;
	boolean isSolid;
	
	boolean isElectric;
	int isEMPed;
	
	int per_movement;
	int per_attack;
	int per_strength;
	int per_life;
	int per_minimum_life;
	boolean died;
	
	int myTriggerID;
	
	/**
	 * A new instance starts out free. init is the only place here that sets this to false.
	 */
	boolean deleted = true;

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
				if (aiState >= 42 && aiState <= 44 && player.hasOrb()) {
					died = true;
					visible = false;
				}
				if (aiState == 23 && tileMap.dataCardsCollected == 0 && tileMap.level < 4) {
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
						tileMap.setItemMap(tileX, tileY, 14);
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
			if (tileMap.inAnimation) per_life = 1;
			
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
			if (tileMap.inAnimation) per_life = 1;
			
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
			if (tileMap.inAnimation) per_life = 1;
			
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
}
