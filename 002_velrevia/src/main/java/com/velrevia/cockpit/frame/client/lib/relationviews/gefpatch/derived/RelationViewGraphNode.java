package com.velrevia.cockpit.frame.client.lib.relationviews.gefpatch.derived;

import com.velrevia.cockpit.frame.client.lib.relationviews.gefpatch.copied.Node;

/**
 * Graph node for one item of a relation view, with the node type its figure is drawn for; type -1
 * marks a virtual node.
 */
public class RelationViewGraphNode extends Node {

	private final int nodeType;

	public RelationViewGraphNode(final Object data, final int nodeType) {
		super(data);
		this.nodeType = nodeType;
	}

	public int getNodeType() {
		return nodeType;
	}
}
