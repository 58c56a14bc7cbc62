/*
 * Accessors for an item's custom attributes, together with the identifiers of its project, type
 * and item and its frame type description.
 */
package com.velrevia.cockpit.modulelib2.client.messages;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.modulelib2.client.messages.description.ModuleDataTypeDescriptionForFrame;

import java.util.Collection;

public interface IModuleData_CustomPropertiesExtension
{
	/**
	 * @return the custom attributes of this module data
	 */
	Collection<? extends IAttribute> getCustomAttributes();

	/**
	 * Looks up one custom attribute by its attribute type, and is the read counterpart of
	 * setCustomAttribute.
	 */
	IAttribute getCustomAttribute(IAttributeType attributeType);

	/**
	 * @param ref attribute value
	 */
	void setCustomAttribute(IAttributeType attributeType, CustomModuleAttribute ref);

	String getProjectUID();

	String getTypeID();

	String getUID();

	/**
	 * Returns the IModuleData behind this extension; IModuleData itself extends this interface.
	 */
	IModuleData getModuleData();

	ModuleDataTypeDescriptionForFrame getModuleDataTypeDescriptionForFrame();
}
