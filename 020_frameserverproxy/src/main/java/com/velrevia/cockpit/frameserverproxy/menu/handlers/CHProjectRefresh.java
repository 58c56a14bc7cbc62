/*
 * Refreshes, through the frame-server proxy of its project agent, the project picked out by the
 * current selection. The chain runs active window, then selection, then project UID, then
 * ProjectAgent, and any missing link ends the command quietly with null. The pause and the refresh
 * happen under the app-starting cursor, and the cursor is put back afterwards whether or not the
 * refresh succeeds. Server failures are logged, and all of them except a cancelled login are also
 * shown to the user against the project's server ID.
 */
package com.velrevia.cockpit.frameserverproxy.menu.handlers;

import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.gui.ProjectSelectionAnalyser;
import com.velrevia.cockpit.frame.client.global.gui.menu.handlers.CommandHandlerHelper;
import com.velrevia.cockpit.frame.client.project.ProjectAgent;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.psc.client.PSCClientServiceFacade;
import de.welreren.psc.client.communication.LoginCanceledException;
import de.welreren.psc.client.communication.ServerNotAvailableException;
import de.welreren.psc.client.communication.UnknownServerException;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.draw2d.Cursors;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.handlers.HandlerUtil;

public class CHProjectRefresh extends AbstractHandler {

    private final static ILogger logger = Logger.getLogger(CHProjectRefresh.class);

    public Object execute(final ExecutionEvent event) throws ExecutionException {
        final IWorkbenchWindow activeWorkbenchWindow = HandlerUtil
                .getActiveWorkbenchWindow(event);
        // Without an active window there is no shell whose cursor could be changed, so the command
        // does nothing.
        if (activeWorkbenchWindow == null) {
            return null;
        }

        final IStructuredSelection sel = CommandHandlerHelper.getRelevantSelection(event);

        // A null selection, a null project UID or an unknown project agent each skip straight to
        // the final return with no message.
        if (sel != null) {
            final String projectUID = ProjectSelectionAnalyser.extractProjectUID(sel);
            if (projectUID != null) {
                final ProjectAgent projectAgent = ProjectMgr.getProjectMgr()
                        .getProjectAgent(projectUID);
                if (projectAgent != null) {
                    try {
                        // The current cursor is saved before it is replaced so that the finally
                        // block can restore exactly that cursor.
                        final Cursor previouslyActiveCursor = activeWorkbenchWindow.getShell()
                                .getCursor();
                        activeWorkbenchWindow.getShell().setCursor(Cursors.APPSTARTING);
                        try {
                            // pause for two seconds before refreshing
                            synchronized (this) {
                                try {
                                    wait(2000);
                                } catch (final InterruptedException e) {
                                    ;
                                }
                            }

                            // Exceptions from the refresh pass through the finally block first, so
                            // the cursor is already restored when the catch blocks below log them.
                            projectAgent.getFrameServerProxy().refreshProject();
                        } finally {
                            activeWorkbenchWindow.getShell().setCursor(previouslyActiveCursor);
                        }
                    } catch (final ServerNotAvailableException e) {
                        CHProjectRefresh.logger.error("could not execute", e);
                        PSCClientServiceFacade.getFacade().showException(e,
                                                                         projectAgent.getServerID());
                    } catch (final EXServerException e) {
                        CHProjectRefresh.logger.error("could not execute", e);
                        PSCClientServiceFacade.getFacade().showException(e,
                                                                         projectAgent.getServerID());
                    } catch (final LoginCanceledException e) {
                        CHProjectRefresh.logger.error("could not execute", e);
                    } catch (final UnknownServerException e) {
                        CHProjectRefresh.logger.error("could not execute", e);
                        PSCClientServiceFacade.getFacade().showException(e,
                                                                         projectAgent.getServerID());
                    }
                }
            }
        }
        return null;
    }

}
