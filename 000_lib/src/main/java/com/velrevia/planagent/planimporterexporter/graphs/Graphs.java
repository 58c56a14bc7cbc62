/*
 * Holds graphs and subdirectories in insertion order. The getters return the live lists, so adding
 * through them or through the add methods changes this object.
 */
package com.velrevia.planagent.planimporterexporter.graphs;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Imported graphs and directories of graphs.
 */
public class Graphs {

	private final Collection<Graph> graphs = new ArrayList<Graph>();
	private final Collection<GraphDirectory> subDirectories = new ArrayList<GraphDirectory>();

	public void addGraphs(Collection<Graph> graphsToAdd) {
		// Only references are added; the graphs themselves are not copied.
		this.graphs.addAll(graphsToAdd);
	}

	public void addSubDirectory(GraphDirectory subDirectory) {
		this.subDirectories.add(subDirectory);
	}

	public Collection<Graph> getGraphs() {
		return this.graphs;
	}

	public Collection<GraphDirectory> getSubDirectories() {
		return this.subDirectories;
	}
}
