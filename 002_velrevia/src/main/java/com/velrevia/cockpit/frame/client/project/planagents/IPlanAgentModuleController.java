/*
 * Handles a project button press, given the projection key, the receiver to project to and the
 * active workbench page.
 */
package com.velrevia.cockpit.frame.client.project.planagents;

import com.velrevia.cockpit.frame.client.project.modules.ProjectionIdentifier;
import com.velrevia.cockpit.frame.client.project.planeditors.projections.IProjectionReceiver;

import org.eclipse.ui.IWorkbenchPage;

public interface IPlanAgentModuleController {

    public void projectButtonPressed(ProjectionIdentifier projectionKey, IProjectionReceiver projectTo, IWorkbenchPage activeWorkbenchPage);
}
