package com.velrevia.cockpit.frame.client.global.gui.menu.handlers;

import com.velrevia.cockpit.frame.client.project.datainterchange.wizard.ImportAction;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.handlers.HandlerUtil;

public class CHFileImport extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		ISelection currentSelection = HandlerUtil.getCurrentSelection(event);
		Shell activeShell = HandlerUtil.getActiveShell(event);
		// Only a missing selection stops the import. The selection need not be structured or
		// non-empty, and the shell is passed on as obtained.
		if (currentSelection != null) {
			ImportAction importAction = new ImportAction(activeShell, currentSelection);
			importAction.run();
		}
		return null;
	}
}
