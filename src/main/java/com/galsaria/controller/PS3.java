package com.galsaria.controller;

/**
 * PlayStation 3 pad (cross as A, circle as B, square as X, triangle as Y); the d-pad is buttons.
 */
public class PS3 extends ControllerMapping {
	public PS3() {
		BUTTON_A=0;
		BUTTON_B=1;
		BUTTON_Y=2;
		BUTTON_X=3;
		BUTTON_START=9;
		BUTTON_DPAD_UP=13;
		BUTTON_DPAD_DOWN=14;
		BUTTON_DPAD_LEFT=15;
		BUTTON_DPAD_RIGHT=16;
		AXIS_RX=3;
		AXIS_RY=4;
	}
}
