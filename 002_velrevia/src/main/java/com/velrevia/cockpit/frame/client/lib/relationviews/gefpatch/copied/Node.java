package com.velrevia.cockpit.frame.client.lib.relationviews.gefpatch.copied;

import org.eclipse.draw2d.geometry.Insets;

/**
 * A node of a DirectedGraph: its size, the object it stands for, and the rank and position the
 * layout gives it.
 */
public class Node {

	public int x;
	public int y;
	public int width = 50;
	public int height = 40;
	public Object data;
	/**
	 * Space kept around the node; null takes the graph's default padding.
	 */
	public Insets padding;
	/**
	 * The layer, counted from the top.
	 */
	public int rank;
	/**
	 * The position within its rank, counted from the left.
	 */
	public int index;

	private Subgraph parent;

	public Node() {
	}

	public Node(Object data) {
		this(data, null);
	}

	public Node(Object data, Subgraph parent) {
		this.data = data;
		setParent(parent);
	}

	public Subgraph getParent() {
		return parent;
	}

	public void setParent(Subgraph parent) {
		this.parent = parent;
	}

	@Override
	public String toString() {
		return "Node(" + data + ")";
	}
}
