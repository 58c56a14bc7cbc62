package com.velrevia.cockpit.frame.client.lib.relationviews.gefpatch.copied;

import org.eclipse.draw2d.geometry.Insets;

/**
 * A node that groups other nodes, with space for its border (insets) and between the border and
 * its members (innerPadding).
 */
public class Subgraph extends Node {

	public Insets insets = new Insets();
	public Insets innerPadding = new Insets();

	public Subgraph(Object data) {
		super(data);
	}

	public Subgraph(Object data, Subgraph parent) {
		super(data, parent);
	}
}
