package com.galsaria.spacegruntsfree;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Texture;
import com.galsaria.utils.ArcadeCanvas;
import com.galsaria.utils.GUI;
import com.galsaria.utils.Light;
import com.galsaria.utils.Render;

/**
 * The game itself: start-up, menus, the run with its turn cycle, drawing and the HUD. ArcadeCanvas
 * calls GameLoop while INGAME and LogicLoop in every other state, then renderPostLights.
 */
public class myCanvas extends ArcadeCanvas {
	// screens
	public static final int INTOUCHRESUME=54;
	public static final int INPLAYMENU=55;
	public static final int INOPTIONS=56;
	public static final int INCONTROLS=65;
	public static final int INEDITOR=77;
	public static final int INCHARSELECT=45;
	public static final int INGAMEOVER=46;

	static PlayerProfile activePlayer;
	static TileMap myWorld;
	static Player myPlayer;
	static String PROFILEID="player1";

	static int seedX, seedY, seedZ;
	static int dailyx, dailyy, dailyz;

	boolean isLoadGame, isDailyChallenge, reallyQuit;

	// menu rows are 10 pixels apart; a touch picks its row once the finger is lifted
	static final int MENU_ROWHEIGHT=10;
	boolean touchPicked, menuPicked;
	float lastTouchX, lastTouchY, menuCursorX, menuCursorY;

	MenuListener[] mainMenu, playMenu, pauseMenu;
	final String[] mainMenuNames={"play", "options", "controls", "level editor", "facebook", "twitter", "newsletter", "forum", "quit"};
	static final String[] pauseMenuNames={"resume", "options", "controls", "quit"};
	MenuListener quitYes;
	// options and controls go back to the paused run they were opened from
	boolean inRun;
	int waitForKey=-1;

	// the daily challenge: one seed a day, the same for everybody, and its own board
	static java.time.Clock clock=java.time.Clock.systemUTC();
	java.time.LocalDate dailyDay;
	HighscoreEntry[] todayScores=new HighscoreEntry[0];

	// the run
	static final int[] RENDER_PASSES={-1, 0, 1, 2, 3, 4, 9, 10};
	static final int PLAYER_W=12, PLAYER_H=16;
	static final int HUD_HEIGHT=16, HUD_WEAPONWIDTH=36;
	static final int TUTORIAL_FRAMES=400;
	boolean exitStarted, monstersActed;
	boolean inventoryOpen, mapOpen;
	int inventorySelected;
	int mouseTargetX=-1, mouseTargetY;
	// the touch buttons at PlayerProfile.stickX/stickY, as resetControls lays them out: 0 left,
	// 1 right, 2 up, 3 down, 4 fire, 5 weapon, 6 backpack, 7 radar (the map, from the map pause)
	static final String[] TOUCH_NAMES={"left", "right", "up", "down", "fire", "weapon", "pack", "radar"};
	static final int TOUCH_SIZE=16;
	Texture touchSprite;
	int touchButton=-1;
	String tutorialText;
	int tutorialCountdown;
	// the datacard last read at a computer, shown for a while
	String dataCardText;
	int dataCardCountdown, dataCardTurn=-1;
	// a story scene, Globals.ANIM_ id: its Globals.animationText lines STORY_LINES[id-1] to
	// STORY_LINES[id]-1 one after another; the player says the speech pieces that lines name
	static final int[] STORY_LINES={0, 10, 16, 25, 30};
	static final int[][] STORY_SPEECH={{6, Globals.animLETSTAKEIT}, {7, Globals.animONESTEP}};
	static final int STORY_LINEFRAMES=90;
	int storyLine, storyLineEnd, storyFrames;
	boolean storySkipHeld;
	boolean gameOverTouchLocked;

	// the end of a run
	static final int LAST_LEVEL=16;
	boolean runSurvived;
	boolean[] achieved=new boolean[31];
	String unlocked;

	/**
	 * A menu entry. Each entry is its own class, named for what it does: PlayEntry, QuitYesEntry...
	 */
	abstract class MenuListener {
		public abstract void onSelected();
	}

	// ------------------------------------------------------------------------------------------------------
	@Override
	public void engineInit() {
		sprites[4]=new Texture(Gdx.files.internal("sprites.png"), true);
		touchSprite=new Texture(Gdx.files.internal("touch.png"));
		sprites[6]=new Texture(Gdx.files.internal("anim.png"));
		GUI.initGUI("gui.png");
		Light.initLight("lights.png");

		Spriter.initSpriter();
		Monster.initMonster();
		FX.initFX();
		Bullets.initBullets();
		Editor.setCanvas(this);

		activePlayer=new PlayerProfile();
		activePlayer.loadSettings(PROFILEID);
		// the mode of the last session; -windowed keeps the window all the same
		if (activePlayer.useFullscreen) setDisplayMode(1080, 720, true);
		myWorld=new TileMap();
		myPlayer=new Player(0);

		// unset keys (-1) keep their default
		for (int i=0; i<GUI.keyboardConfig.length; i++) {
			GUI.keyboardConfig[i]=activePlayer.keyboardSettings[i]>=0 ? activePlayer.keyboardSettings[i] : GUI.keyboardConfigDefault[i];
		}

		mainMenu=new MenuListener[] {new PlayEntry(this), new OptionsEntry(this), new ControlsEntry(this), new LevelEditorEntry(this),
				new FacebookEntry(this), new TwitterEntry(this), new NewsletterEntry(this), new ForumEntry(this), new QuitEntry(this)};
		// Android's online services have no file side for the editor's load and publish
		if (isAndroid) mainMenuNames[3]=null;
		quitYes=new QuitYesEntry(this);
		playMenu=new MenuListener[] {new ContinueEntry(this), new NewGameEntry(this), new DailyChallengeEntry(this), null};
		pauseMenu=new MenuListener[] {new ResumeEntry(this), new PauseOptionsEntry(this), new PauseControlsEntry(this), new QuitEntry(this)};

		Audio.initAudio();
		Audio.setVolumes(activePlayer);
		Audio.startAmbience();

		if (mySocial!=null) {
			mySocial.initSocial();
			mySocial.loginSocial();
		}

		initMenu(true);
	}

	/**
	 * Back to the main menu, from the editor or a run, with lighting off.
	 */
	void initMenu(boolean resetSelection) {
		inRun=false;
		paused=false;
		reallyQuit=false;
		isLightRendering=false;
		GameState=INMENU;
		if (resetSelection) {
			GUI.menuSelectedItem=firstRow();
		}
	}

	// ------------------------------------------------------------------------------------------------------
	@Override
	public void LogicLoop() {
		switch (GameState) {
			case INEDITOR:
				Editor.UpdateLoop(this);
				break;

			case INTOUCHRESUME:
				// the game stays still until the finger that picked resume is lifted
				renderScene(myWorld);
				if (touchX<0) {
					paused=false;
					GameState=INGAME;
				}
				break;
		}
	}

	@Override
	public void renderPostLights() {
		switch (GameState) {
			case INMENU:
				if (reallyQuit) {
					if (doQuestion("really quit?")) quitYes.onSelected();
				} else {
					doMenu(mainMenuNames, mainMenu, 40);
				}
				GUI.renderText(Globals.VERSION, 0, 2, Render.height-8, 40, 1, 0);
				break;

			case INPLAYMENU:
				if (doMenu(new String[] {activePlayer.hasSavedGame ? "continue" : null, "new game", activePlayer.hasDailyChallenge ? "daily challenge" : null, "back"}, playMenu, 40)==3 || backPressed()) {
					initMenu(true);
				}
				renderTodayScores(90);
				break;

			case INCHARSELECT:
				renderCharSelect();
				break;

			case INGAMEOVER:
				renderGameOver();
				break;

			case INGAME:
				renderHUD();
				if (!paused) break;
				Render.drawPaint(140, 0, 0, 0);
				if (reallyQuit) {
					// the run is left; its save from the last level exit stays
					if (doQuestion("quit this run?")) {
						if (myWorld.isDLC) {
							endDLC();
						} else if (myPlayer.Died) {
							// paused in the frame he died: the death still ends the run
							endRun(false);
						} else {
							initMenu(true);
						}
					}
				} else if (backPressed()) {
					pauseMenu[0].onSelected();
				} else {
					doMenu(pauseMenuNames, pauseMenu, 40);
				}
				break;

			case INOPTIONS:
				renderOptions();
				break;

			case INEDITOR:
				Editor.UpdateLoopPostLights(this);
				break;

			case INCONTROLS:
				renderControls();
				break;
		}
	}

	// ------------------------------------------------------------------------------------------------------
	/**
	 * Moves a menu selection with keys or pad, the mouse or touch, and returns it. menuPicked tells
	 * whether the row was chosen this frame: X or a click, or lifting the finger from the row.
	 */
	final int menuSelect(int selected, int count, int y) {
		menuPicked=false;
		if (controller1.upPressed && !controller1.upLocked) {
			controller1.upLocked=true;
			selected=selected<=0 ? count-1 : selected-1;
			Audio.playSound(Audio.FX_UISELECT);
		}
		if (controller1.downPressed && !controller1.downLocked) {
			controller1.downLocked=true;
			selected=selected>=count-1 ? 0 : selected+1;
			Audio.playSound(Audio.FX_UISELECT);
		}

		// the mouse picks the row under it when it moves or clicks, so keys still work beside it
		if (controller1.isMouse && cursorY>=0 && (cursorX!=menuCursorX || cursorY!=menuCursorY || touchX>=0)) {
			selected=rowAt(y, count, cursorY);
		}
		menuCursorX=cursorX;
		menuCursorY=cursorY;

		if (controller1.isTouchscreen) {
			if (touchX>=0) {
				selected=rowAt(y, count, touchY);
				touchPicked=selected>=0;
			} else if (touchPicked) {
				touchPicked=false;
				menuPicked=selected>=0;
			}
		} else if (controller1.BUTTON_X && !controller1.BUTTON_Xlocked) {
			controller1.BUTTON_Xlocked=true;
			menuPicked=selected>=0;
		}
		return selected;
	}

	/**
	 * The menu row at screen height py, or -1 outside the menu.
	 */
	final int rowAt(int y, int count, float py) {
		if (py<y-1 || py>=y-1+count*MENU_ROWHEIGHT) return -1;
		return (int)(py-y+1)/MENU_ROWHEIGHT;
	}

	final void renderRow(String name, int row, int y, boolean selected) {
		Render.setAlpha(selected ? 255 : 140);
		GUI.renderText(name, 0, -1, y+row*MENU_ROWHEIGHT, Render.width, 1, selected ? 2 : 0);
		Render.setAlpha(255);
	}

	/**
	 * One frame of a vertical menu on GUI.menuSelectedItem. Entries without a name are left out.
	 * A picked entry runs its listener, if it has one; the index of the picked entry is returned,
	 * or -1.
	 */
	final int doMenu(String[] names, MenuListener[] items, int y) {
		int count=0;
		for (int i=0; i<names.length; i++) {
			if (names[i]!=null) count++;
		}
		GUI.menuSelectedItem=menuSelect(GUI.menuSelectedItem, count, y);

		int row=0, picked=-1;
		for (int i=0; i<names.length; i++) {
			if (names[i]==null) continue;
			renderRow(names[i], row, y, row==GUI.menuSelectedItem);
			if (menuPicked && row==GUI.menuSelectedItem) picked=i;
			row++;
		}

		if (picked>=0) {
			Audio.playSound(Audio.FX_UIAPPEAR);
			if (items[picked]!=null) items[picked].onSelected();
		}
		return picked;
	}

	/**
	 * A yes/no question on GUI.menuSelectedItem2; true when yes is picked. Either answer or back
	 * closes it.
	 */
	final boolean doQuestion(String question) {
		GUI.renderText(question, 0, -1, 40, Render.width, 1, 2);
		GUI.menuSelectedItem2=menuSelect(GUI.menuSelectedItem2, 2, 60);
		renderRow("yes", 0, 60, GUI.menuSelectedItem2==0);
		renderRow("no", 1, 60, GUI.menuSelectedItem2==1);

		if (backPressed()) {
			reallyQuit=false;
		} else if (menuPicked) {
			reallyQuit=false;
			Audio.playSound(GUI.menuSelectedItem2==0 ? Audio.FX_UIAPPEAR : Audio.FX_UICANCEL);
			return GUI.menuSelectedItem2==0;
		}
		return false;
	}

	/**
	 * Back from options or controls: to the paused run they were opened from, else the main menu.
	 */
	final void leaveSettings() {
		activePlayer.saveSettings(PROFILEID);
		if (inRun) {
			GameState=INGAME;
			paused=true;
			GUI.menuSelectedItem=firstRow();
		} else {
			initMenu(true);
		}
	}

	/**
	 * Where a new menu's selection starts: on the first row, or on none for touch and mouse.
	 */
	final int firstRow() {
		return (controller1.isTouchscreen || controller1.isMouse) ? -1 : 0;
	}

	final boolean backPressed() {
		if (controller1.backPressed && !controller1.backLocked) {
			controller1.backLocked=true;
			return true;
		}
		return false;
	}

	/**
	 * Music, sound and ambient volume, stepped with left and right, or by a click or tap on the
	 * left or right half of the row; heard at once, kept on leaving.
	 */
	final void renderOptions() {
		GUI.renderText("options", 0, -1, 16, Render.width, 1, 2);
		GUI.menuSelectedItem=menuSelect(GUI.menuSelectedItem, 4, 40);
		int[] volumes={Audio.tempMusicVolume, Audio.tempSoundVolume, Audio.tempAmbientVolume};
		String[] names={"music", "sound", "ambient", "back"};
		for (int i=0; i<4; i++) {
			renderRow(names[i], i, 40, i==GUI.menuSelectedItem);
			if (i<3) {
				Render.setARGB(255, 80, 80, 90);
				Render.fillRect((Render.width>>1)+40, 40+i*MENU_ROWHEIGHT, Audio.MAXVOLUME*4, 6);
				Render.setARGB(255, 230, 200, 40);
				Render.fillRect((Render.width>>1)+40, 40+i*MENU_ROWHEIGHT, volumes[i]*4, 6);
				Render.setARGB(255, 255, 255, 255);
			}
		}

		int step=0;
		if (controller1.leftPressed && !controller1.leftLocked) {
			controller1.leftLocked=true;
			step=-1;
		}
		if (controller1.rightPressed && !controller1.rightLocked) {
			controller1.rightLocked=true;
			step=1;
		}
		if (menuPicked && GUI.menuSelectedItem<3 && !controller1.isKeyboard && !controller1.isGamepad) {
			step=(controller1.isTouchscreen ? lastTouchX : cursorX)<(Render.width>>1) ? -1 : 1;
		}
		if (controller1.isTouchscreen && touchX>=0) lastTouchX=touchX;

		if (step!=0 && GUI.menuSelectedItem>=0 && GUI.menuSelectedItem<3) {
			volumes[GUI.menuSelectedItem]=Math.max(0, Math.min(Audio.MAXVOLUME, volumes[GUI.menuSelectedItem]+step));
			Audio.tempMusicVolume=volumes[0];
			Audio.tempSoundVolume=volumes[1];
			Audio.tempAmbientVolume=volumes[2];
			Audio.setVolumes(volumes[0], volumes[1], volumes[2], activePlayer.useMusic, activePlayer.useSFX);
			Audio.playSound(Audio.FX_UISELECT);
		}

		if (backPressed() || menuPicked && GUI.menuSelectedItem==3) {
			activePlayer.musicVolume=Audio.tempMusicVolume;
			activePlayer.soundVolume=Audio.tempSoundVolume;
			activePlayer.ambientVolume=Audio.tempAmbientVolume;
			leaveSettings();
		}
	}

	/**
	 * The keys of the twelve actions: picking one binds the next key pressed. Reset brings back
	 * the defaults (and lays out the touch controls on a touch screen); leaving keeps them.
	 */
	final void renderControls() {
		GUI.renderText("controls", 0, -1, 4, Render.width, 1, 2);
		int count=GUI.keyboardConfig.length+2;
		if (waitForKey>=0) {
			menuPicked=false;
			if (lastKeyCode>=0 && !lastKeyLocked) {
				lastKeyLocked=true;
				GUI.keyboardConfig[waitForKey]=lastKeyCode;
				waitForKey=-1;
				// the new key must not act on this screen too
				controller1.backLocked=controller1.backPressed;
				controller1.BUTTON_Xlocked=controller1.BUTTON_X;
				controller1.upLocked=controller1.upPressed;
				controller1.downLocked=controller1.downPressed;
				Audio.playSound(Audio.FX_UISELECT);
			}
		} else {
			GUI.menuSelectedItem=menuSelect(GUI.menuSelectedItem, count, 16);
		}

		for (int i=0; i<count; i++) {
			String name=i<GUI.keyboardConfig.length ? GUI.keyboardConfigNames[i]+"  "+(i==waitForKey ? "press a key" : Keys.toString(GUI.keyboardConfig[i]))
					: i==GUI.keyboardConfig.length ? "reset" : "back";
			renderRow(name, i, 16, i==GUI.menuSelectedItem);
		}
		if (waitForKey>=0) return;

		if (menuPicked && GUI.menuSelectedItem<GUI.keyboardConfig.length) {
			waitForKey=GUI.menuSelectedItem;
			lastKeyCode=-1;
		} else if (menuPicked && GUI.menuSelectedItem==GUI.keyboardConfig.length) {
			System.arraycopy(GUI.keyboardConfigDefault, 0, GUI.keyboardConfig, 0, GUI.keyboardConfig.length);
			if (controller1.isTouchscreen) activePlayer.resetControls(Render.width, Render.height);
		} else if (backPressed() || menuPicked) {
			System.arraycopy(GUI.keyboardConfig, 0, activePlayer.keyboardSettings, 0, GUI.keyboardConfig.length);
			leaveSettings();
		}
	}

	// ------------------------------------------------------------------------------------------------------
	/**
	 * Character select for a new run: the unlocked characters, the selected one's description
	 * and skills. Picking one starts the run.
	 */
	void initCharSelect(int character) {
		GUI.menuSelectedItemCharacter=character>=0 ? character : 0;
		GameState=INCHARSELECT;
	}

	final void renderCharSelect() {
		int count=0;
		int[] characters=new int[Globals.characterNames.length];
		for (int i=0; i<Globals.characterNames.length; i++) {
			if (activePlayer.characterUnlocked[i]) characters[count++]=i;
		}

		GUI.renderText("choose your grunt", 0, -1, 16, Render.width, 1, 2);
		GUI.menuSelectedItemCharacter=menuSelect(GUI.menuSelectedItemCharacter, count, 32);
		for (int i=0; i<count; i++) {
			renderRow(Globals.characterNames[characters[i]]+(activePlayer.newUnlock[characters[i]] ? "  new" : ""), i, 32, i==GUI.menuSelectedItemCharacter);
		}

		if (GUI.menuSelectedItemCharacter>=0) {
			int c=characters[GUI.menuSelectedItemCharacter];
			int y=40+count*MENU_ROWHEIGHT;
			GUI.renderText(Globals.characterDescription[c], 0, 24, y, Render.width-48, 4, 0);
			GUI.renderText("strength "+Globals.characterSpecs[c][0]+"  tech "+Globals.characterSpecs[c][1]+"  luck "+Globals.characterSpecs[c][2]
					+"  level "+activePlayer.characterLevel[c], 0, -1, y+32, Render.width, 1, 0);
			if (menuPicked) {
				Audio.playSound(Audio.FX_UIAPPEAR);
				initNewGame(c);
				return;
			}
		}

		if (backPressed()) {
			GUI.menuSelectedItem=0;
			GameState=INPLAYMENU;
		}
	}

	/**
	 * Starts a run with the given character, or with -1 goes on with the run that loadGame put
	 * into myPlayer and myWorld.
	 */
	void initNewGame(int character) {
		if (character>=0) {
			myWorld.newGame();
			if (isDailyChallenge) {
				seedX=dailyx;
				seedY=dailyy;
				seedZ=dailyz;
			} else {
				seedX=Globals.getRandomUnseeded(1<<30)+1;
				seedY=Globals.getRandomUnseeded(1<<30)+1;
				seedZ=Globals.getRandomUnseeded(1<<30)+1;
			}
			myWorld.worldMinutes=0;
			myWorld.worldSeconds=0;
			myPlayer.gameInit(character, activePlayer.characterLevel[character], myWorld);
			activePlayer.newUnlock[character]=false;
			if (isDailyChallenge) {
				// the day whose seed the run plays, even past midnight
				activePlayer.lastDailyYear=dailyDay.getYear();
				activePlayer.lastDailyMonth=dailyDay.getMonthValue();
				activePlayer.lastDailyDay=dailyDay.getDayOfMonth();
				activePlayer.stats_triedDailyCount++;
				activePlayer.saveSettings(PROFILEID);
				activePlayer.hasDailyChallenge=false;
			}
		}
		java.util.Arrays.fill(achieved, false);
		// a continued run was counted when it reached the moonbase
		achieved[PlayerProfile.A_MOONBASE30]=character<0 && myWorld.world==2;
		unlocked=null;
		startLevel();
		if (character>=0) startStory(Globals.ANIM_GAMEINTRO);
	}

	/**
	 * Builds the level myWorld.level, the same way every time from the run's seeds, and beams the
	 * player in.
	 */
	final void startLevel() {
		clearLevel();
		// a quick exit makes generateCave jump to level 13
		int level=myWorld.isQuickExit ? 13 : myWorld.level;
		if (myWorld.isAlienCave) {
			myWorld.loadTiles(6);
		} else if (myWorld.isAncients) {
			myWorld.loadTiles(8);
			myWorld.hadAncient=true;
		} else {
			myWorld.loadTiles(level<4 ? 1 : level<5 ? 5 : level<7 ? 2 : level<10 ? 3 : level<13 ? 4 : 7);
		}
		myWorld.newLevel();
		// generateCave leaves these to the level start: switches are numbered from 0 in each
		// level (the last level's gate opens with switches 0 and 1), and the first room may go
		// any way
		myWorld.switchID=0;
		java.util.Arrays.fill(myWorld.gameSwitchActivated, false);
		myWorld.myRoomsLastDirection=-1;
		activePlayer.countDataCardsCollected();
		myWorld.dataCardsCollected=activePlayer.dataCardsCollectedCount;

		Globals.fillRandomTable(seedX, seedY, seedZ+level);
		Globals.getRandomSeeded=true;
		myWorld.generateCave(myPlayer);

		// worlds 2 to 5 are the moonbase, the laboratories, the radiation zone and the other side
		if (myWorld.world>1) achieve(PlayerProfile.A_REACHMOONBASE+myWorld.world-2);
		if (myWorld.world==2 && !achieved[PlayerProfile.A_MOONBASE30]) {
			achieved[PlayerProfile.A_MOONBASE30]=true;
			if (++activePlayer.moonbase30count>=30) mySocial.uploadAchievement(PlayerProfile.A_MOONBASE30);
		}
		if (myWorld.SpriteSet==6) achieve(PlayerProfile.A_UNDEGROUNDCAVE);
		if (myWorld.SpriteSet==8) achieve(PlayerProfile.A_FOUNDANOMALY);
		beamIn();
		if (myWorld.level==LAST_LEVEL) startStory(Globals.ANIM_ALIENPORTAL);
		if (myWorld.SpriteSet==6) startStory(Globals.ANIM_CAVEDOOR);
		if (myWorld.SpriteSet==8) startStory(Globals.ANIM_ANOMALY);
	}

	/**
	 * A story scene plays the first time the profile reaches its place; the run stands still
	 * meanwhile.
	 */
	final void startStory(int id) {
		if (activePlayer.animationShown[id]) return;
		activePlayer.animationShown[id]=true;
		activePlayer.saveSettings(PROFILEID);
		storyLine=STORY_LINES[id-1];
		storyLineEnd=STORY_LINES[id];
		storyFrames=0;
		// what is held from before must be let go before it skips
		storySkipHeld=true;
		lastKeyLocked=true;
		myWorld.inAnimation=true;
	}

	/**
	 * One frame of a story scene, in place of the player's input: a key, a click or a tap ends it.
	 */
	final void playStory() {
		myPlayer.upPressed=myPlayer.downPressed=myPlayer.leftPressed=myPlayer.rightPressed=myPlayer.actionPressed=false;
		boolean down=touchX>=0 || controller1.BUTTON_X;
		boolean skip=down && !storySkipHeld || lastKeyCode>=0 && !lastKeyLocked;
		storySkipHeld=down;
		if (++storyFrames==STORY_LINEFRAMES) {
			storyFrames=0;
			storyLine++;
			for (int[] speech : STORY_SPEECH) {
				if (speech[0]==storyLine) FX.fxAdd(myPlayer.x-16, myPlayer.y-12, FX.fANIMSPEECH, speech[1], myWorld, myPlayer);
			}
		}
		if (skip || storyLine>=storyLineEnd) {
			lastKeyLocked=true;
			myWorld.inAnimation=false;
		}
	}

	final void clearLevel() {
		// fresh pools: a reused slot keeps fields of its last occupant, which would shape the level
		Monster.initMonster();
		FX.initFX();
		Bullets.initBullets();
		Spriter.reset();
		Light.clearLights();

		myWorld.displayW=Render.width;
		myWorld.displayH=Render.height;
	}

	final void beamIn() {
		// the beam-in makes the player appear and frees him when it ends
		FX.fxAdd(myPlayer.x, myPlayer.y, FX.fTELEPORT, 3, myWorld, myPlayer);
		FX.fxAdd(myPlayer.x, TileMap.worldOffsetY-5, FX.fBEAMIN, 0, myWorld, myPlayer);
		FX.fxAdd(myPlayer.x, TileMap.worldOffsetY-5, FX.fBEAMIN, 3, myWorld, myPlayer);

		exitStarted=false;
		monstersActed=false;
		inRun=true;
		paused=false;
		inventoryOpen=false;
		mapOpen=false;
		mouseTargetX=-1;
		// touch buttons still unset take the default layout
		if (activePlayer.stickX[0]==-999) activePlayer.resetControls(Render.width, Render.height);
		GameState=INGAME;
		setAmbientLight();
		isLightRendering=activePlayer.useLight;
	}

	/**
	 * After a level exit: the next level, then the run is saved so that continue rebuilds it.
	 */
	final void nextLevel() {
		if (myWorld.isDLC) {
			endDLC();
			return;
		}
		if (myWorld.hasZombie) achieve(PlayerProfile.A_ESCAPEZOMBIE);
		if (myWorld.hasKilledWorms) achieve(PlayerProfile.A_SURVIVEWORMDIMENSION);
		checkUnlocks();
		// through the gate of the last level the run is won
		if (myWorld.level==LAST_LEVEL) {
			achieve(PlayerProfile.A_ANCIENTSGATE);
			myPlayer.uploadScore=true;
			endRun(true);
			return;
		}
		// the alien cave lasts one level; the artifact turns the ancients off itself
		if (myWorld.SpriteSet==6) myWorld.isAlienCave=false;
		myWorld.level++;
		startLevel();
		// a daily run is not kept for continue
		if (!isDailyChallenge) {
			activePlayer.saveGame(PROFILEID, myPlayer, myWorld);
			activePlayer.checkSaveGame(PROFILEID);
		}
	}

	/**
	 * The ambient light of the map being played or edited, by its tile set.
	 */
	void setAmbientLight() {
		TileMap map=GameState==INGAME ? myWorld : Editor.myWorld;
		switch (map.SpriteSet) {
			case 2: case 5:
				Light.setAmbientLight(0.50f, 0.42f, 0.36f, 1f);
				break;
			case 3:
				Light.setAmbientLight(0.40f, 0.50f, 0.42f, 1f);
				break;
			case 4:
				Light.setAmbientLight(0.52f, 0.38f, 0.38f, 1f);
				break;
			case 6:
				Light.setAmbientLight(0.42f, 0.30f, 0.50f, 1f);
				break;
			case 7:
				Light.setAmbientLight(0.36f, 0.40f, 0.55f, 1f);
				break;
			case 8: case 9:
				Light.setAmbientLight(0.48f, 0.46f, 0.32f, 1f);
				break;
			default:
				Light.setAmbientLight(0.45f, 0.47f, 0.52f, 1f);
				break;
		}
	}

	/**
	 * The maps follow the canvas size: monsters, effects and lights near its edges use it.
	 */
	@Override
	public void resize(int width, int height) {
		super.resize(width, height);
		myWorld.displayW=Render.width;
		myWorld.displayH=Render.height;
		Editor.myWorld.displayW=Render.width;
		Editor.myWorld.displayH=Render.height;
	}

	/**
	 * Alt+Enter's mode is kept for the next start; under -windowed the kept mode stays.
	 */
	@Override
	public void fullScreenSwitched() {
		if (argument_forceWindowed) return;
		activePlayer.useFullscreen=isFullScreen;
		activePlayer.saveSettings(PROFILEID);
	}

	// ------------------------------------------------------------------------------------------------------
	@Override
	public void GameLoop() {
		if (paused) {
			renderScene(myWorld);
			return;
		}

		Spriter.reset();
		Light.clearLights();

		if (secondPassed) {
			secondPassed=false;
			if (++myWorld.worldSeconds==60) {
				myWorld.worldSeconds=0;
				myWorld.worldMinutes++;
			}
		}

		if (myWorld.inAnimation) {
			playStory();
		} else {
			playerInput();
		}
		myWorld.update(myPlayer);
		myWorld.handleCamera(myPlayer);
		myPlayer.update(myWorld);
		doTurn();

		monsterUpdate(myWorld);
		// teleports and beams raise it again while they run
		myWorld.blockAllTurns=false;
		fxUpdate(myWorld);
		bulletUpdate(myWorld);
		if (!myWorld.isDLC) checkAchievements();
		playerSounds();
		tutorials();
		dataCards();

		if (myPlayer.Died) {
			// the death scene plays out, then the run ends
			if (myPlayer.diedCounter>0) {
				myPlayer.diedCounter--;
			} else if (myWorld.isDLC) {
				endDLC();
				return;
			} else {
				endRun(false);
				return;
			}
		}

		if (myWorld.exitLevel && !exitStarted) {
			// beam out; the next level starts once the beam is gone
			exitStarted=true;
			myPlayer.actionBlocked=true;
			FX.fxAdd(myPlayer.x, myPlayer.y, FX.fTELEPORT, 3, myWorld, myPlayer);
			Audio.playSound(Audio.FX_TELEPORTBEAM);
		} else if (exitStarted && !myWorld.blockAllTurns) {
			nextLevel();
			return;
		}

		renderScene(myWorld);
	}

	/**
	 * Input into the player's pressed flags, weapon switching, the pack, the map and pause.
	 */
	final void playerInput() {
		myPlayer.upPressed=false;
		myPlayer.downPressed=false;
		myPlayer.leftPressed=false;
		myPlayer.rightPressed=false;
		myPlayer.actionPressed=false;
		// a death plays out to the game over screen
		if (myPlayer.Died) return;

		if (controller1.backPressed && !controller1.backLocked || controller1.BUTTON_SPECIAL2 && !controller1.BUTTON_SPECIAL2locked) {
			controller1.backLocked|=controller1.backPressed;
			controller1.BUTTON_SPECIAL2locked|=controller1.BUTTON_SPECIAL2;
			if (inventoryOpen || mapOpen) {
				inventoryOpen=false;
				mapOpen=false;
			} else {
				paused=true;
				reallyQuit=false;
				GUI.menuSelectedItem=firstRow();
			}
			return;
		}

		// a mouse button press also shows as touch pointer 0
		boolean mouseDown=controller1.isMouse && touchX>=0;
		if (controller1.BUTTON_Y && !controller1.BUTTON_Ylocked) {
			controller1.BUTTON_Ylocked=true;
			// the right mouse button opens the map, the inventory key the pack
			if (mouseDown) {
				mapOpen=!mapOpen;
			} else {
				inventoryOpen=!inventoryOpen;
				inventorySelected=0;
			}
		}
		if (controller1.BUTTON_SPECIAL1 && !controller1.BUTTON_SPECIAL1locked || controller1.BUTTON_A && !controller1.BUTTON_Alocked) {
			controller1.BUTTON_SPECIAL1locked|=controller1.BUTTON_SPECIAL1;
			controller1.BUTTON_Alocked|=controller1.BUTTON_A;
			mapOpen=!mapOpen;
		}
		// directions and fire act while touched, the others once the finger is lifted from them
		int button=controller1.isTouchscreen && touchX>=0 ? touchButtonAt(touchX, touchY) : -1;
		if (touchX<0 && touchButton==5) {
			selectWeapon((myPlayer.weaponSlotActive+1)%weaponCount());
		} else if (touchX<0 && touchButton==6) {
			inventoryOpen=!inventoryOpen;
			inventorySelected=0;
		} else if (touchX<0 && touchButton==7 && mapOpen) {
			touchButton=-1;
			mapOpen=false;
			paused=true;
			reallyQuit=false;
			GUI.menuSelectedItem=firstRow();
			return;
		} else if (touchX<0 && touchButton==7) {
			mapOpen=true;
			inventoryOpen=false;
		}
		touchButton=button;
		if (inventoryOpen || mapOpen) return;

		if (switchWeaponOne && !switchWeaponOneLocked) {
			switchWeaponOneLocked=true;
			selectWeapon(0);
		}
		if (switchWeaponTwo && !switchWeaponTwoLocked) {
			switchWeaponTwoLocked=true;
			selectWeapon(1);
		}
		if (switchWeaponThree && !switchWeaponThreeLocked) {
			switchWeaponThreeLocked=true;
			selectWeapon(2);
		}
		if (switchWeaponFour && !switchWeaponFourLocked) {
			switchWeaponFourLocked=true;
			selectWeapon(3);
		}
		if (controller1.BUTTON_LB && !controller1.BUTTON_LBlocked || controller1.scrollWheelUp) {
			controller1.BUTTON_LBlocked=true;
			controller1.scrollWheelUp=false;
			selectWeapon((myPlayer.weaponSlotActive+weaponCount()-1)%weaponCount());
		}
		if (controller1.BUTTON_RB && !controller1.BUTTON_RBlocked || controller1.scrollWheelDown) {
			controller1.BUTTON_RBlocked=true;
			controller1.scrollWheelDown=false;
			selectWeapon((myPlayer.weaponSlotActive+1)%weaponCount());
		}

		if (mouseDown || controller1.isTouchscreen && touchX>=0) {
			lastTouchX=touchX;
			lastTouchY=touchY;
			touchPicked=controller1.isTouchscreen;
			if (mouseDown && controller1.BUTTON_X && !controller1.BUTTON_Xlocked) {
				controller1.BUTTON_Xlocked=true;
				clickTile(touchX, touchY);
			} else if (controller1.isTouchscreen && (button>=0 || controller1.upPressed || controller1.downPressed || controller1.leftPressed || controller1.rightPressed)) {
				// a swipe presses its direction as a key does, a button what it stands for; neither is a tap
				touchPicked=false;
				mouseTargetX=-1;
				myPlayer.leftPressed=controller1.leftPressed || button==0;
				myPlayer.rightPressed=controller1.rightPressed || button==1;
				myPlayer.upPressed=controller1.upPressed || button==2;
				myPlayer.downPressed=controller1.downPressed || button==3;
				myPlayer.actionPressed=button==4;
			}
		} else if (touchPicked) {
			// a tap
			touchPicked=false;
			clickTile(lastTouchX, lastTouchY);
		} else {
			myPlayer.upPressed=controller1.upPressed;
			myPlayer.downPressed=controller1.downPressed;
			myPlayer.leftPressed=controller1.leftPressed;
			myPlayer.rightPressed=controller1.rightPressed;
			myPlayer.actionPressed=controller1.BUTTON_X;
		}

		if (mouseTargetX>=0) {
			walkToTarget();
		}
	}

	/**
	 * The touch button under a point, or -1.
	 */
	final int touchButtonAt(float tx, float ty) {
		int half=TOUCH_SIZE*activePlayer.dpadScale/2;
		for (int i=0; i<TOUCH_NAMES.length; i++) {
			if (Math.abs(tx-activePlayer.stickX[i])<half && Math.abs(ty-activePlayer.stickY[i])<half) return i;
		}
		return -1;
	}

	/**
	 * A click or tap on the HUD picks a weapon; elsewhere it sets the tile to walk to or to fire
	 * at.
	 */
	final void clickTile(float sx, float sy) {
		if (sy>=Render.height-HUD_HEIGHT) {
			int slot=(int)(sx-4)/HUD_WEAPONWIDTH;
			if (slot>=0 && slot<weaponCount()) selectWeapon(slot);
			return;
		}
		mouseTargetX=((int)sx+TileMap.worldOffsetX)>>4;
		mouseTargetY=((int)sy+TileMap.worldOffsetY)>>4;
	}

	/**
	 * Presses the direction toward the clicked tile, or fires once the player faces a monster
	 * standing there within reach. The target is dropped when reached, fired at, or walled off.
	 */
	final void walkToTarget() {
		int dx=mouseTargetX-myPlayer.myTileX;
		int dy=mouseTargetY-myPlayer.myTileY;
		if (dx==0 && dy==0) {
			mouseTargetX=-1;
			return;
		}

		int direction, nx=myPlayer.myTileX, ny=myPlayer.myTileY;
		if (Math.abs(dx)>=Math.abs(dy)) {
			direction=dx>0 ? Globals.RIGHT : Globals.LEFT;
			nx+=Integer.signum(dx);
		} else {
			direction=dy>0 ? Globals.DOWN : Globals.UP;
			ny+=Integer.signum(dy);
		}

		if (myPlayer.myDirection==direction && (dx==0 || dy==0) && myWorld.getTile(mouseTargetX, mouseTargetY)==TileMap.tMonster
				&& myWorld.getRangeMap(mouseTargetX, mouseTargetY)>0) {
			myPlayer.actionPressed=true;
			mouseTargetX=-1;
			return;
		}
		if (myPlayer.myDirection==direction && myWorld.isSolid(nx, ny) && myWorld.getTile(nx, ny)!=TileMap.tINTERACT && myWorld.getTile(nx, ny)!=TileMap.tINTERACTDOOR) {
			mouseTargetX=-1;
			return;
		}
		myPlayer.upPressed=direction==Globals.UP;
		myPlayer.rightPressed=direction==Globals.RIGHT;
		myPlayer.downPressed=direction==Globals.DOWN;
		myPlayer.leftPressed=direction==Globals.LEFT;
	}

	/**
	 * Slots 0 to 2 always hold a weapon; slot 3 only the melee weapon.
	 */
	final int weaponCount() {
		return myPlayer.hasMelee() ? 4 : 3;
	}

	final void selectWeapon(int slot) {
		if (slot>=weaponCount() || myPlayer.getWeaponSlot(slot)<0 || slot==myPlayer.weaponSlotActive) return;
		myPlayer.setWeaponSlotActive(slot, true);
		myPlayer.recreateRangeMap(myWorld);
	}

	/**
	 * The turn cycle: the player acts (1, and 2 for the extra shots of a repeating weapon), the
	 * monsters take what hit them (3, again while chain reactions go on), the monsters act (4),
	 * the player takes what hit him (5). A turn only ends once its shots have landed, and nothing
	 * moves on while a beam runs or a split second is held.
	 */
	final void doTurn() {
		if (myWorld.turnSwitchCountdown>0 || myWorld.blockAllTurns || myWorld.splitSecondPreDelay>0 || exitStarted || myPlayer.Died) return;

		switch (myWorld.currentTurn) {
			case TileMap.turn_PlayerAction:
				if (inventoryOpen || mapOpen) return;
				if (myPlayer.skipTurn>0) {
					// held in a web, he loses the turn as a monster does
					myPlayer.skipTurn--;
					myWorld.setTurn(TileMap.turn_MonsterRespond);
					break;
				}
				myPlayer.takeTurn(myWorld);
				if (myPlayer.turnDone) {
					if (myPlayer.didShoot && myPlayer.weaponID>=0 && myPlayer.weaponID<activePlayer.stats_shotsFiredPerWeapon.length) {
						activePlayer.stats_shotsFiredPerWeapon[myPlayer.weaponID]++;
					}
					myPlayer.turnDone=false;
					myWorld.setTurn(myPlayer.didShoot && myPlayer.actionRepeat>0 ? TileMap.turn_PlayerRepeatAction : TileMap.turn_MonsterRespond);
				}
				break;

			case TileMap.turn_PlayerRepeatAction:
				if (!Bullets.arePlayerBulletsDone()) return;
				if (myPlayer.actionRepeat>0) {
					myPlayer.doShoot(myWorld, false, true);
				} else {
					myWorld.setTurn(TileMap.turn_MonsterRespond);
				}
				break;

			case TileMap.turn_MonsterRespond:
				if (!Bullets.arePlayerBulletsDone()) return;
				// each pass takes only the damage dealt since the last one
				int[] dealt=myWorld.damageMap.clone();
				for (Monster m : Monster.monsterList) {
					if (!m.deleted && !m.died) m.respondToAction(myWorld, myPlayer);
				}
				for (int i=0; i<dealt.length; i++) {
					myWorld.damageMap[i]-=dealt[i];
				}
				if (myWorld.repeatMonsterRespondTurn) {
					myWorld.repeatMonsterRespondTurn=false;
				} else {
					java.util.Arrays.fill(myWorld.damageMap, 0);
					java.util.Arrays.fill(myWorld.healMap, 0);
					myWorld.swapTurn();
				}
				break;

			case TileMap.turn_MonsterAction:
				if (monstersActed) {
					if (Bullets.areMonsterBulletsDone()) {
						monstersActed=false;
						myWorld.swapTurn();
					}
				} else {
					// a running timewarp costs the monsters their turn
					if (myPlayer.getItemTurns(TileMap.I_SPECIAL_SMALLTIMEDISTORT)<=0 && myPlayer.getItemTurns(TileMap.I_SPECIAL_BIGTIMEDISTORT)<=0) Monster.monsterTakeTurn(myWorld, myPlayer);
					monstersActed=true;
				}
				break;

			case TileMap.turn_PlayerRespond:
				myPlayer.respondToAction(myWorld);
				myWorld.destroyWalls(myPlayer);
				myWorld.clearPlayerDamageMap();
				myWorld.clearMonsterIDX();
				myWorld.swapTurn();
				break;
		}
	}

	/**
	 * The player who plays on a map: the editor has its own.
	 */
	final Player playerOf(TileMap map) {
		return map==Editor.myWorld ? Editor.myPlayer : myPlayer;
	}

	/**
	 * Updates every monster, plays the sounds they ask for and frees the slots of the dead.
	 */
	void monsterUpdate(TileMap map) {
		Player p=playerOf(map);
		for (Monster m : Monster.monsterList) {
			if (m.deleted) continue;
			m.update(map, p);
			if (m.doHitSound) Audio.playSound(Audio.FX_MONSTERHIT);
			if (m.doLandSound) Audio.playSound(Audio.FX_LAND);
			m.doHitSound=false;
			m.doLandSound=false;
			if (m.died) m.deleted=true;
		}
	}

	/**
	 * Updates every effect, plays the sounds they ask for and frees the slots of finished ones.
	 */
	void fxUpdate(TileMap map) {
		Player p=playerOf(map);
		for (FX fx : FX.fxList) {
			if (fx.deleted) continue;
			fx.update(map, p);
			if (fx.doMovesound) Audio.playSound(Audio.FX_BUZZ);
			if (fx.doHitSound) Audio.playSound(Audio.FX_LAND);
			fx.doMovesound=false;
			fx.doHitSound=false;
			if (fx.died) fx.deleted=true;
		}
	}

	final void bulletUpdate(TileMap map) {
		for (Bullets b : Bullets.bulletList) {
			if (b.deleted) continue;
			b.update(myPlayer, map, map.currentTurn);
			if (!b.died) b.collideCheck(map, myPlayer, null);
			if (b.doMoveSound) Audio.playSound(Audio.FX_EXPLODE01);
			b.doMoveSound=false;
			if (b.died) b.deleted=true;
		}
	}

	/**
	 * Plays what the player asked for this frame and clears the requests.
	 */
	final void playerSounds() {
		Player p=myPlayer;
		if (p.doHitSound) Audio.playSound(Audio.FX_PLAYERHIT);
		if (p.doDieSound) Audio.playSound(Audio.FX_PLAYERDIE);
		if (p.doGaiaSound) Audio.playSound(Audio.FX_GAIA);
		if (p.doShieldSound) Audio.playSound(Audio.FX_SHIELD);
		if (p.doTeleportSound) Audio.playSound(Audio.FX_TELEPORTER);
		if (p.doChatSound) Audio.playSound(Audio.FX_CHAT);
		if (p.doMoveSound) Audio.playSound(Audio.FX_FOOTSTEP);
		if (p.doRegenSound) Audio.playSound(Audio.FX_REGEN);
		if (p.doEnhanceSound) Audio.playSound(Audio.FX_ENHANCE);
		if (p.endShootSound) Audio.playSound(Audio.FX_SHOOTEND);
		if (p.doWeaponThrowSound) Audio.playSound(Audio.FX_WEAPONSWITCH);
		if (p.doShootSound) {
			switch (p.weaponID) {
				case Player.weapon_ROCKETLAUNCHER: case Player.weapon_MINEFRAGS:
					Audio.playSoundPitched(Audio.FX_ROCKET);
					break;
				case Player.weapon_PLASMA:
					Audio.playSoundPitched(Audio.FX_BIGBLASTER);
					break;
				case Player.weapon_CROWBAR:
					Audio.playSound(Audio.FX_MELEE);
					break;
				case Player.weapon_FLAMETHROWER:
					Audio.playSound(Audio.FX_FLAMER);
					break;
				default:
					Audio.playSoundPitched(Audio.FX_GUN);
					break;
			}
		}
		p.doHitSound=p.doDieSound=p.doGaiaSound=p.doShieldSound=p.doTeleportSound=p.doChatSound=false;
		p.doMoveSound=p.doRegenSound=p.doEnhanceSound=p.endShootSound=p.doWeaponThrowSound=p.doShootSound=false;
	}

	/**
	 * Shows each tutorial once per profile, in the words of the input in use, when the run
	 * reaches it.
	 */
	final void tutorials() {
		if (tutorialCountdown>0) {
			tutorialCountdown--;
			return;
		}
		boolean[] reached={myPlayer.totalTurns>=4, myPlayer.inventoryItemTotal>0, myPlayer.totalTurns>=12, true,
				myWorld.doInteractTutorial, myPlayer.hasItem(TileMap.I_SPECIAL_DATACARD), myWorld.level>1};
		myWorld.doInteractTutorial=false;

		String[] texts=controller1.isTouchscreen ? Globals.tutorialTouch : controller1.isGamepad ? Globals.tutorialGamepad
				: controller1.isMouse ? Globals.tutorialMouse : Globals.tutorialKeyboard;
		for (int i=0; i<reached.length; i++) {
			if (reached[i] && !activePlayer.tutorialShown[i] && i<texts.length) {
				activePlayer.tutorialShown[i]=true;
				tutorialText=texts[i];
				tutorialCountdown=TUTORIAL_FRAMES;
				return;
			}
		}
		tutorialText=null;
	}

	/**
	 * A carried datacard is read when the player walks into a computer, the wall object (Monster
	 * type 20) that marks its tile MAP_CPUACCESS: the card of a monster on this level that the
	 * profile lacks, else the next story card with its log entry. The profile keeps it. A carried
	 * hack key is used there first: it shuts the level's machines down.
	 */
	final void dataCards() {
		if (dataCardCountdown>0) dataCardCountdown--;
		int tx=myPlayer.hitTileX, ty=myPlayer.hitTileY, slot=myPlayer.getItemIDX(TileMap.I_SPECIAL_DATACARD);
		int key=myWorld.hasHackkey ? -1 : myPlayer.getItemIDX(TileMap.I_SPECIAL_HACKKEY);
		if (tx<0 || (slot<0 && key<0) || myPlayer.totalTurns==dataCardTurn || myWorld.getItemMap(tx, ty)!=TileMap.MAP_CPUACCESS) return;
		dataCardTurn=myPlayer.totalTurns;
		if (key>=0) {
			myPlayer.delItem(key);
			myWorld.hasHackkey=true;
			dataCardText=Globals.itemNames[TileMap.I_SPECIAL_HACKKEY-9]+"|"+Globals.itemDescription[TileMap.I_SPECIAL_HACKKEY-9];
			dataCardCountdown=TUTORIAL_FRAMES;
			Audio.playSound(Audio.FX_UIAPPEAR);
			return;
		}
		myPlayer.delItem(slot);

		PlayerProfile pp=activePlayer;
		int card=-1;
		for (Monster m : Monster.monsterList) {
			int i=m.myNameIDX;
			if (!m.deleted && i>=0 && i<Globals.monsterDataCard.length && !Globals.monsterDataCard[i].isEmpty() && !pp.dataCardsCollected[i]) card=i;
		}
		if (card>=0) {
			pp.dataCardsCollected[card]=true;
			dataCardText="datacard: "+Globals.monsterNames[card]+"|"+Globals.monsterDataCard[card];
		} else {
			card=0;
			while (card<Globals.storyDataCard.length-1 && pp.storyCardsCollected[card]) card++;
			pp.storyCardsCollected[card]=true;
			dataCardText="datacard|"+Globals.storyDataCard[card]+(card<Globals.storyDataCardFull.length ? "||"+Globals.storyDataCardFull[card] : "");
		}
		dataCardCountdown=TUTORIAL_FRAMES*2;
		Audio.playSound(Audio.FX_UIAPPEAR);

		// all cards that have a text: the monster cards but the two empty ones, and the story cards
		pp.countDataCardsCollected();
		pp.countStoryCardsCollected();
		if (pp.dataCardsCollectedCount>=Globals.monsterDataCard.length-2 && pp.storyCardCollectedCount>=Globals.storyDataCard.length) {
			achieve(PlayerProfile.A_DATACARDCOLLECTOR);
		}
		pp.saveSettings(PROFILEID);
	}

	// ------------------------------------------------------------------------------------------------------
	/**
	 * The score as the leaderboards keep it: higher levels first, then the quicker runs, the
	 * character in the last digit; HighscoreEntry.decode reads it back.
	 */
	static final int encodeScore(int level, int seconds, int character) {
		return level*1000000+(18000-Math.min(seconds, 17999))*10+character;
	}

	final void achieve(int id) {
		if (!achieved[id]) {
			achieved[id]=true;
			mySocial.uploadAchievement(id);
		}
	}

	/**
	 * Achievements that the run's state shows, checked every frame.
	 */
	final void checkAchievements() {
		if (myPlayer.shells>=99) achieve(PlayerProfile.A_MAXSHELLS);
		if (myPlayer.frag>=99) achieve(PlayerProfile.A_MAXFRAGS);
		if (myPlayer.plasma>=99) achieve(PlayerProfile.A_MAXPLASMA);
		if (myPlayer.weaponID==Player.weapon_BERZERKER && myPlayer.didShoot) achieve(PlayerProfile.A_BERZERKER);
		if (myPlayer.doGaiaSound) achieve(PlayerProfile.A_USEGAIA);
		if (myWorld.hasZombie) achieve(PlayerProfile.A_ZOMBIEOUTBREAK);
	}

	/**
	 * The b-skins, as their stories tell: the captain who made it to the radiation zone, the
	 * strongarm who killed spiders in a damaged battle suit, the techjunky who took a damaged
	 * teleport.
	 */
	final void checkUnlocks() {
		int c=myPlayer.avatarid;
		if (c==Globals.CHARACTER_CAPTAIN && myWorld.world>=4 || c==Globals.CHARACTER_STRONGARM && myPlayer.spiderKills>0
				|| c==Globals.CHARACTER_TECHJUNKY && myPlayer.usedDamagedTeleport) {
			if (!activePlayer.characterUnlocked[c+3]) {
				activePlayer.characterUnlocked[c+3]=true;
				activePlayer.newUnlock[c+3]=true;
				unlocked=Globals.characterNames[c+3];
			}
			achieve(PlayerProfile.A_CAPTAINBSKIN-c);
		}
	}

	/**
	 * The end of a run, by death or through the last gate: the save goes, the statistics, best
	 * score, unlocks and character level are kept, the score is uploaded once, and the game over
	 * screen tells how it went.
	 */
	final void endRun(boolean survived) {
		PlayerProfile pp=activePlayer;
		Player p=myPlayer;
		int c=p.avatarid;
		int seconds=myWorld.worldMinutes*60+myWorld.worldSeconds;
		checkUnlocks();

		if (!isDailyChallenge) pp.resetSaveGame(PROFILEID);
		pp.stats_sessionsPerClass[c]++;
		pp.stats_turnsPerClass[c]+=p.totalTurns;
		pp.stats_monstersKilledPerClass[c]+=p.totalKills;
		pp.stats_depthReachedPerClass[c]=Math.max(pp.stats_depthReachedPerClass[c], myWorld.level);
		if (survived) {
			pp.stats_completedSessionsPerClass[c]++;
		} else if (p.lastMonsterHitBy>=0 && p.lastMonsterHitBy<pp.stats_killedByCount.length) {
			pp.stats_killedByCount[p.lastMonsterHitBy]++;
		}
		pp.stats_timetrackingSessions++;
		pp.addToAverageTime(myWorld.worldMinutes, myWorld.worldSeconds);
		int score=encodeScore(myWorld.level, seconds, c);
		pp.bestScoresPerClass[c]=Math.max(pp.bestScoresPerClass[c], score);
		// a deeper run gives better starting weapons
		pp.characterLevel[c]=Math.max(pp.characterLevel[c], Math.min(myWorld.world, 4));

		if (survived) {
			achieve(PlayerProfile.A_SURVIVEGAME);
			achieve(c<3 ? PlayerProfile.A_SURVIVEGAMECAPTAIN+c : PlayerProfile.A_SURVIVEGAMEBCAPTAIN+c-3);
			if (isDailyChallenge) {
				pp.stats_completedDailyCount++;
				achieve(PlayerProfile.A_SURVIVEGAMEDAILY);
			}
		}
		if (p.uploadScore) {
			p.uploadScore=false;
			if (isDailyChallenge) {
				mySocial.uploadDaily(dailyBoardName(dailyDay), score);
			} else {
				mySocial.uploadScore(Globals.BEST_RUN_LEADERBOARD, score, true);
				mySocial.uploadScore(c%3+1, score, true);
			}
		}
		pp.calculateStats();
		pp.saveSettings(PROFILEID);

		runSurvived=survived;
		// a button or finger still held from play must not close the screen at once
		controller1.BUTTON_Xlocked=controller1.BUTTON_X;
		controller1.backLocked=controller1.backPressed;
		gameOverTouchLocked=touchX>=0;
		inRun=false;
		isLightRendering=false;
		GameState=INGAMEOVER;
	}

	final void renderGameOver() {
		Player p=myPlayer;
		GUI.renderText(runSurvived ? "you made it through the gate" : "game over", 0, -1, 30, Render.width, 1, 2);
		if (!runSurvived) {
			int killer=Math.max(0, Math.min(p.lastMonsterHitBy, Globals.monsterNames.length-1));
			GUI.renderText("killed by a "+Globals.monsterPrefix[p.lastMonsterHitByPrefix%Globals.monsterPrefix.length]+" "+Globals.monsterNames[killer], 0, -1, 50, Render.width, 1, 0);
		}
		GUI.renderText(Globals.characterNames[p.avatarid]+" reached level "+myWorld.level, 0, -1, 64, Render.width, 1, 0);
		GUI.renderText("time "+myWorld.worldMinutes+":"+String.format("%02d", myWorld.worldSeconds)+"  kills "+p.totalKills, 0, -1, 74, Render.width, 1, 0);
		if (unlocked!=null) GUI.renderText("unlocked "+unlocked, 0, -1, 90, Render.width, 1, 2);

		if (touchX<0) gameOverTouchLocked=false;
		if (backPressed() || controller1.BUTTON_X && !controller1.BUTTON_Xlocked || controller1.isTouchscreen && touchX>=0 && !gameOverTouchLocked) {
			controller1.BUTTON_Xlocked=true;
			initMenu(true);
		}
	}

	// ------------------------------------------------------------------------------------------------------
	/**
	 * The map's tiles from the tile sheet, each 16x16 cell i at ((i%16)*16, (i/16)*16), faded by
	 * the fog; cells never seen stay black.
	 */
	void renderMap(TileMap map) {
		int left=TileMap.worldOffsetX>>4;
		int top=TileMap.worldOffsetY>>4;
		for (int ty=Math.max(top, 0); ty<=top+(Render.height>>4)+1 && ty<TileMap.tileMapH; ty++) {
			for (int tx=Math.max(left, 0); tx<=left+(Render.width>>4)+1 && tx<TileMap.tileMapW; tx++) {
				int tile=map.renderMap[tx+ty*TileMap.tileMapW];
				int fog=map.fogMap[tx+ty*TileMap.tileMapW];
				if (tile<0 || fog==0) continue;
				Render.setAlpha(Math.min(fog, 255));
				src.set((tile%16)<<4, (tile/16)<<4, ((tile%16)<<4)+16, ((tile/16)<<4)+16);
				dest.set((tx<<4)-TileMap.worldOffsetX, (ty<<4)-TileMap.worldOffsetY, (tx<<4)-TileMap.worldOffsetX+16, (ty<<4)-TileMap.worldOffsetY+16);
				Render.drawBitmap(sprites[2], src, dest);
			}
		}
		Render.setAlpha(255);
	}

	/**
	 * The map, then monsters, effects and bullets by render pass with the player among them, each
	 * from sprites[SpriteSet] through the Spriter queue.
	 */
	void renderScene(TileMap map) {
		renderMap(map);

		Spriter.reset();
		for (int pass : RENDER_PASSES) {
			for (Monster m : Monster.monsterList) {
				if (!m.deleted && !m.died && m.visible && m.renderPass==pass) Spriter.addSprite(m.x-TileMap.worldOffsetX, m.y+m.bounceY-TileMap.worldOffsetY, m);
			}
			for (FX fx : FX.fxList) {
				if (!fx.deleted && !fx.died && fx.visible && fx.renderPass==pass) Spriter.addSprite(fx.x-TileMap.worldOffsetX, fx.y-TileMap.worldOffsetY, fx);
			}
			for (Bullets b : Bullets.bulletList) {
				if (!b.deleted && !b.died && b.visible && b.renderPass==pass) Spriter.addSprite(b.x-TileMap.worldOffsetX, b.y-TileMap.worldOffsetY, b);
			}
			if (pass==2 && map==myWorld) addPlayerSprites(myPlayer);
		}

		for (Spriter s : Spriter.spriteList) {
			Texture t=s.mySprite.SpriteSet<sprites.length ? sprites[s.mySprite.SpriteSet] : null;
			if (s.deleted || t==null) continue;
			Render.setAlpha(Math.min(s.mySprite.alpha, 255));
			if (s.mySprite.rotation!=0) {
				Render.drawBitmapRotated(t, s.src, s.dest, s.mySprite.rotation);
			} else {
				Render.drawBitmap(t, s.src, s.dest);
			}
			s.doDeleted();
		}
		Render.setAlpha(255);

		if (map==myWorld && myPlayer.visible && myPlayer.hitFade>0) {
			Render.setARGB(myPlayer.hitFade>>1, 255, 0, 0);
			Render.fillRect(myPlayer.x+2-TileMap.worldOffsetX, myPlayer.y-2-TileMap.worldOffsetY, PLAYER_W, PLAYER_H);
			Render.setARGB(255, 255, 255, 255);
		}
	}

	/**
	 * The player is drawn from sprites[4]: one row of 12x16 frames per character at y 700, four
	 * frames (Frame 0, 12, 24, 36) per direction (MirrorFrame 0, 12, 24, 36).
	 */
	final void addPlayerSprites(Player p) {
		if (p.visible) {
			dest.set(p.x+2-TileMap.worldOffsetX, p.y-2-TileMap.worldOffsetY, p.x+2-TileMap.worldOffsetX+PLAYER_W, p.y-2-TileMap.worldOffsetY+PLAYER_H);
			src.set(p.MirrorFrame*4+p.Frame, 700+p.avatarid*PLAYER_H, p.MirrorFrame*4+p.Frame+PLAYER_W, 700+(p.avatarid+1)*PLAYER_H);
			Spriter.addSprite(dest, src, 4, 255, 0);
		}
		if (p.isControllingDrone) {
			dest.set(p.droneX-TileMap.worldOffsetX, p.droneY-TileMap.worldOffsetY, p.droneX-TileMap.worldOffsetX+12, p.droneY-TileMap.worldOffsetY+12);
			src.set(0, 60, 12, 72);
			Spriter.addSprite(dest, src, 4, 255, 0);
		}
	}

	/**
	 * Lives and adrenaline, the weapons with their ammo, the items in use, the level, the
	 * texts of the info bubbles and the tutorial; the pack and the map when open.
	 */
	final void renderHUD() {
		Player p=myPlayer;
		Render.setARGB(160, 0, 0, 0);
		Render.fillRect(2, 2, p.maxlives*2+2, 8);
		Render.setARGB(255, 200, 30, 30);
		Render.fillRect(3, 3, p.lives*2, 3);
		Render.setARGB(255, 230, 200, 40);
		Render.fillRect(3, 7, p.adrenalineLives*2, 2);
		Render.setARGB(255, 255, 255, 255);

		GUI.renderText("level "+myWorld.level, 0, Render.width-120, 3, 118, 1, 0);

		for (int slot=0; slot<weaponCount(); slot++) {
			int weapon=p.getWeaponSlot(slot);
			int x=4+slot*HUD_WEAPONWIDTH, y=Render.height-HUD_HEIGHT+2;
			if (weapon<0) continue;
			Render.setAlpha(slot==p.weaponSlotActive ? 255 : 120);
			src.set(Globals.weaponCPUImage[weapon*2], Globals.weaponCPUImage[weapon*2+1], Globals.weaponCPUImage[weapon*2]+12, Globals.weaponCPUImage[weapon*2+1]+12);
			dest.set(x, y, x+12, y+12);
			Render.drawBitmap(sprites[4], src, dest);
			GUI.renderText(""+ammoOf(p, weapon), 0, x+14, y+3, 20, 1, 0);
			if (slot==p.weaponSlotActive) {
				Render.setARGB(255, 255, 255, 255);
				Render.drawRect(x-1, y-1, 14, 14);
			}
		}
		Render.setAlpha(255);

		// items in use, with their turns left, flashing when they change
		int x=Render.width-14;
		for (int item=TileMap.I_SPECIAL_SMALLABSORBE; item<TileMap.I_SPECIAL_MAX; item++) {
			int turns=p.getItemTurns(item);
			if (turns<=0) continue;
			Render.setAlpha(255-Math.max(p.getItemFlash(item), 0)/2);
			src.set(Globals.itemValues[item-9][4], Globals.itemValues[item-9][5], Globals.itemValues[item-9][4]+10, Globals.itemValues[item-9][5]+8);
			dest.set(x, Render.height-12, x+10, Render.height-4);
			Render.drawBitmap(sprites[4], src, dest);
			if (turns<100) GUI.renderText(""+turns, 0, x, Render.height-20, 14, 1, 0);
			x-=14;
		}
		Render.setAlpha(255);

		for (FX fx : FX.fxList) {
			if (!fx.deleted && !fx.died && fx.visible && fx.fType==FX.fSPEECHINFO && fx.SubType<0 && fx.SubType!=-0x11) {
				GUI.renderText(Globals.specialInfoEvents[-fx.SubType], 0, fx.x-TileMap.worldOffsetX+4, fx.y-TileMap.worldOffsetY+4, fx.w-8, 2, 0);
			}
		}

		if (controller1.isTouchscreen) renderTouchButtons();

		if (tutorialText!=null && tutorialCountdown>0) {
			Render.setARGB(180, 0, 0, 0);
			Render.fillRect(8, Render.height-60, Render.width-16, 36);
			Render.setARGB(255, 255, 255, 255);
			GUI.renderText(tutorialText, 0, 12, Render.height-56, Render.width-24, 4, 0);
		}
		if (dataCardCountdown>0) {
			Render.setARGB(200, 0, 20, 40);
			Render.fillRect(8, 14, Render.width-16, 72);
			Render.setARGB(255, 255, 255, 255);
			GUI.renderText(dataCardText, 0, 12, 18, Render.width-24, 9, 0);
		}
		if (myWorld.inAnimation) {
			// the scene's bars, its line in the lower one
			Render.setARGB(255, 0, 0, 0);
			Render.fillRect(0, 0, Render.width, 24);
			Render.fillRect(0, Render.height-32, Render.width, 32);
			Render.setARGB(255, 255, 255, 255);
			if (storyLine<storyLineEnd) GUI.renderText(Globals.animationText[storyLine], 0, -1, Render.height-20, Render.width, 1, 2);
		}


		if (inventoryOpen) renderInventory();
		if (mapOpen) renderOverviewMap();
	}

	/**
	 * Each touch button a disc from touch.png centred on its position, dpadScale times its size,
	 * with its word; lighter (the second row) while touched, or flashing while the tutorial names
	 * it.
	 */
	final void renderTouchButtons() {
		PlayerProfile pp=activePlayer;
		int size=TOUCH_SIZE*pp.dpadScale;
		for (int i=0; i<TOUCH_NAMES.length; i++) {
			boolean flash=i>=5 && tutorialCountdown>0 && tutorialText==Globals.tutorialTouch[i-5] && (worldTicks&16)!=0;
			int row=i==touchButton || flash ? TOUCH_SIZE : 0;
			src.set(i*TOUCH_SIZE, row, (i+1)*TOUCH_SIZE, row+TOUCH_SIZE);
			dest.set(pp.stickX[i]-size/2, pp.stickY[i]-size/2, pp.stickX[i]-size/2+size, pp.stickY[i]-size/2+size);
			Render.drawBitmap(touchSprite, src, dest);
			GUI.renderText(TOUCH_NAMES[i], 0, pp.stickX[i]-TOUCH_NAMES[i].length()*2, pp.stickY[i]-3, 40, 1, 0);
		}
	}

	final int ammoOf(Player p, int weapon) {
		switch (weapon) {
			case Player.weapon_ROCKETLAUNCHER: case Player.weapon_MINEFRAGS: case Player.weapon_FLAMETHROWER:
				return p.frag;
			case Player.weapon_PLASMA:
				return p.plasma;
			case Player.weapon_CROWBAR:
				return p.melee;
			default:
				return p.shells;
		}
	}

	/**
	 * The pack: picking an item uses it, a damaged one at its weakened strength.
	 */
	final void renderInventory() {
		Render.drawPaint(160, 0, 0, 0);
		GUI.renderText("inventory", 0, -1, 16, Render.width, 1, 2);
		int[] slots=new int[myPlayer.inventoryMAX];
		int count=0;
		for (int i=0; i<myPlayer.inventoryMAX; i++) {
			if (myPlayer.inventoryItems[i]>=0) slots[count++]=i;
		}
		if (count==0) {
			GUI.renderText("empty", 0, -1, 32, Render.width, 1, 0);
			return;
		}
		inventorySelected=menuSelect(inventorySelected, count, 32);
		for (int i=0; i<count; i++) {
			int item=myPlayer.inventoryItems[slots[i]];
			renderRow(Globals.itemNames[item-9]+(myPlayer.inventoryItemDamage[slots[i]] ? " (damaged)" : ""), i, 32, i==inventorySelected);
		}
		if (inventorySelected>=0) {
			GUI.renderText(Globals.itemDescription[myPlayer.inventoryItems[slots[inventorySelected]]-9], 0, -1, 40+count*MENU_ROWHEIGHT, Render.width, 2, 0);
			if (menuPicked && myWorld.currentTurn==TileMap.turn_PlayerAction && !myPlayer.actionBlocked) {
				Audio.playSound(Audio.FX_UIAPPEAR);
				activePlayer.stats_itemUseCount[myPlayer.inventoryItems[slots[inventorySelected]]]++;
				// the beacon calls in the reinforcement
				if (myPlayer.inventoryItems[slots[inventorySelected]]==TileMap.I_SPECIAL_BEACON && !myWorld.isDLC) achieve(PlayerProfile.A_REINFORCEMENT);
				myPlayer.activateInventoryItem(myWorld, slots[inventorySelected], myPlayer.inventoryItemDamage[slots[inventorySelected]]);
				inventoryOpen=false;
			}
		}
	}

	/**
	 * The whole level one pixel a tile: what has been seen, walls lighter, the player blinking.
	 */
	final void renderOverviewMap() {
		Render.drawPaint(200, 0, 0, 0);
		int left=(Render.width-TileMap.tileMapW)>>1, top=(Render.height-TileMap.tileMapH)>>1;
		for (int ty=0; ty<TileMap.tileMapH; ty++) {
			for (int tx=0; tx<TileMap.tileMapW; tx++) {
				if (myWorld.getAreaLight(tx, ty)==0) continue;
				if (myWorld.isWall(tx, ty)) {
					Render.setARGB(255, 150, 150, 170);
				} else {
					Render.setARGB(255, 50, 55, 70);
				}
				Render.fillRect(left+tx, top+ty, 1, 1);
			}
		}
		if ((worldTicks&16)!=0) {
			Render.setARGB(255, 255, 220, 60);
			Render.fillRect(left+myPlayer.myTileX-1, top+myPlayer.myTileY-1, 3, 3);
		}
		Render.setARGB(255, 255, 255, 255);
	}

	// ------------------------------------------------------------------------------------------------------
	static final String dailyBoardName(java.time.LocalDate day) {
		return "daily"+day.format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
	}

	/**
	 * Today's seed from the date alone, whether today's challenge is still open to this profile,
	 * and a request for today's board.
	 */
	void checkForDaily() {
		java.time.LocalDate today=java.time.LocalDate.now(clock);
		dailyDay=today;
		int day=today.getYear()*10000+today.getMonthValue()*100+today.getDayOfMonth();
		dailyx=day;
		dailyy=today.getDayOfYear()*7919+today.getYear();
		dailyz=day%9973*31+7;
		activePlayer.hasDailyChallenge=activePlayer.lastDailyYear!=today.getYear() || activePlayer.lastDailyMonth!=today.getMonthValue() || activePlayer.lastDailyDay!=today.getDayOfMonth();

		mySocial.setDailyBoards(dailyBoardName(today), dailyBoardName(today.minusDays(1)), dailyBoardName(today.minusDays(2)));
		todayScores=new HighscoreEntry[0];
		mySocial.getScores(Globals.LEADERBOARD_TODAY);
	}

	/**
	 * Today's board under the play menu, once it has come in: name, level, time and character.
	 */
	final void renderTodayScores(int y) {
		if (todayScores.length==0 && mySocial.doneDownloadingScores()) {
			todayScores=new HighscoreEntry[Math.min(mySocial.getMaxHighscoreCount(), 8)];
			for (int i=0; i<todayScores.length; i++) {
				todayScores[i]=new HighscoreEntry();
				todayScores[i].decode(mySocial.getHighScores(i), mySocial.getHighScoreName(i));
			}
		}
		if (todayScores.length>0) GUI.renderText("today's challenge", 0, -1, y, Render.width, 1, 2);
		for (int i=0; i<todayScores.length; i++) {
			HighscoreEntry e=todayScores[i];
			GUI.renderText((i+1)+". "+e.playerName+"  level "+e.levelReached+"  "+e.hours+":"+String.format("%02d:%02d", e.minutes, e.seconds)+"  "
					+Globals.characterNames[e.classUsed%Globals.characterNames.length], 0, 24, y+12+i*8, Render.width-48, 1, 0);
		}
	}

	/**
	 * Test play of the edited level: its tiles, texture set, items and player start, played like
	 * any level with the given character until an exit, death or quit brings the editor back.
	 */
	void initDLC(DLCData data, int character) {
		isLoadGame=false;
		isDailyChallenge=false;
		myWorld.newGame();
		myWorld.isDLC=true;
		myWorld.world=Editor.myWorld.world;
		myWorld.level=Editor.myWorld.level;
		myPlayer.gameInit(character, activePlayer.characterLevel[character], myWorld);
		clearLevel();
		myWorld.newLevel();
		myWorld.resetLevelFlags();

		myWorld.resetAllLayers();
		myWorld.loadTiles(data.textureSet);
		for (int i=0; i<data.tileMap.length; i++) {
			myWorld.tileMap[i]=data.tileMap[i]==TileMap.tSOLID ? TileMap.tSOLID : TileMap.tEMPTY;
		}
		myWorld.createRenderMap(true);
		myWorld.playerStartX=data.playerX;
		myWorld.playerStartY=data.playerY;
		myPlayer.setPlayer(data.playerX, data.playerY);
		// stored types are one up, 0 is an empty slot; positions are unsigned bytes
		for (int i=0; i<DLCData.itemLength; i++) {
			int type=data.myItemTypes[i]-1, subType=data.myItemSubtypes[i];
			if (type<0) continue;
			Monster.monsterAdd(type, data.myItemX[i]&0xFF, data.myItemY[i]&0xFF, type==Monster.mEXITDEVICE && subType>=3 && subType<=6 ? 2 : 4, subType, null, myWorld, myPlayer);
		}
		Monster.solidifyAll(myWorld);
		myWorld.currentTurn=TileMap.turn_PlayerAction;
		myWorld.exitLevel=false;
		myWorld.spreadLight(myPlayer.myTileX, myPlayer.myTileY);
		TileMap.worldOffsetX=(data.playerX<<4)-(myWorld.displayW>>1);
		TileMap.worldOffsetY=(data.playerY<<4)-(myWorld.displayH>>1);
		myPlayer.visible=false;
		myPlayer.actionBlocked=true;
		beamIn();
	}

	final void endDLC() {
		myWorld.isDLC=false;
		inRun=false;
		paused=false;
		GameState=INEDITOR;
		isLightRendering=true;
		Editor.reinit(this);
		// reset set the light of tile set 1, before the level's own set was loaded
		setAmbientLight();
	}
}
