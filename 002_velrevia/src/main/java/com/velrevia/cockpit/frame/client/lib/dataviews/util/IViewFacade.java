/*
 * Project switch hooks for the moments before and after a new project is assigned, plus access to
 * the view's workbench window.
 */
package com.velrevia.cockpit.frame.client.lib.dataviews.util;

import org.eclipse.ui.IWorkbenchWindow;

public interface IViewFacade {

	void projectSwitch_beforeAssigningNewProject(String projectUID);

	void projectSwitch_afterAssigningNewProject(String projectUID);

	IWorkbenchWindow getWorkbenchWindow();
}
