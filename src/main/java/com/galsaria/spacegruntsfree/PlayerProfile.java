/*
 * Holds one player's settings, collection progress, unlocks and play statistics, and moves them
 * between memory and storage. A profile starts with the constructor's defaults. loadSettings then
 * reads every value from the libGDX Preferences named after the avatar, checks a summed checksum
 * against the one saveSettings wrote, recomputes derived totals with calculateStats and looks for
 * a saved run. A saved run lives in a second Preferences set whose name adds "savedgame"; saveGame
 * writes it and loadGame copies it back into a Player and TileMap. A second storage route writes
 * the whole profile as JSON to an .ini file and the run to an .svg file under a fixed path in the
 * external file area, and fromBytes merges another profile's JSON into this one.
 */
package com.galsaria.spacegruntsfree;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Json;

import java.io.File;

public class PlayerProfile {
	/**
	 * Path relative to the external storage root, shared by the .ini profile file and the .svg
	 * saved-run file; the save methods also create it under the user.home directory before
	 * writing.
	 */
	static String macOSPath = "Library/Containers/com.mpdigital.spacegrunts/Data/Library/Application Support/SpaceGrunts/";

	int dpadScale;
	/**
	 * Sixteen key bindings; -1 marks a binding that was never set, both in the constructor and as
	 * the load default.
	 */
	int[] keyboardSettings;
	/**
	 * Indexed by card id, 64 slots; dataCardsCollectedCount reflects it only after
	 * countDataCardsCollected runs.
	 */
	boolean[] dataCardsCollected;
	int dataCardsCollectedCount;

	boolean[] storyCardsCollected;
	int storyCardCollectedCount;

	/**
	 * Per-class counters for eight classes, indexed by class id; the depth values also feed the
	 * load checksum.
	 */
	int[] stats_sessionsPerClass;
	int[] stats_turnsPerClass;
	int[] stats_completedSessionsPerClass;
	int[] stats_depthReachedPerClass;
	int[] stats_monstersKilledPerClass;
	int[] stats_shotsFiredPerWeapon;
	int[] stats_itemUseCount;
	int[] stats_killedByCount;
	/**
	 * Despite the name, holds all 64 killer ids, ordered by calculateStats so the highest kill
	 * count comes first.
	 */
	int[] stats_killedByCountTop10;
	int stats_secretsFound;
	int stats_triedDailyCount;
	int stats_completedDailyCount;
	/**
	 * Text built by calculateStats from the total play time fields, not from
	 * stats_averageTimeInMinutes.
	 */
	String averagePlaytime="";
	int stats_averageTimeInMinutes;
	int stats_timetrackingSessions;
	/**
	 * Total play time kept in carried units: after addToAverageTime, seconds and minutes are below
	 * 60, hours below 24 and days below 7.
	 */
	int stats_totalSeconds, stats_totalMinutes, stats_totalHours, stats_totalDay, stats_totalWeeks;

	/**
	 * Fields from here to stats_mostUsedItem are derived; only calculateStats sets them, and none
	 * of them is stored in Preferences.
	 */
	int stats_mostUsedClass;
	int stats_maxLevelReached;
	int stats_mostUsedWeapon;
	int stats_totalTurns;
	int stats_totalKilled;
	int stats_totalCompletedSessions;
	int stats_totalSessions;
	int stats_mostKilledBy;
	int stats_mostUsedItem;

	/**
	 * Sixteen slots, loaded and saved in full; fromBytes merges only the first 13.
	 */
	int[] bestScoresPerClass;
	/**
	 * Twelve controller button codes per pad; -999 means unset. On load, a missing controller2
	 * entry falls back to the matching controller1 code.
	 */
	int[] controller1;
	int[] controller2;
	boolean[] animationShown;
	boolean[] tutorialShown;
	boolean[] characterUnlocked;
	int[] characterLevel;

	boolean[] newUnlock;

	/**
	 * Set only by loadSettings: false when the checksum stored under LastMinuteEvent differs from
	 * the one recomputed on load.
	 */
	boolean CRCcheckPassed;
	int musicVolume;
	int soundVolume;
	int ambientVolume;
	boolean useMusic;
	boolean useSFX;
	boolean useFullscreen;
	boolean useLight;
	int storedWindowedModeID;
	boolean isPurchased;
	int moonbase30count;

	/**
	 * Positions of eight on-screen controls, -999 in every slot until resetControls or a stored
	 * layout fills them.
	 */
	int[] stickX;
	int[] stickY;

	boolean hasSavedGame;

	boolean hasDailyChallenge;

	int lastYear,lastMonth,lastDay;
	int lastDailyYear,lastDailyMonth,lastDailyDay;
	int hebIkWat,hebIkDuur,hebIkGehad;
	/**
	 * Stored alongside the three hebIk fields; after a failed checksum, loadSettings copies it
	 * into hebIkGehad.
	 */
	int serverSideCRC;

	public final static int A_SURVIVEGAME=0;
	public final static int A_SURVIVEGAMECAPTAIN=1;
	public final static int A_SURVIVEGAMESTRONGARM=2;
	public final static int A_SURVIVEGAMETECHJUNKY=3;
	public final static int A_SURVIVEGAMEDAILY=4;
	public final static int A_FOUNDANOMALY=5;
	public final static int A_UNDEGROUNDCAVE=6;
	public final static int A_ANCIENTSGATE=7;
	public final static int A_REACHMOONBASE=8;
	public final static int A_REACHLABORATORIES=9;
	public final static int A_REACHRADIATIONZONE=10;
	public final static int A_REACHTHEOTHERSIDE=11;
	public final static int A_MAXSHELLS=12;
	public final static int A_MAXFRAGS=13;
	public final static int A_MAXPLASMA=14;
	public final static int A_DATACARDCOLLECTOR=15;
	public final static int A_BERZERKER=16;
	public final static int A_BATTLEUP=17;
	public final static int A_WIGGLEIT=18;
	public final static int A_TECHJUNKYBSKIN=19;
	public final static int A_STRONGARMBSKIN=20;
	public final static int A_CAPTAINBSKIN=21;
	public final static int A_ZOMBIEOUTBREAK=22;
	public final static int A_REINFORCEMENT=23;
	public final static int A_SURVIVEGAMEBCAPTAIN=24;
	public final static int A_SURVIVEGAMEBSTRONGARM=25;
	public final static int A_SURVIVEGAMEBTECHJUNKY=26;
	public final static int A_SURVIVEWORMDIMENSION=27;
	public final static int A_MOONBASE30=28;
	public final static int A_USEGAIA=29;
	public final static int A_ESCAPEZOMBIE=30;

	// c-tor
	public PlayerProfile() {
		// Defaults used until loadSettings runs: the first three characters start unlocked at
		// level 1, the sentinels -999 and -1 mark unset controls and keys, and all counters and
		// dates start at zero.
		stickX=new int[8];
		stickY=new int[8];
		dpadScale=1;
		keyboardSettings=new int[16];

		dataCardsCollected=new boolean[64];
		storyCardsCollected=new boolean[64];

		stats_sessionsPerClass=new int[8];
		stats_turnsPerClass=new int[8];
		stats_completedSessionsPerClass=new int[8];
		stats_depthReachedPerClass=new int[8];
		stats_monstersKilledPerClass=new int[8];
		stats_shotsFiredPerWeapon=new int[6];
		stats_itemUseCount=new int[64];
		stats_killedByCount=new int[64];
		stats_killedByCountTop10=new int[64];

		stickX[0] = -999;
		stickY[0] = -999;

		bestScoresPerClass=new int[16];
		controller1=new int[12];
		controller2=new int[12];
		animationShown=new boolean[24];
		tutorialShown=new boolean[16];
		characterUnlocked=new boolean[16];
		characterLevel=new int[16];
		newUnlock=new boolean[16];
		for (int i = 0; i < 16; i++) {
			newUnlock[i]=false;
		}

		musicVolume=4;
		soundVolume=7;
		ambientVolume=5;
		useMusic=true;
		useSFX=true;
		useFullscreen=false;
		useLight=true;
		storedWindowedModeID=2;
		isPurchased=false;
		moonbase30count=0;

		int counter = 64;
		while (--counter >= 0) {
			dataCardsCollected[counter]=false;
			storyCardsCollected[counter]=false;
		}

		counter = 8;
		while (--counter >= 0) {
			stats_sessionsPerClass[counter]=0;
			stats_turnsPerClass[counter]=0;
			stats_completedSessionsPerClass[counter]=0;
			stats_depthReachedPerClass[counter]=0;
			stats_monstersKilledPerClass[counter]=0;
		}

		counter = 6;
		while (--counter >= 0) {
			stats_shotsFiredPerWeapon[counter]=0;
		}

		counter = 64;
		while (--counter >= 0) {
			stats_itemUseCount[counter]=0;
			stats_killedByCount[counter]=0;
		}
		stats_secretsFound=0;
		stats_triedDailyCount=0;
		stats_completedDailyCount=0;
		stats_totalWeeks=0;
		stats_totalDay=0;
		stats_totalHours=0;
		stats_totalMinutes=0;
		stats_totalSeconds=0;
		stats_timetrackingSessions=0;

		counter=12;
		while (--counter >= 0) {
			controller1[counter]= -999;
			controller2[counter]= -999;
		}

		counter = 8;
		while (--counter >= 0) {
			stickX[counter] = -999;
			stickY[counter] = -999;
		}

		counter = 16;
		while (--counter >= 0) {
			keyboardSettings[counter]=-1;
			characterUnlocked[counter]=false;
			characterLevel[counter]=1;
			bestScoresPerClass[counter]=0;
			// Characters 0, 1 and 2 always start unlocked; loadSettings enforces the same rule.
			if (counter < 3) {
				characterUnlocked[counter]=true;
			}
		}

		for (int i = 0; i < 24; i++) {
			animationShown[i]=false;
		}

		for (int i = 0; i < 16; i++) {
			tutorialShown[i]=false;
		}

		lastYear=0;
		lastMonth=0;
		lastDay=0;
		lastDailyYear=0;
		lastDailyMonth=0;
		lastDailyDay=0;
		hebIkWat=0;
		hebIkDuur=0;
		hebIkGehad=0;
		serverSideCRC=0;
	}

	/**
	 * Recounts from the array on each call, so it must run again after any card changes; the loop
	 * walks indices 63 down to 0.
	 */
	public final void countDataCardsCollected() {
		dataCardsCollectedCount=0;
		int counter = 64;

		while (--counter >= 0) {
			if (dataCardsCollected[counter]==true) {
				dataCardsCollectedCount++;
			}
		}
	}

	/**
	 * Same recount for story cards; the result goes to storyCardCollectedCount.
	 */
	public final void countStoryCardsCollected() {
		storyCardCollectedCount=0;
		int counter = 64;
		while (--counter >= 0) {
			if (storyCardsCollected[counter]==true) {
				storyCardCollectedCount++;
			}
		}
	}

	/**
	 * Reads every stored value from the avatar's Preferences, each with a fallback for an absent
	 * key, so a first run under a new name yields defaults. Order matters: the checksum sum grows
	 * as cards, depths, unlocked characters, dates and the three hebIk fields are read, and it is
	 * compared only after the last of them.
	 */
	public final void loadSettings(String avatarname) {
		Preferences prefs = Gdx.app.getPreferences(avatarname);;
		useMusic=prefs.getBoolean("usemusic", true);
		useSFX=prefs.getBoolean("usesfx", true);
		useFullscreen=prefs.getBoolean("useFullscreen", false);
		useLight=prefs.getBoolean("useLight", true);
		storedWindowedModeID=prefs.getInteger("storedWindowedModeID", 2);
		isPurchased=prefs.getBoolean("isPurchased", false);

		musicVolume=prefs.getInteger("musicvolume", 3);
		ambientVolume=prefs.getInteger("ambientvolume", 5);
		soundVolume=prefs.getInteger("soundvolume", 7);
		moonbase30count=prefs.getInteger("moonbase30count", 0);

		// checksum over unlocks, progress and dates, compared against the stored value
		int totalUnlocks=0;
		// Must add exactly the same terms that saveSettings adds before writing LastMinuteEvent.
		// For example, 2 data cards, 1 story card, depths summing to 8, 3 unlocked characters, and
		// all dates and hebIk fields at zero give 14.
		int counter = 64;
		while (--counter >= 0) {
			dataCardsCollected[counter]=prefs.getBoolean("dataCardsCollected"+counter, false);
			storyCardsCollected[counter]=prefs.getBoolean("storyCardsCollected"+counter, false);
			if (dataCardsCollected[counter]) {
				totalUnlocks++;
			}
			if (storyCardsCollected[counter]) {
				totalUnlocks++;
			}
		}

		counter = 8;
		while (--counter >= 0) {
			stats_sessionsPerClass[counter]=prefs.getInteger("stats_sessionsPerClass"+counter, 0);
			stats_turnsPerClass[counter]=prefs.getInteger("stats_turnsPerClass"+counter, 0);
			stats_completedSessionsPerClass[counter]=prefs.getInteger("stats_completedSessionsPerClass"+counter, 0);
			stats_depthReachedPerClass[counter]=prefs.getInteger("stats_depthReachedPerClass"+counter, 0);
			stats_monstersKilledPerClass[counter]=prefs.getInteger("stats_monstersKilledPerClass"+counter, 0);
			// Depth values are added as numbers, not counted, so every level of depth shifts the
			// sum.
			totalUnlocks+=stats_depthReachedPerClass[counter];
		}

		counter = 6;
		while (--counter >= 0) {
			stats_shotsFiredPerWeapon[counter]=prefs.getInteger("stats_shotsFiredPerWeapon"+counter, 0);
		}

		counter = 64;
		while (--counter >= 0) {
			stats_itemUseCount[counter]=prefs.getInteger("stats_itemUseCount"+counter, 0);
			stats_killedByCount[counter]=prefs.getInteger("stats_killedByCount"+counter, 0);
		}
		stats_secretsFound=prefs.getInteger("stats_secretsFound", 0);
		stats_triedDailyCount=prefs.getInteger("stats_triedDailyCount", 0);
		stats_completedDailyCount=prefs.getInteger("completedDailyCount", 0);
		stats_totalWeeks=prefs.getInteger("stats_totalweeks", 0);
		stats_totalDay=prefs.getInteger("stats_totalday", 0);
		stats_totalHours=prefs.getInteger("stats_totalhours", 0);
		stats_totalMinutes=prefs.getInteger("stats_totalminutes", 0);
		stats_totalSeconds=prefs.getInteger("stats_totalseconds", 0);
		stats_timetrackingSessions=prefs.getInteger("stats_timetrackingsessions", 0);

		counter=12;
		while (--counter >= 0) {
			controller1[counter]=prefs.getInteger("controller1"+counter, -999);
			if (controller1[counter] != -999) {
				// When controller1 holds a code, that code is the fallback for controller2, so a
				// pad with no stored second mapping mirrors the first.
				controller2[counter]=prefs.getInteger("controller2"+counter, controller1[counter]);
			} else {
				controller2[counter]=prefs.getInteger("controller2"+counter, -999);
			}

		}

		counter = 8;
		while (--counter >= 0) {
			stickX[counter] = prefs.getInteger("stickx"+counter, -999);
			stickY[counter] = prefs.getInteger("sticky"+counter, -999);
		}
		dpadScale=prefs.getInteger("dpadScale", 1);


		counter = 16;
		while (--counter >= 0) {
			keyboardSettings[counter]=prefs.getInteger("keyboardSettings"+counter, -1);
			// Unlock flags and best scores use the keys appleseeds and gogamma; this loop and
			// saveSettings must keep the same key names.
			characterUnlocked[counter]=prefs.getBoolean("appleseeds"+counter, false);
			characterLevel[counter]=prefs.getInteger("characterLevel"+counter, 1);
			bestScoresPerClass[counter]=prefs.getInteger("gogamma"+counter, 0);
			// The forced unlock happens before the count, so the three starting characters always
			// add 3 to the checksum recomputed here.
			if (counter < 3) {
				characterUnlocked[counter]=true;
			}
			if (characterUnlocked[counter]) {
				totalUnlocks++;
			}
			// Levels above 4 are cut to 4 after reading; the clamped value is what saveSettings
			// writes next.
			if (characterLevel[counter] > 4) {
				characterLevel[counter]=4;
			}

		}

		for (int i = 0; i < 24; i++) {
			animationShown[i]=prefs.getBoolean("animationShown"+i, false);
		}

		for (int i = 0; i < 16; i++) {
			tutorialShown[i]=prefs.getBoolean("tutorialShown"+i, false);
		}

		lastYear=prefs.getInteger("lastYear", 0);
		lastMonth=prefs.getInteger("lastMonth", 0);
		lastDay=prefs.getInteger("lastDay", 0);
		lastDailyYear=prefs.getInteger("lastDailyYear", 0);
		lastDailyMonth=prefs.getInteger("lastDailyMonth", 0);
		lastDailyDay=prefs.getInteger("lastDailyDay", 0);
		// Date parts join the checksum as plain numbers.
		totalUnlocks+=lastYear+lastMonth+lastDay+lastDailyYear+lastDailyMonth+lastDailyDay;
		hebIkWat=prefs.getInteger("hebIkWat", 0);
		hebIkDuur=prefs.getInteger("hebIkDuur", 0);
		hebIkGehad=prefs.getInteger("hebIkGehad", 0);
		serverSideCRC=prefs.getInteger("serverSideCRC", 0);
		totalUnlocks+=hebIkWat+hebIkDuur+hebIkGehad;
		int tmp=prefs.getInteger("LastMinuteEvent", -1);
		CRCcheckPassed=false;

		// A value of -1 means no checksum was ever stored, which counts as a pass, so a profile
		// saved without one loads normally.
		if (tmp > -1) {
			if (tmp==totalUnlocks) {
				CRCcheckPassed=true;
			} else {
				CRCcheckPassed=false;
			}
		} else {
			CRCcheckPassed=true;
		}

		if (CRCcheckPassed) {
			Gdx.app.log("opdebug", "CRC valid");
		} else {
			// On a mismatch the first two hebIk fields are cleared and hebIkGehad takes
			// serverSideCRC; all other loaded values stay as read.
			Gdx.app.log("opdebug", "CRC invalid, deleting prizes");
			hebIkWat=0;
			hebIkDuur=0;
			hebIkGehad=serverSideCRC;
		}
		// Derived totals and the play time text depend on the values just read, so this call must
		// stay after them.
		calculateStats();

		// Sets hasSavedGame from the separate saved-run Preferences.
		checkSaveGame(avatarname);
	}

	/**
	 * Writes every persisted field and, along the way, rebuilds the same sum that loadSettings
	 * checks, storing it as LastMinuteEvent; the flush at the end commits all the puts.
	 */
	public final void saveSettings(String avatarname) {
		Preferences prefs = Gdx.app.getPreferences(avatarname);;
		prefs.putBoolean("usemusic", useMusic);
		prefs.putBoolean("usesfx", useSFX);
		prefs.putBoolean("useFullscreen", useFullscreen);
		prefs.putBoolean("useLight", useLight);
		prefs.putInteger("storedWindowedModeID", storedWindowedModeID);
		prefs.putInteger("musicvolume", musicVolume);
		prefs.putInteger("ambientvolume", ambientVolume);
		prefs.putInteger("soundvolume", soundVolume);
		prefs.putInteger("moonbase30count", moonbase30count);

		int totalUnlocks=0;
		int counter = 64;
		while (--counter >= 0) {
			prefs.putBoolean("dataCardsCollected"+counter, dataCardsCollected[counter]);
			prefs.putBoolean("storyCardsCollected"+counter, storyCardsCollected[counter]);

			if (dataCardsCollected[counter]) {
				totalUnlocks++;
			}
			if (storyCardsCollected[counter]) {
				totalUnlocks++;
			}
		}

		counter = 8;
		while (--counter >= 0) {
			prefs.putInteger("stats_sessionsPerClass"+counter, stats_sessionsPerClass[counter]);
			prefs.putInteger("stats_turnsPerClass"+counter, stats_turnsPerClass[counter]);
			prefs.putInteger("stats_completedSessionsPerClass"+counter, stats_completedSessionsPerClass[counter]);
			prefs.putInteger("stats_depthReachedPerClass"+counter, stats_depthReachedPerClass[counter]);
			prefs.putInteger("stats_monstersKilledPerClass"+counter, stats_monstersKilledPerClass[counter]);
			totalUnlocks+=stats_depthReachedPerClass[counter];
		}

		counter = 6;
		while (--counter >= 0) {
			prefs.putInteger("stats_shotsFiredPerWeapon"+counter, stats_shotsFiredPerWeapon[counter]);
		}

		counter = 64;
		while (--counter >= 0) {
			prefs.putInteger("stats_itemUseCount"+counter, stats_itemUseCount[counter]);
			prefs.putInteger("stats_killedByCount"+counter, stats_killedByCount[counter]);
		}
		prefs.putInteger("stats_secretsFound", stats_secretsFound);
		prefs.putInteger("stats_triedDailyCount", stats_triedDailyCount);
		prefs.putInteger("completedDailyCount", stats_completedDailyCount);
		prefs.putInteger("stats_totalweeks", stats_totalWeeks);
		prefs.putInteger("stats_totalday", stats_totalDay);
		prefs.putInteger("stats_totalhours", stats_totalHours);
		prefs.putInteger("stats_totalminutes", stats_totalMinutes);
		prefs.putInteger("stats_totalseconds", stats_totalSeconds);
		prefs.putInteger("stats_timetrackingsessions", stats_timetrackingSessions);
		prefs.putBoolean("isPurchased", isPurchased);

		counter = 8;
		while (--counter >= 0) {
			prefs.putInteger("stickx"+counter, stickX[counter]);
			prefs.putInteger("sticky"+counter, stickY[counter]);
		}
		prefs.putInteger("dpadScale", dpadScale);

		counter = 16;
		while (--counter >= 0) {
			prefs.putInteger("keyboardSettings"+counter, keyboardSettings[counter]);
			prefs.putBoolean("appleseeds"+counter, characterUnlocked[counter]);
			prefs.putInteger("gogamma"+counter, bestScoresPerClass[counter]);
			prefs.putInteger("characterLevel"+counter, characterLevel[counter]);
			if (characterUnlocked[counter]) {
				totalUnlocks++;
			}
		}

		counter = 12;
		while (--counter >= 0) {
			prefs.putInteger("controller1"+counter, controller1[counter]);
			prefs.putInteger("controller2"+counter, controller2[counter]);
		}


		for (int i = 0; i < 24; i++) {
			prefs.putBoolean("animationShown"+i, animationShown[i]);
		}

		for (int i = 0; i < 16; i++) {
			prefs.putBoolean("tutorialShown"+i, tutorialShown[i]);
		}

		prefs.putInteger("lastYear", lastYear);
		prefs.putInteger("lastMonth", lastMonth);
		prefs.putInteger("lastDay", lastDay);
		prefs.putInteger("lastDailyYear", lastDailyYear);
		prefs.putInteger("lastDailyMonth", lastDailyMonth);
		prefs.putInteger("lastDailyDay", lastDailyDay);
		totalUnlocks+=lastYear+lastMonth+lastDay+lastDailyYear+lastDailyMonth+lastDailyDay;
		prefs.putInteger("hebIkWat", hebIkWat);
		prefs.putInteger("hebIkDuur", hebIkDuur);
		prefs.putInteger("hebIkGehad", hebIkGehad);
		prefs.putInteger("serverSideCRC", serverSideCRC);
		totalUnlocks+=hebIkWat+hebIkDuur+hebIkGehad;
		// Stored last so it covers every term added above; a new term here needs the same term in
		// loadSettings, or every later load fails the check.
		prefs.putInteger("LastMinuteEvent", totalUnlocks);
		prefs.flush();
	}

	/**
	 * Writes a run snapshot into the avatar's savedgame Preferences. The world seeds come from
	 * static fields on myCanvas, and lives and max lives go under the keys evenniet and evenwel.
	 */
	public final void saveGame(String avatarname, Player player, TileMap tilemap) {
		Preferences prefs = Gdx.app.getPreferences(avatarname+"savedgame");
		prefs.putInteger("level", tilemap.level);
		prefs.putInteger("world", tilemap.world);
		prefs.putInteger("seedX", myCanvas.seedX);
		prefs.putInteger("seedY", myCanvas.seedY);
		prefs.putInteger("seedZ", myCanvas.seedZ);
		prefs.putInteger("worldminutes", tilemap.worldMinutes);
		prefs.putInteger("worldseconds", tilemap.worldSeconds);
		prefs.putBoolean("isAlienCave", tilemap.isAlienCave);
		prefs.putBoolean("isAncients", tilemap.isAncients);
		prefs.putBoolean("isQuickExit", tilemap.isQuickExit);

		prefs.putInteger("avatarid", player.avatarid);
		prefs.putInteger("weaponID", player.weaponID);
		prefs.putInteger("evenniet", player.lives);
		prefs.putInteger("evenwel", player.maxlives);

		// Exactly four weapon slots are written; loadGame reads the same four.
		for (int i = 0; i < 4; i++) {
			prefs.putInteger("weaponSlots"+i, player.weaponSlots[i]);
		}

		// Inventory and per-item arrays are written at the Player's current lengths; loadGame
		// reads back using the lengths of the Player it is given, so both must match for every
		// slot to return.
		for (int i = 0; i < player.inventoryItems.length; i++) {
			prefs.putInteger("inventoryItems"+i, player.inventoryItems[i]);
			prefs.putBoolean("inventoryItemDamage"+i, player.inventoryItemDamage[i]);
		}
		prefs.putInteger("inventoryMAX", player.inventoryMAX);
		for (int i = 0; i < player.ItemTurns.length; i++) {
			prefs.putInteger("ItemTurns"+i, player.ItemTurns[i]);
			prefs.putInteger("ItemFlash"+i, player.ItemFlash[i]);
			prefs.putInteger("ItemDamageFactor"+i, player.ItemDamageFactor[i]);
		}
		prefs.putInteger("shells", player.shells);
		prefs.putInteger("shellsstate", player.shellsUpgradeState);
		prefs.putInteger("frags", player.frag);
		prefs.putInteger("fragsstate", player.fragUpgradeState);
		prefs.putInteger("plasma", player.plasma);
		prefs.putInteger("plasmastate", player.plasmaUpgradeState);
		prefs.putInteger("melee", player.melee);
		prefs.putInteger("hasWorm", player.hasWorm);
		prefs.putInteger("experienceUpgradeMultiplier", player.experienceUpgradeMultiplier);
		prefs.putInteger("experience", player.experience);
		prefs.putInteger("playerlevel", player.level);
		prefs.putInteger("keyCardCount", player.keyCardCount);
		prefs.putInteger("totalKills", player.totalKills);
		prefs.putInteger("totalTurns", player.totalTurns);
		prefs.putInteger("spiderKills", player.spiderKills);
		prefs.putInteger("lastMonsterHitBy", player.lastMonsterHitBy);
		prefs.putInteger("lastMonsterHitByPrefix", player.lastMonsterHitByPrefix);

		prefs.flush();
	}

	/**
	 * A run counts as saved only when its stored level is above 1; resetSaveGame writes level 0,
	 * so this turns false afterwards.
	 */
	public final void checkSaveGame(String avatarname) {
		hasSavedGame=false;
		Preferences prefs = Gdx.app.getPreferences(avatarname+"savedgame");
		int level=prefs.getInteger("level", 0);
		if (level > 1) {
			hasSavedGame=true;
		}
	}

	/**
	 * Restores a run only when the stored level is above 1; otherwise only tilemap.level changes,
	 * to the stored value or 0.
	 */
	public final void loadGame(String avatarname, Player player, TileMap tilemap) {
		Preferences prefs = Gdx.app.getPreferences(avatarname+"savedgame");
		tilemap.level=prefs.getInteger("level", 0);
		if (tilemap.level > 1) {
			tilemap.world=prefs.getInteger("world", 0);
			myCanvas.seedX=prefs.getInteger("seedX", 0);
			myCanvas.seedY=prefs.getInteger("seedY", 0);
			myCanvas.seedZ=prefs.getInteger("seedZ", 0);
			tilemap.worldMinutes=prefs.getInteger("worldminutes", 0);
			tilemap.worldSeconds=prefs.getInteger("worldseconds", 0);
			tilemap.isAlienCave=prefs.getBoolean("isAlienCave", false);
			tilemap.isAncients=prefs.getBoolean("isAncients", false);
			tilemap.isQuickExit=prefs.getBoolean("isQuickExit", false);
			player.avatarid=prefs.getInteger("avatarid", 0);
			// Skill values come from Globals.characterSpecs by avatar id, so the stored avatarid
			// must be a valid row index there.
			player.skillStrength=Globals.characterSpecs[player.avatarid][0];
			player.skillTech=Globals.characterSpecs[player.avatarid][1];
			player.skillLuck=Globals.characterSpecs[player.avatarid][2];
			// as gameInit sets it; and the player of a run that ended since is alive again
			player.maxAdrenalineLives=new int[] {9, 13, 10}[player.avatarid%3];
			player.Died=player.uploadScore=false;
			player.diedCounter=0;
			player.weaponID=prefs.getInteger("weaponID", 0);
			player.lives=prefs.getInteger("evenniet", 16);
			player.maxlives=prefs.getInteger("evenwel", 16);
			for (int i = 0; i < 4; i++) {
				player.weaponSlots[i]=prefs.getInteger("weaponSlots"+i, 0);
			}
			// Counted afresh: every slot whose stored value is not -1 adds one, and a missing key
			// reads as 0, so it also counts.
			player.inventoryItemTotal=0;
			for (int i = 0; i < player.inventoryItems.length; i++) {
				player.inventoryItems[i]=prefs.getInteger("inventoryItems"+i, 0);
				// A missing damage flag reads as true.
				player.inventoryItemDamage[i]=prefs.getBoolean("inventoryItemDamage"+i, true);
				if (player.inventoryItems[i] != -1) {
					player.inventoryItemTotal++;
				}
			}
			player.inventoryMAX=prefs.getInteger("inventoryMAX", 12);
			for (int i = 0; i < player.ItemTurns.length; i++) {
				player.ItemTurns[i]=prefs.getInteger("ItemTurns"+i, 0);
				player.ItemFlash[i]=prefs.getInteger("ItemFlash"+i, 0);
				player.ItemDamageFactor[i]=prefs.getInteger("ItemDamageFactor"+i, 0);
			}
			player.shells=prefs.getInteger("shells", 0);
			player.shellsUpgradeState=prefs.getInteger("shellsstate", 0);
			player.frag=prefs.getInteger("frags", 0);
			player.fragUpgradeState=prefs.getInteger("fragsstate", 0);
			player.plasma=prefs.getInteger("plasma", 0);
			player.plasmaUpgradeState=prefs.getInteger("plasmastate", 0);
			player.melee=prefs.getInteger("melee", 0);
			player.hasWorm=prefs.getInteger("hasWorm", 0);
			// Called only after the weapon slots, ammo and upgrade states are restored, so it is
			// given the loaded values; slot 0 is then made active.
			player.setWeaponStrength();
			player.setWeaponSlotActive(0, false);
			player.experienceUpgradeMultiplier=prefs.getInteger("experienceUpgradeMultiplier", 0);
			player.experience=prefs.getInteger("experience", 0);
			player.level=prefs.getInteger("playerlevel", 0);
			player.keyCardCount=prefs.getInteger("keyCardCount", 0);
			player.totalKills=prefs.getInteger("totalKills", 0);
			player.totalTurns=prefs.getInteger("totalTurns", 0);
			player.spiderKills=prefs.getInteger("spiderKills", 0);
			player.lastMonsterHitBy=prefs.getInteger("lastMonsterHitBy", 0);
			player.lastMonsterHitByPrefix=prefs.getInteger("lastMonsterHitByPrefix", 0);
		}
	}

	/**
	 * Clears every saved-run key, then writes level 0 explicitly, so checkSaveGame and loadGame
	 * both see no run.
	 */
	public final void resetSaveGame(String avatarname) {
		Preferences prefs = Gdx.app.getPreferences(avatarname+"savedgame");
		prefs.clear();
		prefs.putInteger("level", 0);
		prefs.flush();
		hasSavedGame=false;
	}

	/**
	 * Places eight on-screen controls from x and y, subtracting 48 from y first. For x 800 and y
	 * 480, y becomes 432: control 0 goes to (64, 432), control 4 to (768, 416) and control 6 to
	 * (388, 450), while control 7 is fixed at (16, 48).
	 */
	public final void resetControls(int x, int y) {
		y=y-48;
		stickX[0] = 64;
		stickY[0] = y;

		stickX[1] = 100;
		stickY[1] = y + 12;

		stickX[2] = 76;
		stickY[2] = y - 12;

		stickX[3] = 76;
		stickY[3] = y + 36;

		stickX[4] = x - 32;
		stickY[4] = y - 16;

		stickX[5] = x - 48;
		stickY[5] = y + 16;

		stickX[6] = (x >> 1) - 12;
		stickY[6] = y + 18;

		stickX[7] = 16;
		stickY[7] = 48;

	}

	/**
	 * Adds one session's minutes and seconds and carries overflow upward through hours, days and
	 * weeks. Seconds are carried before m is added. For totals of 0 h 59 min 50 s plus m 1 and s
	 * 15, seconds reach 65 and carry, leaving 5 s and 60 min; adding m makes 61 min, which carries
	 * to 1 h 1 min 5 s.
	 */
	public final void addToAverageTime(int m, int s) {
		stats_totalSeconds+=s;
		while (stats_totalSeconds>=60) {
			stats_totalMinutes++;
			stats_totalSeconds-=60;
		}
		stats_totalMinutes+=m;
		while (stats_totalMinutes >= 60) {
			stats_totalHours++;
			stats_totalMinutes-=60;
		}
		while (stats_totalHours >= 24) {
			stats_totalDay++;
			stats_totalHours-=24;
		}
		while (stats_totalDay >= 7) {
			stats_totalWeeks++;
			stats_totalDay-=7;
		}
	}

	/**
	 * Recomputes all derived fields from the stored counters. Each maximum search uses a strict
	 * greater-than, so ties keep the lowest index. When every count is zero, the starting value
	 * survives: -1 for class and item, 0 for weapon and killer.
	 */
	public final void calculateStats() {
		stats_totalSessions=0;
		stats_totalCompletedSessions=0;
		stats_totalKilled=0;
		stats_totalTurns=0;
		stats_mostUsedClass=-1;
		stats_mostUsedWeapon=0;
		stats_mostKilledBy=0;
		stats_mostUsedItem=-1;
		// Whole minutes of tracked play, ignoring seconds; integer division then truncates the
		// average, so 125 minutes over 2 sessions gives 62.
		int minutes=(stats_totalWeeks * 7 * 24 * 60) + stats_totalDay * 24 * 60 + stats_totalHours * 60 + stats_totalMinutes;
		if (minutes > 0 && stats_timetrackingSessions > 0) {
			stats_averageTimeInMinutes = minutes / stats_timetrackingSessions;
		} else {
			stats_averageTimeInMinutes=0;
		}
		// Built from the total time, not the average. For 0 weeks, 2 days, 3 h, 5 min and 7 s it
		// reads "2 days, 03 h05:07 seconds"; the days part appears whenever weeks or days are
		// above zero.
		averagePlaytime = "";
		if (stats_totalWeeks > 0) {
			averagePlaytime += stats_totalWeeks + " weeks, ";
		}
		if (stats_totalWeeks > 0 || stats_totalDay > 0) {
			averagePlaytime += stats_totalDay + " days, ";
		}
		if (stats_totalHours > 0) {
			averagePlaytime += String.format("%02d", stats_totalHours) + " h";
		}
		if (stats_totalMinutes > 0) {
			averagePlaytime += String.format("%02d", stats_totalMinutes) + ":";
		}
		averagePlaytime += String.format("%02d", stats_totalSeconds) + " seconds";

		int biggest=0;
		for (int i = 0; i < 8; i++) {
			stats_totalSessions+=stats_sessionsPerClass[i];
			stats_totalCompletedSessions+=stats_completedSessionsPerClass[i];
			stats_totalKilled+=stats_monstersKilledPerClass[i];
			stats_totalTurns+=stats_turnsPerClass[i];
			if (stats_sessionsPerClass[i] > biggest) {
				biggest=stats_sessionsPerClass[i];
				stats_mostUsedClass=i;
			}
		}

		biggest=0;
		for (int i = 0; i < 6; i++) {
			if (stats_shotsFiredPerWeapon[i] > biggest) {
				stats_mostUsedWeapon=i;
				biggest=stats_shotsFiredPerWeapon[i];
			}
		}

		biggest=0;
		int itemBiggest=0;
		for (int i = 0; i < 64; i++) {
			// Seeds the ranking with ids 0 to 63 before the sort below reorders them.
			stats_killedByCountTop10[i]=i;

			if (stats_killedByCount[i] > biggest) {
				stats_mostKilledBy=i;
				biggest=stats_killedByCount[i];
			}
			if (stats_itemUseCount[i] > itemBiggest) {
				stats_mostUsedItem=i;
				itemBiggest=stats_itemUseCount[i];
			}
		}

		// sort killer ids by kill count, descending
		for (int pass = 0; pass < 64; pass++) {
			// Bubble sort on ids, compared through their counts. The strict less-than leaves equal
			// counts in ascending id order. Each pass moves the lowest remaining count to the end
			// of the unsorted range, which is why the inner bound shrinks by pass.
			for (int i = 1; i < 64 -pass; i++) {
				if (stats_killedByCount[stats_killedByCountTop10[i-1]] < stats_killedByCount[stats_killedByCountTop10[i]]) {
					int t=stats_killedByCountTop10[i];
					stats_killedByCountTop10[i]=stats_killedByCountTop10[i-1];
					stats_killedByCountTop10[i-1]=t;
				}
			}
		}

		// Highest depth reached by any of the eight classes.
		stats_maxLevelReached=stats_depthReachedPerClass[0];
		for (int i = 1; i < 8; i++) {
			if (stats_depthReachedPerClass[i] > stats_maxLevelReached) {
				stats_maxLevelReached=stats_depthReachedPerClass[i];
			}
		}
	}

	/**
	 * Clears only the play statistics, leaving cards, unlocks, best scores and settings untouched;
	 * calculateStats then resets the derived fields to match.
	 */
	public final void resetStatistics() {
		int counter = 8;
		while (--counter >= 0) {
			stats_sessionsPerClass[counter]=0;
			stats_turnsPerClass[counter]=0;
			stats_completedSessionsPerClass[counter]=0;
			stats_depthReachedPerClass[counter]=0;
			stats_monstersKilledPerClass[counter]=0;
		}

		counter = 6;
		while (--counter >= 0) {
			stats_shotsFiredPerWeapon[counter]=0;
		}

		counter = 64;
		while (--counter >= 0) {
			stats_itemUseCount[counter]=0;
			stats_killedByCount[counter]=0;
		}
		stats_secretsFound=0;
		stats_triedDailyCount=0;
		stats_completedDailyCount=0;
		stats_totalWeeks=0;
		stats_totalDay=0;
		stats_totalHours=0;
		stats_totalMinutes=0;
		stats_totalSeconds=0;
		stats_timetrackingSessions=0;
		calculateStats();
	}

	/**
	 * Serializes the whole profile, derived fields included, with libGDX Json; the string becomes
	 * bytes in the platform default charset, which fromBytes and the .ini loader decode the same
	 * way.
	 */
	public byte[] toBytes() {
		Json j = new Json();
		return j.toJson(this).getBytes();
	}

	/**
	 * Merges another profile's JSON into this one without replacing it: flags are only ever turned
	 * on and counters take the larger of the two values, so merging the same data twice changes
	 * nothing. The parsed arrays must be at least as long as the local ones, and derived totals
	 * are not recomputed here.
	 */
	public void fromBytes(byte[] b) {
		Json j = new Json();
		PlayerProfile m = j.fromJson(PlayerProfile.class, new String(b));


		int counter = 64;
		while (--counter >= 0) {
			if (m.dataCardsCollected[counter]==true) {
				dataCardsCollected[counter]=true;
			}
			if (m.storyCardsCollected[counter]==true) {
				storyCardsCollected[counter]=true;
			}
		}

		counter = 8;
		while (--counter >= 0) {
			if (m.stats_sessionsPerClass[counter] > stats_sessionsPerClass[counter]) {
				stats_sessionsPerClass[counter]=m.stats_sessionsPerClass[counter];
			}
			if (m.stats_turnsPerClass[counter] > stats_turnsPerClass[counter]) {
				stats_turnsPerClass[counter]=m.stats_turnsPerClass[counter];
			}
			if (m.stats_completedSessionsPerClass[counter] > stats_completedSessionsPerClass[counter]) {
				stats_completedSessionsPerClass[counter]=m.stats_completedSessionsPerClass[counter];
			}
			if (m.stats_depthReachedPerClass[counter] > stats_depthReachedPerClass[counter]) {
				stats_depthReachedPerClass[counter]=m.stats_depthReachedPerClass[counter];
			}
			if (m.stats_monstersKilledPerClass[counter] > stats_monstersKilledPerClass[counter]) {
				stats_monstersKilledPerClass[counter]=m.stats_monstersKilledPerClass[counter];
			}
		}

		counter = 6;
		while (--counter >= 0) {
			if (m.stats_shotsFiredPerWeapon[counter] > stats_shotsFiredPerWeapon[counter]) {
				stats_shotsFiredPerWeapon[counter]=m.stats_shotsFiredPerWeapon[counter];
			}
		}

		counter = 64;
		while (--counter >= 0) {
			if (m.stats_itemUseCount[counter] > stats_itemUseCount[counter]) {
				stats_itemUseCount[counter]=m.stats_itemUseCount[counter];
			}
			if (m.stats_killedByCount[counter] > stats_killedByCount[counter]) {
				stats_killedByCount[counter]=m.stats_killedByCount[counter];
			}
		}
		if (m.stats_secretsFound > stats_secretsFound) {
			stats_secretsFound=m.stats_secretsFound;
		}
		if (m.stats_triedDailyCount > stats_triedDailyCount) {
			stats_triedDailyCount=m.stats_triedDailyCount;
		}
		if (m.stats_completedDailyCount > stats_completedDailyCount) {
			stats_completedDailyCount=m.stats_completedDailyCount;
		}
		// Each time unit takes its own maximum, so the result can mix sources: 1 h 50 min here and
		// 2 h 10 min in the other profile give 2 h 50 min.
		if (m.stats_totalWeeks > stats_totalWeeks) {
			stats_totalWeeks=m.stats_totalWeeks;
		}
		if (m.stats_totalDay > stats_totalDay) {
			stats_totalDay=m.stats_totalDay;
		}
		if (m.stats_totalHours > stats_totalHours) {
			stats_totalHours=m.stats_totalHours;
		}
		if (m.stats_totalMinutes > stats_totalMinutes) {
			stats_totalMinutes=m.stats_totalMinutes;
		}
		if (m.stats_totalSeconds > stats_totalSeconds) {
			stats_totalSeconds=m.stats_totalSeconds;
		}
		if (m.stats_timetrackingSessions > stats_timetrackingSessions) {
			stats_timetrackingSessions=m.stats_timetrackingSessions;
		}

		counter = 16;
		while (--counter >= 0) {
			if (m.characterUnlocked[counter]) {
				characterUnlocked[counter] = true;
			}
			// Best scores merge only for indices 0 to 12; unlock flags merge for all 16.
			if (counter < 13) {
				if (m.bestScoresPerClass[counter] > bestScoresPerClass[counter]) {
					bestScoresPerClass[counter]=m.bestScoresPerClass[counter];
				}
			}
		}
		if (m.moonbase30count > moonbase30count) {
			moonbase30count = m.moonbase30count;
		}

	}

	/**
	 * When the avatar's .ini file exists, reads the profile from it, replacing the passed profile
	 * outright rather than merging, and recomputes derived fields; with no file, the passed
	 * profile comes back unchanged.
	 */
	public static final PlayerProfile loadMacAppStorePreferences(String avatarname, PlayerProfile defaultProfile) {
		Json j = new Json();
		String filename = macOSPath + avatarname + ".ini";
		FileHandle handle = Gdx.files.external(filename);
		if (handle.exists()) {
			byte[] bytes = handle.readBytes();
			defaultProfile = j.fromJson(PlayerProfile.class, new String(bytes));
			defaultProfile.calculateStats();

		}
		return defaultProfile;
	}

	/**
	 * Writes the profile JSON only if the directory under user.home exists or can be created; if
	 * creation fails, nothing is written and no error is reported.
	 */
	public static final void saveMacAppStorePreferences(String avatarname, PlayerProfile profile) {
		// create dir
		File f = new File(System.getProperty("user.home") + "/" + macOSPath);
		if (f.exists() || f.mkdirs()) {
			FileHandle handle = Gdx.files.external("/" + macOSPath + avatarname +".ini");
			handle.writeBytes(profile.toBytes(), false);
		}
	}

	/**
	 * Reads the avatar's .svg file, if present, into a PlayerProfileSaveGame and lets its parse
	 * method apply it to the player and map; with no file, both are left as they are.
	 */
	public final void LoadGameMacAppStore(String avatarname, Player player, TileMap tilemap) {
		PlayerProfileSaveGame snapshot = new PlayerProfileSaveGame();
		Json j = new Json();

		String filename = macOSPath + avatarname + ".svg";
		FileHandle handle = Gdx.files.external(filename);
		if (handle.exists()) {
			byte[] bytes = handle.readBytes();
			snapshot = j.fromJson(PlayerProfileSaveGame.class, new String(bytes));
			snapshot.parse(player, tilemap);
		}
	}

	/**
	 * Captures the run through PlayerProfileSaveGame.init and writes its bytes to the .svg file,
	 * replacing any earlier file since append is false.
	 */
	public final void SaveGameMacAppStore(String avatarname, Player player, TileMap tilemap) {
		PlayerProfileSaveGame snapshot = new PlayerProfileSaveGame();
		snapshot.init(player, tilemap);
		// create dir
		File f = new File(System.getProperty("user.home") + "/" + macOSPath);
		if (f.exists() || f.mkdirs()) {
			FileHandle handle = Gdx.files.external(macOSPath + avatarname + ".svg");
			handle.writeBytes(snapshot.toBytes(), false);
		}
	}

	/**
	 * Deletes the .svg file when present and always clears hasSavedGame, even if the directory
	 * could not be created.
	 */
	public final void resetSaveGameMacAppStore(final String avatarname) {
		// create dir
		File f = new File(System.getProperty("user.home") + "/" + macOSPath);
		if (f.exists() || f.mkdirs()) {
			FileHandle handle = Gdx.files.external(macOSPath + avatarname + ".svg");
			if (handle.exists()) handle.delete();
		}
		hasSavedGame=false;
	}

	/**
	 * File presence alone marks a saved run here, unlike checkSaveGame, which looks at the stored
	 * level.
	 */
	public final void checkSaveGameMacAppStore(String avatarname) {
		hasSavedGame=false;
		String filename = macOSPath + avatarname + ".svg";
		FileHandle handle = Gdx.files.external(filename);
		if (handle.exists()) {
			hasSavedGame=true;
		}
	}
}
