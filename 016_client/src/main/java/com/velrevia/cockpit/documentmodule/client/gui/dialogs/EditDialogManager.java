/*
 * Opens the path-prefix dialog for one project's model controller, with the active workbench
 * window's shell as parent.
 */
package com.velrevia.cockpit.documentmodule.client.gui.dialogs;

import com.velrevia.cockpit.documentmodule.client.DocumentModulePlugin;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class EditDialogManager {

	public static void alignFilePaths(String projectUID) {
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		IModelController modelCtrl = DocumentModulePlugin.getDefault().getProjectManager().getModelController(projectUID);
		ManagePathPrefixesDialog dialog = new ManagePathPrefixesDialog(shell, modelCtrl);
		dialog.open();
	}

}
