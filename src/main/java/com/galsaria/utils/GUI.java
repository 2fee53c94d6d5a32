/*
 * Draws the game's bitmap-font text and key prompts by copying small rectangles out of one GUI
 * texture with Render.drawBitmap. initGUI loads that texture and must run before any drawing.
 * renderText walks a message one character at a time, keeping a pen position, wrapping words and
 * drawing letters, digits, punctuation and '~' icon codes. For '~' codes that name an action, it
 * calls renderButton, which looks the action up in keyboardConfig so the prompt shows whatever key
 * is currently bound. All drawing goes through the two shared scratch rectangles.
 */
package com.galsaria.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Texture;

import java.util.Locale;

public class GUI {
		/**
		 * The single sheet holding every glyph, icon and key cap; null until initGUI runs.
		 */
		private static Texture guiSprite;
	
		/**
		 * Current key code for each action, indexed by the keyboardConfig_* constants;
		 * renderButton reads it, so rebinding an entry changes the prompts drawn from then on.
		 */
		public static int[] keyboardConfig={Input.Keys.LEFT,Input.Keys.RIGHT,Input.Keys.UP,Input.Keys.DOWN,Input.Keys.X,Input.Keys.ESCAPE,Input.Keys.I,Input.Keys.M,Input.Keys.NUM_1,Input.Keys.NUM_2,Input.Keys.NUM_3,Input.Keys.NUM_4};

		/**
		 * Holds the same starting values as keyboardConfig but is a separate array, so writes to
		 * keyboardConfig leave these values untouched.
		 */
		public static int[] keyboardConfigDefault={Input.Keys.LEFT,Input.Keys.RIGHT,Input.Keys.UP,Input.Keys.DOWN,Input.Keys.X,Input.Keys.ESCAPE,Input.Keys.I,Input.Keys.M,Input.Keys.NUM_1,Input.Keys.NUM_2,Input.Keys.NUM_3,Input.Keys.NUM_4};
		
		/**
		 * Display names in the same index order as keyboardConfig, one per action (12 entries).
		 */
		public static String[] keyboardConfigNames={"left","right","up","down","select","cancel","inventory","map","weapon 1","weapon 2","weapon 3","melee"};
		
		public static int menuSelectedItem,menuSelectedItem2,menuSelectedItemCharacter,menuPickedItem;
		
		/**
		 * Indices 0 to 11 into keyboardConfig and keyboardConfigNames; they must stay in step with
		 * the order of both arrays.
		 */
		public static final int keyboardConfig_left=0,keyboardConfig_right=1,keyboardConfig_up=2,keyboardConfig_down=3;
		public static final int keyboardConfig_select=4,keyboardConfig_cancel=5,keyboardConfig_inventory=6,keyboardConfig_map=7;
		public static final int keyboardConfig_weapon1=8,keyboardConfig_weapon2=9,keyboardConfig_weapon3=10,keyboardConfig_weapon4=11;

	/**
	 * Destination and source rectangles shared by every draw in this class; each draw sets both
	 * immediately before calling Render.drawBitmap.
	 */
	private static Rect dest = new Rect();
		
	private static Rect src = new Rect();

	public static final void initGUI(String pathToGUIBitmap) {
		// The second argument asks libGDX to build mipmaps for the texture.
		guiSprite = new Texture(Gdx.files.internal(pathToGUIBitmap),true);
	}

	/**
	 * startLetter skips that many leading characters, labelSize is the wrap width in pixels from
	 * the start x, lineCount caps the number of lines drawn, and fontColor picks a glyph row in
	 * the sheet.
	 */
	public static final void renderText(String message,int startLetter, int xPos,int yPos,int labelSize,int lineCount, int fontColor)		{
		char[] letters;
		int letter,sprY,k,wordLength=0,currentLine=0,i,lineStart;
		
		// Glyph lookup only covers A to Z, so text is upper-cased with a fixed locale to keep the
		// mapping the same on every device.
		message=message.toUpperCase(Locale.ENGLISH);
		
		letters=message.toCharArray();
		// Each colour's glyphs sit 8 pixels below the previous colour's, e.g. fontColor 2 reads
		// from y 16.
		sprY=fontColor*8;
		// An x of -1 centres the text. With fontColor 2, each non-space counts 3 pixels (half of a
		// 6-pixel advance) and each space 1; e.g. "HI YOU" on a 320-wide screen gives 160 - 5*3 -
		// 1 = 144. Other colours use 2 pixels per character, giving 160 - 12 = 148.
		if (xPos==-1) {
			if (fontColor==2) {
				k=0;
				for (i=0;i<letters.length;i++)	{
					if (letters[i]==' ')k++;
				}
				xPos=(Render.width>>1)-((letters.length-k) *3)-k;
			} else {
				xPos=(Render.width>>1)-(letters.length*2);
			}
			// A '~' after the first character moves the centred start 4 pixels right.
			if (message.indexOf("~")>0)xPos+=4;
		}
		// Wrapped and '|' lines return to this x.
		lineStart=xPos;
		for (i=startLetter;i<letters.length;i++)		{
			letter=(int)letters[i];
			wordLength=0;
			// length of the word starting at this letter
			for (k=i;letters[k]!=' ' && k<letters.length-1;k++) wordLength++;
			if ((wordLength*5)+xPos>(lineStart+labelSize))			{
				yPos+=7;
				currentLine++;
				// Drawing stops outright once lineCount lines are used; the rest of the message is
				// dropped.
				if (currentLine>=lineCount)return;
				xPos=lineStart;
			}
			if (letter!=32)			{
				switch (letter) 		{
					// Each punctuation mark adds a 1-pixel gap before its glyph. Marks read at
					// sprY follow the font colour. '-', '/', '<', '>' and '+' come from fixed
					// spots in the sheet, so they look the same in every colour.
					case 40:		//  (
						xPos++;
						dest.set(xPos, yPos,xPos+2, yPos+6);
						src.set(223, sprY, 223+2,sprY+6);
						Render.drawBitmap(guiSprite, src, dest);
						xPos+=3;
					break;
					case 41:// )
						xPos++;
						dest.set(xPos, yPos,xPos+2, yPos+6);
						src.set(228, sprY, 228+2,sprY+6);
						Render.drawBitmap(guiSprite, src, dest);
						xPos+=3;
					break;
					case 45:// -
						xPos++;
						dest.set(xPos, yPos+3,xPos+3, yPos+4);
						src.set(79, 26, 79+3,26+1);
						Render.drawBitmap(guiSprite, src, dest);
						xPos+=3;
					break;
					case 46:// .
						xPos++;
						dest.set(xPos, yPos,xPos+3, yPos+7);
						src.set(232, sprY, 232+3,sprY+7);
						Render.drawBitmap(guiSprite, src, dest);
						xPos+=3;
					break;
					case 47:// /
						xPos++;
						dest.set(xPos, yPos+1,xPos+3, yPos+6);
						src.set(84, 24, 84+3,24+5);
						Render.drawBitmap(guiSprite, src, dest);
						xPos+=3;
					break;
					case '!':
						xPos++;
						dest.set(xPos, yPos,xPos+3, yPos+7);
						src.set(247, sprY, 250,sprY+7);
						Render.drawBitmap(guiSprite, src, dest);
						xPos+=3;
					break;
					case '?':

						xPos++;
						dest.set(xPos, yPos,xPos+5, yPos+7);
						src.set(241, sprY, 245+1,sprY+7);
						Render.drawBitmap(guiSprite, src, dest);
						xPos+=5;
					break;
					case '\'':

						xPos++;
						dest.set(xPos, yPos,xPos+4, yPos+4);
						src.set(236, sprY, 240,sprY+4);
						Render.drawBitmap(guiSprite, src, dest);
						xPos+=3;
					break;
					case '<':
						dest.set(xPos, yPos,xPos+4, yPos+7);
						src.set(129, 24, 133,31);
						Render.drawBitmap(guiSprite, src, dest);
						xPos+=5;
					break;
					case '>':
						dest.set(xPos, yPos,xPos+4, yPos+7);
						src.set(135, 24, 139,31);
						Render.drawBitmap(guiSprite, src, dest);
						xPos+=5;
					break;
					case '+':

						xPos++;
						dest.set(xPos, yPos+2,xPos+3, yPos+5);
						src.set(79, 25, 82,28);
						Render.drawBitmap(guiSprite, src, dest);
						xPos+=4;
					break;
					case ':':

						xPos++;
						dest.set(xPos, yPos,xPos+3, yPos+7);
						src.set(250, sprY, 250+3,sprY+7);
						Render.drawBitmap(guiSprite, src, dest);
						xPos+=3;
					break;
					case '0':
					case '1':
					case '2':
					case '3':
					case '4':
					case '5':
					case '6':
					case '7':
					case '8':
					case '9':
						// Digit glyphs sit after the letters at 6-pixel pitch from x 156, e.g. '3'
						// is read from x 174 to 179.
						letter-=48;
						dest.set(xPos, yPos,xPos+5, yPos+7);
						src.set((letter*6)+156, sprY, (letter*6)+161,sprY+7);
						Render.drawBitmap(guiSprite, src, dest);
						if (fontColor==2)xPos+=6;
						else xPos+=4;
					break;
					// '|' forces a line break with the same line limit as wrapping.
					case 124:
						yPos+=7;
						currentLine++;
						if (currentLine>=lineCount)return;
						xPos=lineStart;
					break;
					// '~' consumes the next character as an icon code (that character minus 48). A
					// '~' at the very end of the message makes the read run past the array and
					// throw.
					case 126:			// key symbol
						i++;
						letter=((int)letters[i])-48;
						switch (letter) 			{
							case 0:
								dest.set(xPos, yPos-1,xPos+9, yPos+8);
								src.set(0, 23, 9+0,23+9);
								Render.drawBitmap(guiSprite, src, dest);
							break;
							case 1:
								dest.set(xPos, yPos-1,xPos+9, yPos+8);
								src.set(10, 23, 10+9,23+9);
								Render.drawBitmap(guiSprite, src, dest);
							break;
							case 2:
								dest.set(xPos, yPos-1,xPos+9, yPos+8);
								src.set(20, 23, 20+9,23+9);
								Render.drawBitmap(guiSprite, src, dest);
							break;
							case 3:
								dest.set(xPos, yPos-1,xPos+9, yPos+8);
								src.set(30, 23, 30+9,23+9);
								Render.drawBitmap(guiSprite, src, dest);
							break;

							// menu keys
							case 4:
								// renderButton returns any width beyond the normal 9-pixel key
								// cap; it is added here on top of the common 10-pixel advance
								// below.
								xPos+=renderButton(xPos,yPos,keyboardConfig_select,true);
							break;
							case 5:
								xPos+=renderButton(xPos,yPos,keyboardConfig_inventory,true);
							break;
							case 6:
								xPos+=renderButton(xPos,yPos,keyboardConfig_cancel,true);
							break;
							case 7:
								xPos+=renderButton(xPos,yPos,keyboardConfig_map,true);
							break;
							case 8:
								xPos+=renderButton(xPos,yPos,keyboardConfig_map,true);
							break;

							case 9:
								dest.set(xPos, yPos-1,xPos+9, yPos+8);
								src.set(118, 23, 118+9,23+8);
								Render.drawBitmap(guiSprite, src, dest);
							break;
							case 19:
								xPos++;
								// The code 19 icon blinks: it shows for 15 ticks out of every 30,
								// but its space is always kept.
								if ((ArcadeCanvas.worldTicks%30)<15) {
									dest.set(xPos, yPos,xPos+3, yPos+5);
									src.set(228, 23, 228+3,23+5);
									Render.drawBitmap(guiSprite, src, dest);
									
								}
								xPos+=4;
							break;
							case 20:
								dest.set(xPos, yPos-1,xPos+9, yPos+8);
								src.set(141, 23, 141+9,23+9);
								Render.drawBitmap(guiSprite, src, dest);
							break;
						}
						// Every escape advances 10 pixels, including a code that matches no case
						// and draws nothing.
						xPos+=10;
					break;
					default:
						// Letters map to 6-pixel cells from x 0, e.g. 'C' is index 2, read from x
						// 12 to 17. The wider M (12) and W (22) get one extra pixel on each side.
						if (letter>64 && letter<91)		{
							letter-=65;
							if (letter==12 ||letter==22)xPos++;
							dest.set(xPos, yPos,xPos+5, yPos+7);
							src.set(letter*6, sprY, (letter*6)+5,sprY+7);
							Render.drawBitmap(guiSprite, src, dest);
							
							if (letter==12||letter==22) {
								xPos++;

							}
							
							// Glyphs are 5 pixels wide; fontColor 2 advances 6 pixels and other
							// colours advance 4.
							if (fontColor==2)	xPos+=6;else xPos+=4;
						} else if (letter>47 && letter<58) {
								letter-=48;
								
								dest.set(xPos, yPos,xPos+5, yPos+7);
								src.set((letter*6)+156, sprY, (letter*6)+161,sprY+7);
								Render.drawBitmap(guiSprite, src, dest);
								
								if (fontColor==2)	xPos+=6;else xPos+=4;
						}
					break;
				}
			} else {
				// Spaces draw nothing and advance 3 pixels. Characters with no case above draw
				// nothing and do not move the pen.
				xPos+=3;
			}
		}
			
	}	
	
	/**
	 * Draws the key bound to action buttonCode as a small key cap at (xPos, yPos-1). Returns the
	 * width it used beyond a standard 9-pixel cap, so callers can add it to their own advance.
	 */
	public static final int renderButton(int xPos, int yPos, int buttonCode,boolean showFrame) {
		// Codes 131 and 61 get their own 18-pixel image. The frame is optional, but the key image
		// is drawn either way; 9 is returned for the extra width.
		if (keyboardConfig[buttonCode]==131 || keyboardConfig[buttonCode]==61) {
			if (showFrame) {
				dest.set(xPos, yPos-1,xPos+18, yPos+8);
				src.set(160, 23, 160+18,23+9);
				Render.drawBitmap(guiSprite, src, dest);
			}
			if (keyboardConfig[buttonCode]==61) {
				dest.set(xPos, yPos-1,xPos+18, yPos+8);
				src.set(100, 23, 100+18,23+9);
				Render.drawBitmap(guiSprite, src, dest);
			} else 	if (keyboardConfig[buttonCode]==131) {
				dest.set(xPos, yPos-1,xPos+18, yPos+8);
				src.set(60, 23, 60+18,23+9);
				Render.drawBitmap(guiSprite, src, dest);
			}
			
			return 9;
		}
		
			// codes 244-255 are drawn without a frame
			if (showFrame && (keyboardConfig[buttonCode]<244 || keyboardConfig[buttonCode]>255)) {
				dest.set(xPos, yPos-1,xPos+9, yPos+8);
				src.set(40, 23, 40+9,23+9);
				Render.drawBitmap(guiSprite, src, dest);
			}
		
			// ENTER and the four arrow keys get dedicated symbols drawn inside the cap.
			if (keyboardConfig[buttonCode]==Input.Keys.ENTER) {
				
				dest.set(xPos+1, yPos+1,xPos+7, yPos+8);
				src.set(152, 25, 152+6,25+7);
				Render.drawBitmap(guiSprite, src, dest);
	
			} else if (keyboardConfig[buttonCode]==Input.Keys.LEFT) {
				dest.set(xPos+3, yPos+1,xPos+7, yPos+6);
				src.set(129, 25, 129+4,25+5);
				Render.drawBitmap(guiSprite, src, dest);
			} else if (keyboardConfig[buttonCode]==Input.Keys.RIGHT) {
				dest.set(xPos+3, yPos+1,xPos+7, yPos+6);
				src.set(135, 25, 135+4,25+5);
				Render.drawBitmap(guiSprite, src, dest);
			} else if (keyboardConfig[buttonCode]==Input.Keys.UP) {
				dest.set(xPos+2, yPos+2,xPos+7, yPos+6);
				src.set(179, 23, 179+5,23+4);
				Render.drawBitmap(guiSprite, src, dest);
			} else if (keyboardConfig[buttonCode]==Input.Keys.DOWN) {
				dest.set(xPos+2, yPos+2,xPos+7, yPos+6);
				src.set(179, 28, 179+5,28+4);
				Render.drawBitmap(guiSprite, src, dest);
			} else if (keyboardConfig[buttonCode]>=244 &&  keyboardConfig[buttonCode]<=255) {
				dest.set(xPos+2, yPos+1,xPos+7, yPos+8);
				src.set(30, 16, 35,16+7);
				Render.drawBitmap(guiSprite, src, dest);
				
					dest.set(xPos+8, yPos+1,xPos+14, yPos+8);
					src.set((keyboardConfig[buttonCode]-244)*6+162, 16, (keyboardConfig[buttonCode]-244)*6+167,16+7);
					Render.drawBitmap(guiSprite, src, dest);
				
				return 9;
			} else {
				// For any other key, the first character of its libGDX name is drawn from the
				// sheet row at y 16 when it is A to Z or 0 to 9. Otherwise only the frame shows.
				int i=Input.Keys.toString(keyboardConfig[buttonCode]).charAt(0);
				
				if (i>64 && i<91) {
					i-=65;
					dest.set(xPos+2, yPos+1,xPos+7, yPos+8);
					src.set(i*6, 16, (i*6)+5,16+7);
					Render.drawBitmap(guiSprite, src, dest);

				} else 	if (i>47 && i<58) {
					i-=48;
					dest.set(xPos+2, yPos+1,xPos+7, yPos+8);
					src.set((i*6)+156,16, (i*6)+161,16+7);
					 Render.drawBitmap(guiSprite, src, dest);
				}
			}		
			return 0;
		}
}
