/*
 * Base for projection command handlers: startProjection starts the projection named by the
 * command's "projectionMode" parameter on the active page and then keeps the "no projection"
 * command in step with it. Subclasses supply the projection manager and receiver. After starting,
 * the handler of the none command is fetched from the command service, created and activated when
 * missing, and asked to recompute its enablement, so the projection just started can be stopped
 * from the menu.
 */
package com.velrevia.cockpit.frame.client.global.gui.menu.handlers;

import com.velrevia.cockpit.frame.client.project.modules.ProjectionIdentifier;
import com.velrevia.cockpit.frame.client.project.planeditors.projections.IProjectionMgr;
import com.velrevia.cockpit.frame.client.project.planeditors.projections.IProjectionReceiver;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.IHandler2;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.handlers.IHandlerService;

public abstract class CHViewProjections extends AbstractHandler {

    private static final String COMMAND_ID_NO_PROJECTION = "com.velrevia.cockpit.menu.view.projection.none";
    private static final String COMMAND_PARAMETER_ID = "projectionMode";

    public void startProjection(IProjectionMgr projectionMgr, IProjectionReceiver receiver, ExecutionEvent event) {
        IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindow(event);
        IWorkbenchPage page = window.getActivePage();

        String selectedProjection = event.getParameter(COMMAND_PARAMETER_ID);
        // The assertion only runs when assertions are enabled; otherwise a missing parameter
        // reaches the ProjectionIdentifier constructor as null.
        assert selectedProjection != null : "selectedProjection must not be null";
        projectionMgr.startProjection(new ProjectionIdentifier(selectedProjection), receiver, page);

        ICommandService commandService = window.getService(ICommandService.class);
        IHandlerService handlerService = window.getService(IHandlerService.class);
        IHandler2 handler = (IHandler2) commandService.getCommand(COMMAND_ID_NO_PROJECTION).getHandler();

        // register the "no projection" handler if none exists yet, then update its enablement
        if (handler == null) {
            handler = new CHViewProjectionNone();
            handlerService.activateHandler(COMMAND_ID_NO_PROJECTION, (IHandler) handler);
        }
        // This event's application context is passed so that CHViewProjectionNone can read the
        // active editor and its projection state.
        handler.setEnabled(event.getApplicationContext());
    }

}
