package com.velrevia.repository.lib.high.registration.data;

public interface IRepositoryRelatedDataTypeSingletonFactory<T> {
}
