package com.galsaria.spacegruntsfree;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input.Keys;
import org.junit.Test;

public class StoryTest extends GameTestBase {
	/** Play, new game and the first character; whether a scene plays once the beam-in is done. */
	boolean newRunPlaysAScene() {
		canvas.mainMenu[0].onSelected();
		canvas.playMenu[1].onSelected();
		tap(Keys.X);
		frames(100);
		return myCanvas.myWorld.inAnimation;
	}

	@Test
	public void theIntroPlaysOnceAProfile() {
		assertTrue(newRunPlaysAScene());
		tap(Keys.X);
		assertFalse(myCanvas.myWorld.inAnimation);
		restart();
		assertFalse(newRunPlaysAScene());
	}
}
