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
        // Touch screens wait for the finger to lift; other controllers unpause and play on at once.
        if(canvas.controller1.isTouchscreen) {
            canvas.setAmbientLight();
            ArcadeCanvas.GameState = myCanvas.INTOUCHRESUME;
        }
        else {
            canvas.setAmbientLight();
            canvas.paused = false;
            ArcadeCanvas.GameState = ArcadeCanvas.INGAME;
        }

        // myAds may be null, so the banner is hidden only when it exists.
        if(canvas.myAds != null) {
            canvas.myAds.hideBanner();
        }
    }
}
