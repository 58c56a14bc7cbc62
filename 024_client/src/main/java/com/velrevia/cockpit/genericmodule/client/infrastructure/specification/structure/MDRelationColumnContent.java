/*
 * Describes a column content that follows a module data relation, and is usable wherever a
 * ColumnContent is expected. It records the object type, the relation type ID, a direction string
 * and an attribute ID, all fixed at construction, and it has no children.
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.AbstractModuleSpecificationPart;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;

import java.util.ArrayList;
import java.util.List;

public class MDRelationColumnContent extends AbstractModuleSpecificationPart implements ColumnContent {
	private final String objectTypeID;
	private final String moduleDataRelationTypeID;
	/**
	 * Kept as given; this class does not restrict it to any set of values.
	 */
	private final String direction;
	private final String attributeID;
	
	public MDRelationColumnContent (final String objectTypeID, final String moduleDataRelationTypeID, final String direction, final String attributeID) {
		this.objectTypeID = objectTypeID;
		this.moduleDataRelationTypeID = moduleDataRelationTypeID;
		this.direction = direction;
		this.attributeID = attributeID;
	}
	
	
	public String getObjectTypeID() {
		return objectTypeID;
	}
	
	public String getModuleDataRelationTypeID() {
		return moduleDataRelationTypeID;
	}
	
	public String getDirection() {
		return direction;
	}
	
	public String getAttributeID() {
		return attributeID;
	}
	
	/**
	 * Returns the object type ID rather than the relation type or attribute ID, so two column
	 * contents for the same object type but with different relations or attributes report the same
	 * ID.
	 */
	@Override
	public String getID() {
		return objectTypeID;
	}
	
	@Override
	public List<IModuleSpecificationPart> getChildren() {
		// Leaf part: always a new, empty list.
		final List<IModuleSpecificationPart>children = new ArrayList<IModuleSpecificationPart>();
		
		
		return children;
	}
	
	@Override
	public String getTypeID() {
		return "MDRelationColumnContent";
	}
}
