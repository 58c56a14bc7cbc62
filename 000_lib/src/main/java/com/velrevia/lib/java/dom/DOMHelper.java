package com.velrevia.lib.java.dom;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

/**
 * Finds and removes the child elements of a DOM node by their (qualified) name.
 */
public class DOMHelper {

	private DOMHelper() {
	}

	private static boolean isElementNamed(Node node, String name) {
		return node.getNodeType() == Node.ELEMENT_NODE && name.equals(node.getNodeName());
	}

	/**
	 * @return the child elements with the name, in document order
	 */
	public static List<Node> getChildren(Node parent, String name) {
		final List<Node> children = new ArrayList<Node>();
		for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (isElementNamed(child, name)) {
				children.add(child);
			}
		}
		return children;
	}

	/**
	 * @return the first child element with the name, or null
	 */
	public static Node getFirstChild(Node parent, String name) {
		for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (isElementNamed(child, name)) {
				return child;
			}
		}
		return null;
	}

	/**
	 * @return the last child element with the name, or null
	 */
	public static Node getLastChild(Node parent, String name) {
		for (Node child = parent.getLastChild(); child != null; child = child.getPreviousSibling()) {
			if (isElementNamed(child, name)) {
				return child;
			}
		}
		return null;
	}

	/**
	 * Removes the child elements with the name.
	 */
	public static void removeChildren(Node parent, String name) {
		for (final Node child : getChildren(parent, name)) {
			parent.removeChild(child);
		}
	}
}
