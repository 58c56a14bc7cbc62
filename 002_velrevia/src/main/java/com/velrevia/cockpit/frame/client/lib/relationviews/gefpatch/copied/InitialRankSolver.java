/*
 * A depth-first search first collects the back edges. The rest of the graph is then acyclic and is
 * walked in topological order. A node is released only when all its remaining incoming edges are
 * processed, so its rank is final before it raises the ranks of its targets.
 */
package com.velrevia.cockpit.frame.client.lib.relationviews.gefpatch.copied;

import com.velrevia.cockpit.frame.client.lib.relationviews.gefpatch.patched.GraphVisitor;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Gives each node the rank of the longest path that leads to it, so that every edge points down
 * by at least its delta. Edges that close a cycle (back edges of a depth-first search) are left
 * out of the ranking.
 */
public class InitialRankSolver extends GraphVisitor {

	@Override
	public void visit(DirectedGraph g) {
		final Map<Node, EdgeList> outgoing = g.getEdgesByNode(false);
		final Set<Edge> backEdges = findBackEdges(g, outgoing);

		final Map<Node, Integer> pendingIncoming = new HashMap<Node, Integer>();
		for (final Node node : g.nodes) {
			node.rank = 0;
			pendingIncoming.put(node, Integer.valueOf(0));
		}
		for (final Edge edge : g.edges) {
			if (!backEdges.contains(edge)) {
				pendingIncoming.put(edge.target, Integer.valueOf(pendingIncoming.get(edge.target).intValue() + 1));
			}
		}

		final NodeList ready = new NodeList();
		for (final Node node : g.nodes) {
			if (pendingIncoming.get(node).intValue() == 0) {
				ready.add(node);
			}
		}
		while (!ready.isEmpty()) {
			// Taking from the end makes this a stack; any topological order gives the same
			// longest-path ranks.
			final Node node = ready.remove(ready.size() - 1);
			for (final Edge edge : outgoing.get(node)) {
				if (backEdges.contains(edge)) {
					continue;
				}
				// E.g. with A at 0, A→B delta 1, A→C delta 2 and B→C delta 1, C gets max(2, 1+1) =
				// 2.
				edge.target.rank = Math.max(edge.target.rank, node.rank + edge.delta);
				final int pending = pendingIncoming.get(edge.target).intValue() - 1;
				pendingIncoming.put(edge.target, Integer.valueOf(pending));
				if (pending == 0) {
					ready.add(edge.target);
				}
			}
		}
	}

	private static Set<Edge> findBackEdges(DirectedGraph g, Map<Node, EdgeList> outgoing) {
		final Set<Edge> backEdges = new HashSet<Edge>();
		final Set<Node> visited = new HashSet<Node>();
		final Set<Node> onPath = new HashSet<Node>();
		for (final Node node : g.nodes) {
			if (!visited.contains(node)) {
				search(node, outgoing, visited, onPath, backEdges);
			}
		}
		return backEdges;
	}

	private static void search(Node node, Map<Node, EdgeList> outgoing, Set<Node> visited, Set<Node> onPath, Set<Edge> backEdges) {
		visited.add(node);
		onPath.add(node);
		for (final Edge edge : outgoing.get(node)) {
			// Dropping each edge that points back into the current path leaves an acyclic rest, so
			// the pending counts can all fall to zero.
			if (onPath.contains(edge.target)) {
				backEdges.add(edge);
			} else if (!visited.contains(edge.target)) {
				search(edge.target, outgoing, visited, onPath, backEdges);
			}
		}
		onPath.remove(node);
	}
}
