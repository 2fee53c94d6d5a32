package com.galsaria.spacegruntsfree;

import com.badlogic.gdx.Gdx;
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
	// screens; the menu entries set the numbered ones directly
	public static final int INTOUCHRESUME=54;
	public static final int INPLAYMENU=55;
	public static final int INOPTIONS=56;
	public static final int INCONTROLS=65;
	public static final int INEDITOR=77;

	static PlayerProfile activePlayer;
	static TileMap myWorld;
	static Player myPlayer;
	static String PROFILEID="player1";

	static int seedX, seedY, seedZ;
	static int dailyx, dailyy, dailyz;

	boolean isLoadGame, isDailyChallenge, reallyQuit;

	// menu rows are 10 pixels apart; a touch picks its row once the finger is lifted
	static final int MENU_ROWHEIGHT=10;
	boolean touchPicked;

	MenuListener[] mainMenu;
	static final String[] mainMenuNames={"play", "options", "controls", "level editor", "facebook", "twitter", "newsletter", "forum", "quit"};
	MenuListener quitYes;

	/**
	 * A menu entry. Each entry is its own class, myCanvas$1 to myCanvas$16.
	 */
	abstract class MenuListener {
		public abstract void onSelected();
	}

	// ------------------------------------------------------------------------------------------------------
	@Override
	public void engineInit() {
		sprites[4]=new Texture(Gdx.files.internal("sprites.png"), true);
		GUI.initGUI("gui.png");
		Light.initLight("lights.png");

		Spriter.initSpriter();
		Monster.initMonster();
		FX.initFX();
		Bullets.initBullets();
		Editor.setCanvas(this);

		activePlayer=new PlayerProfile();
		activePlayer.loadSettings(PROFILEID);
		myWorld=new TileMap();
		myPlayer=new Player(0);

		// unset keys (-1) keep their default
		for (int i=0; i<GUI.keyboardConfig.length; i++) {
			GUI.keyboardConfig[i]=activePlayer.keyboardSettings[i]>=0 ? activePlayer.keyboardSettings[i] : GUI.keyboardConfigDefault[i];
		}

		mainMenu=new MenuListener[] {new myCanvas$1(this), new myCanvas$11(this), new myCanvas$10(this), new myCanvas$5(this),
				new myCanvas$13(this), new myCanvas$14(this), new myCanvas$15(this), new myCanvas$16(this), new myCanvas$12(this)};
		quitYes=new myCanvas$4(this);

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
		paused=false;
		reallyQuit=false;
		isLightRendering=false;
		GameState=INMENU;
		if (resetSelection) {
			GUI.menuSelectedItem=(controller1.isTouchscreen || controller1.isMouse) ? -1 : 0;
		}
	}

	// ------------------------------------------------------------------------------------------------------
	@Override
	public void LogicLoop() {
	}

	@Override
	public void GameLoop() {
	}

	@Override
	public void renderPostLights() {
		switch (GameState) {
			case INMENU:
				if (reallyQuit) {
					doQuestion("really quit?", quitYes);
				} else {
					doMenu(mainMenuNames, mainMenu, 40);
				}
				GUI.renderText(Globals.VERSION, 0, 2, Render.height-8, 40, 1, 0);
				break;
		}
	}

	// ------------------------------------------------------------------------------------------------------
	/**
	 * Runs one frame of a vertical menu: keys or pad move GUI.menuSelectedItem and pick with X, the
	 * mouse highlights the row under the cursor and picks on click, a touch picks the row it was
	 * lifted from. Entries without a name are left out.
	 */
	final void doMenu(String[] names, MenuListener[] items, int y) {
		int count=0;
		for (int i=0; i<names.length; i++) {
			if (names[i]!=null) count++;
		}

		if (controller1.upPressed && !controller1.upLocked) {
			controller1.upLocked=true;
			GUI.menuSelectedItem=GUI.menuSelectedItem<=0 ? count-1 : GUI.menuSelectedItem-1;
			Audio.playSound(Audio.FX_UISELECT);
		}
		if (controller1.downPressed && !controller1.downLocked) {
			controller1.downLocked=true;
			GUI.menuSelectedItem=GUI.menuSelectedItem>=count-1 ? 0 : GUI.menuSelectedItem+1;
			Audio.playSound(Audio.FX_UISELECT);
		}

		int row=rowAt(y, count, cursorY);
		if (controller1.isMouse && cursorY>=0) {
			GUI.menuSelectedItem=row;
		}

		boolean pick=false;
		if (controller1.isTouchscreen) {
			if (touchX>=0) {
				GUI.menuSelectedItem=rowAt(y, count, touchY);
				touchPicked=GUI.menuSelectedItem>=0;
			} else if (touchPicked) {
				touchPicked=false;
				pick=true;
			}
		} else if (controller1.BUTTON_X && !controller1.BUTTON_Xlocked) {
			controller1.BUTTON_Xlocked=true;
			pick=true;
		}

		int n=0;
		MenuListener picked=null;
		for (int i=0; i<names.length; i++) {
			if (names[i]==null) continue;
			if (n==GUI.menuSelectedItem) {
				Render.setAlpha(255);
				GUI.renderText(names[i], 0, -1, y+n*MENU_ROWHEIGHT, Render.width, 1, 2);
				if (pick) picked=items[i];
			} else {
				Render.setAlpha(140);
				GUI.renderText(names[i], 0, -1, y+n*MENU_ROWHEIGHT, Render.width, 1, 0);
			}
			n++;
		}
		Render.setAlpha(255);

		if (picked!=null) {
			Audio.playSound(Audio.FX_UIAPPEAR);
			picked.onSelected();
		}
	}

	/**
	 * The menu row at screen height py, or -1 outside the menu.
	 */
	final int rowAt(int y, int count, float py) {
		if (py<y-1 || py>=y-1+count*MENU_ROWHEIGHT) return -1;
		return (int)(py-y+1)/MENU_ROWHEIGHT;
	}

	/**
	 * A yes/no question on GUI.menuSelectedItem2; yes runs the given entry, no or back closes it.
	 */
	final void doQuestion(String question, MenuListener yes) {
		GUI.renderText(question, 0, -1, 40, Render.width, 1, 2);

		if (controller1.upPressed && !controller1.upLocked || controller1.downPressed && !controller1.downLocked) {
			controller1.upLocked=controller1.upPressed;
			controller1.downLocked=controller1.downPressed;
			GUI.menuSelectedItem2=1-Math.max(GUI.menuSelectedItem2, 0);
		}
		float py=controller1.isTouchscreen ? touchY : cursorY;
		int row=rowAt(60, 2, py);
		if ((controller1.isMouse || controller1.isTouchscreen) && row>=0) {
			GUI.menuSelectedItem2=row;
		}

		boolean pick=false;
		if (controller1.isTouchscreen) {
			if (touchX>=0) {
				touchPicked=row>=0;
			} else if (touchPicked) {
				touchPicked=false;
				pick=true;
			}
		} else if (controller1.BUTTON_X && !controller1.BUTTON_Xlocked) {
			controller1.BUTTON_Xlocked=true;
			pick=!controller1.isMouse || row>=0;
		}

		for (int i=0; i<2; i++) {
			Render.setAlpha(i==GUI.menuSelectedItem2 ? 255 : 140);
			GUI.renderText(i==0 ? "yes" : "no", 0, -1, 60+i*MENU_ROWHEIGHT, Render.width, 1, i==GUI.menuSelectedItem2 ? 2 : 0);
		}
		Render.setAlpha(255);

		if (controller1.backPressed && !controller1.backLocked) {
			controller1.backLocked=true;
			reallyQuit=false;
		} else if (pick) {
			reallyQuit=false;
			if (GUI.menuSelectedItem2==0) {
				Audio.playSound(Audio.FX_UIAPPEAR);
				yes.onSelected();
			} else {
				Audio.playSound(Audio.FX_UICANCEL);
			}
		}
	}

	// ------------------------------------------------------------------------------------------------------
	// filled by the run, the daily challenge and the editor
	void checkForDaily() {
	}

	void initCharSelect(int character) {
	}

	void initNewGame(int character) {
	}

	void setAmbientLight() {
	}

	void monsterUpdate(TileMap map) {
	}

	void fxUpdate(TileMap map) {
	}

	void renderScene(TileMap map) {
	}

	void renderMap(TileMap map) {
	}

	void initDLC(DLCData data, int character) {
	}
}
