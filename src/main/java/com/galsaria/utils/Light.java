/*
 * Keeps a fixed pool of 256 reusable light records and draws the active ones additively over the
 * scene. initLight fills the pool with inactive records and loads the light texture; it must run
 * before anything else here. Game code calls addLight, which claims the first inactive slot and
 * converts world coordinates to screen coordinates by subtracting the map offset. render then
 * tints each active light by its colour and stretches a 128x128 region of the texture around it.
 * clearLights frees every slot, so lights are resubmitted each time the pool is cleared.
 */
package com.galsaria.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.galsaria.spacegruntsfree.TileMap;

public class Light {
		
		/**
		 * Light sheet whose 128x128 cells are chosen by light type.
		 */
		private static Texture mySprite;
		/**
		 * Fixed-size pool; slots are reused rather than reallocated, and entries are null until
		 * initLight runs.
		 */
		public static Light[] myLights=new Light[256];
		/**
		 * Filled by setAmbientLight; not read by any code here.
		 */
		public static Color ambientColor=new Color();
		
		int lightType;
		boolean active;
		/**
		 * x and y are screen positions already shifted by the map offset. distance sets the drawn
		 * size, and r, g, b and a are the tint.
		 */
		float x,y,distance,w,h,r,g,b,a;
		
		public final static int LightType_Up=0,LightType_Right=1,LightType_Down=2,LightType_Left=3,
				LightType_SphereTense=4,LightType_Sphere=5,LightType_Monitor=6,LightType_CLOUD1=7,LightType_CLOUD2=8;
		
		
		public static final void initLight(String pathToLightBitmap) 	{
			int i;
			
			// Every slot gets an object, so later loops can call methods on any entry without null
			// checks.
			for (i=myLights.length-1;i>=0;i--)			{
				myLights[i]=new Light();
				myLights[i].setActive(false);
			}
			
			
			mySprite = new Texture(Gdx.files.internal(pathToLightBitmap),true);
		}

		
		public static final void clearLights() {
			int i;
			for (i=0;i<myLights.length;i++) {
				myLights[i].setActive(false);
			}
		}
		
		
		public static final void addLight(int xPos, int yPos,float distance,int lightType,float red, float green, float blue,float alpha) {
		
			int i=0;
			
			while (i<myLights.length && myLights[i].isActive()==true)i++;
				
			if (i<myLights.length) {
				myLights[i].setLightType(lightType);
				// Stored relative to the map's scroll offset so render can draw directly in screen
				// space.
				myLights[i].setPosition(xPos-TileMap.worldOffsetX, yPos-TileMap.worldOffsetY);
				myLights[i].setColor(red,green,blue,alpha);
				myLights[i].setDistance(distance);
				myLights[i].setActive(true);
			}
			
		}
		
		public static final void setAmbientLight(float red, float green, float blue,float alpha) {
			// Alpha is stored at a quarter of the requested value, e.g. 0.8 becomes 0.2.
			ambientColor.set(red,green,blue,alpha/4);
		}

		public int getLightType() {
			return lightType;
		}

		public void setLightType(int lightType) {
			this.lightType = lightType;
		}

		
		public float getX() {
			return x;
		}

		public float getY() {
			return y;
		}

		public void setPosition(float x, float y) {
			this.x = x;
			this.y=y;
		}

		public Color getColor() {
			// Builds a new Color on every call, so changes to the result do not affect the light.
			return(new Color(r,g,b,a));
		}


		public void setColor(float red,float green,float blue, float alpha) {
			this.r = red;
			this.g = green;
			this.b = blue;
			this.a = alpha;
		}
		
		public float getDistance() {
			return distance;
		}


		public void setDistance(float distance) {
			this.distance = distance;
		}


		public boolean isActive() {
			return active;
		}


		public void setActive(boolean active) {
			this.active = active;
		}
		


		/**
		 * Opens and closes its own batch, so Render.batch must not already be drawing when this is
		 * called.
		 */
		public static final void render() {

			int i;
			float scale;
			
			Render.batch.begin();
			// Additive blending: each light's colour, weighted by its alpha, is added to the
			// pixels beneath it, so lights only brighten the scene.
			Render.batch.setBlendFunction(GL20.GL_SRC_ALPHA,GL20.GL_ONE);
		
			for (i=0;i<myLights.length;i++) 		{
				
				if (myLights[i].isActive())			{
					Render.batch.setColor(myLights[i].getColor());			
					switch (myLights[i].getLightType()) 			{
						// Unknown types fall through to the plain sphere.
						default:
						case LightType_Sphere:
							// The drawn square is distance*1.28 on a side and centred on the
							// light, e.g. distance 100 gives a 128-pixel square drawn from (x-64,
							// y-64).
							scale=1.28F;
							Render.batch.draw(mySprite, myLights[i].getX() - (((myLights[i].getDistance()*scale)/2)),myLights[i].getY() - (((myLights[i].getDistance()*scale)/2)), (myLights[i].getDistance()*scale),(myLights[i].getDistance()*scale),0, 0, 128, 128, false, true);
						break;
						case LightType_Up:
							scale=1.28F;
							// The directional cell at (0,128) is drawn unrotated and shifted by
							// 0.92 of the distance, off-centre along y.
							Render.batch.draw(mySprite, myLights[i].getX() - (((myLights[i].getDistance()*scale)/2)),myLights[i].getY() - (myLights[i].getDistance()*0.92F), (myLights[i].getDistance()*scale),(myLights[i].getDistance()*scale),0, 128, 128, 128, false, true);
						break;
						case LightType_Right:
							scale=1.28F;
							// The same directional cell is rotated 90 degrees about the point half
							// the size across and a full size up from the corner, drawn from y
							// minus the size. Left does the same with 270 degrees.
							Render.batch.draw(mySprite, myLights[i].getX() - (((myLights[i].getDistance()*scale)/2)),myLights[i].getY() - (((myLights[i].getDistance()*scale)/1)), ((myLights[i].getDistance()*scale)/2),((myLights[i].getDistance()*scale)/1),(myLights[i].getDistance()*scale),(myLights[i].getDistance()*scale),1F,1F,90F, 0, 128, 128, 128, false, true);
						break;
						case LightType_Down:
							scale=1.28F;
							// Down is placed a full size below y and rotated 180 degrees about the
							// midpoint of its edge.
							Render.batch.draw(mySprite, myLights[i].getX() - (((myLights[i].getDistance()*scale)/2)),myLights[i].getY() + (((myLights[i].getDistance()*scale)/1)), ((myLights[i].getDistance()*scale)/2),0F,(myLights[i].getDistance()*scale),(myLights[i].getDistance()*scale),1F,1F,180F, 0, 128, 128, 128, false, true);
						break;
						case LightType_Left: 
							scale=1.28F;
							Render.batch.draw(mySprite, myLights[i].getX() - (((myLights[i].getDistance()*scale)/2)),myLights[i].getY() - (((myLights[i].getDistance()*scale)/1)), ((myLights[i].getDistance()*scale)/2),((myLights[i].getDistance()*scale)/1),(myLights[i].getDistance()*scale),(myLights[i].getDistance()*scale),1F,1F,270F, 0, 128, 128, 128, false, true);
						
						break;
						case LightType_SphereTense:

							scale=1.28F;
							
							// Sphere variants differ only in the 128x128 cell read: tense (256,0),
							// monitor (128,0), cloud 1 (128,128) and cloud 2 (256,128). Monitor
							// also uses the 0.92 offset like Up.
							Render.batch.draw(mySprite, myLights[i].getX() - ((((myLights[i].getDistance())*scale)/2)),myLights[i].getY() - ((((myLights[i].getDistance())*scale)/2)), (myLights[i].getDistance()*scale),(myLights[i].getDistance()*scale),256, 0, 128, 128, false, true);
							
						break;
						case LightType_Monitor: 
							scale=1.28F;
							Render.batch.draw(mySprite, myLights[i].getX() - (((myLights[i].getDistance()*scale)/2)),myLights[i].getY() - (myLights[i].getDistance()*0.92F), (myLights[i].getDistance()*scale),(myLights[i].getDistance()*scale),128, 0, 128, 128, false, true);
						
						break;
						case LightType_CLOUD1:
							scale=1.28F;
							Render.batch.draw(mySprite, myLights[i].getX() - (((myLights[i].getDistance()*scale)/2)),myLights[i].getY() - (((myLights[i].getDistance()*scale)/2)), (myLights[i].getDistance()*scale),(myLights[i].getDistance()*scale),128, 128, 128, 128, false, true);
						break;
						case LightType_CLOUD2:
							scale=1.28F;
							Render.batch.draw(mySprite, myLights[i].getX() - (((myLights[i].getDistance()*scale)/2)),myLights[i].getY() - (((myLights[i].getDistance()*scale)/2)), (myLights[i].getDistance()*scale),(myLights[i].getDistance()*scale),256, 128, 128, 128, false, true);
						break;
						
					}
				}
			}
			
			Render.batch.end();
		}


	
}
