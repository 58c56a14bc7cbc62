/*
 * Offers a document-module action that refreshes the state of every file system link in the
 * current project and notifies listeners. The String-based enablement check runs first: it
 * resolves the project's model controller into the model field and caches whether one exists. The
 * other two checks only return that cached flag. run() reads model, so it depends on that earlier
 * call. It starts a background refresh thread and then fires model-refreshed events for the link
 * type and the container type.
 */
package com.velrevia.cockpit.documentmodule.client.gui.actions;

import com.velrevia.cockpit.client.base.interfaces.frame.propertychanges.IPropertyChanges;
import com.velrevia.cockpit.client.base.interfaces.frame.propertychanges.IPropertyChangesProviderManager;
import com.velrevia.cockpit.client.base.interfaces.frame.propertychanges.PropertyChanges;
import com.velrevia.cockpit.documentmodule.client.DocumentModulePlugin;
import com.velrevia.cockpit.documentmodule.client.messages.DocumentContainer;
import com.velrevia.cockpit.documentmodule.client.messages.RLFileSystemLink;
import com.velrevia.cockpit.documentmodule.client.messages.RefreshDataViewRunnable;
import com.velrevia.cockpit.documentmodule.client.messages.RefreshFileLinkThread;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;

import java.util.Collection;
import java.util.HashSet;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Display;

public class ActionDelegateCalculateFileLinkStates extends
		DCMModuleActionDelegate {
	private IModelController model;
	private boolean enabled;
	
	@Override
	public void run(IAction action) {
		// Collects every item of type "dcm.filesystemlink" from the model; this same collection
		// feeds the background refresh and both notifications below.
		Collection fileSystemLinks = model.getAllItems("dcm.filesystemlink");
		// A separate HashSet copy of the same link items, used as the change set for the
		// DocumentContainer notification so that it does not share the collection handed to the
		// thread.
		Collection containersToUpdate = new HashSet(fileSystemLinks);
		// Display.getCurrent() is taken here on the calling thread, so the RefreshDataViewRunnable
		// gets the UI display that the worker thread itself could not look up; the runnable
		// receives the project's property-change manager for its own notifications.
		new RefreshFileLinkThread(fileSystemLinks, new RefreshDataViewRunnable(Display.getCurrent(), fileSystemLinks, DocumentModulePlugin.getDefault().getProjectManager().getProjectAgent(model.getProjectUID()).getPropertyChangesProviderManager())).start();
		
		IPropertyChangesProviderManager propertyChangesProviderManager = DocumentModulePlugin.getDefault().getProjectManager().getProjectAgent(model.getProjectUID()).getPropertyChangesProviderManager();
		// Only the second constructor argument is filled, so the event carries the link items as
		// the refreshed set.
		IPropertyChanges propertyChanges = new PropertyChanges(null, fileSystemLinks, null);
		propertyChangesProviderManager.modelRefreshed(propertyChanges, RLFileSystemLink.class);
		propertyChanges = new PropertyChanges(null, containersToUpdate, null);
		propertyChangesProviderManager.modelRefreshed(propertyChanges, DocumentContainer.class);
		
	}
	@Override
	protected boolean determineEnabledStatus(ISelection selection) {
		return enabled;
	}

	@Override
	protected boolean determineEnabledStatus(String projectUID) {
		// Stores the controller for run(); a project without a document-module model controller
		// leaves the action disabled.
		model = DocumentModulePlugin.getDefault().getProjectManager().getModelController(projectUID);
		if (model != null) {
			enabled = true;
		} else {
			enabled = false;
		}
		
		return enabled;
	}

	@Override
	protected boolean determineEnabledStatus(
			IPropertyChanges changes, Class definedForType) {
		return enabled;
	}

}
