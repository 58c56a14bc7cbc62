/*
 * Describes an attribute that links to a frame object type, and is usable wherever an Attribute is
 * expected. It stores the attribute ID and name, the ID of the frame object type and a status
 * dependent icons string, all fixed at construction, and it has no child parts.
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.AbstractModuleSpecificationPart;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;

import java.util.ArrayList;
import java.util.List;

public class LinkedFrameDataAttribute extends AbstractModuleSpecificationPart implements Attribute {
	private final String attributeID;
	private final String attributeName;
	private final String frameObjectTypeID;
	/**
	 * Kept as one string exactly as passed in; this class neither parses nor checks it.
	 */
	private final String statusDependentIcons;
	
	public LinkedFrameDataAttribute (final String attributeID, final String attributeName, final String frameObjectTypeID, final String statusDependentIcons) {
		this.attributeID = attributeID;
		this.attributeName = attributeName;
		this.frameObjectTypeID = frameObjectTypeID;
		this.statusDependentIcons = statusDependentIcons;
	}
	
	
	public String getAttributeID() {
		return attributeID;
	}
	
	public String getAttributeName() {
		return attributeName;
	}
	
	public String getFrameObjectTypeID() {
		return frameObjectTypeID;
	}
	
	public String getStatusDependentIcons() {
		return statusDependentIcons;
	}
	
	/**
	 * Identity is the attribute ID, not the frame object type ID, so two attributes that point at
	 * the same frame type still get different IDs when their attribute IDs differ.
	 */
	@Override
	public String getID() {
		return attributeID;
	}
	
	@Override
	public List<IModuleSpecificationPart> getChildren() {
		// Leaf part: always a new, empty list.
		final List<IModuleSpecificationPart>children = new ArrayList<IModuleSpecificationPart>();
		
		
		return children;
	}
	
	@Override
	public String getTypeID() {
		return "LinkedFrameDataAttribute";
	}
}
