/*
 * Turns the single-line input dialog into a resizable one. Its text field wraps, scrolls
 * vertically, starts six lines high and grows with the dialog.
 */
package com.velrevia.lib.eclipse.gui.dialogs;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * An input dialog whose text may span several lines.
 */
public class MultiLineInputDialog extends InputDialog {

	private static final int LINES = 6;


	public MultiLineInputDialog(Shell parentShell, String dialogTitle, String dialogMessage, String initialValue, IInputValidator validator) {
		super(parentShell, dialogTitle, dialogMessage, initialValue, validator);
		setShellStyle(getShellStyle() | SWT.RESIZE);
	}

	protected int getInputTextStyle() {
		return SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.WRAP;
	}

	protected Control createDialogArea(Composite parent) {
		Control area = super.createDialogArea(parent);
		Text text = getText();
		GridData gridData = (GridData) text.getLayoutData();
		// Example: with a 15 px line height the field asks for 90 px.
		gridData.heightHint = text.getLineHeight() * LINES;
		// Fill and grab let the field take the extra height when the dialog is enlarged, which the
		// resize style in the constructor allows.
		gridData.verticalAlignment = SWT.FILL;
		gridData.grabExcessVerticalSpace = true;
		return area;
	}
}
