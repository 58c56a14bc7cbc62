/*
 * Asks the user for a replacement project name. A resizable JFace dialog shows the caller's error
 * message and a prompt above a bordered text field, and copies the field's text into newName on
 * every edit. getNewName hands that value out, or an empty string if the field was never edited.
 */
package com.velrevia.cockpit.frame.client.global.gui.wizards.newproject;

import com.velrevia.cockpit.frame.client.global.Messages;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class RenameProjectDialog extends Dialog{

	private final String errorMsg;
	private String newName;

	public RenameProjectDialog(Shell parentShell, String errorMsg) {
		super(parentShell);
		this.errorMsg = errorMsg;
		// ORs in SWT.RESIZE so the inherited style flags stay set.
		setShellStyle(getShellStyle() |  SWT.RESIZE);
	}

    protected Control createDialogArea(Composite parent) {
        getShell().setText(Messages.getString("RenameProjectDialog.invalid_project_name"));
		
		Composite base = new Composite(parent,SWT.NONE);
		base.setLayoutData(new GridData(GridData.FILL_BOTH));
		base.setLayout(new GridLayout());

		Label errorLabel=new  Label(base,SWT.NONE);
		errorLabel.setLayoutData(new GridData());
		errorLabel.setText(errorMsg);
		
		Label label=new  Label(base,SWT.NONE);
		label.setLayoutData(new GridData());
		label.setText(Messages.getString("RenameProjectDialog.enter_another_projectname")); //$NON-NLS-1$

		final Text txtNewName = new Text(base,SWT.BORDER);
		txtNewName.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		txtNewName.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// Capturing each edit lets getNewName answer without touching the widget, which
				// JFace disposes when the dialog closes.
				newName=txtNewName.getText();
			}
		});
		return base;
	}
	
	public String getNewName() {
		if(newName == null ) newName ="";
		return newName;
	}
}
