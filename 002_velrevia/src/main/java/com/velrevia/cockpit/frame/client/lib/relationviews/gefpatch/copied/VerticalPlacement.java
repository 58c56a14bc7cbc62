package com.velrevia.cockpit.frame.client.lib.relationviews.gefpatch.copied;

import com.velrevia.cockpit.frame.client.lib.relationviews.gefpatch.patched.GraphVisitor;

import org.eclipse.draw2d.geometry.Insets;

/**
 * Sets each node's y: the ranks are stacked from the top, each as high as its highest node with
 * padding; a virtual node spans its whole rank, so that the edge through it stays connected.
 */
public class VerticalPlacement extends GraphVisitor {

	@Override
	public void visit(DirectedGraph g) {
		int top = 0;
		for (final NodeList rank : g.ranks) {
			int rankHeight = 0;
			for (final Node node : rank) {
				if (!(node instanceof VirtualNode)) {
					final Insets padding = g.getPadding(node);
					rankHeight = Math.max(rankHeight, padding.top + node.height + padding.bottom);
				}
			}
			if (rankHeight == 0) {
				rankHeight = g.getDefaultPadding().top + g.getDefaultPadding().bottom;
			}
			for (final Node node : rank) {
				if (node instanceof VirtualNode) {
					node.y = top;
					node.height = rankHeight;
				} else {
					node.y = top + g.getPadding(node).top;
				}
			}
			top += rankHeight;
		}
	}
}
