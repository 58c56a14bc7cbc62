/*
 * Asks for a user name and password in a dialog titled by the caller, showing the server URL and,
 * where given, a reason text above the fields. The user field starts with the given name. The
 * entries are copied into fields on OK, so the getters serve after the dialog has closed; after a
 * cancel they return the initial name and "".
 */
package de.welreren.psc.client.dialogs.swt;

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
 * Asks for the user name and password to log in to a server.
 */
public class LoginDialog extends Dialog {

	private final String title;
	private final String serverURL;
	private final String message;
	private String userName;
	/**
	 * Stays "" when the dialog is cancelled, so getPassword never returns null.
	 */
	private String password = "";
	private Text userNameText;
	private Text passwordText;

	/**
	 * @param message why the login is asked for again, or null
	 */
	public LoginDialog(Shell parentShell, String title, String serverURL, String userName, String message) {
		super(parentShell);
		this.title = title;
		this.serverURL = serverURL;
		// Null becomes "" so the field can be filled and the name's length checked.
		this.userName = userName == null ? "" : userName;
		this.message = message;
	}

	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(title);
	}

	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		((GridLayout) area.getLayout()).numColumns = 2;
		Label url = new Label(area, SWT.NONE);
		url.setText(serverURL);
		// The URL label spans both columns, above the labelled fields.
		url.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		if (message != null) {
			Label messageLabel = new Label(area, SWT.WRAP);
			messageLabel.setText(message);
			messageLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		}
		new Label(area, SWT.NONE).setText("User:");
		userNameText = new Text(area, SWT.BORDER);
		userNameText.setText(userName);
		userNameText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		new Label(area, SWT.NONE).setText("Password:");
		passwordText = new Text(area, SWT.BORDER | SWT.PASSWORD);
		passwordText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		// With a name already filled in, the cursor starts in the password field.
		if (userName.length() > 0) {
			passwordText.setFocus();
		}
		return area;
	}

	protected void okPressed() {
		// The user name is trimmed; the password is kept as typed, spaces included.
		userName = userNameText.getText().trim();
		password = passwordText.getText();
		super.okPressed();
	}

	public String getUserName() {
		return userName;
	}

	public String getPassword() {
		return password;
	}
}
