/*
 * Describes the property types of one repository object type. It offers lookup of property types
 * by ID, the ID and name property declarations, enumeration and children-ID-format declarations
 * per property, a property-type-to-attribute map, and creation of property type IDs from attribute
 * IDs.
 */
package com.velrevia.cockpit.modulelib2.client.platformadapter;

import com.velrevia.lib.java.collections.IList_;
import com.velrevia.lib.java.collections.ISet_;
import com.velrevia.lib.java.maps.IMap_;
import com.velrevia.lib.java.tuples.Tuple;
import com.velrevia.repository.clientadapter.interFace.INameOrIDPropertyTypeDeclaration;
import com.velrevia.repository.clientadapter.interFace.IPropertyType;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;
import com.velrevia.repository.interFace.declaration.type.property.IRepositoryPropertyTypeID;

public interface IPropertyDeclarations {
	
	IRepositoryObjectTypeID getRepositoryObjectTypeID();

	IPropertyType[] getPropertyTypes();
	
	IPropertyType getPropertyType(String propertyID);
	
	INameOrIDPropertyTypeDeclaration getIDPropertyTypeDeclaration();
	
	INameOrIDPropertyTypeDeclaration getNamePropertyTypeDeclaration();

	EnumerationDeclaration getEnumerationDeclaration(String propertyID);

	/**
	 * The wildcard element type lets an implementation return a list of any Tuple subtype, such as
	 * the pair list held by an EnumerationDeclaration.
	 */
	IList_<? extends Tuple<String, String>> getEnumerationElementValueUserIDPairs(String propertyName);

	ISet_<String> getEnumerationElementValues(String propertyName);
	
	public ChildrenIDFormatPropertyTypeDeclaration getChildrenIDFormatPropertyTypeDeclaration(String propertyID);
	
	/**
	 * Map values are typed Object, so callers must cast them to whatever attribute type ID class
	 * the implementation stores.
	 */
	IMap_<IRepositoryPropertyTypeID, Object> getMap_propertyTypeID_attributeTypeID();
	
	IRepositoryPropertyTypeID createPropertyTypeID(String attributeID);
}
