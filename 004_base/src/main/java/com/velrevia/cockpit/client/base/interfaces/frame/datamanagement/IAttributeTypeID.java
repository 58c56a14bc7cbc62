/*
 * Identifies an attribute type through a single UID string.
 */
package com.velrevia.cockpit.client.base.interfaces.frame.datamanagement;

public interface IAttributeTypeID {
	public String getUID();
}
