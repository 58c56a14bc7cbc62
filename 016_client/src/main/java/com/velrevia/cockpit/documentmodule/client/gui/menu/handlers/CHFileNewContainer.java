/*
 * Creates a new container under a category chosen in the UI. The handler reads the relevant
 * selection and takes its first element. When that element is a Category, it looks up the model
 * controller for the category's project and runs ActionNewContainer with the active shell, that
 * controller and the category as parent.
 */
package com.velrevia.cockpit.documentmodule.client.gui.menu.handlers;

import com.velrevia.cockpit.documentmodule.client.DocumentModulePlugin;
import com.velrevia.cockpit.documentmodule.client.gui.menu.actions.ActionNewContainer;
import com.velrevia.cockpit.documentmodule.client.messages.Category;
import com.velrevia.cockpit.frame.client.global.gui.menu.handlers.CommandHandlerHelper;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.handlers.HandlerUtil;

public class CHFileNewContainer extends AbstractHandler {

	public CHFileNewContainer() {
		super();
	}

	@Override
    public Object execute(final ExecutionEvent event) throws ExecutionException {
		Shell activeShell = HandlerUtil.getActiveShell(event);
		ISelection currentSelection = CommandHandlerHelper.getRelevantSelection (event);
		if(currentSelection != null && currentSelection instanceof IStructuredSelection) {
			// Only the first selected element counts. With two selected elements where only the
			// second is a Category, no action runs.
			Object o = ((IStructuredSelection)currentSelection).getFirstElement();
			if(o != null && o instanceof Category) {
				Category parent = (Category)o;
				IModelController modelController = DocumentModulePlugin.getDefault().getProjectManager().getModelController(parent.getProjectUID());
				
				ActionNewContainer action = new ActionNewContainer (activeShell, modelController, parent);
				action.run();
			}
		}
		
		return null;
	}
}
