/*
 * Builds the draw2d figures for one node box or one edge line; GraphToFigureConverter places them
 * at their own bounds.
 */
package com.velrevia.cockpit.frame.client.lib.relationviews;

import java.util.Collection;

import org.eclipse.draw2d.IFigure;

public interface IRelationViewFigureFactory {

	Collection<IFigure> createNodeFigures(int x, int y, int width, int height, NodeAttributes nodeAttributes, Object data, IRelationView relationView);
	Collection<IFigure> createEdgeFigures(int sourceX, int sourceY, int targetX, int targetY, EdgeAttributes edgeAttributes);
	
}
