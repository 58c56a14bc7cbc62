package com.velrevia.repository.interFace.manager;

import com.velrevia.lib.codec.data.IDataType;

/**
 * Knows the repository interfaces available in this application.
 */
public interface IRepositoryInterfaceManager {

	/**
	 * The codec data type of references to repository interfaces (IRepositoryInterfaceRO).
	 * Reading a reference to an interface that is not available fails with an
	 * EXRepositoryInterfaceNotFound as cause.
	 */
	IDataType getDataTypeForSerialization();
}
