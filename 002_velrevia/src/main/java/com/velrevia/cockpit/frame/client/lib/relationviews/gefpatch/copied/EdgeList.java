/*
 * A typed list of graph edges; getEdge returns the edge at a position, as get does.
 */
package com.velrevia.cockpit.frame.client.lib.relationviews.gefpatch.copied;

import java.util.ArrayList;

public class EdgeList extends ArrayList<Edge> {

	private static final long serialVersionUID = 1L;

	public Edge getEdge(int index) {
		return get(index);
	}
}
