/*
 * Gives access to the projection receivers currently on top, either all of them or the one for a
 * given workbench page.
 */
package com.velrevia.cockpit.frame.client.project.planeditors;

import com.velrevia.cockpit.frame.client.project.planeditors.projections.IProjectionReceiver;

import java.util.Collection;

import org.eclipse.ui.IWorkbenchPage;

public interface IModulePlanEditorManager {
	Collection<IProjectionReceiver> getToppedProjectionReceivers();

	IProjectionReceiver getToppedProjectionReceiver(IWorkbenchPage page);
}
