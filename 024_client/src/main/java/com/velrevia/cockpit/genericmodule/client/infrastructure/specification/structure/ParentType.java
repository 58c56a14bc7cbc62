package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.AbstractModuleSpecificationPart;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;

import java.util.ArrayList;
import java.util.List;

/**
 * Specifies an ObjectType's parent type additional information element.
 */
public class ParentType  extends AbstractModuleSpecificationPart{
	/**
	 * This ID also serves as the part's own ID, returned by getID.
	 */
	private final String parentObjectTypeID;
	
	/**
	 * Constructor.
	 * @param parentObjectTypeID The unique ID of the ParentObjectType.  
	 */
	public ParentType(String parentObjectTypeID) {
		this.parentObjectTypeID = parentObjectTypeID;
	}
	
	/**
	 * Returns the unique ID of the ParentObjectType.
	 * @return the unique ID of the ParentObjectType.
	 */
	public String getParentObjectTypeID() {
		return parentObjectTypeID;
	}


	//implement IModuleSpecificationPart
	@Override
	public String getID() {
		// The part is identified by the type it points to, so two ParentType parts naming the same
		// parent report the same ID.
		return parentObjectTypeID;
	}
	
	//implement, IModuleSpecificationPart
	public List<IModuleSpecificationPart> getChildren() {
		// A new empty list is built on each call; a ParentType is always a leaf.
		List<IModuleSpecificationPart> children = new ArrayList<IModuleSpecificationPart>();
		// ParentType has no children
		return children;
	}
	
	//implement, IModuleSpecificationPart
	static final String TYPE_ID = "ParentType";		
	public String getTypeID() {
		return TYPE_ID;
	}
}
