/*
 * Shows an error icon, a message and, in a scrollable read-only text below, details of an
 * exception. A general Throwable gives its printed stack trace as details. An EXServerException
 * gives its group, id and the stack trace sent by the server. Java picks the constructor by the
 * argument's declared type, so a server exception passed as a Throwable gets the general form.
 */
package de.welreren.psc.client.dialogs.swt;

import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IconAndMessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Shows an exception: its message and, below it, its stack trace; for an exception of the server
 * the stack trace on the server.
 */
public class ExceptionDialog extends IconAndMessageDialog {

	private final String details;
	private String title = "Error";

	public ExceptionDialog(Shell parentShell, Throwable exception) {
		super(parentShell);
		// The message field is inherited; without a localized message the class name stands in,
		// e.g. "java.lang.NullPointerException".
		this.message = exception.getLocalizedMessage() == null ? exception.getClass().getName() : exception.getLocalizedMessage();
		StringWriter trace = new StringWriter();
		exception.printStackTrace(new PrintWriter(trace));
		this.details = trace.toString();
		setShellStyle(getShellStyle() | SWT.RESIZE);
	}

	public ExceptionDialog(Shell parentShell, EXServerException exception) {
		super(parentShell);
		// Without a localized message, group and id joined by a space stand in.
		this.message = exception.getLocalizedMessage() == null ? exception.getGroup() + " " + exception.getId() : exception.getLocalizedMessage();
		this.details = exception.getGroup() + " / " + exception.getId() + "\n" + exception.getServerStackTrace();
		setShellStyle(getShellStyle() | SWT.RESIZE);
	}

	/**
	 * Must be called before open, since configureShell reads the title when the shell is made.
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(title);
	}

	protected Image getImage() {
		return getErrorImage();
	}

	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		// The message area is made first so the details appear below it.
		createMessageArea(area);
		Text detailsText = new Text(area, SWT.MULTI | SWT.READ_ONLY | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		detailsText.setText(details);
		// Spans two columns and grows both ways; 500 by 200 are only size hints.
		GridData layoutData = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
		layoutData.widthHint = 500;
		layoutData.heightHint = 200;
		detailsText.setLayoutData(layoutData);
		return area;
	}

	protected void createButtonsForButtonBar(Composite parent) {
		// OK is the only button and the default one.
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
	}
}
