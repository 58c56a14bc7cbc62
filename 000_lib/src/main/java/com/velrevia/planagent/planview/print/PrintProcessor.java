/*
 * Computes one scale and offset for the whole view. Then, row by row, for each page it starts the
 * page, clips to the usable area and paints the view through a TransformedDevice shifted to that
 * page. The usable area is the printable area less the border, and the pages' areas are laid side
 * by side as one large sheet. A view without bounds prints no pages.
 */
package com.velrevia.planagent.planview.print;

import com.velrevia.lib.geometry.Insets;
import com.velrevia.lib.geometry.Point;
import com.velrevia.lib.geometry.Rectangle;
import com.velrevia.lib.graphics.Alignment;
import com.velrevia.lib.graphics.device.Device;
import com.velrevia.lib.graphics.print.IPrinter;
import com.velrevia.lib.graphics.print.PrintingFailure;
import com.velrevia.planagent.controllinginterface.planviewer.PageSetup;
import com.velrevia.planagent.planview.device.TransformedDevice;
import com.velrevia.planagent.planview.view.PVPlanViewPart;

/**
 * Prints a view onto the pages of a printer as the page setup says: the view is fitted to the
 * width and height of all pages together or drawn at the zoom, aligned in the printable area
 * within the border, and cut into pages across and down.
 */
public class PrintProcessor {

	/**
	 * @param jobName what the printing is called
	 */
	public void print(IPrinter printer, PVPlanViewPart view, PageSetup pageSetup, String jobName) throws PrintingFailure {
		Rectangle bounds = view.calculateBounds();
		if (bounds == null) {
			return;
		}
		Rectangle printable = printer.getPageDescription().getPrintableAreaInMM();
		Insets border = pageSetup.getBorder() == null ? new Insets(0) : pageSetup.getBorder();
		// Far edges never pass the near ones, so a border wider than the page leaves an empty
		// area.
		Rectangle area = new Rectangle(new Point(printable.x() + border.left, printable.y() + border.top),
				new Point(Math.max(printable.x() + border.left, printable.lowerRight.x - border.right), Math.max(printable.y() + border.top, printable.lowerRight.y - border.bottom)));
		int pagesX = Math.max(1, pageSetup.getPagesX());
		int pagesY = Math.max(1, pageSetup.getPagesY());
		double totalWidth = area.w() * pagesX;
		double totalHeight = area.h() * pagesY;

		double scale = pageSetup.getZoom();
		// A side of zero size cannot limit the fit; if it is the only limit, the fallback below
		// gives scale 1.
		double fitX = bounds.w() > 0 ? totalWidth / bounds.w() : Double.MAX_VALUE;
		double fitY = bounds.h() > 0 ? totalHeight / bounds.h() : Double.MAX_VALUE;
		if (pageSetup.isFitHorizontal() && pageSetup.isFitVertical()) {
			scale = Math.min(fitX, fitY);
		} else if (pageSetup.isFitHorizontal()) {
			scale = fitX;
		} else if (pageSetup.isFitVertical()) {
			scale = fitY;
		}
		if (scale == Double.MAX_VALUE || scale <= 0) {
			scale = 1;
		}

		Alignment alignment = pageSetup.getAlignment() == null ? new Alignment() : pageSetup.getAlignment();
		// The space left over, total minus scaled view, goes to the alignment; the setup offset is
		// taken off in scaled units.
		double left = alignment.getHorizontalOffset(totalWidth - bounds.w() * scale) - pageSetup.getOffsetX() * scale;
		double top = alignment.getVerticalOffset(totalHeight - bounds.h() * scale) - pageSetup.getOffsetY() * scale;

		for (int pageY = 0; pageY < pagesY; pageY++) {
			for (int pageX = 0; pageX < pagesX; pageX++) {
				Device device = printer.startPage();
				device.setClipping(area);
				// Each page sees the sheet shifted by its own column and row, and bounds.x is
				// taken off so the view's left edge starts at the aligned position; e.g. column 1
				// with area width 180 moves everything 180 mm left.
				double offsetX = area.x() + left - pageX * area.w() - bounds.x() * scale;
				double offsetY = area.y() + top - pageY * area.h() - bounds.y() * scale;
				view.paint(new TransformedDevice(device, scale, offsetX, offsetY));
				device.setClipping(null);
				printer.endPage();
			}
		}
	}
}
