package com.galsaria.controller;

/**
 * Xbox pad on Linux (xpad through GLFW); the triggers sit between the sticks' axes.
 */
public class XBoxLinux extends ControllerMapping {
	public XBoxLinux() {
		BUTTON_START=7;
		AXIS_RX=3;
		AXIS_RY=4;
	}
}
