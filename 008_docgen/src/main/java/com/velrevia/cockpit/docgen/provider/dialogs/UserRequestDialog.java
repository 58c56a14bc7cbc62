/*
 * Base for the docgen request dialogs: a resizable JFace title-area dialog that stores a title, a
 * message and a label for subclasses. create sets a fixed shell caption from Messages and places
 * the title and message in the title area. Subclasses build their controls in createDialogArea and
 * read label there. The button bar holds one OK button.
 */
package com.velrevia.cockpit.docgen.provider.dialogs;

import com.velrevia.cockpit.docgen.Messages;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public abstract class UserRequestDialog extends TitleAreaDialog  {

	private static final ILogger LOGGER = Logger.getLogger(UserRequestDialog.class);
	
	private final String title;
	private final String message;
	
	protected String label;
	
	public UserRequestDialog(final Shell parentShell, final String title, final String message, final String label) {
		super(parentShell);
		this.title = title;
		this.message = message;
		this.label = label;
		// The shell style is read when the shell is created, so adding SWT.RESIZE must happen
		// here, before create.
		setShellStyle(getShellStyle() | SWT.RESIZE);
	}

	@Override
	public void create() {
        // setTitle and setMessage need the title-area controls, which exist only after
        // super.create.
        super.create();
        getShell().setText(Messages.getString("UserRequestDialog.Shell.Title")); //$NON-NLS-1$
        setTitle(this.title);
        setMessage(this.message);
    }
	
	@Override
	protected void createButtonsForButtonBar(final Composite parent) {
		
		// OK is the only button and is the default, so pressing Enter closes the dialog with OK.
		createButton(parent, IDialogConstants.OK_ID,
				IDialogConstants.OK_LABEL, true);
	}
	
}
