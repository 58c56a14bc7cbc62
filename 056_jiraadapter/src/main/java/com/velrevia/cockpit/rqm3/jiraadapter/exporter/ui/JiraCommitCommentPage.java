/*
 * Shows a wizard page where the user types a free-text commit comment. createControl builds a
 * label above a multi-line text field. getCommitComment, getParameter and setEnabled all read that
 * field, so createControl must have run before any of them. The page counts as complete from the
 * start, so an empty comment is accepted. The settings methods do nothing, so the comment is not
 * kept between wizard runs.
 */
package com.velrevia.cockpit.rqm3.jiraadapter.exporter.ui;

import com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.IExporterOrImporterSpecificWizardPage;
import com.velrevia.cockpit.rqm3.jiraadapter.Messages;
import com.velrevia.lib.memento.IVelreviaMemento;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class JiraCommitCommentPage extends WizardPage implements IExporterOrImporterSpecificWizardPage {
	private static final String	pageID						= "com.velrevia.cockpit.rqm3.qualitycenter.QCCommitCommentPage";

	private Text commitCommentWidget;
	
	public JiraCommitCommentPage() {
		super(pageID, Messages.getString("QCExportWizard.QCCommitCommentPage.Title"), null);
		setDescription(Messages.getString("QCExportWizard.QCCommitCommentPage.Instruction"));
		setPageComplete(true);
	}
	
	/**
	 * The key is the page name passed to super, which is pageID.
	 */
	public String getKey() {
		return getName();
	}
	
	public void createControl(Composite parent) {
		Composite qcCommitCommentComposite = new Composite(parent, SWT.NONE);
		GridLayout qcCommitCommentLayout = new GridLayout();
		qcCommitCommentLayout.verticalSpacing = 20;
		qcCommitCommentLayout.marginHeight = 20;
		qcCommitCommentLayout.marginWidth = 20;
		qcCommitCommentComposite.setLayout(qcCommitCommentLayout);
		
		Label commitCommentLabel = new Label(qcCommitCommentComposite, SWT.NONE);
		commitCommentLabel.setLayoutData(new GridData(SWT.BEGINNING, GridData.CENTER, true, false));
		commitCommentLabel.setText(Messages.getString("QCExportWizard.QCCommitCommentPage.CommitComment.Label") + ":");
				
		// SWT.MULTI lets the comment span several lines. The layout data below fills the width and
		// gives the field a fixed height hint of 200.
		commitCommentWidget = new Text(qcCommitCommentComposite, SWT.BORDER | SWT.MULTI);
		GridData commitCommentGridData = new GridData(SWT.FILL, GridData.CENTER, true, false);
		commitCommentGridData.heightHint=200;
		commitCommentWidget.setLayoutData(commitCommentGridData);
		
		setControl(qcCommitCommentComposite);		
	}

	public void setEnabled(boolean enabled) {
		commitCommentWidget.setEnabled(enabled);
	}

	public String getCommitComment() {
		return commitCommentWidget.getText();
	}

	/**
	 * Holds a snapshot of the comment taken when getParameter is called. Later edits to the field
	 * do not change an existing instance.
	 */
	public class Parameter {
		public final String commitComment;
		
		public Parameter(String commitComment) {
			this.commitComment = commitComment;
		}
	}
	
	/**
	 * The returned Object is always a JiraCommitCommentPage.Parameter holding the current field
	 * text.
	 */
	public Object getParameter() {
		return new Parameter(getCommitComment());
	}

	public void readSettings(IVelreviaMemento settingsStore) {
		// nothing to read in this case
	}

	public void storeSettings(IVelreviaMemento settingsStore) {
		// nothing to store in this case
	}
}
