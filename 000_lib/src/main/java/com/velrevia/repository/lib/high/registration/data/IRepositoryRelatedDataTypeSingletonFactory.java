package com.velrevia.repository.lib.high.registration.data;

import com.velrevia.repository.interFace.registration.type.IRepositoryTypeManagerRO;

/**
 * Creates the one instance of a codec data type that belongs to a repository type manager.
 */
public interface IRepositoryRelatedDataTypeSingletonFactory<T> {

	T createInstance(IRepositoryTypeManagerRO key);
}
