package com.velrevia.repository.interFace.data.object;

import com.velrevia.repository.interFace.data.attributeset.IRepositoryPropertySetSample;
import com.velrevia.repository.interFace.declaration.type.data.IRepositoryObjectTypeCategoryID;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;
import com.velrevia.repository.interFace.registration.type.IRepositoryTypeManagerRO;

/**
 * The values of an object taken out of a snapshot: its type, its category and the values of all
 * its properties.
 */
public interface IRepositoryObjectSample {

	IRepositoryObjectTypeID getObjectTypeID();

	/**
	 * Null for an object without a category.
	 */
	IRepositoryObjectTypeCategoryID getObjectTypeCategoryID();

	/**
	 * The values of all properties of the object.
	 */
	IRepositoryPropertySetSample getPropertySetSample();

	/**
	 * The values of the ID attribute set of the object.
	 */
	IRepositoryPropertySetSample getObjectID(IRepositoryTypeManagerRO typeManager);

	IRepositoryObjectReference getObjectReference(IRepositoryTypeManagerRO typeManager);
}
