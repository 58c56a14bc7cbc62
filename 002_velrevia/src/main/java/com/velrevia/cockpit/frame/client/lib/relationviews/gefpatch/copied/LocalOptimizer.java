package com.velrevia.cockpit.frame.client.lib.relationviews.gefpatch.copied;

import com.velrevia.cockpit.frame.client.lib.relationviews.gefpatch.patched.GraphVisitor;

import java.util.List;
import java.util.Map;

/**
 * Swaps neighbouring nodes of a rank wherever that lessens the crossings with the ranks above and
 * below, until no swap helps.
 */
public class LocalOptimizer extends GraphVisitor {

	@Override
	public void visit(DirectedGraph g) {
		final Map<Node, List<Node>> neighbours = MinCross.getNeighbours(g);
		g.updateIndices();
		boolean swapped = true;
		for (int round = 0; swapped && round < 10; round++) {
			swapped = false;
			for (final NodeList rank : g.ranks) {
				for (int i = 0; i + 1 < rank.size(); i++) {
					final Node left = rank.getNode(i);
					final Node right = rank.getNode(i + 1);
					if (crossings(right, left, neighbours) < crossings(left, right, neighbours)) {
						rank.set(i, right);
						rank.set(i + 1, left);
						right.index = i;
						left.index = i + 1;
						swapped = true;
					}
				}
			}
		}
	}

	/**
	 * @return how many edges of left cross edges of right when left stands before right
	 */
	private static int crossings(Node left, Node right, Map<Node, List<Node>> neighbours) {
		int count = 0;
		for (final Node a : neighbours.get(left)) {
			for (final Node b : neighbours.get(right)) {
				if (a.rank == b.rank && a.rank != left.rank && a.index > b.index) {
					count++;
				}
			}
		}
		return count;
	}
}
