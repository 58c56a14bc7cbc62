/*
 * Pairs an attribute type ID with its value; the value setter is deprecated.
 */
package com.velrevia.cockpit.client.base.interfaces.frame.datamanagement;

public interface IAttribute {
	public IAttributeTypeID getAttributeTypeID();
	public Object getAttributeValue();
	@Deprecated
	public void setAttributeValue(Object attributeValue);
}
