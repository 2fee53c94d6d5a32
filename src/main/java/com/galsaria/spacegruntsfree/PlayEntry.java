/*
 * Menu action that runs the daily challenge check, then moves to the play menu with the selection
 * reset.
 */
package com.galsaria.spacegruntsfree;

import com.galsaria.utils.ArcadeCanvas;
import com.galsaria.utils.GUI;

class PlayEntry extends myCanvas.MenuListener {
    final myCanvas canvas;

    PlayEntry(myCanvas canvas) {
        canvas.super();
        this.canvas = canvas;
    }

    @Override
    public void onSelected() {
        canvas.checkForDaily();
        ArcadeCanvas.GameState = myCanvas.INPLAYMENU;
        GUI.menuSelectedItem = 0;
        // Pointer-driven controllers get -1 in place of the keyboard or pad default of 0.
        if(canvas.controller1.isTouchscreen || canvas.controller1.isMouse) {
            GUI.menuSelectedItem = -1;
        }
    }
}
