/*
 * Shows one checkbox spanning all grid columns and maps it to a string preference: storing writes
 * checkedValue when the box is checked and uncheckedValue otherwise, and loading checks the box
 * only when the stored value equals checkedValue, so any other value shows as unchecked.
 */
package com.velrevia.lib.eclipse.gui;

import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * A checkbox for a preference that holds one of two given values, e.g. "prompt" while the box
 * is checked and "always" while it is not.
 */
public class CheckboxIntegerFieldEditor extends FieldEditor {

	private final String checkedValue;
	private final String uncheckedValue;
	private Button checkbox;


	public CheckboxIntegerFieldEditor(String name, String labelText, Composite parent, String checkedValue, String uncheckedValue) {
		this.checkedValue = checkedValue;
		this.uncheckedValue = uncheckedValue;
		// init sets the preference name and the label text that doFillIntoGrid reads through
		// getLabelText when createControl builds the checkbox.
		init(name, labelText);
		createControl(parent);
	}

	/**
	 * Keeps the single checkbox spanning all columns when the page changes its column count.
	 */
	protected void adjustForNumColumns(int numColumns) {
		((GridData) this.checkbox.getLayoutData()).horizontalSpan = numColumns;
	}

	protected void doFillIntoGrid(Composite parent, int numColumns) {
		this.checkbox = new Button(parent, SWT.CHECK | SWT.LEFT);
		this.checkbox.setText(getLabelText());
		this.checkbox.setFont(parent.getFont());
		GridData gridData = new GridData();
		gridData.horizontalSpan = numColumns;
		this.checkbox.setLayoutData(gridData);
	}

	protected void doLoad() {
		this.checkbox.setSelection(this.checkedValue.equals(getPreferenceStore().getString(getPreferenceName())));
	}

	protected void doLoadDefault() {
		// Same rule as doLoad, applied to the default value.
		this.checkbox.setSelection(this.checkedValue.equals(getPreferenceStore().getDefaultString(getPreferenceName())));
	}

	protected void doStore() {
		getPreferenceStore().setValue(getPreferenceName(), this.checkbox.getSelection() ? this.checkedValue : this.uncheckedValue);
	}

	public int getNumberOfControls() {
		return 1;
	}

	public void setEnabled(boolean enabled, Composite parent) {
		this.checkbox.setEnabled(enabled);
	}
}
