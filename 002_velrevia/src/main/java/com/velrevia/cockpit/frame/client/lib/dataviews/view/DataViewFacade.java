/*
 * Adapts an AbstractDataView and its workbench window to the view facade interface by delegating
 * each project switch phase to the wrapped view. The hook for before assignment forwards to the
 * view's listener notification, and the hook for after assignment forwards to its own
 * projectSwitched handler. The window is returned exactly as it was passed to the constructor.
 */
package com.velrevia.cockpit.frame.client.lib.dataviews.view;

import com.velrevia.cockpit.frame.client.lib.dataviews.util.IViewFacade;

import org.eclipse.ui.IWorkbenchWindow;

public class DataViewFacade implements IViewFacade {

	AbstractDataView<?> dataView;
	IWorkbenchWindow workbenchWindow;
	
	public DataViewFacade(AbstractDataView<?> dataView, IWorkbenchWindow workbenchWindow) {
		super();
		this.dataView = dataView;
		this.workbenchWindow = workbenchWindow;
	}

	public void projectSwitch_beforeAssigningNewProject(String projectUID) {
		this.dataView.informProjectSwitchListeners(projectUID);
	}

	public void projectSwitch_afterAssigningNewProject(String projectUID) {
		this.dataView.projectSwitched(projectUID);
	}
	
	public IWorkbenchWindow getWorkbenchWindow() {
		return workbenchWindow;
	}
}
