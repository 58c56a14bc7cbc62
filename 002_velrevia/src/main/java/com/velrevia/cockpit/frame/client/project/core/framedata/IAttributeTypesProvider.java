package com.velrevia.cockpit.frame.client.project.core.framedata;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeID;

import java.util.Collection;

/**
 * The attribute types that items of one kind of frame data may carry.
 */
public interface IAttributeTypesProvider {

	public Collection<IAttributeType> getAttributeTypes();

	/**
	 * Returns null when the type is not known here.
	 */
	public IAttributeType getAttributeType(IAttributeTypeID attributeTypeID);

	public IAttributeType getAttributeTypeByHumanreadableID(String humanreadableID);

	/**
	 * The attribute type that holds the item's name.
	 */
	public IAttributeTypeID getNameAttributeTypeID();
}
