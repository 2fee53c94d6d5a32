package com.galsaria.controller;

/**
 * Input state of one player, filled by ArcadeCanvas from keyboard, mouse, touch or a pad. A
 * consumer sets a Locked flag after acting on a press; the release clears both.
 */
public class Gamepad {
	public int hashcode=-1;
	public ControllerMapping mapping;
	public String name;

	public boolean isMouse, isTouchscreen, isKeyboard, isGamepad;

	public boolean upPressed, downPressed, leftPressed, rightPressed;
	public boolean upLocked, downLocked, leftLocked, rightLocked;
	public boolean backPressed, backLocked;

	public boolean BUTTON_X, BUTTON_A, BUTTON_B, BUTTON_Y, BUTTON_LB, BUTTON_RB, BUTTON_SPECIAL1, BUTTON_SPECIAL2;
	public boolean BUTTON_Xlocked, BUTTON_Alocked, BUTTON_Blocked, BUTTON_Ylocked, BUTTON_LBlocked, BUTTON_RBlocked, BUTTON_SPECIAL1locked, BUTTON_SPECIAL2locked;

	public boolean DPAD_UP, DPAD_DOWN, DPAD_LEFT, DPAD_RIGHT;
	public boolean BUTTON_DPADUp, BUTTON_DPADDown, BUTTON_DPADLeft, BUTTON_DPADRight;
	public boolean BUTTON_DPADUpLocked, BUTTON_DPADDownLocked, BUTTON_DPADLeftLocked, BUTTON_DPADRightLocked;

	public boolean scrollWheelUp, scrollWheelDown;

	public int AXIS_LX, AXIS_LY, AXIS_RX, AXIS_RY;

	// the four input modes exclude each other
	public void isMouse() {
		setMode(true, false, false, false);
	}

	public void isTouchscreen() {
		setMode(false, true, false, false);
	}

	public void isKeyboard() {
		setMode(false, false, true, false);
	}

	public void isGamepad() {
		setMode(false, false, false, true);
	}

	private void setMode(boolean mouse, boolean touch, boolean keyboard, boolean pad) {
		isMouse=mouse;
		isTouchscreen=touch;
		isKeyboard=keyboard;
		isGamepad=pad;
	}
}
