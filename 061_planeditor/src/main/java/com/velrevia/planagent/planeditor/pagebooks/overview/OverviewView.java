/*
 * Draws the whole scroll area of the active plan editor, scaled into its own canvas, and outlines
 * the editor's visible area in blue. Pressing or dragging with the first button scrolls the editor
 * so that the point under the mouse becomes its centre. Drawing and navigating use the same scale
 * and origin, so a pixel maps the same way in both directions. The view redraws whenever the
 * editor's canvas paints, through a listener it moves to each new editor's canvas, and whenever
 * the editor's state changes.
 */
package com.velrevia.planagent.planeditor.pagebooks.overview;

import com.velrevia.lib.geometry.Point;
import com.velrevia.lib.geometry.Rectangle;
import com.velrevia.planagent.planeditor.PlanEditor;
import com.velrevia.planagent.planeditor.PlanEditorCanvas;
import com.velrevia.planagent.planeditor.pagebooks.AbstractPlanEditorView;
import com.velrevia.planagent.planview.device.GCDevice;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Shows the whole plan of the active plan editor with the part visible in the editor; clicking
 * shows that place in the editor.
 */
public class OverviewView extends AbstractPlanEditorView {

	public static final String ID = "com.velrevia.planagent.planeditor.overview"; //$NON-NLS-1$

	private Canvas canvas;
	/**
	 * Remembered so the paint listener comes off the same canvas it was added to, even after the
	 * editor is switched.
	 */
	private PlanEditorCanvas watched;
	/**
	 * Any repaint of the editor, such as after scrolling or editing, repaints the overview. The
	 * check guards against events arriving after this view's canvas is gone.
	 */
	private final PaintListener editorPainted = new PaintListener() {
		public void paintControl(PaintEvent e) {
			if (!OverviewView.this.canvas.isDisposed()) {
				OverviewView.this.canvas.redraw();
			}
		}
	};

	public void createPartControl(Composite parent) {
		this.canvas = new Canvas(parent, SWT.DOUBLE_BUFFERED);
		this.canvas.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				paint(e.gc);
			}
		});
		// A press always navigates; a move only while button 1 is held, so dragging pans the
		// editor.
		Listener navigate = new Listener() {
			public void handleEvent(Event event) {
				if (event.type == SWT.MouseDown || (event.stateMask & SWT.BUTTON1) != 0) {
					navigate(event.x, event.y);
				}
			}
		};
		this.canvas.addListener(SWT.MouseDown, navigate);
		this.canvas.addListener(SWT.MouseMove, navigate);
		// Must come last: followEditors leads to editorChanged and a redraw of this.canvas, which
		// has to exist by then.
		followEditors();
	}

	/**
	 * Min keeps the aspect ratio and fits the whole area. For example, a 400x200 client and a
	 * 200x50 area give min(2, 4) = 2. Max(1, …) avoids dividing by a zero width or height.
	 */
	private double getScale(Rectangle area) {
		org.eclipse.swt.graphics.Rectangle client = this.canvas.getClientArea();
		return Math.min(client.width / Math.max(1, area.w()), client.height / Math.max(1, area.h()));
	}

	private void paint(GC gc) {
		org.eclipse.swt.graphics.Rectangle client = this.canvas.getClientArea();
		gc.setBackground(this.canvas.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		gc.fillRectangle(client);
		PlanEditor editor = getEditor();
		if (editor == null || editor.getCanvas() == null || editor.getCanvas().isDisposed()) {
			return;
		}
		Rectangle area = editor.getCanvas().getScrollArea();
		double scale = getScale(area);
		// Shifts the area's upper left corner to pixel 0: area x -50 at scale 2 gives originX 100.
		int originX = (int) Math.round(-area.x() * scale);
		int originY = (int) Math.round(-area.y() * scale);
		editor.getAgent().getContent().createView().paint(new GCDevice(gc, scale, originX, originY));
		Rectangle visible = editor.getCanvas().getVisibleArea();
		gc.setForeground(this.canvas.getDisplay().getSystemColor(SWT.COLOR_BLUE));
		gc.setLineWidth(1);
		int x = (int) Math.round(visible.x() * scale) + originX;
		int y = (int) Math.round(visible.y() * scale) + originY;
		gc.drawRectangle(x, y, (int) Math.round(visible.w() * scale), (int) Math.round(visible.h() * scale));
	}

	private void navigate(int x, int y) {
		PlanEditor editor = getEditor();
		if (editor == null || editor.getCanvas() == null || editor.getCanvas().isDisposed()) {
			return;
		}
		Rectangle area = editor.getCanvas().getScrollArea();
		double scale = getScale(area);
		Rectangle visible = editor.getCanvas().getVisibleArea();
		// Inverts the paint mapping: at scale 2 with area x -50, pixel 100 gives plan x 0. Half
		// the visible size is then subtracted so that point is centred.
		Point center = new Point(area.x() + x / scale, area.y() + y / scale);
		editor.getCanvas().scrollTo(new Point(center.x - visible.w() / 2, center.y - visible.h() / 2));
	}

	protected void editorChanged() {
		if (this.watched != null && !this.watched.isDisposed()) {
			this.watched.removePaintListener(this.editorPainted);
		}
		// A null editor leaves nothing watched, and paint then only clears the canvas.
		this.watched = getEditor() == null ? null : getEditor().getCanvas();
		if (this.watched != null) {
			this.watched.addPaintListener(this.editorPainted);
		}
		editorStateChanged();
	}

	protected void editorStateChanged() {
		if (!this.canvas.isDisposed()) {
			this.canvas.redraw();
		}
	}

	public void setFocus() {
		this.canvas.setFocus();
	}

	/**
	 * Removes the listener from the editor canvas, which may outlive this view, before
	 * super.dispose drops the part and state listeners.
	 */
	public void dispose() {
		if (this.watched != null && !this.watched.isDisposed()) {
			this.watched.removePaintListener(this.editorPainted);
		}
		this.watched = null;
		super.dispose();
	}
}
