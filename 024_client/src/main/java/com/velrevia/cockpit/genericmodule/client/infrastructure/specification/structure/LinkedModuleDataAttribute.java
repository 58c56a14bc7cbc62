/*
 * Describes an attribute that links to module data of a given object type, and is usable wherever
 * an Attribute is expected. It holds the attribute ID and name, the target object type ID and a
 * status dependent icons string, all set once in the constructor, and it has no child parts.
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.AbstractModuleSpecificationPart;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;

import java.util.ArrayList;
import java.util.List;

public class LinkedModuleDataAttribute extends AbstractModuleSpecificationPart implements Attribute {
	private final String attributeID;
	private final String attributeName;
	private final String objectTypeID;
	/**
	 * Stored as a plain string; no parsing or validation happens here.
	 */
	private final String statusDependentIcons;
	
	public LinkedModuleDataAttribute (final String attributeID, final String attributeName, final String objectTypeID, final String statusDependentIcons) {
		this.attributeID = attributeID;
		this.attributeName = attributeName;
		this.objectTypeID = objectTypeID;
		this.statusDependentIcons = statusDependentIcons;
	}
	
	
	public String getAttributeID() {
		return attributeID;
	}
	
	public String getAttributeName() {
		return attributeName;
	}
	
	public String getObjectTypeID() {
		return objectTypeID;
	}
	
	public String getStatusDependentIcons() {
		return statusDependentIcons;
	}
	
	/**
	 * The attribute ID, not the object type ID, identifies this part, so several attributes may
	 * target one object type without sharing an ID.
	 */
	@Override
	public String getID() {
		return attributeID;
	}
	
	@Override
	public List<IModuleSpecificationPart> getChildren() {
		// Returns a fresh empty list on each call.
		final List<IModuleSpecificationPart>children = new ArrayList<IModuleSpecificationPart>();
		
		
		return children;
	}
	
	@Override
	public String getTypeID() {
		return "LinkedModuleDataAttribute";
	}
}
