/*
 * A main-menu entry that opens the controls screen, with its selection starting fresh.
 */
package com.galsaria.spacegruntsfree;

import com.galsaria.utils.ArcadeCanvas;
import com.galsaria.utils.GUI;

class ControlsEntry extends myCanvas.MenuListener {
    final myCanvas canvas;

    ControlsEntry(myCanvas canvas) {
        canvas.super();
        this.canvas = canvas;
    }

    @Override
    public void onSelected() {
        // renderControls draws this state, and leaving it returns to the main menu because no run
        // is open.
        ArcadeCanvas.GameState = myCanvas.INCONTROLS;
        GUI.menuSelectedItem = 0;
        GUI.menuSelectedItemCharacter = -999;
        // Touch or mouse gets no preselected item (-1); other controllers start on item 0.
        if(canvas.controller1.isTouchscreen || canvas.controller1.isMouse) {
            GUI.menuSelectedItem = -1;
        }
    }
}
