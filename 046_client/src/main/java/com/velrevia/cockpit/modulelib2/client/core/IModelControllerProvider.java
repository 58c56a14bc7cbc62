/*
 * Looks up the model controller of a project by the project's UID.
 */
package com.velrevia.cockpit.modulelib2.client.core;

import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;

public interface IModelControllerProvider {
	
	public IModelController getModelController(String projectUID);

}
