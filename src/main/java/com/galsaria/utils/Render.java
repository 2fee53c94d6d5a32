/*
 * Wraps a libGDX SpriteBatch and ShapeRenderer in static calls that share one camera, one stored
 * colour and one held screenshot. initRender must run first, since the other drawing calls use the
 * batch, shape renderer and camera it creates. globalTexture also records whether the batch is
 * open. Bitmap draws begin the batch when the texture changes, and shape draws end it and clear
 * the field, so sprite and shape calls can be mixed in any order. Screenshots are read from the
 * framebuffer into one Pixmap, which later calls copy out, save as PNG or dispose.
 */
package com.galsaria.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.badlogic.gdx.utils.ScreenUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class Render
{
	public static final void initRender()
	{
		// drawing things
		Render.camera=new OrthographicCamera();
		Render.batch=new SpriteBatch();
		// a source factor of -1 leaves blending state to be managed outside the batch
		Render.batch.setBlendFunction(-1, GL20.GL_ONE);
		Render.shapeRenderer=new ShapeRenderer();
		Render.shapeRenderer.setProjectionMatrix(Render.camera.combined);
	}
	
	/**
	 * Channels run 0 to 255 and are divided by 255f for GL, so a=128 gives an alpha of about
	 * 0.502. Sets both the clear colour and the colour that drawRect and fillRect use.
	 */
	public static final void setARGB(int a, int r, int g, int b)
	{
		globalAlpha=a;
		globalRed=r;
		globalGreen=g;
		globalBlue=b;
		Gdx.gl.glClearColor(globalRed/255f, globalGreen/255f, globalBlue/255f, globalAlpha/255f);
		shapeRenderer.setColor(globalRed/255f, globalGreen/255f, globalBlue/255f, globalAlpha/255f);
	}
	
	/**
	 * Changes only alpha and keeps the last RGB. drawBitmap also tints with this alpha.
	 */
	public static final void setAlpha(int a)
	{
		globalAlpha=a;
		Gdx.gl.glClearColor(globalRed/255f, globalGreen/255f, globalBlue/255f, globalAlpha/255f);
		shapeRenderer.setColor(globalRed/255f, globalGreen/255f, globalBlue/255f, globalAlpha/255f);
	}
	
	/**
	 * Covers the whole width by height area in the given colour without touching the stored
	 * globals, so later rectangles keep their colour.
	 */
	public static final void drawPaint(int a, int r, int g, int b)
	{
		// An open batch must end before the shape renderer begins, since the two begin blocks
		// cannot nest. Clearing globalTexture makes the next bitmap draw begin the batch again.
		if (globalTexture!=null)
		{
			Render.batch.end();
			Render.globalTexture=null;
		}

		Gdx.gl.glEnable(GL20.GL_BLEND);
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

		Render.shapeRenderer.setProjectionMatrix(Render.camera.combined);
		Render.shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);

		shapeRenderer.setColor(r/255f, g/255f, b/255f, a/255f);
		shapeRenderer.rect(0,0,Render.width,Render.height);
		Render.shapeRenderer.end();
	}
	
	public static final void drawRect(int x, int y, int w, int h)
	{
		if (globalTexture != null) {
			batch.end();
			globalTexture = null;
		}
		Gdx.gl.glEnable(GL20.GL_BLEND);
		// Colour channels blend by source alpha, while destination alpha has source alpha added to
		// it.
		Gdx.gl.glBlendFuncSeparate(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA, GL20.GL_ONE, GL20.GL_ONE);

		shapeRenderer.setProjectionMatrix(camera.combined);
		shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
		shapeRenderer.setColor(globalRed/255f, globalGreen/255f, globalBlue/255f, globalAlpha/255f);
		shapeRenderer.rect(x, y, w, h);
		shapeRenderer.end();
	}
	
	public static final void fillRect(int x, int y, int w, int h)
	{
		if (globalTexture != null) {
			batch.end();
			globalTexture = null;
		}
		
		Gdx.gl.glEnable(GL20.GL_BLEND);
		Gdx.gl.glBlendFuncSeparate(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA, GL20.GL_ONE, GL20.GL_ONE);
		
		shapeRenderer.setProjectionMatrix(camera.combined);
		shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
		shapeRenderer.setColor(globalRed/255f, globalGreen/255f, globalBlue/255f, globalAlpha/255f);
		shapeRenderer.rect(x, y, w, h);
		shapeRenderer.end();
	}
	
	/**
	 * Reuses the open batch while the same texture keeps being drawn, and ends and restarts it
	 * when the texture changes. src picks the texture region in pixels, and flipY true draws that
	 * region flipped vertically.
	 */
	public static final void drawBitmap(Texture texture, Rect src, Rect dest)
	{
		if (texture != globalTexture) {
			if (globalTexture != null) {
				batch.end();
			}
			batch.setProjectionMatrix(camera.combined);
			batch.begin();
			globalTexture = texture;
		}
		
		// Colour stays white so that only alpha tints. It is set on each draw so that a setAlpha
		// since the last draw takes effect.
		batch.setColor(1, 1, 1, globalAlpha / 255f);
		batch.draw(texture, dest.left, dest.top, dest.width, dest.height, src.left, src.top, src.width, src.height, false, true);
	}
	
	public static final void drawBitmapRotated(Texture texture, Rect src, Rect dest, float rotation)
	{
		if (texture != globalTexture) {
			if (globalTexture != null) {
				batch.end();
			}
			batch.setProjectionMatrix(camera.combined);
			batch.begin();
			globalTexture = texture;
		}
		
		batch.setColor(1, 1, 1, globalAlpha / 255f);
		// Origin is half of dest, so the sprite turns about its centre, e.g. 16x16 turns about
		// (8,8); rotation is in degrees.
		batch.draw(texture, dest.left, dest.top, dest.width >> 1, dest.height >> 1, dest.width, dest.height, 1f, 1f, rotation, src.left, src.top, src.width, src.height, false, true);
	}
	
	/**
	 * The third and fourth arguments become the Rectangle's width and height. The area is
	 * converted through the camera and the batch transform into screen scissors and pushed, to be
	 * popped by endClip.
	 */
	public static final void clipRect(int x1, int y1, int x2, int y2)
	{
		Rectangle scissors=new Rectangle();
		Rectangle clipRect=new Rectangle(x1, y1, x2, y2);
		ScissorStack.calculateScissors(camera, batch.getTransformMatrix(), clipRect, scissors);
		ScissorStack.pushScissors(scissors);
	}
	
	public static final void endClip()
	{
		ScissorStack.popScissors();
	}
	
	/**
	 * Returns a fresh copy of the held pixels, or null when none are held. The size is the
	 * buffer's remaining bytes, for example 800*600*4 for a flipped 800x600 capture.
	 */
	public static byte[] getScreenshotByteArray()
	{
		if (myShot == null) {
			return null;
		}
		byte[] bytes = new byte[myShot.getPixels().remaining()];
		// get() copies from the buffer's current position onward; the rewind leaves it whole for the next reader.
		myShot.getPixels().get(bytes);
		((Buffer) myShot.getPixels()).rewind();
		return bytes;
	}
	
	public static void disposeScreenshot()
	{
		if (myShot != null) {
			myShot.dispose();
			myShot = null;
		}
	}
	
	public static boolean hasScreenshot()
	{
		return(myShot!=null);
	}
	
	/**
	 * Disposing first frees the old Pixmap's native memory before the field is replaced by a
	 * capture of the whole window, flipped.
	 */
	public static void takeScreenshot()
	{
		if (myShot != null) {
			myShot.dispose();
		}

		myShot = getScreenshot(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);
		Render.needScreenshot=false;
	}

	/**
	 * Does nothing when no screenshot is held. An existing file is deleted before writing, and any
	 * exception is caught and dropped, so a failed write returns normally.
	 */
	@SuppressWarnings("deprecation")
	public static void saveScreenshot(String filename)
	{
		if (myShot!=null)
		{
			try
			{
				FileHandle fileHandle=new FileHandle(filename);
				if (fileHandle.exists()) {
					fileHandle.delete();
				}
				PixmapIO.writePNG(fileHandle, myShot);
			}
			catch (Exception e)
			{
				
			}
		}
	}
	
	private static Pixmap getScreenshot(int x, int y, int w, int h, boolean yDown)
	{
		Gdx.gl20.glPixelStorei(GL20.GL_PACK_ALIGNMENT, 8);

		// Reads RGBA pixels at four bytes each. The pack alignment set just before this applies to
		// the read.
		final Pixmap pixmap = ScreenUtils.getFrameBufferPixmap(x, y, w, h);

		if (yDown)
		{
			// Flip the pixmap upside down
			ByteBuffer pixels = pixmap.getPixels();
			// Rows are copied in reverse into a temporary array. With h=3, output row 0 takes
			// source row 2 and row 2 takes row 0, because OpenGL returns the bottom row first.
			int numBytes = w * h * 4;
			byte[] lines = new byte[numBytes];
			int numBytesPerLine = w * 4;
			for (int i = 0; i < h; i++)
			{
				((Buffer) pixels).position((h - i - 1) * numBytesPerLine);
				pixels.get(lines, i * numBytesPerLine, numBytesPerLine);
			}
			((Buffer) pixels).clear();
			// The clear before put rewinds the buffer to 0 so the array overwrites it in place.
			// The second clear resets the position so readers start at the first byte.
			pixels.put(lines);
			((Buffer) pixels).clear();
		}

		return pixmap;
	}

	public static SpriteBatch batch;
	
	public static ShapeRenderer shapeRenderer;
	
	public static OrthographicCamera camera;

	public static Rect dest=new Rect();
	public static Rect src=new Rect();

	public static int width;
	public static int height;
	public static int fullScreenWidth;
	public static int fullScreenHeight;

	private static Pixmap myShot;
	
	/**
	 * Colour channels from 0 to 255, stored by setARGB and setAlpha.
	 */
	public static int globalAlpha;
	public static int globalRed;
	public static int globalGreen;
    public static int globalBlue;
	

	/**
	 * Null means the batch is not begun. Otherwise the batch is open and this is the texture it
	 * last drew.
	 */
	public static Texture globalTexture=null;
	public static boolean needScreenshot=false;

}
