package com.inxight.st;

/**
 * Stand-in for the tree-view SDK: the margins that a STPanel keeps free above and below the
 * drawing area.
 */
public class STControl {

	int topMargin;
	int bottomMargin;

	public void setTopMargin(int margin) {
		topMargin = margin;
	}

	public void setBottomMargin(int margin) {
		bottomMargin = margin;
	}
}
