package com.velrevia.cockpit.frame.client.lib.relationviews;

import com.velrevia.cockpit.frame.client.lib.relationviews.gefpatch.copied.DirectedGraph;
import com.velrevia.cockpit.interFace.ICockpitProjectData;

import org.eclipse.swt.graphics.Font;

/**
 * The graph must already be laid out, because the converters read node x, y, width and height
 * directly.
 */
public interface IRelationViewGraphBuilder {
	/**
	 * Builds the graph model for the relation view.
	 * 
	 * @param nodeFont
	 *            The font to use for the nodes.
	 * @param nodeObject
	 *            The node object to build the graph for.
	 * @return The graph model for the relation view.
	 */
	public DirectedGraph createGraph(Font nodeFont, ICockpitProjectData nodeObject);

}
