/*
 * Starts document generation for the first element of the current selection when it is project
 * data, running DocGenerationAction on the active site's page.
 */
package com.velrevia.cockpit.frame.client.global.gui.menu.handlers;

import com.velrevia.cockpit.frame.client.project.docgenerator.gui.DocGenerationAction;
import com.velrevia.cockpit.interFace.ICockpitProjectData;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IWorkbenchSite;
import org.eclipse.ui.handlers.HandlerUtil;

public class CHProjectGenerateDoc extends AbstractHandler {

	public Object execute(ExecutionEvent event) throws ExecutionException {

		ISelection selection = HandlerUtil.getCurrentSelection(event);
		IWorkbenchSite site = HandlerUtil.getActiveSite(event);
		
		// Only StructuredSelection instances are handled, and only their first element counts. An
		// empty selection gives a null first element and so no action.
		if (selection != null  &&  selection instanceof StructuredSelection) {
			Object data = ((StructuredSelection) selection).getFirstElement();
			if (data != null  &&  (data instanceof ICockpitProjectData)) {
				DocGenerationAction action = new DocGenerationAction ((ICockpitProjectData)data, site.getPage());
				action.run();
			}
		}

		return null;
	}
}
