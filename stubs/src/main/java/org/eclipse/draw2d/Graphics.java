/*
 * Stand-in for draw2d (org.eclipse.draw2d), which Maven Central does not serve: only what the
 * project calls, drawing with SWT.
 */
package org.eclipse.draw2d;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Transform;

/**
 * Draws onto an SWT graphics context, with a translation of the origin.
 */
public class Graphics {

	/**
	 * Unlike draw2d, where Graphics is abstract and SWTGraphics does the drawing, this class draws
	 * on the GC itself and keeps no saved states to push or pop.
	 */
	private final GC gc;
	private int translateX;
	private int translateY;
	private Transform transform;

	public Graphics(GC gc) {
		this.gc = gc;
	}

	public void translate(int dx, int dy) {
		this.translateX += dx;
		this.translateY += dy;
	}

	/**
	 * Scales all that is drawn afterwards, and later translations, about the present origin.
	 */
	public void scale(double factor) {
		if (this.transform == null) {
			this.transform = new Transform(this.gc.getDevice());
			this.gc.getTransform(this.transform);
		}
		this.transform.translate(this.translateX, this.translateY);
		this.transform.scale((float) factor, (float) factor);
		this.translateX = 0;
		this.translateY = 0;
		this.gc.setTransform(this.transform);
	}

	/**
	 * Releases what the graphics made; the graphics context itself stays its owner's.
	 */
	public void dispose() {
		if (this.transform != null) {
			this.gc.setTransform(null);
			this.transform.dispose();
			this.transform = null;
		}
	}

	public void setForegroundColor(Color color) {
		this.gc.setForeground(color);
	}

	public void setBackgroundColor(Color color) {
		this.gc.setBackground(color);
	}

	public void setFont(Font font) {
		this.gc.setFont(font);
	}

	public void setLineWidth(int width) {
		this.gc.setLineWidth(width);
	}

	public void drawText(String text, Point location) {
		this.gc.drawText(text, location.x + this.translateX, location.y + this.translateY, true);
	}

	public void drawImage(Image image, Point location) {
		this.gc.drawImage(image, location.x + this.translateX, location.y + this.translateY);
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
		this.gc.drawLine(x1 + this.translateX, y1 + this.translateY, x2 + this.translateX, y2 + this.translateY);
	}

	public void fillRectangle(int x, int y, int width, int height) {
		this.gc.fillRectangle(x + this.translateX, y + this.translateY, width, height);
	}

	public void fillRoundRectangle(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		this.gc.fillRoundRectangle(x + this.translateX, y + this.translateY, width, height, arcWidth, arcHeight);
	}

	public void drawRoundRectangle(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		this.gc.drawRoundRectangle(x + this.translateX, y + this.translateY, width, height, arcWidth, arcHeight);
	}

	public void fillPolygon(int[] points) {
		this.gc.fillPolygon(translated(points));
	}

	public void drawPolyline(int[] points) {
		this.gc.drawPolyline(translated(points));
	}

	private int[] translated(int[] points) {
		int[] result = new int[points.length];
		for (int i = 0; i < points.length; i += 2) {
			result[i] = points[i] + this.translateX;
			result[i + 1] = points[i + 1] + this.translateY;
		}
		return result;
	}
}
