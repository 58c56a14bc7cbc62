/*
 * Deletes the single selected server through the general server proxy after the user confirms in a
 * dialog. The dialog shows the server's name and a note that the local configuration and cached
 * project data of that server are deleted as well. Nothing happens when the selection is not
 * exactly one ServerConnection.
 */
package com.velrevia.cockpit.frame.client.global.gui.actions;

import com.velrevia.cockpit.frame.client.global.FramePlugin;
import com.velrevia.cockpit.frame.client.global.Messages;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;

import de.welreren.psc.client.communication.ServerConnection;
import de.welreren.psc.shared.message.EOServer;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.PlatformUI;

public class DeleteServerAction extends Action {

	private final ISelectionProvider selectionProvider;

	public DeleteServerAction(ISelectionProvider selectionProvider) {
		this.selectionProvider = selectionProvider;

		setText(Messages.getString("DeleteServerAction.Delete_Server_1")); //$NON-NLS-1$
		setImageDescriptor(FramePlugin.getImageDescriptor("server_delete.gif")); //$NON-NLS-1$
	}

	@Override
	public void run() {
		EOServer server = getSelectedServer();

		if (server != null) {
			String msg = NLS.bind(Messages.getString("DeleteServerAction.Do_you_really_want_to_delete_the_server__3"), server.getServerName());  //$NON-NLS-1$
			msg += Messages.getString("DeleteServerAction._nNote__The_local_configuration_and_cached_data_of_the_projects_of_this_server_will_be_deleted_too._5"); //$NON-NLS-1$

			// MessageDialog.CANCEL is passed as the default button index, which makes Cancel, the
			// second button, the default.
			MessageDialog removeProjectDialog = new MessageDialog(
					PlatformUI.getWorkbench().getActiveWorkbenchWindow()
							.getShell(), Messages.getString("DeleteServerAction.Delete_Server_6"), //$NON-NLS-1$
					null, msg, MessageDialog.QUESTION, new String[] {
							Messages.getString("DeleteServerAction.Delete_7"), Messages.getString("DeleteServerAction.Cancel_8") }, //$NON-NLS-1$ //$NON-NLS-2$
					MessageDialog.CANCEL);
			int success = removeProjectDialog.open();
			// Only index 0, the Delete button, deletes. Cancel and any other return code leave the
			// server in place.
			if (success == 0) {
				ProjectMgr.getProjectMgr().getGeneralServerProxy()
						.deleteServer(server);
			}
		}
	}

	/**
	 * Casts the selection to IStructuredSelection, so a selection of another type throws
	 * ClassCastException. Returns null unless exactly one element is selected and it is a
	 * ServerConnection.
	 */
	private EOServer getSelectedServer() {
		IStructuredSelection sel = (IStructuredSelection) this.selectionProvider
				.getSelection();

		if (sel.size() != 1) {
			return null;
		}

		if (sel.getFirstElement() instanceof ServerConnection) {
			ServerConnection serverConnection = (ServerConnection) sel
					.getFirstElement();
			return serverConnection.getServerData();
		}

		return null;
	}
}
