package com.inxight.st;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;

/**
 * Stand-in for the tree-view SDK (no registry serves it): the panel that shows a StarTree and
 * takes its mouse. A drag pans the view; a click on a node selects it and, unless transitions are
 * disabled, glides it to the centre on the panel's thread; a double click executes it.
 */
public class STPanel extends Panel implements MouseListener, MouseMotionListener {

	static final double MIN_STRETCH = 0.25;
	static final double MAX_STRETCH = 4.0;
	static final int GLIDE_DELAY = 40;

	private StarTree tree;
	private STControl control = new STControl();
	private boolean disableTransitions = false;
	private Thread animator;
	private int lastX, lastY;
	private boolean dragged;
	private Link selected;

	public STPanel(StarTree tree) {
		this.tree = tree;
		tree.panel = this;
		addMouseListener(this);
		addMouseMotionListener(this);
	}

	public STControl getControl() {
		return control;
	}

	/**
	 * There is one mode here, so the mode is not kept.
	 */
	public void setUIMode(int mode) {
	}

	/**
	 * When true a click selects a node without moving it to the centre.
	 */
	public void setDisableTransitions(boolean disable) {
		disableTransitions = disable;
	}

	/**
	 * The painter's label font, also before the panel is ever shown.
	 */
	public Font getFont() {
		return tree.getPainter().getFont();
	}

	public double getMinStretch() {
		return MIN_STRETCH;
	}

	public double getMaxStretch() {
		return MAX_STRETCH;
	}

	public void repaintAll() {
		repaint();
	}

	public void paint(Graphics g) {
		draw(g);
	}

	public void update(Graphics g) {
		draw(g);
	}

	/**
	 * Double-buffered: the painter draws into an image, the drawing area below the top margin.
	 */
	private void draw(Graphics g) {
		Dimension d = getSize();
		if (d.width <= 0 || d.height <= 0) {
			return;
		}
		BufferedImage buffer = new BufferedImage(d.width, d.height, BufferedImage.TYPE_INT_RGB);
		Graphics bg = buffer.createGraphics();
		bg.setColor(tree.getPainter().getBackgroundColor());
		bg.fillRect(0, 0, d.width, d.height);
		bg.translate(0, control.topMargin);
		tree.getPainter().paint(bg);
		bg.dispose();
		g.drawImage(buffer, 0, 0, null);
	}

	/**
	 * Starts the thread that glides nodes to the centre.
	 */
	public void start() {
		if (animator != null) {
			return;
		}
		animator = new Thread("STPanel animation") {
			public void run() {
				try {
					while (animator == this) {
						tree.glide();
						Thread.sleep(GLIDE_DELAY);
					}
				} catch (InterruptedException e) {
				}
			}
		};
		animator.setDaemon(true);
		animator.start();
	}

	/**
	 * Ends the animation thread and waits for it.
	 */
	public void stop() {
		Thread ending = animator;
		animator = null;
		if (ending != null) {
			ending.interrupt();
			try {
				ending.join();
			} catch (InterruptedException e) {
			}
		}
	}

	boolean isStarted() {
		return animator != null;
	}

	/**
	 * Does nothing here; subclasses open the node.
	 */
	public void executeNode(Link link) {
	}

	public void mousePressed(MouseEvent evt) {
		lastX = evt.getX();
		lastY = evt.getY();
		dragged = false;
	}

	public void mouseDragged(MouseEvent evt) {
		StdPainter painter = tree.getPainter();
		tree.movePointToCenter(painter.getWidth() / 2 - (evt.getX() - lastX),
			painter.getHeight() / 2 - (evt.getY() - lastY));
		lastX = evt.getX();
		lastY = evt.getY();
		dragged = true;
	}

	/**
	 * A click on a node selects it; the second release of a double click executes the node that
	 * its first click selected.
	 */
	public void mouseReleased(MouseEvent evt) {
		if (dragged) {
			dragged = false;
			return;
		}
		if (evt.getClickCount() == 2) {
			if (selected != null) {
				executeNode(selected);
			}
			return;
		}
		selected = tree.hitTest(evt.getX(), evt.getY() - control.topMargin);
		if (selected == null) {
			return;
		}
		Object[] nodes = { selected.getLinkChild() };
		tree.client.selectionChanged(nodes, nodes);
		if (!disableTransitions) {
			tree.animateNodeToCenter(selected, tree.getStretchFactor(), 0);
		}
	}

	public void mouseMoved(MouseEvent evt) {
	}

	public void mouseEntered(MouseEvent evt) {
	}

	public void mouseExited(MouseEvent evt) {
	}

	public void mouseClicked(MouseEvent evt) {
	}
}
