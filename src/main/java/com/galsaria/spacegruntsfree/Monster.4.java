package com.galsaria.spacegruntsfree;

import com.badlogic.gdx.Gdx;

public class Monster extends Entity {
	static Monster[] monsterList;
	boolean deleted=true;

	int startX;
	int startY;
	int targetX;
	int targetY;
	int myType;
	int subType;

	boolean died;
	boolean isSolid;
	
	static {
		// Only the array is allocated here; solidifyAll reads every slot, so all 900 must hold a
		// Monster before it runs or it throws NullPointerException.
		monsterList=new Monster[900];
	}
	
	public static final void solidifyAll(TileMap tileMap) {
		for (int i=0;i<monsterList.length;i++) {
			// Slots start with deleted set to true, so unused ones are skipped.
			if (!monsterList[i].died && !monsterList[i].deleted) {
				monsterList[i].solidify(tileMap);
			}
		}
	}
	
	/**
	 * Types with a bare break write nothing; any type not listed falls to default.
	 */
	public void solidify(TileMap tileMap) {
		switch (myType) {
			case 0:		case 33:	break;
			case 39:		tileMap.put(startX,startY,8);		break;
			case 29:
				// Shifting by 4 divides by 16, turning pixels into tiles: targetX 37 gives column
				// 2.
				int ox=targetX>>4;
				int oy=targetY>>4;
				// Died monsters are skipped by solidifyAll on later passes.
				if (tileMap.getTile(ox,oy+1)==6) {
					died=true;
					tileMap.setSwitch(subType,true);
					Gdx.app.log("opdebug","switch:removed myself?");
				} else {
					tileMap.put(ox,oy,8);
				}
				break;
			case 35:	case 36:	break;
			case 6:		break;
			case 7:
				tileMap.put(startX,startY,9);
				// render tiles around it depend on subType%10
				if (subType%10==0) {
					tileMap.putRendermap(startX-1,startY,1);
					tileMap.putRendermap(startX+1,startY,3);
					tileMap.putRendermap(startX-1,startY-1,0);
					tileMap.putRendermap(startX+1,startY-1,0);
				} else if (subType%10==2) {
					tileMap.putRendermap(startX-1,startY,41);
					tileMap.putRendermap(startX+1,startY,43);
					tileMap.putRendermap(startX-1,startY+1,0);
					tileMap.putRendermap(startX+1,startY+1,0);
				} else if (subType%10==1) {
					tileMap.putRendermap(startX,startY,0);
					tileMap.putRendermap(startX,startY-1,13);
					tileMap.putRendermap(startX,startY+1,29);
					tileMap.putRendermap(startX+1,startY-1,0);
					tileMap.putRendermap(startX+1,startY+1,0);
				} else if (subType%10==3) {
					tileMap.putRendermap(startX,startY,0);
					tileMap.putRendermap(startX,startY-1,8);
					tileMap.putRendermap(startX,startY+1,24);
					tileMap.putRendermap(startX-1,startY-1,0);
					tileMap.putRendermap(startX-1,startY+1,0);
				}
				break;
			case 9:
				if (subType!=7 && subType!=8 && subType!=17 && subType!=18 && subType!=21) {
					if (isSolid) {
						tileMap.put(startX,startY,6);
					}
				} else {
					tileMap.put(startX,startY,10);
				}
				break;
			case 12:		break;
			case 13:		tileMap.put(startX,startY,6);		break;
			case 14:		tileMap.put(startX,startY,7);		break;
			case 16:	case 17:	case 19:	case 24:	case 25:	break;
			case 20:			
				// Addition binds before the shift, so this is (targetX+8)>>4: targetX 40 gives 3.
				int mx=targetX+8>>4;
				int my=targetY+10>>4;
				if (tileMap.getTile(mx,my+1)==0) {
					tileMap.put(mx,my,8);
				} else {
					died=true;
				}
				break;
			// Samples the bottom-centre pixel: h-1 is the last row inside the sprite.
			case 21:		tileMap.put(targetX+(w>>1)>>4,targetY+h-1>>4,11);	break;
			case 22:		tileMap.put(startX,startY,10);		break;
			case 23:		tileMap.put(startX,startY,10);		break;
			case 8:
				// Tile 8 stays unless the subType below overwrites it.
				tileMap.put(startX,startY,8);
				switch (subType) {
					case 3:
						tileMap.put(startX,startY,6);
						tileMap.put(startX,startY-1,6);
						for (int te=startX-1;te<=startX+1;te++) {
							for (int tf=startY-1;tf<=startY+1;tf++) {
							tileMap.createRenderMapXY(te,tf,true);
							}
						}
						break;
					case 4:
						tileMap.put(startX,startY,6);
						tileMap.put(startX+1,startY,6);
						for (int te=startX-1;te<=startX+1;te++) {
							for (int tf=startY-1;tf<=startY+1;tf++) {
							tileMap.createRenderMapXY(te,tf,true);
							}
						}
						break;
					case 5:
						tileMap.put(startX,startY,6);
						tileMap.put(startX,startY+1,6);
						for (int te=startX-1;te<=startX+1;te++) {
							for (int tf=startY-1;tf<=startY+1;tf++) {
							tileMap.createRenderMapXY(te,tf,true);
							}
						}
						break;
					case 6:
						tileMap.put(startX,startY,6);
						tileMap.put(startX-1,startY,6);
						for (int te=startX-1;te<=startX+1;te++) {
							for (int tf=startY-1;tf<=startY+1;tf++) {
							tileMap.createRenderMapXY(te,tf,true);
							}
						}
						break;
					case 7:
						tileMap.put(startX,startY,6);
						tileMap.put(startX,startY-1,6);
						for (int te=startX-1;te<=startX+1;te++) {
							for (int tf=startY-1;tf<=startY+1;tf++) {
							tileMap.createRenderMapXY(te,tf,true);
							}
						}
						break;
					case 8:
						tileMap.put(startX,startY,7);
						break;
					case 10:
						tileMap.put(startX,startY,0);
						break;
					case 12:
						tileMap.put(startX-1,startY,8);
						tileMap.put(startX,startY,8);
						tileMap.put(startX+1,startY,8);
						break;
				}
				break;
			default:		tileMap.put(targetX+(w>>1)>>4,targetY+h-1>>4,10);	break;
		}
	}
	
	
}
