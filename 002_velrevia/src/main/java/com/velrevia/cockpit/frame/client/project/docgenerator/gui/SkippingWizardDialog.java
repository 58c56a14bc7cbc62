/*
 * Makes a wizard skip its dialog when there is no page to show. If createContents finds no current
 * page, a private unchecked exception unwinds out of super.open(), and open() then finishes the
 * wizard and returns OK.
 */
package com.velrevia.cockpit.frame.client.project.docgenerator.gui;

import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * WizardDialog that does not open at all when the first page is null, but finishes right away.*/
public class SkippingWizardDialog extends WizardDialog {

	private class NoPageException extends RuntimeException{
		private static final long serialVersionUID = 1L;
	}

	public SkippingWizardDialog(Shell parentShell, IWizard newWizard) {
		super(parentShell, newWizard);
	}
	
	@Override
	public int open() {
		try {
			return super.open();
		} catch( NoPageException e) {
			finishPressed();
			return Window.OK;
		}
	}
	
	@Override
	protected Control createContents( Composite parent ) {
		Control control = super.createContents( parent );
		// This check runs during super.open(), after the base class has built the contents and
		// chosen a first page.
		if (getCurrentPage()==null) {
			throw new NoPageException();
		}
		return control;
	}
}
