package com.galsaria.spacegruntsfree;

import static org.junit.Assert.assertEquals;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
import com.galsaria.social.Social;
import com.galsaria.utils.ArcadeCanvas;
import com.galsaria.utils.GUI;
import com.galsaria.utils.Render;
import java.io.File;
import java.nio.IntBuffer;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Before;

/**
 * Starts the game as the launcher does, on a headless backend with a mocked GL, and drives its
 * frames by hand. Each test gets fresh preferences and a canvas of 360x240.
 */
public abstract class GameTestBase {
	HeadlessApplication app;
	myCanvas canvas;
	File prefsDir;
	InputProcessor input;
	Player p;
	TileMap w;
	Social social=mock(Social.class);

	@Before
	public void startGame() throws Exception {
		prefsDir=Files.createTempDirectory("prefs").toFile();
		launch();
	}

	/**
	 * Quits and starts the game again; the preferences stay.
	 */
	void restart() {
		app.exit();
		launch();
	}

	void launch() {
		HeadlessApplicationConfiguration config=new HeadlessApplicationConfiguration();
		// the headless backend reads preferences relative to the home folder
		config.preferencesDirectory=new File(System.getProperty("user.home")).toPath().relativize(prefsDir.toPath())+"/";
		app=new HeadlessApplication(new ApplicationAdapter() {}, config);
		Gdx.input=mock(Input.class);
		doAnswer(i -> input=i.getArgument(0)).when(Gdx.input).setInputProcessor(any());

		GL20 gl=mock(GL20.class);
		when(gl.glCreateShader(anyInt())).thenReturn(1);
		when(gl.glCreateProgram()).thenReturn(1);
		when(gl.glCheckFramebufferStatus(anyInt())).thenReturn(GL20.GL_FRAMEBUFFER_COMPLETE);
		doAnswer(i -> ((IntBuffer)i.getArgument(2)).put(0, 1)).when(gl).glGetShaderiv(anyInt(), eq(GL20.GL_COMPILE_STATUS), any(IntBuffer.class));
		doAnswer(i -> ((IntBuffer)i.getArgument(2)).put(0, 1)).when(gl).glGetProgramiv(anyInt(), eq(GL20.GL_LINK_STATUS), any(IntBuffer.class));
		Gdx.gl=gl;
		Gdx.gl20=gl;

		GUI.keyboardConfig=GUI.keyboardConfigDefault.clone();
		ArcadeCanvas.GameState=0;
		canvas=newCanvas();
		canvas.create();
		canvas.resize(1080, 720);
	}

	myCanvas newCanvas() {
		myCanvas c=new myCanvas();
		c.isHighRes=true;
		c.mySocial=social;
		return c;
	}

	/**
	 * One frame as ArcadeCanvas.render runs it, with the timers that gate input set.
	 */
	void frame() {
		canvas.shortTickPassed=true;
		canvas.inputTrigger=true;
		canvas.render();
	}

	void frames(int n) {
		for (int i=0; i<n; i++) frame();
	}

	/**
	 * Presses a key for one frame and lets it go.
	 */
	void tap(int keycode) {
		input.keyDown(keycode);
		frame();
		input.keyUp(keycode);
		frame();
	}

	/**
	 * Play, new game and the character that many rows down, until the beam-in lets the player go.
	 */
	void startRun(int character) {
		canvas.mainMenu[0].onSelected();
		canvas.playMenu[1].onSelected();
		assertEquals(myCanvas.INCHARSELECT, ArcadeCanvas.GameState);
		for (int i=0; i<character; i++) tap(Keys.DOWN);
		tap(Keys.X);
		assertEquals(ArcadeCanvas.INGAME, ArcadeCanvas.GameState);
		p=myCanvas.myPlayer;
		w=myCanvas.myWorld;
		for (int i=0; i<300 && p.actionBlocked; i++) frame();
		// a key skips the intro of a fresh profile
		if (w.inAnimation) tap(Keys.X);
	}

	/**
	 * Takes the level's exit, until the next level is built.
	 */
	void exitLevel() {
		int level=w.level;
		w.exitLevel=true;
		for (int i=0; i<300 && w.level==level; i++) frame();
	}

	/**
	 * Takes the level's monsters off, and the marks they left on the map: a web's mark would
	 * still cost a monster placed on its tile the next turn.
	 */
	void clearMonsters() {
		Monster.reset();
		w.clearMonsterIDX();
	}

	/**
	 * How many live monsters of that type stand on the tile.
	 */
	int monstersAt(int type, int tx, int ty) {
		int n=0;
		for (Monster m : Monster.monsterList) {
			if (!m.deleted && m.myType==type && m.x>>4==tx && m.y>>4==ty) n++;
		}
		return n;
	}

	@After
	public void stopGame() {
		app.exit();
		Render.globalTexture=null;
		for (File f : prefsDir.listFiles()) f.delete();
		prefsDir.delete();
	}
}
