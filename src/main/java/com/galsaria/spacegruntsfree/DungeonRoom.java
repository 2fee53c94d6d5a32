/*
 * Plain record of one generated room's rectangle, the room it links back to, special-room flags,
 * and entry and exit directions and corridors.
 */
package com.galsaria.spacegruntsfree;

public class DungeonRoom {
	int x, y, w, h;
	int ID;
	boolean hasPath;
	int previousRoom;
	boolean isEndCap;
	boolean isSecretArea;
	boolean isBathroom;
	int directionEntry;
	int directionExit;
	int corridorEntry;
	int corridorExit;
	boolean directionEntryIsSecret;
	boolean directionExitIsSecret;

	public DungeonRoom() {
	}
}
