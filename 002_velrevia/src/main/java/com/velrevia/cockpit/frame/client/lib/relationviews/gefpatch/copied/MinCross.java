/*
 * Reorders the nodes inside each rank to cut edge crossings. A map from every node to all its
 * neighbours, ignoring edge direction, is built once and shared by the later steps. Each of the
 * four sweeps sorts the ranks top to bottom against the rank above, then bottom to top against the
 * rank below. After each sort the indices are renumbered, so the next rank compares against the
 * new order.
 */
package com.velrevia.cockpit.frame.client.lib.relationviews.gefpatch.copied;

import com.velrevia.cockpit.frame.client.lib.relationviews.gefpatch.patched.GraphVisitor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Orders the nodes within their ranks so that few edges cross: sweeping down and up a few times,
 * each rank is sorted by the mean position of each node's neighbours in the rank before.
 */
public class MinCross extends GraphVisitor {

	private static final int SWEEPS = 4;

	@Override
	public void visit(DirectedGraph g) {
		final Map<Node, List<Node>> neighbours = getNeighbours(g);
		g.updateIndices();
		for (int sweep = 0; sweep < SWEEPS; sweep++) {
			for (int r = 1; r < g.ranks.size(); r++) {
				sortByBarycenter(g.ranks.get(r), r - 1, neighbours);
			}
			for (int r = g.ranks.size() - 2; r >= 0; r--) {
				sortByBarycenter(g.ranks.get(r), r + 1, neighbours);
			}
		}
	}

	/**
	 * Every edge is entered at both ends. Each edge's source and target must be in g.nodes, or get
	 * returns null and the add fails.
	 */
	static Map<Node, List<Node>> getNeighbours(DirectedGraph g) {
		final Map<Node, List<Node>> neighbours = new HashMap<Node, List<Node>>();
		for (final Node node : g.nodes) {
			neighbours.put(node, new ArrayList<Node>());
		}
		for (final Edge edge : g.edges) {
			neighbours.get(edge.source).add(edge.target);
			neighbours.get(edge.target).add(edge.source);
		}
		return neighbours;
	}

	private static void sortByBarycenter(NodeList rank, int otherRank, Map<Node, List<Node>> neighbours) {
		final Map<Node, Double> barycenters = new HashMap<Node, Double>();
		for (final Node node : rank) {
			double sum = 0;
			int count = 0;
			for (final Node neighbour : neighbours.get(node)) {
				if (neighbour.rank == otherRank) {
					sum += neighbour.index;
					count++;
				}
			}
			// A node's key is the mean index of its neighbours in the other rank, so neighbours at
			// 0 and 3 give 1.5. With none there, it keeps its own index. Collections.sort is
			// stable, so equal keys keep their order.
			barycenters.put(node, Double.valueOf(count == 0 ? node.index : sum / count));
		}
		Collections.sort(rank, new Comparator<Node>() {
			@Override
			public int compare(Node a, Node b) {
				return barycenters.get(a).compareTo(barycenters.get(b));
			}
		});
		// The next rank's keys read these indices, so they must match the new order at once.
		for (int i = 0; i < rank.size(); i++) {
			rank.getNode(i).index = i;
		}
	}
}
