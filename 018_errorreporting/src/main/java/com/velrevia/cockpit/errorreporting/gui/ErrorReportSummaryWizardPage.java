/*
 * Final wizard page with a browser area and a save button; the button asks for a target file and
 * has the owning ErrorReportingWizard build the diagnostic package there.
 */
package com.velrevia.cockpit.errorreporting.gui;

import com.velrevia.lib.eclipse.gui.widgets.browser.BrowserFactory;
import com.velrevia.lib.eclipse.gui.widgets.browser.IBrowser;

import java.io.File;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;

public class ErrorReportSummaryWizardPage extends WizardPage {

	/**
	 * The owning wizard, which performs the package creation.
	 */
	private final ErrorReportingWizard errorReportingWizard;
	
	
	
	public ErrorReportSummaryWizardPage(ErrorReportingWizard errorReportingWizard, String pageName) {
		super(pageName);
		
		this.errorReportingWizard = errorReportingWizard;
	}
	
	

	public void createControl(Composite parent) {
		Composite rootComposite = new Composite(parent, SWT.BORDER);
		rootComposite.setLayout(new GridLayout());
		
		
		

		IBrowser browser  = BrowserFactory.createBrowserOrSubstituteWidget(rootComposite, SWT.NONE);
        Button saveArchive = new Button(rootComposite, SWT.PUSH);
        
		
		browser.setHtml("asdf");
		saveArchive.setText(Messages.getString("ErrorReportingWizard.SaveAs")); //$NON-NLS-1$			
		
	    saveArchive.addSelectionListener(new SelectionListener(){
			public void widgetSelected(SelectionEvent e) {
		        // The dialog is parented to the display's active shell at the moment of the click.
		        FileDialog dialog = new FileDialog(e.display.getActiveShell());
		        dialog.setText(Messages.getString("ErrorReportingWizard.OpenFile")); //$NON-NLS-1$
		        
		        String filePath = dialog.open();
		        // open returns null when the dialog is cancelled, and no package is created then;
		        // a chosen path is passed on whether or not that file exists.
		        if (filePath != null) {
		        	File selectedFile = new File (filePath);
			        errorReportingWizard.createDiagnoseInformationPackage(selectedFile);
		        }
			}
			public void widgetDefaultSelected(SelectionEvent e) {
			}
	    } );
	    

        
	    setControl(rootComposite);
	}
}
