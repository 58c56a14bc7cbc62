package com.velrevia.repository.interFace.registration.type.data;

/**
 * Registers a data type with a repository type manager.
 */
public interface IRepositoryDataTypeRegistration {

	IRepositoryDataType getDataType();
}
