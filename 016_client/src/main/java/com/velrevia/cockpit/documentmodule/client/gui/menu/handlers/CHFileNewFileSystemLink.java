/*
 * Adds a file system link to a document container picked in the UI. The first element of the
 * relevant structured selection must be a DocumentContainer, and its project UID selects the model
 * controller. ActionNewFileSystemLink is then run with the active shell, that controller and the
 * container as parent.
 */
package com.velrevia.cockpit.documentmodule.client.gui.menu.handlers;

import com.velrevia.cockpit.documentmodule.client.DocumentModulePlugin;
import com.velrevia.cockpit.documentmodule.client.gui.menu.actions.ActionNewFileSystemLink;
import com.velrevia.cockpit.documentmodule.client.messages.DocumentContainer;
import com.velrevia.cockpit.frame.client.global.gui.menu.handlers.CommandHandlerHelper;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.handlers.HandlerUtil;

public class CHFileNewFileSystemLink extends AbstractHandler {

	public CHFileNewFileSystemLink() {
		super();
	}

	@Override
    public Object execute(final ExecutionEvent event) throws ExecutionException {
		Shell activeShell = HandlerUtil.getActiveShell(event);
		ISelection currentSelection = CommandHandlerHelper.getRelevantSelection (event);
		if(currentSelection != null && currentSelection instanceof IStructuredSelection) {
			Object o = ((IStructuredSelection)currentSelection).getFirstElement();
			// A first element of any other type, an empty selection or a selection that is not
			// structured leaves the command without effect. Later elements are never examined.
			if(o != null && o instanceof DocumentContainer) {
				DocumentContainer parent = (DocumentContainer)o;
				IModelController modelController = DocumentModulePlugin.getDefault().getProjectManager().getModelController(parent.getProjectUID());
				
				ActionNewFileSystemLink action = new ActionNewFileSystemLink (activeShell, modelController, parent);
				action.run();
			}
		}
		
		return null;
	}
}
