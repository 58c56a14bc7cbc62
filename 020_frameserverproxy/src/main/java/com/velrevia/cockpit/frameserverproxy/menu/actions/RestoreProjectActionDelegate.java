package com.velrevia.cockpit.frameserverproxy.menu.actions;

import com.velrevia.cockpit.frameserverproxy.client.dump.DumpManager;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * Workbench action that lets the user restore a project, through the DumpManager.
 */
public class RestoreProjectActionDelegate implements IWorkbenchWindowActionDelegate {

	/**
	 * Set by init; run takes the parent shell of the dialogs from it.
	 */
	private IWorkbenchWindow activeWindow;

	public void run(IAction proxyAction) {
		DumpManager.getSingleton().restoreProject(activeWindow.getShell());
	}

	public void selectionChanged(IAction proxyAction, ISelection selection) {
		// do nothing
	}

	public void init(IWorkbenchWindow window) {
		activeWindow = window;
	}

	public void dispose() {
	}
}
