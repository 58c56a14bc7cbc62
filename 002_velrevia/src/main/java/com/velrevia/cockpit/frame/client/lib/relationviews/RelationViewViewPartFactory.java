/*
 * Converts relation-graph nodes and edges into printable plan-view parts. An edge becomes a PVView
 * holding a two-point line and optional arrow markers. A node becomes a PVView with a filled
 * rounded plane and a child view that holds an optional icon and the wrapped text, centered in the
 * node box. Node position and size arrive already computed; this class only lays content out
 * inside them and keeps no state, so dispose has nothing to release.
 */
package com.velrevia.cockpit.frame.client.lib.relationviews;

import com.velrevia.lib.eclipse.graphics.SWTImageData;
import com.velrevia.lib.geometry.Corners;
import com.velrevia.lib.geometry.Dimension;
import com.velrevia.lib.geometry.GeoVector;
import com.velrevia.lib.geometry.Insets;
import com.velrevia.lib.geometry.Point;
import com.velrevia.lib.geometry.Points;
import com.velrevia.lib.geometry.Rectangle;
import com.velrevia.lib.graphics.Alignment;
import com.velrevia.lib.graphics.Color;
import com.velrevia.lib.graphics.FillColor;
import com.velrevia.lib.graphics.fillstyles.FillStyle;
import com.velrevia.lib.graphics.image.IImageData;
import com.velrevia.lib.graphics.image.IImageDataProvider;
import com.velrevia.lib.graphics.image.ImageDataProviders;
import com.velrevia.lib.graphics.linemarkers.LineMarkerPeakedArc;
import com.velrevia.lib.graphics.linestyles.LineStyle;
import com.velrevia.lib.graphics.text.TextStyle;
import com.velrevia.planagent.planmodel.appearance.FillAppearance;
import com.velrevia.planagent.planmodel.appearance.IFillAppearance;
import com.velrevia.planagent.planmodel.appearance.IFillAppearanceRO;
import com.velrevia.planagent.planmodel.appearance.LineAppearance;
import com.velrevia.planagent.planmodel.appearance.LineMarkerAppearance;
import com.velrevia.planagent.planmodel.appearance.TextAppearance;
import com.velrevia.planagent.planview.cm.view.PVGraphicalSupplementText;
import com.velrevia.planagent.planview.legends.PVImageLegend;
import com.velrevia.planagent.planview.view.PVFigureLineShape;
import com.velrevia.planagent.planview.view.PVFigurePlane;
import com.velrevia.planagent.planview.view.PVMarker;
import com.velrevia.planagent.planview.view.PVPlanViewPart;
import com.velrevia.planagent.planview.view.PVView;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Display;

public final class RelationViewViewPartFactory implements IRelationViewViewPartFactory {

	/**
	 * Padding on each side of the label; it also serves as the corner argument for the node's
	 * rounded plane.
	 */
	private static final int NODE_SPACING_HORIZONTAL = 5;

	/**
	 * Fixed slot reserved for an icon before the text, whatever the icon's real width is.
	 */
	private static final int NODE_ICON_WIDTH = 20;

	private static final FillColor EDGE_FILLCOLOR = FillColor.BLACK;

	private static final double EDGE_SIZE = 0.5;

	private static final double ARROW_ARCLENGTH = 7;

	protected PVPlanViewPart createConnection(final int startX, final int startY, final int endX, final int endY, final boolean showEdge, final boolean sourceMarked, final boolean targetMarked, final Color lineColor) {

		// With showEdge false, the empty view is still returned, so callers always receive a part.
		final PVView view = new PVView();

		if (showEdge) {
			final PVFigureLineShape line = new PVFigureLineShape();

			Points points = new Points();

			final Point sourcePoint = new Point(startX, startY);
			final Point targetPoint = new Point(endX, endY);

			points.add(sourcePoint);
			points.add(targetPoint);
			line.setPoints(points);

			LineAppearance lineAppearance = new LineAppearance();
			lineAppearance.setLineStyle(LineStyle.SOLID);
			lineAppearance.setLineColor(lineColor);
			// Doubles whatever thickness a fresh LineAppearance starts with.
			lineAppearance.setLineThickness(2 * lineAppearance.getLineThickness());
			line.setLineAppearance(lineAppearance);
			// The line's own end markers are left at their default appearance; arrows are added
			// below as separate PVMarker children.
			line.setLineStartMarkerAppearance(new LineMarkerAppearance());
			line.setLineEndMarkerAppearance(new LineMarkerAppearance());

			view.addChild(line);

			if (sourceMarked) {
				final PVMarker sourceLineMarker = new PVMarker();
				sourceLineMarker.setPosition(sourcePoint);
				final LineMarkerPeakedArc arrow = new LineMarkerPeakedArc();
				arrow.arcLength(ARROW_ARCLENGTH);
				// The two angle arguments are swapped compared with the target marker, so the
				// source and target arrows face opposite ways along the line.
				sourceLineMarker.setMarkerStyle(arrow, lineColor, EDGE_FILLCOLOR, EDGE_SIZE, GeoVector.getDifferenceVectorAngle(targetPoint, sourcePoint));
				view.addChild(sourceLineMarker);
			}

			if (targetMarked) {
				final PVMarker targetLineMarker = new PVMarker();
				targetLineMarker.setPosition(targetPoint);
				final LineMarkerPeakedArc arrow = new LineMarkerPeakedArc();
				arrow.arcLength(ARROW_ARCLENGTH);
				targetLineMarker.setMarkerStyle(arrow, lineColor, EDGE_FILLCOLOR, EDGE_SIZE, GeoVector.getDifferenceVectorAngle(sourcePoint, targetPoint));
				view.addChild(targetLineMarker);
			}
		}

		return view;
	}

	protected PVPlanViewPart createStandardNode(final int x, final int y, final int width, final int height, final Color backgroundColor, final Image image, final String wrappedText, final Font font,
			final Color foregroundColor, final String nodeTypeID, final String nodeID, final String nodeName) {

		final PVView nodeView = new PVView();

		final PVFigurePlane nodePlane = new PVFigurePlane();

		// Corners run clockwise from top-left in y-down coordinates; for x 10, y 20, width 100 and
		// height 40 they are (10,20), (110,20), (110,60) and (10,60).
		final Points points = new Points();
		points.add(new Point(x, y));
		points.add(new Point(x + width, y));
		points.add(new Point(x + width, y + height));
		points.add(new Point(x, y + height));

		final Corners corners = new Corners(points, NODE_SPACING_HORIZONTAL); // TODO
		// replace
		// radius
		nodePlane.setPoints(corners);

		final FillColor fillColor = new FillColor(backgroundColor, 0xFF);

		IFillAppearance fillAppearance = new FillAppearance(new FillAppearance());

		fillAppearance.setFillStyle(FillStyle.SOLID);
		fillAppearance.setFillColor(fillColor);
		nodePlane.setFillAppearance((IFillAppearanceRO) fillAppearance);

		final LineAppearance lineAppearance = new LineAppearance();
		// No outline is drawn around the node plane.
		lineAppearance.setLineStyle(LineStyle.NONE);
		nodePlane.setLineAppearance(lineAppearance);

		nodeView.addChild(nodePlane);

		final PVGraphicalSupplementText nodeText = new PVGraphicalSupplementText();

		// Only the face name of the first FontData is carried over, with both style flags false;
		// the size is set through the line height instead.
		final String fontName = font.getFontData()[0].getName();
		final TextStyle textStyle = new TextStyle(fontName, false, false);

		final TextAppearance textAppearance = new TextAppearance();
		textAppearance.setTextStyle(textStyle);
		final double heightInPixels = getFontHeightInPixels(font);
		textAppearance.setTextLineHeight(heightInPixels);

		textAppearance.setTextColor(foregroundColor);

		textAppearance.setAlignment(new Alignment(1, 16));

		textAppearance.setInsets(new Insets(0.0));
		nodeText.setTextAppearance(textAppearance);

		nodeText.setText(wrappedText);

		// Example: width 120 with an icon gives 120 - 2*5 - 20 = 90 pixels for the label.
		final int maxLabelWidth = width - 2 * NODE_SPACING_HORIZONTAL - (image != null ? NODE_ICON_WIDTH : 0);

		int childWidth = 0;
		int childHeight = 0;
		if (image != null) {
			childWidth += NODE_ICON_WIDTH;
			childHeight = image.getBounds().height;
		}
		// With an icon, childWidth becomes 20 + 90 = 110; the height is the larger of the image
		// height and the truncated text height.
		childWidth += maxLabelWidth;
		childHeight = Math.max(childHeight, (int) heightInPixels);

		// Integer division centers the content block: x 0, width 120 and childWidth 110 give
		// childX 5; height 40 and childHeight 16 give childY 12. Without an icon, childX is always
		// x + 5.
		final int childX = x + (width - childWidth) / 2;
		final int childY = y + (height - childHeight) / 2;

		final PVView childView = new PVView();
		int textX = childX;
		int textY = childY;
		if (image != null) {
			// The icon keeps its native pixel size at the block's top-left corner, and the text
			// box starts after the fixed icon slot.
			final PVImageLegend icon = getImageIcon(childX, childY, image);
			childView.addChild(icon);

			textX = childX + NODE_ICON_WIDTH;
		}
		final Points cpoints = new Points();
		cpoints.add(new Point(textX, textY));
		cpoints.add(new Point(childX + childWidth, textY));
		cpoints.add(new Point(childX + childWidth, textY + childHeight));
		cpoints.add(new Point(textX, textY + childHeight));
		nodeText.setPoints(cpoints);

		childView.addChild(nodeText);
		nodeView.addChild(childView);

		// Only nodes with an ID get a link root; a missing name or type ID becomes an empty
		// string.
		if (nodeID != null) {
			final PVPlanViewPart rootViewForLink = new PVView();

			final String elementName = nodeName != null ? nodeName : "";
			final String elementTypeID = nodeTypeID != null ? nodeTypeID : "";
			final String elementID = nodeID;

			nodeView.setRoot(rootViewForLink, elementName, elementTypeID, elementID, null);
		}

		return nodeView;
	}

	private double getFontHeightInPixels(final Font font) {
		// Converts points to pixels with the vertical DPI; for example, a 9-point font at 96 DPI
		// gives 12 pixels before the division by the correction factor.
		final int swtHeightInPointsPostscript = font.getFontData()[0].getHeight();
		final Display screen = Display.getDefault();
		final int screenDPIy = screen.getDPI().y;
		// points to pixels, divided by a fixed SWT correction factor
		return (double) swtHeightInPointsPostscript / 72.0 * screenDPIy / 0.8075987144168962;
	}

	private PVImageLegend getImageIcon(final int x, final int y, final Image image) {
		final ImageData swtImageData = image.getImageData();
		// Wraps the SWT image data so the plan view can draw it through an image data provider.
		final IImageData imageData = new SWTImageData(swtImageData, false, null);
		final IImageDataProvider imageDataProvider = ImageDataProviders.createImageDataProvider(imageData);

		final Dimension size = new Dimension(imageData.getWidthInPixels(), imageData.getHeightInPixels());
		final Rectangle bounds = new Rectangle(x, y, size);

		return new PVImageLegend(bounds, imageDataProvider);
	}

	public PVPlanViewPart createEdgeViewPart(final int startX, final int startY, final int endX, final int endY, final EdgeAttributes edge) {
		// Maps the edge attributes onto createConnection, including the line color that edge
		// markers also use.
		return createConnection(startX, startY, endX, endY, edge.showEdge(), edge.hasSourceArrow(), edge.hasTargetArrow(), edge.getLineColor());
	}

	public PVPlanViewPart createNodeViewPart(final int x, final int y, final int width, final int height, final NodeAttributes nodeAttributes, final Object data, final String nodeTypeID, final String nodeID,
			final String nodeName, final Font nodeFont) {
		// The text is laid out with the separately passed nodeFont, not with the font stored in
		// nodeAttributes.
		return createStandardNode(x, y, width, height, nodeAttributes.getBackgroundColor(), nodeAttributes.getIcon(), nodeAttributes.getWrappedText(), nodeFont, nodeAttributes.getForegroundColor(), nodeTypeID, nodeID,
				nodeName);
	}

	public void dispose() {
	}
}
