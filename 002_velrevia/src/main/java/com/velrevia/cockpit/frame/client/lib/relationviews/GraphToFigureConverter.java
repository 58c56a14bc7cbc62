/*
 * Turns a laid-out DirectedGraph into one draw2d Panel with a white background and an XYLayout.
 * Real nodes become node figures and virtual nodes become vertical line pieces. Each edge becomes
 * a line from the bottom of its source to the top of its target. All figures come from the given
 * factory, with attributes from the LabelCreator.
 */
package com.velrevia.cockpit.frame.client.lib.relationviews;

import com.velrevia.cockpit.frame.client.lib.relationviews.gefpatch.copied.DirectedGraph;
import com.velrevia.cockpit.frame.client.lib.relationviews.gefpatch.copied.Edge;
import com.velrevia.cockpit.frame.client.lib.relationviews.gefpatch.copied.Node;
import com.velrevia.cockpit.frame.client.lib.relationviews.gefpatch.copied.VirtualNode;
import com.velrevia.cockpit.frame.client.lib.relationviews.gefpatch.derived.RelationViewGraphEdge;
import com.velrevia.cockpit.frame.client.lib.relationviews.gefpatch.derived.RelationViewGraphNode;
import com.velrevia.cockpit.interFace.ICockpitProjectData;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Panel;
import org.eclipse.draw2d.XYLayout;

public class GraphToFigureConverter {

	public static IFigure getFigure(final IRelationViewFigureFactory factory, final DirectedGraph graph,
			final LabelCreator labelCreator, final IRelationView relationView) {

		final Panel mainFigure = new Panel();
		mainFigure.setBackgroundColor(ColorConstants.white);
		mainFigure.setLayoutManager(new XYLayout());

		final Collection<IFigure> figures = new ArrayList<IFigure>();

		// Node type -1 and VirtualNode both count as virtual; a node of neither kind draws
		// nothing.
		for (int i = 0; i < graph.nodes.size(); i++) {
			final Node node = graph.nodes.getNode(i);

			// node type -1 marks a virtual node
			final boolean nodeIsRelationViewNode = node instanceof RelationViewGraphNode
					&& ((RelationViewGraphNode) node)
							.getNodeType() != -1;

			final boolean nodeIsVirtual = node instanceof VirtualNode
					|| (node instanceof RelationViewGraphNode && ((RelationViewGraphNode) node)
							.getNodeType() == -1);

			if (nodeIsRelationViewNode) {
				figures.addAll(factory.createNodeFigures(node.x, node.y, node.width, node.height,
						labelCreator.getNodeAttributes((ICockpitProjectData) node.data,
								((RelationViewGraphNode) node).getNodeType()),
						node.data, relationView));
			} else if (nodeIsVirtual) {
				// The line runs through the horizontal centre of the node from its top to its
				// bottom; x = 100, width = 20, y = 50, height = 30 gives (110, 50) to (110, 80).
				figures.addAll(factory.createEdgeFigures(node.x + node.width / 2, node.y,
						node.x + node.width / 2, node.y + node.height,
						labelCreator.getEdgeAttributes(-1, true, true)));
			}
		}

		for (int i = 0; i < graph.edges.size(); i++) {
			final Edge edge = graph.edges.getEdge(i);
			final Node s = edge.source;
			final Node t = edge.target;

			int edgeType = -1;
			if (edge instanceof RelationViewGraphEdge) {
				edgeType = ((RelationViewGraphEdge) edge).getEdgeType();
			}
			final boolean sourceVirtual = s instanceof VirtualNode
					|| (s instanceof RelationViewGraphNode && ((RelationViewGraphNode) s)
							.getNodeType() == -1);
			final boolean targetVirtual = t instanceof VirtualNode
					|| (t instanceof RelationViewGraphNode && ((RelationViewGraphNode) t)
							.getNodeType() == -1);
			// The source and target offsets shift each end point horizontally from its node's left
			// edge.
			figures.addAll(factory.createEdgeFigures(s.x
					+ edge.getSourceOffset(), s.y + s.height,
					t.x + edge.getTargetOffset(), t.y, labelCreator
							.getEdgeAttributes(edgeType, sourceVirtual,
									targetVirtual)));
		}

		// Each figure's own bounds serve as its XYLayout constraint, and edges come after nodes so
		// they are painted on top.
		for (final IFigure figure : figures) {
			mainFigure.add(figure, figure.getBounds());
		}

		// Sizing the panel to its preferred size makes it large enough to hold all placed figures.
		mainFigure.setSize(mainFigure.getPreferredSize());

		return mainFigure;
	}

}
