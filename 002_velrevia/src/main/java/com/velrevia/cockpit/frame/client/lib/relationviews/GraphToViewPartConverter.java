/*
 * Turns a laid-out DirectedGraph into a PVView holding one child part per real node, per virtual
 * node and per edge. It uses the same geometry as GraphToFigureConverter but builds parts through
 * an IRelationViewViewPartFactory. Node parts also receive the node's type ID, UID, unwrapped
 * label as name, and the given font.
 */
package com.velrevia.cockpit.frame.client.lib.relationviews;

import com.velrevia.cockpit.frame.client.lib.relationviews.gefpatch.copied.DirectedGraph;
import com.velrevia.cockpit.frame.client.lib.relationviews.gefpatch.copied.Edge;
import com.velrevia.cockpit.frame.client.lib.relationviews.gefpatch.copied.Node;
import com.velrevia.cockpit.frame.client.lib.relationviews.gefpatch.copied.VirtualNode;
import com.velrevia.cockpit.frame.client.lib.relationviews.gefpatch.derived.RelationViewGraphEdge;
import com.velrevia.cockpit.frame.client.lib.relationviews.gefpatch.derived.RelationViewGraphNode;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.planagent.planview.view.PVPlanViewPart;
import com.velrevia.planagent.planview.view.PVView;

import org.eclipse.swt.graphics.Font;

public class GraphToViewPartConverter {

	public static PVView getViewPart(final IRelationViewViewPartFactory factory,
			final DirectedGraph graph, final Font nodeFont,
			final LabelCreator labelCreator) {

		final PVView view = new PVView();

		for (int i = 0; i < graph.nodes.size(); i++) {
			final Node node = graph.nodes.getNode(i);

			// node type -1 marks a virtual node
			final boolean nodeIsRelationViewNode = node instanceof RelationViewGraphNode
					&& ((RelationViewGraphNode) node)
							.getNodeType() != -1;

			final boolean nodeIsVirtual = node instanceof VirtualNode
					|| (node instanceof RelationViewGraphNode && ((RelationViewGraphNode) node)
							.getNodeType() == -1);

			// Real nodes carry ICockpitProjectData as their data; the cast fails for anything
			// else.
			if (nodeIsRelationViewNode) {
				final ICockpitProjectData cockpitProjectData = (ICockpitProjectData) node.data;
				
				final NodeAttributes nodeAttributes = labelCreator.getNodeAttributes(
						cockpitProjectData,
						((RelationViewGraphNode) node).getNodeType());
				
				final String nodeTypeID = cockpitProjectData.getTypeID();
				final String nodeID = cockpitProjectData.getUID();
				final String nodeName = nodeAttributes.getUnwrappedText();
				
				final PVPlanViewPart viewPart = factory.createNodeViewPart(node.x, node.y, node.width,
						node.height, nodeAttributes,
						node.data, nodeTypeID, nodeID, nodeName, nodeFont);
				
				view.addChild(viewPart);
			} else if (nodeIsVirtual) {
				// A virtual node becomes a vertical line through its horizontal centre, from top
				// to bottom, with edge attributes for type -1 and both ends virtual.
				final PVPlanViewPart viewPart = factory.createEdgeViewPart(node.x + node.width / 2, node.y,
						node.x + node.width / 2, node.y + node.height,
						labelCreator.getEdgeAttributes(-1, true, true));
				
				view.addChild(viewPart);
			}
		}

		for (int i = 0; i < graph.edges.size(); i++) {
			final Edge edge = graph.edges.getEdge(i);
			final Node s = edge.source;
			final Node t = edge.target;

			// Edges that are not RelationViewGraphEdge get type -1, the same type the virtual node
			// lines use.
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
			// The line starts at the bottom of the source node and ends at the top of the target,
			// each shifted by the edge's offset from the node's left edge.
			final PVPlanViewPart viewPart = factory.createEdgeViewPart(s.x
					+ edge.getSourceOffset(), s.y + s.height,
					t.x + edge.getTargetOffset(), t.y, labelCreator
							.getEdgeAttributes(edgeType, sourceVirtual,
									targetVirtual));
			
			view.addChild(viewPart);
		}

		return view;
	}

}
