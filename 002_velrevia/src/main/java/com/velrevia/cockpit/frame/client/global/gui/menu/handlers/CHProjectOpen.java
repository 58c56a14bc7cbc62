/*
 * Opens the project agent that is first in the current selection, then announces it to the cockpit
 * selection service so that listeners there follow the newly opened project. The open runs with a
 * progress bar on the page of the active part. Failures are sorted: a cancelled login is only
 * logged, while five known failure types are gathered into one variable, logged as errors and then
 * shown either through the agent's own abort dialog or through the server connection
 * troubleshooting UI. Exceptions of other types are not caught here.
 */
package com.velrevia.cockpit.frame.client.global.gui.menu.handlers;

import com.velrevia.cockpit.frame.client.global.Messages;
import com.velrevia.cockpit.frame.client.global.selection.CockpitSelectionManager;
import com.velrevia.cockpit.frame.client.global.selection.CockpitSelectionService;
import com.velrevia.cockpit.frame.client.project.ExProjectOpenAbortWithMessage;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.psc.client.communication.LoginCanceledException;
import de.welreren.psc.client.communication.ServerNotAvailableException;
import de.welreren.psc.client.communication.UnknownServerException;
import de.welreren.psc.client.dialogs.swt.ServerConnectionFailureUI;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.handlers.HandlerUtil;

public class CHProjectOpen extends AbstractHandler {

    private static final ILogger logger = Logger.getLogger(CHProjectOpen.class);

    @Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
        IWorkbenchWindow activeWorkbenchWindow = HandlerUtil.getActiveWorkbenchWindow(event);

        if (activeWorkbenchWindow != null) {
            IWorkbenchPart activePart = HandlerUtil.getActivePart(event);
            if (activePart != null) {
                IStructuredSelection sel = (IStructuredSelection) HandlerUtil.getCurrentSelection(event);
                if (sel != null && !sel.isEmpty()) {
                    // Only the first element counts; further selected elements are ignored, and a
                    // first element that is not a project agent makes the command do nothing.
                    Object obj = sel.getFirstElement();
                    if (obj instanceof IFrameProjectAgent) {
                        IFrameProjectAgent projectAgent = (IFrameProjectAgent) obj;
                        // Stays null unless one of the caught failure types other than a cancelled
                        // login occurred; the block after the try uses it to decide whether to
                        // report.
                        Exception exToLogAndShowInDialog = null;
                        try {

                            boolean triggerUserOnOpenActions = true;   
                            // If opening throws, the selection event below is skipped, so
                            // listeners are only told about a project whose open raised none of
                            // the caught exceptions.
                            projectAgent.openWithProgressbar(false, triggerUserOnOpenActions, activePart.getSite().getPage());

                            CockpitSelectionService ss = CockpitSelectionManager.getSelectionService(activeWorkbenchWindow.getSelectionService());
                            ss.fireSelection(projectAgent, activePart);
                        } catch (LoginCanceledException e) {
                            logger.info("Project open aborted by user (cancelled login).");
                        } catch (ServerNotAvailableException e) {
                            exToLogAndShowInDialog = e;
                        } catch (UnknownServerException e) {
                            exToLogAndShowInDialog = e;
                        } catch (EXServerException e) {
                            exToLogAndShowInDialog = e;
                        } catch (InterruptedException e) {
                            exToLogAndShowInDialog = e;
                        } catch (ExProjectOpenAbortWithMessage e) {
                            exToLogAndShowInDialog = e;
                        } 
                        
                        if(exToLogAndShowInDialog != null){
                            
                            logger.error("could not open project", exToLogAndShowInDialog); //$NON-NLS-1$
                            // An abort that carries its own message is shown by the project agent;
                            // server, interruption and the other caught failures go to the generic
                            // troubleshooting dialog with the cannot-open text as heading.
                            if(exToLogAndShowInDialog instanceof ExProjectOpenAbortWithMessage) {
                                projectAgent.showProjectOpenAbortWithMessageDialog(activeWorkbenchWindow.getShell(), (ExProjectOpenAbortWithMessage) exToLogAndShowInDialog);
                            }else {
                                ServerConnectionFailureUI.troubleshootServerConnectionFailure(activeWorkbenchWindow.getShell(), Messages.getString("CHProjectOpen.CannotOpenProject"), exToLogAndShowInDialog); //$NON-NLS-1$
                            }
                        }
                    }
                }
            }
        }

        return null;
    }

}
