/*
 * Wraps a generic module item as a cross reference, exposing its name attribute and, when its
 * direct parent has object type "container", that parent as a container proxy.
 */
package com.velrevia.cockpit.genericmodule.documentcontentmodule.docgen.provider;

import com.velrevia.cockpit.genericmodule.docgen.provider.GenericModuleDataDocGenProxy;
import com.velrevia.cockpit.genericmodule.documentcontentmodule.docgen.provider.interfaces.ICrossReference;

public class CrossReferenceDocGenProxy extends GenericModuleDataDocGenProxy implements ICrossReference {

	public CrossReferenceDocGenProxy(GenericModuleDataDocGenProxy item) {
		super(item);
	}

	@Override
	public String getName() {
		return getAttribute_asSingleLine("name");
	}
	
	@Override
	public boolean hasContainerParent() {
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
		// Only the direct parent is checked; a new ContainerDocGenProxy is built on each call, and
		// null comes back when there is no parent or the parent is not a container.
		GenericModuleDataDocGenProxy parent = getParentObject();
		if(parent != null && parent.getObjectType().equals("container")) {
			return new ContainerDocGenProxy(parent);
		}
		else {
			return null;
		}
	}
	
	
}
