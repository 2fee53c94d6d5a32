package com.galsaria.controller;

/**
 * PlayStation 4 pad on macOS; same order as PS4, its right stick on axes 2 and 5.
 */
public class PS4OSX extends ControllerMapping {
	public PS4OSX() {
		BUTTON_X=0;
		BUTTON_A=1;
		BUTTON_B=2;
		BUTTON_Y=3;
		BUTTON_START=9;
		AXIS_RX=2;
		AXIS_RY=5;
	}
}
