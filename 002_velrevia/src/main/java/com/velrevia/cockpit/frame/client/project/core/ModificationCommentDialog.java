/*
 * A resizable dialog with a wrapping prompt label above a multi-line text field. The typed text is
 * copied into a field only when OK is pressed, so a caller opens the dialog and reads getComment
 * afterwards. Cancel or closing the window leaves the empty default in place.
 */
package com.velrevia.cockpit.frame.client.project.core;

import com.velrevia.cockpit.frame.client.project.Messages;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Asks for the comment that goes with a commit.
 */
public class ModificationCommentDialog extends Dialog {

	private Text commentText;
	private String comment = ""; //$NON-NLS-1$

	public ModificationCommentDialog(final Shell parentShell) {
		super(parentShell);
		// Adding SWT.RESIZE lets the user enlarge the window, and the text field takes up the
		// extra space because its layout data uses FILL_BOTH.
		setShellStyle(getShellStyle() | SWT.RESIZE);
	}

	@Override
	protected void configureShell(final Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(Messages.getString("ModificationCommentDialog.title")); //$NON-NLS-1$
	}

	@Override
	protected Control createDialogArea(final Composite parent) {
		final Composite composite = (Composite) super.createDialogArea(parent);
		composite.setLayout(new GridLayout(1, false));
		final Label label = new Label(composite, SWT.WRAP);
		label.setText(Messages.getString("ModificationCommentDialog.message")); //$NON-NLS-1$
		this.commentText = new Text(composite, SWT.MULTI | SWT.BORDER | SWT.WRAP | SWT.V_SCROLL);
		final GridData textData = new GridData(GridData.FILL_BOTH);
		// These hints set the starting size of the text area in pixels, 400 wide and 120 high,
		// before any resizing.
		textData.widthHint = 400;
		textData.heightHint = 120;
		this.commentText.setLayoutData(textData);
		return composite;
	}

	@Override
	protected void okPressed() {
		// The text is read before super.okPressed because that call closes the dialog and disposes
		// its widgets, after which the Text could no longer be read.
		this.comment = this.commentText.getText();
		super.okPressed();
	}

	/**
	 * The comment entered; empty until the dialog was confirmed.
	 */
	public String getComment() {
		return this.comment;
	}
}
