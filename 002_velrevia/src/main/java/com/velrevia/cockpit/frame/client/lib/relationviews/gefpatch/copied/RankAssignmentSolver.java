/*
 * Subtracts the smallest rank from every node, so the gaps between ranks stay the same; ranks -2,
 * 0 and 3 become 0, 2 and 5.
 */
package com.velrevia.cockpit.frame.client.lib.relationviews.gefpatch.copied;

import com.velrevia.cockpit.frame.client.lib.relationviews.gefpatch.patched.GraphVisitor;

/**
 * Settles the ranks: the topmost rank becomes 0.
 */
public class RankAssignmentSolver extends GraphVisitor {

	@Override
	public void visit(DirectedGraph g) {
		int minRank = Integer.MAX_VALUE;
		for (final Node node : g.nodes) {
			minRank = Math.min(minRank, node.rank);
		}
		for (final Node node : g.nodes) {
			node.rank -= minRank;
		}
	}
}
