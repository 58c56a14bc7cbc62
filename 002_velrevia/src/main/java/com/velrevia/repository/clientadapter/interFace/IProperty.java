/*
 * Pairs a repository property type ID with its value.
 */
package com.velrevia.repository.clientadapter.interFace;

import com.velrevia.repository.interFace.data.data.IRepositoryData;
import com.velrevia.repository.interFace.declaration.type.property.IRepositoryPropertyTypeID;

public interface IProperty {

	IRepositoryPropertyTypeID getPropertyTypeID();
	
	IRepositoryData getValue();
	
}
