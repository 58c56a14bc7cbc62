/*
 * Shows a dialog with three password fields, titled with the server and user name, and keeps OK
 * enabled only while the new password and its repetition are equal. The old password is not
 * compared with anything here. The texts are copied into fields when OK is pressed, so the getters
 * can be read after the dialog has closed; after a cancel both return null.
 */
package de.welreren.psc.client.dialogs.swt;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Asks for the old password and, twice, for the new one; OK is enabled while both new ones agree.
 */
public class ChangePasswordDialog extends Dialog {

	private final String serverName;
	private final String userName;
	private Text oldPasswordText;
	private Text newPasswordText;
	private Text repeatedPasswordText;
	private String oldPassword;
	private String newPassword;

	public ChangePasswordDialog(Shell parentShell, String serverName, String userName) {
		super(parentShell);
		this.serverName = serverName;
		this.userName = userName;
	}

	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(serverName + " - " + userName);
	}

	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		((GridLayout) area.getLayout()).numColumns = 2;
		// The area's grid gets two columns, so each label sits left of its field.
		oldPasswordText = createPasswordField(area, "Old password:");
		newPasswordText = createPasswordField(area, "New password:");
		repeatedPasswordText = createPasswordField(area, "Repeat new password:");
		return area;
	}

	private Text createPasswordField(Composite area, String label) {
		new Label(area, SWT.NONE).setText(label);
		Text text = new Text(area, SWT.BORDER | SWT.PASSWORD);
		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		// Any change to any of the three fields rechecks the OK button.
		text.addModifyListener(e -> updateOKButton());
		return text;
	}

	protected Control createButtonBar(Composite parent) {
		Control buttonBar = super.createButtonBar(parent);
		// Sets the first state of OK once the button exists; both new fields start empty and thus
		// equal, so OK starts enabled.
		updateOKButton();
		return buttonBar;
	}

	private void updateOKButton() {
		// This can run before the button bar or the last field exists, so it does nothing until
		// both are there.
		if (getButton(IDialogConstants.OK_ID) != null && repeatedPasswordText != null) {
			getButton(IDialogConstants.OK_ID).setEnabled(newPasswordText.getText().equals(repeatedPasswordText.getText()));
		}
	}

	protected void okPressed() {
		// Read before super.okPressed, which closes the dialog and disposes its widgets.
		oldPassword = oldPasswordText.getText();
		newPassword = newPasswordText.getText();
		super.okPressed();
	}

	public String getOldPassword() {
		return oldPassword;
	}

	public String getNewPassword() {
		return newPassword;
	}
}
