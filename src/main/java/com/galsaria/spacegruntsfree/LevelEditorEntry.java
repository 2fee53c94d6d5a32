package com.galsaria.spacegruntsfree;

import com.galsaria.utils.ArcadeCanvas;

class LevelEditorEntry extends myCanvas.MenuListener {
    final myCanvas canvas;

    LevelEditorEntry(myCanvas canvas) {
        canvas.super();
        this.canvas = canvas;
    }

    @Override
    public void onSelected() {
        Editor.reset();
        // Resets the editor and turns light rendering on before entering the editor.
        canvas.isLightRendering = true;
        ArcadeCanvas.GameState = myCanvas.INEDITOR;
    }
}
