package com.velrevia.cockpit.frameserverproxy.menu.actions;

import com.velrevia.cockpit.frame.client.global.Messages;

import java.util.Collection;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * a dialog to select the project the user want to delete
 * 
 */
public class DeleteProjectDialog extends AbstractProjectAdminDialog
implements IStructuredContentProvider, ILabelProvider {

	/**
	 * @param parentShell
	 *            the parent shell
	 * @param projects
	 *            the projects to choose from
	 */
	public DeleteProjectDialog(Shell parentShell, Collection<ServerProjectContainer> projects) {
		super(parentShell, projects);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		// Shell text, title and message are set before the shared area is built. The shell text
		// adds "..." to the same localized title.
		getShell().setText(Messages.getString("DeleteProjectDialog.Delete_Project_1") + "..."); //$NON-NLS-1$   //$NON-NLS-2$
		setTitle(Messages.getString("DeleteProjectDialog.Delete_Project_1")); //$NON-NLS-1$
		setMessage(Messages.getString(
					"DeleteProjectDialog.Select_the_project_you_want_to_delete_completly_from_the_server._2")); //$NON-NLS-1$

		return super.createDialogArea(parent);
	}
}
