package com.galsaria.controller;

import com.badlogic.gdx.controllers.PovDirection;

/**
 * Button, axis and hat numbers of a pad. These defaults are the generic layout used for unlisted
 * pads; -1 marks a slot the pad does not have.
 */
public class ControllerMapping {
	public int BUTTON_A=0;
	public int BUTTON_B=1;
	public int BUTTON_X=2;
	public int BUTTON_Y=3;
	public int BUTTON_LB=4;
	public int BUTTON_RB=5;
	public int BUTTON_START=7;

	public int BUTTON_DPAD_UP=-1;
	public int BUTTON_DPAD_DOWN=-1;
	public int BUTTON_DPAD_LEFT=-1;
	public int BUTTON_DPAD_RIGHT=-1;

	public int AXIS_LX=0;
	public int AXIS_LY=1;
	public int AXIS_RX=2;
	public int AXIS_RY=3;

	public boolean reverseXAxis=false;
	public boolean reverseYAxis=false;

	public PovDirection DPAD_UP=PovDirection.north;
	public PovDirection DPAD_DOWN=PovDirection.south;
	public PovDirection DPAD_LEFT=PovDirection.west;
	public PovDirection DPAD_RIGHT=PovDirection.east;
}
