package com.inxight.st;

import java.awt.Image;

/**
 * Stand-in for the tree-view SDK: what a node is drawn from. The images are named by the dataset
 * and loaded by the client.
 */
public interface NodeData {

	String getThumbnailName();

	void setThumbnail(Image thumbnail);

	String getIconName();

	void setIcon(Image icon);
}
