/*
 * Describes one repository object type for the cockpit: its ID and supertype, its allowed parents,
 * its labels and icon, category support, fixed properties, name and ID properties, and occurrence
 * managers keyed by property type. Data managers and base types extend it.
 */
package com.velrevia.repository.clientadapter.interFace;

import com.velrevia.frontend.definition.lib.interFace.declaration.label.Icon;
import com.velrevia.frontend.definition.lib.interFace.declaration.label.Text;
import com.velrevia.lib.java.collections.ICollection_;
import com.velrevia.lib.java.maps.HashMap_;
import com.velrevia.lib.java.maps.IMap_;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryNoneBaseObjectTypeDeclaration;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;
import com.velrevia.repository.interFace.declaration.type.property.IRepositoryPropertyTypeID;

public interface IObjectTypeDeclaration {

	/**
	 * Shared empty map for types without occurrence managers; it uses the same property type ID
	 * hasher as real maps, and since every type may return this one instance, it must not be
	 * modified.
	 */
	public static final IMap_<IRepositoryPropertyTypeID, IOccurrenceManager> NO_OCCURENCE_MANAGERS =  new HashMap_<IRepositoryPropertyTypeID, IOccurrenceManager>(IRepositoryPropertyTypeID.IS_EQUAL_PROPERTY_TYPE_ID_HASHER);

	IRepositoryObjectTypeID getRepositoryObjectTypeID();

	IRepositoryObjectTypeID getRepositorySuperObjectTypeID();

	/**
	 * One adapter per allowed parent type, each giving the cardinality of that parent
	 * relationship.
	 */
	ICollection_< ? extends IParentRelationshipAdapter> getParentRelationshipAdapters();
	
	ILabel[] getLabels();

	Text getObjectLabelText();

	Icon getObjectLabelIcon();

	IRepositoryNoneBaseObjectTypeDeclaration.EnumCategorySupportTypeDeclaration getCategorySupportTypeDeclaration();

	/**
	 * can be empty but not <code>null</code>
	 */
	IPropertyType[] getFixPropertyTypes();
	
	/**
	 * provides custom properties
	 * may return <code>null</code> if this object type does not provide custom properties 
	 */
	String getCockpitTypeThatProvidesCustomProperties();

	/**
	 * The name and ID declarations tell lookups such as findDataByNameProperty and
	 * findDataByIDProperty which property to match and how to compare its values.
	 */
	INameOrIDPropertyTypeDeclaration getNamePropertyTypeDeclaration();
	
	INameOrIDPropertyTypeDeclaration getIDPropertyTypeDeclaration();
	
	/**
	 * Maps a property type to the manager for occurrences stored in it.
	 */
	IMap_<IRepositoryPropertyTypeID, IOccurrenceManager> getOccurrenceManagers();

}
