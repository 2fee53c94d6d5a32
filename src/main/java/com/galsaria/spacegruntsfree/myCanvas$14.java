package com.galsaria.spacegruntsfree;

import com.badlogic.gdx.Gdx;

class myCanvas$14 extends myCanvas.MenuListener {
    myCanvas$14(myCanvas canvas) {
        canvas.super();
    }

    @Override
    public void onSelected() {
        // Opens the studio's social page in the system browser through libGDX.
        Gdx.net.openURI("http://www.twitter.com/gamestudio/");
    }
}
