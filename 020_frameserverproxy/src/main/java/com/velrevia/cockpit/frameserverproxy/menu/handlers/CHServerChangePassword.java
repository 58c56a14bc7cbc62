/*
 * Asks the service facade to change the password for the server connection that is first in the
 * current selection, passing that connection's server ID.
 */
package com.velrevia.cockpit.frameserverproxy.menu.handlers;

import de.welreren.fmca.client.PSCServices;
import de.welreren.psc.client.communication.ServerConnection;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.handlers.HandlerUtil;

public class CHServerChangePassword extends AbstractHandler {

    @Override
    public Object execute(final ExecutionEvent event) throws ExecutionException {

        final IStructuredSelection sel = (IStructuredSelection) HandlerUtil.getCurrentSelection(event);

        final Object obj = sel.getFirstElement();
        // Any other first element, including null from an empty selection, makes the command
        // return without effect.
        if (obj instanceof ServerConnection) {
            final ServerConnection server = (ServerConnection) obj;

            PSCServices.getServiceFacade().changePassword(server.getServerID());
        }

        return null;
    }

}
