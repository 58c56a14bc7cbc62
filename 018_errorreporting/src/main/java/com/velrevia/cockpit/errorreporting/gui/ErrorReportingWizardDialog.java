/*
 * Wizard dialog that adds nothing of its own, only forwarding the parent shell and wizard to
 * WizardDialog.
 */
package com.velrevia.cockpit.errorreporting.gui;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;

public class ErrorReportingWizardDialog extends WizardDialog {

	public ErrorReportingWizardDialog(final Shell parentShell, final IWizard newWizard) {
		super(parentShell, newWizard);
	}

}
