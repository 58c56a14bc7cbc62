/*
 * Wraps a model element reference item, offering only its name attribute and its direct container
 * parent; no link to the referenced element is followed here.
 */
package com.velrevia.cockpit.genericmodule.documentcontentmodule.docgen.provider;

import com.velrevia.cockpit.genericmodule.docgen.provider.GenericModuleDataDocGenProxy;
import com.velrevia.cockpit.genericmodule.documentcontentmodule.docgen.provider.interfaces.IModelElementReference;

public class ModelElementReferenceDocGenProxy extends GenericModuleDataDocGenProxy implements IModelElementReference {

	public ModelElementReferenceDocGenProxy(GenericModuleDataDocGenProxy item) {
		super(item);
	}
	
	@Override
	public String getName() {
		return getAttribute_asSingleLine("name");
	}
	
	
	@Override
	public boolean hasContainerParent() {
		// The parent is checked for null first, so getObjectType is never called on a missing
		// parent.
		GenericModuleDataDocGenProxy parent = getParentObject();
		if(parent != null && parent.getObjectType().equals("container")) {
			return true;
		}
		else {
			return false;
		}
	}
	
	@Override
	public ContainerDocGenProxy getParentContainer() {
		GenericModuleDataDocGenProxy parent = getParentObject();
		if(parent != null && parent.getObjectType().equals("container")) {
			// A new ContainerDocGenProxy wraps the parent on every call.
			return new ContainerDocGenProxy(parent);
		}
		else {
			return null;
		}
	}
	
	
}
