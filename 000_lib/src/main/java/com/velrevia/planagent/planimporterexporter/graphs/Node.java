package com.velrevia.planagent.planimporterexporter.graphs;

import com.velrevia.planagent.planimporterexporter.DataElement;

/**
 * A node of an imported graph, of a type given by the source.
 */
public class Node extends DataElement {

	private final String nodeTypeID;

	public Node(String name, String description, String nodeTypeID) {
		super(name, description);
		this.nodeTypeID = nodeTypeID;
	}

	public String getNodeTypeID() {
		return this.nodeTypeID;
	}
}
