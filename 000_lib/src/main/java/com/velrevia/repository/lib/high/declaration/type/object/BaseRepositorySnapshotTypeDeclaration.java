/*
 * Declares the snapshot object type with fixed answers. Its ID is the snapshot type ID, which is
 * built as a sub type of the base object type ID, and its super type is that base object type. It
 * supports no categories and declares no attribute sets or properties of its own.
 */
package com.velrevia.repository.lib.high.declaration.type.object;

import com.velrevia.lib.java.collections.ArrayList_;
import com.velrevia.lib.java.collections.ICollection_;
import com.velrevia.repository.interFace.declaration.type.attributeset.IRepositoryAttributeSetTypeDeclaration;
import com.velrevia.repository.interFace.declaration.type.attributeset.IRepositoryAttributeSetTypeID;
import com.velrevia.repository.interFace.declaration.type.object.IAbstractDerivedRepositoryObjectTypeDeclaration;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;
import com.velrevia.repository.interFace.declaration.type.property.IRepositoryPropertyTypeDeclaration;

/**
 * Declares the base snapshot type: the abstract super type of the types of the snapshot
 * informations.
 */
public class BaseRepositorySnapshotTypeDeclaration implements IAbstractDerivedRepositoryObjectTypeDeclaration {

	public BaseRepositorySnapshotTypeDeclaration() {
	}

	@Override
	public IRepositoryObjectTypeID getObjectTypeID() {
		return BaseRepositorySnapshotTypeID.OBJECT_TYPE_ID;
	}

	@Override
	public IRepositoryObjectTypeID getSuperObjectTypeID() {
		// Matches the ID that the snapshot type ID is derived from, so the declared super type
		// agrees with the ID chain.
		return BaseRepositoryObjectTypeID.OBJECT_TYPE_ID;
	}

	@Override
	public EnumCategorySupportTypeDeclaration getCategorySupportTypeDeclaration() {
		return EnumCategorySupportTypeDeclaration.NO;
	}

	@Override
	public ICollection_<IRepositoryAttributeSetTypeDeclaration> getAttributeSetTypeDeclarations() {
		// Returns a new empty list on each call, so callers never share one instance.
		return new ArrayList_<IRepositoryAttributeSetTypeDeclaration>(0);
	}

	@Override
	public ICollection_<IRepositoryPropertyTypeDeclaration> getPropertyTypeDeclarations() {
		return new ArrayList_<IRepositoryPropertyTypeDeclaration>(0);
	}

	@Override
	public ICollection_<IRepositoryAttributeSetTypeID> getFinalAttributeSetTypeIDs() {
		// Returns null rather than an empty collection, so callers must check for null before
		// using the result.
		return null;
	}
}
