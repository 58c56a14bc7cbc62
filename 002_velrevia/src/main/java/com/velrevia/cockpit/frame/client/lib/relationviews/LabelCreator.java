/*
 * Collects everything needed to draw a node or an edge from an IGraphNodeLayoutProvider into
 * NodeAttributes and EdgeAttributes objects, which the graph converters pass to their factories.
 */
package com.velrevia.cockpit.frame.client.lib.relationviews;

import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.lib.graphics.Color;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

public class LabelCreator {

	private final IGraphNodeLayoutProvider layoutProvider;

	public LabelCreator(final IGraphNodeLayoutProvider layoutProvider) {
		this.layoutProvider = layoutProvider;
	}

	public NodeAttributes getNodeAttributes(final ICockpitProjectData data, final int nodeType) {

		// One font is fetched and used for width, height and wrapping, so the three results agree.
		final Font font = layoutProvider.getFont();

		final int width = layoutProvider.getWidthHint(font, data, nodeType);
		final int height = layoutProvider.getHeightHint(font, data, nodeType);

		final String unwrappedText = layoutProvider.getLabel(data, nodeType);
		final String wrappedText = layoutProvider.getWrappedLabel(font, data, nodeType);

		// The icon is only requested when the provider says the node has one; otherwise it stays
		// null.
		final Image icon = layoutProvider.hasIcon(data, nodeType) ? layoutProvider
				.getIcon(data, nodeType) : null;
		final Color foregroundColor = layoutProvider
				.getForegroundColor(data, nodeType);
		final Color backgroundColor = layoutProvider
				.getBackgroundColor(data, nodeType);
		final Color toolTipColor = layoutProvider
				.getToolTipColor();

		// Uses the wrapped text just computed, so the shortening flag matches the label stored in
		// the attributes.
		final boolean isLabelShortening = layoutProvider.isLabelShortening(data, wrappedText, nodeType);

		return new NodeAttributes(font, unwrappedText, wrappedText,
				isLabelShortening, width, height, icon, foregroundColor,
				backgroundColor, toolTipColor);

	}
	
	public EdgeAttributes getEdgeAttributes(int edgeType,
			boolean virtualSource, boolean virtualTarget) {
		final boolean hasSourceArrow = layoutProvider.hasSourceArrow(
				edgeType, virtualSource);
		final boolean hasTargetArrow = layoutProvider.hasTargetArrow(
				edgeType, virtualTarget);
		return new EdgeAttributes(layoutProvider.showEdge(edgeType),
				hasSourceArrow, hasTargetArrow, layoutProvider.getLineColor());
	}
	
	/**
	 * With a GraphNodeLayoutProvider this also disposes its relation graph provider.
	 */
	public void dispose(){
		layoutProvider.dispose();
	}
}
