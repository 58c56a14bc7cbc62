package com.velrevia.cockpit.documentmodule.client.gui.dialogs;

import com.velrevia.cockpit.documentmodule.client.Messages;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.TypedEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

// /////////////////////////////////////////
// Edit path prefix dialog
public class EditPathPrefixDialog extends TitleAreaDialog implements ModifyListener, SelectionListener {

	// helper references:
	private final Collection existingMappings;

	/*
	 * the PathPrefixMapping that results from this dialog. It is updated on every modification of the input.
	 */
	private PathPrefixMapping mapping = null;

	/*
	 * the PathPrefixMapping that is used by the widgets as local cache for the internal values.
	 */
	private PathPrefixMapping dummyMapping = null;

	// references to widgets:
	private Text sourcePrefix;

	private Text targetPrefix;

	private Button projectSpanning;

	// used for checks:
	private final boolean editMode;

	// values of the edited mapping when the dialog was opened, put back on cancel:
	private String originalSourcePrefix;

	private String originalTargetPrefix;

	private boolean originalProjectSpanning;

	// constructor for creating a new mapping
	public EditPathPrefixDialog(Shell parentShell, IModelController modelCtrl, Collection existingMappings) {
		super(parentShell);

		this.existingMappings = existingMappings;
		// mapping starts as a separate empty object. The first check, run when the buttons are
		// created, replaces it with dummyMapping.
		this.mapping = new PathPrefixMapping();
		this.dummyMapping = new PathPrefixMapping();
		this.editMode = false;
	}

	// constructor for editing an existing mapping
	public EditPathPrefixDialog(Shell parentShell, IModelController modelCtrl, Collection existingMappings, PathPrefixMapping editMapping) {
		super(parentShell);

		this.existingMappings = existingMappings;
		this.mapping = new PathPrefixMapping();
		// In edit mode dummyMapping is the caller's object, so every change in the fields is
		// written straight into editMapping.
		this.dummyMapping = editMapping;
		this.originalSourcePrefix = editMapping.getSubPathToReplace().getValue();
		this.originalTargetPrefix = editMapping.getReplacePath().getValue();
		this.originalProjectSpanning = editMapping.getProjectSpannning();
		this.editMode = true;
	}

	// ////////////////////////////////
	// function part: dialogue creation

	@Override
	protected Control createDialogArea(Composite parent) {
		if (editMode == true) {
			// TRANSLATORS: edit page title
			parent.getShell().setText(Messages.getString("EditPathPrefixDialog.Edit_Title"));
			// TRANSLATORS: edit page title
			setTitle(Messages.getString("EditPathPrefixDialog.Edit_Title"));
			// TRANSLATORS: description
			setMessage(Messages.getString("EditPathPrefixDialog.Edit_Description"));
		} else {
			// TRANSLATORS: edit page title
			parent.getShell().setText(Messages.getString("EditPathPrefixDialog.New_Title"));
			// TRANSLATORS: edit page title
			setTitle(Messages.getString("EditPathPrefixDialog.New_Title"));
			// TRANSLATORS: message
			setMessage(Messages.getString("EditPathPrefixDialog.New_Description"));
		}

		Composite editArea = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 5;
		editArea.setLayout(layout);
		GridData gridData = new GridData(GridData.FILL_BOTH);
		editArea.setLayoutData(gridData);

		// create the label and the text field for the global prefix
		Label labelURL = new Label(editArea, SWT.NONE);
		labelURL.setText(Messages.getString("EditPathPrefixDialog.Global_Prefix"));

		sourcePrefix = new Text(editArea, SWT.BORDER);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 4;
		sourcePrefix.setLayoutData(gridData);

		// create the label and the text field for the local prefix
		Label labelURL2 = new Label(editArea, SWT.NONE);
		labelURL2.setText(Messages.getString("EditPathPrefixDialog.Local_Prefix"));

		targetPrefix = new Text(editArea, SWT.BORDER);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 4;
		targetPrefix.setLayoutData(gridData);

		// create the label and the check box for projectwide pathprefix
		Label labelProjectwide = new Label(editArea, SWT.NONE);
		labelProjectwide.setText(Messages.getString("EditPathPrefixDialog.Projectspanning"));

		projectSpanning = new Button(editArea, SWT.CHECK);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 4;
		projectSpanning.setLayoutData(gridData);

		// set the initial values:
		setValues();

		// modify listeners only after the values were set:
		sourcePrefix.addModifyListener(this);
		targetPrefix.addModifyListener(this);
		// Listeners are attached after setValues so that the initial setText calls do not run the
		// check. The check uses getButton(OK), which does not exist yet while the dialog area is
		// being built.
		projectSpanning.addSelectionListener(this);

		// THE COMMIT AND CANCEL BUTTONS ARE HANDLED AUTOMATICALLY BY THE DIALOGUE CLASS PARENT!
		return editArea;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);
		// The initial check must come after super, because it enables or disables the OK button
		// created there.
		handleModifications(null, false);
	}

	private void setValues() {
		sourcePrefix.setText(dummyMapping.getSubPathToReplace().getValue());
		targetPrefix.setText(dummyMapping.getReplacePath().getValue());
		projectSpanning.setSelection(dummyMapping.getProjectSpannning());
	}

	private void getValues() {
		dummyMapping.setSubPathToReplace(sourcePrefix.getText());
		dummyMapping.setReplacePath(targetPrefix.getText());
		dummyMapping.setProjectSpanning(projectSpanning.getSelection());
	}

	@Override
	public void modifyText(ModifyEvent e) {
		handleModifications(e, true);
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		handleModifications(e, true);
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
		handleModifications(e, true);
	}

	private void handleModifications(TypedEvent e, boolean showErrorMessage) {

		// An empty string, not null, means the input is valid.
		String checkResult = "";

		// Fill the cached PathPrefixMapping in order to check if this would be a newly created prefix, or the same as an existing (which is then a illegal
		// operation).
		dummyMapping.setSubPathToReplace(sourcePrefix.getText());
		dummyMapping.setReplacePath(targetPrefix.getText());
		dummyMapping.setProjectSpanning(projectSpanning.getSelection());

		// test if this path prefix would create a redundancy.
		if (existingMappings.contains(dummyMapping) == true) {
			// The duplicate test uses PathPrefixMapping equality. In edit mode, one equal entry
			// (the mapping being edited) is removed before checking again. Example: with [A, B],
			// if A is edited to equal B, one equal entry is still left after the removal, so an
			// error is reported.
			Collection mappings = new ArrayList(existingMappings);
			// remove the actual Mapping before checking if the same already exists.
			if (editMode == true) {
				mappings.remove(dummyMapping);
				// if the same still exists then redundant path prefix was chosen.
				if (mappings.contains(dummyMapping) == true) {
					checkResult += Messages.getString("EditPathPrefixDialog.Mapping_Exists_Error");
				}
			} else {
				// otherwise (not in editMode), the same mapping exists anyway.
				checkResult += Messages.getString("EditPathPrefixDialog.Mapping_Exists_Error");
			}
		}

		mapping = dummyMapping;

		if (checkResult.equals("") == true) {
			// During the initial check the description set in createDialogArea is kept.
			if (editMode == false && showErrorMessage == true) {
				setMessage(Messages.getString("EditPathPrefixDialog.New_Description"));
			} else if (editMode == true && showErrorMessage == true) {
				// TRANSLATORS: description
				setMessage(Messages.getString("EditPathPrefixDialog.Edit_Description"));
			}
			getButton(OK).setEnabled(true);
		} else {
			if (showErrorMessage == true) {
				setMessage(checkResult, IMessageProvider.ERROR);
			}
			getButton(OK).setEnabled(false);
		}
	}

	@Override
	protected void cancelPressed() {
		restoreOriginalValues();
		super.cancelPressed();
	}

	@Override
	protected void handleShellCloseEvent() {
		restoreOriginalValues();
		super.handleShellCloseEvent();
	}

	private void restoreOriginalValues() {
		if (editMode == true) {
			dummyMapping.setSubPathToReplace(originalSourcePrefix);
			dummyMapping.setReplacePath(originalTargetPrefix);
			dummyMapping.setProjectSpanning(originalProjectSpanning);
		}
	}

	@Override
	protected void okPressed() {
		// okPressed closes the dialog and disposes the widgets, so the fields must be read before
		// super is called.
		getValues();
		super.okPressed();
	}

	/**
	 * After the first check this returns the same object as dummyMapping; in edit mode that is the
	 * mapping passed in.
	 */
	public PathPrefixMapping getMapping() {
		return mapping;
	}
}
