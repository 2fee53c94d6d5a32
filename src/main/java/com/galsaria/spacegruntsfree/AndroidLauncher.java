package com.galsaria.spacegruntsfree;

import android.os.Bundle;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.galsaria.adverts.NoAds;

/**
 * Android start: the game with Play Games as its Social and no ads.
 */
public class AndroidLauncher extends AndroidApplication {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myCanvas game=new myCanvas();
		game.mySocial=new GooglePlay(this);
		game.myAds=new NoAds();
		initialize(game, new AndroidApplicationConfiguration());
	}
}
