/*
 * Presents one "person" node as typed report data: its single-line "person" attribute and an
 * optional parent of object type "personGroup", which is wrapped as GroupofPersonDocGenProxy when
 * present and returned as null otherwise.
 */
package com.velrevia.cockpit.genericmodule.changedocumentationmodule.docgen.provider;

import com.velrevia.cockpit.genericmodule.changedocumentationmodule.docgen.provider.interfaces.IPerson;
import com.velrevia.cockpit.genericmodule.docgen.provider.GenericModuleDataDocGenProxy;

public class PersonDocGenProxy extends GenericModuleDataDocGenProxy implements IPerson {

	public PersonDocGenProxy(GenericModuleDataDocGenProxy item) {
		super(item);
	}

	public String getPerson() {
		return getAttribute_asSingleLine("person");
	}

	public boolean hasGroupofPersonParent() {
		GenericModuleDataDocGenProxy parent = getParentObject();

		if(parent != null && parent.getObjectType().equals("personGroup")) {
			return true;
		} else {
			return false;
		}
	}

	public GroupofPersonDocGenProxy getParentGroupofPerson() {
		GenericModuleDataDocGenProxy parent = getParentObject();
		// Non-null exactly when hasGroupofPersonParent is true; each call wraps the parent in a
		// new proxy.
		GroupofPersonDocGenProxy resultObject =  parent !=null && parent.getObjectType().equals("personGroup") ? new GroupofPersonDocGenProxy(parent) : null;
		return resultObject;
	}

}
