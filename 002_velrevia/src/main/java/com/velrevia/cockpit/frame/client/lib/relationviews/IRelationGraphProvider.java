package com.velrevia.cockpit.frame.client.lib.relationviews;

import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.lib.graphics.Color;

import org.eclipse.swt.graphics.Image;

/**
 * Supplies raw labels, icons, colors and edge settings. GraphNodeLayoutProvider delegates to it
 * and adds measuring and wrapping on top, trimming labels and cutting them to 655 characters.
 * Shortening is judged against the label returned here.
 */
public interface IRelationGraphProvider {

	/**
	 * Returns the label for the items.
	 * 
	 * @param nodeData
	 *            The node to get the label.
	 * @param nodeType
	 *            The type of the node.
	 * @return The label for the node.
	 */
	public String getLabel(ICockpitProjectData nodeData, final int nodeType);

	/**
	 * Returns the icon for the nodes.
	 * 
	 * @param nodeData
	 *            The node to get the icon.
	 * @param nodeType
	 *            The type of the node.
	 * @return The icon for the node.
	 */
	public Image getIcon(ICockpitProjectData nodeData, int nodeType);

	/**
	 * Returns the text color for the nodes.
	 * 
	 * @param nodeData
	 *            The node to get the color.
	 * @param nodeType
	 *            The type of the node.
	 * @return The color for the node.
	 */
	public Color getForegroundColor(ICockpitProjectData nodeData, int nodeType);

	/**
	 * Returns the background color for the nodes.
	 * 
	 * @param nodeData
	 *            The node to get the color.
	 * @param nodeType
	 *            The type of the node.
	 * @return The background color for the node.
	 */
	public Color getBackgroundColor(ICockpitProjectData nodeData, int nodeType);

	/**
	 * Takes no node, so every node gets the same tooltip color.
	 */
	public Color getToolTipColor();
	
	/**
	 * Returns the line color for edges.
	 * 
	 * @return The color for the edge line.
	 */
	public Color getLineColor();

	/**
	 * Checks if the node items have an icon.
	 * 
	 * @param nodeData
	 *            The node to check for an icon.
	 * @param nodeType
	 *            The type of the node.
	 * @return True if the node items has an icon.
	 */
	public boolean hasIcon(ICockpitProjectData nodeData, final int nodeType);

	/**
	 * Also called with type -1 for untyped edges and for the lines through virtual nodes.
	 */
	public boolean showEdge(int edgeType);

	/**
	 * Checks if the edge has an end arrow at the source node.
	 * 
	 * @param edgeType
	 *            The type of the edge to check the end arrow.
	 * @param virtualSource
	 *            Whether the source node is virtual.
	 * @return True if the edge has an end arrow at the source.
	 */
	public boolean hasSourceArrow(int edgeType, boolean virtualSource);

	/**
	 * Checks if the edge has a start arrow at the target node.
	 * 
	 * @param edgeType
	 *            The type of the edge to check the start arrow.
	 * @param virtualTarget
	 *            Whether the target node is virtual.
	 * @return True if the edge has an start arrow at the target.
	 */
	public boolean hasTargetArrow(int edgeType, boolean virtualTarget);

	/**
	 * Reached through GraphNodeLayoutProvider.dispose and LabelCreator.dispose.
	 */
	void dispose();
}
