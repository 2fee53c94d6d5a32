/*
 * Holds a snapshot of a run's map and player state: init copies values from a Player, a TileMap
 * and the static seeds on myCanvas into plain fields, parse writes them back, and toBytes
 * serializes the object to JSON with libGDX Json. The constructor allocates the arrays at fixed
 * sizes so that init can copy into them. parse restores only when level is above 1, so a new
 * profile leaves the player and map as they are.
 */
package com.galsaria.spacegruntsfree;

import com.badlogic.gdx.utils.Json;

public class PlayerProfileSaveGame 
{
	/**
	 * A level of 0 means nothing was saved; parse restores only when level is greater than 1.
	 */
	int level=0;
	int world;
	int seedX;
	int seedY;
	int seedZ;
	int worldminutes;
	int worldseconds;
	boolean isAlienCave;
	boolean isAncients;
	boolean isQuickExit;
	
	
	int avatarid;
	int weaponID;
	int evenniet;
	int evenwel;
	
	/**
	 * The array sizes are fixed at 4, 40 and 64, while init and parse loop over the player's array
	 * lengths, so a longer player array throws ArrayIndexOutOfBoundsException.
	 */
	int [] weaponSlots;
	
	int [] inventoryItems;
	boolean [] inventoryItemDamage;
	
	
	int [] ItemTurns;
	int [] ItemFlash;
	int [] ItemDamageFactor;
	
	int inventoryMAX;
	
	int shells;
	int shellsstate;
	int frags;
	int fragsstate;
	int plasma;
	int plasmastate;
	int melee;
	
	int hasWorm;
	
	int experienceUpgradeMultiplier;
	int experience;
	int playerlevel;
	
	int keyCardCount;
	
	int totalKills;
	int totalTurns;
	int spiderKills;
	int lastMonsterHitBy;
	int lastMonsterHitByPrefix;
	
	public PlayerProfileSaveGame()
	{
		weaponSlots=new int[4];
		inventoryItems=new int[40];
		inventoryItemDamage=new boolean[40];
		
		ItemTurns=new int[64];
		ItemFlash=new int[64];
		ItemDamageFactor=new int[64];
		
	}
	
	public final void init(Player _p, TileMap map)
	{
		this.level=map.level;
		world=map.world;
		seedX=myCanvas.seedX;
		seedY=myCanvas.seedY;
		seedZ=myCanvas.seedZ;
		
		worldminutes=map.worldMinutes;
		worldseconds=map.worldSeconds;
		isAlienCave=map.isAlienCave;
		isAncients=map.isAncients;
		isQuickExit=map.isQuickExit;
		
		avatarid=_p.avatarid;
		weaponID=_p.weaponID;
		
		// evenniet stores the player's lives and evenwel the player's maxlives.
		evenniet=_p.lives;
		evenwel=_p.maxlives;
		
		for (int i=0;i<4;i++)
		{
			weaponSlots[i]=_p.weaponSlots[i];
		}
		
		for (int i=0;i<_p.inventoryItems.length;i++)
		{
			inventoryItems[i]=_p.inventoryItems[i];
			inventoryItemDamage[i]=_p.inventoryItemDamage[i];
		}
		
		inventoryMAX=_p.inventoryMAX;
		
		
		
		for (int i=0;i<_p.ItemTurns.length;i++)
		{
			ItemTurns[i]=_p.ItemTurns[i];
			ItemFlash[i]=_p.ItemFlash[i];
			ItemDamageFactor[i]=_p.ItemDamageFactor[i];
		}
		
		shells=_p.shells;
		shellsstate=_p.shellsUpgradeState;
		frags=_p.frag;
		fragsstate=_p.fragUpgradeState;
		plasma=_p.plasma;
		plasmastate=_p.plasmaUpgradeState;
		melee=_p.melee;
		
		hasWorm=_p.hasWorm;
		
		experienceUpgradeMultiplier=_p.experienceUpgradeMultiplier;
		experience=_p.experience;
		playerlevel=_p.level;
		
		keyCardCount=_p.keyCardCount;
		
		totalKills=_p.totalKills;
		totalTurns=_p.totalTurns;
		spiderKills=_p.spiderKills;
		lastMonsterHitBy=_p.lastMonsterHitBy;
		lastMonsterHitByPrefix=_p.lastMonsterHitByPrefix;
	}
	
	public final void parse(Player p, TileMap map)
	{
		// A guard: levels 0 and 1 restore nothing and leave the current state in place.
		if (this.level> 1)
		{
			
			
			map.level=this.level;
			map.world=world;
			myCanvas.seedX=seedX;
			myCanvas.seedY=seedY;
			myCanvas.seedZ=seedZ;
			
			map.worldMinutes=worldminutes;
			map.worldSeconds=worldseconds;
			map.isAlienCave = isAlienCave;
			map.isAncients = isAncients;
			map.isQuickExit = isQuickExit;
			
			p.avatarid=avatarid;
			// Skills are not saved; they are rebuilt from the row of Globals.characterSpecs for
			// the restored avatarid, so avatarid must be a valid row.
			p.skillStrength=Globals.characterSpecs[p.avatarid][0];
			p.skillTech=Globals.characterSpecs[p.avatarid][1];
			p.skillLuck=Globals.characterSpecs[p.avatarid][2];
			p.weaponID=weaponID;
			
			p.lives=evenniet;
			p.maxlives=evenwel;
			
			for (int i=0;i<4;i++)
			{
				p.weaponSlots[i]=weaponSlots[i];
			}
			
			// The item total is not saved but recounted from slots that are not -1: items
			// {3,-1,7,-1,...} give a total of 2.
			p.inventoryItemTotal=0;
			for (int i=0;i<p.inventoryItems.length;i++)
			{
				p.inventoryItems[i]=inventoryItems[i];
				p.inventoryItemDamage[i]=inventoryItemDamage[i];
			
				if (p.inventoryItems[i]!=-1)
				{
					p.inventoryItemTotal++;
				}
			}
			
			p.inventoryMAX=inventoryMAX;
			
			for (int i=0;i<p.ItemTurns.length;i++)
			{
				p.ItemTurns[i]=ItemTurns[i];
				p.ItemFlash[i]=ItemFlash[i];
				p.ItemDamageFactor[i]=ItemDamageFactor[i];
			}
			
			p.shells=shells;
			p.shellsUpgradeState=shellsstate;
			p.frag=frags;
			p.fragUpgradeState=fragsstate;
			p.plasma=plasma;
			p.plasmaUpgradeState=plasmastate;
			p.melee=melee;
			
			p.hasWorm=hasWorm;

			// Called only after the ammo and upgrade states above are restored.
			p.setWeaponStrength();
			p.setWeaponSlotActive(0, false);
			
			p.experienceUpgradeMultiplier=experienceUpgradeMultiplier;
			p.experience=experience;
			p.level=playerlevel;
			
			p.keyCardCount = keyCardCount;
			
			p.totalKills = totalKills;
			p.totalTurns = totalTurns;
			p.spiderKills = spiderKills;
			p.lastMonsterHitBy = lastMonsterHitBy;
			p.lastMonsterHitByPrefix = lastMonsterHitByPrefix;
		}
	}
	
	public byte[] toBytes()
	{
        Json json = new Json();
        // Json reflects over this object's fields, arrays included.
        String jsonString = json.toJson(this);
        // getBytes() with no argument uses the platform's default charset.
        return jsonString.getBytes();

	}

}
