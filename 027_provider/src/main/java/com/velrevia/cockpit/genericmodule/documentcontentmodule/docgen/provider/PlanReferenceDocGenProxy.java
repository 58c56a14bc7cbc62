/*
 * Wraps an item that names a plan through its "plan" attribute, returned as a single-line string,
 * along with its own name and its direct parent when that parent has object type "container".
 */
package com.velrevia.cockpit.genericmodule.documentcontentmodule.docgen.provider;

import com.velrevia.cockpit.genericmodule.docgen.provider.GenericModuleDataDocGenProxy;
import com.velrevia.cockpit.genericmodule.documentcontentmodule.docgen.provider.interfaces.IPlanReference;

public class PlanReferenceDocGenProxy extends GenericModuleDataDocGenProxy implements IPlanReference {

	public PlanReferenceDocGenProxy(GenericModuleDataDocGenProxy item) {
		super(item);
	}
	
	@Override
	public String getName() {
		return getAttribute_asSingleLine("name");
	}
	
	@Override
	public String getPlan() {
		return getAttribute_asSingleLine("plan");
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
		// Checks only the immediate parent, so a plan reference inside a folder that itself sits
		// in a container still gets null here.
		GenericModuleDataDocGenProxy parent = getParentObject();
		if(parent != null && parent.getObjectType().equals("container")) {
			return new ContainerDocGenProxy(parent);
		}
		else {
			return null;
		}
	}
	
}
