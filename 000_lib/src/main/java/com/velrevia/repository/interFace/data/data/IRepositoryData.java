package com.velrevia.repository.interFace.data.data;

import com.velrevia.repository.interFace.registration.type.data.IRepositoryDataType;

/**
 * A value of a repository data type, as held by a property.
 */
public interface IRepositoryData {

	IRepositoryDataType getDataType();
}
