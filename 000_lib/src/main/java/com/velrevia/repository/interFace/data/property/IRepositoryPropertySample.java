package com.velrevia.repository.interFace.data.property;

import com.velrevia.repository.interFace.data.data.IRepositoryData;

/**
 * The value of a property, taken out of a snapshot.
 */
public interface IRepositoryPropertySample {

	IRepositoryData getValue();
}
