/*
 * Declares, for one object type, whether objects of that type may be created and deleted
 * generically, and two ways to obtain an object ID. allocateNewObjectID returns a property set
 * sample, while getNextFreeObjectID works from a property type and a parent object and returns an
 * IIDSampleAndLockDeprecated.
 */
package com.velrevia.repository.lib.high.genericmodifications.interFace.type;

import com.velrevia.repository.interFace.data.attributeset.IRepositoryPropertySetSample;
import com.velrevia.repository.interFace.data.object.IRepositoryObject;
import com.velrevia.repository.interFace.dataaccess.EXNotReproducibleSnapshot;
import com.velrevia.repository.interFace.dataaccess.locksandpermissions.IIDSampleAndLockDeprecated;
import com.velrevia.repository.interFace.dataaccess.locksandpermissions.exceptions.EXLockDenied;
import com.velrevia.repository.interFace.registration.type.object.IRepositoryObjectType;
import com.velrevia.repository.interFace.registration.type.property.IRepositoryPropertyType;

/**
 * An object type with its generic modifications.
 */
public interface IGenericModificationObjectType {

	IRepositoryObjectType getRepositoryObjectType();

	boolean isCreatableGenerically();

	boolean isDeletableGenerically();

	IRepositoryPropertySetSample allocateNewObjectID();

	/**
	 * Implementations may fail with EXNotReproducibleSnapshot or EXLockDenied, and callers must
	 * handle both.
	 */
	IIDSampleAndLockDeprecated getNextFreeObjectID(IRepositoryPropertyType repositoryPropertyType, IRepositoryObject parentObject) throws EXNotReproducibleSnapshot, EXLockDenied;
}
