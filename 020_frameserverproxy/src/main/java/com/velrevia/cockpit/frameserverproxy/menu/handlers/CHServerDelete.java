/*
 * Deletes a configured server after the user confirms. The path runs from active shell to relevant
 * selection, server ID and ServerConnection, then to a question dialog, and finally to the general
 * server proxy, which deletes the connection's server data. A missing shell, an empty selection, a
 * null ID or an unknown server each end the command without showing a dialog.
 */
package com.velrevia.cockpit.frameserverproxy.menu.handlers;

import com.velrevia.cockpit.frame.client.global.Messages;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.gui.ProjectSelectionAnalyser;
import com.velrevia.cockpit.frame.client.global.gui.menu.handlers.CommandHandlerHelper;

import de.welreren.psc.client.communication.ServerConnection;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.handlers.HandlerUtil;

public class CHServerDelete extends AbstractHandler {

    @Override
    public Object execute(final ExecutionEvent event) throws ExecutionException {
        final Shell shell = HandlerUtil.getActiveShell(event);
        if (shell != null) {
            final IStructuredSelection selection = CommandHandlerHelper.getRelevantSelection(event);
            if (selection != null && !selection.isEmpty()) {
                final String serverID = ProjectSelectionAnalyser.extractServerID(selection);
                if (serverID != null) {

                    final ServerConnection server = ProjectMgr.getProjectMgr()
                            .getServerConnectionByServerID(serverID);
                    if (server != null) {
                        // NLS.bind inserts the server name into the localized question, and the
                        // note about deleting local configuration and cached project data is then
                        // appended.
                        String msg = NLS
                                .bind(Messages
                                        .getString("DeleteServerAction.Do_you_really_want_to_delete_the_server__3"), //$NON-NLS-1$
                                      server.getServerName());
                        msg += Messages
                                .getString("DeleteServerAction._nNote__The_local_configuration_and_cached_data_of_the_projects_of_this_server_will_be_deleted_too._5"); //$NON-NLS-1$
                        // The buttons are Delete at index 0 and Cancel at index 1.
                        // MessageDialog.CANCEL resolves to Window.CANCEL, which is 1, so Cancel is
                        // the default button.
                        final MessageDialog removeProjectDialog = new MessageDialog(
                                shell,
                                Messages.getString("DeleteServerAction.Delete_Server_6"), null, msg, MessageDialog.QUESTION, //$NON-NLS-1$
                                new String[] {
                                        Messages.getString("DeleteServerAction.Delete_7"), Messages.getString("DeleteServerAction.Cancel_8") }, MessageDialog.CANCEL); //$NON-NLS-1$ //$NON-NLS-2$
                        final int success = removeProjectDialog.open();
                        // open returns the index of the pressed button, so only Delete (0)
                        // deletes; Cancel or closing the dialog keeps the server.
                        if (success == 0) {
                            ProjectMgr.getProjectMgr().getGeneralServerProxy()
                                    .deleteServer(server.getServerData());
                        }
                    }
                }
            }
        }

        return null;
    }

}
