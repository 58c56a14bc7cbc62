/*
 * Static helpers for the menu command handlers: one picks the selection a command should act on,
 * and the others decide command visibility from the size and element types of a selection.
 */
package com.velrevia.cockpit.frame.client.global.gui.menu.handlers;

import com.velrevia.cockpit.interFace.ICockpitProjectData;

import java.util.Iterator;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.handlers.HandlerUtil;

public class CommandHandlerHelper {
    
    public static IStructuredSelection getRelevantSelection(ExecutionEvent event) {
        // The active context menu selection takes precedence; only when it is null or empty does
        // the general current selection apply, and a selection that is not structured yields null.
        ISelection currentSelection = HandlerUtil.getActiveMenuSelection(event);
        
        if (currentSelection == null || currentSelection.isEmpty()){
            currentSelection = HandlerUtil.getCurrentSelection(event);
        } 
    
        if (currentSelection instanceof IStructuredSelection) {
            return (IStructuredSelection)currentSelection;
        } else {
            return null;
        }
    }
    
    public static boolean getSelectionDependantCommandVisibility(IStructuredSelection selection, Class<?> baseType, int minCardinality, int maxCardinality) {
        boolean commandVisible = true;
        
        // Example: with bounds 1 and Integer.MAX_VALUE, a null or empty selection is hidden, while
        // three elements pass the size check and are tested one by one; the first element that is
        // not a baseType instance hides the command.
        if ((selection == null) || (selection.size()< minCardinality) || (selection.size()> maxCardinality)) {
            commandVisible = false;
        }else {
            Iterator iterator = selection.toList().iterator();
            while(iterator.hasNext()) {
                Object item = iterator.next();
                if (!baseType.isInstance(item)) {
                    commandVisible = false;
                    break;
                }
            }
        }
        
        return commandVisible;
    }
    
    public static boolean getPropertiesCommandVisibility(IStructuredSelection selection) {        
        // Properties and delete share one rule: at least one element, all of them
        // ICockpitProjectData.
        return getSelectionDependantCommandVisibility(selection, ICockpitProjectData.class, 1, Integer.MAX_VALUE);
    }
    
    public static boolean getDeleteCommandVisibility(IStructuredSelection selection) {        
        return getSelectionDependantCommandVisibility(selection, ICockpitProjectData.class, 1, Integer.MAX_VALUE);
    }

}
