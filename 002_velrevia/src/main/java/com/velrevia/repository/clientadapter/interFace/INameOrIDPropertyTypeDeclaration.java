/*
 * Names the property that serves as an object's name or ID, and the comparator for its
 * canonicalized values.
 */
package com.velrevia.repository.clientadapter.interFace;

import com.velrevia.lib.java.collections.IComparator_;
import com.velrevia.repository.interFace.data.data.IRepositoryData;
import com.velrevia.repository.interFace.declaration.type.property.IRepositoryPropertyTypeID;

public interface INameOrIDPropertyTypeDeclaration {

	IRepositoryPropertyTypeID getPropertyTypeID();

	IComparator_<IRepositoryData> getCanonicalizedValueComparator();
}
