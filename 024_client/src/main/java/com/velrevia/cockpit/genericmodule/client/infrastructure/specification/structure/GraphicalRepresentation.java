/*
 * Pairs an object type ID with a module data relation type ID as a leaf node of the specification
 * tree.
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.AbstractModuleSpecificationPart;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;

import java.util.ArrayList;
import java.util.List;

public class GraphicalRepresentation extends AbstractModuleSpecificationPart {

	private final String objectTypeID;
	private final String moduleDataRelationTypeID;

	public GraphicalRepresentation(String objectTypeID, String moduleDataRelationTypeID) {
		super();

		this.objectTypeID = objectTypeID;
		this.moduleDataRelationTypeID = moduleDataRelationTypeID;
	}

	public String getObjectTypeID() {
		return objectTypeID;
	}

	public String getModuleDataRelationTypeID() {
		return moduleDataRelationTypeID;
	}

	/**
	 * Uses the object type ID as the node ID, so the relation type ID plays no part in identifying
	 * the node; two representations for one object type share an ID.
	 */
	@Override
	public String getID() {
		return objectTypeID;
	}

	@Override
	public List<IModuleSpecificationPart> getChildren() {
		final List<IModuleSpecificationPart> children = new ArrayList<>();
		return children;
	}

	@Override
	public String getTypeID() {
		return "GraphicalRepresentation";
	}
}
