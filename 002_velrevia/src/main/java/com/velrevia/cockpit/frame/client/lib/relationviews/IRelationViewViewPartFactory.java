/*
 * Builds the PVView parts for one node, with its identity, name and font, or for one edge line
 * between two points; GraphToViewPartConverter adds them to its view.
 */
package com.velrevia.cockpit.frame.client.lib.relationviews;

import com.velrevia.planagent.planview.view.PVPlanViewPart;

import org.eclipse.swt.graphics.Font;

public interface IRelationViewViewPartFactory {

	PVPlanViewPart createNodeViewPart(int x, int y, int width, int height, NodeAttributes nodeAttributes, Object data, String nodeTypeID, String nodeID, String nodeName, Font font);
	PVPlanViewPart createEdgeViewPart(int sourceX, int sourceY, int targetX, int targetY, EdgeAttributes edgeAttributes);
	
}
