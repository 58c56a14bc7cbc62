package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.AbstractModuleSpecificationPart;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a basic module attribute that belongs to an object type.
 */
public class SimpleAttribute extends AbstractModuleSpecificationPart implements Attribute {
	private final String attributeID;
	private final String attributeName;
	private final String attributeDataType;
	private final boolean mandatory;
	private final String statusDependentIcons;
	
	/** 
	 * Constructor.
	 * @param attributeID The unique ID of the attribute.
	 * @param attributeName The name of the attribute. May or may not be unique within the object type.
	 * @param attributeDataType The unique ID of the AttributeDataType to be used for values of this attribute.
	 * @param mandatory <code>true</code> iff the attribute must have a non-empty value.
	 * @param statusDependentIcons status dependent icons specification.
	 */
	public SimpleAttribute(
			String attributeID, String attributeName, String attributeDataType, boolean mandatory,
			String statusDependentIcons)
	{
		// All values are stored as given, without null or emptiness checks.
		this.attributeID = attributeID;
		this.attributeName = attributeName;
		this.attributeDataType = attributeDataType;
		this.mandatory = mandatory;
		// The icon specification is kept as an unparsed string.
		this.statusDependentIcons = statusDependentIcons;
	}

	/**
	 * Returns the unique ID of the Attribute  
	 */
	public String getAttributeID() {
		return attributeID;
	}
	
	/**
	 * Returns the name of the attribute. May or may not be unique within the object type.
	 * @return the name of the attribute. May or may not be unique within the object type.
	 */
	public String getAttributeName() {
		return attributeName;
	}

	/**
	 * Returns the unique ID of the AttributeDataType to be used for values of this attribute.
	 * @return the unique ID of the AttributeDataType to be used for values of this attribute.
	 */
	public String getAttributeDataType() {
		return attributeDataType;
	}

	/**
	 * Returns whether or not the attribute can be empty.
	 * @return <code>true</code> iff the attribute must have a non-empty value.
	 */
	public boolean isMandatory() {
		// Only reports the flag; nothing in this class enforces a non-empty value.
		return mandatory;
	}


	/**
	 * Returns the Icons that are dependent on the Status of an OT
	 * @return the Icons that are dependent on the Status of an OT
	 */
	public String getStatusDependentIcons() {
		return statusDependentIcons;
	}

	
	//implement, IModuleSpecificationPart
	public String getID() {
		// The ID comes from attributeID rather than attributeName, because the name may repeat
		// within an object type.
		return attributeID;
	}

	//implement, IModuleSpecificationPart
	public List<IModuleSpecificationPart> getChildren() {
		// A new empty list is built on each call; a SimpleAttribute is always a leaf.
		List<IModuleSpecificationPart> children = new ArrayList<IModuleSpecificationPart>();
		// SimpleAttribute has no children
		return children;
	}

	//implement, IModuleSpecificationPart
	static final String TYPE_ID = "SimpleAttribute";		
	public String getTypeID() {
		return TYPE_ID;
	}
}
