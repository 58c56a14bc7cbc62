package com.velrevia.repository.interFace.registration.type.data;

import com.velrevia.repository.interFace.data.data.IRepositoryData;

/**
 * Tells whether two values of one data type are equal.
 */
public interface IRepositoryDataEqualComparator {

	boolean isEqual(IRepositoryData data1, IRepositoryData data2);
}
