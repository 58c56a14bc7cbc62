/*
 * Meets the projection manager contract for a module that has no projections. It names one
 * highlight projection built from the module ID and offers no other projections. It does nothing
 * when asked to project or to stop, and it reports no preferences and no data or link types that
 * should trigger an update.
 */
package com.velrevia.cockpit.documentmodule.client.core.project;

import com.velrevia.cockpit.documentmodule.shared.ModuleIdentification;
import com.velrevia.cockpit.frame.client.project.modules.ProjectionIdentifier;
import com.velrevia.cockpit.frame.client.project.planeditors.projections.IProjectionReceiver;
import com.velrevia.cockpit.modulelib2.client.core.project.ProjectionMgr;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Set;

import org.eclipse.ui.IWorkbenchPage;

public class ProjectionManager extends ProjectionMgr {
	
	protected ProjectionIdentifier getProjectionIdentifierForHighlighting() {
		// Example: the ID is the module ID followed by ".projection.highlight".
		return new ProjectionIdentifier(ModuleIdentification.getModuleID() + ".projection.highlight");
	}

	protected Collection<ProjectionIdentifier> getAvailableProjections() {
		return Collections.emptyList();
	}
	
	protected void doProject(ProjectionIdentifier projectionID, IProjectionReceiver projectionReceiver, IWorkbenchPage page) {
		// No projection needed
	}
	
	protected void doStopProjection(IProjectionReceiver projectionReceiver, IWorkbenchPage page) {
	}

	/**
	 * Declared final and left empty, so subclasses cannot add work when the project closes.
	 */
	protected final void closeProject_() {}

	protected Set<String> getPreferences(){
		return Collections.emptySet();
	}

	protected Collection<Class<?>> getDatatypesWhichTriggerUpdate()
	{
		return Collections.emptyList();
	}

	@Override
	protected Collection<String> getLinktypesWhichTriggerUpdate()
	{
		return new ArrayList<String>();
	}
}
