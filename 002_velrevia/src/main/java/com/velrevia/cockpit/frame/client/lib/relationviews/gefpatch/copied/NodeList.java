/*
 * A list of graph nodes, such as one rank, with a typed getNode.
 */
package com.velrevia.cockpit.frame.client.lib.relationviews.gefpatch.copied;

import java.util.ArrayList;

public class NodeList extends ArrayList<Node> {

	private static final long serialVersionUID = 1L;

	public Node getNode(int index) {
		return get(index);
	}
}
