/*
 * Describes an attribute with an ID and a name plus two further string settings, status-dependent
 * icons and a default prefix. All four values are kept as given without parsing, on a childless
 * node that implements Attribute.
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.AbstractModuleSpecificationPart;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;

import java.util.ArrayList;
import java.util.List;

public class IDAttribute extends AbstractModuleSpecificationPart implements Attribute {

	private final String attributeID;
	private final String attributeName;
	private final String statusDependentIcons;
	private final String defaultPrefix;

	public IDAttribute(String attributeID, String attributeName, String statusDependentIcons, String defaultPrefix) {
		super();

		this.attributeID = attributeID;
		this.attributeName = attributeName;
		this.statusDependentIcons = statusDependentIcons;
		this.defaultPrefix = defaultPrefix;
	}

	public String getAttributeID() {
		return attributeID;
	}

	public String getAttributeName() {
		return attributeName;
	}

	public String getStatusDependentIcons() {
		return statusDependentIcons;
	}

	public String getDefaultPrefix() {
		return defaultPrefix;
	}

	/**
	 * Returns the attribute ID, as EnumerationAttribute does, so either kind of Attribute is
	 * identified by its attribute ID.
	 */
	@Override
	public String getID() {
		return attributeID;
	}

	@Override
	public List<IModuleSpecificationPart> getChildren() {
		final List<IModuleSpecificationPart> children = new ArrayList<>();
		return children;
	}

	@Override
	public String getTypeID() {
		return "IDAttribute";
	}
}
