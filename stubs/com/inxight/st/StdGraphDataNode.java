package com.inxight.st;

/**
 * Stand-in for the tree-view SDK: the node type that the applet builds and the reader fills.
 */
public class StdGraphDataNode extends StdTreeDataNode {

	public StdGraphDataNode() {
	}

	public StdGraphDataNode(String text) {
		setText(text);
	}
}
