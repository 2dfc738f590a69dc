package com.inxight.st;

import java.awt.Point;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Stand-in for the tree-view SDK (no registry serves it): the tree view and its layout. The layout
 * is plain, not hyperbolic: the tree is laid out from its root, levels going out along the layout
 * style and siblings spread by their leaf counts, and the view puts the focus node at the centre of
 * the drawing area, moved by the pan.
 *
 * No licence can be verified here, so the public constructor refuses every licence.
 */
public class StarTree {

	static final int LEVEL_SPACING = 80;
	static final int ACROSS_SPACING = 90;
	static final int ALONG_SPACING = 26;
	static final int GLIDE_STEPS = 8;

	STClient client;
	SPClient spClient;
	STPanel panel;		// set by the panel that shows this tree
	private StdPainter painter;
	private StdTreeDataModel model;
	private int layoutStyle = 0;
	private double stretchFactor = 1.0;
	private Link focus;
	private double panX, panY;		// the focus node's offset from the centre
	private int stepsLeft;
	private Link dropHighlight;
	private Hashtable spotlights = new Hashtable();
	private Hashtable positions;		// node to {x, y}, laid out for positionsRoot
	private StdTreeDataNode positionsRoot;

	public static String getVersion() {
		return "stand-in 1.0";
	}

	public StarTree(STClient client, StdTreeDataModel model, StdPainter painter, String[] license,
			String company, SPClient spClient) throws STLicenseException {
		throw new STLicenseException("The license of " + company + " could not be verified.");
	}

	StarTree(STClient client, StdTreeDataModel model, StdPainter painter, SPClient spClient) {
		this.client = client;
		this.model = model;
		this.painter = painter;
		this.spClient = spClient;
		painter.tree = this;
	}

	public StdTreeDataModel getTree() {
		return model;
	}

	public void setTree(StdTreeDataModel model) {
		synchronized (this) {
			this.model = model;
			positions = null;
			focus = null;
			panX = panY = 0;
			stepsLeft = 0;
		}
		client.drawMe();
	}

	public StdPainter getPainter() {
		return painter;
	}

	public void clearSpotlights() {
		spotlights.clear();
	}

	public void addSpotlight(Object node) {
		spotlights.put(node, node);
	}

	public boolean isSpotlight(Object node) {
		return spotlights.containsKey(node);
	}

	public Link getDropHighlight() {
		return dropHighlight;
	}

	public void setDropHighlight(Link link) {
		dropHighlight = link;
	}

	public int getLayoutStyle() {
		return layoutStyle;
	}

	/**
	 * 0 radial, 1 top-down, 2 left-to-right, 3 right-to-left, 4 bottom-up.
	 */
	public void setLayoutStyle(int style) {
		synchronized (this) {
			layoutStyle = style;
			positions = null;
		}
		client.drawMe();
	}

	public double getStretchFactor() {
		return stretchFactor;
	}

	/**
	 * The spacing between levels, 1 at first.
	 */
	public void setStretchFactor(double stretch) {
		synchronized (this) {
			stretchFactor = stretch;
			positions = null;
		}
		client.drawMe();
	}

	/**
	 * Pans the view so that the point (x, y) of the drawing area comes to its centre.
	 */
	public void movePointToCenter(int x, int y) {
		synchronized (this) {
			panX += painter.getWidth() / 2.0 - x;
			panY += painter.getHeight() / 2.0 - y;
		}
		client.drawMe();
	}

	/**
	 * Makes the link's node the focus. It glides to the centre in a few steps on the panel's thread
	 * while the panel is started, and moves there at once otherwise.
	 */
	public void animateNodeToCenter(Link link, double stretch, int mode) {
		synchronized (this) {
			double[] at = position(link);
			focus = link;
			if (stretch != stretchFactor) {
				stretchFactor = stretch;
				positions = null;
			}
			panX = at[0] - painter.getWidth() / 2.0;
			panY = at[1] - painter.getHeight() / 2.0;
			stepsLeft = (panel != null && panel.isStarted()) ? GLIDE_STEPS : 0;
			if (stepsLeft == 0) {
				panX = panY = 0;
			}
			notifyAll();
		}
		client.drawMe();
	}

	/**
	 * One step of a glide, for the panel's thread: waits until there is one.
	 */
	void glide() throws InterruptedException {
		synchronized (this) {
			while (stepsLeft == 0) {
				wait();
			}
			panX -= panX / stepsLeft;
			panY -= panY / stepsLeft;
			stepsLeft--;
		}
		client.drawMe();
	}

	public Link hitTest(int x, int y) {
		return painter.hitTest(x, y);
	}

	public Link getNearestNode(int x, int y) {
		Link nearest = null;
		double best = Double.MAX_VALUE;
		for (Enumeration e = model.getNodes(); e.hasMoreElements();) {
			Link link = model.getLink(e.nextElement());
			double[] at = position(link);
			double d = (at[0] - x) * (at[0] - x) + (at[1] - y) * (at[1] - y);
			if (d < best) {
				best = d;
				nearest = link;
			}
		}
		return nearest;
	}

	public void getNodePosition(Link link, Point point) {
		double[] at = position(link);
		point.x = (int)Math.round(at[0]);
		point.y = (int)Math.round(at[1]);
	}

	/**
	 * 1 at the centre of the drawing area, less with the distance from it: one half at twice the
	 * area's half size.
	 */
	public double getScale(Link link) {
		double[] at = position(link);
		double dx = at[0] - painter.getWidth() / 2.0;
		double dy = at[1] - painter.getHeight() / 2.0;
		double half = Math.max(1, Math.min(painter.getWidth(), painter.getHeight()) / 2.0);
		return 1 / (1 + Math.sqrt(dx * dx + dy * dy) / (2 * half));
	}

	/**
	 * Where the link's node is drawn, in drawing area coordinates.
	 */
	synchronized double[] position(Link link) {
		Hashtable laid = layout();
		double[] at = (double[])laid.get(link.getLinkChild());
		double[] centre = (focus == null) ? null : (double[])laid.get(focus.getLinkChild());
		if (at == null) {
			at = new double[2];
		}
		if (centre == null) {
			centre = new double[2];
		}
		return new double[] {
			painter.getWidth() / 2.0 + at[0] - centre[0] + panX,
			painter.getHeight() / 2.0 + at[1] - centre[1] + panY };
	}

	private Hashtable layout() {
		StdTreeDataNode root = model.getRoot();
		if (positions == null || positionsRoot != root) {
			positions = new Hashtable();
			positionsRoot = root;
			if (root != null) {
				int all = leaves(root);
				place(root, 0, 0, all, all);
			}
		}
		return positions;
	}

	/**
	 * Places the node at its depth, in the middle of its leaves' span [from, from + span) of all
	 * the tree's leaves, then its children side by side in that span.
	 */
	private void place(StdTreeDataNode node, int depth, double from, double span, double all) {
		double along = depth * LEVEL_SPACING * stretchFactor;
		double middle = from + span / 2;
		double x, y;
		switch (layoutStyle) {
		case 1:
			x = (middle - all / 2) * ACROSS_SPACING;
			y = along;
			break;
		case 2:
			x = along;
			y = (middle - all / 2) * ALONG_SPACING;
			break;
		case 3:
			x = -along;
			y = (middle - all / 2) * ALONG_SPACING;
			break;
		case 4:
			x = (middle - all / 2) * ACROSS_SPACING;
			y = -along;
			break;
		default:
			double angle = 2 * Math.PI * middle / all;
			x = along * Math.cos(angle);
			y = along * Math.sin(angle);
		}
		positions.put(node, new double[] { x, y });
		for (int i = 0; i < node.children.size(); i++) {
			StdTreeDataNode child = (StdTreeDataNode)node.children.elementAt(i);
			double childSpan = leaves(child);
			place(child, depth + 1, from, childSpan, all);
			from += childSpan;
		}
	}

	private static int leaves(StdTreeDataNode node) {
		if (node.children.isEmpty()) {
			return 1;
		}
		int count = 0;
		for (int i = 0; i < node.children.size(); i++) {
			count += leaves((StdTreeDataNode)node.children.elementAt(i));
		}
		return count;
	}
}
