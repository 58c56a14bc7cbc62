package com.velrevia.cockpit.frame.client.lib.relationviews.gefpatch.copied;

import org.eclipse.draw2d.geometry.Insets;

/**
 * A bend point of an edge that spans several ranks: it takes the edge through one rank in
 * between, and is drawn as a line.
 */
public class VirtualNode extends Node {

	public VirtualNode(Edge edge, int rank) {
		super(edge);
		this.rank = rank;
		this.width = 1;
		this.padding = new Insets(0, 6, 0, 6);
	}
}
