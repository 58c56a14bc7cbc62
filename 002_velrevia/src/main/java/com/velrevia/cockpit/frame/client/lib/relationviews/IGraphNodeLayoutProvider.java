package com.velrevia.cockpit.frame.client.lib.relationviews;

import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.lib.graphics.Color;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

/**
 * Sizes and styles graph nodes and edges. Widths are in the units of ITextExtendCalculator, and a
 * label takes at most MAX_NUMBER_OF_LINES lines, the last ending in "..." when text is cut.
 */
public interface IGraphNodeLayoutProvider {

	// layout properties for framed nodes with icon
	static public final int MAX_NUMBER_OF_LINES = 3;

	/**
	 * Labels wider than this are wrapped; it also caps the text part of the node width.
	 */
	static public final int MAX_LABEL_WIDTH = 300;

	/**
	 * Added on both the left and the right of the label.
	 */
	static public final int NODE_SPACING_HORIZONTAL = 5;

	/**
	 * Added both above and below the label lines.
	 */
	static public final int NODE_SPACING_VERTICAL = 5;

	/**
	 * Added to the node width only when hasIcon is true.
	 */
	static public final int NODE_ICON_WIDTH = 20;

	/**
	 * The most characters a line may be shortened by to break at a word; beyond that the word is
	 * cut.
	 */
	static public final int MAX_LAST_WRAPPEDTEXT_POSITION = 20;

	/**
	 * Calculates the height of a node with the provided font and node object.
	 * 
	 * @param font
	 *            The font to display the node label.
	 * @param nodeData
	 *            The node object to display.
	 * @param nodeType
	 *            The type of the node.
	 * @return The calculated height for the node.
	 */
	public int getHeightHint(Font font, ICockpitProjectData nodeData, int nodeType);

	/**
	 * Calculates the width of a node with the provided font and node object.
	 * 
	 * @param font
	 *            The font to display the node label.
	 * @param nodeData
	 *            The node object to display.
	 * @param nodeType
	 *            The type of the node.
	 * @return The calculated width for the node.
	 */
	public int getWidthHint(Font font, ICockpitProjectData nodeData, int nodeType);

	/**
	 * Calculates the wrapped label with the provided font and the unwrapped
	 * node label.
	 * 
	 * @param font
	 *            The font to display the node label.
	 * @param nodeData
	 *            The node object to display.
	 * @param nodeType
	 *            The type of the node.
	 * @return The wrapped label.
	 */
	public String getWrappedLabel(Font font, ICockpitProjectData nodeData, int nodeType);

	/**
	 * Checks if the label has a valid length or if it has been shortened with
	 * '...'.
	 * 
	 * @param nodeData
	 *            The node object to check the label.
	 * @param wrappedLabel
	 *            The wrapped label of the node.
	 * @param nodeType
	 *            The type of the node.
	 * @return True if the label was shortened with '...'.
	 */
	public boolean isLabelShortening(ICockpitProjectData nodeData, String wrappedLabel, int nodeType);

	/**
	 * Returns the label for the items.
	 * 
	 * @param nodeData
	 *            The node to get the label.
	 * @param nodeType
	 *            The type of the node.
	 * @return The label for the node.
	 */
	public String getLabel(ICockpitProjectData nodeData, int nodeType);

	/**
	 * Returns the font for the nodes.
	 * 
	 * @return The default font for the nodes.
	 */
	public Font getFont();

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
	public boolean hasIcon(ICockpitProjectData nodeData, int nodeType);

	/**
	 * Type -1 is passed for untyped edges and for the lines through virtual nodes.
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
	 * GraphNodeLayoutProvider passes this on to its relation graph provider.
	 */
	void dispose();
}
