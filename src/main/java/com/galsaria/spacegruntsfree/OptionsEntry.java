/*
 * Menu action that switches to the options screen, resets the menu selection and copies the
 * player's volume levels into the temporary audio settings.
 */
package com.galsaria.spacegruntsfree;

import com.galsaria.utils.ArcadeCanvas;
import com.galsaria.utils.GUI;

class OptionsEntry extends myCanvas.MenuListener {
    final myCanvas canvas;

    OptionsEntry(myCanvas canvas) {
        canvas.super();
        this.canvas = canvas;
    }

    @Override
    public void onSelected() {
        ArcadeCanvas.GameState = myCanvas.INOPTIONS;
        GUI.menuSelectedItem = 0;
        GUI.menuSelectedItemCharacter = -999;
        // Touchscreen and mouse controllers get selection index -1 instead of the keyboard or pad
        // default of 0.
        if(canvas.controller1.isTouchscreen || canvas.controller1.isMouse) {
            GUI.menuSelectedItem = -1;
        }

        // These are copied again on every entry, so any earlier temporary values are overwritten.
        Audio.tempMusicVolume = myCanvas.activePlayer.musicVolume;
        Audio.tempSoundVolume = myCanvas.activePlayer.soundVolume;
        Audio.tempAmbientVolume = myCanvas.activePlayer.ambientVolume;
    }
}
