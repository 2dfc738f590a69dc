package com.inxight.st;

import java.awt.Component;

/**
 * Stand-in for the tree-view SDK: the painter that the applet builds, with the component that
 * observes its images.
 */
public class StdPainter2 extends StdPainter {

	public StdPainter2(Component observer) {
		super(observer);
	}
}
