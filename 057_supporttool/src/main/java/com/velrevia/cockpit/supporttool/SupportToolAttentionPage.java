/*
 * First page of the file wizard, shown before the file selection page, displaying a localized
 * attention message in a read-only wrapping text field.
 */
package com.velrevia.cockpit.supporttool;

import com.velrevia.cockpit.supporttool.messages.Messages;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class SupportToolAttentionPage extends WizardPage {

	public SupportToolAttentionPage() {
		super("SupportToolAttentionPage"); //$NON-NLS-1$

		setTitle(Messages.getString("SupportTool.FileSelectionPage.Title"));
		// Marked complete at once, so Next is enabled without any input on this page.
		setPageComplete(true);
	}

	@Override
	public void createControl(final Composite parent) {
		final Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayoutData(new GridData(GridData.FILL, GridData.FILL,true, true));

		final GridLayout gridLayout = new GridLayout();
		gridLayout.marginWidth = 15;
		gridLayout.marginHeight = 15;
		composite.setLayout(gridLayout);
		
		final Text label = new Text(composite, SWT.MULTI | SWT.WRAP | SWT.READ_ONLY);
		
		final GridData messageLabelData = new GridData(GridData.FILL, GridData.FILL, true, true);
		label.setLayoutData(messageLabelData);
		// Gives the read-only text the standard widget background colour instead of the text-field
		// default.
		label.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		
		label.setText(Messages.getString("SupportTool.AttentionPage.Message"));

		// setControl must be called, or the wizard has no control to show for this page.
		setControl(composite);
	}
	
	
}
