package com.inxight.st;

/**
 * Stand-in for the tree-view SDK: the client that a StarTree reports to.
 */
public interface STClient {

	void drawMe();

	void messageCallBack(String msg);

	void loadingNode(Link lnk);

	void unloadingNode(Link lnk);

	void selectionChanged(Object[] selectedNodes, Object[] newSelectedNodes);

	boolean feedbackNode(Object node);

	boolean doSpot(TreeDataNode tdn);
}
