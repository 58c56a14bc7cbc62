/*
 * Draws the plan and turns mouse and key input into selections and model commands. The view state
 * is a zoom in pixels per millimetre, an origin in millimetres that lies MARGIN above and to the
 * left of the plan bounds, and scroll offsets in pixels. toPixelX, toPixelY and toMM convert
 * between the two spaces, and all painting and hit testing goes through them. A press picks a drag
 * mode, each move updates currentMM and repaints the dashed feedback, and the release finishes the
 * mode with a transaction command or a selection change. Editing gestures work only in working
 * mode 1. Other modes keep clicking, rubber-band selection, tooltips and opening by double click.
 */
package com.velrevia.planagent.planeditor;

import com.velrevia.lib.geometry.GeoVector;
import com.velrevia.lib.geometry.Point;
import com.velrevia.lib.geometry.Points;
import com.velrevia.lib.geometry.Rectangle;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.planagent.planeditor.commands.TransactionCommand;
import com.velrevia.planagent.planeditor.edit.PEFigure;
import com.velrevia.planagent.planeditor.edit.PEPlanElement;
import com.velrevia.planagent.planeditor.edit.PERequest;
import com.velrevia.planagent.planeditor.pagebooks.palette.PaletteItem;
import com.velrevia.planagent.planeditor.transfer.PlanFragments;
import com.velrevia.planagent.planmodel.base.transactions.TAMovePlanElements;
import com.velrevia.planagent.planmodel.base.transactions.TAMovePoint;
import com.velrevia.planagent.planmodel.base.transactions.TAResizePlanElement;
import com.velrevia.planagent.planmodel.implementation.PMFigure;
import com.velrevia.planagent.planmodel.implementation.PMPlanElement;
import com.velrevia.planagent.planmodel.implementation.PMPoint;
import com.velrevia.planagent.planmodel.persistent.EOPlan;
import com.velrevia.planagent.planview.device.GCDevice;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.commands.Command;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ScrollBar;

/**
 * The drawing area of a plan editor: draws the plan with its highlights and projections, the grid
 * and the selection, and turns mouse and keys into selections and commands. Positions on the plan
 * are in millimetres.
 */
public class PlanEditorCanvas extends Canvas {

	private static final ILogger logger = Logger.getLogger(PlanEditorCanvas.class);

	/**
	 * Millimetres of empty space kept around the plan bounds, on every side of the scroll area.
	 */
	private static final double MARGIN = 20;
	/**
	 * Half the size of a handle in pixels. A drawn handle is 2 × 3 + 1 = 7 pixels wide, and a
	 * press within HANDLE + 1 = 4 pixels of its centre on both axes grabs it.
	 */
	private static final int HANDLE = 3;
	/**
	 * Hit tolerance in screen pixels. getTolerance divides it by the zoom, so it stays 4 pixels at
	 * any zoom; at zoom 4 it is 1 mm.
	 */
	private static final int HIT_PIXELS = 4;
	/**
	 * The zoom range in pixels per millimetre, enforced by zoom and zoomToFit.
	 */
	private static final double MIN_ZOOM = 0.5;
	private static final double MAX_ZOOM = 40;
	/**
	 * Smallest width, height or line length in millimetres that a resize or a dragged creation may
	 * have.
	 */
	private static final double MIN_SIZE = 2;

	/**
	 * The gesture running between press and release. With NONE, mouse moves only update hovering.
	 */
	private enum Drag {
		NONE, MOVE, POINT, RESIZE, RUBBER, CREATE
	}

	private final PlanEditor editor;
	/**
	 * Pixels per millimetre, starting at 4.
	 */
	private double zoom = 4;
	/**
	 * The plan position drawn at pixel 0 when nothing is scrolled. updateScrollBars recomputes it
	 * from the plan bounds.
	 */
	private Point originMM = new Point(-MARGIN, -MARGIN);
	/**
	 * Pixel offsets that match the scroll bar selections. Both conversions subtract or add them.
	 */
	private int scrollX = 0;
	private int scrollY = 0;

	private Drag drag = Drag.NONE;
	/**
	 * Press and current pointer positions in millimetres, set by pressed and moved and read by the
	 * feedback painter and by released.
	 */
	private Point pressMM;
	private Point currentMM;
	private PEPlanElement dragPart;
	/**
	 * The model point being dragged. It is used only in POINT mode and cleared after release.
	 */
	private PMPoint dragPoint;
	/**
	 * Corner index into getHandles' order, from 0 at the upper left going clockwise. resizeBounds
	 * holds the edit figure's bounds at the press.
	 */
	private int resizeCorner;
	private Rectangle resizeBounds;
	/**
	 * With Shift held at the press, the creation tool stays active after an element is created.
	 */
	private boolean shiftOnPress;
	/**
	 * The element last under the pointer, so the tooltip is reset only when that element changes.
	 */
	private PEPlanElement hovered;

	public PlanEditorCanvas(Composite parent, PlanEditor editor) {
		// The canvas double-buffers and skips background erasing, so paint fills the client area
		// itself.
		super(parent, SWT.H_SCROLL | SWT.V_SCROLL | SWT.DOUBLE_BUFFERED | SWT.NO_BACKGROUND);
		this.editor = editor;
		addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				paint(e.gc);
			}
		});
		addListener(SWT.Resize, new Listener() {
			public void handleEvent(Event event) {
				updateScrollBars();
			}
		});
		getHorizontalBar().addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				PlanEditorCanvas.this.scrollX = getHorizontalBar().getSelection();
				redraw();
			}
		});
		getVerticalBar().addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				PlanEditorCanvas.this.scrollY = getVerticalBar().getSelection();
				redraw();
			}
		});
		// With the primary modifier held, each wheel notch zooms by a factor of 1.1 in or out
		// instead of scrolling.
		addListener(SWT.MouseWheel, new Listener() {
			public void handleEvent(Event event) {
				if ((event.stateMask & SWT.MOD1) != 0) {
					event.doit = false;
					zoom(event.count > 0 ? 1.1 : 1 / 1.1);
				}
			}
		});
		// Only the left button starts, ends or double-clicks a gesture.
		addMouseListener(new MouseListener() {
			public void mouseDown(MouseEvent e) {
				if (e.button == 1) {
					pressed(e);
				}
			}

			public void mouseUp(MouseEvent e) {
				if (e.button == 1) {
					released(e);
				}
			}

			public void mouseDoubleClick(MouseEvent e) {
				if (e.button == 1) {
					doubleClicked(e);
				}
			}
		});
		addMouseMoveListener(new MouseMoveListener() {
			public void mouseMove(MouseEvent e) {
				moved(e);
			}
		});
		addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				keyed(e);
			}
		});
		updateScrollBars();
	}

	// coordinates

	public double getZoom() {
		return this.zoom;
	}

	/**
	 * For example, at zoom 4 with origin -20 and no scrolling, 0 mm maps to (0 + 20) × 4 = 80
	 * pixels. Only this direction rounds.
	 */
	public int toPixelX(double mm) {
		return (int) Math.round((mm - this.originMM.x) * this.zoom) - this.scrollX;
	}

	public int toPixelY(double mm) {
		return (int) Math.round((mm - this.originMM.y) * this.zoom) - this.scrollY;
	}

	/**
	 * The exact inverse of toPixelX and toPixelY before rounding. Pixel 80 in the same setting
	 * gives 80 / 4 - 20 = 0 mm.
	 */
	public Point toMM(int x, int y) {
		return new Point((x + this.scrollX) / this.zoom + this.originMM.x, (y + this.scrollY) / this.zoom + this.originMM.y);
	}

	/**
	 * Unions the content bounds with the 100 by 100 mm square at the origin. An empty plan
	 * therefore still scrolls over 100 mm, and the origin always lies in the scroll area.
	 */
	private Rectangle getPlanBounds() {
		Rectangle bounds = this.editor.getAgent().getContent().createView().calculateBounds();
		Rectangle origin = new Rectangle(Point.ORIGIN, new Point(100, 100));
		return bounds == null ? origin : bounds.union(origin);
	}

	/**
	 * The visible part of the plan, in millimetres.
	 */
	public Rectangle getVisibleArea() {
		org.eclipse.swt.graphics.Rectangle client = getClientArea();
		return new Rectangle(toMM(0, 0), toMM(client.width, client.height));
	}

	/**
	 * The whole area that can be scrolled to, in millimetres.
	 */
	public Rectangle getScrollArea() {
		Rectangle bounds = getPlanBounds();
		return new Rectangle(this.originMM, new Point(bounds.lowerRight.x + MARGIN, bounds.lowerRight.y + MARGIN));
	}

	/**
	 * Moving the origin must not move the picture, so a shift of the origin by d mm changes the
	 * scroll offset by d × zoom pixels. For example, at zoom 4, an origin moving from -20 to -30
	 * adds 40 pixels to scrollX. The content size is (plan size + 40 mm) × zoom, which gives 560
	 * pixels for an empty plan at zoom 4.
	 */
	void updateScrollBars() {
		// A disposed widget has no usable client area or scroll bars.
		if (isDisposed()) {
			return;
		}
		Rectangle bounds = getPlanBounds();
		double oldX = this.originMM.x;
		double oldY = this.originMM.y;
		this.originMM = new Point(bounds.x() - MARGIN, bounds.y() - MARGIN);
		this.scrollX += (int) Math.round((oldX - this.originMM.x) * this.zoom);
		this.scrollY += (int) Math.round((oldY - this.originMM.y) * this.zoom);
		org.eclipse.swt.graphics.Rectangle client = getClientArea();
		int width = (int) Math.round((bounds.w() + 2 * MARGIN) * this.zoom);
		int height = (int) Math.round((bounds.h() + 2 * MARGIN) * this.zoom);
		// Clamps each offset to the range from 0 to content minus window. When the content is
		// smaller than the window, that upper bound is negative and 0 wins.
		this.scrollX = Math.max(0, Math.min(this.scrollX, width - client.width));
		this.scrollY = Math.max(0, Math.min(this.scrollY, height - client.height));
		setBar(getHorizontalBar(), this.scrollX, width, client.width);
		setBar(getVerticalBar(), this.scrollY, height, client.height);
	}

	/**
	 * The thumb is the visible size limited to the range 1..size. The increment is 1/20 of the
	 * window and the page is half of it. For example, with a window of 400 and content of 560, the
	 * thumb is 400, the increment 20 and the page 200. The bar is disabled when everything fits.
	 */
	private static void setBar(ScrollBar bar, int selection, int size, int visible) {
		if (bar == null) {
			return;
		}
		int thumb = Math.max(1, Math.min(visible, size));
		bar.setValues(selection, 0, Math.max(size, thumb), thumb, Math.max(1, visible / 20), Math.max(1, visible / 2));
		bar.setEnabled(size > visible);
	}

	/**
	 * Puts upperLeftMM at pixel 0, then lets updateScrollBars clamp the result, so near the edges
	 * the view may start elsewhere.
	 */
	public void scrollTo(Point upperLeftMM) {
		this.scrollX = (int) Math.round((upperLeftMM.x - this.originMM.x) * this.zoom);
		this.scrollY = (int) Math.round((upperLeftMM.y - this.originMM.y) * this.zoom);
		updateScrollBars();
		redraw();
	}

	/**
	 * Keeps the centre of the view fixed. The centre is taken before the zoom changes, and then
	 * the view is scrolled so that a window client/zoom mm wide is centred on it. The zoom is
	 * clamped to 0.5..40, so repeated steps stop at the limits.
	 */
	public void zoom(double factor) {
		Rectangle visible = getVisibleArea();
		this.zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, this.zoom * factor));
		Point center = visible.getCenter();
		org.eclipse.swt.graphics.Rectangle client = getClientArea();
		scrollTo(new Point(center.x - client.width / 2.0 / this.zoom, center.y - client.height / 2.0 / this.zoom));
	}

	/**
	 * Picks the largest zoom at which the plan plus both margins fits in each direction. For
	 * example, a 600 by 400 pixel client and a 100 by 60 mm plan give min(600/140, 400/100) = 4.
	 * Nothing happens while the control has no size.
	 */
	public void zoomToFit() {
		Rectangle bounds = getPlanBounds();
		org.eclipse.swt.graphics.Rectangle client = getClientArea();
		if (client.width <= 0 || client.height <= 0) {
			return;
		}
		this.zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, Math.min(client.width / (bounds.w() + 2 * MARGIN), client.height / (bounds.h() + 2 * MARGIN))));
		scrollTo(this.originMM);
	}

	/**
	 * Scrolls only when a corner of the element's bounds lies outside the view, and then centres
	 * those bounds. Elements without bounds are ignored.
	 */
	public void reveal(PEPlanElement part) {
		Rectangle bounds = part.getBounds();
		if (bounds == null) {
			return;
		}
		Rectangle visible = getVisibleArea();
		if (!visible.contains(bounds.upperLeft) || !visible.contains(bounds.lowerRight)) {
			scrollTo(new Point(bounds.getCenter().x - visible.w() / 2, bounds.getCenter().y - visible.h() / 2));
		}
	}

	void contentChanged() {
		updateScrollBars();
		redraw();
	}

	/**
	 * A cross cursor shows while a creation tool is active.
	 */
	void creationToolChanged() {
		setCursor(getDisplay().getSystemCursor(this.editor.getCreationTool() != null ? SWT.CURSOR_CROSS : SWT.CURSOR_ARROW));
	}

	// painting

	private void paint(GC gc) {
		org.eclipse.swt.graphics.Rectangle client = getClientArea();
		gc.setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
		gc.fillRectangle(client);
		if (this.editor.getWorkingMode() == 1) {
			paintGrid(gc, client);
		}
		try {
			// The device gets the zoom and the pixel position of plan point 0, so the plan is
			// drawn with the same mapping as the overlays.
			this.editor.getAgent().getContent().createView().paint(new GCDevice(gc, this.zoom, toPixelX(0), toPixelY(0)));
		} catch (RuntimeException e) {
			logger.error("plan could not be drawn", e); //$NON-NLS-1$
		}
		// Antialiasing is turned off so the thin overlay lines and dots stay sharp.
		gc.setAntialias(SWT.OFF);
		for (PEPlanElement part : this.editor.getPEPlan().getPlanElements()) {
			Rectangle bounds = part.getBounds();
			if (bounds == null) {
				continue;
			}
			// Invalid elements get a red, 2 pixel wide frame drawn 3 pixels outside their bounds.
			if (this.editor.isInvalid(part)) {
				gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_RED));
				gc.setLineWidth(2);
				gc.setLineStyle(SWT.LINE_SOLID);
				drawRectangle(gc, bounds, 3);
				gc.setLineWidth(1);
			}
			Image decorator = this.editor.getDecorator(part);
			// The decorator sits at the upper left of the bounds. A disposed image is skipped.
			if (decorator != null && !decorator.isDisposed()) {
				gc.drawImage(decorator, toPixelX(bounds.x()), toPixelY(bounds.y()));
			}
		}
		paintSelection(gc);
		paintFeedback(gc);
	}

	private void paintGrid(GC gc, org.eclipse.swt.graphics.Rectangle client) {
		IPlanEditorConfig config = this.editor.getConfig();
		double gridWidth = config.getDefaultGridWidth();
		double gridHeight = config.getDefaultGridHeight();
		// The grid is left out when dots would fall under 6 pixels apart, for example a 1 mm grid
		// below zoom 6, and when either step is not positive.
		if (gridWidth <= 0 || gridHeight <= 0 || gridWidth * this.zoom < 6 || gridHeight * this.zoom < 6) {
			return;
		}
		Point upperLeft = toMM(0, 0);
		Point lowerRight = toMM(client.width, client.height);
		gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_GRAY));
		// Starts at the last grid line at or before the visible edge. For example, with a visible
		// edge at 13 mm and a 5 mm step, the first line is at 10.
		for (double x = Math.floor(upperLeft.x / gridWidth) * gridWidth; x <= lowerRight.x; x += gridWidth) {
			for (double y = Math.floor(upperLeft.y / gridHeight) * gridHeight; y <= lowerRight.y; y += gridHeight) {
				gc.drawPoint(toPixelX(x), toPixelY(y));
			}
		}
	}

	/**
	 * Grows the frame by grow pixels on each side. The size is taken from the rounded pixel edges,
	 * so the frame lines up with the other overlays.
	 */
	private void drawRectangle(GC gc, Rectangle bounds, int grow) {
		int x = toPixelX(bounds.x()) - grow;
		int y = toPixelY(bounds.y()) - grow;
		gc.drawRectangle(x, y, toPixelX(bounds.lowerRight.x) + grow - x, toPixelY(bounds.lowerRight.y) + grow - y);
	}

	/**
	 * SWT outlines cover one pixel more than the given size, so a fill of 7 and an outline of 6
	 * cover the same 7 by 7 square.
	 */
	private void drawHandle(GC gc, Point point) {
		int x = toPixelX(point.x);
		int y = toPixelY(point.y);
		gc.fillRectangle(x - HANDLE, y - HANDLE, 2 * HANDLE + 1, 2 * HANDLE + 1);
		gc.drawRectangle(x - HANDLE, y - HANDLE, 2 * HANDLE, 2 * HANDLE);
	}

	/**
	 * Handles appear only when exactly one element is selected and the editor is editing, the same
	 * condition pressed checks before testing handles.
	 */
	private void paintSelection(GC gc) {
		Color blue = getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION);
		List<PEPlanElement> selected = this.editor.getViewer().getSelectedPlanElements();
		for (PEPlanElement part : selected) {
			Rectangle bounds = part.getBounds();
			if (bounds == null) {
				continue;
			}
			gc.setForeground(blue);
			gc.setLineStyle(SWT.LINE_DOT);
			drawRectangle(gc, bounds, 2);
			gc.setLineStyle(SWT.LINE_SOLID);
			if (selected.size() == 1 && this.editor.getWorkingMode() == 1) {
				gc.setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
				for (Point handle : getHandles(part)) {
					drawHandle(gc, handle);
				}
			}
		}
	}

	/**
	 * The points of the edit figure of a line, the corners of the bounds of the edit figure of an
	 * area.
	 */
	private List<Point> getHandles(PEPlanElement part) {
		// The order matters: startHandleDrag uses the index as the point index of a line, or as
		// the corner number of an area. The corners are upper left, upper right, lower right and
		// lower left, numbered 0 to 3.
		List<Point> handles = new ArrayList<Point>();
		PEFigure figure = part.getEditFigure();
		if (figure == null || figure.getPoints().isEmpty()) {
			return handles;
		}
		if (figure.isLineShape()) {
			handles.addAll(figure.getPoints());
		} else {
			Rectangle bounds = figure.getPoints().getBounds();
			handles.add(bounds.upperLeft);
			handles.add(new Point(bounds.lowerRight.x, bounds.y()));
			handles.add(bounds.lowerRight);
			handles.add(new Point(bounds.x(), bounds.lowerRight.y));
		}
		return handles;
	}

	/**
	 * MOVE shifts every figure of every selected element by the snapped delta. POINT replaces the
	 * dragged point in a copy of the points. RESIZE draws nothing while the result is too small.
	 * CREATE draws a line or a frame depending on the tool. Area figures are drawn closed.
	 */
	private void paintFeedback(GC gc) {
		if (this.drag == Drag.NONE || this.currentMM == null) {
			return;
		}
		gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_BLUE));
		gc.setLineStyle(SWT.LINE_DASH);
		switch (this.drag) {
			case MOVE : {
				GeoVector delta = getSnappedDelta();
				for (PEPlanElement part : this.editor.getViewer().getSelectedPlanElements()) {
					for (PEFigure figure : part.getFigures()) {
						drawPoints(gc, figure.getPoints().move(delta), !figure.isLineShape());
					}
				}
				break;
			}
			case POINT : {
				PEFigure figure = this.dragPart.getEditFigure();
				Points points = new Points(figure.getPoints());
				// The dragged point is found by position because dragPoint is a model point, not
				// an element of the copied list.
				int index = indexOf(points, this.dragPoint.getPosition());
				if (index >= 0) {
					points.set(index, snap(this.currentMM));
				}
				drawPoints(gc, points, !figure.isLineShape());
				break;
			}
			case RESIZE : {
				Rectangle bounds = getResizedBounds();
				if (bounds != null) {
					drawRectangle(gc, bounds, 0);
				}
				break;
			}
			case RUBBER : {
				drawRectangle(gc, new Rectangle(this.pressMM, this.currentMM), 0);
				break;
			}
			case CREATE : {
				PaletteItem item = this.editor.getCreationTool();
				if (item != null && item.isLineShape()) {
					Points points = new Points();
					points.add(snap(this.pressMM));
					points.add(snap(this.currentMM));
					drawPoints(gc, points, false);
				} else {
					drawRectangle(gc, new Rectangle(snap(this.pressMM), snap(this.currentMM)), 0);
				}
				break;
			}
			default :
				break;
		}
		gc.setLineStyle(SWT.LINE_SOLID);
	}

	/**
	 * Returns the index of the first point equal to the given one, or -1 when there is none.
	 */
	private static int indexOf(Points points, Point point) {
		for (int i = 0; i < points.size(); i++) {
			if (points.get(i).equalsPoint(point)) {
				return i;
			}
		}
		return -1;
	}

	private void drawPoints(GC gc, Points points, boolean closed) {
		int[] pixels = new int[points.size() * 2];
		for (int i = 0; i < points.size(); i++) {
			pixels[2 * i] = toPixelX(points.get(i).x);
			pixels[2 * i + 1] = toPixelY(points.get(i).y);
		}
		if (closed) {
			gc.drawPolygon(pixels);
		} else {
			gc.drawPolyline(pixels);
		}
	}

	// snapping

	private double snap(double value, double grid) {
		return grid > 0 ? Math.round(value / grid) * grid : value;
	}

	private Point snap(Point point) {
		IPlanEditorConfig config = this.editor.getConfig();
		return new Point(snap(point.x, config.getDefaultGridWidth()), snap(point.y, config.getDefaultGridHeight()));
	}

	/**
	 * The displacement is snapped, not the positions, so elements keep their offset from the grid.
	 * A 7 mm drag on a 5 mm grid moves an element at 1 mm to 6 mm.
	 */
	private GeoVector getSnappedDelta() {
		IPlanEditorConfig config = this.editor.getConfig();
		return new GeoVector(snap(this.currentMM.x - this.pressMM.x, config.getDefaultGridWidth()), snap(this.currentMM.y - this.pressMM.y, config.getDefaultGridHeight()));
	}

	/**
	 * The dragged corner follows the snapped pointer and the opposite corner stays fixed: 0 pairs
	 * with lower right, 1 with lower left, 2 with upper left and 3 with upper right. The result is
	 * null when its width or height falls under 2 mm.
	 */
	private Rectangle getResizedBounds() {
		Point moved = snap(this.currentMM);
		Point opposite;
		switch (this.resizeCorner) {
			case 0 :
				opposite = this.resizeBounds.lowerRight;
				break;
			case 1 :
				opposite = new Point(this.resizeBounds.x(), this.resizeBounds.lowerRight.y);
				break;
			case 2 :
				opposite = this.resizeBounds.upperLeft;
				break;
			default :
				opposite = new Point(this.resizeBounds.lowerRight.x, this.resizeBounds.y());
				break;
		}
		Rectangle bounds = new Rectangle(moved, opposite);
		return bounds.w() < MIN_SIZE || bounds.h() < MIN_SIZE ? null : bounds;
	}

	// mouse and keys

	private double getTolerance() {
		// At zoom 4 the tolerance is 1 mm; at zoom 0.5 it is 8 mm.
		return HIT_PIXELS / this.zoom;
	}

	/**
	 * Checks in priority order: an active creation tool (editing only), a handle of the single
	 * selected element, an element under the pointer, then empty space. A press on an element that
	 * is already selected keeps the whole selection, so it moves together. MOVE starts only if the
	 * element is still selected after a toggle. A press on empty space clears the selection unless
	 * a modifier is held, and it starts a rubber band in any mode.
	 */
	private void pressed(MouseEvent e) {
		setFocus();
		Point point = toMM(e.x, e.y);
		this.pressMM = point;
		this.currentMM = point;
		this.shiftOnPress = (e.stateMask & SWT.SHIFT) != 0;
		boolean editing = this.editor.getWorkingMode() == 1;
		if (editing && this.editor.getCreationTool() != null) {
			this.drag = Drag.CREATE;
			return;
		}
		List<PEPlanElement> selected = this.editor.getViewer().getSelectedPlanElements();
		if (editing && selected.size() == 1 && startHandleDrag(selected.get(0), e)) {
			return;
		}
		PEPlanElement part = this.editor.getPEPlan().findPlanElementAt(point, getTolerance());
		boolean toggle = (e.stateMask & (SWT.MOD1 | SWT.SHIFT)) != 0;
		if (part != null) {
			if (toggle) {
				this.editor.getViewer().toggle(part);
			} else if (!this.editor.getViewer().isSelected(part)) {
				List<PEPlanElement> only = new ArrayList<PEPlanElement>();
				only.add(part);
				this.editor.getViewer().select(only);
			}
			this.drag = editing && this.editor.getViewer().isSelected(part) ? Drag.MOVE : Drag.NONE;
		} else {
			if (!toggle) {
				this.editor.getViewer().select(new ArrayList<PEPlanElement>());
			}
			this.drag = Drag.RUBBER;
		}
	}

	/**
	 * A handle is hit within HANDLE + 1 pixels on both axes. When the element has no edit figure
	 * the handle list is empty, so the figure is never read. For a line, the model point at the
	 * handle's index is taken from the figure's writable point list.
	 */
	private boolean startHandleDrag(PEPlanElement part, MouseEvent e) {
		PEFigure figure = part.getEditFigure();
		List<Point> handles = getHandles(part);
		for (int i = 0; i < handles.size(); i++) {
			Point handle = handles.get(i);
			if (Math.abs(toPixelX(handle.x) - e.x) <= HANDLE + 1 && Math.abs(toPixelY(handle.y) - e.y) <= HANDLE + 1) {
				this.dragPart = part;
				if (figure.isLineShape()) {
					this.dragPoint = ((PMFigure) figure.getFigureRO()).getPointListRW().getPointRW(i);
					this.drag = Drag.POINT;
				} else {
					this.resizeCorner = i;
					this.resizeBounds = figure.getPoints().getBounds();
					this.drag = Drag.RESIZE;
				}
				return true;
			}
		}
		return false;
	}

	private void moved(MouseEvent e) {
		Point point = toMM(e.x, e.y);
		// While a gesture runs with the left button held, only the current point is updated and
		// the view repainted. Otherwise the pointer's element decides the tooltip.
		if (this.drag != Drag.NONE && (e.stateMask & SWT.BUTTON1) != 0) {
			this.currentMM = point;
			redraw();
			return;
		}
		PEPlanElement part = this.editor.getPEPlan().findPlanElementAt(point, getTolerance());
		if (part != this.hovered) {
			this.hovered = part;
			setToolTipText(part == null ? null : this.editor.getTooltip(part));
		}
	}

	private void released(MouseEvent e) {
		Drag finished = this.drag;
		// The mode is reset before the gesture is finished, and the finally block clears the
		// dragged part and point. An exception while finishing therefore leaves no gesture active.
		this.drag = Drag.NONE;
		if (finished == Drag.NONE || this.pressMM == null) {
			redraw();
			return;
		}
		// The release position is used, so the last move event is not needed.
		this.currentMM = toMM(e.x, e.y);
		try {
			switch (finished) {
				case MOVE :
					finishMove();
					break;
				case POINT :
					finishPointDrag();
					break;
				case RESIZE :
					finishResize();
					break;
				case RUBBER :
					finishRubberBand((e.stateMask & (SWT.MOD1 | SWT.SHIFT)) != 0);
					break;
				case CREATE :
					finishCreation();
					break;
				default :
					break;
			}
		} finally {
			this.dragPart = null;
			this.dragPoint = null;
			redraw();
		}
	}

	private void finishMove() {
		GeoVector delta = getSnappedDelta();
		// A snapped displacement of zero, as from a plain click or a drag shorter than half a grid
		// step, runs no command.
		if (delta.x == 0 && delta.y == 0) {
			return;
		}
		moveSelection(delta);
	}

	/**
	 * All selected elements move in one TAMovePlanElements command, which is one undo step. An
	 * empty selection runs nothing.
	 */
	private void moveSelection(GeoVector delta) {
		List<PMPlanElement> models = new ArrayList<PMPlanElement>();
		for (PEPlanElement part : this.editor.getViewer().getSelectedPlanElements()) {
			models.add((PMPlanElement) part.getModel());
		}
		if (!models.isEmpty()) {
			this.editor.execute(new TransactionCommand(Messages.getString("Command.Move"), //$NON-NLS-1$
					new TAMovePlanElements(this.editor.getPlan(), this.editor.getActionParameters(), models, delta)));
		}
	}

	private void finishPointDrag() {
		Point target = snap(this.currentMM);
		// The vector goes from the point's current model position to the snapped target. An
		// unchanged position runs no command.
		GeoVector vector = new GeoVector(this.dragPoint.getPosition(), target);
		if (vector.x != 0 || vector.y != 0) {
			this.editor.execute(new TransactionCommand(Messages.getString("Command.MovePoint"), new TAMovePoint(this.dragPoint, this.editor.getActionParameters(), vector))); //$NON-NLS-1$
		}
	}

	/**
	 * Passes both the bounds from the press and the new bounds. A result that is too small runs no
	 * command.
	 */
	private void finishResize() {
		Rectangle bounds = getResizedBounds();
		if (bounds != null) {
			this.editor.execute(new TransactionCommand(Messages.getString("Command.Resize"), //$NON-NLS-1$
					new TAResizePlanElement((PMPlanElement) this.dragPart.getModel(), this.editor.getActionParameters(), this.resizeBounds, bounds)));
		}
	}

	private void finishRubberBand(boolean add) {
		// Takes only elements whose bounds lie wholly inside the band. With a modifier, they are
		// added to the current selection without duplicates.
		Rectangle area = new Rectangle(this.pressMM, this.currentMM);
		List<PEPlanElement> parts = new ArrayList<PEPlanElement>(add ? this.editor.getViewer().getSelectedPlanElements() : new ArrayList<PEPlanElement>());
		for (PEPlanElement part : this.editor.getPEPlan().getPlanElements()) {
			Rectangle bounds = part.getBounds();
			if (bounds != null && area.contains(bounds.upperLeft) && area.contains(bounds.lowerRight) && !parts.contains(part)) {
				parts.add(part);
			}
		}
		this.editor.getViewer().select(parts);
	}

	private void finishCreation() {
		PaletteItem item = this.editor.getCreationTool();
		// The tool may have been cleared during the drag, for instance by Escape, and then nothing
		// is created.
		if (item == null) {
			return;
		}
		Point start = snap(this.pressMM);
		Point end = snap(this.currentMM);
		Points outline;
		// A line shorter than 2 mm, or an area narrower or lower than 2 mm, falls back to a
		// default shape at the start point, so a plain click still creates an element.
		if (item.isLineShape()) {
			if (start.getDistance(end) < MIN_SIZE) {
				outline = PlanFragments.createDefaultLine(start);
			} else {
				outline = new Points();
				outline.add(start);
				outline.add(end);
			}
		} else {
			Rectangle area = new Rectangle(start, end);
			outline = area.w() < MIN_SIZE || area.h() < MIN_SIZE ? PlanFragments.createDefaultArea(start) : area.toPoints();
		}
		EOPlan fragment = item.createFragment(this.editor.getPlan().getType(), outline);
		if (fragment != null) {
			this.editor.insertFragment(fragment, null, null, null, Messages.getString("Command.Create")); //$NON-NLS-1$
		}
		// The tool is cleared unless Shift was held at the press, even when the item made no
		// fragment.
		if (!this.shiftOnPress) {
			this.editor.setCreationTool(null);
		}
	}

	private void doubleClicked(MouseEvent e) {
		// The second press of a double click has already started a gesture. Resetting it keeps the
		// following release from finishing that gesture.
		this.drag = Drag.NONE;
		Point point = toMM(e.x, e.y);
		PEPlanElement part = this.editor.getPEPlan().findPlanElementAt(point, getTolerance());
		if (part == null) {
			return;
		}
		if (this.editor.getWorkingMode() == 1) {
			// In editing, the element is asked for a direct-edit command at the clicked point. In
			// other modes, the element is opened through the controller when one exists.
			Command command = part.getCommand(new PERequest(PERequest.REQ_DIRECT_EDIT, point));
			if (command != null) {
				this.editor.execute(command);
			}
		} else if (this.editor.getPlanEditorControllerExtension() != null) {
			this.editor.getPlanEditorControllerExtension().openPlanElement(part);
		}
	}

	private void keyed(KeyEvent e) {
		// Escape works in any mode: it cancels the running gesture and the creation tool.
		if (e.keyCode == SWT.ESC) {
			this.drag = Drag.NONE;
			this.editor.setCreationTool(null);
			redraw();
			return;
		}
		if (this.editor.getWorkingMode() != 1) {
			return;
		}
		if (e.keyCode == SWT.DEL || e.keyCode == SWT.BS) {
			this.editor.deleteSelection();
			return;
		}
		IPlanEditorConfig config = this.editor.getConfig();
		double dx = 0;
		double dy = 0;
		// Each arrow moves the selection by one grid step, for example 5 mm left on a 5 mm grid.
		// Other keys are ignored.
		switch (e.keyCode) {
			case SWT.ARROW_LEFT :
				dx = -config.getDefaultGridWidth();
				break;
			case SWT.ARROW_RIGHT :
				dx = config.getDefaultGridWidth();
				break;
			case SWT.ARROW_UP :
				dy = -config.getDefaultGridHeight();
				break;
			case SWT.ARROW_DOWN :
				dy = config.getDefaultGridHeight();
				break;
			default :
				return;
		}
		moveSelection(new GeoVector(dx, dy));
	}

	/**
	 * Uses the same mapping as creationToolChanged: a cross for a tool, and an arrow for none.
	 */
	public Cursor getCursorFor(PaletteItem item) {
		return getDisplay().getSystemCursor(item != null ? SWT.CURSOR_CROSS : SWT.CURSOR_ARROW);
	}
}
