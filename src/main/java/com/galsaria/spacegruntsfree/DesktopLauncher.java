package com.galsaria.spacegruntsfree;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.galsaria.social.DesktopSocial;
import com.galsaria.utils.ArcadeCanvas;

/**
 * Desktop start. Flags: -nocontroller skips pad detection, -windowed keeps the game out of
 * fullscreen.
 */
public class DesktopLauncher {
	public static void main(String[] args) {
		for (String arg : args) {
			if (arg.equals("-nocontroller")) ArcadeCanvas.argument_noController=true;
			if (arg.equals("-windowed")) ArcadeCanvas.argument_forceWindowed=true;
		}

		Lwjgl3ApplicationConfiguration config=new Lwjgl3ApplicationConfiguration();
		config.setTitle("Moonbase "+Globals.VERSION);
		config.setWindowedMode(1080, 720);
		// the canvas needs a window of at least one 240-row step; X11 takes a minimum only with
		// both sides set, and the width is that of the canvas at that step
		config.setWindowSizeLimits(360, 240, -1, -1);

		myCanvas game=new myCanvas();
		// keeps the 240-row canvas of create() when the window is resized
		game.isHighRes=true;
		game.mySocial=new DesktopSocial();
		new Lwjgl3Application(game, config);
	}
}
