/*
 * Marks one object type for a history viewer as a leaf node whose only data is the object type ID,
 * which it also returns as its node ID. The child list is empty and is rebuilt on each call.
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.AbstractModuleSpecificationPart;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;

import java.util.ArrayList;
import java.util.List;

public class HistoryViewer extends AbstractModuleSpecificationPart {

	private final String objectTypeID;

	public HistoryViewer(String objectTypeID) {
		super();
		this.objectTypeID = objectTypeID;
	}

	public String getObjectTypeID() {
		return objectTypeID;
	}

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
		return "HistoryViewer";
	}
}
