package com.velrevia.cockpit.frame.client.lib.relationviews.gefpatch.copied;

import com.velrevia.cockpit.frame.client.lib.relationviews.gefpatch.patched.GraphVisitor;

import java.util.List;
import java.util.Map;

import org.eclipse.draw2d.geometry.Insets;

/**
 * Sets each node's x: every rank is first packed from the left in its order; then, sweeping down
 * and up a few times, each node moves towards the mean centre of its neighbours as far as the
 * order and the padding allow. At last the whole graph is moved to start at x = 0.
 */
public class HorizontalPlacement extends GraphVisitor {

	private static final int SWEEPS = 8;

	@Override
	public void visit(DirectedGraph g) {
		for (final NodeList rank : g.ranks) {
			int x = 0;
			for (final Node node : rank) {
				final Insets padding = g.getPadding(node);
				node.x = x + padding.left;
				x = node.x + node.width + padding.right;
			}
		}

		final Map<Node, List<Node>> neighbours = MinCross.getNeighbours(g);
		for (int sweep = 0; sweep < SWEEPS; sweep++) {
			if (sweep % 2 == 0) {
				for (int r = 0; r < g.ranks.size(); r++) {
					place(g, g.ranks.get(r), neighbours);
				}
			} else {
				for (int r = g.ranks.size() - 1; r >= 0; r--) {
					place(g, g.ranks.get(r), neighbours);
				}
			}
		}

		int minX = Integer.MAX_VALUE;
		for (final Node node : g.nodes) {
			minX = Math.min(minX, node.x - g.getPadding(node).left);
		}
		if (minX != Integer.MAX_VALUE) {
			for (final Node node : g.nodes) {
				node.x -= minX;
			}
		}
	}

	private static void place(DirectedGraph g, NodeList rank, Map<Node, List<Node>> neighbours) {
		int leftBound = Integer.MIN_VALUE;
		for (final Node node : rank) {
			final Insets padding = g.getPadding(node);
			final List<Node> nodeNeighbours = neighbours.get(node);
			int x = node.x;
			if (!nodeNeighbours.isEmpty()) {
				long sum = 0;
				for (final Node neighbour : nodeNeighbours) {
					sum += neighbour.x + neighbour.width / 2;
				}
				x = (int) (sum / nodeNeighbours.size()) - node.width / 2;
			}
			if (leftBound != Integer.MIN_VALUE) {
				x = Math.max(x, leftBound + padding.left);
			}
			node.x = x;
			leftBound = x + node.width + padding.right;
		}
	}
}
