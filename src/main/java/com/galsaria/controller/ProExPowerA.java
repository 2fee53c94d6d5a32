package com.galsaria.controller;

/**
 * PowerA Pro Ex pad, a DirectInput layout with X first.
 */
public class ProExPowerA extends ControllerMapping {
	public ProExPowerA() {
		BUTTON_X=0;
		BUTTON_A=1;
		BUTTON_B=2;
		BUTTON_Y=3;
		BUTTON_START=9;
		AXIS_RX=2;
		AXIS_RY=3;
	}
}
