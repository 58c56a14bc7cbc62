package com.velrevia.repository.interFace.registration.type.data;

/**
 * The parameters a property type gives its data type: whether a value must be set and which
 * values are allowed.
 */
public interface IRepositoryDataTypeParameters {

	boolean isSetAlways();
}
