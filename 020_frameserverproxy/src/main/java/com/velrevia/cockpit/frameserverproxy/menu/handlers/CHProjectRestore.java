/*
 * Runs the restore-project action from a command: each execution creates a new
 * RestoreProjectActionDelegate, initialises it with the active workbench window and runs it once.
 */
package com.velrevia.cockpit.frameserverproxy.menu.handlers;

import com.velrevia.cockpit.frameserverproxy.menu.actions.RestoreProjectActionDelegate;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.handlers.HandlerUtil;

public class CHProjectRestore extends AbstractHandler {

    @Override
    public Object execute(final ExecutionEvent event) throws ExecutionException {
        final IWorkbenchWindow activeWorkbenchWindow = HandlerUtil
                .getActiveWorkbenchWindow(event);
        final RestoreProjectActionDelegate actionDelegate = new RestoreProjectActionDelegate();
        actionDelegate.init(activeWorkbenchWindow);
        // The anonymous Action adds no behaviour and is created only because run requires an
        // IAction argument.
        final IAction iaction = new Action() {
            // do nothing here
        };
        actionDelegate.run(iaction);
        return null;
    }

}
