/*
 * Opens the file path alignment handling for the current project. It starts disabled; both a
 * project change and a model refresh enable it exactly when a project UID is stored, and selection
 * changes are ignored.
 */
package com.velrevia.cockpit.documentmodule.client.gui.actions;

import com.velrevia.cockpit.client.base.interfaces.frame.propertychanges.IPropertyChanges;
import com.velrevia.cockpit.client.base.interfaces.frame.propertychanges.IPropertyChangesListener;
import com.velrevia.cockpit.documentmodule.client.gui.dialogs.EditDialogManager;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchPart;

public class ActionManagePathPrefixes  extends DCMModuleAction implements IPropertyChangesListener {
	/**
	 * Assigned only in handleProjectChanged; run and modelRefreshed read it.
	 */
	private String projectUID;
	
	public ActionManagePathPrefixes(){
		setEnabled(false);
	}
	public void run() {
		EditDialogManager.alignFilePaths(projectUID);
	}


	@Override
	protected void handleSelectionChanged(IWorkbenchPart part, ISelection selection) {
	}
	/**
	 * changedProjectUID is not compared; only the stored UID decides enablement.
	 */
	public void modelRefreshed(IPropertyChanges<?> changes, Class<?> clazz, String changedProjectUID) {
		if (projectUID != null){
			setEnabled(true);
		} else {
			setEnabled(false);
		}
	}
	@Override
	protected void handleProjectChanged(String newProjectUID) {
		projectUID = newProjectUID;
		if (projectUID != null){
			setEnabled(true);
		} else {
			setEnabled(false);
		}
	}
}
