/*
 * Contract for a plan-bound target of projections, identified by its plan UID. It takes projection
 * requests together with unique-element projection requests, reports whether a projection is
 * active, reacts to a project button press for a projection on a workbench page, and stops
 * projecting.
 */
package com.velrevia.cockpit.frame.client.project.planeditors.projections;

import com.velrevia.cockpit.frame.client.project.modules.IUniqueElementProjectionRequest;
import com.velrevia.cockpit.frame.client.project.modules.ProjectionIdentifier;
import com.velrevia.planagent.controllinginterface.planviewer.IProjectionRequest;

import java.util.List;

import org.eclipse.ui.IWorkbenchPage;

public interface IProjectionReceiver {
	
	public void project (List<? extends IProjectionRequest> projectionRequests, List<? extends IUniqueElementProjectionRequest> iUniqueElementProjectionRequests);

	public boolean hasProjection ();

	public String getPlanUID ();

	public void projectButtonPressed (ProjectionIdentifier projectionID, IWorkbenchPage workbenchPage);

	public void stopProjection();

}
