package com.galsaria.utils;

import com.badlogic.gdx.input.GestureDetector;

/**
 * Extends GestureDetector. Provides gestures for swiping up, down, left and right. Currently only the pan gesture is implemented.
 */
public class DirectionGestureDetector extends GestureDetector{

	/**
	 * Uses a default {@link DirectionGestureListener} to implement the gesture listener.
	 * @param listener The {@link DirectionListener}
	 */
	public DirectionGestureDetector(DirectionListener listener){
		super(new DirectionGestureListener(listener));
	}

	/**
	 * A default gesture listener which does not have to be fully implemented
	 *
	 */
	private static class DirectionGestureListener extends GestureAdapter{

		DirectionListener directionListener;

		public DirectionGestureListener(DirectionListener directionListener){
			this.directionListener = directionListener;
		}

		@Override
		public boolean pan(float x, float y, float deltaX, float deltaY) {
			// The larger axis decides, so one pan event fires at most one callback. Ties go to the
			// vertical branch.
			if(Math.abs(deltaX) > Math.abs(deltaY)){
				// Only a delta above 8 on that axis fires; e.g. (10, -3) calls onRightLocked, (6,
				// 2) calls nothing.
				if(deltaX > 8){
					directionListener.onRightLocked();
				}
				else if(deltaX < -8){
					directionListener.onLeftLocked();
				}
			}
			else{
				// Pan deltas use screen coordinates, where y grows downward, so positive deltaY
				// means down.
				if(deltaY > 8){
					directionListener.onDownLocked();
				}
				else if(deltaY < -8){
					directionListener.onUpLocked();
				}
			}
			// Returns the adapter's result, which leaves the pan unconsumed.
			return super.pan(x, y, deltaX, deltaY);
		}

		@Override
		public boolean panStop(float x, float y, int pointer, int button) {
			// Fires on every pan end, even when no direction callback fired.
			directionListener.onPanDone();
			return super.panStop(x, y, pointer, button);
		}

	}

	/**
	 * An interface for listening to various direction gestures.
	 */
	public interface DirectionListener {
		/**Swipe left; not fired by this detector.*/
		public abstract void onLeft();
		/**Fired when panning left by more than 8 pixels, with mostly horizontal movement.*/
		public abstract void onLeftLocked();
		/**Swipe right; not fired by this detector.*/
		public abstract void onRight();
		/**Fired when panning right by more than 8 pixels, with mostly horizontal movement.*/
		public abstract void onRightLocked();
		/**Swipe up; not fired by this detector.*/
		public abstract void onUp();
		/**Fired when panning up by more than 8 pixels, with mostly vertical movement.*/
		public abstract void onUpLocked();
		/**Swipe down; not fired by this detector.*/
		public abstract void onDown();
		/**Fired when panning down by more than 8 pixels, with mostly vertical movement.*/
		public abstract void onDownLocked();
		/**Fired when done panning, release mouse button/finger*/
		public abstract void onPanDone();
	}
}
