/*
 * Creates containers tied to the model elements selected in the UI. The inherited
 * getSelectedUniqueElements turns the relevant selection into IUniqueElement objects, which are
 * handed with the active shell and part to ActionNewContainerViaModelElement.
 */
package com.velrevia.cockpit.documentmodule.client.gui.menu.handlers;

import com.velrevia.cockpit.documentmodule.client.gui.menu.actions.ActionNewContainerViaModelElement;
import com.velrevia.cockpit.frame.client.global.gui.menu.handlers.CommandHandlerHelper;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IUniqueElement;
import com.velrevia.cockpit.modulelib2.client.gui.menu.handlers.CHNewModuleDataViaModelElement;

import java.util.List;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.handlers.HandlerUtil;

public class CHNewContainerViaModelElement extends CHNewModuleDataViaModelElement {

    @Override
    public Object execute(final ExecutionEvent event) throws ExecutionException {
        IWorkbenchPart activePart = HandlerUtil.getActivePart(event);
        IStructuredSelection currentSelection = CommandHandlerHelper.getRelevantSelection (event);
        
        List<IUniqueElement> uniqueElements = super.getSelectedUniqueElements(currentSelection);
          
        // With no unique elements in the selection, no action is built and the shell is not even
        // fetched. The active part is read before this check and passed along unchanged.
        if(!uniqueElements.isEmpty()) {
            Shell activeShell = HandlerUtil.getActiveShell(event);
            ActionNewContainerViaModelElement action = new ActionNewContainerViaModelElement (activeShell, activePart, uniqueElements);

            action.run();
        }
        
        return null;
    }
}
