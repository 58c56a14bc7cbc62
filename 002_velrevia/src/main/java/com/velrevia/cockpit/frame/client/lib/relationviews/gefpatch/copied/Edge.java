package com.velrevia.cockpit.frame.client.lib.relationviews.gefpatch.copied;

/**
 * A directed edge of a DirectedGraph. The target is laid out at least delta ranks below the
 * source; weight tells how much a short edge matters.
 */
public class Edge {

	public Node source;
	public Node target;
	public int delta = 1;
	public int weight = 1;

	public Edge(Node source, Node target) {
		this.source = source;
		this.target = target;
	}

	public Edge(Node source, Node target, int delta, int weight) {
		this(source, target);
		this.delta = delta;
		this.weight = weight;
	}

	/**
	 * @return the distance from the source's left side to where the edge leaves it
	 */
	public int getSourceOffset() {
		return source.width / 2;
	}

	/**
	 * @return the distance from the target's left side to where the edge enters it
	 */
	public int getTargetOffset() {
		return target.width / 2;
	}

	/**
	 * @return the node at the other end
	 */
	public Node opposite(Node node) {
		return node == source ? target : source;
	}

	@Override
	public String toString() {
		return "Edge(" + source + " -> " + target + ")";
	}
}
