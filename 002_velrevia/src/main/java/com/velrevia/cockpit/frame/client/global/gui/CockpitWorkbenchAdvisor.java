/*
 * Configures the workbench that CockpitApplication runs: each new window opens on the main
 * perspective and gets a plain window advisor with default behavior.
 */
package com.velrevia.cockpit.frame.client.global.gui;

import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

/**
 * Opens the workbench window on the main perspective.
 */
public class CockpitWorkbenchAdvisor extends WorkbenchAdvisor {

	private static final String INITIAL_PERSPECTIVE_ID = "com.velrevia.cockpit.frame.mainperspective"; //$NON-NLS-1$

	@Override
	public String getInitialWindowPerspectiveId() {
		return INITIAL_PERSPECTIVE_ID;
	}

	@Override
	public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
		return new WorkbenchWindowAdvisor(configurer);
	}
}
