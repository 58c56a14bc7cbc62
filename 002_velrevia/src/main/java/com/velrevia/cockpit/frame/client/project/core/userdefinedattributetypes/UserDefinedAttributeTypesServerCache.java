package com.velrevia.cockpit.frame.client.project.core.userdefinedattributetypes;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeID;
import com.velrevia.cockpit.frame.client.project.core.framedata.AttributeType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The custom property types of a project as the server holds them, without local changes.
 */
public class UserDefinedAttributeTypesServerCache {

	private final Map<IAttributeTypeID, AttributeType> attributeTypes = new LinkedHashMap<IAttributeTypeID, AttributeType>();

	public void addAttributeType(final AttributeType attributeType) {
		this.attributeTypes.put(attributeType.getAttributeTypeID(), attributeType);
	}

	/**
	 * Puts the type in the place of the type with the same ID.
	 */
	public void replace(final AttributeType attributeType) {
		this.attributeTypes.put(attributeType.getAttributeTypeID(), attributeType);
	}

	public void deleteAttributeType(final IAttributeTypeID attributeTypeID) {
		this.attributeTypes.remove(attributeTypeID);
	}

	/**
	 * Null when the cache holds no such type.
	 */
	public AttributeType getAttributeType(final IAttributeTypeID attributeTypeID) {
		return this.attributeTypes.get(attributeTypeID);
	}

	/**
	 * A copy in the order the types were added.
	 */
	public Collection<AttributeType> getAttributeTypes() {
		return new ArrayList<AttributeType>(this.attributeTypes.values());
	}
}
