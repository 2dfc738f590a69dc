package com.inxight.st.io.stc;

import com.inxight.st.StarTree;
import com.inxight.st.StdGraphDataNode;
import com.inxight.st.StdPainter;
import com.inxight.st.io.DocumentHeader;
import com.inxight.st.io.STReader;

import java.awt.Color;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Stand-in for the tree-view SDK's dataset reader, reading this stand-in's own XML:
 * <pre>
 * &lt;tree base_content_url="..." background="#rrggbb" text_size_mode="0|1|2" text_to_display="0|1"&gt;
 *   &lt;node text="..." text2="..." tooltip="line one\nline two" url="..." thumbnail="..." icon="..."&gt;
 *     &lt;node text="..."/&gt; ...
 *   &lt;/node&gt;
 * &lt;/tree&gt;
 * </pre>
 * Every attribute is optional but a node's text.
 */
public class STCReader implements STReader {

	private DocumentHeader header;

	public STCReader() {
	}

	/**
	 * Null before a read.
	 */
	public DocumentHeader getDocumentHeader() {
		return header;
	}

	/**
	 * Puts the dataset's root into the tree's model and applies its header to the tree's painter.
	 * Throws on an unreadable or malformed dataset.
	 */
	public void read(URL url, StarTree tree, Object option) throws Exception {
		Element top;
		InputStream in = url.openStream();
		try {
			top = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
		} finally {
			in.close();
		}
		Vector nodes = childNodes(top);
		if (!top.getTagName().equals("tree") || nodes.isEmpty()) {
			throw new IOException(url + ": no <tree> with a <node>");
		}
		StdGraphDataNode root = readNode((Element)nodes.firstElement());
		StdPainter painter = tree.getPainter();
		if (top.hasAttribute("background")) {
			painter.setBackgroundColor(Color.decode(top.getAttribute("background")));
		}
		if (top.hasAttribute("text_size_mode")) {
			painter.setTextSizeMode(Integer.parseInt(top.getAttribute("text_size_mode")));
		}
		if (top.hasAttribute("text_to_display")) {
			painter.setTextToDisplay(Integer.parseInt(top.getAttribute("text_to_display")));
		}
		header = new DocumentHeader(top.getAttribute("base_content_url"));
		tree.getTree().setRoot(root);
	}

	private StdGraphDataNode readNode(Element element) throws IOException {
		if (!element.hasAttribute("text")) {
			throw new IOException("a <node> without text");
		}
		StdGraphDataNode node = new StdGraphDataNode(element.getAttribute("text"));
		node.setText2(attribute(element, "text2"));
		node.setTooltipText(attribute(element, "tooltip"));
		node.setContentURL(attribute(element, "url"));
		node.setThumbnailName(attribute(element, "thumbnail"));
		node.setIconName(attribute(element, "icon"));
		Vector children = childNodes(element);
		for (int i = 0; i < children.size(); i++) {
			node.addChild(readNode((Element)children.elementAt(i)));
		}
		return node;
	}

	private static Vector childNodes(Element parent) {
		Vector nodes = new Vector();
		for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element && ((Element)child).getTagName().equals("node")) {
				nodes.addElement(child);
			}
		}
		return nodes;
	}

	private static String attribute(Element element, String name) {
		return element.hasAttribute(name) ? element.getAttribute(name) : null;
	}
}
