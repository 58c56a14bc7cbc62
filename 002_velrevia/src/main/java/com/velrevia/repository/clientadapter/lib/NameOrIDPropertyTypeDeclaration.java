/*
 * Immutable pairing of a property type ID with the comparator used to compare that property's
 * canonicalised values, such as one of the IDOrNamePropertyComparator instances.
 */
package com.velrevia.repository.clientadapter.lib;

import com.velrevia.lib.java.collections.IComparator_;
import com.velrevia.repository.clientadapter.interFace.INameOrIDPropertyTypeDeclaration;
import com.velrevia.repository.interFace.data.data.IRepositoryData;
import com.velrevia.repository.interFace.declaration.type.property.IRepositoryPropertyTypeID;

public class NameOrIDPropertyTypeDeclaration implements INameOrIDPropertyTypeDeclaration {

	private final IRepositoryPropertyTypeID propertyTypeID;
	private final IComparator_<IRepositoryData> comparator;
	
	public NameOrIDPropertyTypeDeclaration(final IRepositoryPropertyTypeID propertyTypeID, final IComparator_<IRepositoryData> comparator) {
		this.propertyTypeID = propertyTypeID;
		this.comparator = comparator;
	}

	public IRepositoryPropertyTypeID getPropertyTypeID() {
		return propertyTypeID;
	}

	/**
	 * Returns the comparator exactly as passed to the constructor. It is neither copied nor
	 * checked.
	 */
	public IComparator_<IRepositoryData> getCanonicalizedValueComparator() {
		return comparator;
	}
}
