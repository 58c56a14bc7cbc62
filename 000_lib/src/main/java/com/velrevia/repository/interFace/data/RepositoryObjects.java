/*
 * Static helper that reads the identifying values of an object by sampling the attribute set that
 * its object type marks as the ID attribute set.
 */
package com.velrevia.repository.interFace.data;

import com.velrevia.repository.interFace.data.attributeset.IRepositoryPropertySetSample;
import com.velrevia.repository.interFace.data.object.IRepositoryObject;
import com.velrevia.repository.interFace.dataaccess.EXNotReproducibleSnapshot;

/**
 * Helpers for repository objects.
 */
public final class RepositoryObjects {

	private RepositoryObjects() {
	}

	/**
	 * The values of the object's ID attribute set.
	 */
	public static IRepositoryPropertySetSample getObjectID(final IRepositoryObject object) throws EXNotReproducibleSnapshot {
		// Both the attribute set lookup and the sampling may throw EXNotReproducibleSnapshot.
		return object.getAttributeSet(object.getObjectType().getIDAttributeSetType()).sample();
	}
}
