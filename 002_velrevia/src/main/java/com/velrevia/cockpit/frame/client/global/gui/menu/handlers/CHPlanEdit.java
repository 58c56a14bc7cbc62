/*
 * Runs OpenPlanAction on the active page for the current selection with the fixed arguments 1 and
 * true; CHPlanOpen passes 3 and a switch parameter instead.
 */
package com.velrevia.cockpit.frame.client.global.gui.menu.handlers;

import com.velrevia.cockpit.frame.client.global.gui.menu.actions.OpenPlanAction;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.handlers.HandlerUtil;

public class CHPlanEdit extends AbstractHandler {

	public Object execute(ExecutionEvent event) throws ExecutionException {
		// Not null-checked: an active workbench window is expected to be present.
		IWorkbenchWindow activeWorkbenchWindow = HandlerUtil.getActiveWorkbenchWindow(event);
		ISelection selection	= HandlerUtil.getCurrentSelection(event);
		OpenPlanAction action = new OpenPlanAction(activeWorkbenchWindow.getActivePage(), selection, 1, true);
		action.run();
		return null;
	}
}
