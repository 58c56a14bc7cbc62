/*
 * Mutable holder that pairs a fixed attribute type ID with a value of any type; the type ID is set
 * once, while setAttributeValue can replace the value.
 */
package com.velrevia.cockpit.frame.client.project.core.framedata;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeID;

public class Attribute implements IAttribute {
	
	private final IAttributeTypeID attributeTypeID;
	
	/**
	 * No check against the attribute type is made; any object, including null, is accepted.
	 */
	private Object value;
	
	
	public Attribute (final IAttributeTypeID attributeTypeID, final Object value) {
		this.attributeTypeID = attributeTypeID;
		this.value = value;	
	}
	
	
	// ///////////////////////////////////////////////////////
	// IAttribute
	
	@Override
	public IAttributeTypeID getAttributeTypeID() {
		return this.attributeTypeID;
	}
	
	
	@Override
	public Object getAttributeValue() {
		return this.value;
	}
	
	
	@Override
	public void setAttributeValue (final Object value) {
		this.value = value;
	}
	
}
