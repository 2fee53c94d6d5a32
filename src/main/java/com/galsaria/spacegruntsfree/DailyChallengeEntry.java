/*
 * Menu action that starts a daily challenge: it flags a fresh daily run, fills the shared random
 * table from the stored daily values, then opens character selection.
 */
package com.galsaria.spacegruntsfree;

class DailyChallengeEntry extends myCanvas.MenuListener {
    final myCanvas canvas;

    DailyChallengeEntry(myCanvas canvas) {
        canvas.super();
        this.canvas = canvas;
    }

    @Override
    public void onSelected() {
        canvas.isLoadGame = false;
        myCanvas.myWorld.exitLevel = false;
        canvas.isDailyChallenge = true;
        Globals.fillRandomTable(myCanvas.dailyx, myCanvas.dailyy, myCanvas.dailyz);
        canvas.initCharSelect(-1);
    }
}
