package com.galsaria.controller;

/**
 * Xbox pad on Windows (XInput through GLFW); the d-pad is the hat.
 */
public class XBox extends ControllerMapping {
	public XBox() {
		BUTTON_START=7;
		AXIS_RX=2;
		AXIS_RY=3;
	}
}
