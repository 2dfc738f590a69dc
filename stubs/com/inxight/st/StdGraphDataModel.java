package com.inxight.st;

/**
 * Stand-in for the tree-view SDK: the model type that the applet builds.
 */
public class StdGraphDataModel extends StdTreeDataModel {

	public StdGraphDataModel(StdGraphDataNode root) {
		super(root);
	}
}
