package com.galsaria.spacegruntsfree;

class myCanvas$7 extends myCanvas.MenuListener {
    final myCanvas canvas;

    myCanvas$7(myCanvas canvas) {
        canvas.super();
        this.canvas = canvas;
    }

    @Override
    public void onSelected() {
        // Fresh non-daily run: nothing is loaded, and play goes through character select.
        canvas.isLoadGame = false;
        canvas.isDailyChallenge = false;
        myCanvas.myWorld.exitLevel = false;
        canvas.initCharSelect(-1);
    }
}
