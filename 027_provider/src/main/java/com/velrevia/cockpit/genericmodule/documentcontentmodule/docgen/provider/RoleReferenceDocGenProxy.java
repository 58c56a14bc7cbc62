/*
 * Wraps an item that names a role, exposing its name and the role from the "stakeholderrole"
 * attribute, plus its direct parent as a container proxy when that parent's object type is
 * "container".
 */
package com.velrevia.cockpit.genericmodule.documentcontentmodule.docgen.provider;

import com.velrevia.cockpit.genericmodule.docgen.provider.GenericModuleDataDocGenProxy;
import com.velrevia.cockpit.genericmodule.documentcontentmodule.docgen.provider.interfaces.IRoleReference;

public class RoleReferenceDocGenProxy extends GenericModuleDataDocGenProxy implements IRoleReference {

	public RoleReferenceDocGenProxy(GenericModuleDataDocGenProxy item) {
		super(item);
	}
	
	@Override
	public String getName() {
		return getAttribute_asSingleLine("name");
	}
	
	@Override
	public String getRole() {
		// The getter name and the stored attribute ID differ, so renaming either side needs care.
		return getAttribute_asSingleLine("stakeholderrole");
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
		// Returns a fresh wrapper on each call, or null when the check used by hasContainerParent
		// fails.
		GenericModuleDataDocGenProxy parent = getParentObject();
		if(parent != null && parent.getObjectType().equals("container")) {
			return new ContainerDocGenProxy(parent);
		}
		else {
			return null;
		}
	}
	
	
}
