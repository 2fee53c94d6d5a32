/*
 * Menu action that continues a saved game: it loads the active profile's save into the shared
 * player and world, then calls initNewGame.
 */
package com.galsaria.spacegruntsfree;

class ContinueEntry extends myCanvas.MenuListener {
    final myCanvas canvas;

    ContinueEntry(myCanvas canvas) {
        canvas.super();
        this.canvas = canvas;
    }

    @Override
    public void onSelected() {
        canvas.isLoadGame = true;
        canvas.isDailyChallenge = false;
        myCanvas.myWorld.exitLevel = false;
        myCanvas.activePlayer.loadGame(myCanvas.PROFILEID, myCanvas.myPlayer, myCanvas.myWorld);
        canvas.initNewGame(-1);
    }
}
