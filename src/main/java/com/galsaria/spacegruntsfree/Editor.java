/*
 * A static, frame-driven level editor: UpdateLoop steps and draws the world with a tile cursor,
 * then UpdateLoopPostLights draws the icon bar and runs whichever mode EDITSTATE selects (placing,
 * item pickers, system menu, file picker, metadata entry, dialog, screenshot, waiting for a
 * publish id). Each edit goes both to the live TileMap and Monster state, for display, and to
 * myData, the DLCData that generateDLC completes and saveFile writes to a local ".sgd" file and,
 * when mySocial is connected, uploads. Modal screens are opened by initDialog, initFilePicker and
 * initMetaData, which store a listener whose callbacks later set EDITSTATE back. A mode therefore
 * lasts across frames, and every mode shares the same static fields. setCanvas has to run before
 * reset, because reset calls canvas.setAmbientLight.
 */
package com.galsaria.spacegruntsfree;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.files.FileHandle;
import com.galsaria.utils.ArcadeCanvas;
import com.galsaria.utils.GUI;
import com.galsaria.utils.Light;
import com.galsaria.utils.Rect;
import com.galsaria.utils.Render;

/**
 * Every member is static, so there is one editor session at a time and each mode reads and writes
 * the same fields.
 */
public class Editor {
	/**
	 * Set only through setCanvas; reset dereferences it, so it must be set before the first reset.
	 */
	private static myCanvas canvas;
	/**
	 * The level's save model: reset replaces it with a new DLCData, loadFile and loadTempFile fill
	 * it from bytes, and the placement code in handleInput adds items to it as they are placed.
	 */
	static DLCData myData;
	/**
	 * The live map that is drawn and edited; reset marks it as editor-owned and handleInput writes
	 * tiles into it directly.
	 */
	static TileMap myWorld = new TileMap();
	/**
	 * Passed to monsterAdd and to the world update; handleInput and initWorld move it to the
	 * chosen start spot.
	 */
	static Player myPlayer = new Player(1);
	
	// menu stuff
	public static String message;
	/**
	 * Highlighted dialog button: 0 left, 1 middle, 2 right, -1 none. initDialog does not reset it,
	 * so a new dialog opens with the highlight the previous one left.
	 */
	static int buttonHover = 0;
	/**
	 * Dialog labels set by initDialog; a null or "" label hides that button in EDIT_DIALOG.
	 */
	static String buttonLeft, buttonMid, buttonRight, dialogMessage;
	/**
	 * metaFileListener serves EDIT_FILESELECT and metaListener serves EDIT_METADATA, so the file
	 * picker can be opened while a metadata listener is still stored.
	 */
	static MetaListener metaFileListener, metaListener;
	static DialogListener dialogListener;
	
	// state constants
	static int EDITSTATE = 0;
	/**
	 * Values of EDITSTATE. EDIT_DEFAULT is the placing mode. Every other value except
	 * EDIT_PRESAVESCREENSHOT is a modal screen drawn over the scene after UpdateLoop's default
	 * branch has overlaid it.
	 */
	public static final int EDIT_DEFAULT = 0;
	public static final int EDIT_MONSTERPICKER = 1;
	public static final int EDIT_TREASUREPICKER = 2;
	public static final int EDIT_PICKUPPICKER = 3;
	public static final int EDIT_DOORPICKER = 4;
	public static final int EDIT_SYSTEMPICKER = 5;
	public static final int EDIT_FILESELECT = 6;
	
	public static final int EDIT_DIALOG = 9;
	/**
	 * Renders the map without the GUI for at least two frames, so a screenshot can be taken before
	 * the metadata screen opens.
	 */
	public static final int EDIT_PRESAVESCREENSHOT = 10;
	public static final int EDIT_METADATA = 11;
	/**
	 * Polls mySocial each frame until a publish finishes, then stores the returned id in myData.
	 */
	public static final int EDIT_WAITFORPUBID = 12;
	
	// editor global variables
	static int currentTool = 0;
	/**
	 * Its meaning depends on currentTool: the picked entry for the monster, treasure, pickup and
	 * door tools, and the drag mode (0 idle, 1 clearing, 2 filling) for the shaper. EDIT_METADATA
	 * also reuses currentTool as its step index.
	 */
	static int currentToolState = 0;
	/**
	 * Set by renderIconBar to the tool slot under the cursor and used to index toolTips.
	 */
	static  int hoverTool = -1;		// updated every frame for mouse/touch hover
	/**
	 * Set by the picker screens each frame to the entry under the cursor; -1 means no entry, which
	 * closes the picker on a click.
	 */
	static int hoverToolSub = -1;		// updated every frame for mouse/touch hover
	/**
	 * doneInput is set by Enter and cancelInput by the back key in handleUserInput, and
	 * clickedFile by renderFileNames. initFilePicker and initMetaData clear all three before their
	 * screens read them.
	 */
	static boolean cancelInput, doneInput, clickedFile;
	
	/**
	 * Set by any press in the work area and by a world change; cleared by saveFile and
	 * saveTempFile. It gates the save and push icons and the "lose changes" prompts.
	 */
	static boolean unsavedChanges = false;
	/**
	 * The last entry picked in each picker, shown as the preview on the matching icon bar slot.
	 */
	static int lastMonsterPlaced = 0;
	static int lastTreasurePlaced= 0;
	static int lastPickupPlaced = 0;

	// rectangles for rendering
	static Rect dest = new Rect();
	/**
	 * Shared scratch rectangles for every draw call; each draw sets both just before it calls
	 * drawBitmap, so no value carries over between draws.
	 */
	static Rect src = new Rect();
	/**
	 * Shared scratch coordinates in screen pixels, and tile coordinates inside handleInput; each
	 * method sets them before use.
	 */
	static int tx, ty;
	
	// file pick stuff
	static String fileName = "", metaName = "";
	/**
	 * Names shown by the file picker, 64 slots; fetchFileList fills it and renderFileNames skips
	 * null or empty slots.
	 */
	static String[] yourfiles = new String[64];

	// tool types for edit_default
	public static final int tool_SHAPER = 0;
	public static final int tool_WORLDSELECT = 1;	
	public static final int tool_MONSTER = 2;
	public static final int tool_TREASURE = 3;
	public static final int tool_PICKUPS = 4;
	public static final int tool_DOOR = 5;
	public static final int tool_PLAYER = 6;
	public static final int tool_TEST = 7;
	public static final int tool_EXIT = 8;

	/**
	 * Indexed by hoverTool, so the order must match the tool constants above.
	 */
	public static final String[] toolTips = {"shaper: carve shape of the world, also erase items",
											 "world: select wall texture set",
											 "monsters: select monster item to place",
											 "treasure: select treasure item to place",
											 "pickups: medkit ammo and keycard",
											 "door: normal doors, locked doors, secret doors",
											 "set player start spot",
											 "load, meta data, test, save,steam",
											 "exit editor"
											};

	/**
	 * Indexed by door picker cell 0..11, four per row: row 0 plain, row 1 locked and row 2 secret
	 * doors, with the columns in north, east, south, west order.
	 */
	public static final String[] doorTooltips = {"door going north",
											     "door going east",
											     "door going south",
											     "door going west",
											     "locked door going north",
											     "locked door going east",
											     "locked door going south",
											     "locked door going west",
											     "secret door north",
											     "secret door east",
											     "secret door south",
											     "secret door west"
												};

	/**
	 * Must be called before reset, which uses the stored canvas for ambient light.
	 */
	public static final void setCanvas(myCanvas c) {
		canvas = c;
	}

	/**
	 * Starts an empty level. The world is cleared and lit, the tiles for world 1 are loaded, the
	 * effect, sprite, monster and bullet state is dropped, and myData is replaced, which also
	 * drops its file name; reinit keeps the name across this call.
	 */
	public static final void reset() {
		myWorld.newGame();
		myWorld.isEditor = true;
		myWorld.resetAllLayers();
		myWorld.lightAllAreas();
	
		myWorld.world = 1;
		myWorld.level = 2;
		myWorld.loadTiles(myWorld.world);
		
		// Copies the render size so the world draws and scrolls over the full screen.
		myWorld.displayW = Render.width;
		myWorld.displayH = Render.height;	
	
		FX.resetFX();
		Spriter.reset();
		Monster.reset();
		Bullets.reset();
		
		myData = new DLCData();
	
		// Runs after loadTiles, the same order the world-select branch of handleInput uses.
		canvas.setAmbientLight();
	
		// Returns to placing mode with the shaper, whatever screen was open.
		EDITSTATE = 0;
		currentTool = tool_SHAPER;
	}

	/**
	 * The first pass of each editor frame: it clears sprites and lights, steps the world, monsters
	 * and effects, and renders the scene. It then adds the per-mode overlay; UpdateLoopPostLights
	 * draws the GUI on top.
	 */
	public static final void UpdateLoop(myCanvas c) {	
		Spriter.reset();
		Light.clearLights();
	
		myWorld.update(myPlayer);
		c.monsterUpdate(myWorld);
		c.fxUpdate(myWorld);
		c.renderScene(myWorld);
	
		// Screenshot mode adds nothing, placing mode draws the tile cursor, and every modal screen
		// gets the drawPaint overlay behind its own panel.
		switch(EDITSTATE) {
			case EDIT_PRESAVESCREENSHOT:
				break;
							
			case EDIT_DEFAULT:
				// draw cursor
				tx = ((int)c.cursorX + TileMap.worldOffsetX);
				ty = ((int)c.cursorY + TileMap.worldOffsetY);
				tx = (tx >> 4) << 4;
				ty = (ty >> 4) << 4;

				tx -= TileMap.worldOffsetX;
				ty -= TileMap.worldOffsetY;				
			
				dest.set(tx, ty, tx + 16, ty + 16);
				src.set(128,288,144,304);
				Render.drawBitmap(ArcadeCanvas.sprites[4], src, dest);
				break;
				
			default:
				Render.drawPaint(100,0,0,0);
				break;
		}
	}
	
	/**
	 * The second pass of each frame. It draws the icon bar and title, then runs the mode selected
	 * by EDITSTATE. Input for every mode is read here, so screens only react while this method
	 * runs.
	 */
	public static final void UpdateLoopPostLights(myCanvas c) {
		if (EDITSTATE!= EDIT_PRESAVESCREENSHOT) {
			renderIconBar(c);
		}

		// render world header while the mouse is over the icon bar, or while taking the screenshot
		if ((c.cursorX < 16) || (EDITSTATE== EDIT_PRESAVESCREENSHOT)) {
			tx = 18;
			Render.setAlpha(180);
			GUI.renderText(myData.missionName, 0, -1, 24, Render.width-26, 1, 2);
			Render.setAlpha(255);
		}

		switch(EDITSTATE) {
			case EDIT_PRESAVESCREENSHOT:
				// render level without GUI items
				myWorld.lightAllAreas();
				c.renderMap(myWorld);

				// The first frame in this state sets the capture request. A later frame that finds
				// it still set opens the metadata screen, whose onDone runs doSteamUpload and
				// whose onCancel returns to placing.
				if (!Render.needScreenshot) {
					Render.needScreenshot = true;
				} else {
					initMetaData(c, new MetaListener(){ public void onDone(myCanvas c) { doSteamUpload(c);} public void onCancel(myCanvas c) { EDITSTATE = EDIT_DEFAULT; }});
				}
			break;
			
			case EDIT_DEFAULT:
			// Covers EDIT_DEFAULT and any value without its own case.
			default:
				// handleInput runs only on frames where shortTickPassed is set. The flag is
				// consumed here, so each set gives one call.
				if (c.shortTickPassed) {
					handleInput(c);
					c.shortTickPassed = false;
				}

				// Tooltip for the icon bar slot under the cursor, at the bottom of the screen.
				if (hoverTool>=0) {
					GUI.renderText(toolTips[hoverTool], 0, 16, Render.height-8, 240, 0, 0);
				}

				// draw mini indicator bar of world map
				tx = (int)(((Render.width-16.0f)/((TileMap.tileMapW-(Render.width>>4))*16.0f))*TileMap.worldOffsetX)+16;
				ty = 0;
				dest.set(tx,ty,tx+16,ty+2);
				src.set(524,277,540,279);
				Render.drawBitmap(ArcadeCanvas.sprites[4], src, dest);
		
				tx = Render.width-2;
				// Vertical scroll marker on the right edge, scaled the same way from worldOffsetY;
				// offset 0 puts it at y 0.
				ty = (int)(((Render.height-16.0f)/((TileMap.tileMapH-(Render.height>>4))*16.0f))*TileMap.worldOffsetY);
				dest.set(tx,ty,tx+2,ty+16);
				src.set(541,260,543,276);
				Render.drawBitmap(ArcadeCanvas.sprites[4], src, dest);

				// backLocked keeps one held back press from reopening the menu on later frames.
				if (c.controller1.backPressed && (!c.controller1.backLocked)) {
					c.controller1.backLocked = true;
					c.initMenu(true);
				}
				break;
				
			// Monster picker: a grid six cells wide from (16,32). Entries 14, 25 and 32 get only a
			// frame, which the next entry draws over; they do not advance the grid and cannot be
			// hovered, so they cannot be picked.
			case EDIT_MONSTERPICKER:
				hoverToolSub = -1;
						
				tx = 16;
				ty = 32;
				int ct = 0;
				for (int mt=0;mt<Globals.monsterNames.length;mt++) {

					dest.set(tx,ty,tx+16,ty+16);
					src.set(556,260,572,276);
					Render.drawBitmap(ArcadeCanvas.sprites[4], src, dest);

					if ((mt!=14) && (mt!=25) && (mt!=32)) {
						// Centres the sprite in its 16 px cell with 8 minus half its width (field
						// 2 of its six), applied on both axes. Example: width 10 gives an inset of
						// 3.
						tx += 8-(Globals.monsterCPUImage[mt*6+2]>>1);
						ty += 8-(Globals.monsterCPUImage[mt*6+2]>>1);
						dest.set(tx,
								 ty,	
								 tx+Globals.monsterCPUImage[mt*6+2],
								 ty+Globals.monsterCPUImage[mt*6+3]);
						src.set(Globals.monsterCPUImage[mt*6+0],
								Globals.monsterCPUImage[mt*6+1],
								Globals.monsterCPUImage[mt*6+0]+Globals.monsterCPUImage[mt*6+2],
								Globals.monsterCPUImage[mt*6+1]+Globals.monsterCPUImage[mt*6+3] );
						Render.drawBitmap(ArcadeCanvas.sprites[4], src, dest);
						// Undoes the inset so the hover test and the grid step use the cell
						// corner.
						tx -= 8-(Globals.monsterCPUImage[mt*6+2]>>1);
						ty -= 8-(Globals.monsterCPUImage[mt*6+2]>>1);
						ct++;						
		
						// The test includes both edges, so on a border shared by two cells the
						// later cell wins, because it overwrites hoverToolSub.
						if ((c.cursorX>=tx) && (c.cursorY>=ty) && (c.cursorX<=tx+16) && (c.cursorY<=ty+16)) {
							hoverToolSub = mt;
							GUI.renderText(Globals.monsterNames[mt], 0, 16, Render.height-8, 240, 0, 0);
						}
						
						tx += 16;
						if (ct==6) {
							tx = 16;
							ty += 16;
							ct = 0;
						} 
					}
				} // for
				
				// A click off every entry closes the picker. A click on an entry makes it the
				// monster tool and the icon bar preview.
				if (c.controller1.BUTTON_X && (!c.controller1.BUTTON_Xlocked)) {
					c.controller1.BUTTON_Xlocked = true;
					if (hoverToolSub<0) {
						Audio.playSound(Audio.FX_UIDISAPPEAR);
						EDITSTATE = EDIT_DEFAULT;
					} else if (hoverToolSub>=0) {
						currentToolState = hoverToolSub;
						currentTool = tool_MONSTER;
						lastMonsterPlaced = hoverToolSub;
						Audio.playSound(Audio.FX_UISELECT);
						EDITSTATE = EDIT_DEFAULT;
					}
				}		
				break;

			// Treasure picker: every itemNames entry except the last three, six per row from
			// (16,48). Each icon is a 10x8 region taken from itemValues columns 4 and 5 and inset
			// by (3,4). handleInput adds 9 to the picked index to get the treasure subtype.
			case EDIT_TREASUREPICKER:
				hoverToolSub = -1;
						
				tx = 16;
				ty = 48;
				for (int mt=0;mt<Globals.itemNames.length-3;mt++) {

					dest.set(tx,ty,tx+16,ty+16);
					src.set(556,260,572,276);
					Render.drawBitmap(ArcadeCanvas.sprites[4], src, dest);

					tx += 3;
					ty += 4;

					dest.set(tx,
							 ty,
							 tx+10,
							 ty+8);
					src.set(Globals.itemValues[mt][4],
							Globals.itemValues[mt][5],
							Globals.itemValues[mt][4]+10,
							Globals.itemValues[mt][5]+8);
					Render.drawBitmap(ArcadeCanvas.sprites[4], src, dest);
					tx -= 3;
					ty -= 4;

					if ((c.cursorX>=tx) && (c.cursorY>=ty) && (c.cursorX<=tx+16) && (c.cursorY<=ty+16)) {
						hoverToolSub = mt;
						GUI.renderText(Globals.itemNames[mt], 0, 16, Render.height-8, 240, 0, 0);
					}
					
					tx += 16;
					// Wraps after every sixth entry (indices 5, 11, …).
					if ((mt%6)==5) {
						tx = 16;
						ty += 16;
					} 
				} // for
				
				if (c.controller1.BUTTON_X && (!c.controller1.BUTTON_Xlocked)) {
					c.controller1.BUTTON_Xlocked = true;
					if (hoverToolSub<0) {
						Audio.playSound(Audio.FX_UIDISAPPEAR);
						EDITSTATE = EDIT_DEFAULT;
					} else if (hoverToolSub>=0) {
						currentToolState = hoverToolSub;
						currentTool = tool_TREASURE;
						lastTreasurePlaced = hoverToolSub;
						Audio.playSound(Audio.FX_UISELECT);
						EDITSTATE = EDIT_DEFAULT;
					}
				}				
			break;			
						
			// Pickup picker: five per row from (16,64), each sprite sized from itemPickups columns
			// 2 and 3. handleInput maps the picked index to a subtype.
			case EDIT_PICKUPPICKER:
				hoverToolSub = -1;
						
				tx = 16;
				ty = 64;
				for (int mt=0;mt<Globals.itemPickupNames.length;mt++) {

					dest.set(tx,ty,tx+16,ty+16);
					src.set(556,260,572,276);
					Render.drawBitmap(ArcadeCanvas.sprites[4], src, dest);

					tx += 3;
					ty += 4;

					dest.set(tx,
							 ty,	
							 tx+Globals.itemPickups[mt][2],
							 ty+Globals.itemPickups[mt][3]);
					src.set(Globals.itemPickups[mt][0],
							Globals.itemPickups[mt][1],
							Globals.itemPickups[mt][0]+Globals.itemPickups[mt][2],
							Globals.itemPickups[mt][1]+Globals.itemPickups[mt][3] );
					Render.drawBitmap(ArcadeCanvas.sprites[4], src, dest);
					tx -= 3;
					ty -= 4;

					if ((c.cursorX>=tx) && (c.cursorY>=ty) && (c.cursorX<=tx+16) && (c.cursorY<=ty+16)) {
						hoverToolSub = mt;
						GUI.renderText(Globals.itemPickupNames[mt], 0, 16, Render.height-8, 240, 0, 0);
					}
					
					tx += 16;
					if ((mt%5)==4) {
						tx = 16;
						ty += 16;
					} 
				} // for
				
				if (c.controller1.BUTTON_X && (!c.controller1.BUTTON_Xlocked)) {
					c.controller1.BUTTON_Xlocked = true;
					if (hoverToolSub<0) {
						Audio.playSound(Audio.FX_UIDISAPPEAR);
						EDITSTATE = EDIT_DEFAULT;
					} else if (hoverToolSub>=0) {
						currentToolState = hoverToolSub;
						currentTool = tool_PICKUPS;
						lastPickupPlaced = hoverToolSub;
						Audio.playSound(Audio.FX_UISELECT);
						EDITSTATE = EDIT_DEFAULT;
					}
				}				
			break;

			// Door picker: twelve fixed cells, four per row from (16,76). Each cell's source comes
			// from its index: column mt%4 and row mt>>2, 16 px apart. Example: mt 6 gives source
			// (620,260).
			case EDIT_DOORPICKER:
				tx = 16;
				ty = 76;
				hoverToolSub = -1;
			
				for (int mt=0;mt<12;mt++) {
					dest.set(tx,ty,tx+16,ty+16);
					src.set(588+((mt%4)<<4),244+((mt>>2)<<4),604+((mt%4)<<4),260+((mt>>2)<<4));
					Render.drawBitmap(ArcadeCanvas.sprites[4], src, dest);

					if ((c.cursorX>=tx) && (c.cursorY>=ty) && (c.cursorX<=tx+16) && (c.cursorY<=ty+16)) {
						hoverToolSub = mt;
						GUI.renderText(doorTooltips[mt], 0, 16, Render.height-8, 240, 0, 0);
					}

					tx += 16;
					if ((mt%4)==3) {
						tx = 16;
						ty += 16;
					}
				}

				if (c.controller1.BUTTON_X && (!c.controller1.BUTTON_Xlocked)) {
					c.controller1.BUTTON_Xlocked = true;
					// Only a click in the work area closes the picker; with nothing hovered, a
					// click at x 16 or less does nothing.
					if ((hoverToolSub<0) && (c.cursorX>16)) {
						Audio.playSound(Audio.FX_UIDISAPPEAR);
						EDITSTATE = EDIT_DEFAULT;
					} else if (hoverToolSub>=0) {
						currentToolState = hoverToolSub;
						currentTool = tool_DOOR;
						Audio.playSound(Audio.FX_UISELECT);
						EDITSTATE = EDIT_DEFAULT;
					}
				}
				break;

			// System menu at y 112. It sets these hover codes: 10 new level, 0 load, 1 metadata, 2
			// test, 3 save, 4 push to the workshop, and 99 delete on the row below.
			case EDIT_SYSTEMPICKER:
				hoverToolSub = -1;					
				
				tx = 16;
				ty = 112;
				dest.set(tx,ty,tx+16,ty+16);
				src.set(588,292,604,308);
				Render.drawBitmap(ArcadeCanvas.sprites[4], src, dest);
				if ((c.cursorX>=tx) && (c.cursorY>=ty) && (c.cursorX<=tx+16) && (c.cursorY<=ty+16)) {
					hoverToolSub = 10;
					GUI.renderText("start new level", 0, 16, Render.height-8, 240, 0, 0);
				}

				tx += 16;
				dest.set(tx,ty,tx+16,ty+16);
				src.set(556,276,572,292);
				Render.drawBitmap(ArcadeCanvas.sprites[4], src, dest);
				if ((c.cursorX>=tx) && (c.cursorY>=ty) && (c.cursorX<=tx+16) && (c.cursorY<=ty+16)) {
					hoverToolSub = 0;
					GUI.renderText("load file", 0, 16, Render.height-8, 240, 0, 0);
				}
				tx += 16;
				dest.set(tx,ty,tx+16,ty+16);
				src.set(652,276,668,292);
				Render.drawBitmap(ArcadeCanvas.sprites[4], src, dest);
				if ((c.cursorX>=tx) && (c.cursorY>=ty) && (c.cursorX<=tx+16) && (c.cursorY<=ty+16)) {
					hoverToolSub = 1;
					GUI.renderText("set title and description", 0, 16, Render.height-8, 240, 0, 0);
				}

				tx += 16;
				dest.set(tx,ty,tx+16,ty+16);
				src.set(572,260,588,276);
				Render.drawBitmap(ArcadeCanvas.sprites[4], src, dest);
				if ((c.cursorX>=tx) && (c.cursorY>=ty) && (c.cursorX<=tx+16) && (c.cursorY<=ty+16)) {
					hoverToolSub = 2;
					GUI.renderText("try level", 0, 16, Render.height-8, 240, 0, 0);
				}

				tx += 16;
				dest.set(tx,ty,tx+16,ty+16);
				src.set(572,276,588,292);
				Render.drawBitmap(ArcadeCanvas.sprites[4], src, dest);
				if ((c.cursorX>=tx) && (c.cursorY>=ty) && (c.cursorX<=tx+16) && (c.cursorY<=ty+16)) {
					hoverToolSub = 3;
					GUI.renderText("save file", 0, 16, Render.height-8, 240, 0, 0);
				}

				// The push icon appears only when connected, with no unsaved changes and a file
				// name; the handler for code 4 checks the name and unsaved state again.
				if (c.mySocial.isConnected() && (!unsavedChanges) && (myData.fileName!=null)) {
					tx += 16;
					dest.set(tx,ty,tx+16,ty+16);
					src.set(652,260,668,276);
					Render.drawBitmap(ArcadeCanvas.sprites[4], src, dest);
					
					if ((c.cursorX>=tx) && (c.cursorY>=ty) && (c.cursorX<=tx+16) && (c.cursorY<=ty+16)) {
						hoverToolSub = 4;
						GUI.renderText("push to Steam Workshop", 0, 16, Render.height-8, 240, 0, 0);
					}
				}

				// The delete icon needs a file name, so a level that was never saved or loaded
				// cannot be deleted.
				if ((myData.fileName!= null) && (myData.fileName!= "")) {
					tx = 16;
					ty = 128;
					dest.set(tx,ty,tx+16,ty+16);
					src.set(572,292,588,308);
					Render.drawBitmap(ArcadeCanvas.sprites[4], src, dest);
					if ((c.cursorX>=tx) && (c.cursorY>=ty) && (c.cursorX<=tx+16) && (c.cursorY<=ty+16)) {
						hoverToolSub = 99;
						GUI.renderText("delete file", 0, 16, Render.height-8, 240, 0, 0);
					}
				}

				// A click in the work area off every icon closes the menu. Otherwise the hovered
				// code is dispatched, and a click on the icon column with nothing hovered matches
				// no branch.
				if (c.controller1.BUTTON_X && (!c.controller1.BUTTON_Xlocked)) {
					c.controller1.BUTTON_Xlocked = true;
					if ((hoverToolSub<0) && (c.cursorX>16)) {
						Audio.playSound(Audio.FX_UIDISAPPEAR);
						EDITSTATE = EDIT_DEFAULT;
					} else {

						// Load: the input flags are cleared and yourfiles is filled before the
						// picker opens. With unsaved changes, a confirm dialog comes first and its
						// yes button opens the picker.
						if (hoverToolSub==0) {
							Audio.playSound(Audio.FX_UISELECT);
							doneInput = false;
							cancelInput = false;
							clickedFile = false;
							fileName = "";
							
							c.mySocial.fetchFiles();
							fetchFileList(c);

							if (unsavedChanges) {
								initDialog("lose current changes?", "yes", "", "no", new DialogListener() {
									public void onButtonLeft(myCanvas c) { initFilePicker(c, new MetaListener() {
											public void onDone(myCanvas c) {
												Globals.debug("loading:"+fileName);
												// reset runs before loadFile so the old level's
												// monsters are gone before initWorld adds the loaded
												// ones. loadFile's "map loaded" dialog then replaces
												// the EDIT_DEFAULT set here.
												reset();
												EDITSTATE = EDIT_DEFAULT;
												// load level
												loadFile(c, fileName);
											}
											public void onCancel(myCanvas c) { EDITSTATE = EDIT_DEFAULT; }
									});}
									public void onButtonRight(myCanvas c) { EDITSTATE = EDIT_DEFAULT;}
							});
							} else {
								initFilePicker(c, new MetaListener() {
									public void onDone(myCanvas c) {
										Globals.debug("loading:"+fileName);
										reset();
										EDITSTATE = EDIT_DEFAULT;
										// load level
										loadFile(c, fileName);
									}
									public void onCancel(myCanvas c) { EDITSTATE = EDIT_DEFAULT; }
								});
							}
						} else if (hoverToolSub==1) {
							Audio.playSound(Audio.FX_UISELECT);
							initMetaData(c, new MetaListener(){ public void onDone(myCanvas c) { EDITSTATE = EDIT_DEFAULT; } public void onCancel(myCanvas c) { EDITSTATE = EDIT_DEFAULT; }});
						} else if (hoverToolSub==2) {
							Audio.playSound(Audio.FX_UISELECT);
							EDITSTATE = EDIT_DEFAULT;
							runTest(c);
						} else if ((hoverToolSub==3) && (unsavedChanges)) {
							Audio.playSound(Audio.FX_UISELECT);
							if (myData.fileName!= null) {
								EDITSTATE = EDIT_DEFAULT;
								saveFile(c, myData.fileName);
							} else {
								initFilePicker(c, new MetaListener(){
									public void onDone(myCanvas c) {
										if (fileExist(fileName)) {
											initDialog("overwrite existing file?", "yes", "", "no", new DialogListener() {
												public void onButtonLeft(myCanvas c) {
													// The name is stored only after yes, so answering no
													// leaves the level unnamed.
													myData.fileName = fileName;
													EDITSTATE  = EDIT_DEFAULT; saveFile(c, fileName);
												}
												public void onButtonRight(myCanvas c) { EDITSTATE = EDIT_DEFAULT; }
											});
										} else {
											myData.fileName = fileName;
											EDITSTATE = EDIT_DEFAULT;
											saveFile(c, fileName);
										}
									}
									public void onCancel(myCanvas c) { EDITSTATE = EDIT_DEFAULT; }
								});
							}
						} else if ((hoverToolSub==4) && (myData.fileName!= null) && (!unsavedChanges)) {
							// upload to steam workshop							
							Audio.playSound(Audio.FX_UISELECT);
							// Drops any earlier capture and clears the request flag, so the
							// screenshot state starts its two-frame sequence fresh.
							Render.disposeScreenshot();
							Render.needScreenshot = false;
							EDITSTATE = EDIT_PRESAVESCREENSHOT;
							
						} else if (hoverToolSub==10) {
							// With unsaved changes, yes opens the file picker and that picker's
							// onDone resets; with no unsaved changes the reset happens at once.
							if (unsavedChanges) {
								initDialog("lose current changes?", "yes", "", "no", new DialogListener() {
									public void onButtonLeft(myCanvas c) { initFilePicker(c, new MetaListener() {
											public void onDone(myCanvas c) {
												reset();
												EDITSTATE = EDIT_DEFAULT;
											}
											public void onCancel(myCanvas c) { EDITSTATE = EDIT_DEFAULT; }
									});}
									public void onButtonRight(myCanvas c) { EDITSTATE = EDIT_DEFAULT;}
							});
							} else {
								reset();
								EDITSTATE = EDIT_DEFAULT;
							}
						} else if ((hoverToolSub==99) && (myData.fileName!= "")){
							// delete
							initDialog("delete file? (no undo!)", "yes", null, "no", new DialogListener() {
								public void onButtonLeft(myCanvas c) {
									deleteFile(c);
									reset();
									EDITSTATE = EDIT_DEFAULT;
								}
								public void onButtonRight(myCanvas c) { EDITSTATE = EDIT_DEFAULT; }
							});
						}
					}
				}									
				break;

			// render file dialog
			case EDIT_FILESELECT:
				// render list of filenames and limited text editor (no arrow keys allowed)
				renderFileNames(c);				
				// get filname from keyboard input
				fileName = handleUserInput(c,fileName,24, true);
				// render the current filename
				renderCurrentfileName(c, fileName );

				// Cancels on X over the cancel icon (x 16 to 32, y 0 to 10) or on the back key; &&
				// binds tighter than ||, so backLocked is checked only for the back key. Only the
				// input that fired is locked.
				if (((c.cursorY>0) && (c.cursorY<10) && (c.cursorX>=16) && (c.cursorX<=32) && (c.controller1.BUTTON_X) && (!c.controller1.BUTTON_Xlocked))
					|| (c.controller1.backPressed ) && (!c.controller1.backLocked)) {
					if (c.controller1.backPressed) {
						c.controller1.backLocked = true;
					} else {
						c.controller1.BUTTON_Xlocked = true;
					}
					metaFileListener.onCancel(c);
				}

				// Confirms on X over the right-hand icon, on Enter (doneInput) or on a clicked
				// name (clickedFile); the listener's onDone then reads fileName.
				if (((c.cursorY>0) && (c.cursorY<10) && (c.cursorX>=Render.width-16) && (c.cursorX<=Render.width)
					&& (c.controller1.BUTTON_X) && (!c.controller1.BUTTON_Xlocked)) || (doneInput) || (clickedFile)) {
					metaFileListener.onDone(c);
				}
				break;																		

			case EDIT_METADATA:
				// Centres the 158 px panel: half the screen width minus 79.
				tx = (Render.width>>1)-79;
				ty = 64;
				dest.set(tx,ty,tx+158,ty+48);				
				src.set(361,291,519,339);			
				Render.drawBitmap(ArcadeCanvas.sprites[4], src, dest);
				tx += 4;
				ty += 10;
				GUI.renderText(metaName+"~c", 0, tx,  ty, 148, 5, 0);

				// currentTool serves as the step index here. Step 0 takes the name, up to 120
				// characters, and on Enter stores it and preloads the description. Step 1 takes
				// the description, up to 640 characters, and on Enter stores it and calls onDone.
				switch(currentTool) {
					case 0:	// name
						GUI.renderText("enter mission name", 0, -1,  16, 320, 0, 2);
						metaName = handleUserInput(c,metaName,120, false);
						if (doneInput) {
							doneInput = false;
							cancelInput = false;
							myData.missionName = metaName;
							currentTool = 1;
							metaName = myData.missionDescription;
						}
						break;
													
					case 1:	// description
						GUI.renderText("enter description", 0, -1,  16, 320, 0, 2);
						metaName = handleUserInput(c,metaName,640, false);
						
						if (doneInput) {
							doneInput = false;
							cancelInput = false;
							myData.missionDescription = metaName;
							metaListener.onDone(c);
						}
						break;
				}			
		
				// Back cancels at either step; after step 0 has finished, the new mission name
				// stays stored.
				if (cancelInput) {
					metaListener.onCancel(c);
				}
				break;
		
			// render dialog box
			case EDIT_DIALOG:
				// Same panel frame and position as the metadata screen.
				tx = (Render.width>>1)-79;
				ty = 64;
				dest.set(tx,ty,tx+158,ty+48);				
				src.set(361,291,519,339);			
				Render.drawBitmap(ArcadeCanvas.sprites[4], src, dest);

				tx += 4;
				ty += 10;
				GUI.renderText(dialogMessage, 0, tx,  ty, 158, 4, 0);
				
				// left button
				ty = 92;
				tx = (Render.width>>1)-54;
				if ((buttonLeft!=null) && (buttonLeft!= "")) {
					if ((c.controller1.isMouse) && (c.cursorX>=tx) && (c.cursorX<=tx+30) && (c.cursorY>=ty) && (c.cursorY<=ty+14)) {
						if (buttonHover!=0) {
							buttonHover = 0;
							Audio.playSound(Audio.FX_UISELECT);
						}
					} else if ((c.controller1.isMouse) && (buttonHover==0)) {
						buttonHover = -1;
					}

					if (buttonHover == 0) {
						dest.set(tx,ty,tx+29,ty+9);
						src.set(378,132,407,141);
						Render.drawBitmap(ArcadeCanvas.sprites[4], src, dest);
					} else {
						dest.set(tx,ty,tx+29,ty+9);
						src.set(408,132,437,141);
						Render.drawBitmap(ArcadeCanvas.sprites[4], src, dest);
					}
					GUI.renderText(buttonLeft, 0, tx+8, ty+1, 29, 0, 0);
				} else if (buttonHover==0) {
					buttonHover = 1;
				}

				// Activation needs the highlight plus one of: keyboard X, a touch release, or a
				// mouse click. Touch and mouse use an area 8 px taller above and 6 px below the
				// highlight area (y 84 to 112).
				if ((buttonHover==0) && (
					((c.controller1.isKeyboard) && (c.controller1.BUTTON_X) && (!c.controller1.BUTTON_Xlocked))
					|| ((c.controller1.isTouchscreen) && (c.touchReleased==true) && (c.touchX>=tx) && (c.touchY>=ty-8) && (c.touchX<=tx+30) && (c.touchY<=ty+20))
					|| ((c.controller1.isMouse) && (c.cursorX>=tx) && (c.cursorX<=tx+30) && (c.cursorY>=ty-8) && (c.cursorY<=ty+20) && (c.controller1.BUTTON_X) && (!c.controller1.BUTTON_Xlocked))
					)) {
						// The press is used up before the listener runs, so it cannot fire again
						// next frame or carry into a dialog the listener opens.
						if (c.controller1.BUTTON_X) {
							c.controller1.BUTTON_Xlocked = true;
						} else	if (c.controller1.isTouchscreen) {
							c.touchReleased = false;
						} else {
							c.controller1.BUTTON_Alocked = true;
						}
						Audio.playSound(Audio.FX_UISELECT);

						dialogListener.onButtonLeft(c);
				}

				// middle button
				tx = (Render.width>>1)-15;
				if ((buttonMid!=null) && (buttonMid!= "")) {
					if ((c.controller1.isMouse) && (c.cursorX>=tx) && (c.cursorX<=tx+30) && (c.cursorY>=ty) && (c.cursorY<=ty+14)) {
						if (buttonHover!=1) {
							buttonHover = 1;
							Audio.playSound(Audio.FX_UISELECT);
						}
					} else if ((c.controller1.isMouse) && (buttonHover==1)) {
						buttonHover = -1;
					}

					if (buttonHover == 1) {
						dest.set(tx,ty,tx+29,ty+9);
						src.set(378,132,407,141);
						Render.drawBitmap(ArcadeCanvas.sprites[4], src, dest);
					} else {
						dest.set(tx,ty,tx+29,ty+9);
						src.set(408,132,437,141);
						Render.drawBitmap(ArcadeCanvas.sprites[4], src, dest);
					}
					GUI.renderText(buttonMid, 0, tx+8,  ty+1, 29, 0, 0);
				}

				// Same activation rules for the middle button.
				if ((buttonHover==1) && (
					((c.controller1.isKeyboard) && (c.controller1.BUTTON_X) && (!c.controller1.BUTTON_Xlocked))
					|| ((c.controller1.isTouchscreen) && (c.touchReleased==true) && (c.touchX>=tx) && (c.touchY>=ty-8) && (c.touchX<=tx+30) && (c.touchY<=ty+20))
					|| ((c.controller1.isMouse) && (c.cursorX>=tx) && (c.cursorX<=tx+30) && (c.cursorY>=ty-8) && (c.cursorY<=ty+20) && (c.controller1.BUTTON_X) && (!c.controller1.BUTTON_Xlocked))
					)) {
						if (c.controller1.BUTTON_X) {
							c.controller1.BUTTON_Xlocked = true;
						} else	if (c.controller1.isTouchscreen) {
							c.touchReleased = false;
						} else {
							c.controller1.BUTTON_Alocked = true;
						}
						Audio.playSound(Audio.FX_UISELECT);

						dialogListener.onButtonMid(c);
				}

				// right button
				tx = (Render.width>>1)+25;
				// Same hover and draw rules for the right button.
				if ((buttonRight!=null) && (buttonRight!= "")) {
					if ((c.controller1.isMouse) && (c.cursorX>=tx) && (c.cursorX<=tx+30) && (c.cursorY>=ty) && (c.cursorY<=ty+14)) {
						if (buttonHover!=2) {
							buttonHover = 2;
							Audio.playSound(Audio.FX_UISELECT);
						}
					} else if ((c.controller1.isMouse) && (buttonHover==2)) {
						buttonHover = -1;
					}

					if (buttonHover == 2) {
						dest.set(tx,ty,tx+29,ty+9);
						src.set(378,132,407,141);
						Render.drawBitmap(ArcadeCanvas.sprites[4], src, dest);
					} else {
						dest.set(tx,ty,tx+29,ty+9);
						src.set(408,132,437,141);
						Render.drawBitmap(ArcadeCanvas.sprites[4], src, dest);
					}
					GUI.renderText(buttonRight, 0, tx+8,  ty+1, 29, 0, 0);
				}

				if ((buttonHover==2) && (
					((c.controller1.isKeyboard) && (c.controller1.BUTTON_X) && (!c.controller1.BUTTON_Xlocked))
					|| ((c.controller1.isTouchscreen) && (c.touchReleased==true) && (c.touchX>=tx) && (c.touchY>=ty-8) && (c.touchX<=tx+30) && (c.touchY<=ty+20))
					|| ((c.controller1.isMouse) && (c.cursorX>=tx) && (c.cursorX<=tx+30) && (c.cursorY>=ty-8) && (c.cursorY<=ty+20) && (c.controller1.BUTTON_X) && (!c.controller1.BUTTON_Xlocked))
					)) {
						if (c.controller1.BUTTON_X) {
							c.controller1.BUTTON_Xlocked = true;
						} else	if (c.controller1.isTouchscreen) {
							c.touchReleased = false;
						} else {
							c.controller1.BUTTON_Alocked = true;
						}
						Audio.playSound(Audio.FX_UISELECT);

						dialogListener.onButtonRight(c);
				}

				break;
			
			// wait for the publish id, then save it with the file
			case EDIT_WAITFORPUBID:
				// After the publish completes, the id is stored and the file is saved again so the
				// id is written with it; saveFile then opens its "file saved" dialog.
				if (c.mySocial.completedPublish()) {
					myData.steamPublishFileID = c.mySocial.getPublishFileID();
					Globals.debug("publish id:" + myData.steamPublishFileID + " filename:" + myData.fileName);
					EDITSTATE = EDIT_DEFAULT;
					saveFile(c, myData.fileName);
				}
				
				break;
			}			
	}

	/**
	 * Draws the 16 px icon column at x 0 from the top, shifting the selected tool's icon right by
	 * 1 px, and sets hoverTool for the slot under the cursor. The monster, treasure and pickup
	 * slots show the last picked entry. Filler tiles run to the bottom, where the exit icon is
	 * drawn.
	 */
	public static final void renderIconBar(myCanvas c) {
		ty = 0;
		tx = 0;
		hoverTool = -1;
		
		if (currentTool == tool_SHAPER) {
			tx += 1;
		}
	
		dest.set(tx,ty,tx+16,ty+16);
		src.set(524,244,540,260);
		Render.drawBitmap(ArcadeCanvas.sprites[4], src, dest);
	
		if (currentTool == tool_SHAPER) {
			tx -= 1;
		}

		// The comparisons are strict, so a cursor exactly on a slot edge hovers no slot.
		if ((c.cursorX<16) && (c.cursorY>ty) && (c.cursorY<ty+16)) {
			hoverTool = tool_SHAPER;
		}

		ty += 16;
		dest.set(tx,ty,tx+16,ty+16);
		src.set(540,244,556,260);
		Render.drawBitmap(ArcadeCanvas.sprites[4], src, dest);
	
		if ((c.cursorX<16) && (c.cursorY>ty) && (c.cursorY<ty+16)) {
			hoverTool = tool_WORLDSELECT;
		}

		ty += 16;

		if (currentTool == tool_MONSTER) {
			tx += 1;
		}

		dest.set(tx,ty,tx+16,ty+16);
		src.set(556,244,572,260);
		Render.drawBitmap(ArcadeCanvas.sprites[4], src, dest);
		
		// Entry 14 uses a fixed 12x14 source region in place of its monsterCPUImage entry.
		if (lastMonsterPlaced == 14) {
			tx += 2;
			ty += 1;
			dest.set(tx,
					 ty,	
					 tx+12,
					 ty+14);
			src.set(326,
					160,
					338,
					174);
			Render.drawBitmap(ArcadeCanvas.sprites[4], src, dest);
			tx -= 2;
			ty -= 1;			
			
		} else {
			// Same width-based centring as the monster picker.
			tx += 8-(Globals.monsterCPUImage[lastMonsterPlaced*6+2]>>1);
			ty += 8-(Globals.monsterCPUImage[lastMonsterPlaced*6+2]>>1);
			dest.set(tx,
					 ty,	
					 tx+Globals.monsterCPUImage[lastMonsterPlaced*6+2],
					 ty+Globals.monsterCPUImage[lastMonsterPlaced*6+3]);
			src.set(Globals.monsterCPUImage[lastMonsterPlaced*6+0],
					Globals.monsterCPUImage[lastMonsterPlaced*6+1],
					Globals.monsterCPUImage[lastMonsterPlaced*6+0]+Globals.monsterCPUImage[lastMonsterPlaced*6+2],
					Globals.monsterCPUImage[lastMonsterPlaced*6+1]+Globals.monsterCPUImage[lastMonsterPlaced*6+3] );
			Render.drawBitmap(ArcadeCanvas.sprites[4], src, dest);
			tx -= 8-(Globals.monsterCPUImage[lastMonsterPlaced*6+2]>>1);
			ty -= 8-(Globals.monsterCPUImage[lastMonsterPlaced*6+2]>>1);
		}

		if (currentTool == tool_MONSTER) {
				tx -= 1;
		}

		if ((c.cursorX<16) && (c.cursorY>ty) && (c.cursorY<ty+16)) {
			hoverTool = tool_MONSTER;
		}

		ty += 16;
		if (currentTool == tool_TREASURE) {
			tx += 1;
		}

		dest.set(tx, ty, tx+16, ty+16);
		src.set(556,244,572,260);
		Render.drawBitmap(ArcadeCanvas.sprites[4], src, dest);
		
		// The treasure preview uses the picker's fixed 10x8 size and (3,4) inset.
		tx += 3;
		ty += 4;
		
		dest.set(tx,ty,tx+10,ty+8);
		src.set(Globals.itemValues[lastTreasurePlaced][4],
				Globals.itemValues[lastTreasurePlaced][5],
				Globals.itemValues[lastTreasurePlaced][4]+10,
				Globals.itemValues[lastTreasurePlaced][5]+8);
		Render.drawBitmap(ArcadeCanvas.sprites[4], src, dest);
		ty -= 4;
		tx -= 3;

		if (currentTool == tool_TREASURE) {
			tx -= 1;
		}

		if ((c.cursorX<16) && (c.cursorY>ty) && (c.cursorY<ty+16)) {
			hoverTool = tool_TREASURE;
		}

		ty += 16;
	
		if (currentTool == tool_PICKUPS) {
			tx += 1;
		}

		dest.set(tx,ty,tx+16,ty+16);
		src.set(556,244,572,260);
		Render.drawBitmap(ArcadeCanvas.sprites[4], src, dest);

		// Pickup previews are centred on each axis by their own width and height.
		tx += 8-(Globals.itemPickups[lastPickupPlaced][2]>>1);
		ty += 8-(Globals.itemPickups[lastPickupPlaced][3]>>1);
		dest.set(tx,
				 ty,	
				 tx+Globals.itemPickups[lastPickupPlaced][2],
				 ty+Globals.itemPickups[lastPickupPlaced][3]);
		src.set(Globals.itemPickups[lastPickupPlaced][0],
				Globals.itemPickups[lastPickupPlaced][1],
				Globals.itemPickups[lastPickupPlaced][0]+Globals.itemPickups[lastPickupPlaced][2],
				Globals.itemPickups[lastPickupPlaced][1]+Globals.itemPickups[lastPickupPlaced][3] );
		Render.drawBitmap(ArcadeCanvas.sprites[4], src, dest);
		tx -= 8-(Globals.itemPickups[lastPickupPlaced][2]>>1);
		ty -= 8-(Globals.itemPickups[lastPickupPlaced][3]>>1);
	
		if (currentTool == tool_PICKUPS) {
			tx -= 1;
		}

		if ((c.cursorX<16) && (c.cursorY>ty) && (c.cursorY<ty+16)) {
			hoverTool = tool_PICKUPS;
		}
		
		ty += 16;
	
		if (currentTool == tool_DOOR) {
			tx += 1;
		}

		dest.set(tx,ty,tx+16,ty+16);
		src.set(588,244,604,260);
		Render.drawBitmap(ArcadeCanvas.sprites[4], src, dest);

		if (currentTool == tool_DOOR) {
			tx -= 1;
		}

		if ((c.cursorX<16) && (c.cursorY>ty) && (c.cursorY<ty+16)) {
			hoverTool = tool_DOOR;
		}

		ty += 16;
	
		if (currentTool == tool_PLAYER) {
			tx += 1;
		}

		dest.set(tx,ty,tx+16,ty+16);
		src.set(572,244,588,260);
		Render.drawBitmap(ArcadeCanvas.sprites[4], src, dest);

		if (currentTool == tool_PLAYER) {
			tx -= 1;
		}

		if ((c.cursorX<16) && (c.cursorY>ty) && (c.cursorY<ty+16)) {
			hoverTool = tool_PLAYER;
		}
		
		ty += 16;
	
		if (currentTool == tool_TEST) {
			tx += 1;
		}

		dest.set(tx,ty,tx+16,ty+16);
		src.set(556,292,572,308);
		Render.drawBitmap(ArcadeCanvas.sprites[4], src, dest);

		if (currentTool == tool_TEST) {
			tx -= 1;
		}

		if ((c.cursorX<16) && (c.cursorY>ty) && (c.cursorY<ty+16)) {
			hoverTool = tool_TEST;
		}

		ty += 16;
	
		// Filler from below the test slot to the screen bottom; the exit icon is then drawn over
		// the last slot.
		while (ty<Render.height) {
			dest.set(tx,ty,tx+16,ty+16);
			src.set(524,260,540,276);
			Render.drawBitmap(ArcadeCanvas.sprites[4], src, dest);
			ty += 16;
		}
	
		ty = Render.height-16;

		dest.set(tx,ty,tx+16,ty+16);
		src.set(652,244,668,260);
		Render.drawBitmap(ArcadeCanvas.sprites[4], src, dest);
		
		if ((c.cursorX<16) && (c.cursorY>ty) && (c.cursorY<ty+16)) {
			hoverTool = tool_EXIT;
		}
		
	}

	/**
	 * Runs once per short tick from UpdateLoopPostLights. A press in the work area applies the
	 * current tool to the tile under the cursor, and a press on the icon column picks by 16 px
	 * slot. The direction keys scroll 16 px per call within the map bounds, whichever branch ran.
	 */
	public static final void handleInput(myCanvas c) {

		// The work area starts just right of x 16; x 16 itself counts as the icon column.
		if (c.cursorX>16) {		// in work area
			if ((c.controller1.BUTTON_X)&& (!c.controller1.BUTTON_Xlocked)) {
				// Marked even when the press is then rejected on a solid tile.
				unsavedChanges = true;

				switch(currentTool) {
					case tool_SHAPER:
						// Screen to tile: add the scroll offset, then shift right by 4. Example:
						// cursor (40,20) with offset (160,0) gives tile (12,1).
						tx = (int)c.cursorX;
						ty = (int)c.cursorY;
						tx += TileMap.worldOffsetX;
						ty += TileMap.worldOffsetY;
						tx >>= 4;
						ty >>= 4;
					
						// Only tiles 2..157 by 2..97 can be shaped, leaving a border of the map
						// unchanged.
						if ((tx>1) && (ty>1) && (tx<158) && (ty<98)) {

							// the first tile of a drag decides whether the drag clears tiles (state 1) or sets them (state 2)
							if (((myWorld.getTile(tx, ty)!=TileMap.tEMPTY) && ((currentToolState == 1) || (currentToolState == 0)))) {
								currentToolState = 1;
								myWorld.put(tx, ty, TileMap.tEMPTY);
								// The tile's items go from both the live monsters and myData, so a
								// saved level cannot keep an item inside carved rock.
								Monster.monsterRemoveFrom(tx,ty,-1);
								myData.removeFrom(tx,ty);
							} else if  (((currentToolState == 2) || (currentToolState == 0))) {
									// tSOLID is the only tile but tEMPTY that generateDLC and
									// initWorld carry over.
									myWorld.put(tx, ty, TileMap.tSOLID);
									Monster.monsterRemoveFrom(tx,ty,-1);
									myData.removeFrom(tx,ty);
									
									// The shaper does not lock X, so a held button keeps painting
									// each tick in the mode fixed by the first tile; the release
									// branch below resets it to 0.
									currentToolState = 2;
							}

							// Rebuilds the render map for the 3x3 block around the changed tile;
							// with tx and ty limited to 2..157 and 2..97, the block stays within
							// 1..158 and 1..98.
							for (int cx=tx-1;cx<=tx+1;cx++) {
								for (int cy=ty-1;cy<=ty+1;cy++) {
									myWorld.createRenderMapXY(cx,cy,true);
								}
							}
				
						}
						break;
					
					case tool_MONSTER:
						// Placement tools lock X, so one press places one item.
						c.controller1.BUTTON_Xlocked = true;
						tx = (int)c.cursorX;
						ty = (int)c.cursorY;
						tx += TileMap.worldOffsetX;
						ty += TileMap.worldOffsetY;
						tx >>= 4;
						ty >>= 4;

						// Items go only on non-solid tiles; a solid tile plays the cancel sound.
						if (!myWorld.isSolid(tx, ty)) {
							// Maps the picked entry to a monster type and subtype. The same pair
							// goes to monsterAdd for display and to addItem for saving, so both
							// calls must change together. Some types repeat with other subtypes:
							// soldier at 3 and 4, pirates at 10 to 12, acid barrel at 14, 20 and
							// 33, exit device at 32 and 34.
							switch(currentToolState) {
								case 0:
									Monster.monsterAdd(Monster.mSKULL, tx, ty, 4, 0, null, myWorld, myPlayer);
									myData.addItem(Monster.mSKULL, tx, ty, 0);
									break;
								case 1:
									Monster.monsterAdd(Monster.mGHOST, tx, ty, 4, 0, null, myWorld, myPlayer);
									myData.addItem(Monster.mGHOST, tx, ty, 0);
									break;
								case 2:
									Monster.monsterAdd(Monster.mDRONE, tx, ty, 4, 0, null, myWorld, myPlayer);
									myData.addItem(Monster.mDRONE, tx, ty, 0);
									break;
								case 3:
									Monster.monsterAdd(Monster.mSOLDIER, tx, ty, 4, 0, null, myWorld, myPlayer);
									myData.addItem(Monster.mSOLDIER, tx, ty, 0);
									break;
								case 4:
									Monster.monsterAdd(Monster.mSOLDIER, tx, ty, 4, 1, null, myWorld, myPlayer);
									myData.addItem(Monster.mSOLDIER, tx, ty, 1);
									break;
								case 5:
									Monster.monsterAdd(Monster.mLASERBOT, tx, ty, 4, 0, null, myWorld, myPlayer);
									myData.addItem(Monster.mLASERBOT, tx, ty, 0);
									break;
								case 6:
									Monster.monsterAdd(Monster.mTARGETBOT, tx, ty, 4, 0, null, myWorld, myPlayer);
									myData.addItem(Monster.mTARGETBOT, tx, ty, 0);
									break;
								case 7:
									Monster.monsterAdd(Monster.mALIENSLIMEPUDDLESPAWNER, tx, ty, 4, 0, null, myWorld, myPlayer);
									myData.addItem(Monster.mALIENSLIMEPUDDLESPAWNER, tx, ty, 0);
									break;
								case 8:
									Monster.monsterAdd(Monster.mLASERTURRET, tx, ty, 4, 0, null, myWorld, myPlayer);
									myData.addItem(Monster.mLASERTURRET, tx, ty, 0);
									break;
								case 9:
									Monster.monsterAdd(Monster.mBIGBITER, tx, ty, 4, 0, null, myWorld, myPlayer);
									myData.addItem(Monster.mBIGBITER, tx, ty, 0);
									break;
								case 10:
									Monster.monsterAdd(Monster.mPIRATES, tx, ty, 4, 0, null, myWorld, myPlayer);
									myData.addItem(Monster.mPIRATES, tx, ty, 0);
									break;
								case 11:
									Monster.monsterAdd(Monster.mPIRATES, tx, ty, 4, 1, null, myWorld, myPlayer);
									myData.addItem(Monster.mPIRATES, tx, ty, 1);
									break;
								case 12:
									Monster.monsterAdd(Monster.mPIRATES, tx, ty, 4, 2, null, myWorld, myPlayer);
									myData.addItem(Monster.mPIRATES, tx, ty, 2);
									break;
								case 13:
									Monster.monsterAdd(Monster.mFLOORFLAMER, tx, ty, 4, 0, null, myWorld, myPlayer);
									myData.addItem(Monster.mFLOORFLAMER, tx, ty, 0);
									break;
								case 14:
									Monster.monsterAdd(Monster.mACIDBARREL, tx, ty, 4, 0, null, myWorld, myPlayer);
									myData.addItem(Monster.mACIDBARREL, tx, ty, 0);
									break;
								case 15:
									Monster.monsterAdd(Monster.mWARPER, tx, ty, 4, 0, null, myWorld, myPlayer);
									myData.addItem(Monster.mWARPER, tx, ty, 0);
									break;
								case 16:
									Monster.monsterAdd(Monster.mWORM, tx, ty, 4, 0, null, myWorld, myPlayer);
									myData.addItem(Monster.mWORM, tx, ty, 0);
									break;
								case 17:
									Monster.monsterAdd(Monster.mALIENDIAMOND, tx, ty, 4, 0, null, myWorld, myPlayer);
									myData.addItem(Monster.mALIENDIAMOND, tx, ty, 0);
									break;
								case 18:
									Monster.monsterAdd(Monster.mCRITTERBOMB, tx, ty, 4, 0, null, myWorld, myPlayer);
									myData.addItem(Monster.mCRITTERBOMB, tx, ty, 0);
									break;
								case 19:
									Monster.monsterAdd(Monster.mSPAWNER, tx, ty, 4, 0, null, myWorld, myPlayer);
									myData.addItem(Monster.mSPAWNER, tx, ty, 0);
									break;
								case 20:
									Monster.monsterAdd(Monster.mACIDBARREL, tx, ty, 4, 1, null, myWorld, myPlayer);
									myData.addItem(Monster.mACIDBARREL, tx, ty, 1);
									break;
								case 21:
									Monster.monsterAdd(Monster.mFIRETILE, tx, ty, 4, 0, null, myWorld, myPlayer);
									myData.addItem(Monster.mFIRETILE, tx, ty, 0);
									break;
								case 22:
									Monster.monsterAdd(Monster.mMOMSPIDER, tx, ty, 4, 0, null, myWorld, myPlayer);
									myData.addItem(Monster.mMOMSPIDER, tx, ty, 0);
									break;
								case 23:
									Monster.monsterAdd(Monster.mKIDSPIDER, tx, ty, 4, 0, null, myWorld, myPlayer);
									myData.addItem(Monster.mKIDSPIDER, tx, ty, 0);
									break;
								case 24:
									Monster.monsterAdd(Monster.mZOMBIE, tx, ty, 4, 0, null, myWorld, myPlayer);
									myData.addItem(Monster.mZOMBIE, tx, ty, 0);
									break;
								case 26:
									Monster.monsterAdd(Monster.mMIMICK, tx, ty, 4, 0, null, myWorld, myPlayer);
									myData.addItem(Monster.mMIMICK, tx, ty, 0);
									break;
								case 27:
									Monster.monsterAdd(Monster.mSTATUES, tx, ty, 4, 21, null, myWorld, myPlayer);
									myData.addItem(Monster.mSTATUES, tx, ty, 21);
									break;
								case 28:
									Monster.monsterAdd(Monster.mSPIDERWEB, tx, ty, 4, 0, null, myWorld, myPlayer);
									myData.addItem(Monster.mSPIDERWEB, tx, ty, 0);
									break;
								case 29:
									Monster.monsterAdd(Monster.mWHIGO, tx, ty, 4, 0, null, myWorld, myPlayer);
									myData.addItem(Monster.mWHIGO, tx, ty, 0);
									break;
								case 30:
									Monster.monsterAdd(Monster.mELECTRICTY, tx, ty, 4, 0, null, myWorld, myPlayer);
									myData.addItem(Monster.mELECTRICTY, tx, ty, 0);
									break;
								case 31:
									// The slot index returned by monsterAdd is used to spread the
									// gas at once, so it shows while editing.
									int emi = Monster.monsterAdd(Monster.mGASS, tx, ty, 4, 1, null, myWorld, myPlayer);
									Monster.monsterList[emi].spreadGass(tx, ty, 1, myWorld, true);
									myData.addItem(Monster.mGASS, tx, ty, 1);
									break;
								case 32:
									Monster.monsterAdd(Monster.mEXITDEVICE, tx, ty, 4, 2, null, myWorld, myPlayer);
									myData.addItem(Monster.mEXITDEVICE, tx, ty, 2);
									break;
								case 33:
									Monster.monsterAdd(Monster.mACIDBARREL, tx, ty, 4, 0, null, myWorld, myPlayer);
									myData.addItem(Monster.mACIDBARREL, tx, ty, 0);
									break;
								case 34:
									Monster.monsterAdd(Monster.mEXITDEVICE, tx, ty, 4, 0, null, myWorld, myPlayer);
									myData.addItem(Monster.mEXITDEVICE, tx, ty, 0);
									break;
							}

							myWorld.put(tx, ty, 12);
						} else {
							Audio.playSound(Audio.FX_UICANCEL);
						}
						break;

					case tool_TREASURE:
						c.controller1.BUTTON_Xlocked = true;
						tx = (int)c.cursorX;
						ty = (int)c.cursorY;
						tx += TileMap.worldOffsetX;
						ty += TileMap.worldOffsetY;
						tx >>= 4;
						ty >>= 4;

						if (!myWorld.isSolid(tx, ty)) {
							// The treasure subtype is the picker index plus 9. Example: entry 2
							// gives subtype 11.
							Monster.monsterAdd(Monster.mTREASURE, tx, ty, 4, currentToolState+9, null, myWorld, myPlayer);
							myData.addItem(Monster.mTREASURE, tx, ty, currentToolState+9);
						} else {
							Audio.playSound(Audio.FX_UICANCEL);
						}
						break;

					case tool_PICKUPS:
						c.controller1.BUTTON_Xlocked = true;
						tx = (int)c.cursorX;
						ty = (int)c.cursorY;
						tx += TileMap.worldOffsetX;
						ty += TileMap.worldOffsetY;
						tx >>= 4;
						ty >>= 4;

						if (!myWorld.isSolid(tx, ty)) {
							// Pickup entries map to treasure subtypes 0→1, 1→0, 3→2, 4→3, 5→5,
							// 6→4, 7→6 and 8→7; entry 2 is a keycard. Entry 9 is a crate with a
							// random subtype from getRandom(2), stored in myData so a reload gives
							// the same crate.
							switch(currentToolState) {
								case 0:
									Monster.monsterAdd(Monster.mTREASURE, tx, ty, 4, 1, null, myWorld, myPlayer);
									myData.addItem(Monster.mTREASURE, tx, ty, 1);
									break;

								case 1:
									Monster.monsterAdd(Monster.mTREASURE, tx, ty, 4, 0, null, myWorld, myPlayer);
									myData.addItem(Monster.mTREASURE, tx, ty, 0);
									break;

								case 2:
									Monster.monsterAdd(Monster.mKEYCARD, tx, ty, 4, 0, null, myWorld, myPlayer);
									myData.addItem(Monster.mKEYCARD, tx, ty, 0);
									break;

								case 3:
									Monster.monsterAdd(Monster.mTREASURE, tx, ty, 4, 2, null, myWorld, myPlayer);
									myData.addItem(Monster.mTREASURE, tx, ty, 2);
									break;

								case 4:
									Monster.monsterAdd(Monster.mTREASURE, tx, ty, 4, 3, null, myWorld, myPlayer);
									myData.addItem(Monster.mTREASURE, tx, ty, 3);
									break;

								case 5:
									Monster.monsterAdd(Monster.mTREASURE, tx, ty, 4, 5, null, myWorld, myPlayer);
									myData.addItem(Monster.mTREASURE, tx, ty, 5);
									break;

								case 6:
									Monster.monsterAdd(Monster.mTREASURE, tx, ty, 4, 4, null, myWorld, myPlayer);
									myData.addItem(Monster.mTREASURE, tx, ty, 4);
									break;

								case 7:
									Monster.monsterAdd(Monster.mTREASURE, tx, ty, 4, 6, null, myWorld, myPlayer);
									myData.addItem(Monster.mTREASURE, tx, ty, 6);
									break;

								case 8:
									Monster.monsterAdd(Monster.mTREASURE, tx, ty, 4, 7, null, myWorld, myPlayer);
									myData.addItem(Monster.mTREASURE, tx, ty, 7);
									break;

								case 9:
									int subType = Globals.getRandom(2);
									Monster.monsterAdd(Monster.mCRATE, tx, ty, 4, subType, null, myWorld, myPlayer);
									myData.addItem(Monster.mCRATE, tx, ty, subType);
									break;
							}
							
							myWorld.put(tx, ty, 12);
						} else {
							Audio.playSound(Audio.FX_UICANCEL);
						}
						break;

					case tool_DOOR:
						// placing on the current *cursor* position
						c.controller1.BUTTON_Xlocked = true;
						tx = (int)c.cursorX;
						ty = (int)c.cursorY;
						tx += TileMap.worldOffsetX;
						ty += TileMap.worldOffsetY;
						tx >>= 4;
						ty >>= 4;
						
						if (!myWorld.isSolid(tx, ty)) {
							// only drop if free space
							if (currentToolState>7) {
								currentToolState -= 8;
								
								currentToolState += 3;
								switch (currentToolState) {
									case 4:
										currentToolState =  6;
										Monster.monsterAdd(Monster.mEXITDEVICE, tx, ty, 2, 6, null, myWorld, myPlayer);
										break;
									
									case 6:
										currentToolState =  4;
										Monster.monsterAdd(Monster.mEXITDEVICE, tx, ty, 2, 4, null, myWorld, myPlayer);
										break;
										
									default:
										Monster.monsterAdd(Monster.mEXITDEVICE, tx, ty, 2, currentToolState, null, myWorld, myPlayer);
								}
								
								myData.addItem(Monster.mEXITDEVICE, tx, ty, currentToolState);
							} else {
								// Locked doors (entries 4..7) become subtypes 10..13 and plain
								// doors keep 0..3. Example: entry 5 gives 11.
								if (currentToolState>3) {
									currentToolState -=4;
									currentToolState += 10;
								}
								Monster.monsterAdd(Monster.mDOOR, tx, ty, 4, currentToolState, null, myWorld, myPlayer);
								myData.addItem(Monster.mDOOR, tx, ty, currentToolState);
							}

							myWorld.put(tx, ty, 12);
							// currentToolState now holds the converted subtype, not a picker
							// entry, and the tool returns to the shaper; each door needs a fresh
							// pick.
							currentTool = tool_SHAPER;
						} else {
							Audio.playSound(Audio.FX_UICANCEL);
						}
						break;

					case tool_PLAYER:
						c.controller1.BUTTON_Xlocked = true;
						tx = (int)c.cursorX;
						ty = (int)c.cursorY;
						tx += TileMap.worldOffsetX;
						ty += TileMap.worldOffsetY;
						tx >>= 4;
						ty >>= 4;

						if (!myWorld.isSolid(tx, ty)) {
							// remove the previous start spot
							if (myWorld.playerStartX>=0) {
								Monster.monsterRemoveFrom(myWorld.playerStartX, myWorld.playerStartY, Monster.mEXITDEVICE);
								myData.removeFrom(myWorld.playerStartX, myWorld.playerStartY);
							}
							myWorld.playerStartX = tx;
							myWorld.playerStartY = ty;
							myPlayer.setPlayer(myWorld.playerStartX, myWorld.playerStartY);
							Monster.monsterAdd(Monster.mEXITDEVICE, tx, ty, 4, 10, null, myWorld, myPlayer);
							myData.addItem(Monster.mEXITDEVICE, tx, ty, 10);
						} else {
							Audio.playSound(Audio.FX_UICANCEL);
						}
						break;
			
					}

			} else if ((!c.controller1.BUTTON_X) && (currentTool==tool_SHAPER)) {
				// Releasing X with the shaper ends the drag, so the next press picks clear or fill
				// again.
				currentToolState = 0;
			}
		} else if ((c.controller1.BUTTON_X) && (!c.controller1.BUTTON_Xlocked)) {
			c.controller1.BUTTON_Xlocked = true;
			
			// Bands of 16 px in cursorY, in the same order as renderIconBar's slots.
			if (c.cursorY<16) {
				// default arrow tool, shaper
				if (currentTool!=tool_SHAPER) {
					Audio.playSound(Audio.FX_UISELECT);
				}
				currentTool = tool_SHAPER;
				
			} else if (c.cursorY<32) {
				// select world
				Audio.playSound(Audio.FX_UISELECT);
				// Cycles SpriteSet through 1..9, wrapping 10 back to 1; each set picks a world and
				// level, and sets 6, 8 and 9 also set a cave or ancients flag.
				unsavedChanges = true;
				myWorld.SpriteSet++;			// change sprite set
				if (myWorld.SpriteSet==10) {
					myWorld.SpriteSet = 1;
				}
				
				switch (myWorld.SpriteSet) {
					case 1:
						myWorld.world = 1;
						myWorld.level = 1;
						break;
					case 2:
						myWorld.world = 1;
						myWorld.level = 6;
						break;
					case 3:
						myWorld.world = 1;
						myWorld.level = 8;
						break;
					case 4:
						myWorld.world = 1;
						myWorld.level = 11;
						break;
					case 5:
						myWorld.world = 1;
						myWorld.level = 4;
						break;
					case 6:
						myWorld.world = 1;
						myWorld.level = 3;
						myWorld.isAlienCave = true;
						break;
						
					case 7:
						myWorld.world = 1;
						myWorld.level = 14;
						break;

					case 8:
						myWorld.world = 1;
						myWorld.level = 4;
						myWorld.isAncients = true;
						break;
							
					case 9:
						myWorld.world = 1;
						myWorld.level = 2;
						myWorld.isWormCave = true;
						break;															
							
					default:
						break;
				}
							
				// loadTiles gets the sprite set number, the same value initWorld passes on load.
				myWorld.loadTiles(myWorld.SpriteSet);
				c.setAmbientLight();
				
			} else if (c.cursorY<48) {
				// select monster item
				Audio.playSound(Audio.FX_UIAPPEAR);
				EDITSTATE = EDIT_MONSTERPICKER;

			} else if (c.cursorY<64) {
				// select treasures
				Audio.playSound(Audio.FX_UIAPPEAR);
				EDITSTATE = EDIT_TREASUREPICKER;
			} else if (c.cursorY<80) {
				// select pick up item
				Audio.playSound(Audio.FX_UIAPPEAR);
				EDITSTATE = EDIT_PICKUPPICKER;

			} else if (c.cursorY<96) {
				// select door type
				Audio.playSound(Audio.FX_UIAPPEAR);
				EDITSTATE = EDIT_DOORPICKER;
		
			} else if (c.cursorY<112) {
				// select player position
				if (currentTool!=tool_PLAYER) {
					Audio.playSound(Audio.FX_UISELECT);
				}
				currentTool = tool_PLAYER;

			} else if (c.cursorY<128) {
				// test, save / load file
				Audio.playSound(Audio.FX_UISELECT);
				// Clears a pending key so it is not taken as typed text by a text screen opened
				// from the menu.
				c.keyTypedNew = false;
				EDITSTATE = EDIT_SYSTEMPICKER;

			} else if (c.cursorY>=Render.height-16) {
				// exit
				Audio.playSound(Audio.FX_UIAPPEAR);

				if (unsavedChanges) {
					initDialog("quit without saving?", "yes", "", "no", new DialogListener() {
						public void onButtonLeft(myCanvas c) { c.initMenu(true); }
						public void onButtonRight(myCanvas c) { EDITSTATE = EDIT_DEFAULT; }
					});
				} else {
					c.initMenu(true);	
				}
			}	
		}
		
		// scroll the map while keys are held
		if ((c.controller1.leftPressed)) {
			// Scrolling is clamped to 0..tileMapW*16 minus screen width horizontally, and the same
			// with height vertically, so the view never leaves the map.
			TileMap.worldOffsetX -= 16;
			if (TileMap.worldOffsetX<0) {
				TileMap.worldOffsetX = 0;
			}
		}

		if ((c.controller1.rightPressed)) {
			TileMap.worldOffsetX += 16;
			if (TileMap.worldOffsetX>(TileMap.tileMapW*16)-Render.width) {
				TileMap.worldOffsetX = (TileMap.tileMapW*16)-Render.width;
			}
		}

		if ((c.controller1.upPressed)) {
			TileMap.worldOffsetY -= 16;
			if (TileMap.worldOffsetY<0) {
				TileMap.worldOffsetY = 0;
			}
		}

		if ((c.controller1.downPressed)) {
			TileMap.worldOffsetY += 16;
			if (TileMap.worldOffsetY>(TileMap.tileMapH*16)-Render.height) {
				TileMap.worldOffsetY = (TileMap.tileMapH*16)-Render.height;
			}
		}
	}

	/**
	 * Copies texture set, player start and the tile map into myData before writing. Items are
	 * already kept in myData by addItem/removeFrom at placement time. Tiles are reduced to tSOLID or
	 * tEMPTY, the same rule initWorld applies on load.
	 */
	public static final void generateDLC() {
		myData.textureSet = myWorld.SpriteSet;
		myData.playerX = myWorld.playerStartX;
		myData.playerY = myWorld.playerStartY;
		
		// The loop bound is myData.tileMap's length and the same index is used in myWorld.tileMap,
		// so both arrays share one layout.
		for (int i=0;i<myData.tileMap.length;i++) {
			if (myWorld.tileMap[i] == TileMap.tSOLID) {
				myData.tileMap[i] = TileMap.tSOLID;
			} else {
				myData.tileMap[i] = TileMap.tEMPTY;
			}
		}		
		
	}
	
	public static final boolean fileExist(String thefile) {
		// Checks local storage only, appending ".sgd".
		return(Gdx.files.local(thefile+".sgd").exists());
	}

	public static final String getFullFilenameNoExtension(String name) {
		// Prefixes the local storage path; no extension is added.
		return(Gdx.files.getLocalStoragePath() + name);
	}

	static final public void deleteFile(ArcadeCanvas c) {
		// Does nothing without a file name. When connected, the remote copy is deleted and
		// yourfiles refreshed before the local file is removed.
		if ((myData.fileName!= null) && (myData.fileName != "")) {
			if (c.mySocial.isConnected()) {
				c.mySocial.deleteFile(myData.fileName+".sgd");
				c.mySocial.fetchFileList(".sgd");
				yourfiles = c.mySocial.fetchFileList(".sgd");
			}

			FileHandle fh = Gdx.files.local(myData.fileName+".sgd");
			if (fh.exists()) {
				fh.delete();
			}
		}
	}
			
	
	static final public void saveFile(ArcadeCanvas c, String filename) {
		// generateDLC runs first so texture set, start spot and tiles are current in myData. The
		// bytes then overwrite the local file (append false) and, when connected, are uploaded.
		// The "file saved" dialog replaces whatever EDITSTATE the caller set.
		generateDLC();
		Globals.debug("saving:"+filename);
		Gdx.files.local(filename+".sgd").writeBytes(myData.toBytes(), false);

		if (c.mySocial.isConnected()) {
			c.mySocial.uploadFile(filename+".sgd", myData.toBytes());
		}
		
		initDialog("file saved", null, "okay", null, new DialogListener() {
			public void onButtonMid(myCanvas c) { EDITSTATE = EDIT_DEFAULT; }
		});

		unsavedChanges = false;
	}
	
	static final public void saveTempFile() {
		// Uses the fixed name "_sgtemp.sgd", which fetchFileList filters out of the local list.
		// runTest restores unsavedChanges after this call.
		generateDLC();
		Globals.debug("saving temp file");
		Gdx.files.local("_sgtemp.sgd").writeBytes(myData.toBytes(), false);
		unsavedChanges = false;
	}
	
	static final public void loadTempFile() {
		// With no temp file, myData and the world stay as the caller left them.
		FileHandle f = Gdx.files.local("_sgtemp.sgd");

		if (f.exists()) {
			byte states[] = f.readBytes();
			myData.fromBytes(states);
			initWorld(myData);	
		}
	}
	
	public static final void initWorld(DLCData theData) {
		// Rebuilds the live level from theData: texture set, start spot, tiles (only tSOLID kept),
		// a full render map rebuild, then every stored item.
		myWorld.SpriteSet = theData.textureSet;
		myWorld.playerStartX = theData.playerX;
		myWorld.playerStartY = theData.playerY;
		myWorld.loadTiles(myWorld.SpriteSet);
		myPlayer.setPlayer(myWorld.playerStartX, myWorld.playerStartY);		

		// copy the tileMap from theData
		for (int i=0;i<theData.tileMap.length;i++) {
			if (theData.tileMap[i] == TileMap.tSOLID) {
				myWorld.tileMap[i] = TileMap.tSOLID;
			} else {
				myWorld.tileMap[i] = TileMap.tEMPTY;
			}
		}		
		
		myWorld.createRenderMap(true);

		// add monsters	
		for (int i=0;i<DLCData.itemLength;i++) {
			// Types are stored plus one so 0 marks an empty slot, and coordinates are bytes masked
			// with 0xFF to read as 0..255. Exit device subtypes 3..6, the secret doors, get mode 2
			// as when placed.
			if (theData.myItemTypes[i]>0) {
				if ((((theData.myItemTypes[i]-1)==Monster.mEXITDEVICE) && (theData.myItemSubtypes[i]>=3) && (theData.myItemSubtypes[i]<=6))) {
					Monster.monsterAdd(theData.myItemTypes[i]-1, theData.myItemX[i]&0xFF, theData.myItemY[i]&0xFF, 2, theData.myItemSubtypes[i], null, myWorld, myPlayer);
				} else {
					Monster.monsterAdd(theData.myItemTypes[i]-1, theData.myItemX[i]&0xFF, theData.myItemY[i]&0xFF, 4, theData.myItemSubtypes[i], null, myWorld, myPlayer);
				}
			}
		}
	}

	static final public void fetchFileList(ArcadeCanvas c) {
		// Clears the array first. When connected, the array is replaced with the list from
		// mySocial; otherwise up to 64 local ".sgd" names without extension are taken, skipping
		// directories and the temp file.
		int cf=0;

		// empty the array
		for (int i=0;i<yourfiles.length;i++) {
			yourfiles[i]= "";
		}
		
		if (c.mySocial.isConnected()) {
			yourfiles = c.mySocial.fetchFileList(".sgd");
		} else {
			// scan local dir, filling yourfiles with filenames
			FileHandle[] files = Gdx.files.local(".").list("sgd");

			for (FileHandle file : files) {
				// filter out directories and the temp file
				if ((!file.isDirectory()) && (file.name()!=".sgd") && (file.name().indexOf("sgtemp.sgd")<0)) { 
					if (cf<yourfiles.length) {
						yourfiles[cf] = file.nameWithoutExtension();
						cf++;
					}
				}
			}
		}
		
	}
		
	static final public void loadFile(ArcadeCanvas c, String filename) {
		// When connected, the remote file is downloaded before the local copy is read. With no
		// local file nothing is loaded and no dialog opens.
		if (c.mySocial.isConnected()) {
			Globals.debug("go download");
			c.mySocial.downloadFile(filename+".sgd");
		}
		
		FileHandle f = Gdx.files.local(filename+".sgd");

		if (f.exists()) {
			byte states[] = f.readBytes();
			myData.fromBytes(states);
			myData.fileName = filename;
			Globals.debug("SteamID:"+myData.steamPublishFileID);
			
			initWorld(myData);

			initDialog("map loaded", null, "okay", null, new DialogListener() {
				public void onButtonMid(myCanvas c) { EDITSTATE = EDIT_DEFAULT; }
			});
		}
	}

	// returns altered string
	public static final String handleUserInput(myCanvas c, String result, int maxLength, boolean fileNameOnly) {
		// Handles at most one key per call and only when keyTypedNew is set, then clears it.
		// Backspace drops the last character, Enter sets doneInput and key code 131 sets
		// cancelInput. Other keys are appended in lower case while under maxLength.
		if (c.keyTypedNew) {

			if (c.lastKeyCode == Keys.BACKSPACE) {
				if (result.length()>0) {
					result = result.substring(0,result.length()-1);
				}

			// enter
			} else if (c.lastKeyCode == Keys.ENTER) {
				doneInput = true;
			
			// back button
			} else if (c.lastKeyCode==131) {
				c.controller1.backLocked = true;
				cancelInput = true;
			} else if ((result.length()<maxLength)) {
				// && binds tighter than ||, so fileNameOnly excludes only the punctuation: ',' '-'
				// '.' '/' and '!' '?' ':'. Example: typing 'A' after "ab" gives "aba".
				if ((c.keyTyped==' ') ||
					 (c.keyTyped>='0' && c.keyTyped<='9') || (c.keyTyped>='A' && c.keyTyped<='Z') || (c.keyTyped>='a' && c.keyTyped<='z')
					 || 
					 (!fileNameOnly) && (c.keyTyped>=',' && c.keyTyped<='/')
					 || 
					 (!fileNameOnly) && ((c.keyTyped=='!') || (c.keyTyped=='?') || (c.keyTyped==':'))
					 ) {
					 result += Character.toLowerCase(c.keyTyped);
				}
			}

			c.keyTypedNew = false;
		}
		
		return(result);
	}

	/**
	 * Restores the level saved by runTest. The temp copy holds no file name, so the level's is kept.
	 */
	static final public void reinit(myCanvas c) {
		// Kept because reset replaces myData along with its name.
		String name = myData.fileName;
		reset();
		loadTempFile();
		myData.fileName = name;
	}
	
	static final public void runTest(myCanvas c) {
		// Save the temporary copy before initDLC hands control to the level. The copy is no save of
		// the level, so its edits stay unsaved.
		boolean unsaved = unsavedChanges;
		saveTempFile();		
		unsavedChanges = unsaved;
		// Runs again after saveTempFile, then initDLC receives myData and 0.
		generateDLC();
		c.initDLC(myData,0);
	}

	/**
	 * Top bar of the file picker: cancel icon at x 16 to 32, a black name field, and a confirm
	 * icon at the right edge. These match the hit areas tested in EDIT_FILESELECT. A hint shows
	 * while the name is empty.
	 */
	static final public void renderCurrentfileName(myCanvas c, String fileName) 
	{
		tx = 16;
		ty = 0;
		dest.set(tx,ty,tx+16,ty+9);
		src.set(524,293,540,302);
		Render.drawBitmap(ArcadeCanvas.sprites[4], src, dest);

		tx = 32;
		ty = 0;
		Render.setARGB(255,0,0,0);
		Render.fillRect(tx, ty, Render.width-tx, ty+9);
		if (fileName.isEmpty()) {
			Render.setAlpha(100);
			GUI.renderText("click a file or type a name...", 0, tx, ty, 240, 0, 0);
		} else {
			Render.setAlpha(255);
			GUI.renderText(fileName+"~c", 0, tx,  ty, 240, 0, 0);
		}
		
		tx = Render.width - 16;
		ty = 0;
		dest.set(tx,ty,tx+16,ty+9);
		src.set(540,293,556,302);
		Render.drawBitmap(ArcadeCanvas.sprites[4], src, dest);
	}

	/**
	 * Lists names in 7 px rows from y 12, in columns 120 px wide, moving to the next column at the
	 * bottom. The loop stops after 64 slots or once ty reaches height minus 8. Clicking a row sets
	 * fileName and clickedFile.
	 */
	static final public void renderFileNames(myCanvas c) 
	{
		ty = 12;
		tx = 16;
		Render.setARGB(255,73,76,76);
			
		for (int i=0;i<64 && ty<Render.height-8;i++) {
			boolean runthis = false;
			
			if (yourfiles[i]!=null && (!yourfiles[i].isEmpty())) {
				if (fileName == "" ) {
					// always draw
					runthis = true;
					if ((c.cursorX>16) && (c.cursorX<Render.width) && (c.cursorY>ty) && (c.cursorY<ty+7)) {
						Render.fillRect(tx, ty, Render.width-tx, 7);
					}
					GUI.renderText(yourfiles[i], 0, tx, ty, 120, 0, 0);
				} else {
					// With text typed, only names that start with it, ignoring case, are shown.
					// Example: "le" matches "level1" and "Lemon".
					if (yourfiles[i].length()>= fileName.length()) {
						String substring = yourfiles[i].substring(0, fileName.length());
								
						if (substring.equalsIgnoreCase(fileName) ) {
							runthis = true;
							
							if ((c.cursorX>16) && (c.cursorX<Render.width) && (c.cursorY>ty) && (c.cursorY<ty+7)) {
								Render.fillRect(tx, ty, Render.width-tx, 7);
							}
							GUI.renderText(yourfiles[i], 0, tx, ty, 120, 0, 0);
						}
					}
				}
			}
			
			if (runthis) {
				if ((c.cursorX>tx) && (c.cursorX<tx+120) && (c.cursorY>=ty) && (c.cursorY<=ty+7) && c.controller1.BUTTON_X && (!c.controller1.BUTTON_Xlocked)) {
					c.controller1.BUTTON_Xlocked = true;
					fileName = yourfiles[i];
					clickedFile = true;
				}

				// Only shown names advance the row, so a filtered list packs without gaps.
				ty += 7;
				if (ty>Render.height-7) {
					ty=12;
					tx += 120;
				}
			}
		}
	}

	/**
	 * Stores labels and listener and switches to EDIT_DIALOG. The dialog stays open until a
	 * listener callback sets EDITSTATE, and listener methods that are not overridden leave it
	 * open.
	 */
	static final public void initDialog(String message, String buttonLeft, String buttonMid, String buttonRight, DialogListener listener) {
		dialogMessage = message;
		Editor.buttonLeft = buttonLeft;
		Editor.buttonMid = buttonMid;
		Editor.buttonRight = buttonRight;
		dialogListener = listener;

		EDITSTATE = EDIT_DIALOG;		
	}

	/**
	 * lastKeyCode and the exit flags are reset so a leftover Enter or back cannot end the first
	 * step at once.
	 */
	static final public void initMetaData(ArcadeCanvas c, MetaListener listener) {
		doneInput = false;
		cancelInput = false;
		clickedFile = false;
		metaName = myData.missionName;
		// Starts at the name step; the tool chosen before is replaced, since currentTool doubles
		// as the step index.
		currentTool = 0;
		c.lastKeyCode = -1;
		metaListener = listener;
		EDITSTATE = EDIT_METADATA;
	}

	/**
	 * Clears the flags and typed name; the list shown is whatever yourfiles holds, which the load
	 * path fills just before.
	 */
	static final public void initFilePicker(ArcadeCanvas c, MetaListener listener) {
		doneInput = false;
		cancelInput = false;
		clickedFile = false;
		fileName = "";
		metaFileListener = listener;

		EDITSTATE = EDIT_FILESELECT;
	}

	static final public void doSteamUpload(ArcadeCanvas c) {
		Globals.debug("doSteamUpload();");
		// SteamUploadFile runs after saveFile and sets EDITSTATE itself, replacing the "file
		// saved" dialog that saveFile opened.
		saveFile(c, myData.fileName);
		SteamUploadFile(myData.fileName, c);
	}

	static final public void SteamUploadFile(String filename, ArcadeCanvas c) {
		// save last screen
		Render.saveScreenshot(filename+".png");
		EDITSTATE = EDIT_DEFAULT;
		
		FileHandle fh = Gdx.files.local(filename+".png");
		if (fh.exists()) {
			byte mydata[] = fh.readBytes();

			c.mySocial.uploadFile(filename+".png", mydata);
			c.mySocial.publishFile(myData.steamPublishFileID, filename+".sgd", filename+".png", myData.missionName, myData.missionDescription);

			if (myData.steamPublishFileID == "") {
				EDITSTATE = EDIT_WAITFORPUBID;
			}

		} else {
			Globals.debug("screenshot file couldn't be found (not written to disk)");
		}
	}

	/**
	 * Empty defaults, so each dialog overrides only the buttons it shows.
	 */
	static class DialogListener {
		public void onButtonLeft(myCanvas c) {}
		public void onButtonMid(myCanvas c) {}
		public void onButtonRight(myCanvas c) {}
	}

	
	/**
	 * Used by the file picker and the metadata screen; the empty defaults leave the editor in the
	 * current screen.
	 */
	static class MetaListener {
		public void onDone(myCanvas c) {}
		public void onCancel(myCanvas c) {}
	}
}
