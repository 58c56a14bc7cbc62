/*
 * Opens the error-reporting wizard in a non-modal dialog when the command runs. The dialog's
 * starting size comes from the active workbench window, clamped between a minimum and a preferred
 * size. The method returns as soon as the dialog is shown and does not wait for the wizard to
 * finish.
 */
package com.velrevia.cockpit.errorreporting.menuhandlers;

import com.velrevia.cockpit.errorreporting.gui.ErrorReportingWizard;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.handlers.HandlerUtil;

public class CHHelpErrorReporting extends AbstractHandler {


	@Override
	public Object execute(final ExecutionEvent event) throws ExecutionException {

		final Shell activeShell = HandlerUtil.getActiveShell(event);
		final ErrorReportingWizard wizard = new ErrorReportingWizard();

		final int MIN_SIZE_X = 420;
		final int WANTED_SIZE_X = 525;
		final int MIN_SIZE_Y = 300;
		final int WANTED_SIZE_Y = 650;


		// The preferred size is the fallback used when the workbench window's size cannot be read.
		Point workbenchWindowSize = new Point(WANTED_SIZE_X, WANTED_SIZE_Y);
		try {
			workbenchWindowSize = HandlerUtil.getActiveWorkbenchWindow(event).getShell().getSize();
		} catch (Throwable t) {
			// keep the wanted size if the workbench window size is not available
		}

		// Each axis is clamped to the range from minimum to preferred, e.g. a 1024x480 window
		// gives 525x480, and a 300-wide window still gives a width of 420.
		final Point initialSize = new Point(
										Math.max(MIN_SIZE_X, Math.min(workbenchWindowSize.x, WANTED_SIZE_X)),
										Math.max(MIN_SIZE_Y, Math.min(workbenchWindowSize.y, WANTED_SIZE_Y)));

		// Removing APPLICATION_MODAL from the default shell style lets the user keep working in
		// the workbench while the wizard is open.
		final WizardDialog wizardDialog = new WizardDialog(activeShell, wizard) {

			{
				// open the dialog non-modal
				this.setShellStyle(this.getShellStyle() - SWT.APPLICATION_MODAL);
			}

			@Override
			protected Point getInitialSize() {
				return initialSize;
			}
		};

		// Without this, open() would block until the wizard closes.
		wizardDialog.setBlockOnOpen(false);
		wizardDialog.open();

		return null;
	}
}
