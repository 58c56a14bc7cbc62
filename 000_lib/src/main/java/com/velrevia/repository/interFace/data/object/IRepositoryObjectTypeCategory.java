package com.velrevia.repository.interFace.data.object;

import com.velrevia.repository.interFace.declaration.type.data.IRepositoryObjectTypeCategoryID;

/**
 * The category of an object, a user-defined subdivision of its object type.
 */
public interface IRepositoryObjectTypeCategory {

	IRepositoryObjectTypeCategoryID getObjectTypeCategoryID();
}
