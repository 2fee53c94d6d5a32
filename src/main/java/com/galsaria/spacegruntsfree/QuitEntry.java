/*
 * Menu action that sets the canvas's reallyQuit flag and resets the second menu's selection to 0,
 * without exiting.
 */
package com.galsaria.spacegruntsfree;

import com.galsaria.utils.GUI;

class QuitEntry extends myCanvas.MenuListener {
    final myCanvas canvas;

    QuitEntry(myCanvas canvas) {
        canvas.super();
        this.canvas = canvas;
    }

    @Override
    public void onSelected() {
        canvas.reallyQuit = true;
        GUI.menuSelectedItem2 = 0;
    }
}
