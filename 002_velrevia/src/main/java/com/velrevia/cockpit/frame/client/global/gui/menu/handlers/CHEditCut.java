/*
 * Handles the cut command by passing the event's window, active part and selection to a
 * PlanCopyAction and running it.
 */
package com.velrevia.cockpit.frame.client.global.gui.menu.handlers;

import com.velrevia.cockpit.frame.client.project.datainterchange.plan.PlanCopyAction;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.handlers.HandlerUtil;

public class CHEditCut extends AbstractHandler {


	public CHEditCut() {
	}

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		
		IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindow(event);
		IWorkbenchPart activePart = HandlerUtil.getActivePart(event);
		ISelection selection = HandlerUtil.getCurrentSelection( event );
		
		
		
		PlanCopyAction action =	PlanCopyAction.getPlanCopyAction( window, true );
		
		// The action is obtained per window, not built with the selection, so it must be told the
		// current part and selection before run.
		action.selectionChanged(activePart, selection);
		action.run();
		
		return null;
	}

}
