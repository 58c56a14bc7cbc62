/*
 * Wizard page that collects a short error description, a severity and contact details.
 * createControl builds the widgets and loads the localized placeholders, so the three getters work
 * only after it has run. Each getter reads the current widget state and substitutes a placeholder
 * text when the user supplied nothing.
 */
package com.velrevia.cockpit.errorreporting.gui;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class ErrorBriefDescriptionAndCustomerContactDataWizardPage extends WizardPage {

	private Composite rootComposite; 
	private GridData data;
	
	private String errorBriefDescription;
	private String noBriefDescriptionFound;
	private String contactData;
	private String noContactDataFound;
	private Text shortDescriptionText;
	private Text contactDataText;
	private Combo severityCombo;
	
	private Label shortDescriptionLabel;
	private Label severityLabel;
	private Label contactDataLabel;
	

	
	
	public ErrorBriefDescriptionAndCustomerContactDataWizardPage(String pageName) {
		super(pageName);
		
		setTitle(Messages.getString("ErrorReportingWizard.Title")); //$NON-NLS-1$

		setMessage(Messages.getString("ErrorReportingWizard.Message")); //$NON-NLS-1$
	}

	public void createControl(Composite parent) {
		rootComposite = new Composite(parent, SWT.BORDER);
		rootComposite.setLayout(new GridLayout());
		
		shortDescriptionLabel = new Label(rootComposite, SWT.NONE);
		shortDescriptionText = new Text(rootComposite, SWT.WRAP | SWT.V_SCROLL | SWT.MULTI | SWT.BORDER);
		
		severityLabel = new Label(rootComposite, SWT.NONE);
		severityCombo  = new Combo(rootComposite, SWT.READ_ONLY);
		
		
		contactDataLabel = new Label(rootComposite, SWT.NONE);
		contactDataText = new Text(rootComposite, SWT.WRAP | SWT.V_SCROLL | SWT.MULTI | SWT.BORDER);
		
		// One GridData object serves both text fields, giving each a 150-pixel height hint and
		// letting both fill spare space.
		data = new GridData(SWT.FILL, SWT.FILL, true, true);
		data.heightHint = 150;	
		shortDescriptionText.setLayoutData(data);
		contactDataText.setLayoutData(data); 
		
		
		shortDescriptionLabel.setText(Messages.getString("ErrorReportingWizard.ErrorShortDescription")+':'); 
		severityLabel.setText(Messages.getString("ErrorReportingWizard.Priority")+':'); 
		
		shortDescriptionText.setText(Messages.getString("ErrorReportingWizard.ErrorShortDescriptionDefault")); 
		contactDataLabel.setText(Messages.getString("ErrorReportingWizard.ContactDataLabel")); 
		

		// The default text is focused and fully selected, so typing replaces it.
		shortDescriptionText.setFocus();
		shortDescriptionText.selectAll();
		
		noBriefDescriptionFound = Messages.getString("ErrorReportingWizard.NoBriefDescriptionFound");
		noContactDataFound = Messages.getString("ErrorReportingWizard.NoContactDataFound");
		
		// The items sit at indices 0 to 2; preselecting index 2 makes the marginal-error entry the
		// default.
		severityCombo.add(Messages.getString("ErrorReportingWizard.SuggestionForImprovement"), 0);
		severityCombo.add(Messages.getString("ErrorReportingWizard.FatalError"), 1);
		severityCombo.add(Messages.getString("ErrorReportingWizard.MarginalError"), 2);
		
		severityCombo.select(2);

		
		setControl(rootComposite);
	}

	
	
	public String getErrorBriefDescription(){

		errorBriefDescription = shortDescriptionText.getText();
		
		// This is a containment test, not equality: if the default text is still anywhere in the
		// field, even with words appended, the placeholder is returned.
		if (errorBriefDescription.contains(Messages.getString("ErrorReportingWizard.ErrorShortDescriptionDefault")) == false){
			// no default value
		} else {
			errorBriefDescription = noBriefDescriptionFound;
		}
		return errorBriefDescription;
	}
	

	public String getContactData(){

		contactData = contactDataText.getText();
		
		// A blank field gives an empty string, which is mapped to the placeholder; input made only
		// of whitespace is kept.
		if (contactData == null || contactData.length() == 0){
			contactData = noContactDataFound;
		}

		return contactData;
	}
	

	/**
	 * Returns the item's display text, not its index, so the value depends on the current
	 * localization.
	 */
	public String getSelectedSeverity(){
		return severityCombo.getText();
	}
	

}
