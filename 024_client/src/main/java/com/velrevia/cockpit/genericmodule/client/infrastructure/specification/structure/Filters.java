/*
 * Records the filter type used for one object type as a leaf of the specification tree, with the
 * object type ID reused as the node ID.
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.AbstractModuleSpecificationPart;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;

import java.util.ArrayList;
import java.util.List;

public class Filters extends AbstractModuleSpecificationPart {

	private final String objectTypeID;
	private final String filterType;

	public Filters(String objectTypeID, String filterType) {
		super();

		this.objectTypeID = objectTypeID;
		this.filterType = filterType;
	}

	public String getObjectTypeID() {
		return objectTypeID;
	}

	public String getFilterType() {
		return filterType;
	}

	/**
	 * Two Filters nodes for the same object type therefore report the same ID, whatever their
	 * filter types.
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
		return "Filters";
	}
}
