/*
 * addChild sets the child's parent before appending it, which keeps getParent and children in
 * step; each node gets its own Link when it is constructed.
 */
package com.inxight.st;

import java.awt.Image;
import java.util.Vector;

/**
 * Stand-in for the tree-view SDK: a node with its texts, content URL, images and children.
 */
public class StdTreeDataNode implements TreeDataNode, NodeData, LinkData {

	private String text;
	private String text2;
	private String tooltipText;
	private String contentURL;
	private String thumbnailName;
	private String iconName;
	private Image thumbnail;
	private Image icon;
	private StdTreeDataNode parent;
	Vector children = new Vector();
	final Link link = new Link(this);

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getText2() {
		return text2;
	}

	public void setText2(String text2) {
		this.text2 = text2;
	}

	public String getTooltipText() {
		return tooltipText;
	}

	public void setTooltipText(String tooltipText) {
		this.tooltipText = tooltipText;
	}

	public String getContentURL() {
		return contentURL;
	}

	public void setContentURL(String contentURL) {
		this.contentURL = contentURL;
	}

	public String getThumbnailName() {
		return thumbnailName;
	}

	public void setThumbnailName(String thumbnailName) {
		this.thumbnailName = thumbnailName;
	}

	public Image getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(Image thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getIconName() {
		return iconName;
	}

	public void setIconName(String iconName) {
		this.iconName = iconName;
	}

	public Image getIcon() {
		return icon;
	}

	public void setIcon(Image icon) {
		this.icon = icon;
	}

	public StdTreeDataNode getParent() {
		return parent;
	}

	public void addChild(StdTreeDataNode child) {
		child.parent = this;
		children.addElement(child);
	}
}
