package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.AbstractModuleSpecificationPart;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;

import java.util.ArrayList;
import java.util.List;

/**
 * Specifies an ObjectType's relation graph view.
 */
public class RelationGraphView  extends AbstractModuleSpecificationPart implements View {

	private final String moduleDataRelationTypeID;
	
	/**
	 * Constructor.
	 * @param moduleDataRelationTypeID The unique ID of the ModuleDataRelationType.
	 */
	public RelationGraphView(String moduleDataRelationTypeID) {
		this.moduleDataRelationTypeID = moduleDataRelationTypeID;
	}
	
	/**
	 * Returns the unique ID of the ModuleDataRelationType.
	 * @return the unique ID of the ModuleDataRelationType.
	 */
	public String getModuleDataRelationTypeID() {
		return moduleDataRelationTypeID;
	}


	//implement IModuleSpecificationPart
	@Override
	public String getID() {
		// The view is identified by its relation type, so two views of the same relation type
		// report the same ID.
		return moduleDataRelationTypeID;
	}
	
	//implement, IModuleSpecificationPart
	public List<IModuleSpecificationPart> getChildren() {
		// A new empty list is built on each call; a RelationGraphView is always a leaf.
		List<IModuleSpecificationPart> children = new ArrayList<IModuleSpecificationPart>();
		// RelationGraphView has no children
		return children;
	}
	
	//implement, IModuleSpecificationPart
	static final String TYPE_ID = "RelationGraphView";		
	public String getTypeID() {
		return TYPE_ID;
	}
}
