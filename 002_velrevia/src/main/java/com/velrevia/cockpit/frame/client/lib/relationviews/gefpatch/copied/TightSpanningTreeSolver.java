package com.velrevia.cockpit.frame.client.lib.relationviews.gefpatch.copied;

import com.velrevia.cockpit.frame.client.lib.relationviews.gefpatch.patched.GraphVisitor;

import java.util.Map;

/**
 * Tightens the edges that the longest-path ranking leaves longer than needed: a node that no edge
 * enters from above is moved down until its nearest successor is delta ranks below it.
 */
public class TightSpanningTreeSolver extends GraphVisitor {

	@Override
	public void visit(DirectedGraph g) {
		final Map<Node, EdgeList> incoming = g.getEdgesByNode(true);
		final Map<Node, EdgeList> outgoing = g.getEdgesByNode(false);
		boolean changed = true;
		for (int round = 0; changed && round < g.nodes.size(); round++) {
			changed = false;
			for (final Node node : g.nodes) {
				if (hasEdgeFromAbove(node, incoming.get(node))) {
					continue;
				}
				int limit = Integer.MAX_VALUE;
				for (final Edge edge : outgoing.get(node)) {
					if (edge.target.rank > node.rank) {
						limit = Math.min(limit, edge.target.rank - edge.delta);
					}
				}
				if (limit != Integer.MAX_VALUE && limit > node.rank) {
					node.rank = limit;
					changed = true;
				}
			}
		}
	}

	private static boolean hasEdgeFromAbove(Node node, EdgeList incoming) {
		for (final Edge edge : incoming) {
			if (edge.source.rank < node.rank) {
				return true;
			}
		}
		return false;
	}
}
