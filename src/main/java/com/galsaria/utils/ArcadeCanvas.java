/*
 * Runs a libGDX application shell that turns platform input into shared button state and draws
 * each frame at a low pixel resolution before stretching it over the window. create detects the
 * platform, sizes the Render pixel grid and feeds gestures, touches, mouse and keys through an
 * InputMultiplexer into controller1. It also attaches a listener to each recognised gamepad, which
 * writes controller1 or controller2. render draws into the off-screen m_fbo through the GameLoop
 * or LogicLoop hook, can multiply in a light map, adds renderPostLights, stretches the result to
 * the display and then advances the timing flags. The hooks are empty here so a subclass can
 * override them, and resize and setDisplayMode reset frame buffers or the controller count so that
 * later frames rebuild them.
 */
package com.galsaria.utils;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.ControllerListener;
import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.controllers.PovDirection;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.math.Vector3;
import com.galsaria.adverts.Advertising;
import com.galsaria.controller.ControllerMapping;
import com.galsaria.controller.GamePadAndroid;
import com.galsaria.controller.Gamepad;
import com.galsaria.controller.MFIController;
import com.galsaria.controller.PS3;
import com.galsaria.controller.PS4;
import com.galsaria.controller.PS4OSX;
import com.galsaria.controller.ProExPowerA;
import com.galsaria.controller.XBox;
import com.galsaria.controller.XBoxLinux;
import com.galsaria.controller.XBoxLinuxAlt;
import com.galsaria.controller.XBoxOSX;
import com.galsaria.social.NewsletterPopup;
import com.galsaria.social.ServerData;
import com.galsaria.social.Social;

/**
 * Many fields are static, so the display size, game state, mode list and controller count are
 * shared by every instance and can be read without one.
 */
public class ArcadeCanvas implements ApplicationListener {
	/**
	 * Platform flags come from a lower-cased substring match on the os.name system property;
	 * initControllers uses IS_MAC and IS_LINUX to pick per-OS gamepad mappings.
	 */
	public static final boolean IS_MAC = System.getProperty("os.name").toLowerCase().contains("mac");
	public static final boolean IS_WINDOWS = System.getProperty("os.name").toLowerCase().contains("windows");
	public static final boolean IS_LINUX = System.getProperty("os.name").toLowerCase().contains("linux");

	/**
	 * Codes for GameState; render only tells INGAME, which runs GameLoop, apart from every other
	 * value, which runs LogicLoop.
	 */
	public static final int ININIT = 40;
	public static final int INSPLASH = 41;
	public static final int INMENU = 42;
	public static final int INGAME = 43;
	public static final int INLOADER = 44;
	
	/**
	 * Allocated with 32 empty slots in create; nothing in this class fills it.
	 */
	public static Texture[] sprites;
	/**
	 * Window size in screen pixels, set in create and resize; touch and mouse positions are
	 * divided by these and multiplied by Render.width or Render.height to land on the
	 * low-resolution grid.
	 */
	public static int displayW;
	public static int displayH;

	public static int GameState;
	/**
	 * Incremented once per render and reset to 0 when it passes 1000, so readers see values from 0
	 * to 1000.
	 */
	public static int worldTicks;

	/**
	 * When true, initControllers returns at once, so no gamepad is mapped or given a listener and
	 * the once-a-second rescan in render does nothing.
	 */
	public static boolean argument_noController=false;
	/**
	 * When true, setDisplayMode turns every fullscreen request into a windowed one.
	 */
	public static boolean argument_forceWindowed=false;
	

	public static boolean isAndroidTV=false;
	/**
	 * Set by setDisplayMode; processMouse clamps an off-window cursor only when this is true, and
	 * render keeps the cursor caught in fullscreen while the mouse is not the active device.
	 */
	public static boolean isFullScreen=false;

	/**
	 * Number of gamepads given a mapping by initControllers; resize and setDisplayMode reset it to
	 * 0, and render rescans once per second while it is 0.
	 */
	public static int controllersFound=0;

	/**
	 * create resets all three platform flags and then sets one: Android, iOS, or desktop for any
	 * other application type.
	 */
	public boolean isDesktop=false;
	public boolean isAndroid=false;
	public boolean isIOS=false;
	/**
	 * Only read by resize, where it decides whether a desktop window keeps the 240-line grid;
	 * create uses 240 on desktop regardless.
	 */
	public boolean isHighRes=false;
	public boolean IS_IOSPRE8=false;		// touch coordinates need rotating by hand

	public static Rect dest = new Rect();
	public static Rect src = new Rect();

	/**
	 * Filled by the keyTyped callback; this class only ever sets keyTypedNew to true, so clearing
	 * it after reading keyTyped is up to the reader.
	 */
	public boolean keyTypedNew=false;
	public Character keyTyped;
	public int keyTypedInt;

	/**
	 * Optional service objects, null unless assigned elsewhere; dispose and render check mySocial
	 * and myNewsLetter for null before calling them.
	 */
	public Social mySocial=null;
	public ServerData myServer=null;
	public NewsletterPopup myNewsLetter=null;
	public Advertising myAds=null;
	public MFIController myMFIController=null;
	/**
	 * touchX and touchY hold the last touch in low-resolution pixels, -1 meaning none; render
	 * rebuilds them from pointer 0 each frame. touchReleased goes true on lift and on the plain
	 * gesture callbacks, false on the locked ones.
	 */
	public boolean touchReleased=true;
	public float touchX=-1;
	public float touchY=-1;

	public static Graphics.DisplayMode[] modes;
	public static int currentModeID=-1;
	private static int fallbackModeID;

	/**
	 * Per-pointer touch positions in low-resolution pixels, -1 while that pointer is up; the
	 * handlers only write pointers 0 to 4, so the sixth slot keeps -1.
	 */
	public float[] mTouchX={-1,-1,-1,-1,-1,-1};
	public float[] mTouchY={-1,-1,-1,-1,-1,-1};


	/**
	 * Mouse cursor on the low-resolution grid, shifted up and left by 4 and kept at 1 or more by
	 * processMouse; render sets both to -1 once the hideMouse countdown reaches 0.
	 */
	public float cursorX=-1;
	public float cursorY=-1;
	public boolean mouseButtonPressed=false;
	public boolean mouseButtonLocked=false;

	/**
	 * Weapon-slot flags work in pairs: keyDown sets the plain flag, keyUp clears both it and its
	 * Locked partner, and this class never sets a Locked flag to true.
	 */
	public boolean switchWeapon=false;
	public boolean switchWeaponLocked=false;
	public boolean switchWeaponOne=false;
	public boolean switchWeaponOneLocked=false;
	public boolean switchWeaponTwo=false;
	public boolean switchWeaponTwoLocked=false;
	public boolean switchWeaponThree=false;
	public boolean switchWeaponThreeLocked=false;
	public boolean switchWeaponFour=false;
	public boolean switchWeaponFourLocked=false;

	/**
	 * When true, a controller whose name matches none of the known patterns still gets a plain
	 * ControllerMapping; when false it is skipped and not counted.
	 */
	public boolean controllersAllowUnknown=true;
	/**
	 * controller1 collects keyboard, mouse, touch and the first mapped gamepad; controller2
	 * collects the second gamepad. On Android the two objects can trade places on the first
	 * gamepad event, so code should reach them through these fields rather than keep its own
	 * references.
	 */
	public Gamepad controller1=new Gamepad();
	public Gamepad controller2=new Gamepad();

	/**
	 * Alt+Enter edge detection in render: switchFullScreenLocked stays true while the keys are
	 * held so one press requests one switch, and triggerFullScreenSwitch holds that request until
	 * it can be carried out.
	 */
	public boolean switchFullScreen;
	public boolean switchFullScreenLocked;
	public boolean triggerFullScreenSwitch=false;

	/**
	 * Millisecond timestamps from System.currentTimeMillis. loopEnd is when the previous render
	 * finished; loopPause, loopInputDelay and loopShortTick are when the once-a-second,
	 * input-repeat and short ticks last fired; loopFlingDelay is when a gesture last changed a
	 * direction.
	 */
	private long loopEnd;
	private long loopInputDelay;
	private long loopPause;
	private long loopFlingDelay;
	public boolean keyBoardOut=true;
	private long loopShortTick;

	public boolean paused;
	/**
	 * keyDown stores the code of every key pressed and any keyUp sets it to -1; lastKeyLocked is
	 * cleared on keyUp and never set in this class.
	 */
	public int lastKeyCode;
	public boolean lastKeyLocked;

	/**
	 * Off-screen scene buffer at the low-resolution size rounded up to powers of two; null before
	 * the first render and again after resize, which makes render rebuild it.
	 */
	FrameBuffer m_fbo;
	FrameBuffer lightBuffer;

	TextureRegion m_fboRegion=null;

	/**
	 * When true, render draws Light.render into lightBuffer and multiplies it over the scene
	 * before renderPostLights.
	 */
	public boolean isLightRendering;
	TextureRegion lightBufferRegion;

	/**
	 * pad holds the mapping chosen for one controller during the initControllers loop. firstdevice
	 * is -1 after a scan and becomes 1 on the first gamepad event, which limits the Android player
	 * swap to that first event.
	 */
	ControllerMapping pad=null;
	int firstdevice;

	/**
	 * secondPassed fires at most about once per second, shortTickPassed after more than 35 ms and
	 * inputTrigger at the platform input repeat interval; all three are computed near the end of
	 * render.
	 */
	public boolean secondPassed;
	public boolean shortTickPassed;
	public boolean inputTrigger;
	
	/**
	 * Cursor visibility countdown: 999 means the mouse was just used and the cursor stays shown;
	 * once another device becomes active render restarts it at 128 and lowers it by one per frame,
	 * and at 0 the cursor is hidden. It starts at 0, so the cursor stays hidden until the mouse is
	 * used.
	 */
	private int hideMouse;

	/**
	 * Runs once at startup: sets the platform flags and pixel grid, installs input handling, scans
	 * gamepads and calls engineInit last, so that hook sees all of these in place.
	 */
	public void create () {
		displayW=Gdx.graphics.getWidth();
		displayH=Gdx.graphics.getHeight();

		isDesktop=false;
		isAndroid=false;
		isIOS=false;
		switch (Gdx.app.getType()) {
			case Android: {
				isAndroid=true;
				// On touch devices the first player starts in touchscreen mode.
				controller1.isTouchscreen();
			} break;
			case iOS: {
				isIOS=true;
				controller1.isTouchscreen();
			} break;
			case Desktop:
			default: {
				isDesktop=true;
			} break;
		}

		Render.initRender();
		// fullScreenWidth and fullScreenHeight keep the real screen size; the rotation code in the
		// touch handlers mirrors coordinates against them.
		Render.fullScreenWidth=displayW;
		Render.fullScreenHeight=displayH;
		
		
		// determine correct pixel width/height, making sure the width or height is either close to 240 or similar to it.
		if (isDesktop) {
			// Height and width are both divided by the same whole-number scale, so pixels stay
			// square. Example 1920x1080 on desktop: 1080/240 gives 4, height 1080/4 = 270, width
			// 1920/4 = 480. Expects a display height of at least 240 so the scale is at least 1.
			Render.height=(int) ((double)displayH/Math.floor(displayH/240));
			Render.width=(int) ((double)displayW/((double)displayH/((double)displayH/Math.floor((double)displayH/240))));
		} else {
			// Mobile uses 160 lines as the base: 1920x1080 gives scale 6 (1080/160 = 6.75,
			// floored), so the grid is 320x180; this expects a height of at least 160.
			Render.height=(int) ((double)displayH/Math.floor(displayH/160));
			Render.width=(int) ((double)displayW/((double)displayH/((double)displayH/Math.floor((double)displayH/160))));
		}
		
		
		sprites=new Texture[32];

		
		// Starting these timers now measures the first second and the first input interval from
		// startup.
		loopPause=System.currentTimeMillis();
		loopInputDelay=System.currentTimeMillis();
		
		
		// Catching these keys makes the Android back and menu buttons arrive as key events instead
		// of their system action; keyDown turns Keys.BACK into backPressed.
		Gdx.input.setCatchBackKey(true);
		Gdx.input.setCatchMenuKey(true);

		// The multiplexer offers each event to the gesture detector first and passes it on to the
		// raw processor only when the detector does not report it handled.
		InputMultiplexer multiplexer = new InputMultiplexer();

		DirectionGestureDetector gd = new DirectionGestureDetector(new DirectionGestureDetector.DirectionListener() {

			// Plain direction callbacks set the direction on controller1 and mark the touch as
			// released; none of them clears the direction again, which is left to onPanDone or the
			// matching key or pad release. Each stamps loopFlingDelay, which the locked callbacks
			// wait on.
			@Override
			public void onUp() {
				controller1.upPressed=true;
				touchReleased=true;
				loopFlingDelay=System.currentTimeMillis();
			}

			@Override
			public void onRight() {
				controller1.rightPressed=true;
				touchReleased=true;
				loopFlingDelay=System.currentTimeMillis();
			}

			@Override
			public void onLeft() {
				controller1.leftPressed=true;
				touchReleased=true;
				loopFlingDelay=System.currentTimeMillis();
			}

			@Override
			public void onDown() {
				controller1.downPressed=true;
				touchReleased=true;
				loopFlingDelay=System.currentTimeMillis();
			}

			// Locked callbacks act only when isFlingDone reports more than 200 ms since the last
			// gesture; with loopEnd 5000 and the last gesture at 4850 the call is dropped. Unlike
			// the plain callbacks they set touchReleased to false.
			@Override
			public void onLeftLocked() {
				if (isFlingDone()!=true) return;

				controller1.leftPressed=true;
				touchReleased=false;
				loopFlingDelay=System.currentTimeMillis();
			}

			@Override
			public void onRightLocked() {
				if (isFlingDone()!=true) return;

				controller1.rightPressed=true;
				touchReleased=false;
				loopFlingDelay=System.currentTimeMillis();
			}

			@Override
			public void onUpLocked() {
				if (isFlingDone()!=true) return;

				controller1.upPressed=true;
				touchReleased=false;
				loopFlingDelay=System.currentTimeMillis();
			}

			@Override
			public void onDownLocked() {
				if (isFlingDone()!=true) return;

				controller1.downPressed=true;
				touchReleased=false;
				loopFlingDelay=System.currentTimeMillis();
			}

			// Ending a pan clears all four directions and restarts the 200 ms gesture wait.
			@Override
			public void onPanDone() {
				touchReleased=true;
				loopFlingDelay=System.currentTimeMillis();

				controller1.downPressed=false;
				controller1.upPressed=false;
				controller1.leftPressed=false;
				controller1.rightPressed=false;
			}
		});

		multiplexer.addProcessor(gd);
		// Raw processor: touch, mouse and typed-character handlers all return false, and the key
		// handlers return true only when a key matched a branch.
		multiplexer.addProcessor(new InputProcessor() {

			@Override
			public boolean touchUp(int x, int y, int pointer, int button) {
				// Only pointers 0 to 4 are tracked; lifting one marks its slot free with -1.
				if (pointer<5) {
					mTouchX[pointer]=-1;
					mTouchY[pointer]=-1;
					touchReleased=true;
				}
				// On desktop, touch events are mouse clicks: button 0 (left) maps to BUTTON_X, 1
				// (right) to BUTTON_Y and 2 (middle) to BUTTON_A, and releasing clears both the
				// button and its lock.
				if (isDesktop) {
					controller1.isMouse();
					hideMouse=999;

					if (button==0) {
						controller1.BUTTON_X=false;
						controller1.BUTTON_Xlocked=false;
					}
					if (button==1) {
						controller1.BUTTON_Y=false;
						controller1.BUTTON_Ylocked=false;
					}
					if (button==2) {
						controller1.BUTTON_A=false;
						controller1.BUTTON_Alocked=false;
					}
				}

				return false;
			}

			@Override
			public boolean touchDragged(int x, int y, int pointer) {
				// Touch mode is set first; on desktop the isMouse call below switches controller1
				// back, since mouse drags also arrive here.
				controller1.isTouchscreen();

				if (pointer<5) {
					// At 90 degrees the point (x, y) becomes (y, fullScreenHeight - x), at 270 it
					// becomes (fullScreenWidth - y, x), and 180 leaves it as it is.
					if (IS_IOSPRE8) {
						switch (Gdx.input.getRotation()) {
							case 90 : { int tmpX=x; x=y; y=Render.fullScreenHeight-tmpX; } break;
							case 180 : {} break;
							case 270 : { int tmpY=y; y=x; x=Render.fullScreenWidth-tmpY; } break;
						}
					}

					// Equivalent to x * Render.width / displayW: with a 1920-wide window and a
					// 480-wide grid, x = 960 gives 240. Drag positions are stored truncated to
					// whole pixels, while touchDown keeps the fraction.
					touchX=(((float)Render.width/100f)*((100f/(float)displayW)*x));
					touchY=(((float)Render.height/100f)*((100f/(float)displayH)*y));

					mTouchX[pointer]=(int)touchX;
					mTouchY[pointer]=(int)touchY;
				}

				if (isDesktop) {
					controller1.isMouse();
					hideMouse=999;
					// Dragging with a mouse button held also moves the game cursor.
					processMouse(x,y);
				}


				return false;
			}

			@Override
			public boolean touchDown(int x, int y, int pointer, int button) {
				controller1.isTouchscreen();

				if (pointer<5) {
					if (IS_IOSPRE8) {
						switch (Gdx.input.getRotation()) {
							// Same rotation as in touchDragged, done as a mirror followed by a
							// swap, so both handlers map a point to the same place.
							case 90 : { x=Render.fullScreenHeight-x; int tmpX=x; x=y; y=tmpX; } break;
							case 180 : {} break;
							case 270 : { y=Render.fullScreenWidth-y; int tmpY=y; y=x; x=tmpY; } break;
						}
					}

					touchX=(((float)Render.width/100f)*((100f/(float)displayW)*x));
					touchY=(((float)Render.height/100f)*((100f/(float)displayH)*y));

					mTouchX[pointer]=touchX;
					mTouchY[pointer]=touchY;
				}

				if (isDesktop) {
					controller1.isMouse();

					// A press sets the matching button without its lock; the cursor is captured on
					// the first click if it is not captured yet.
					if (button==0) controller1.BUTTON_X=true;
					if (button==1) controller1.BUTTON_Y=true;
					if (button==2) controller1.BUTTON_A=true;

					hideMouse=999;
					if (Gdx.input.isCursorCatched()==false) {
						Gdx.input.setCursorCatched(true);
					}

					processMouse(x,y);
				}

				return false;
			}

			@Override
			public boolean scrolled(float amountX, float amountY) {
				// Only the sign of the vertical scroll is used; both flags are cleared first, so
				// at most one is set and a zero amount leaves neither. Nothing else in this class
				// clears them.
				int amount=(int)Math.signum(amountY);
				if (isDesktop) {
					controller1.isMouse();
					controller1.scrollWheelUp=false;
					controller1.scrollWheelDown=false;

					if (amount<0) {
						controller1.scrollWheelUp=true;
					} else if (amount>0) {
						controller1.scrollWheelDown=true;
					}
				}

				return false;
			}

			@Override
			public boolean mouseMoved(int x, int y) {
				if (isDesktop) {
					controller1.isMouse();
					hideMouse=999;
					processMouse(x,y);
				}

				return false;
			}

			@Override
			public boolean keyUp(int keycode) {
				lastKeyCode=-1;
				lastKeyLocked=false;
				// Only the four direction keys switch controller1 into keyboard mode; select,
				// cancel, map, inventory and weapon keys leave the current mode as it is.
				if (keycode==GUI.keyboardConfig[GUI.keyboardConfig_left]) {
					controller1.isKeyboard();
					controller1.leftPressed=false;
					controller1.leftLocked=false;
					return true;
				}
				if (keycode==GUI.keyboardConfig[GUI.keyboardConfig_right]) {
					controller1.isKeyboard();
					controller1.rightPressed=false;
					controller1.rightLocked=false;
					return true;
				}
				if (keycode==GUI.keyboardConfig[GUI.keyboardConfig_up]) {
					controller1.isKeyboard();
					controller1.upPressed=false;
					controller1.upLocked=false;
					return true;
				}
				if (keycode==GUI.keyboardConfig[GUI.keyboardConfig_down]) {
					controller1.isKeyboard();
					controller1.downPressed=false;
					controller1.downLocked=false;
					return true;
				}

				// Select releases BUTTON_X, cancel releases backPressed (the same flag the back
				// key and gamepad B use), map releases BUTTON_SPECIAL1 and inventory releases
				// BUTTON_Y.
				if (keycode==GUI.keyboardConfig[GUI.keyboardConfig_select]) {
					controller1.BUTTON_X=false;
					controller1.BUTTON_Xlocked=false;
					return true;
				}
				if (keycode==GUI.keyboardConfig[GUI.keyboardConfig_cancel]) {
					controller1.backPressed=false;
					controller1.backLocked=false;
					return true;
				}

				if (keycode==GUI.keyboardConfig[GUI.keyboardConfig_map]) {
					controller1.BUTTON_SPECIAL1=false;
					controller1.BUTTON_SPECIAL1locked=false;
					return true;
				}

				if (keycode==GUI.keyboardConfig[GUI.keyboardConfig_inventory]) {
					controller1.BUTTON_Y=false;
					controller1.BUTTON_Ylocked=false;
					return true;
				}
				if (keycode==GUI.keyboardConfig[GUI.keyboardConfig_weapon1]) {
					switchWeaponOne=false;
					switchWeaponOneLocked=false;
					return true;
				}
				if (keycode==GUI.keyboardConfig[GUI.keyboardConfig_weapon2]) {
					switchWeaponTwo=false;
					switchWeaponTwoLocked=false;
					return true;
				}
				if (keycode==GUI.keyboardConfig[GUI.keyboardConfig_weapon3]) {
					switchWeaponThree=false;
					switchWeaponThreeLocked=false;
					return true;
				}
				if (keycode==GUI.keyboardConfig[GUI.keyboardConfig_weapon4]) {
					switchWeaponFour=false;
					switchWeaponFourLocked=false;
					return true;
				}

				if (keycode==Keys.BACK) {
					controller1.backPressed=false;
					controller1.backLocked=false;
					return true;
				}

				// D-pad keys clear both their DPAD_ flag and the generic direction flag with its
				// lock.
				if (keycode==Keys.DPAD_UP) {
					controller1.DPAD_UP=false;
					controller1.upPressed=false;
					controller1.upLocked=false;
					return true;
				}
				if (keycode==Keys.DPAD_DOWN) {
					controller1.DPAD_DOWN=false;
					controller1.downPressed=false;
					controller1.downLocked=false;
					return true;
				}
				if (keycode==Keys.DPAD_LEFT) {
					controller1.DPAD_LEFT=false;
					controller1.leftPressed=false;
					controller1.leftLocked=false;
					return true;
				}
				if (keycode==Keys.DPAD_RIGHT) {
					controller1.DPAD_RIGHT=false;
					controller1.rightPressed=false;
					controller1.rightLocked=false;
					return true;
				}
				return false;
			}

			@Override
			public boolean keyDown(int keycode) {
				// Stored before any match, so unmapped keys are recorded as well.
				lastKeyCode=keycode;
				if (keycode==Keys.BACK) {
					controller1.backPressed=true;
					return true;
				}

				if (keycode==Keys.DPAD_UP) {
					controller1.DPAD_UP=true;
					controller1.upPressed=true;
					return true;
				}
				if (keycode==Keys.DPAD_DOWN) {
					controller1.DPAD_DOWN=true;
					controller1.downPressed=true;
					return true;
				}
				if (keycode==Keys.DPAD_LEFT) {
					controller1.DPAD_LEFT=true;
					controller1.leftPressed=true;
					return true;
				}
				if (keycode==Keys.DPAD_RIGHT) {
					controller1.DPAD_RIGHT=true;
					controller1.rightPressed=true;
					return true;
				}

				if (keycode==GUI.keyboardConfig[GUI.keyboardConfig_left]) {
					controller1.isKeyboard();
					controller1.leftPressed=true;
					return true;
				}
				if (keycode==GUI.keyboardConfig[GUI.keyboardConfig_right]) {
					controller1.isKeyboard();
					controller1.rightPressed=true;
					return true;
				}
				if (keycode==GUI.keyboardConfig[GUI.keyboardConfig_up]) {
					controller1.isKeyboard();
					controller1.upPressed=true;
					return true;
				}
				if (keycode==GUI.keyboardConfig[GUI.keyboardConfig_down]) {
					controller1.isKeyboard();
					controller1.downPressed=true;
					return true;
				}

				if (keycode==GUI.keyboardConfig[GUI.keyboardConfig_select]) {
					controller1.BUTTON_X=true;
					return true;
				}
				if (keycode==GUI.keyboardConfig[GUI.keyboardConfig_cancel]) {
					controller1.backPressed=true;
					return true;
				}
				if (keycode==GUI.keyboardConfig[GUI.keyboardConfig_map]) {
					controller1.BUTTON_SPECIAL1=true;
					return true;
				}

				if (keycode==GUI.keyboardConfig[GUI.keyboardConfig_inventory]) {
					controller1.BUTTON_Y=true;
					return true;
				}
				if (keycode==GUI.keyboardConfig[GUI.keyboardConfig_weapon1]) {
					switchWeaponOne=true;

					return true;
				}
				if (keycode==GUI.keyboardConfig[GUI.keyboardConfig_weapon2]) {
					switchWeaponTwo=true;
					return true;
				}
				if (keycode==GUI.keyboardConfig[GUI.keyboardConfig_weapon3]) {
					switchWeaponThree=true;
					return true;
				}
				if (keycode==GUI.keyboardConfig[GUI.keyboardConfig_weapon4]) {
					switchWeaponFour=true;
					return true;
				}


				return false;
			}

			@Override
			public boolean keyTyped(char character) {
				keyTypedNew=true;
				keyTyped=character;
				return false;
			}
		});

		// engineInit runs last, after input handling and the gamepad scan are in place.
		Gdx.input.setInputProcessor(multiplexer);
		initControllers();
		engineInit();
	}
	
	// ------------------------------------------------------------------------------------------------------
	public void processMouse(int x, int y) {
		// Converts a window position to the cursor on the low-resolution grid. Outside the window
		// it clamps to the edge in fullscreen, but only while the cursor is caught; in a window it
		// releases the cursor and leaves cursorX and cursorY unchanged. Example: x = 1920 in a
		// 1920-wide window with a 480 grid gives 480, minus 4 is 476; x = 0 gives -4, raised to 1.
		if (x<0 || y<0 || x>displayW || y>displayH) {
			if (ArcadeCanvas.isFullScreen) {
				if (Gdx.input.isCursorCatched()!=true) return;
				if (x<0) {
					x=0;
				} else if (x>displayW) {
					x=displayW;
				}

				if (y<0) {
					y=0;
				} else if (y>displayH) {
					y=displayH;
				}

			} else {
				Gdx.input.setCursorCatched(false);
				return;
			}
		}

		cursorX = (int)(((float)Render.width/100f)*((100f/(float)displayW)*x));
		cursorY = (int)(((float)Render.height/100f)*((100f/(float)displayH)*y));

		
		cursorX-=4;
		cursorY-=4;
		
		if (cursorX<1) cursorX=1;
		if (cursorY<1) cursorY=1;
	}
	
	// ------------------------------------------------------------------------------------------------------
    public void initControllers() {
		// Maps each connected controller by name and attaches a listener to each mapped one.
		// Resetting controller1.hashcode makes the first mapped controller player one; every later
		// one is written into controller2, so with three pads the third replaces the second. Exits
		// at once when argument_noController is set.
		if (argument_noController) return;

    	controllersFound=0;
    	controller1.hashcode=-1;
    	firstdevice=-1;

		// Names are tested in order: empty names are skipped; on Android every named controller
		// uses GamePadAndroid; elsewhere Xbox names pick a per-OS mapping, "playstation" picks
		// PS3, the case-sensitive "Wireless Controller" picks PS4, "Pro Ex" picks ProExPowerA,
		// names with "flight" are skipped, and anything else is logged and gets a plain
		// ControllerMapping if controllersAllowUnknown allows it.
		for (Controller c:Controllers.getControllers()) {
			pad=null;

			if (c.getName().isEmpty()==false) {
				if (isAndroid) {
					pad=new GamePadAndroid();
				} else {
					if (c.getName().toLowerCase().contains("xbox") || c.getName().toLowerCase().contains("x-box") || c.getName().toLowerCase().contains("gamepad f")) {
						if (IS_MAC) {
							pad=new XBoxOSX();
						} else {
							if (IS_LINUX) {
								if (c.getName().toLowerCase().contains("wireless receiver")) {
									pad=new XBoxLinuxAlt();
								} else {
									pad=new XBoxLinux();
								}
							} else {
								pad=new XBox();
							}
						}
					} else {
						if (c.getName().toLowerCase().contains("playstation"))
							pad=new PS3();
						else {
							if (c.getName().contains("Wireless Controller")) {
								if (IS_MAC) {
									pad= new PS4OSX();
								} else {
									pad= new PS4();
								}
							} else {
								if (c.getName().contains("Pro Ex")) {
									pad= new ProExPowerA();
								} else {
									if (c.getName().toLowerCase().contains("flight")) {
										pad=null;
									} else {
										Gdx.app.log("opdebug","Unknown controller: "+c.getName()+" hash:"+c.hashCode());
										if (controllersAllowUnknown) {
											pad= new ControllerMapping();
										}
									}
								}
							}
						}
					}
				}
			}

			// Events are later matched to a player only by comparing Controller.hashCode with the
			// stored hashcode, so an event from an unmapped controller matches neither player.
			if (pad!=null) {
				if (controller1.hashcode<0) {
					controller1.hashcode=c.hashCode();
					controller1.mapping=pad;
					controller1.name=c.getName();
				} else {
					controller2.hashcode=c.hashCode();
					controller2.mapping=pad;
					controller2.name=c.getName();
				}
				controllersFound++;



			// The listener is attached inside the pad check, so only mapped controllers report
			// events; connect and disconnect do nothing here, and picking up a new pad relies on
			// render rescanning while controllersFound is 0.
			c.addListener(new ControllerListener() {
				
				@Override
				public void disconnected(Controller controller) {
				}
				
				@Override
				public void connected(Controller controller) {
				}
				
				@Override
				public boolean buttonUp(Controller controller, int buttonIndex) {
					if (controller==null) return false;
					if (controller1==null) return false;	
					
					// On Android, the first gamepad event (firstdevice below 0) that does not come
					// from controller1 swaps the two Gamepad objects, so whichever pad is used
					// first becomes player one; firstdevice is then set to 1 so later events do
					// not swap. buttonDown, axisMoved and povMoved open with the same swap.
					if (ArcadeCanvas.this.firstdevice < 0 && isAndroid) {
						if (controller2!=null) {
							if (controller.hashCode()!=controller1.hashcode) {
								Gamepad temp=controller1;
								controller1=controller2;
								controller2=temp;
							}
						}
					}					

					firstdevice=1;
					
					// Branches are tested in order, so if a mapping gives two functions the same
					// index only the first matches. B also releases backPressed, START releases
					// BUTTON_SPECIAL2, and d-pad buttons release both the generic direction and
					// the BUTTON_DPAD flags.
					if (controller.hashCode()==controller1.hashcode && controller1.mapping!=null) {
						if (buttonIndex==controller1.mapping.BUTTON_X) {
							controller1.BUTTON_X=false;
							controller1.BUTTON_Xlocked=false;
							return true;
						} else if (buttonIndex==controller1.mapping.BUTTON_A) {
							controller1.BUTTON_A=false;
							controller1.BUTTON_Alocked=false;
							return true;
						} else if (buttonIndex==controller1.mapping.BUTTON_B) {
							controller1.BUTTON_B=false;
							controller1.BUTTON_Blocked=false;

							controller1.backPressed=false;
							controller1.backLocked=false;
							return true;
						} else if (buttonIndex==controller1.mapping.BUTTON_Y) {
							controller1.BUTTON_Y=false;
							controller1.BUTTON_Ylocked=false;
							return true;
						} else if (buttonIndex==controller1.mapping.BUTTON_LB) {
							controller1.BUTTON_LB=false;
							controller1.BUTTON_LBlocked=false;
							return true;
						} else if (buttonIndex==controller1.mapping.BUTTON_RB) {
							controller1.BUTTON_RB=false;
							controller1.BUTTON_RBlocked=false;
							return true;
						} else if (buttonIndex==controller1.mapping.BUTTON_START) {
							controller1.BUTTON_SPECIAL2=false;
							controller1.BUTTON_SPECIAL2locked=false;
							return true;

						} else if (buttonIndex==controller1.mapping.BUTTON_DPAD_UP) {
							controller1.upPressed=false;
							controller1.upLocked=false;
							controller1.BUTTON_DPADUp=false;
							controller1.BUTTON_DPADUpLocked=false;
							return true;
						} else if (buttonIndex==controller1.mapping.BUTTON_DPAD_DOWN) {
							controller1.downPressed=false;
							controller1.downLocked=false;
							controller1.BUTTON_DPADDown=false;
							controller1.BUTTON_DPADDownLocked=false;
							return true;
						} else if (buttonIndex==controller1.mapping.BUTTON_DPAD_RIGHT) {
							controller1.rightPressed=false;
							controller1.rightLocked=false;
							controller1.BUTTON_DPADRight=false;
							controller1.BUTTON_DPADRightLocked=false;
							return true;
						} else if (buttonIndex==controller1.mapping.BUTTON_DPAD_LEFT) {
							controller1.leftPressed=false;
							controller1.leftLocked=false;
							controller1.BUTTON_DPADLeft=false;
							controller1.BUTTON_DPADLeftLocked=false;
							return true;
						}
					} else if (controller.hashCode()==controller2.hashcode && controller2.mapping!=null) {
						if (buttonIndex==controller2.mapping.BUTTON_X) {
							controller2.BUTTON_X=false;
							controller2.BUTTON_Xlocked=false;
							return true;
						} else if (buttonIndex==controller2.mapping.BUTTON_A) {
							controller2.BUTTON_A=false;
							controller2.BUTTON_Alocked=false;
							return true;
						} else if (buttonIndex==controller2.mapping.BUTTON_B) {
							controller2.BUTTON_B=false;
							controller2.BUTTON_Blocked=false;
							controller2.backPressed=false;
							controller2.backLocked=false;
							return true;
						} else if (buttonIndex==controller2.mapping.BUTTON_Y) {
							controller2.BUTTON_Y=false;
							controller2.BUTTON_Ylocked=false;
							return true;
						} else if (buttonIndex==controller2.mapping.BUTTON_LB) {
							controller2.BUTTON_LB=false;
							controller2.BUTTON_LBlocked=false;
							return true;
						} else if (buttonIndex==controller2.mapping.BUTTON_RB) {
							controller2.BUTTON_RB=false;
							controller2.BUTTON_RBlocked=false;
							return true;
						} else if (buttonIndex==controller2.mapping.BUTTON_START) {
							controller2.BUTTON_SPECIAL2=false;
							controller2.BUTTON_SPECIAL2locked=false;
							return true;
						} else if (buttonIndex==controller2.mapping.BUTTON_DPAD_UP) {
							controller2.upPressed=false;
							controller2.upLocked=false;
							controller2.BUTTON_DPADUp=false;
							controller2.BUTTON_DPADUpLocked=false;
							return true;
						} else if (buttonIndex==controller2.mapping.BUTTON_DPAD_DOWN) {
							controller2.downPressed=false;
							controller2.downLocked=false;
							controller2.BUTTON_DPADDown=false;
							controller2.BUTTON_DPADDownLocked=false;
							return true;
						} else if (buttonIndex==controller2.mapping.BUTTON_DPAD_RIGHT) {
							controller2.rightPressed=false;
							controller2.rightLocked=false;
							controller2.BUTTON_DPADRight=false;
							controller2.BUTTON_DPADRightLocked=false;
							return true;
						} else if (buttonIndex==controller2.mapping.BUTTON_DPAD_LEFT) {
							controller2.leftPressed=false;
							controller2.leftLocked=false;
							controller2.BUTTON_DPADLeft=false;
							controller2.BUTTON_DPADLeftLocked=false;
							return true;
						}
					}
					
					return false;
				}
				
				@Override
				public boolean buttonDown(Controller controller, int buttonIndex) {
					if (controller==null) return false;
					if (controller1==null) return false;	
					// isGamepad runs before the swap below, so on Android it marks whichever
					// object is player one at that moment.
					controller1.isGamepad();

					if (ArcadeCanvas.this.firstdevice < 0 && isAndroid) {
						if (controller2!=null) {
							if (controller.hashCode()!=controller1.hashcode) {
								Gamepad temp=controller1;
								controller1=controller2;
								controller2=temp;
							}
						}
					}					
					
					ArcadeCanvas.this.firstdevice=1;
					
					// Presses set only the plain flags, never a lock; B doubles as backPressed and
					// START as BUTTON_SPECIAL2.
					if (controller.hashCode()==controller1.hashcode && controller1.mapping!=null) {
						if (ArcadeCanvas.this.firstdevice < 0) ArcadeCanvas.this.firstdevice=1;
						
						if (buttonIndex==controller1.mapping.BUTTON_X) {
							controller1.BUTTON_X=true;
							return true;
						} else  if (buttonIndex==controller1.mapping.BUTTON_A) {
							controller1.BUTTON_A=true;
							return true;
						} else if (buttonIndex==controller1.mapping.BUTTON_B) {
							controller1.BUTTON_B=true;
							controller1.backPressed=true;
							return true;
						} else if (buttonIndex==controller1.mapping.BUTTON_START) {
							controller1.BUTTON_SPECIAL2=true;
							return true;
						} else if (buttonIndex==controller1.mapping.BUTTON_Y) {
							controller1.BUTTON_Y=true;
							return true;
						} else if (buttonIndex==controller1.mapping.BUTTON_LB) {
							controller1.BUTTON_LB=true;
							return true;
						} else if (buttonIndex==controller1.mapping.BUTTON_RB) {
							controller1.BUTTON_RB=true;
							return true;
						} else if (buttonIndex==controller1.mapping.BUTTON_DPAD_UP) {
							controller1.upPressed=true;
							controller1.BUTTON_DPADUp=true;
							return true;
						} else if (buttonIndex==controller1.mapping.BUTTON_DPAD_DOWN) {
							controller1.downPressed=true;
							controller1.BUTTON_DPADDown=true;
							return true;
						} else if (buttonIndex==controller1.mapping.BUTTON_DPAD_RIGHT) {
							controller1.rightPressed=true;
							controller1.BUTTON_DPADRight=true;
							return true;
						} else if (buttonIndex==controller1.mapping.BUTTON_DPAD_LEFT) {
							controller1.leftPressed=true;
							controller1.BUTTON_DPADLeft=true;
							return true;
						}
					} else if (controller.hashCode()==controller2.hashcode && controller2.mapping!=null) {
						if (buttonIndex==controller2.mapping.BUTTON_X) {
							controller2.BUTTON_X=true;
							return true;
						} else  if (buttonIndex==controller2.mapping.BUTTON_A) {
							controller2.BUTTON_A=true;
							return true;
						} else if (buttonIndex==controller2.mapping.BUTTON_B) {
							controller2.BUTTON_B=true;
							controller2.backPressed=true;
							return true;
						} else if (buttonIndex==controller2.mapping.BUTTON_START) {
							controller2.BUTTON_SPECIAL2=true;
							return true;
						} else if (buttonIndex==controller2.mapping.BUTTON_Y) {
							controller2.BUTTON_Y=true;
							return true;
						} else if (buttonIndex==controller2.mapping.BUTTON_LB) {
							controller2.BUTTON_LB=true;
							return true;
						} else if (buttonIndex==controller2.mapping.BUTTON_RB) {
							controller2.BUTTON_RB=true;
							return true;
						} else if (buttonIndex==controller2.mapping.BUTTON_DPAD_UP) {
							controller2.upPressed=true;
							controller2.BUTTON_DPADUp=true;
							return true;
						} else if (buttonIndex==controller2.mapping.BUTTON_DPAD_DOWN) {
							controller2.downPressed=true;
							controller2.BUTTON_DPADDown=true;
							return true;
						} else if (buttonIndex==controller2.mapping.BUTTON_DPAD_RIGHT) {
							controller2.rightPressed=true;
							controller2.BUTTON_DPADRight=true;
							return true;
						} else if (buttonIndex==controller2.mapping.BUTTON_DPAD_LEFT) {
							controller2.leftPressed=true;
							controller2.BUTTON_DPADLeft=true;
							return true;
						}
					}
					
					return false;
				}
				
				@Override
				public boolean axisMoved(Controller controller, int axisIndex, float value) {
			        if (controller==null) return false;
			        if (controller1==null) return false;	
			        
			        
			        if (ArcadeCanvas.this.firstdevice < 0 && isAndroid) {
						if (controller2!=null) {
							if (controller.hashCode()!=controller1.hashcode) {
								Gamepad temp=controller1;
								controller1=controller2;
								controller2=temp;
							}
						}
					}
			        
			        ArcadeCanvas.this.firstdevice=1;
					
			        value*=128;	// scale to -128..128
			        
					if (controller.hashCode()==controller1.hashcode && controller1.mapping!=null) {						
						// d-pad reported as axes on Android
						if (isAndroid) {
							// Axes 8 and 4 drive right and left, 9 and 5 drive down and up: a
							// positive value presses right or down, a negative one left or up, and
							// 0 releases both sides. This block does not return, so the same axis
							// index still runs through the stick checks below.
							if (axisIndex==8 || axisIndex==4) {
								if (value>0) {
									controller1.DPAD_RIGHT=true;
									controller1.rightPressed=true;
								} else {
									controller1.DPAD_RIGHT=false;
									controller1.BUTTON_DPADRightLocked=false;
									controller1.rightPressed=false;
									controller1.rightLocked=false;
								}
								if (value<0) {
									controller1.DPAD_LEFT=true;
									controller1.leftPressed=true;
								} else {
									controller1.DPAD_LEFT=false;
									controller1.BUTTON_DPADLeftLocked=false;
									controller1.leftPressed=false;
									controller1.leftLocked=false;
								}
							}
							if (axisIndex==9 || axisIndex==5) {
								if (value>0) {
									controller1.DPAD_DOWN=true;
									controller1.downPressed=true;
								} else {
									controller1.DPAD_DOWN=false;
									controller1.BUTTON_DPADDownLocked=false;
									controller1.downPressed=false;
									controller1.downLocked=false;
								}
								if (value<0) {
									controller1.DPAD_UP=true;
									controller1.upPressed=true;
								} else {
									controller1.DPAD_UP=false;
									controller1.BUTTON_DPADUpLocked=false;
									controller1.upLocked=false;
									controller1.upPressed=false;
								}
							}
						}
						
						
						// Dead zone: scaled values strictly between -25 and 25 become 0, others
						// are stored truncated and switch the player to gamepad mode. Direction
						// presses use a separate threshold of 64: a raw 0.6 gives 76.8, stored as
						// 76 and pressing right, while a raw 0.5 gives 64, stored but not
						// pressing.
						if (axisIndex==controller1.mapping.AXIS_LX) {
							if (value>-25 && value<25) {
								controller1.AXIS_LX=0;	
							} else {						
								controller1.AXIS_LX=(int) value;
								controller1.isGamepad();
							}
							// Reversal applies to the stored stick value only; the direction
							// presses below still follow the sign of the unreversed value.
							if (controller1.mapping.reverseXAxis) controller1.AXIS_LX=-controller1.AXIS_LX;


							if (value<-64) {
								controller1.leftPressed=true;
							} else {
								controller1.leftPressed=false;
								controller1.leftLocked=false;
							}
							if (value>64) {
								controller1.rightPressed=true;
							} else {
								controller1.rightPressed=false;
								controller1.rightLocked=false;

							}
							
							return true;
						} else if (axisIndex==controller1.mapping.AXIS_LY) {
							if (value>-25 && value<25)  {
								controller1.AXIS_LY=0;	
							} else {						
								controller1.AXIS_LY=(int) value;
								controller1.isGamepad();
							}
							if (controller1.mapping.reverseYAxis) controller1.AXIS_LY=-controller1.AXIS_LY;
							
							if (value<-64) {
								controller1.upPressed=true;
							} else {
								controller1.upPressed=false;
								controller1.upLocked=false;
							}
							if (value>64) {
								controller1.downPressed=true;
							} else {
								controller1.downPressed=false;
								controller1.downLocked=false;
							}
							
							return true;
						} else if (axisIndex==controller1.mapping.AXIS_RX) {
							if (value>-25 && value<25)  {
								controller1.AXIS_RX=0;	
							} else {						
								controller1.AXIS_RX=(int) value;
								controller1.isGamepad();
							}
							if (controller1.mapping.reverseXAxis) controller1.AXIS_RX=-controller1.AXIS_RX;
							return true; 
						} else if (axisIndex==controller1.mapping.AXIS_RY) {
							if (value>-25 && value<25) {
								controller1.AXIS_RY=0;	
							} else {						
								controller1.AXIS_RY=(int) value;
								controller1.isGamepad();
							}
							if (controller1.mapping.reverseYAxis) controller1.AXIS_RY=-controller1.AXIS_RY;
							return true;
						}
					} else if (controller.hashCode()==controller2.hashcode && controller2.mapping!=null) {						
						// The second player's sticks follow the same dead zone, reversal and 64
						// threshold as the first player's.
						if (axisIndex==controller2.mapping.AXIS_LX) {
							if (value>-25 && value<25) {
								controller2.AXIS_LX=0;	
							} else {						
								controller2.AXIS_LX=(int) value;
								controller2.isGamepad();
							}
							if (controller2.mapping.reverseXAxis) controller2.AXIS_LX=-controller2.AXIS_LX;
							
					
							if (value<-64) {
								controller2.leftPressed=true;
							} else {
								controller2.leftPressed=false;
								controller2.leftLocked=false;
							}
							if (value>64) {
								controller2.rightPressed=true;
							} else {
								controller2.rightPressed=false;
								controller2.rightLocked=false;
							}
							
							return true;
						} else if (axisIndex==controller2.mapping.AXIS_LY) {
							if (value>-25 && value<25)  {
								controller2.AXIS_LY=0;	
							} else {						
								controller2.AXIS_LY=(int) value;
								controller2.isGamepad();
							}
							if (controller2.mapping.reverseYAxis) controller2.AXIS_LY=-controller2.AXIS_LY;
							
							if (value<-64) {
								controller2.upPressed=true;
							} else {
								controller2.upPressed=false;
								controller2.upLocked=false;
							}
							if (value>64) {
								controller2.downPressed=true;
							} else {
								controller2.downPressed=false;
								controller2.downLocked=false;
							}
							
							return true;
						} else if (axisIndex==controller2.mapping.AXIS_RX) {
							if (value>-25 && value<25) {
								controller2.AXIS_RX=0;	
							} else {						
								controller2.AXIS_RX=(int) value;
							}
							if (controller2.mapping.reverseXAxis) controller2.AXIS_RX=-controller2.AXIS_RX;
							
							return true;
						} else if (axisIndex==controller2.mapping.AXIS_RY) {
							if (value>-25 && value<25) {
								controller2.AXIS_RY=0;	
							} else {						
								controller2.AXIS_RY=(int) value;
							}
							if (controller2.mapping.reverseYAxis) controller2.AXIS_RY=-controller2.AXIS_RY;
							
							return true;
						}						
					}
					
					return false;
				}
				
				// Accelerometer and slider events are ignored and reported as unhandled.
				@Override
				public boolean accelerometerMoved(Controller controller, int accelerometerIndex,
						Vector3 value) {
					return false;
				}
				
				@Override
				public boolean ySliderMoved(Controller controller, int sliderIndex,
						boolean value) {
					return false;
				}
				
				@Override
				public boolean xSliderMoved(Controller controller, int sliderIndex,
						boolean value) {
					return false;
				}



				@Override
				public boolean povMoved(Controller controller, int povIndex, PovDirection value) {
					if (controller==null) return false;
					if (controller1==null) return false;


					if (ArcadeCanvas.this.firstdevice < 0 && isAndroid) {
						if (controller2!=null) {
							if (controller.hashCode()!=controller1.hashcode) {
								Gamepad temp=controller1;
								controller1=controller2;
								controller2=temp;
							}
						}
					}

					ArcadeCanvas.this.firstdevice=1;

					if (controller.hashCode()==controller1.hashcode && controller1.mapping!=null) {
						if (value==controller1.mapping.DPAD_UP) {
							controller1.upPressed=true;
							controller1.DPAD_UP=true;
							controller1.BUTTON_DPADUp=true;
						} else {
							if (controller1.DPAD_UP) {
								controller1.DPAD_UP=false;
								controller1.upPressed=false;
								controller1.upLocked=false;
								controller1.BUTTON_DPADUp=false;
								controller1.BUTTON_DPADUpLocked=false;
							}
						}
						if (value==controller1.mapping.DPAD_DOWN) {
							controller1.DPAD_DOWN=true;
							controller1.downPressed=true;
							controller1.BUTTON_DPADDown=true;
						} else {
							if (controller1.DPAD_DOWN) {
								controller1.DPAD_DOWN=false;
								controller1.downPressed=false;
								controller1.downLocked=false;
								controller1.BUTTON_DPADDown=false;
								controller1.BUTTON_DPADDownLocked=false;
							}
						}
						if (value==controller1.mapping.DPAD_RIGHT) {
							controller1.DPAD_RIGHT=true;
							controller1.rightPressed=true;
							controller1.BUTTON_DPADRight=true;
						} else {
							if (controller1.DPAD_RIGHT) {
								controller1.DPAD_RIGHT=false;
								controller1.rightPressed=false;
								controller1.rightLocked=false;
								controller1.BUTTON_DPADRight=false;
								controller1.BUTTON_DPADRightLocked=false;
							}
						}
						if (value==controller1.mapping.DPAD_LEFT) {
							controller1.DPAD_LEFT=true;
							controller1.leftPressed=true;
							controller1.BUTTON_DPADLeft=true;
						} else {
							if (controller1.DPAD_LEFT) {
								controller1.DPAD_LEFT=false;
								controller1.leftPressed=false;
								controller1.leftLocked=false;
								controller1.BUTTON_DPADLeft=false;
								controller1.BUTTON_DPADLeftLocked=false;
							}
						}

					}

					if (controller2==null) return false;

					if (controller.hashCode()==controller2.hashcode && controller2.mapping!=null) {
						if (value==controller2.mapping.DPAD_UP) {
							controller2.upPressed=true;
							controller2.DPAD_UP=true;
							controller2.BUTTON_DPADUp=true;
						} else {
							if (controller2.DPAD_UP) {
								controller2.DPAD_UP=false;
								controller2.upPressed=false;
								controller2.upLocked=false;
								controller2.BUTTON_DPADUp=false;
								controller2.BUTTON_DPADUpLocked=false;
							}
						}
						if (value==controller2.mapping.DPAD_DOWN) {
							controller2.DPAD_DOWN=true;
							controller2.downPressed=true;
							controller2.BUTTON_DPADDown=true;
						} else {
							if (controller2.DPAD_DOWN) {
								controller2.DPAD_DOWN=false;
								controller2.downPressed=false;
								controller2.downLocked=false;
								controller2.BUTTON_DPADDown=false;
								controller2.BUTTON_DPADDownLocked=false;
							}
						}
						if (value==controller2.mapping.DPAD_RIGHT) {
							controller2.DPAD_RIGHT=true;
							controller2.rightPressed=true;
							controller2.BUTTON_DPADRight=true;
						} else {
							if (controller2.DPAD_RIGHT) {
								controller2.DPAD_RIGHT=false;
								controller2.rightPressed=false;
								controller2.rightLocked=false;
								controller2.BUTTON_DPADRight=false;
								controller2.BUTTON_DPADRightLocked=false;
							}
						}
						if (value==controller2.mapping.DPAD_LEFT) {
							controller2.DPAD_LEFT=true;
							controller2.leftPressed=true;
							controller2.BUTTON_DPADLeft=true;
						} else {
							if (controller2.DPAD_LEFT) {
								controller2.DPAD_LEFT=false;
								controller2.leftPressed=false;
								controller2.leftLocked=false;
								controller2.BUTTON_DPADLeft=false;
								controller2.BUTTON_DPADLeftLocked=false;
							}
						}

					}

					return false;
				}
			});
			}
		}
    }

	// ------------------------------------------------------------------------------------------------------
    public void dispose() {
    	// Releases the social service and the shared sprite batch, then calls handlePopup on the
    	// newsletter object when one is present.
    	if (mySocial!=null) {
    		mySocial.disposeSocial();
    	}
    	Render.batch.dispose();
    	
    	if (myNewsLetter!=null) {
    		myNewsLetter.handlePopup();
    	}
    }

	// ------------------------------------------------------------------------------------------------------
	public void resize(int width, int height) {


		// Recomputes the pixel grid for the new window, drops both frame buffers so the next
		// render rebuilds them at the new size, and clears controller listeners and the count so
		// render rescans gamepads within about a second.
		displayW=width;
		displayH=height;

		// determine correct pixel width/height, making sure the width or height is either close to 240 or similar to it.
		if (isDesktop && isHighRes) {
			// Only a desktop window with isHighRes set keeps the 240-line base here; every other
			// case uses 160, so a 1280x720 desktop window without it becomes 320x180 (scale 4).
			Render.height=(int) ((double)displayH/Math.floor(displayH/240));
			Render.width=(int) ((double)displayW/((double)displayH/((double)displayH/Math.floor((double)displayH/240))));
		} else {
			Render.height=(int) ((double)displayH/Math.floor(displayH/160));
			Render.width=(int) ((double)displayW/((double)displayH/((double)displayH/Math.floor((double)displayH/160))));
		}

		Gdx.app.log("opdebug","Display:"+displayW+"x"+displayH+"  -  pixels:"+Render.width+"x"+Render.height);
		
    	// lightBuffer is released only when m_fbo exists; render's null check on m_fbo then
    	// rebuilds both through generateFrameBuffers.
    	if (m_fbo!=null) {
	    	m_fbo.dispose();
	    	m_fbo=null;
			if (lightBuffer!=null) {
				lightBuffer.dispose();
				lightBuffer=null;
			}
    	}

		// Listeners are cleared only if some pad was mapped; resetting the count lets render's
		// once-a-second check call initControllers again.
		if (controllersFound > 0) {
			Controllers.clearListeners();
		}
		controllersFound=0;
		
		Gdx.input.setCursorCatched(true);
	}
	
	// ------------------------------------------------------------------------------------------------------
	public final void generateFrameBuffers() {
		// Builds the scene buffer (RGB888, no alpha) and the light buffer (RGBA8888) at
		// power-of-two sizes with nearest filtering so pixels stay sharp when stretched. Only a
		// Render.width by Render.height corner is used: for 480x270 both buffers are 512x512 and
		// each region starts at y = 512 - 270 = 242.
		if (m_fbo!=null) m_fbo.dispose();
		m_fbo = new FrameBuffer(Pixmap.Format.RGB888, PowerOf2(Render.width), PowerOf2(Render.height),false);
		m_fbo.getColorBufferTexture().setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);

		m_fboRegion = new TextureRegion(m_fbo.getColorBufferTexture(), 0,  m_fbo.getHeight() - Render.height, Render.width, Render.height);
		m_fboRegion.flip(false, false);

		if (lightBuffer!=null) lightBuffer.dispose();
		lightBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, PowerOf2(Render.width), PowerOf2(Render.height),false);
		lightBuffer.getColorBufferTexture().setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);

		lightBufferRegion = new TextureRegion(lightBuffer.getColorBufferTexture(), 0,  lightBuffer.getHeight() - Render.height, Render.width, Render.height);
		lightBufferRegion.flip(false, false);
	}
	

	// ------------------------------------------------------------------------------------------------------
	public void render () {
		// Order per frame: scene pass through GameLoop or LogicLoop into m_fbo, optional light
		// multiply, renderPostLights pass, stretch to the window, screenshot, then timing flags
		// and cursor hiding. Every drawing pass targets m_fbo, so the hooks draw in low-resolution
		// pixels.
		long now=0;

		if (m_fbo==null) generateFrameBuffers();

		// Alt+Enter counts only on desktop; the lock makes holding the keys request a single
		// switch.
		if (isDesktop) {
			// fullscreen key: ALT+ENTER
			if  (Gdx.input.isKeyPressed(Keys.ENTER) && (Gdx.input.isKeyPressed(Keys.ALT_LEFT) || Gdx.input.isKeyPressed(Keys.ALT_RIGHT))) {
				if (switchFullScreenLocked==false) {
					switchFullScreen=true;
					switchFullScreenLocked=true;
					triggerFullScreenSwitch=true;
				}
			} else {
				switchFullScreen=false;
				switchFullScreenLocked=false;
			}

			// trigger fullscreen switch, held back while a mouse button is down
			if (triggerFullScreenSwitch==true && (controller1.isMouse==false || (!controller1.BUTTON_X && !controller1.BUTTON_Xlocked))) {
				// 1080x720 is the window size used when leaving fullscreen; entering fullscreen
				// ignores it and takes the desktop mode size inside setDisplayMode.
				setDisplayMode(1080,720, !ArcadeCanvas.isFullScreen);
				triggerFullScreenSwitch=false;
				fullScreenSwitched();
			}

			if (controller1.isMouse == false && ArcadeCanvas.isFullScreen) Gdx.input.setCursorCatched(true);
		}


		worldTicks++;
		if (worldTicks>1000) worldTicks=0;

		// Touch position is rebuilt each frame from pointer 0 alone, so positions of other fingers
		// never reach touchX or touchY past this point.
		touchX=-1f;
		touchY=-1f;
		if ((mTouchX[0]>=0) && (mTouchY[0]>=0)) {
			touchX=mTouchX[0];
			touchY=mTouchY[0];
		}

		// The y-down camera spans the whole buffer, not just the used corner; the raw GL call sets
		// additive blending (source alpha, one) for the scene pass.
		Render.camera.setToOrtho(true, m_fbo.getWidth(), m_fbo.getHeight());
		Render.camera.update();
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE);

		m_fbo.begin();

		Gdx.gl.glClearColor(0f, 0f, 0f, 1f);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		// While inputTrigger is still set from an earlier frame, its interval restarts from the
		// previous frame's end, so the next trigger is counted from the frame on which a reader
		// clears it.
		if (inputTrigger) loopInputDelay=loopEnd;

		if (GameState==ArcadeCanvas.INGAME) {
			GameLoop();
		} else {
			LogicLoop();
		}

		// A non-null Render.globalTexture is treated as an open batch; ending it flushes pending
		// sprites into m_fbo before the buffer is unbound.
		if (Render.globalTexture!=null) {
			Render.batch.end();
			Render.globalTexture=null;
		}
		m_fbo.end();

		if (isLightRendering) {
			lightBuffer.begin();
			// Clearing to the ambient colour gives areas that no light reaches the ambient level.
			Gdx.gl.glClearColor(Light.ambientColor.r, Light.ambientColor.g, Light.ambientColor.b, Light.ambientColor.a);
			Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

			Light.render();
			lightBuffer.end();

			m_fbo.begin();

			Render.batch.begin();
			// DST_COLOR with ZERO multiplies the scene by the light map: a scene channel of 0.8
			// under a light value of 0.5 becomes 0.4.
			Render.batch.setBlendFunction(GL20.GL_DST_COLOR, GL20.GL_ZERO);
			Render.batch.setColor(1f, 1f, 1f, 1f);
			Render.batch.draw(lightBufferRegion, 0, 0, Render.width, Render.height);

			Render.batch.end();
			m_fbo.end();
		}

		m_fbo.begin();

		// Post-light drawing uses normal alpha blending and comes after the multiply, so the light
		// map does not darken it.
		Render.batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

		renderPostLights();

		if (Render.globalTexture!=null) {
			Render.batch.end();
			Render.globalTexture=null;
		}
		m_fbo.end();

		// The final pass switches to window coordinates and stretches the used region over the
		// whole window, for example 480x270 to 1920x1080, a factor of 4.
		Render.camera.setToOrtho(true, displayW, displayH);
		Render.camera.update();
		Render.batch.setProjectionMatrix(Render.camera.combined);

		Render.batch.begin();

		Render.batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		Render.batch.setColor(1f,1f,1f,1f);

		Render.batch.draw(m_fboRegion, 0, 0, displayW, displayH);
		
		Render.batch.end();

		// The screenshot is taken after the final composite, only when requested and not already
		// held.
		if (Render.needScreenshot)	{
			if (Render.hasScreenshot() != true) Render.takeScreenshot();
		}

		// -----------------------------------------------------------------------------------------------------
		now = loopEnd;

		if (now-loopPause>1000) {
			secondPassed=true;
			loopPause=now;
			
			// While no pad is mapped a rescan runs about once a second, which picks up pads
			// plugged in later or dropped by resize and setDisplayMode.
			if (controllersFound==0) initControllers();
		}
		
		// Input repeat interval per platform: 120 ms on iOS, 130 ms on Android with a gamepad, 110
		// ms for other Android input and 100 ms elsewhere. inputTrigger, secondPassed and
		// shortTickPassed are only ever set to true in this method.
		if (isIOS) {
			if (now-loopInputDelay>120) {
				inputTrigger=true;
				loopInputDelay=now;
			}
		} else if (isAndroid) {
			if (controller1.isGamepad) {
				if (now-loopInputDelay>130) {
					inputTrigger=true;
					loopInputDelay=now;
				}
			} else {
				if (now-loopInputDelay>110) {
					inputTrigger=true;
					loopInputDelay=now;
				}
			}
		} else {
			if (now-loopInputDelay>100) {
				inputTrigger=true;
				loopInputDelay=now;
			}
		}
		
		// Short tick: fires after more than 35 ms since it last fired.
		if (now-loopShortTick>35) {
			shortTickPassed=true;
			loopShortTick=now;
		}
		
		loopEnd=System.currentTimeMillis();

		// Once a non-mouse device is active, a cursor still marked 999 starts a 128-frame
		// countdown; while the mouse stays active the value stays 999 and never counts down.
		if (controller1.isMouse==false && hideMouse==999) {
			hideMouse=128;
		}
		if (hideMouse>0) {
			if (hideMouse!= 999) hideMouse--;
		} else {
			cursorX=-1;
			cursorY=-1;
		}
		
		// Social data is processed once per frame, after all drawing.
		if (mySocial!=null) {
			mySocial.processInfo();
		}
	}

	/**
	 * Reports whether more than 200 ms passed between the end of the last frame and the last
	 * gesture direction change: loopEnd 5201 with the gesture at 5000 gives true, 5200 gives
	 * false.
	 */
	public final boolean isFlingDone() {

		if (loopEnd-loopFlingDelay>200) return true;

		return false;
	}
	
	// -----------------------------------------------------------------------------------------------------
	public static void setDisplayMode (int passedWidth, int passedHeight, boolean fullscreen) {
		// Switches between a window of the given size and fullscreen. The early return compares
		// the requested size before fullscreen replaces it with the desktop mode size, so a
		// fullscreen request returns early only if the window already has that requested size and
		// is fullscreen.
		if (ArcadeCanvas.argument_forceWindowed) fullscreen=false;
		if (Gdx.app.getGraphics().getWidth() == passedWidth && Gdx.app.getGraphics().getHeight() == passedHeight && Gdx.app.getGraphics().isFullscreen() == fullscreen) {
			return;
		} else {
			if (fullscreen) {
				// Fullscreen aims at the current desktop mode size, and the aspect ratio below is
				// taken from it.
				passedWidth=Gdx.app.getGraphics().getDisplayMode().width;
				passedHeight=Gdx.app.getGraphics().getDisplayMode().height;
			}
			float customScreenRatio=(float)passedWidth/(float)passedHeight;
					
			ArcadeCanvas.modes=Gdx.app.getGraphics().getDisplayModes();

			if (fullscreen) {
				// pick the best matching fullscreen mode, or a fallback
				Graphics.DisplayMode nearest=null;
				Graphics.DisplayMode fallbackMode=null;
				int topRefresh=0;

				// Candidates are modes at least as large as the target with an aspect ratio at
				// least as wide; each one whose refresh rate is at least the best so far and whose
				// bit depth is at least the desktop's replaces the choice, so ties go to the later
				// mode. With target 1920x1080, a 2560x1440 60 Hz mode listed after a 1920x1080 60
				// Hz mode wins.
				for (int i = 0, n = ArcadeCanvas.modes.length; i < n; i++) {
					Graphics.DisplayMode mode = ArcadeCanvas.modes[i];
					float screenRatio=(float)mode.width/(float)mode.height;


					if (mode.width >= passedWidth && mode.height>=passedHeight && screenRatio>=customScreenRatio) {
						if (mode.refreshRate >= topRefresh) {
							if (mode.bitsPerPixel >= Gdx.app.getGraphics().getDisplayMode().bitsPerPixel) {
								currentModeID=i;

								topRefresh=mode.refreshRate;
								nearest=mode;
							}
						}
					} else {
						// Smaller or narrower modes become the fallback only if they match the
						// desktop bit depth and refresh rate exactly; the last such mode is kept
						// and used only when no candidate was found.
						if (mode.bitsPerPixel == Gdx.app.getGraphics().getDisplayMode().bitsPerPixel && mode.refreshRate == Gdx.app.getGraphics().getDisplayMode().refreshRate) {
							fallbackModeID=i;

							fallbackMode=mode;
						}
					}
				}

				if (nearest != null) {
					Gdx.app.getGraphics().setFullscreenMode(nearest);
				} else if (fallbackMode != null) {
					Gdx.app.getGraphics().setFullscreenMode(fallbackMode);
					currentModeID=fallbackModeID;
				}
			} else {
				Gdx.app.getGraphics().setWindowedMode(passedWidth, passedHeight);
			}
			ArcadeCanvas.isFullScreen=fullscreen;

			// The cursor is centred and caught after the switch, and clearing controllersFound
			// makes render rescan pads about a second later.
			Gdx.input.setCursorPosition(displayW/2, displayH/2);
			Gdx.input.setCursorCatched(true);
			controllersFound=0;
		}
	}
	
	// -----------------------------------------------------------------------------------------------------
	public static int PowerOf2(int v) {
		// Smallest power of two not below v: 270 gives 512, 256 stays 256, and 0 or a negative
		// value gives 1; holds for v up to 2^30.
		int r=1;
		while (r<v) r*=2;

		return r;
	}
	

	
	// -----------------------------------------------------------------------------------------------------
	public void engineInit() {
	}
	/**
	 * The hooks are empty here: engineInit runs once at the end of create; GameLoop runs each
	 * frame when GameState is INGAME and LogicLoop otherwise, both while m_fbo is bound and the
	 * camera spans the buffer.
	 */
	public void GameLoop() {
		
	}

	public void LogicLoop() {
		
	}

	/**
	 * Runs each frame after the light multiply, still inside m_fbo, with normal alpha blending
	 * set.
	 */
	public void renderPostLights() {
	}

	/**
	 * Empty here; called after Alt+Enter switched between window and fullscreen.
	 */
	public void fullScreenSwitched() {
	}
	

	
	// -----------------------------------------------------------------------------------------------------
	@Override
	public void pause() {
	}
	
	// -----------------------------------------------------------------------------------------------------
	@Override
	public void resume() {
	}
}
