package com.galsaria.spacegruntsfree;

import com.galsaria.utils.ArcadeCanvas;
import com.galsaria.utils.GUI;

class PauseControlsEntry extends myCanvas.MenuListener {
    final myCanvas canvas;

    PauseControlsEntry(myCanvas canvas) {
        canvas.super();
        this.canvas = canvas;
    }

    @Override
    public void onSelected() {
        // Clears the pause flag, then opens the controls screen and resets the menu selection.
        canvas.paused = false;
        ArcadeCanvas.GameState = myCanvas.INCONTROLS;
        GUI.menuSelectedItem = 0;
        GUI.menuSelectedItemCharacter = -999;
        if(canvas.controller1.isTouchscreen || canvas.controller1.isMouse) {
            GUI.menuSelectedItem = -1;
        }
    }
}
