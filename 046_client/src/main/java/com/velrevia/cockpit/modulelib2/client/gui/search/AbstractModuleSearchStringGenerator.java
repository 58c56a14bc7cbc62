/*
 * Builds the search string for a module data item by appending three parts in order. First comes
 * its object type category, when the type supports categories. Then come the subclass's fixed
 * attributes, and last the custom properties of its attribute owner in the project language.
 */
package com.velrevia.cockpit.modulelib2.client.gui.search;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeOwner;
import com.velrevia.cockpit.frame.client.lib.dataviews.search.CockpitSearchStringGenerator;
import com.velrevia.cockpit.frame.client.lib.dataviews.search.ICockpitSearchStringGenerator;
import com.velrevia.cockpit.modulelib2.client.core.ProjectMgr;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;

public abstract class AbstractModuleSearchStringGenerator implements ICockpitSearchStringGenerator<IModuleData>{
	
	/**
	 * Declared final so subclasses can change only the fixed-attribute part. The model controller
	 * is taken from the item's project through the project manager the subclass supplies.
	 */
	public final String getSearchString(IModuleData item) {
		StringBuilder searchString = new StringBuilder();
		
		if(item.getTypeDescription().isSupportingCategories()){
			CockpitSearchStringGenerator.appendSearchStringForObjectTypeCategory(searchString, item);
		}
		
		appendSearchStringForFixAttributes(searchString, item);
		
		IModelController modelController = getProjectManager().getModelController(item.getProjectUID());
	
		IAttributeOwner attributeOwner = modelController.getAttributeOwner(item);
		CockpitSearchStringGenerator.appendSearchStringForCustomProperties(searchString, attributeOwner, modelController.getProjectLanguage());
		
		return searchString.toString();
	}
	
	/**
	 * Implementations append to the shared builder; their text lands between the category and the
	 * custom properties.
	 */
	protected abstract void appendSearchStringForFixAttributes(StringBuilder searchString, IModuleData item);

	protected abstract ProjectMgr getProjectManager(); 
}
