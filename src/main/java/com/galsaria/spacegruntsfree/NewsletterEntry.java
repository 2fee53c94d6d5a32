/*
 * Menu action that opens the newsletter sign-up page in the platform browser through libGDX.
 */
package com.galsaria.spacegruntsfree;

import com.badlogic.gdx.Gdx;

class NewsletterEntry extends myCanvas.MenuListener {
    NewsletterEntry(myCanvas canvas) {
        canvas.super();
    }

    @Override
    public void onSelected() {
        Gdx.net.openURI("http://www.gamestudio.example/sign-up/");
    }
}
