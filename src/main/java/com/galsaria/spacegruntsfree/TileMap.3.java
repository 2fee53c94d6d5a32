package com.galsaria.spacegruntsfree;
import com.galsaria.utils.Light;

public class TileMap {
	public static int worldOffsetX;
	public static int worldOffsetY;
	int displayW;
	int displayH;
	int tile;
	int worldRandomValue;
	int worldAge = 0;
	int tx, ty;
	boolean doGlassBreakSound;
	boolean doTeleportSound;
	boolean CameraTakeOver = false;
	int splitSecondPreDelay;
	int shakeHorizontal;
	int shakeVertical;
	int worldShake;
	int CameraTakeOverCountdown;
	int turnSwitchCountdown;
	int glassX, glassY;
	boolean recheckLights = false;
	int SpriteSet;
	boolean doVentilationSwitchOn = false;
	boolean doVentilationSwitchOff = false;
	/**
	 * Both maps hold a 160 by 100 tile grid in row-major order, read as x + y * 160 (16000 cells).
	 */
	int[] renderMap = new int[16000];
	int[] fogMap = new int[16000];

	/**
	 * Advances all frame timers, then works out the camera shake, fades in fog, runs queued sounds
	 * and effects, and finally adds lights for lit tiles near the screen. The lights read
	 * worldOffsetX/Y after this frame's shake has been added.
	 */
	public final void update(Player player) {
		if (splitSecondPreDelay > 0)
			splitSecondPreDelay--;
		worldAge++;
		if (worldShake > 0)
			worldShake--;
		// Take-over stays on while the countdown runs. It is cleared on the first frame the
		// countdown is already 0, so setting the countdown to 1 gives exactly one more frame.
		if (CameraTakeOverCountdown > 0)
			CameraTakeOverCountdown--;
		else
			CameraTakeOver = false;

		// Redrawn every frame, so any reader sees a new value each update.
		worldRandomValue = Globals.getRandom(100);
		// The shake offset is cleared every frame and only set again while worldShake counts down,
		// so the camera stops shaking as soon as worldShake reaches 0.
		shakeVertical = 0;
		shakeHorizontal = 0;
		// stronger shake gives a wider random offset
		if (worldShake > 0) {
			if (worldShake > 24) {
				shakeVertical = Globals.getRandom(8) - 4;
				shakeHorizontal = Globals.getRandom(8) - 4;
			} else if (worldShake > 12) {
				shakeVertical = Globals.getRandom(4) - 2;
				shakeHorizontal = Globals.getRandom(4) - 2;
			} else {
				shakeVertical = Globals.getRandom(2) - 1;
				shakeHorizontal = Globals.getRandom(2) - 1;
			}
		}
		// The shake is added straight onto the shared static offset, which every TileMap instance
		// reads.
		worldOffsetX += shakeHorizontal;
		worldOffsetY += shakeVertical;

		if (turnSwitchCountdown > 0)
			turnSwitchCountdown--;

		if (recheckLights) {
			recheckLights = false;
			int x;
			int y;

			// Fog fade pass: each cell strictly between 0 and 255 rises by 16 per frame and is
			// clamped at 255, so a cell at 1 takes 16 frames to reach 255. Cells at 0 are never
			// touched and so stay at 0.
			for (x = 0; x < 160; x++) {
				for (y = 0; y < 100; y++) {
					if (fogMap[x + (y * 160)] > 0 && fogMap[x + (y * 160)] < 255) {
						fogMap[x + (y * 160)] += 16;
						// The flag is set again on any cell that moved, even one clamped this
						// frame, so the pass runs every frame until a whole pass changes nothing.
						recheckLights = true;
						if (fogMap[x + (y * 160)] > 255) {
							fogMap[x + (y * 160)] = 255;
						}
					}
				}

			}
		}
		// Sound and effect requests are one-shot flags. Each is cleared when handled, so a request
		// raised several times before one update still plays only once.
		if (doGlassBreakSound) {
			Audio.playSound(Audio.FX_GLASSBREAK);
			doGlassBreakSound = false;
			// Spawns four effects at the stored glass position. The loop counter is not used by
			// the call.
			for (int i = 3; i >= 0; i--) {
				FX.fxAdd(glassX, glassY, 8, 61, this, player);
			}
		}

		if (doTeleportSound) {
			doTeleportSound = false;
			Audio.playSound(Audio.FX_TELEPORTER);
		}

		// The ventilation effects are placed at the player's position at update time, not where
		// the switch was used.
		if (doVentilationSwitchOn) {
			doVentilationSwitchOn = false;
			FX.fxAdd(player.x, player.y, 33, -20, this, player);
		}
		if (doVentilationSwitchOff) {
			doVentilationSwitchOff = false;
			FX.fxAdd(player.x, player.y, 33, -21, this, player);
		}

		// add lights for the lit tiles on screen
		tx = -worldOffsetX;
		// tx and ty track each tile's screen position. Since tx = x * 16 - worldOffsetX, adding
		// worldOffsetX back in the addLight calls gives world pixels: tile column 3 with offset 5
		// lights at 48 + 5 = 53.
		for (int x = 0; x < 160; x++) {

			// A tile counts as on screen if any of its 16 pixels overlaps the display, so tiles
			// partly off the left or top edge still add light.
			if (tx > -16 && tx < displayW) {

				// ty must restart at the top of every column, because the inner loop has already
				// advanced it by 100 tiles.
				ty = -worldOffsetY;

				for (int y = 0; y < 100; y++) {

					if (ty > -16 && ty < displayH) {

						// Tiles whose area light is not above zero are skipped before the
						// renderMap lookup, and add no lights.
						if (getAreaLight(x, y) > 0) { // Only check tile on screen if it has light
							tile = renderMap[x + (y * 160)];
							// Light tiles
							switch (tile) {
							case 50:
								if (SpriteSet == 6) {
									Light.addLight(tx + 3 + worldOffsetX, ty + 12 + worldOffsetY, 6, 4, 0.89f, 0.09f, 0.92f, (Globals.getRandom(20) + 80) / 100.0f);
									Light.addLight(tx + 10 + worldOffsetX, ty + 8 + worldOffsetY, 6, 4, 0.89f, 0.09f, 0.92f, (Globals.getRandom(20) + 80) / 100.0f);
									Light.addLight(tx + 8 + worldOffsetX, ty + 9 + worldOffsetY, 12 * 8, 5, 0.89f, 0.09f, 0.92f, (Globals.getRandom(30) + 55) / 100.0f);
								} else if (SpriteSet == 3) {
									Light.addLight(tx + 8 + worldOffsetX, ty + 8 + worldOffsetY, 12, 4, 0.20f, 0.65f, 0.91f, (Globals.getRandom(20) + 80) / 100.0f);
									Light.addLight(tx + 8 + worldOffsetX, ty + 8 + worldOffsetY, 15 * 8, 5, 0.95f, 0.69f, 0.24f, (Globals.getRandom(20) + 80) / 100.0f);
								}
								break;
							case 65:
								if (SpriteSet == 8) {
									Light.addLight(tx + 5 + worldOffsetX, ty + 14 + worldOffsetY, 8, 4, 1.0f, 0.871f, 0.06f, 1.0f);
									Light.addLight(tx + 5 + worldOffsetX, ty + 14 + worldOffsetY, 12 * 8, 5, 1.0f, 0.72f, 0.0f, 1.0f);
								} else if (SpriteSet == 9) {
									Light.addLight(tx + 8 + worldOffsetX, ty + 8 + worldOffsetY, 16 * 8, 5, 0.59f, 0.196f, 0.45f, 1.0f);
								} else if (SpriteSet == 5) {
									Light.addLight(tx + 4 + worldOffsetX, ty + 10 + worldOffsetY, 8, 4, 1.0f, 0.871f, 0.06f, 1.0f);
									Light.addLight(tx + 13 + worldOffsetX, ty + 13 + worldOffsetY, 8, 4, 1.0f, 0.871f, 0.06f, 1.0f);
									Light.addLight(tx + 8 + worldOffsetX, ty + 8 + worldOffsetY, 8 * 8, 5, 1.0f, 0.72f, 0.0f, 1.0f);
								} else if (SpriteSet == 2) {
									Light.addLight(tx + 12 + worldOffsetX, ty + 5 + worldOffsetY, 8, 4, 1.0f, 0.871f, 0.06f, 1.0f);
									Light.addLight(tx + 8 + worldOffsetX, ty + 13 + worldOffsetY, 8, 4, 1.0f, 0.871f, 0.06f, 1.0f);
									Light.addLight(tx + 8 + worldOffsetX, ty + 8 + worldOffsetY, 8 * 8, 5, 1.0f, 0.72f, 0.0f, 1.0f);
								} else if (SpriteSet == 7) {
									Light.addLight(tx + 4 + worldOffsetX, ty + 13 + worldOffsetY, 6, 4, 0.89f, 0.09f, 0.92f, (Globals.getRandom(20) + 80) / 100.0f);
									Light.addLight(tx + 11 + worldOffsetX, ty + 9 + worldOffsetY, 6, 4, 0.89f, 0.09f, 0.92f, (Globals.getRandom(20) + 80) / 100.0f);
									Light.addLight(tx + 8 + worldOffsetX, ty + 8 + worldOffsetY, 12 * 8, 5, 0.89f, 0.09f, 0.92f, (Globals.getRandom(30) + 55) / 100.0f);
								}
								break;
							case 68:
								if (SpriteSet == 8) {
									Light.addLight(tx + 8 + worldOffsetX, ty + 8 + worldOffsetY, 8, 5, 1.0f, 0.871f, 0.06f, 1.0f);
									Light.addLight(tx + 8 + worldOffsetX, ty + 8 + worldOffsetY, 12 * 8, 4, 1.0f, 0.72f, 0.0f, 1.0f);
								} else if (SpriteSet == 9) {
									Light.addLight(tx + 8 + worldOffsetX, ty + 8 + worldOffsetY, 16 * 8, 5, 0.59f, 0.196f, 0.45f, 1.0f);
								} else if (SpriteSet == 5) {
									Light.addLight(tx + 11 + worldOffsetX, ty + 13 + worldOffsetY, 8, 4, 1.0f, 0.871f, 0.06f, 1.0f);
									Light.addLight(tx + 10 + worldOffsetX, ty + 13 + worldOffsetY, 6 * 8, 5, 1.0f, 0.72f, 0.0f, 1.0f);
								} else if (SpriteSet == 2) {
									Light.addLight(tx + 7 + worldOffsetX, ty + 7 + worldOffsetY, 8, 4, 1.0f, 0.871f, 0.06f, 1.0f);
									Light.addLight(tx + 7 + worldOffsetX, ty + 7 + worldOffsetY, 6 * 8, 5, 1.0f, 0.72f, 0.0f, 1.0f);
								} else if (SpriteSet == 7) {
									Light.addLight(tx + 6 + worldOffsetX, ty + 3 + worldOffsetY, 6, 4, 0.89f, 0.09f, 0.92f, (Globals.getRandom(20) + 80) / 100.0f);
									Light.addLight(tx + 9 + worldOffsetX, ty + 8 + worldOffsetY, 6, 4, 0.89f, 0.09f, 0.92f, (Globals.getRandom(20) + 80) / 100.0f);
									Light.addLight(tx + 8 + worldOffsetX, ty + 8 + worldOffsetY, 12 * 8, 5, 0.89f, 0.09f, 0.92f, (Globals.getRandom(30) + 55) / 100.0f);
								}
								break;
							case 74:
								if (SpriteSet == 8) {
									Light.addLight(tx + 8 + worldOffsetX, ty + 9 + worldOffsetY, 8, 4, 1.0f, 0.871f, 0.06f, 1.0f);
									Light.addLight(tx + 8 + worldOffsetX, ty + 9 + worldOffsetY, 12 * 8, 5, 1.0f, 0.72f, 0.0f, 1.0f);
								} else if (SpriteSet == 9) {
									Light.addLight(tx + 8 + worldOffsetX, ty + 8 + worldOffsetY, 16 * 8, 5, 0.59f, 0.196f, 0.45f, 1.0f);
								} else if (SpriteSet == 5) {
									Light.addLight(tx + 11 + worldOffsetX, ty + 12 + worldOffsetY, 6, 4, 1.0f, 0.871f,
											0.06f, 1.0f);
									Light.addLight(tx + 11 + worldOffsetX, ty + 12 + worldOffsetY, 6 * 8, 5, 1.0f,
											0.72f, 0.0f, 1.0f);
								} else if (SpriteSet == 2) {
									Light.addLight(tx + 8 + worldOffsetX, ty + 5 + worldOffsetY, 6, 4, 1.0f, 0.871f,
											0.06f, 1.0f);
									Light.addLight(tx + 8 + worldOffsetX, ty + 5 + worldOffsetY, 6 * 8, 5, 1.0f, 0.72f,
											0.0f, 1.0f);
								}
								break;
							case 81:
								if (SpriteSet == 6) {
									Light.addLight(tx + 14 + worldOffsetX, ty + 6 + worldOffsetY, 6, 4, 0.89f, 0.09f, 0.92f, (Globals.getRandom(10) + 90) / 100.0f);
									Light.addLight(tx + 20 + worldOffsetX, ty + 6 + worldOffsetY, 12 * 8, 5, 0.89f, 0.09f, 0.92f, (Globals.getRandom(10) + 65) / 100.0f);
								}
								break;
							case 82:
								if (SpriteSet == 1) {
									Light.addLight(tx + 2 + worldOffsetX, ty + 8 + worldOffsetY, 8, 4, 0.06f, 0.871f,
											1.0f, 1.0f);
									Light.addLight(tx + 2 + worldOffsetX, ty + 8 + worldOffsetY, 6 * 8, 5, 0.0f, 0.72f,
											1.0f, 1.0f);
								} else if (SpriteSet == 2 || SpriteSet == 5) {
									Light.addLight(tx + 2 + worldOffsetX, ty + 6 + worldOffsetY, 6, 4, 1.0f, 0.871f,
											0.06f, 1.0f);
									Light.addLight(tx + 2 + worldOffsetX, ty + 6 + worldOffsetY, 6 * 8, 5, 1.0f, 0.72f,
											0.0f, 1.0f);
								} else if(SpriteSet == 9) {
									Light.addLight(tx + 8 + worldOffsetX, ty + 8 + worldOffsetY, 16 * 8, 5, 0.59f, 0.196f, 0.45f, 1.0f);
								}
								break;
							case 57:
								if (SpriteSet == 8) {
									Light.addLight(tx + 4 + worldOffsetX, ty + 14 + worldOffsetY, 2 * 8, 4, 1.0f, 0.871f, 0.06f, 1.0f);
									Light.addLight(tx + 10 + worldOffsetX, ty + 14 + worldOffsetY, 2 * 8, 4, 1.0f, 0.871f, 0.06f, 1.0f);
									Light.addLight(tx + 8 + worldOffsetX, ty + 8 + worldOffsetY, 16 * 8, 5, 1.0f, 0.72f, 0.0f, 1.0f);
								} else if (SpriteSet == 1) {
									Light.addLight(tx + 7 + worldOffsetX, ty + 8 + worldOffsetY, 8, 4, 0.06f, 0.871f, 1.0f, 1.0f);
									Light.addLight(tx + 7 + worldOffsetX, ty + 8 + worldOffsetY, 6 * 8, 5, 0.0f, 0.72f, 1.0f, 1.0f);
								} else if (SpriteSet == 2 || SpriteSet == 5) {
									Light.addLight(tx + 7 + worldOffsetX, ty + 8 + worldOffsetY, 8, 4, 1.0f, 0.871f, 0.06f, 1.0f);
									Light.addLight(tx + 7 + worldOffsetX, ty + 8 + worldOffsetY, 6 * 8, 5, 1.0f, 0.72f, 0.0f, 1.0f);
								} else if (SpriteSet == 4) {
									Light.addLight(tx + 8 + worldOffsetX, ty + 8 + worldOffsetY, 16 * 8, 5, 0.615f, 0.698f, 0.537f, 1.0f);
								} else if (SpriteSet == 6) {
									Light.addLight(tx + 2 + worldOffsetX, ty + 7 + worldOffsetY, 6, 4, 0.89f, 0.09f, 0.92f, (Globals.getRandom(20) + 80) / 100.0f);
									Light.addLight(tx + 7 + worldOffsetX, ty + 11 + worldOffsetY, 6, 4, 0.89f, 0.09f, 0.92f, (Globals.getRandom(20) + 80) / 100.0f);
									Light.addLight(tx + 6 + worldOffsetX, ty + 11 + worldOffsetY, 12 * 8, 5, 0.89f, 0.09f, 0.92f, (Globals.getRandom(30) + 55) / 100.0f);
								} else if (SpriteSet == 7) {
									Light.addLight(tx + 8 + worldOffsetX, ty + 16 + worldOffsetY, 12 * 8, 5, 0.89f, 0.09f, 0.92f, (Globals.getRandom(30) + 55) / 100.0f);
								}
								break;
							case 58:
								if (SpriteSet == 5) {
									Light.addLight(tx + 6 + worldOffsetX, ty + 9 + worldOffsetY, 8, 4, 1.0f, 0.871f, 0.06f, 1.0f);
									Light.addLight(tx + 6 + worldOffsetX, ty + 9 + worldOffsetY, 6 * 8, 5, 1.0f, 0.72f, 0.0f, 1.0f);
								} else if (SpriteSet == 9) {
									Light.addLight(tx + 8 + worldOffsetX, ty + 8 + worldOffsetY, 16 * 8, 5, 0.59f, 0.196f, 0.45f, 1.0f);
								} else if (SpriteSet == 2) {
									Light.addLight(tx + 9 + worldOffsetX, ty + 9 + worldOffsetY, 8, 4, 1.0f, 0.871f, 0.06f, 1.0f);
									Light.addLight(tx + 9 + worldOffsetX, ty + 9 + worldOffsetY, 6 * 8, 5, 1.0f, 0.72f, 0.0f, 1.0f);
								} else if (SpriteSet == 7) {
									Light.addLight(tx + 5 + worldOffsetX, ty + 8 + worldOffsetY, 6, 4, 0.89f, 0.09f, 0.92f, (Globals.getRandom(20) + 80) / 100.0f);
									Light.addLight(tx + 5 + worldOffsetX, ty + 8 + worldOffsetY, 12 * 8, 5, 0.89f, 0.09f, 0.92f, (Globals.getRandom(30) + 55) / 100.0f);
								}
								break;
							case 59:
								if (SpriteSet == 8) {
									Light.addLight(tx + 4 + worldOffsetX, ty + 14 + worldOffsetY, 2 * 8, 4, 1.0f, 0.871f, 0.06f, 1.0f);
									Light.addLight(tx + 10 + worldOffsetX, ty + 14 + worldOffsetY, 2 * 8, 4, 1.0f, 0.871f, 0.06f, 1.0f);
									Light.addLight(tx + 8 + worldOffsetX, ty + 8 + worldOffsetY, 12 * 8, 5, 1.0f, 0.72f, 0.0f, 1.0f);
								} else if (SpriteSet == 1) {
									Light.addLight(tx + 9 + worldOffsetX, ty + 8 + worldOffsetY, 8, 4, 0.06f, 0.871f, 1.0f, 1.0f);
									Light.addLight(tx + 9 + worldOffsetX, ty + 8 + worldOffsetY, 6 * 8, 5, 0.0f, 0.72f, 1.0f, 1.0f);
								} else if (SpriteSet == 2) {
									Light.addLight(tx + 10 + worldOffsetX, ty + 8 + worldOffsetY, 8, 4, 1.0f, 0.871f, 0.06f, 1.0f);
									Light.addLight(tx + 10 + worldOffsetX, ty + 8 + worldOffsetY, 6 * 8, 5, 1.0f, 0.72f, 0.0f, 1.0f);
								} else if (SpriteSet == 4) {
									Light.addLight(tx + 8 + worldOffsetX, ty + 8 + worldOffsetY, 16 * 8, 5, 0.615f, 0.698f, 0.537f, 1.0f);
								} else if (SpriteSet == 6) {
									Light.addLight(tx + 12 + worldOffsetX, ty + 8 + worldOffsetY, 6, 4, 0.89f, 0.09f, 0.92f, (Globals.getRandom(20) + 80) / 100.0f);
									Light.addLight(tx + 6 + worldOffsetX, ty + 13 + worldOffsetY, 6, 4, 0.89f, 0.09f, 0.92f, (Globals.getRandom(20) + 80) / 100.0f);
									Light.addLight(tx + 8 + worldOffsetX, ty + 9 + worldOffsetY, 12 * 8, 5, 0.89f, 0.09f, 0.92f, (Globals.getRandom(30) + 55) / 100.0f);
								} else if (SpriteSet == 7) {
									Light.addLight(tx + 8 + worldOffsetX, ty + 16 + worldOffsetY, 12 * 8, 5, 0.89f, 0.09f, 0.92f, (Globals.getRandom(30) + 55) / 100.0f);
								}
								break;
							case 60:
								if (SpriteSet == 8) {
									Light.addLight(tx + 8 + worldOffsetX, ty + 14 + worldOffsetY, 8 * 8, 5, 1.0f, 0.5f, 0.0f, 1.0f);
								} else if (SpriteSet == 9) {
									Light.addLight(tx + 8 + worldOffsetX, ty + 8 + worldOffsetY, 16 * 8, 5, 0.59f, 0.196f, 0.45f, 1.0f);
								}else if (SpriteSet == 6) {
									Light.addLight(tx + 5 + worldOffsetX, ty + 5 + worldOffsetY, 6, 4, 0.89f, 0.09f, 0.92f, (Globals.getRandom(20) + 80) / 100.0f);
									Light.addLight(tx + 5 + worldOffsetX, ty + 5 + worldOffsetY, 12 * 8, 5, 0.89f, 0.09f, 0.92f, (Globals.getRandom(30) + 55) / 100.0f);
								} else if (SpriteSet == 7) {
									Light.addLight(tx + 5 + worldOffsetX, ty + 9 + worldOffsetY, 8, 4, 0.89f, 0.09f, 0.92f, (Globals.getRandom(20) + 80) / 100.0f);
									Light.addLight(tx + 13 + worldOffsetX, ty + 12 + worldOffsetY, 6, 4, 0.89f, 0.09f, 0.92f, (Globals.getRandom(20) + 80) / 100.0f);
									Light.addLight(tx + 8 + worldOffsetX, ty + 8 + worldOffsetY, 12 * 8, 5, 0.89f, 0.09f, 0.92f, (Globals.getRandom(30) + 55) / 100.0f);
								} else {
									if (SpriteSet >= 2) {
										Light.addLight(tx + 8 + worldOffsetX, ty + 8 + worldOffsetY, 2 * 8, 4, 0.023f, 0.850f, 1.0f, 1.0f);
										Light.addLight(tx + 8 + worldOffsetX, ty + 14 + worldOffsetY, 8 * 8, 5, 0.000f, 0.500f, 1.0f, (85 + Globals.getRandom(13)) / 100.0f);
									}
								}
								break;
							case 61:
								if (worldAge % 2 == 0)
									FX.fxAdd((tx << 4) + 1 + Globals.getRandom(3), ty << 4, 32, 0, this, player);
								Light.addLight(x + 8 + worldOffsetX, y + worldOffsetY - Globals.getRandom(16), 8 * 16, 5, 1.0f, 0.2f, 0.1f, (70 + Globals.getRandom(30)) / 100.0f);
								Light.addLight(x + 8 + worldOffsetX, y + 4 + worldOffsetY, 16, 5, 1.0f, 0.9f, 0.4f, 1.0f);

								break;
							default:
								break;
							}
						}
					}
					// This advances even for off-screen tiles, so ty stays in step with y.
					ty += 16;
				}
			}
			tx += 16;
		}
	}
}
