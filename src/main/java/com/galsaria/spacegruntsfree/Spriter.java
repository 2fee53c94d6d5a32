/*
 * Manages a fixed pool of 640 reusable sprite slots in a static array, and initSpriter must fill
 * it before any other call. Both addSprite methods take the first slot whose deleted flag is set,
 * and drop the sprite without notice when no slot is free. reset frees every slot, and the drawn
 * flags are set through setDrawn, resetDrawnstate and setAllDrawn.
 */
package com.galsaria.spacegruntsfree;

import com.galsaria.utils.Rect;

public class Spriter 
{
	static Spriter[] spriteList = new Spriter[640];

	Rect dest = new Rect();
	Rect src = new Rect();
	
	int x;
	int y;
	boolean deleted=true;
	boolean drawn=true;
	
	Entity mySprite = new Entity();
	
	public Spriter()
	{
	}
	
	public final static void initSpriter()
	{
		for (int i= spriteList.length-1;i>=0;i--)
		{
			Spriter.spriteList[i] = new Spriter();
		}
	}
	
	public final static void resetDrawnstate()
	{
		for (int i= 0;i< spriteList.length;i++)
		{
			Spriter.spriteList[i].setDrawn(false);
		}
	}
	
	
	public final static void addSprite(Rect dest, Rect src, int spriteSet, int alpha, int rotation)
	{
		int i=0;
		
		for (i=0;i<spriteList.length;i++)
		{
			if (spriteList[i].deleted) break;
		}
		
		if (i<spriteList.length)
		{
			spriteList[i].reinit(spriteSet, dest, src, alpha, rotation);
		}
	}
	
	public final static void addSprite(int x, int y, Entity sprite)
	{
		int i=0;
		
		for (i=0;i<spriteList.length;i++)
		{
			if (spriteList[i].deleted) break;
		}
		
		if (i<spriteList.length)
		{
			spriteList[i].set(x, y, sprite);
		}
	}
	
	public final static void reset()
	{
		for (int i=0;i<spriteList.length;i++)
		{
			spriteList[i].deleted=true;
		}
	}
	
	public final void setDrawn(boolean d)
	{
		drawn=d;
	}
	
	public final void doDeleted()
	{
		deleted=true;
		drawn=true;
	}
	
	public final void set(int _x, int _y, Entity _sprite)
	{
		deleted=false;
		drawn=false;
		
		mySprite=_sprite;
		// For example, x=10 and y=5 with w=16 and h=8 give dest (10,5)-(26,13), and src covers the
		// same size starting at the entity's offset.
		dest.set(_x, _y, mySprite.w+_x, mySprite.h+_y);
		
		src.set(mySprite.xOffset, mySprite.yOffset, mySprite.xOffset+mySprite.w, mySprite.yOffset+mySprite.h);
	}
	
	public final void reinit(int _spriteSet, Rect dest, Rect src, int alpha, int rotation)
	{
		deleted=false;
		drawn=false;
		
		this.dest.set(dest);
		this.src.set(src);
		
		// A fresh Entity is created here, so the caller's sprite data is not shared.
		mySprite = new Entity();
		
		mySprite.SpriteSet=_spriteSet;
		
		mySprite.alpha=alpha;
		mySprite.rotation=rotation;
		
		
	}
	
	public final static void setAllDrawn(boolean onOff)
	{
		for (int i=0;i<spriteList.length;i++)
		{
			spriteList[i].drawn=onOff;
		}
	}
}
