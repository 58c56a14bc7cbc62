/*
 * Dialog that lets the user pick the project the published one will replace; apart from its texts
 * it defers to the same superclass as the publish dialog.
 */
package com.velrevia.cockpit.frameserverproxy.menu.actions;

import com.velrevia.cockpit.frameserverproxy.client.Messages;

import java.util.Collection;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class ReplaceProjectDialog extends AbstractProjectAdminDialog {


	public ReplaceProjectDialog(final Shell parentShell,
			Collection<ServerProjectContainer> projects) {
		super(parentShell, projects);
	}

	/*
	 * (non-Javadoc) Method declared on Dialog.
	 */
	@Override
	protected Control createDialogArea(final Composite parent) {
		// The title and message are set before the superclass creates the dialog area.
		getShell().setText(Messages.getString("ReplaceProjectDialog.0") + "...");
		setTitle(Messages.getString("ReplaceProjectDialog.1"));
		setMessage(Messages.getString("ReplaceProjectDialog.2"));
		return super.createDialogArea(parent);
	}
}
