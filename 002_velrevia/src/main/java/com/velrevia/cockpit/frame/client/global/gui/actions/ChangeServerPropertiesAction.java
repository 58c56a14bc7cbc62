/*
 * Opens ServerPropertiesDialog either to add a server or to edit the single server whose
 * ServerConnection is selected. Whether the action is enabled depends on the general server proxy
 * allowing server administration and, when editing, on a single server being selected. The
 * constructor checks only the permission; update recomputes the full state.
 */
package com.velrevia.cockpit.frame.client.global.gui.actions;

import com.velrevia.cockpit.frame.client.global.FramePlugin;
import com.velrevia.cockpit.frame.client.global.Messages;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.gui.dialogs.ServerPropertiesDialog;

import de.welreren.psc.client.communication.ServerConnection;
import de.welreren.psc.shared.message.EOServer;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class ChangeServerPropertiesAction extends Action {

	private final ISelectionProvider selectionProvider;

	// 1: add a new server, 2: change the selected server
	private final int mode;

	public ChangeServerPropertiesAction(ISelectionProvider selectionProvider,
			int mode) {
		this.selectionProvider = selectionProvider;
		this.mode = mode;

		ImageDescriptor descriptor = null;

		// In mode 2 this can enable the action with no server selected until update runs; run then
		// opens nothing.
		setEnabled(ProjectMgr.getProjectMgr().getGeneralServerProxy()
				.mayAdministrateServers());

		switch (mode) {
		case 1:
			setText(Messages.getString("ChangeServerPropertiesAction.Server_1")); //$NON-NLS-1$
			descriptor = FramePlugin.getImageDescriptor("new_server.gif"); //$NON-NLS-1$
			break;

		case 2:
			setText(Messages.getString("ChangeServerPropertiesAction.Change_Server_Properties_3")); //$NON-NLS-1$
			descriptor = FramePlugin.getImageDescriptor("server_connected.gif"); //$NON-NLS-1$
			break;

		default:
			// An invalid mode leaves the text unset and the image descriptor null.
			assert false : "invalid mode"; //$NON-NLS-1$
			break;
		}
		setImageDescriptor(descriptor);
	}

	public void update() {
		if (ProjectMgr.getProjectMgr().getGeneralServerProxy()
				.mayAdministrateServers()) {
			switch (this.mode) {
			case 1:
				setEnabled(true);
				break;

			case 2:
				setEnabled(getSelectedServer() != null);
				break;

			default:
				assert false : "invalid mode"; //$NON-NLS-1$
				break;
			}
		} else {
			setEnabled(false);
		}
	}

	@Override
	public void run() {
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow()
				.getShell();

		ServerPropertiesDialog dialog = null;

		switch (this.mode) {
		case 1:
			dialog = new ServerPropertiesDialog(shell);
			break;

		case 2:
			EOServer server = getSelectedServer();
			// When the selection is not exactly one ServerConnection, dialog stays null and run
			// does nothing.
			if (server != null) {
				dialog = new ServerPropertiesDialog(getSelectedServer(), shell,
						this.mode);
			}
			break;

		default:
			assert false : "invalid mode"; //$NON-NLS-1$
			break;
		}

		if (dialog != null) {
			dialog.open();
		}
	}

	/**
	 * Casts the selection to IStructuredSelection, so any other selection type throws
	 * ClassCastException. Returns the server data only for exactly one selected ServerConnection,
	 * and null otherwise.
	 */
	private EOServer getSelectedServer() {
		IStructuredSelection selection = (IStructuredSelection) this.selectionProvider
				.getSelection();

		if (selection.size() != 1) {
			return null;
		}

		Object element = selection.getFirstElement();
		if (element instanceof ServerConnection) {
			ServerConnection serverConnection = (ServerConnection) element;
			return serverConnection.getServerData();
		} else {
			return null;
		}
	}
}
