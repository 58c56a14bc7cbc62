/*
 * Dialog that offers the candidate projects for publishing, with its own window text, title and
 * message; after open returns OK, the caller reads the chosen project through
 * getSelectedProjectAgents.
 */
package com.velrevia.cockpit.frameserverproxy.menu.actions;

import com.velrevia.cockpit.frameserverproxy.client.Messages;

import java.util.Collection;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class PublishProjectStatusDialog extends AbstractProjectAdminDialog {


	public PublishProjectStatusDialog(final Shell parentShell, Collection<ServerProjectContainer> projectAgents) {
		super(parentShell, projectAgents);
	}

	@Override
	protected Control createDialogArea(final Composite parent){
		// The texts are set before the superclass builds the dialog area.
		getShell().setText(Messages.getString("PublishProjectStatusDialog.0") + "...");
		setTitle(Messages.getString("PublishProjectStatusDialog.1"));
		setMessage(Messages.getString("PublishProjectStatusDialog.2"));
		return super.createDialogArea(parent);
	}
}
