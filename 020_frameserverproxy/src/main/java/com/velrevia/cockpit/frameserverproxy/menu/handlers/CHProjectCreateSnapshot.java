/*
 * Command handler that builds a fresh SnapshotProjectActionDelegate on each execution, binds it to
 * the event's active window and runs it. The empty Action only satisfies run's signature, since
 * run never reads it.
 */
package com.velrevia.cockpit.frameserverproxy.menu.handlers;

import com.velrevia.cockpit.frameserverproxy.menu.actions.SnapshotProjectActionDelegate;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.handlers.HandlerUtil;

public class CHProjectCreateSnapshot extends AbstractHandler {
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// get the active workbench window for this event
		IWorkbenchWindow activeWorkbenchWindow = HandlerUtil
				.getActiveWorkbenchWindow(event);
		
		// use the delegate to perform the action
		SnapshotProjectActionDelegate action = new SnapshotProjectActionDelegate();
		// Must precede run, which takes its dialog shells from this window.
		action.init(activeWorkbenchWindow);
		IAction proxyAction = new Action() {
		};
		action.run(proxyAction);

		return null;
	}

}
