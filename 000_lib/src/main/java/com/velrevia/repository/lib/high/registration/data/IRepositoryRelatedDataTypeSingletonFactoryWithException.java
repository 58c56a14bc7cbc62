package com.velrevia.repository.lib.high.registration.data;

import com.velrevia.repository.interFace.registration.type.IRepositoryTypeManagerRO;

/**
 * Creates the one instance of a codec data type that belongs to a repository type manager; the
 * creation may fail.
 */
public interface IRepositoryRelatedDataTypeSingletonFactoryWithException<T, E extends Exception> {

	T createInstance(IRepositoryTypeManagerRO key) throws E;
}
