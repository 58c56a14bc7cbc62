/*
 * Declares the settings a copy operation reads. They cover which object types the user may select,
 * which other object types are copied with them, and all copied types together. They also cover
 * which cross-relation types, and which occurrence types (object type ID paired with property type
 * ID), lead to implicit objects or to context objects.
 */
package com.velrevia.cockpit.frame.client.global.gui.copypaste;

import com.velrevia.lib.java.tuples.Tuple;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;
import com.velrevia.repository.interFace.declaration.type.property.IRepositoryPropertyTypeID;
import com.velrevia.repository.interFace.declaration.type.relation.IRepositoryRelationTypeID;

import java.util.Collection;

public interface ICopyConfiguration {

	public Collection<IRepositoryObjectTypeID> getObjectTypesToBeSelectedForCopy();

	public Collection<IRepositoryObjectTypeID> getOtherObjectTypesToBeCopied();
	
	public Collection<IRepositoryObjectTypeID> getAllObjectTypesToBeCopied();

	public Collection<IRepositoryRelationTypeID> getCrossRelationTypesToImplicitObjects();

	public Collection<IRepositoryRelationTypeID> getCrossRelationTypesToContextObjects();

	public Collection<Tuple<IRepositoryObjectTypeID,IRepositoryPropertyTypeID>> getOccurrenceTypesOfImplicitObjects();

	public Collection<Tuple<IRepositoryObjectTypeID,IRepositoryPropertyTypeID>> getOccurrenceTypesOfContextObjects();
}
