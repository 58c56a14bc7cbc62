/*
 * Builds draw2d figures for a relation view on one SWT display: a node becomes a rounded rectangle
 * with a label on the same bounds, and an edge becomes a straight, routed polyline with optional
 * arrowheads. Library colors are turned into SWT colors through a cache that lives as long as the
 * factory, and one hand cursor is shared by every clickable node. Figures built here hold those
 * cached colors and that cursor, so they depend on resources that disposeResources or dispose
 * release.
 */
package com.velrevia.cockpit.frame.client.lib.relationviews;

import com.velrevia.cockpit.frame.client.lib.relationviews.gefpatch.patched.LabelWithOutPrintError;
import com.velrevia.lib.graphics.Color;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.draw2d.BendpointConnectionRouter;
import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.Panel;
import org.eclipse.draw2d.PolygonDecoration;
import org.eclipse.draw2d.PolylineConnection;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.RoundedRectangle;
import org.eclipse.draw2d.XYAnchor;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public final class RelationViewFigureFactory implements IRelationViewFigureFactory {

    final private Display display;
    final private Cursor handCursor;

    /**
     * Lazily filled by getMappedColor; equal library colors share one SWT color, which relies on
     * the equals and hashCode of the library Color class.
     */
    final private Map<Color, org.eclipse.swt.graphics.Color> colorMaps;

    public RelationViewFigureFactory(final Display display) {
        super();
        this.display = display;
        // Created once and set on every selectable node figure, so it is released only through
        // disposeResources or dispose.
        this.handCursor = new Cursor(display, SWT.CURSOR_HAND);
        this.colorMaps = new HashMap<Color, org.eclipse.swt.graphics.Color>();
    }

    protected Cursor getHandCursor() {
        return this.handCursor;
    }

    /**
     * The anchors are fixed XY points, not tied to any figure, and routing runs once here so the
     * connection's points exist before it is returned.
     */
    protected PolylineConnection createConnection(final int startX, final int startY, final int endX, final int endY) {

        final PolylineConnection connection = new PolylineConnection();
        connection.setConnectionRouter(new BendpointConnectionRouter());
        connection.setSourceAnchor(new XYAnchor(new Point(startX, startY)));
        connection.setTargetAnchor(new XYAnchor(new Point(endX, endY)));

        connection.getConnectionRouter().route(connection);

        return connection;
    }

    private Collection<IFigure> createStandardNode(final int x, final int y, final int width, final int height, final Image image, final Font font, final String unwrappedText, final String wrappedText,
            final boolean isLabelShortening, final Object data, final IRelationView relationView, final org.eclipse.swt.graphics.Color foregroundColor, final org.eclipse.swt.graphics.Color backgroundColor,
            final org.eclipse.swt.graphics.Color toolTipColor) {
        final RoundedRectangle rectangle = new RoundedRectangle();
        rectangle.setBounds(new Rectangle(x, y, width, height));
        rectangle.setBackgroundColor(backgroundColor);
        // Using the background color for the outline too makes the rounded border blend into the
        // fill.
        rectangle.setForegroundColor(backgroundColor);
        // Only nodes with data get a listener and hand cursor; rectangle and label each get their
        // own listener for the same data, so a click on either selects the node.
        if (data != null) {
            rectangle.addMouseListener(new NodeSelectionListener(data, relationView));
            rectangle.setCursor(getHandCursor());
        }

        rectangle.setBounds(new Rectangle(x, y, width, height));

        final Label label = new LabelWithOutPrintError();
        label.setForegroundColor(foregroundColor);
        label.setOpaque(false);
        label.setIcon(image);
        label.setText(wrappedText);
        // The full unwrapped text appears as a tooltip only when the shown label was shortened.
        if (isLabelShortening) {
            label.setToolTip(getToolTip(unwrappedText, font, toolTipColor));
        }
        if (data != null) {
            label.addMouseListener(new NodeSelectionListener(data, relationView));
            label.setCursor(getHandCursor());
        }

        label.setBounds(new Rectangle(x, y, width, height));
        // The rectangle comes first and the label second; both share the same bounds.
        return Arrays.asList(new IFigure[] { rectangle, label });
    }

    /**
     * Values are set to null in place while keys stay, so a later getMappedColor call for a color
     * already cached returns null rather than creating a new SWT color.
     */
    public void disposeResources() {
        this.handCursor.dispose();
        for (final Map.Entry<Color, org.eclipse.swt.graphics.Color> colorMapsEntry : this.colorMaps.entrySet()) {
            final org.eclipse.swt.graphics.Color color = colorMapsEntry.getValue();
            colorMapsEntry.setValue(null);
            if (color != null) {
                color.dispose();
            }
        }
    }
    
    private IFigure getToolTip(final String text, final Font font, final org.eclipse.swt.graphics.Color toolTipColor) {
        // Example: a text extent of 100 by 15 pixels gives a tooltip panel of 108 by 17.
        final Dimension textExtent = FigureUtilities.getTextExtents(text, font);

        final int width = textExtent.width + 8; // + 8 = margin + width of eclipse
                                                // border
        final int height = textExtent.height + 2;

        final Panel toolTip = new Panel();
        toolTip.setBounds(new Rectangle(0, 0, width, height));
        toolTip.setBackgroundColor(toolTipColor);

        final Label label = new Label(text);
        label.setBounds(new Rectangle(0, 0, width, height));
        label.setLabelAlignment(PositionConstants.CENTER);

        toolTip.add(label);

        return toolTip;
    }

    public Collection<IFigure> createEdgeFigures(final int startX, final int startY, final int endX, final int endY, final EdgeAttributes edgeAttributes) {
        // A hidden edge yields an empty immutable list, so callers can always iterate the result.
        if (edgeAttributes.showEdge()) {

            final PolylineConnection connection = createConnection(startX, startY, endX, endY);

            if (edgeAttributes.hasTargetArrow()) {
                final PolygonDecoration arrow = new PolygonDecoration();
                // Draw2d scales its default triangle template, giving an arrowhead 6 long and
                // reaching 3 to each side of the line.
                arrow.setScale(6, 3);
                connection.setTargetDecoration(arrow);
            }

            if (edgeAttributes.hasSourceArrow()) {
                final PolygonDecoration arrow = new PolygonDecoration();
                arrow.setScale(6, 3);
                connection.setSourceDecoration(arrow);
            }
            return Arrays.asList(new IFigure[] { connection });
        } else {
            return Collections.emptyList();
        }
    }

    public Collection<IFigure> createNodeFigures(final int x, final int y, final int width, final int height, final NodeAttributes nodeAttributes, final Object data, final IRelationView targetRelationView) {

        // Each node maps three colors, and each distinct color creates at most one SWT color for
        // the factory's lifetime.
        final org.eclipse.swt.graphics.Color foregroundColor = getMappedColor(nodeAttributes.getForegroundColor());
        final org.eclipse.swt.graphics.Color backgroundColor = getMappedColor(nodeAttributes.getBackgroundColor());
        final org.eclipse.swt.graphics.Color toolTipColor = getMappedColor(nodeAttributes.getToolTipColor());
        return createStandardNode(x, y, width, height, nodeAttributes.getIcon(), nodeAttributes.getFont(), nodeAttributes.getUnwrappedText(), nodeAttributes.getWrappedText(), nodeAttributes.isLabelShortening(), data,
                targetRelationView, foregroundColor, backgroundColor, toolTipColor);

    }

    /**
     * Looks the color up with containsKey rather than a null check on get, so a key whose value
     * was set to null stays null instead of being recreated.
     */
    private org.eclipse.swt.graphics.Color getMappedColor(final Color color) {
        org.eclipse.swt.graphics.Color mappedColor = null;
        if (this.colorMaps.containsKey(color)) {
            mappedColor = this.colorMaps.get(color);
        } else {
            mappedColor = new org.eclipse.swt.graphics.Color(this.display, color.r, color.g, color.b);
            this.colorMaps.put(color, mappedColor);
        }
        return mappedColor;
    }

    /**
     * Unlike disposeResources, this also disposes the Display given to the constructor, not just
     * the factory's own cursor and colors.
     */
    public void dispose() {
        this.handCursor.dispose();
        this.display.dispose();

        for (final Map.Entry<Color, org.eclipse.swt.graphics.Color> colorMapsEntry : this.colorMaps.entrySet()) {
            final org.eclipse.swt.graphics.Color color = colorMapsEntry.getValue();
            // Putting a value under an existing key only replaces it, so the map's structure is
            // unchanged while the entry set is being iterated.
            this.colorMaps.put(colorMapsEntry.getKey(), null);
            color.dispose();
        }
    }
}
