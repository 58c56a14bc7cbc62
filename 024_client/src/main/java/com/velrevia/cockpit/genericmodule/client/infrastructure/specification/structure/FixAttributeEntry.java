/*
 * A leaf node naming one attribute listed in a fix attributes section. Its attribute ID is kept as
 * a field but is not returned by getID, which it inherits.
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.AbstractModuleSpecificationPart;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;

import java.util.ArrayList;
import java.util.List;

public class FixAttributeEntry extends AbstractModuleSpecificationPart {

	private final String iDOfAttribute;

	public FixAttributeEntry(String iDOfAttribute) {
		super();
		this.iDOfAttribute = iDOfAttribute;
	}

	public String getIDOfAttribute() {
		return iDOfAttribute;
	}

	/**
	 * Always a newly built empty list.
	 */
	@Override
	public List<IModuleSpecificationPart> getChildren() {
		final List<IModuleSpecificationPart> children = new ArrayList<>();
		return children;
	}

	@Override
	public String getTypeID() {
		return "FixAttributeEntry";
	}
}
