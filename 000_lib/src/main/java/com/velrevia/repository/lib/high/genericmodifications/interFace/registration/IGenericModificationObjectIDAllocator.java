package com.velrevia.repository.lib.high.genericmodifications.interFace.registration;

import com.velrevia.repository.interFace.data.attributeset.IRepositoryPropertySetSample;
import com.velrevia.repository.interFace.data.object.IRepositoryObject;
import com.velrevia.repository.interFace.dataaccess.EXNotReproducibleSnapshot;
import com.velrevia.repository.interFace.dataaccess.locksandpermissions.IIDSampleAndLockDeprecated;
import com.velrevia.repository.interFace.dataaccess.locksandpermissions.exceptions.EXLockDenied;
import com.velrevia.repository.interFace.registration.type.property.IRepositoryPropertyType;

/**
 * Allocates the IDs of generically created objects.
 */
public interface IGenericModificationObjectIDAllocator {

	/**
	 * The values of the ID attribute set of a new object.
	 */
	IRepositoryPropertySetSample allocateNewObjectID();

	/**
	 * The next free value of an ID property among the children of the parent, with the lock that
	 * reserves it.
	 */
	IIDSampleAndLockDeprecated getNextFreeObjectID(IRepositoryPropertyType repositoryPropertyType, IRepositoryObject parentObject) throws EXNotReproducibleSnapshot, EXLockDenied;
}
