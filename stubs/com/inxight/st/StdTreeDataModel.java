package com.inxight.st;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Stand-in for the tree-view SDK: the tree's data, held from its root.
 */
public class StdTreeDataModel {

	private StdTreeDataNode root;

	StdTreeDataModel(StdTreeDataNode root) {
		this.root = root;
	}

	public StdTreeDataNode getRoot() {
		return root;
	}

	public void setRoot(StdTreeDataNode root) {
		this.root = root;
	}

	/**
	 * Every node, parents before their children.
	 */
	public Enumeration getNodes() {
		Vector nodes = new Vector();
		if (root != null) {
			nodes.addElement(root);
		}
		for (int i = 0; i < nodes.size(); i++) {
			nodes.addAll(((StdTreeDataNode)nodes.elementAt(i)).children);
		}
		return nodes.elements();
	}

	public Link getLink(Object node) {
		return ((StdTreeDataNode)node).link;
	}
}
