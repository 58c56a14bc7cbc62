/*
 * Adds a name and description to Graphs, so directories nest through addSubDirectory.
 */
package com.velrevia.planagent.planimporterexporter.graphs;

/**
 * A named directory of imported graphs.
 */
public class GraphDirectory extends Graphs {

	private final String name;
	private final String description;

	public GraphDirectory(String name, String description) {
		this.name = name;
		this.description = description;
	}

	public String getName() {
		return this.name;
	}

	public String getDescription() {
		return this.description;
	}
}
