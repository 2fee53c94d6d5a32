package com.galsaria.spacegruntsfree;

import com.badlogic.gdx.Gdx;

class myCanvas$4 extends myCanvas.MenuListener {
    myCanvas$4(myCanvas canvas) {
        canvas.super();
    }

    @Override
    public void onSelected() {
        // Stops the ambience sound before asking libGDX to exit the app.
        Audio.FX_AMBIENCE.stop();
        Gdx.app.exit();
    }
}
