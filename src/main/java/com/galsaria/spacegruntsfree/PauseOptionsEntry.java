/*
 * Pause-menu action that clears the pause flag and opens the options screen, resetting the menu
 * selection and copying the player's volumes into the temporary audio fields.
 */
package com.galsaria.spacegruntsfree;

import com.galsaria.utils.ArcadeCanvas;
import com.galsaria.utils.GUI;

class PauseOptionsEntry extends myCanvas.MenuListener {
    final myCanvas canvas;

    PauseOptionsEntry(myCanvas canvas) {
        canvas.super();
        this.canvas = canvas;
    }

    @Override
    public void onSelected() {
        // Clears the pause flag before opening the options screen, resetting selection as usual.
        canvas.paused = false;
        ArcadeCanvas.GameState = myCanvas.INOPTIONS;
        GUI.menuSelectedItemCharacter = -999;
        GUI.menuSelectedItem = 0;
        // Touchscreen and mouse controllers replace the default item 0 with -1.
        if(canvas.controller1.isTouchscreen || canvas.controller1.isMouse) {
            GUI.menuSelectedItem = -1;
        }
        // These are refreshed on every entry, so any earlier unsaved temporary volume values are
        // overwritten.
        Audio.tempMusicVolume = myCanvas.activePlayer.musicVolume;
        Audio.tempSoundVolume = myCanvas.activePlayer.soundVolume;
        Audio.tempAmbientVolume = myCanvas.activePlayer.ambientVolume;
    }
}
