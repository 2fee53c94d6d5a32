package com.galsaria.utils;

/**
 * Rectangle set Android style from left, top, right and bottom; stores the width and height.
 */
public class Rect {
	public int left, top, width, height;

	public void set(int left, int top, int right, int bottom) {
		this.left=left;
		this.top=top;
		width=right-left;
		height=bottom-top;
	}

	public void set(Rect r) {
		left=r.left;
		top=r.top;
		width=r.width;
		height=r.height;
	}
}
