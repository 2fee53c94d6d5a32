package com.galsaria.controller;

/**
 * Xbox pad through a Linux wireless receiver, which reports the d-pad as buttons.
 */
public class XBoxLinuxAlt extends ControllerMapping {
	public XBoxLinuxAlt() {
		BUTTON_START=7;
		BUTTON_DPAD_LEFT=11;
		BUTTON_DPAD_RIGHT=12;
		BUTTON_DPAD_UP=13;
		BUTTON_DPAD_DOWN=14;
		AXIS_RX=3;
		AXIS_RY=4;
	}
}
