/*
 * Holds a mutable pair of attribute type ID and value, built either from another attribute or from
 * explicit arguments.
 */
package com.velrevia.cockpit.modulelib2.client.messages;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeID;

public class CustomModuleAttribute implements IAttribute {

	private IAttributeTypeID typeID;
	
	private Object value;
	
	/**
	 * Reads the source attribute's type ID and value once, at construction; the setters here never
	 * touch the source.
	 */
	public CustomModuleAttribute(final IAttribute attribute) {
		super();
		
		assert attribute != null : "attribute must not be null";
		
		this.typeID = attribute.getAttributeTypeID();
		this.value = attribute.getAttributeValue();
	}
	
	/**
	 * The non-null checks here and in the setters are assertions, so they only run when the JVM
	 * has assertions enabled.
	 */
	public CustomModuleAttribute(final IAttributeTypeID typeID, final Object value) {
		assert typeID != null : "typeID must not be null";
		assert value != null : "value must not be null";
		
		this.typeID = typeID;
		this.value = value;
	}
	
	@Override
	public IAttributeTypeID getAttributeTypeID() {
		return typeID;
	}

	@Override
	public Object getAttributeValue() {
		return value;
	}

	public void setAttributeTypeID(final IAttributeTypeID typeID) {
		assert typeID != null : "typeID must not be null";
		
		this.typeID = typeID;
	}
	
	public void setAttributeValue(final Object value) {
		assert value != null : "value must not be null";

		this.value = value;
	}

}
