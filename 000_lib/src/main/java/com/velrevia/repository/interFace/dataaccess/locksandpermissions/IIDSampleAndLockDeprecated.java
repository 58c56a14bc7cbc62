package com.velrevia.repository.interFace.dataaccess.locksandpermissions;

import com.velrevia.repository.interFace.data.data.IRepositoryData;

/**
 * A new ID value and the lock that reserves it until it is used.
 */
public interface IIDSampleAndLockDeprecated {

	IRepositoryData getIDSample();

	/**
	 * Null if the value needs no lock.
	 */
	ILockDeprecated getTemporaryLock();
}
