package com.velrevia.repository.interFace.importexport.imporT.importjob.rw;

import com.velrevia.repository.interFace.registration.type.object.IRepositoryObjectType;

import java.util.Collection;

/**
 * The imported objects of one object type.
 */
public interface IImportedObjectType {

	IRepositoryObjectType getObjectType();

	Collection<? extends IImportedObject> getObjects();

	/**
	 * The objects whose parent is not imported with them.
	 */
	Collection<? extends IImportedObject> getRootObjects();
}
