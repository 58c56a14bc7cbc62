package com.velrevia.cockpit.frame.client.global.gui.menu.handlers;

import com.velrevia.cockpit.frame.client.global.gui.wizards.MainExportWizard;
import com.velrevia.lib.eclipse.gui.dialogs.VelreviaWizardDialog;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.handlers.HandlerUtil;

public class CHFileExport extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		ISelection currentSelection = HandlerUtil.getCurrentSelection(event);
		Shell activeShell = HandlerUtil.getActiveShell(event);

		// A shell and a non-empty structured selection are required. Only the first selected
		// element is passed to the wizard.
		if (activeShell != null && currentSelection != null && currentSelection instanceof IStructuredSelection && !currentSelection.isEmpty()) {
			Object selectedElement = ((IStructuredSelection) currentSelection).getFirstElement();

			MainExportWizard mainExportWizard = new MainExportWizard(selectedElement);

			mainExportWizard.init();

			VelreviaWizardDialog dialog = new VelreviaWizardDialog(activeShell, mainExportWizard);
			// The wizard pages get a fixed size of 400 by 400.
			dialog.setPageSize(400, 400);

			dialog.open();
		}

		return null;
	}
}
