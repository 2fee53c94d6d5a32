package com.galsaria.spacegruntsfree;

/**
 * Drawing offsets and rotation always start at 0.
 */
public class Entity {
	int x, y, w, h, alpha;
    int SpriteSet;
    int xOffset, yOffset;  // where to start drawing the frame
	int rotation;

	public Entity() {
		xOffset = yOffset = 0; rotation = 0;
	}
	
}
