/*
 * Command handler that clears the selection of the active workbench part when that part is a data
 * view; for any other part the command does nothing.
 */
package com.velrevia.cockpit.modulelib2.client.gui.menu.handlers;

import com.velrevia.cockpit.frame.client.lib.dataviews.view.AbstractDataView;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.handlers.HandlerUtil;

public class CHEditDeselect extends AbstractHandler {

	public Object execute(ExecutionEvent event) throws ExecutionException {
		IWorkbenchPart part = HandlerUtil.getActivePart(event);

		if (part instanceof AbstractDataView) {
			AbstractDataView dataView = ((AbstractDataView) part);
			dataView.deselectAll();
		}

		// Returns null because the handler produces no command result.
		return null;
	}
}
