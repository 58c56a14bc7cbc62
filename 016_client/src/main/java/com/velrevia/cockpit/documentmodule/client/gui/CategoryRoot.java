/*
 * A Category that keeps the model controller it was built from and takes that controller's project
 * UID as its own.
 */
package com.velrevia.cockpit.documentmodule.client.gui;

import com.velrevia.cockpit.documentmodule.client.messages.Category;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;

public class CategoryRoot extends Category {
	
	private final IModelController modelCtrl;

	
	public CategoryRoot (IModelController modelCtrl) {
		this.modelCtrl = modelCtrl;
		setProjectUID(modelCtrl.getProjectUID());
	}
	
	
	public IModelController getModelCtrl() {
		return modelCtrl;
	}
	
	
}
