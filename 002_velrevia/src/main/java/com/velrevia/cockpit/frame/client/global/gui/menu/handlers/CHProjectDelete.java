/*
 * Deletes the project of the first selected element on the client through ProjectMgr, passing the
 * active shell; any other selected elements are ignored.
 */
package com.velrevia.cockpit.frame.client.global.gui.menu.handlers;

import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.handlers.HandlerUtil;

public class CHProjectDelete extends AbstractHandler {

	public Object execute(ExecutionEvent event) throws ExecutionException {

		Shell activeShell = HandlerUtil.getActiveShell(event);
		// The cast assumes the current selection is structured. A first element that is not an
		// IFrameProjectAgent makes the command do nothing.
		IStructuredSelection sel = (IStructuredSelection) HandlerUtil.getCurrentSelection(event);
		
		Object obj = sel.getFirstElement();
		if (obj instanceof IFrameProjectAgent) {
			ProjectMgr.getProjectMgr().deleteProjectOnClient((IFrameProjectAgent)obj, activeShell);
		}
		return null;
	}
}
