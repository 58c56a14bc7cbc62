/*
 * Contract for a manager that starts and stops projections on receivers within a workbench page,
 * refreshes the projections of a page, and reports which projection identifiers it can handle.
 */
package com.velrevia.cockpit.frame.client.project.planeditors.projections;

import com.velrevia.cockpit.frame.client.project.modules.ProjectionIdentifier;

import org.eclipse.ui.IWorkbenchPage;

public interface IProjectionMgr {

	public boolean startProjection(
			ProjectionIdentifier projectionID, 
			IProjectionReceiver projectionReceiver, 
			IWorkbenchPage workbenchPage);

	public boolean stopProjection(IProjectionReceiver projectionReceiver);
	
	
	public void updateProjections(IWorkbenchPage workbenchPage);

	/**
	 * Whether this manager offers the projection.
	 */
	public boolean canHandleProjection(ProjectionIdentifier projectionIdentifier);
}
