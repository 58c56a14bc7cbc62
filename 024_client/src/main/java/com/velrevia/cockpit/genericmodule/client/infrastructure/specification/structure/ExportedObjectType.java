/*
 * A leaf node of the specification tree that names one object type an exporter covers; it keeps
 * that ID only as a plain field.
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.AbstractModuleSpecificationPart;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;

import java.util.ArrayList;
import java.util.List;

public class ExportedObjectType extends AbstractModuleSpecificationPart {

	private final String idOfObjectType;

	public ExportedObjectType(String idOfObjectType) {
		super();
		this.idOfObjectType = idOfObjectType;
	}

	public String getIdOfObjectType() {
		return idOfObjectType;
	}

	/**
	 * Returns a new empty list on each call, so the node is always a leaf.
	 */
	@Override
	public List<IModuleSpecificationPart> getChildren() {
		final List<IModuleSpecificationPart> children = new ArrayList<>();
		return children;
	}

	@Override
	public String getTypeID() {
		return "ExportedObjectType";
	}
}
