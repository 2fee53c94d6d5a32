package com.galsaria.controller;

/**
 * Xbox pad on macOS, which reports the d-pad as buttons.
 */
public class XBoxOSX extends ControllerMapping {
	public XBoxOSX() {
		BUTTON_START=8;
		BUTTON_DPAD_UP=11;
		BUTTON_DPAD_DOWN=12;
		BUTTON_DPAD_LEFT=13;
		BUTTON_DPAD_RIGHT=14;
		AXIS_RX=3;
		AXIS_RY=4;
	}
}
