/*
 * Module data facade that is set up through construct with the model, controller and client data
 * factory, and then hands out that controller.
 */
package com.velrevia.cockpit.modulelib2.client.core.project;

import com.velrevia.cockpit.frame.client.project.modules.IModuleDataFacade;
import com.velrevia.cockpit.modulelib2.client.core.IClientDataFactory;

public interface IDataFacade extends IModuleDataFacade {
	
	public void construct(final IModel model, final IModelController controller, final IClientDataFactory clientDataFactory);
	
	public IModelController getModelController();
	
}
