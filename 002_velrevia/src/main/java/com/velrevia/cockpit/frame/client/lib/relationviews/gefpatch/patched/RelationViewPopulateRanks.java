/*
 * Rebuilds g.ranks from each node's rank field, then builds a new edge list and replaces g.edges
 * with it before updating the indices. New virtual nodes go into both g.nodes and their rank.
 */
package com.velrevia.cockpit.frame.client.lib.relationviews.gefpatch.patched;

import com.velrevia.cockpit.frame.client.lib.relationviews.gefpatch.copied.DirectedGraph;
import com.velrevia.cockpit.frame.client.lib.relationviews.gefpatch.copied.Edge;
import com.velrevia.cockpit.frame.client.lib.relationviews.gefpatch.copied.EdgeList;
import com.velrevia.cockpit.frame.client.lib.relationviews.gefpatch.copied.Node;
import com.velrevia.cockpit.frame.client.lib.relationviews.gefpatch.copied.NodeList;
import com.velrevia.cockpit.frame.client.lib.relationviews.gefpatch.copied.VirtualNode;
import com.velrevia.cockpit.frame.client.lib.relationviews.gefpatch.derived.RelationViewGraphEdge;

/**
 * Puts the nodes into their ranks and replaces every edge that spans more than one rank by a
 * chain through virtual nodes, one in each rank between; the chain's edges keep the edge type.
 */
public class RelationViewPopulateRanks extends GraphVisitor {

	@Override
	public void visit(DirectedGraph g) {
		// The ranks are rebuilt from scratch; without clearing, a second run would list each node
		// twice.
		g.ranks.clear();
		for (final Node node : g.nodes) {
			getRank(g, node.rank).add(node);
		}

		final EdgeList edges = new EdgeList();
		for (final Edge edge : g.edges) {
			final int span = edge.target.rank - edge.source.rank;
			// Spans of 0 and 1 are kept, so edges within one rank pass through unchanged.
			if (Math.abs(span) <= 1) {
				edges.add(edge);
				continue;
			}
			// Edges that point upward step by -1. Source rank 1 and target rank 4 give virtual
			// nodes at 2 and 3 and chain edges 1→2, 2→3 and 3→4.
			final int step = span > 0 ? 1 : -1;
			Node previous = edge.source;
			for (int rank = edge.source.rank + step; rank != edge.target.rank; rank += step) {
				final VirtualNode virtualNode = new VirtualNode(edge, rank);
				g.nodes.add(virtualNode);
				getRank(g, rank).add(virtualNode);
				edges.add(createChainEdge(edge, previous, virtualNode));
				previous = virtualNode;
			}
			edges.add(createChainEdge(edge, previous, edge.target));
		}
		g.edges = edges;
		g.updateIndices();
	}

	/**
	 * Adds empty ranks until the index exists. A negative rank would make get throw.
	 */
	private static NodeList getRank(DirectedGraph g, int rank) {
		while (g.ranks.size() <= rank) {
			g.ranks.add(new NodeList());
		}
		return g.ranks.get(rank);
	}

	private static Edge createChainEdge(Edge edge, Node source, Node target) {
		// Every chain edge has delta 1 and keeps the weight of the edge it replaces.
		final RelationViewGraphEdge chainEdge = new RelationViewGraphEdge(source, target, 1, edge.weight);
		if (edge instanceof RelationViewGraphEdge) {
			chainEdge.setEdgeType(((RelationViewGraphEdge) edge).getEdgeType());
		}
		return chainEdge;
	}
}
