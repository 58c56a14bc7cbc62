/*
 * Creates a new container set in the project that is active for the invoking workbench window,
 * without looking at the selection. The window resolves the model controller, and
 * ActionNewContainerSet runs against it with the active shell.
 */
package com.velrevia.cockpit.documentmodule.client.gui.menu.handlers;

import com.velrevia.cockpit.documentmodule.client.DocumentModulePlugin;
import com.velrevia.cockpit.documentmodule.client.gui.menu.actions.ActionNewContainerSet;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.handlers.HandlerUtil;

public class CHFileNewContainerSet extends AbstractHandler {

	public CHFileNewContainerSet() {
		super();
	}

	@Override
    public Object execute(final ExecutionEvent event) throws ExecutionException {
		Shell activeShell = HandlerUtil.getActiveShell(event);
		IWorkbenchWindow activeWorkbenchWindow = HandlerUtil.getActiveWorkbenchWindow(event);
		IModelController modelController = DocumentModulePlugin.getDefault().getProjectManager().getModelControllerOfActiveProjectForWorkbenchWindow(activeWorkbenchWindow);
		
		// When no model controller is found for the window, the command does nothing and shows no
		// message.
		if(modelController != null) {
			ActionNewContainerSet action = new ActionNewContainerSet (activeShell, modelController);
			action.run();
		}
		
		return null;
	}
}
