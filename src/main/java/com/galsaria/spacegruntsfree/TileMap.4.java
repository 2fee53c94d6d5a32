package com.galsaria.spacegruntsfree;
import com.galsaria.utils.Render;

public class TileMap {
	
	public static int worldOffsetX;
	public static int worldOffsetY;
	
	int cameraTargetX;
	int cameraTargetY;
	int tx;
	int ty;
	
	/**
	 * Cells are indexed x + y * 160, for a grid 160 wide and 100 high.
	 */
	int[] tileMap = new int[160*100];
	
	int[] openMap = new int[160 * 100];
	int[] costMap = new int[160 * 100];
	int[] fMap = new int[160 * 100];
	int[] parentMap = new int[160 * 100];
	
	boolean CameraTakeOver = false;
	boolean CameraIsView = true;
	
	/**
	 * Switch indices run from 0 to 63.
	 */
	boolean[] gameSwitchActivated = new boolean[64];
	
	
	
	public void turnRangeMapToDamageMap(boolean includePlayer) {
		for (int a=0; a<160; a++) {
			for (int b=0; b<100; b++) {
				// Only cells with a positive range are copied. Other cells are left as they are.
				if (this.getRangeMap(a, b)>0) {
					this.setDamageMap(a, b, this.getRangeMap(a, b));
					if (includePlayer) this.setPlayerDamageMap(a,b,-2);
				}
			}
		}
	}
	
	
	
	
	
	
	
	
	
	
	public final void setSwitch(int target, boolean value) {
		gameSwitchActivated[target] = value;
	}
	
	public final boolean getSwitch(int target) {
		return gameSwitchActivated[target];
	}
	
	
	/**
	 * Searches outward from the origin, always expanding the open cell with the lowest cost. Each
	 * step adds 10 to a start cost of 1, and cells costing 999 or more are never picked, so a path
	 * longer than 99 steps returns false.
	 */
	public final boolean hasPath(final int ox, final int oy, final int tx, final int ty, final boolean ignoreDoors) {
		// return FALSE (no path), or TRUE (path to go)

		int len = 160;
		// Clears the shared scratch grids, so each call discards the previous search. The cell
		// states are 0 unseen, 1 open and -1 closed.
		while (--len >= 0) {
			int len2 = 100;
			while (--len2 >= 0) {
				openMap[len + len2 * 160] = 0;
				costMap[len + len2 * 160] = 9999;
				fMap[len + len2 * 160] = 9999;
				parentMap[len + len2 * 160] = -1;
			}
		}

		openMap[ox + oy * 160] = 1;
		costMap[ox + oy * 160] = 1;
		fMap[ox + oy * 160] = 1;

		boolean exitNow = false;
		boolean haspathListItem = true;
		int currentx = ox;
		int currenty = oy;

		while (!exitNow) {
			len = 160;
			haspathListItem = false;
			int lowestCost = 999;
			while (--len >= 0) {
				int len2 = 100;
				while (--len2 >= 0) {
					if (openMap[len + len2 * 160] == 1) {
						if (costMap[len + len2 * 160] < (lowestCost)) {
							currentx = len;
							currenty = len2;
							lowestCost = costMap[len + len2 * 160];
							haspathListItem = true;
						}
					}
				}
			}

			if (!haspathListItem) {
				return false;
			} else {
				if ((currentx == tx) && (currenty == ty)) {
					return true;
				} else {
					openMap[currentx + currenty * 160] = -1;

					// check the four neighbouring nodes
					updateNode(ox, oy, tx, ty, currentx - 1, currenty, currentx, currenty, ignoreDoors);
					updateNode(ox, oy, tx, ty, currentx + 1, currenty, currentx, currenty, ignoreDoors);
					updateNode(ox, oy, tx, ty, currentx, currenty - 1, currentx, currenty, ignoreDoors);
					updateNode(ox, oy, tx, ty, currentx, currenty + 1, currentx, currenty, ignoreDoors);

					// now check all items in the array
					// begin with the assumption we WILL exit
					exitNow = true;
					len = 160;
					while (--len >= 0) {
						int len2 = 100;
						while (--len2 >= 0) {
							if (openMap[len + len2 * 160] > 0) {
								// we still have uninvestigated cells
								exitNow = false;
							}
						}
					}
				}
			}
		}

		return false;
	}
	
	
	public final void handleCamera(Player player) {
		CameraIsView = false;
		if (CameraTakeOver) {
			worldOffsetX += (cameraTargetX - worldOffsetX) >> 3;
			worldOffsetY += (cameraTargetY - worldOffsetY) >> 3;
		} else {
			if (player.isControllingDrone) {
				// Snaps the drone position down to a 16 pixel grid, so 37 becomes 32.
				tx = ((player.droneX >> 4) << 4) - (Render.width >> 1);
				ty = ((player.droneY >> 4) << 4) - (Render.height >> 1);
			} else {
				tx = player.x + 6 - (Render.width >> 1);
				ty = player.y + 6 - (Render.height >> 1);
			}
			
			// horizontal dead zone of 40 pixels around the current camera target
			if (tx >= cameraTargetX - 40) {
				if (tx > cameraTargetX + 40) cameraTargetX = tx;
			} else {
				cameraTargetX = tx;
			}
			// The vertical target has no dead zone.
			cameraTargetY = ty;
			
			// Each call closes an eighth of the gap, so an 80 pixel gap moves 10. Positive gaps
			// under 8 move nothing.
			worldOffsetX += (cameraTargetX - worldOffsetX) >> 3;
			worldOffsetY += (cameraTargetY - worldOffsetY) >> 3;
		}
	}
	
	
	public final void updateNode(final int ox, final int oy, final int tx, final int ty, int x, int y, final int parentx, final int parenty, final boolean ignoreDoors) {
		if ((x == tx) && (y == ty)) {
			// this location is our target, so always ALLOW target
		} else {
			// Cells within two tiles of the left or top edge, and the last column and row, are
			// never entered. Only the target skips this check and the tile check.
			if (x < 2 || y < 2 || x > 158 || y > 98) return;
			// first, check if this is even a possible spot
			if (!ignoreDoors) {
				if (tileMap[x + y * 160] == 0) {
					return;
				}
			} else {
				// we are ignoring doors, so we can only pass through is tile is 0
				if (tileMap[x + y * 160] != 0) {
					return;
				}
			}
		}

		// value of -1 means "already checked and disregarded"
		if (openMap[x + y * 160] < 0) {
			return;
		} else {

			if (openMap[x + y * 160] == 0) {
				// this node is not yet in the list
				openMap[x + y * 160] = 1;
				costMap[x + y * 160] = costMap[parentx + parenty * 160] + ((Math.abs(parentx - x) + Math.abs(parenty - y)) * 10);

				fMap[x + y * 160] = costMap[x + y * 160] + (Math.abs(ox - tx) + Math.abs(oy - ty));

				parentMap[x + y * 160] = parentx + parenty * 160;

			} else {

				// this node is in the list, do we need to re-assign the cost
				if (costMap[x + y * 160] > costMap[parentx + parenty * 160] + ((Math.abs(parentx - x) + Math.abs(parenty - y)) * 10)) {
					costMap[x + y * 160] = costMap[parentx + parenty * 160] + ((Math.abs(parentx - x) + Math.abs(parenty - y)) * 10);
					parentMap[x + y * 160] = parentx + parenty * 160;
				}

			}

		}

	}
	
	
	
	
	
}
