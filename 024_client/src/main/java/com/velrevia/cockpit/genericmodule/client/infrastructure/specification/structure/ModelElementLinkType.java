/*
 * Describes a relation type that links to another object type with a given cardinality string, and
 * is usable wherever a RelationType is expected. It has no children and uses the linked object
 * type ID as its identity.
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.AbstractModuleSpecificationPart;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;

import java.util.ArrayList;
import java.util.List;

public class ModelElementLinkType extends AbstractModuleSpecificationPart implements RelationType {
	private final String linkedObjectTypeID;
	private final String cardinality;
	
	public ModelElementLinkType (final String linkedObjectTypeID, final String cardinality) {
		this.linkedObjectTypeID = linkedObjectTypeID;
		this.cardinality = cardinality;
	}
	
	
	public String getLinkedObjectTypeID() {
		return linkedObjectTypeID;
	}
	
	public String getCardinality() {
		return cardinality;
	}
	
	/**
	 * Because ModuleDataSpecification keys relation types by getID, two link types to the same
	 * object type collide there, and the map keeps only the one added last.
	 */
	@Override
	public String getID() {
		return linkedObjectTypeID;
	}
	
	@Override
	public List<IModuleSpecificationPart> getChildren() {
		// Each call builds a new, empty list.
		final List<IModuleSpecificationPart>children = new ArrayList<IModuleSpecificationPart>();
		
		
		return children;
	}
	
	@Override
	public String getTypeID() {
		return "ModelElementLinkType";
	}
}
