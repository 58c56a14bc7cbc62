/*
 * Prints the provider's current figure on one page after the user picks a printer. run returns
 * quietly when there is no figure or the dialog is cancelled, starts a job titled with the part's
 * title, draws the figure scaled into the printable area, and releases graphics, GC and printer in
 * finally blocks.
 */
package com.velrevia.lib.eclipse.gef.draw2d.printing;

import com.velrevia.lib.eclipse.gef.draw2d.IFigureProvider;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.SWTGraphics;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.printing.PrintDialog;
import org.eclipse.swt.printing.Printer;
import org.eclipse.swt.printing.PrinterData;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

/**
 * Prints the figure a part shows, on one page, scaled down to fit it.
 */
public class PrintAction extends Action {

	private final IFigureProvider figureProvider;
	private final IWorkbenchPart part;


	public PrintAction(IFigureProvider figureProvider, IWorkbenchPart part) {
		super(Messages.getString("PrintAction.Print")); //$NON-NLS-1$
		this.figureProvider = figureProvider;
		this.part = part;
		if (PlatformUI.isWorkbenchRunning()) {
			setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_ETOOL_PRINT_EDIT));
		}
	}

	public void run() {
		IFigure figure = this.figureProvider.getCurrentFigure();
		if (figure == null) {
			return;
		}
		PrintDialog dialog = new PrintDialog(this.part.getSite().getShell(), SWT.NONE);
		PrinterData printerData = dialog.open();
		if (printerData == null) {
			return;
		}
		Printer printer = new Printer(printerData);
		try {
			if (printer.startJob(this.part.getTitle())) {
				GC gc = new GC(printer);
				Graphics graphics = new SWTGraphics(gc);
				try {
					printer.startPage();
					org.eclipse.swt.graphics.Rectangle area = printer.getClientArea();
					Rectangle bounds = figure.getBounds();
					// Printer dots per screen pixel, so the figure keeps its screen size on paper;
					// e.g. 600 dpi printer and 96 dpi screen give 6.25.
					double dpiScale = (double) printer.getDPI().x / this.part.getSite().getShell().getDisplay().getDPI().x;
					// The smaller of that and the fit to the page; e.g. area 4800 by 6600 and
					// figure 1000 by 500 give 4.8, 13.2 and 6.25, so 4.8. Math.max(1, ...) avoids
					// dividing by zero for empty bounds.
					double scale = Math.min(dpiScale, Math.min((double) area.width / Math.max(1, bounds.width), (double) area.height / Math.max(1, bounds.height)));
					// Moves to the printable area's origin, scales, then shifts the figure's
					// top-left corner there; the order matters, since the last translation is in
					// figure coordinates.
					graphics.translate(area.x, area.y);
					graphics.scale(scale);
					graphics.translate(-bounds.x, -bounds.y);
					figure.paint(graphics);
					printer.endPage();
				}
				finally {
					graphics.dispose();
					gc.dispose();
				}
				// Reached only when startJob succeeded; a refused job prints nothing, but the
				// printer is still disposed.
				printer.endJob();
			}
		}
		finally {
			printer.dispose();
		}
	}
}
