package com.inxight.st;

import java.awt.Graphics;

/**
 * Stand-in for the tree-view SDK: the client that the painter asks while it draws.
 */
public interface SPClient {

	NodeData getNodeData(Link lnk, Graphics g);

	LinkData getLinkData(Link lnk, Graphics g);

	void addBackground(Graphics g);
}
