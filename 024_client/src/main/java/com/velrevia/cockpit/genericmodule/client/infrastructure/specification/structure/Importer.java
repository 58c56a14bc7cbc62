/*
 * Describes an import adapter by three plain strings: the adapter ID, the object type ID it
 * concerns and a parent path. It sits on a childless specification node.
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.AbstractModuleSpecificationPart;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;

import java.util.ArrayList;
import java.util.List;

public class Importer extends AbstractModuleSpecificationPart {

	private final String idOfAdapter;
	private final String idOfObjectType;
	private final String parentPath;

	public Importer(String idOfAdapter, String idOfObjectType, String parentPath) {
		super();

		this.idOfAdapter = idOfAdapter;
		this.idOfObjectType = idOfObjectType;
		this.parentPath = parentPath;
	}

	public String getIdOfAdapter() {
		return idOfAdapter;
	}

	public String getIdOfObjectType() {
		return idOfObjectType;
	}

	public String getParentPath() {
		return parentPath;
	}

	/**
	 * The node ID is inherited and not taken from the adapter or object type ID, so importers are
	 * not told apart by these fields.
	 */
	@Override
	public List<IModuleSpecificationPart> getChildren() {
		final List<IModuleSpecificationPart> children = new ArrayList<>();
		return children;
	}

	@Override
	public String getTypeID() {
		return "Importer";
	}
}
