package com.velrevia.planagent.planimporterexporter.graphs;

import java.util.ArrayList;
import java.util.Collection;

/**
 * An imported graph: its nodes in the order of the source, each following the one before.
 */
public class Graph {

	private final String name;
	private final String description;
	private final Collection<Node> nodes;

	public Graph(String name, String description, Collection<Node> nodes) {
		this.name = name;
		this.description = description;
		this.nodes = new ArrayList<Node>(nodes);
	}

	public String getName() {
		return this.name;
	}

	public String getDescription() {
		return this.description;
	}

	public Collection<Node> getNodes() {
		return this.nodes;
	}
}
