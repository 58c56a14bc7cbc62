/*
 * Extends the wizard dialog with a help control that can be switched on and off at any time. It
 * also adds hooks for an IVelreviaWizard: the wizard is told before Next advances, and it may
 * refuse Cancel or a shell close. When it refuses, the dialog stays open and the current page's
 * help can be shown.
 */
package com.velrevia.lib.eclipse.gui.dialogs;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * A wizard dialog whose help control can be switched on and off, and which lets an
 * IVelreviaWizard refuse cancelling or closing and learn of the Next button.
 */
public class VelreviaWizardDialog extends WizardDialog {

	/**
	 * Null until the button bar is built; setHelpEnabled only stores the flag before then, and
	 * createHelpControl applies it.
	 */
	private Control helpControl = null;
	private boolean helpEnabled = true;


	public VelreviaWizardDialog(Shell parentShell, IWizard newWizard) {
		super(parentShell, newWizard);
	}

	public void setHelpEnabled(boolean enabled) {
		this.helpEnabled = enabled;
		if (this.helpControl != null && !this.helpControl.isDisposed()) {
			this.helpControl.setEnabled(enabled);
		}
	}

	protected Control createHelpControl(Composite parent) {
		this.helpControl = super.createHelpControl(parent);
		this.helpControl.setEnabled(this.helpEnabled);
		return this.helpControl;
	}

	/**
	 * The wizard is told before the base class moves to the next page.
	 */
	protected void nextPressed() {
		if (getWizard() instanceof IVelreviaWizard) {
			((IVelreviaWizard) getWizard()).nextPageRequested();
		}
		super.nextPressed();
	}

	protected void cancelPressed() {
		if (getWizard() instanceof IVelreviaWizard) {
			IVelreviaWizard wizard = (IVelreviaWizard) getWizard();
			if (!wizard.canCancel()) {
				refused(wizard);
				// Returning without the base call keeps the dialog open.
				return;
			}
		}
		super.cancelPressed();
	}

	protected void handleShellCloseEvent() {
		if (getWizard() instanceof IVelreviaWizard) {
			IVelreviaWizard wizard = (IVelreviaWizard) getWizard();
			if (!wizard.canClose()) {
				refused(wizard);
				return;
			}
		}
		super.handleShellCloseEvent();
	}

	private void refused(IVelreviaWizard wizard) {
		// Help is shown only when the wizard asks for it and a page is current.
		if (wizard.showHelpOnPreventedClose() && getCurrentPage() != null) {
			getCurrentPage().performHelp();
		}
	}
}
