package com.velrevia.cockpit.frame.client.lib.relationviews.gefpatch.copied;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.draw2d.geometry.Insets;

/**
 * Nodes and edges to be laid out in ranks from top to bottom: the layout steps (InitialRankSolver,
 * TightSpanningTreeSolver, RankAssignmentSolver, RelationViewPopulateRanks, VerticalPlacement,
 * MinCross, LocalOptimizer, HorizontalPlacement) visit it in this order and set each node's x and y.
 */
public class DirectedGraph {

	public NodeList nodes = new NodeList();
	public EdgeList edges = new EdgeList();
	/**
	 * The nodes of each rank from left to right, filled by RelationViewPopulateRanks.
	 */
	public List<NodeList> ranks = new ArrayList<NodeList>();

	private Insets defaultPadding = new Insets(16);

	public Insets getDefaultPadding() {
		return defaultPadding;
	}

	public void setDefaultPadding(Insets defaultPadding) {
		this.defaultPadding = defaultPadding;
	}

	public Insets getPadding(Node node) {
		return node.padding != null ? node.padding : defaultPadding;
	}

	/**
	 * @return for each node, the edges that enter it (incoming) or leave it (outgoing)
	 */
	public Map<Node, EdgeList> getEdgesByNode(boolean incoming) {
		final Map<Node, EdgeList> result = new HashMap<Node, EdgeList>();
		for (final Node node : nodes) {
			result.put(node, new EdgeList());
		}
		for (final Edge edge : edges) {
			final Node node = incoming ? edge.target : edge.source;
			EdgeList list = result.get(node);
			if (list == null) {
				list = new EdgeList();
				result.put(node, list);
			}
			list.add(edge);
		}
		return result;
	}

	/**
	 * Renumbers the nodes of every rank from left to right.
	 */
	public void updateIndices() {
		for (final NodeList rank : ranks) {
			for (int i = 0; i < rank.size(); i++) {
				rank.getNode(i).index = i;
			}
		}
	}
}
