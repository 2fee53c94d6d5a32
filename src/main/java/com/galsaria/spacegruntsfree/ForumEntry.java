/*
 * Menu action that opens the studio's community forum page through libGDX's network module.
 */
package com.galsaria.spacegruntsfree;

import com.badlogic.gdx.Gdx;

class ForumEntry extends myCanvas.MenuListener {
    ForumEntry(myCanvas canvas) {
        canvas.super();
    }

    @Override
    public void onSelected() {
        Gdx.net.openURI("http://www.gamestudio.example/forum/");
    }
}
