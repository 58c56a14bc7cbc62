/*
 * Builds a dead-end wizard page telling the user that a named action cannot be performed because a
 * license is missing. createControl sets an error message built around the quoted action text. It
 * fills the page with a browser, or a substitute widget, showing HTML for the limited version on
 * the info background colour. isPageComplete always returns false.
 */
package com.velrevia.cockpit.frame.client.global.gui.wizards;

import com.velrevia.cockpit.frame.client.global.gui.preferencePages.AbstractLicensesPreferencePage;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType;
import com.velrevia.lib.eclipse.gui.widgets.browser.BrowserFactory;
import com.velrevia.lib.eclipse.gui.widgets.browser.IBrowser;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

public class NoLicenseWizardPage extends WizardPage{
	private final String action;
	
	public NoLicenseWizardPage(final String action, IClientFunctionLicenseType typeOfMissingLicense) {
		super("NoLicense"); //$NON-NLS-1$
		this.action = action;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite parent) {
		String message= com.velrevia.cockpit.frame.client.global.Messages.getString("NoLicenseWizardPage.cannot_perform1"); //$NON-NLS-1$
		
		// The action is wrapped in double quotes between localized parts: for an action Export the
		// message reads cannot_perform1 text, "Export", then the cannot_perform2 and
		// missing-license-3 texts.
		message+="\""+action+"\"";
		message+=com.velrevia.cockpit.frame.client.global.Messages.getString("NoLicenseWizardPage.cannot_perform2"); //$NON-NLS-1$
		
		message += com.velrevia.cockpit.frame.client.global.Messages.getString("NoLicenseWizardPage.missing-license-3"); //$NON-NLS-1$
		
		setTitle(com.velrevia.cockpit.frame.client.global.Messages.getString("NoLicenseWizardPage.missing_license")); //$NON-NLS-1$
		setMessage(message,WizardPage.ERROR);
		
		Composite base= new Composite(parent,SWT.NONE);
		base.setLayoutData(new GridData(GridData.FILL_BOTH));
		base.setLayout(new GridLayout());
		
		IBrowser browser =BrowserFactory.createBrowserOrSubstituteWidget(base,SWT.NONE);
		
		browser.setHtml(AbstractLicensesPreferencePage.getHTMLTextForLimitedVersion(Display.getDefault().getSystemColor(SWT.COLOR_INFO_BACKGROUND ),2));
		
		Control browserControl = browser.getSWTControl();
		browserControl.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		setControl(base);
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.WizardPage#isPageComplete()
	 */
	public boolean isPageComplete() {
		// Always false, so this page never counts as complete and the wizard can neither move past
		// it nor finish from it.
		return false;
	}

}
