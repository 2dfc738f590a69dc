package com.inxight.st;

/**
 * Stand-in for the tree-view SDK: the link from a node's parent to the node, one per node. The
 * root's link has no parent.
 */
public class Link {

	private StdTreeDataNode child;

	Link(StdTreeDataNode child) {
		this.child = child;
	}

	public Object getLinkChild() {
		return child;
	}

	public LinkData getLinkData() {
		return child;
	}
}
