/*
 * Holds one custom level as a 160 by 100 byte tile grid, up to 900 item slots kept in four
 * parallel byte arrays indexed together, a player start, a texture set and mission text. toBytes
 * writes the whole object as libGDX JSON, and fromBytes parses such bytes and copies the fields
 * into this instance's existing arrays.
 */
package com.galsaria.spacegruntsfree;

import com.badlogic.gdx.utils.Json;

public class DLCData {
	public int version = 1;
	byte[] tileMap;
	byte[] myItemTypes;
	byte[] myItemSubtypes;
	byte[] myItemX;
	byte[] myItemY;
	int playerX;
    int playerY;
    int textureSet;
    String fileName;
    String missionName;
    String missionDescription;
    String steamPublishFileID;

    public static final int tileMapW = 160;
    public static final int tileMapH = 100;
    /**
     * Fixed slot count; a slot is free when its entry in myItemTypes is 0.
     */
    public static final int itemLength = 900;

    public DLCData(){
        tileMap = new byte[tileMapW*tileMapH];
        myItemTypes = new byte[itemLength];
        myItemSubtypes = new byte[itemLength];
        myItemX = new byte[itemLength];
        myItemY = new byte[itemLength];
        for(int i=0;i<itemLength;i++){
            myItemTypes[i] = 0;
        }
        fileName=null;
        missionName = "my mission";
        missionDescription = "coolest ever";
        steamPublishFileID = "";
    }
    
    /**
     * Fills the first free slot, storing itemType plus 1 so that item type 0 still reads as
     * occupied; if all 900 slots are taken the item is dropped without notice.
     */
    public final void addItem(int itemType, int tx, int ty, int itemSubType){
        int cnt = 0;
        while (cnt < itemLength && myItemTypes[cnt]!=0){ cnt++; }
        if (cnt < itemLength){
            myItemTypes[cnt] = (byte)(itemType+1);
            myItemSubtypes[cnt] = (byte)itemSubType;
            myItemX[cnt] = (byte)tx;
            myItemY[cnt] = (byte)ty;
        }
    }

    public final void removeFrom(int tx, int ty){
        for(int i=0;i<itemLength;i++){
            // Coordinates were narrowed to signed bytes, so masking restores 0 to 255: tx 200 is
            // stored as -56 and -56 & 0xFF gives 200 again.
            if ((myItemX[i]&0xFF)==tx && (myItemY[i]&0xFF)==ty){
                myItemTypes[i] = 0;
            }
        }
    }

    public byte[] toBytes() {
        Json json = new Json();
        String toWrite = json.toJson(this);
        // Encodes with the platform default charset, the same one fromBytes decodes with.
        return toWrite.getBytes();
    }

    public void fromBytes(byte[] bytes){
        Json json = new Json();
        DLCData inLevel = json.fromJson(DLCData.class, new String(bytes));

        this.textureSet = inLevel.textureSet;
        this.playerX = inLevel.playerX;
        this.playerY = inLevel.playerY;
       	this.missionName = inLevel.missionName;
       	this.missionDescription = inLevel.missionDescription;
       	this.steamPublishFileID = inLevel.steamPublishFileID;
        // Copies element by element into the existing arrays; fileName is not taken from the
        // loaded data.
        for (int i=0;i<inLevel.tileMap.length;i++){
            this.tileMap[i] = inLevel.tileMap[i];
        }
        for (int i=0;i<itemLength;i++){
            this.myItemTypes[i] = inLevel.myItemTypes[i];
            this.myItemSubtypes[i] = inLevel.myItemSubtypes[i];
            this.myItemX[i] = inLevel.myItemX[i];
            this.myItemY[i] = inLevel.myItemY[i];
        }
    }

}
