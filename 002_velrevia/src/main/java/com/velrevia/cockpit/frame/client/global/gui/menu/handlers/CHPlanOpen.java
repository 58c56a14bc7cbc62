/*
 * Runs OpenPlanAction on the active page for the current selection with the argument 3 and a
 * boolean taken from the optional command parameter named switch.
 */
package com.velrevia.cockpit.frame.client.global.gui.menu.handlers;

import com.velrevia.cockpit.frame.client.global.gui.menu.actions.OpenPlanAction;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.handlers.HandlerUtil;

public class CHPlanOpen extends AbstractHandler {

	public Object execute(ExecutionEvent event) throws ExecutionException {
		IWorkbenchWindow activeWorkbenchWindow = HandlerUtil.getActiveWorkbenchWindow(event);
		
		// A missing switch parameter defaults to false. Boolean.valueOf treats any value other
		// than a case-insensitive "true" as false, so "yes" gives false.
		String parameter	= event.getParameter("switch"); //$NON-NLS-1$
		if (parameter == null) parameter = "false"; //$NON-NLS-1$
		
		ISelection selection	= HandlerUtil.getCurrentSelection(event);
		OpenPlanAction action = new OpenPlanAction (activeWorkbenchWindow.getActivePage(), selection, 3, Boolean.valueOf(parameter).booleanValue());
		action.run();
		return null;
	}
}
