package com.velrevia.cockpit.frameserverproxy.menu.actions;

import com.velrevia.cockpit.frameserverproxy.client.dump.DumpManager;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * Workbench action that lets the dump manager dump a project, with the window's shell as parent of
 * its dialogs.
 */
public class DumpProjectActionDelegate implements IWorkbenchWindowActionDelegate {

	/**
	 * Set by init; run takes the parent shell from it, so init must be called before run.
	 */
	private IWorkbenchWindow activeWindow;

	@Override
	public void run(IAction proxyAction) {
		DumpManager.getSingleton().dumpProject(activeWindow.getShell());
	}

	@Override
	public void selectionChanged(IAction proxyAction, ISelection selection) {
		// do nothing
	}

	@Override
	public void init(IWorkbenchWindow window) {
		this.activeWindow = window;
	}

	@Override
	public void dispose() {
	}
}
