/*
 * Holds one relation reference as an element of the additional information area: a relation ID,
 * the module the relation belongs to and a direction, all kept as unchecked strings. It is a leaf
 * with no children, and getID is not overridden, so the relation ID does not serve as the node ID.
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.AbstractModuleSpecificationPart;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;

import java.util.ArrayList;
import java.util.List;

public class ExternalCMLRelationEntry extends AbstractModuleSpecificationPart implements AdditionalInformationElement {

	private final String iDOfRelation;
	private final String relationModule;
	private final String direction;

	public ExternalCMLRelationEntry(String iDOfRelation, String relationModule, String direction) {
		super();
		this.iDOfRelation = iDOfRelation;
		this.relationModule = relationModule;
		this.direction = direction;
	}

	public String getIDOfRelation() {
		return iDOfRelation;
	}

	public String getRelationModule() {
		return relationModule;
	}

	public String getDirection() {
		return direction;
	}

	@Override
	public List<IModuleSpecificationPart> getChildren() {
		final List<IModuleSpecificationPart> children = new ArrayList<>();
		return children;
	}

	@Override
	public String getTypeID() {
		return "ExternalCMLRelationEntry";
	}
}
