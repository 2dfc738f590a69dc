package com.inxight.st;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.ImageObserver;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Stand-in for the tree-view SDK (no registry serves it): draws a StarTree into its drawing area,
 * the panel's size less the control's margins. Each node is a label box, with its icon and a +/-
 * mark, under its thumbnail, centred on the node's position and scaled by the tree's getScale.
 */
public class StdPainter {

	static final int ICON_STYLE = 2;
	static final int PLUS_MINUS_STYLE = 4;
	static final int THUMBNAIL_STYLE = 8;
	static final int TEXT_RECT_STYLE = 32768;
	static final int ICON_SIZE = 16;
	static final float MIN_FONT_SIZE = 3;
	static final Color LINK_COLOR = Color.gray;
	static final Color SPOTLIGHT_COLOR = new Color(255, 200, 0);
	static final Color DROP_HIGHLIGHT_COLOR = Color.blue;

	StarTree tree;		// set by the tree that this painter draws
	private Component observer;
	private int style = ICON_STYLE;
	private Color backgroundColor = Color.white;
	private Font font = new Font("SansSerif", Font.PLAIN, 12);
	private int textToDisplay = 0;
	private int textSizeMode = 0;
	private int maxChars = 30;
	private int nChars = 13;
	private boolean imageDelays = false;

	StdPainter(Component observer) {
		this.observer = observer;
	}

	public int getWidth() {
		STPanel panel = (tree == null) ? null : tree.panel;
		return (panel == null) ? 0 : panel.getWidth();
	}

	public int getHeight() {
		STPanel panel = (tree == null) ? null : tree.panel;
		if (panel == null) {
			return 0;
		}
		return panel.getHeight() - panel.getControl().topMargin - panel.getControl().bottomMargin;
	}

	public void setStyle(int mask, boolean on) {
		style = on ? (style | mask) : (style & ~mask);
	}

	/**
	 * True when any bit of the mask is set.
	 */
	public boolean getStyle(int mask) {
		return (style & mask) != 0;
	}

	public Color getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(Color color) {
		backgroundColor = color;
	}

	public Font getFont() {
		return font;
	}

	public void setFont(Font font) {
		this.font = font;
	}

	/**
	 * 0: labels show getText, otherwise getText2.
	 */
	public int getTextToDisplay() {
		return textToDisplay;
	}

	public void setTextToDisplay(int textToDisplay) {
		this.textToDisplay = textToDisplay;
	}

	/**
	 * 1: labels are cut to getNChars() characters, otherwise to getMaxChars().
	 */
	public int getTextSizeMode() {
		return textSizeMode;
	}

	public void setTextSizeMode(int mode) {
		textSizeMode = mode;
	}

	public int getMaxChars() {
		return maxChars;
	}

	public void setMaxChars(int chars) {
		maxChars = chars;
	}

	public int getNChars() {
		return nChars;
	}

	public void setNChars(int chars) {
		nChars = chars;
	}

	/**
	 * When on, a node's image is drawn only once it has fully loaded.
	 */
	public void setImageDelays(boolean delays) {
		imageDelays = delays;
	}

	/**
	 * The node lies inside the drawing area and is not drawn too small to see.
	 */
	public boolean isVisible(Link link) {
		double[] at = tree.position(link);
		return at[0] >= 0 && at[1] >= 0 && at[0] < getWidth() && at[1] < getHeight()
			&& font.getSize2D() * tree.getScale(link) >= MIN_FONT_SIZE;
	}

	/**
	 * The link of the node whose box holds the point, the one drawn last where boxes overlap.
	 */
	public Link hitTest(int x, int y) {
		StdTreeDataModel model = tree.getTree();
		Link hit = null;
		for (Enumeration e = model.getNodes(); e.hasMoreElements();) {
			Link link = model.getLink(e.nextElement());
			if (drawNode(link, null).contains(x, y)) {
				hit = link;
			}
		}
		return hit;
	}

	/**
	 * Draws the client's background, then the links, then the nodes, asking the client for each
	 * link's and node's data before drawing it.
	 */
	void paint(Graphics g) {
		StdTreeDataModel model = tree.getTree();
		tree.spClient.addBackground(g);
		Graphics area = g.create();
		area.clipRect(0, 0, getWidth(), getHeight());
		Vector links = new Vector();
		for (Enumeration e = model.getNodes(); e.hasMoreElements();) {
			links.addElement(model.getLink(e.nextElement()));
		}
		for (int i = 0; i < links.size(); i++) {
			Link link = (Link)links.elementAt(i);
			StdTreeDataNode parent = ((StdTreeDataNode)link.getLinkChild()).getParent();
			if (parent != null) {
				tree.spClient.getLinkData(link, area);
				double[] from = tree.position(model.getLink(parent));
				double[] to = tree.position(link);
				area.setColor(LINK_COLOR);
				area.drawLine((int)Math.round(from[0]), (int)Math.round(from[1]),
					(int)Math.round(to[0]), (int)Math.round(to[1]));
			}
		}
		for (int i = 0; i < links.size(); i++) {
			Link link = (Link)links.elementAt(i);
			tree.spClient.getNodeData(link, area);
			drawNode(link, area);
		}
		area.dispose();
	}

	/**
	 * Gives the node's box, and draws the node in it unless g is null.
	 */
	private Rectangle drawNode(Link link, Graphics g) {
		StdTreeDataNode node = (StdTreeDataNode)link.getLinkChild();
		double scale = tree.getScale(link);
		double[] at = tree.position(link);
		Font scaled = font.deriveFont((float)Math.max(1, font.getSize2D() * scale));
		FontMetrics fm = observer.getFontMetrics(scaled);
		String label = label(node);
		Image icon = getStyle(ICON_STYLE) ? shown(node.getIcon()) : null;
		Image thumbnail = getStyle(THUMBNAIL_STYLE) ? shown(node.getThumbnail()) : null;
		int iconSize = (icon == null) ? 0 : (int)Math.round(ICON_SIZE * scale) + 2;
		int mark = (getStyle(PLUS_MINUS_STYLE) && !node.children.isEmpty()) ? fm.getAscent() / 2 + 5 : 0;
		int labelWidth = 4 + iconSize + fm.stringWidth(label) + mark + 4;
		int labelHeight = Math.max(fm.getHeight(), iconSize) + 2;
		int thumbWidth = (thumbnail == null) ? 0 : (int)Math.round(thumbnail.getWidth(observer) * scale);
		int thumbHeight = (thumbnail == null) ? 0 : (int)Math.round(thumbnail.getHeight(observer) * scale);
		int width = Math.max(labelWidth, thumbWidth);
		Rectangle box = new Rectangle((int)Math.round(at[0]) - width / 2,
			(int)Math.round(at[1]) - (labelHeight + thumbHeight) / 2, width, labelHeight + thumbHeight);
		if (g == null) {
			return box;
		}
		int x = box.x + (width - labelWidth) / 2;
		int y = box.y + thumbHeight;
		if (thumbnail != null) {
			g.drawImage(thumbnail, box.x + (width - thumbWidth) / 2, box.y, thumbWidth, thumbHeight, observer);
		}
		g.setColor(tree.isSpotlight(node) ? SPOTLIGHT_COLOR : Color.white);
		g.fillRect(x, y, labelWidth, labelHeight);
		if (getStyle(TEXT_RECT_STYLE)) {
			g.setColor(Color.darkGray);
			g.drawRect(x, y, labelWidth - 1, labelHeight - 1);
		}
		if (icon != null) {
			g.drawImage(icon, x + 4, y + (labelHeight - iconSize) / 2, iconSize - 2, iconSize - 2, observer);
		}
		g.setColor(Color.black);
		g.setFont(scaled);
		g.drawString(label, x + 4 + iconSize, y + 1 + fm.getAscent());
		if (mark > 0) {
			int side = mark - 3;
			int mx = x + labelWidth - 4 - side;
			int my = y + (labelHeight - side) / 2;
			g.drawRect(mx, my, side - 1, side - 1);
			g.drawLine(mx + 2, my + side / 2, mx + side - 3, my + side / 2);
		}
		if (link == tree.getDropHighlight()) {
			g.setColor(DROP_HIGHLIGHT_COLOR);
			g.drawRect(box.x - 2, box.y - 2, box.width + 3, box.height + 3);
		}
		return box;
	}

	private String label(StdTreeDataNode node) {
		String text = (textToDisplay == 0 || node.getText2() == null) ? node.getText() : node.getText2();
		if (text == null) {
			return "";
		}
		int cut = (textSizeMode == 1) ? nChars : maxChars;
		return (text.length() > cut) ? text.substring(0, cut) : text;
	}

	/**
	 * The image when it can be drawn now, or null.
	 */
	private Image shown(Image image) {
		if (image == null || image.getWidth(observer) <= 0) {
			return null;
		}
		if (imageDelays && (observer.checkImage(image, observer) & ImageObserver.ALLBITS) == 0) {
			return null;
		}
		return image;
	}
}
