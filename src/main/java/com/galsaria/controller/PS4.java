package com.galsaria.controller;

/**
 * PlayStation 4 pad (square, cross, circle, triangle as buttons 0 to 3); the d-pad is the hat.
 */
public class PS4 extends ControllerMapping {
	public PS4() {
		BUTTON_X=0;
		BUTTON_A=1;
		BUTTON_B=2;
		BUTTON_Y=3;
		BUTTON_START=9;
		AXIS_RX=2;
		AXIS_RY=5;
	}
}
