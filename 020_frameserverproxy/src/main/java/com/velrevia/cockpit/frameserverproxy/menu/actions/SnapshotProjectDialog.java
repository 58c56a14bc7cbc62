/*
 * Dialog that lists server/project pairs for snapshotting. Content, labels and selection handling
 * are inherited from AbstractProjectAdminDialog; this class only sets its texts from resource
 * strings.
 */
package com.velrevia.cockpit.frameserverproxy.menu.actions;

import com.velrevia.cockpit.frameserverproxy.client.Messages;

import java.util.Collection;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class SnapshotProjectDialog extends AbstractProjectAdminDialog implements IStructuredContentProvider, ILabelProvider{

	
	public SnapshotProjectDialog(Shell parentShell,Collection<ServerProjectContainer> projectAgents) {
		super(parentShell, projectAgents);
	}	
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	protected Control createDialogArea(Composite parent) {
		
		// The texts are set before super.createDialogArea builds the area; the shell caption gets
		// "..." appended to its resource string.
		getShell().setText(Messages.getString("SnapshotProjectDialog.0")+"...");
		setTitle(Messages.getString("SnapshotProjectDialog.1"));
		setMessage(Messages.getString("SnapshotProjectDialog.2"));
		
		return super.createDialogArea(parent);
	}




}
