/*
 * Confirmed quit: it stops the ambient sound effect, then asks libGDX to close the application.
 */
package com.galsaria.spacegruntsfree;

import com.badlogic.gdx.Gdx;

class QuitYesEntry extends myCanvas.MenuListener {
    QuitYesEntry(myCanvas canvas) {
        canvas.super();
    }

    @Override
    public void onSelected() {
        Audio.FX_AMBIENCE.stop();
        Gdx.app.exit();
    }
}
