/*
 * Prints the control that was set last. A browser prints its own page through the script call
 * window.print(). Any other control is first drawn into an image the size of its bounds. That
 * image is then drawn on one printer page at a scale that fits the page and is never larger than
 * the control looks on screen. The action stays disabled until a control that is not disposed is
 * set.
 */
package com.velrevia.lib.eclipse.gui.print;

import com.velrevia.lib.eclipse.gui.Messages;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.printing.PrintDialog;
import org.eclipse.swt.printing.Printer;
import org.eclipse.swt.printing.PrinterData;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/**
 * Prints what a control shows. A browser prints its page itself; any other control is printed as
 * a picture of itself, scaled to fit the page.
 */
public class PrintSWTControlAction extends Action {

	/**
	 * Null until setSWTControl is called; run does nothing while it is null or disposed.
	 */
	private Control control = null;
	/**
	 * When null, the job takes the title of the control's shell.
	 */
	private String jobName = null;


	public PrintSWTControlAction() {
		super(Messages.getString("PrintSWTControlAction.Print")); //$NON-NLS-1$
		// The shared print icon comes from the workbench, so outside a running workbench the
		// action shows only its text.
		if (PlatformUI.isWorkbenchRunning()) {
			setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_ETOOL_PRINT_EDIT));
		}
		setEnabled(false);
	}

	public void setSWTControl(Control control) {
		this.control = control;
		// Enablement follows the new control at once; after the control is disposed,
		// updateEnablement must be called again to disable the action.
		updateEnablement();
	}

	public void setJobName(String jobName) {
		this.jobName = jobName;
	}

	/**
	 * Enabled while there is a control to print.
	 */
	public void updateEnablement() {
		setEnabled(this.control != null && !this.control.isDisposed());
	}

	public void run() {
		if (this.control == null || this.control.isDisposed()) {
			return;
		}
		if (this.control instanceof Browser) {
			((Browser) this.control).execute("window.print();"); //$NON-NLS-1$
			return;
		}
		PrintDialog dialog = new PrintDialog(this.control.getShell(), SWT.NONE);
		// Null means the user cancelled the dialog.
		PrinterData printerData = dialog.open();
		if (printerData == null) {
			return;
		}
		Rectangle size = this.control.getBounds();
		// A control with no area would need an image of zero size, so nothing is printed.
		if (size.width <= 0 || size.height <= 0) {
			return;
		}
		Image picture = new Image(this.control.getDisplay(), size.width, size.height);
		GC pictureGC = new GC(picture);
		this.control.print(pictureGC);
		// The snapshot's GC is released before the snapshot is drawn onto the printer.
		pictureGC.dispose();

		Printer printer = new Printer(printerData);
		try {
			if (printer.startJob(this.jobName != null ? this.jobName : this.control.getShell().getText())) {
				GC gc = new GC(printer);
				try {
					printer.startPage();
					Rectangle area = printer.getClientArea();
					double scale = Math.min((double) area.width / size.width, (double) area.height / size.height);
					// The second limit keeps the physical size the control has on screen. For
					// example, a 600x400 control at 96 dpi, on a 600 dpi printer with a 4800x6600
					// area, would fit at 8 but is held to 6.25, which gives 3750x2500 dots.
					scale = Math.min(scale, (double) printer.getDPI().x / this.control.getDisplay().getDPI().x);
					gc.drawImage(picture, 0, 0, size.width, size.height, area.x, area.y, (int) (size.width * scale), (int) (size.height * scale));
					printer.endPage();
				}
				finally {
					gc.dispose();
				}
				printer.endJob();
			}
		}
		finally {
			printer.dispose();
			picture.dispose();
		}
	}
}
