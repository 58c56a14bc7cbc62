/*
 * Runs document deletion from a command by reusing the existing delete action delegate. The
 * event's relevant selection is passed to a new ActionDelegateDelete, which is then run.
 */
package com.velrevia.cockpit.documentmodule.client.gui.menu.handlers;

import com.velrevia.cockpit.documentmodule.client.gui.actions.ActionDelegateDelete;
import com.velrevia.cockpit.frame.client.global.gui.menu.handlers.CommandHandlerHelper;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;

public class CHDocumentDelete extends AbstractHandler {
    
    public CHDocumentDelete() {
        super();
    }
    
    @Override
    public Object execute(final ExecutionEvent event) throws ExecutionException {
        ISelection currentSelection = CommandHandlerHelper.getRelevantSelection (event);
        
        ActionDelegateDelete action = new ActionDelegateDelete ();
        IAction iaction = new Action () {
        };
        // The selection is handed over before run so that the delegate acts on this event's
        // selection. The empty anonymous Action only fills the IAction parameter that both calls
        // take.
        action.selectionChanged (iaction, currentSelection);
        action.run (iaction);
        
        return null;
    }
}
