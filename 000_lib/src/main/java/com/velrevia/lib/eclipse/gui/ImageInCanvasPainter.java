package com.velrevia.lib.eclipse.gui;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;

/**
 * Paints an image into a canvas, scaled down to fit it while keeping its proportions.
 */
public class ImageInCanvasPainter implements PaintListener {

	private final Canvas canvas;
	private final boolean centered;
	private final boolean enlargeToFit;
	private Image image = null;


	/**
	 * @param centered whether the image is placed in the middle of the canvas rather than in its
	 *            upper left corner
	 * @param enlargeToFit whether a small image is also scaled up to fit the canvas
	 */
	public ImageInCanvasPainter(Canvas canvas, boolean centered, boolean enlargeToFit) {
		this.canvas = canvas;
		this.centered = centered;
		this.enlargeToFit = enlargeToFit;
	}

	/**
	 * Null for no image. The image stays its owner's to dispose.
	 */
	public void setImage(Image image) {
		this.image = image;
		if (!this.canvas.isDisposed()) {
			this.canvas.redraw();
		}
	}

	public void paintControl(PaintEvent event) {
		if (this.image == null || this.image.isDisposed()) {
			return;
		}
		Rectangle area = this.canvas.getClientArea();
		Rectangle bounds = this.image.getBounds();
		if (area.width <= 0 || area.height <= 0 || bounds.width <= 0 || bounds.height <= 0) {
			return;
		}
		double factor = Math.min((double) area.width / bounds.width, (double) area.height / bounds.height);
		if (!this.enlargeToFit) {
			factor = Math.min(factor, 1.0);
		}
		int width = Math.max(1, (int) Math.round(bounds.width * factor));
		int height = Math.max(1, (int) Math.round(bounds.height * factor));
		int x = area.x;
		int y = area.y;
		if (this.centered) {
			x += (area.width - width) / 2;
			y += (area.height - height) / 2;
		}
		event.gc.drawImage(this.image, 0, 0, bounds.width, bounds.height, x, y, width, height);
	}
}
