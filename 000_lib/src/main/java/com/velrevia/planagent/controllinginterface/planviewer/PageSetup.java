package com.velrevia.planagent.controllinginterface.planviewer;

import com.velrevia.lib.geometry.Insets;
import com.velrevia.lib.graphics.Alignment;

/**
 * How a plan is laid out on pages: the number of pages across and down, the zoom, whether the plan
 * is fitted to the width and height of the pages, where it is aligned, the border around it in
 * millimetres and, for a fixed zoom, the offset of the plan.
 */
public class PageSetup {

	private final int pagesX;
	private final int pagesY;
	private final Alignment alignment;
	private final double zoom;
	private final boolean fitHorizontal;
	private final boolean fitVertical;
	private final Insets border;
	private final double offsetX;
	private final double offsetY;

	public PageSetup(int pagesX, int pagesY, Alignment alignment, double zoom, boolean fitHorizontal, boolean fitVertical, Insets border) {
		this(pagesX, pagesY, alignment, zoom, fitHorizontal, fitVertical, border, 0, 0);
	}

	public PageSetup(int pagesX, int pagesY, Alignment alignment, double zoom, boolean fitHorizontal, boolean fitVertical, Insets border, double offsetX, double offsetY) {
		this.pagesX = pagesX;
		this.pagesY = pagesY;
		this.alignment = alignment;
		this.zoom = zoom;
		this.fitHorizontal = fitHorizontal;
		this.fitVertical = fitVertical;
		this.border = border;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}

	public int getPagesX() {
		return this.pagesX;
	}

	public int getPagesY() {
		return this.pagesY;
	}

	public Alignment getAlignment() {
		return this.alignment;
	}

	public double getZoom() {
		return this.zoom;
	}

	public boolean isFitHorizontal() {
		return this.fitHorizontal;
	}

	public boolean isFitVertical() {
		return this.fitVertical;
	}

	public Insets getBorder() {
		return this.border;
	}

	public double getOffsetX() {
		return this.offsetX;
	}

	public double getOffsetY() {
		return this.offsetY;
	}
}
