package com.galsaria.spacegruntsfree;

public class Monster extends Entity {
	int activationAreaX;
	int activationAreaY;
	int activationAreaW;
	int activationAreaH;
	int myDirection;
	int targetX; int targetY;

	/**
	 * Tile coordinates shifted left by 4 become pixels (tile 3 gives 48). A decoy overrides the
	 * player only when both its coordinates are above 0, so a decoy in row or column 0 is ignored.
	 * Ties go to the vertical axis.
	 */
	public final void facePlayer(final Player p) {
		int tx,ty;
		ty = p.myTileY<< 4;
		tx = p.myTileX<< 4;
		if(p.myDecoyX > 0 && p.myDecoyY > 0) {
			tx = p.myDecoyX << 4;
			ty = p.myDecoyY << 4;
		}

		if(Math.abs(tx-x) > Math.abs(ty-y) ) {
			if(tx > x) {
				myDirection = 1;
			} else {
				myDirection = 3;
			}
		} else {
			if(ty > y) {
				myDirection = 2;
			} else {
				myDirection = 0;
			}
		}
	}

	/**
	 * Compares tile coordinates, not pixels. Both bounds are inclusive, so a width of 2 covers 3
	 * tiles.
	 */
	public final boolean playerInActivationArea(final Player p) {
		int tx, ty;

		tx = p.myTileX;
		ty = p.myTileY;

		if(p.myDecoyX > 0 && p.myDecoyY > 0) {
			tx = p.myDecoyX;
			ty = p.myDecoyY;
		}

		if(tx >= activationAreaX && tx <= (activationAreaX+activationAreaW)) {
			if(ty >= activationAreaY && ty <= (activationAreaY+activationAreaH)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Steps from the current target, not from x,y, so repeated calls advance the target a tile at
	 * a time. If the move is blocked, the target and direction stay unchanged.
	 */
	public final void targetDirection(final TileMap t, boolean randomDirection) {
		int testx, testy;
		int tmpDirection;

		tmpDirection = myDirection;
		if(randomDirection) {
			tmpDirection = Globals.getRandom(400)/100;
		}
		// Probes from the sprite's horizontal centre and bottom edge.
		testx = ((targetX + (w>>1))>>4);
		testy = ((targetY+h)>>4);

		switch(tmpDirection) {
		case 0: // top of tile
			if(t.isSolidForMonster(testx,testy-1) == false) {
				if(t.getMonsterIDXprevious(testx,testy - 1) != 7 && t.getMonsterIDXprevious(testx,testy - 1) != 28) {
					targetY = targetY - 16;
					myDirection = tmpDirection;
				}
			}
			break;
		case 1: // right of tile
			if(t.isSolidForMonster(testx+1,testy) == false) {
				if(t.getMonsterIDXprevious(testx+1,testy) != 7 && t.getMonsterIDXprevious(testx+1,testy) != 28) {
					targetX = targetX + 16;
					myDirection = tmpDirection;
				}
			}
			break;
		case 2: // bottom of tile
			if(t.isSolidForMonster(testx,testy+1) == false) {
				if(t.getMonsterIDXprevious(testx,testy + 1) != 7 && t.getMonsterIDXprevious(testx,testy + 1) != 28) {
					targetY = targetY + 16;
					myDirection = tmpDirection;
				}
			}
			break;
		case 3:	// left
			if(t.isSolidForMonster(testx-1,testy) == false) {
				if(t.getMonsterIDXprevious(testx-1,testy) != 7 && t.getMonsterIDXprevious(testx-1,testy) != 28) {
					targetX = targetX - 16;
					myDirection = tmpDirection;
				}
			}
			break;
		}
	}

	/**
	 * Cells holding monster index 7 or 28 block the move, except on a random roll.
	 */
	public void targetPlayer(int tx, int ty, final TileMap t,boolean ignoreOtherMonsters) {
		int tmpDirection;
		int tmpDirection2;
		boolean moved;
		int tries;

		// Takes the horizontal axis first only when it is the larger gap and a random roll passes.
		// The second direction is on the other axis, or the same one when already aligned.
		if(Math.abs(tx-x) > Math.abs(ty-y) && Globals.getRandom(100) > 30) {
			if(tx > x) {
				tmpDirection = 1; // targeting E
			} else {
				tmpDirection = 3; // targeting W
			}
			if(ty < y) { tmpDirection2 = 0; } else if(ty > y) { tmpDirection2 = 2; } else {tmpDirection2=tmpDirection;}
		} else {
			if(ty > y) {
				tmpDirection = 2; // targeting S
			} else {
				tmpDirection = 0; // targeting N
			}
			if(tx < x) { tmpDirection2 = 3; } else if(tx > x) { tmpDirection2 = 1; } else { tmpDirection2=tmpDirection;}
		}

		// reverse the directions
		if(ignoreOtherMonsters) {
			if(tmpDirection==1) { tmpDirection=3; } else
				if(tmpDirection==3) { tmpDirection=1; } else
					if(tmpDirection==0) { tmpDirection=2; } else
						if(tmpDirection==2) { tmpDirection=0; }
			if(tmpDirection2==1) { tmpDirection2=3; } else
				if(tmpDirection2==3) { tmpDirection2=1; } else
					if(tmpDirection2==0) { tmpDirection2=2; } else
						if(tmpDirection2==2) { tmpDirection2=0; }
		}
		moved = false;
		tries = 2; // use the main direction, if that fails, try the other pre-set direction
		// If both tries fail, the target stays at the current position.
		targetX = x;
		targetY = y;
		int testx = ((x + (w>>1))>>4);
		int testy = ((y+h)>>4);
		while(moved==false && tries > 0) {
			switch(tmpDirection) {
			case 0: // top of tile
				// with another monster in the way, still move on a random chance
				if(t.isSolidForMonster(testx, testy-1) == false
						&& ((t.getMonsterIDXprevious(testx,testy - 1) != 7 && t.getMonsterIDXprevious(testx,testy - 1) != 28)
						|| Globals.getRandom(100) > 64)) {
					targetY = y - 16;
					moved = true;
				} else {
					// A blocked step into tile 5 still turns the monster to face it.
					if(t.getTile(testx, testy-1)==5) {
						myDirection = tmpDirection;
					}
					moved = false;
				}
				break;
			case 1: // right of tile
				if(t.isSolidForMonster(testx+1, testy) == false
						&& ((t.getMonsterIDXprevious(testx+1,testy) != 7 && t.getMonsterIDXprevious(testx+1,testy) != 28)
						|| Globals.getRandom(100) > 64)) {
					targetX = x + 16;
					moved = true;
				} else {
					if(t.getTile(testx+1, testy)==5) {
						myDirection = tmpDirection;
					}
					moved = false;
				}
				break;
			case 2: // bottom of tile
				if(t.isSolidForMonster(testx, testy+1) == false
						&& ((t.getMonsterIDXprevious(testx,testy + 1) != 7 && t.getMonsterIDXprevious(testx,testy + 1) != 28)
						|| Globals.getRandom(100) > 64)) {
					targetY = y + 16;
					moved = true;
				} else {
					if(t.getTile(testx, testy+1)==5) {
						myDirection = tmpDirection;
					}
					moved = false;
				}
				break;
			case 3:	// left
				if(t.isSolidForMonster(testx-1, testy) == false
						&& ((t.getMonsterIDXprevious(testx-1,testy) != 7 && t.getMonsterIDXprevious(testx-1,testy) != 28)
						|| Globals.getRandom(100) > 64)) {
					targetX = x - 16;
					moved = true;
				} else {
					if(t.getTile(testx-1, testy)==5) {
						myDirection = tmpDirection;
					}
					moved = false;
				}
				break;
			default:
				moved = true;
			}
			if(moved == false) {
				tries--;
				tmpDirection = tmpDirection2;
			}
		}

		if(moved == true) {
			myDirection = tmpDirection;
		}
	}
}
