/*
 * Command handler that builds a fresh DumpProjectActionDelegate on each execution, binds it with
 * init to the event's active window, and runs it with an empty Action that serves only as the
 * required argument.
 */
package com.velrevia.cockpit.frameserverproxy.menu.handlers;

import com.velrevia.cockpit.frameserverproxy.menu.actions.DumpProjectActionDelegate;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.handlers.HandlerUtil;

public class CHProjectDump extends AbstractHandler {
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// get the active workbench window for this event
		IWorkbenchWindow activeWorkbenchWindow = HandlerUtil
				.getActiveWorkbenchWindow(event);

		// use the delegate to perform the action
		DumpProjectActionDelegate actionDelegate = new DumpProjectActionDelegate();
		// Called before run so the delegate has the window it needs for its UI.
		actionDelegate.init(activeWorkbenchWindow);
		IAction proxyAction = new Action() {
		};
		actionDelegate.run(proxyAction);
		return null;
	}

}
