/*
 * Keeps one model controller per project UID. The map is filled by the module factory and emptied
 * when the inherited association manager reports that a project was closed. Lookups return a
 * controller only while the base class still knows the project's agent.
 */
package com.velrevia.cockpit.modulelib2.client.core;

import com.velrevia.cockpit.frame.client.lib.dataviews.projectmanager.ProjectAssociationManager;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.ui.IWorkbenchWindow;

/**
 * Holds the model controllers of the projects this module works with.
 */
public class ProjectMgr extends ProjectAssociationManager implements IModelControllerProvider{
              
	private final Map<String, IModelController> map_projectUID_modelCtrl = new HashMap<String, IModelController>();
          
	public void storeModelController(final String projectUID, final IModelController modelCtrl) {
		assert projectUID != null;
		assert modelCtrl != null;
                          
		map_projectUID_modelCtrl.put(projectUID, modelCtrl);
	}
              
	private void removeModelController(final String projectUID) {
		assert projectUID != null;
		map_projectUID_modelCtrl.remove(projectUID);
	}
          
	public IModelController getModelController(final String projectUID) {
		// A stored controller is hidden once the base class has no agent for the UID, and an
		// unknown UID gives null.
		if(getProjectAgent(projectUID)!=null){
			return map_projectUID_modelCtrl.get(projectUID);
		}
		return null;
	}

	
	@Override
	protected void callback_projectClosed(final String projectUID) {
    	// A controller must have been stored for this UID, because the result of get is
    	// dereferenced directly. The controller is notified first, and only then is its entry
    	// removed.
    	final IModelController modelController =   map_projectUID_modelCtrl.get(projectUID);
    	modelController.projectClosed();    	    	
    	removeModelController(projectUID);
	}
	
	public IModelController getModelControllerOfActiveProjectForWorkbenchWindow(final IWorkbenchWindow workbenchWindow){
		// Returns null when the window has no active project.
		final String projectUID = getActiveProjectForWorkbenchWindow(workbenchWindow);
		if(projectUID!=null){
			return getModelController(projectUID);
		}
		return null;
	}

}
