package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.AbstractModuleSpecificationPart;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;

import java.util.ArrayList;
import java.util.List;

/**
 * Specifies a module that is required by this module.
 */
public class RequiredModule extends AbstractModuleSpecificationPart {
	private final String moduleID;
    
	/**
	 * Constructor.
	 * @param moduleID The unique ID of the module that this module depends on.
	 */
	public RequiredModule(String moduleID) {
		this.moduleID = moduleID;
	}
	
	/**
	 * Returns the unique ID of the module that this module depends on.
	 * @return the unique ID of the module that this module depends on.
	 */
	public String getModuleID() {
		return moduleID;
	}

	//implement IModuleSpecificationPart
	@Override
	public String getID() {
		// The part is identified by the module it depends on, so two parts naming the same module
		// report the same ID.
		return moduleID;
	}
	
	//implement, IModuleSpecificationPart
	public List<IModuleSpecificationPart> getChildren() {
		// A new empty list is built on each call; a required module is always a leaf.
		List<IModuleSpecificationPart> children = new ArrayList<IModuleSpecificationPart>();
		// there is no child
		return children;
	}

	//implement, IModuleSpecificationPart
	static final String TYPE_ID = "RequiredModule";		
	public String getTypeID() {
		return TYPE_ID;
	}
}
