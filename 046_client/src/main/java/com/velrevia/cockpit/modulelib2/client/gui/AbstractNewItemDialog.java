/*
 * Title-area dialog that asks for the name of a new item and enables OK only while the name passes
 * the text field's own check and is not already among the existing items. The subclass must assign
 * the name field before the dialog area is built. It fills in initial values in setValues and, on
 * OK, stores the input into item in getValues, which getItem then returns.
 */
package com.velrevia.cockpit.modulelib2.client.gui;

import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;

import de.welreren.lib.util.gui.elements.UIETextField;

import java.util.Collection;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

abstract public class AbstractNewItemDialog extends TitleAreaDialog implements ModifyListener {
	protected Collection existingItems;
	protected IModuleData item;
	protected UIETextField name;

	private final String dialogErrorStringItemExists;
	private final String dialogStringTitle;
	private final String dialogStringMessage;
	private final String itemLabelString;

	public AbstractNewItemDialog(final Shell parentShell, final Collection existingItems, final String dialogStringTitle, final String dialogStringMessage, final String itemLabelString, final String errorStringItemExists) {
		super(parentShell);
		this.existingItems = existingItems;
		this.dialogErrorStringItemExists = errorStringItemExists;
		this.dialogStringMessage = dialogStringMessage;
		this.dialogStringTitle = dialogStringTitle;
		this.itemLabelString = itemLabelString;
	}

	protected Control createDialogArea(final Composite parent) {
		parent.getShell().setText(dialogStringTitle);
		setTitle(dialogStringTitle);
		setMessage(dialogStringMessage);
		final Composite editArea = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 5;
		editArea.setLayout(layout);
		GridData gridData = new GridData(GridData.FILL_BOTH);
		editArea.setLayoutData(gridData);

		Label labelItem = new Label(editArea, SWT.NONE);
		labelItem.setText(itemLabelString);

		Control widget = name.getControl(editArea);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 3;
		widget.setLayoutData(gridData);
		// Initial values are set before this dialog registers as modify listener, so filling them
		// in does not run the validation in modifyText.
		setValues();
		name.addModifyListener(this);
		return editArea;
	}

	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);
		// The OK button exists only after the superclass has created the buttons, so the first
		// validation runs here. Its error message is suppressed, which means a pre-filled invalid
		// or duplicate name silently disables OK when the dialog opens.
		handleModifications(null, false);
	}

	public void modifyText(ModifyEvent e) {
		handleModifications(e, true);
	}

	protected abstract void getValues();
	protected abstract void setValues();


	/**
	 * Appends the field's check message and the duplicate message; an empty result means valid.
	 * Example: the field check returns null and the trimmed name is already in existingItems, so
	 * checkResult equals the duplicate text and OK is disabled.
	 */
	private void handleModifications(ModifyEvent e, boolean showErrorMessage) {
		String checkResult = ""; //$NON-NLS-1$

		String nameCheckResult = name.checkCurrentValue();
		if (nameCheckResult != null) {
			checkResult += nameCheckResult;
		}

		if (wouldCreateDuplicate(existingItems)) {
			checkResult += this.dialogErrorStringItemExists;
		}

		if (checkResult.equals("")) { //$NON-NLS-1$
			if (showErrorMessage) setMessage(this.dialogStringMessage);
			getButton(IDialogConstants.OK_ID).setEnabled(true);
		} else {
			if (showErrorMessage) setMessage(checkResult,
				IMessageProvider.ERROR);
			getButton(IDialogConstants.OK_ID).setEnabled(false);
		}
	}

	/**
	 * The entered value is trimmed before lookup, so " Foo " counts as a duplicate of "Foo". A
	 * difference in case counts as a new name.
	 */
	private boolean wouldCreateDuplicate(Collection items) {
		String currentValue = name.getCurrentValue().trim();
		return items.contains(currentValue);
	}

	protected void okPressed() {
		// Values are read before super.okPressed closes the dialog and disposes its widgets.
		getValues();
		super.okPressed();
	}

	public IModuleData getItem() {
		return item;
	}

}
