package com.galsaria.spacegruntsfree;

import com.galsaria.utils.ArcadeCanvas;

class ResumeEntry extends myCanvas.MenuListener {
    final myCanvas canvas;

    ResumeEntry(myCanvas canvas) {
        canvas.super();
        this.canvas = canvas;
    }

    @Override
    public void onSelected() {
        // Touch screens go to state 54; other controllers unpause and go to 43.
        if(canvas.controller1.isTouchscreen) {
            canvas.setAmbientLight();
            ArcadeCanvas.GameState = 54;
        }
        else {
            canvas.setAmbientLight();
            canvas.paused = false;
            ArcadeCanvas.GameState = 43;
        }

        // myAds may be null, so the banner is hidden only when it exists.
        if(canvas.myAds != null) {
            canvas.myAds.hideBanner();
        }
    }
}
