/*
 * Menu action that opens the studio's social media page in the platform browser through libGDX.
 */
package com.galsaria.spacegruntsfree;

import com.badlogic.gdx.Gdx;

class FacebookEntry extends myCanvas.MenuListener {
    FacebookEntry(myCanvas canvas) {
        canvas.super();
    }

    @Override
    public void onSelected() {
        Gdx.net.openURI("http://www.facebook.com/gamestudio/");
    }
}
