/*
 * Menu action for a fresh game: it clears the load, daily and world exit flags, then opens
 * character selection.
 */
package com.galsaria.spacegruntsfree;

class NewGameEntry extends myCanvas.MenuListener {
    final myCanvas canvas;

    NewGameEntry(myCanvas canvas) {
        canvas.super();
        this.canvas = canvas;
    }

    @Override
    public void onSelected() {
        canvas.isLoadGame = false;
        canvas.isDailyChallenge = false;
        myCanvas.myWorld.exitLevel = false;
        canvas.initCharSelect(-1);
    }
}
