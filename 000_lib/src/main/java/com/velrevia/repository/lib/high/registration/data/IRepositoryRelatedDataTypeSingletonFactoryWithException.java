package com.velrevia.repository.lib.high.registration.data;

public interface IRepositoryRelatedDataTypeSingletonFactoryWithException<T, E extends Exception> {
}
