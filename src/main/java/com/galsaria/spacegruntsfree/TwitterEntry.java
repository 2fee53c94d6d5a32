package com.galsaria.spacegruntsfree;

import com.badlogic.gdx.Gdx;

/**
 * Menu action that opens the studio's social feed page through libGDX's URI opener.
 */
class TwitterEntry extends myCanvas.MenuListener {
    TwitterEntry(myCanvas canvas) {
        canvas.super();
    }

    @Override
    public void onSelected() {
        Gdx.net.openURI("http://www.twitter.com/gamestudio/");
    }
}
