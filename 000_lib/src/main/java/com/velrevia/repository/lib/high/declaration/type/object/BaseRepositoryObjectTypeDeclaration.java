/*
 * Declares the top of the object type hierarchy in code. It has no super type, undefined category
 * support and no property types of its own. Its only attribute set is the ID set, which is marked
 * conflicting.
 */
package com.velrevia.repository.lib.high.declaration.type.object;

import com.velrevia.lib.java.collections.ArrayList_;
import com.velrevia.lib.java.collections.ICollectionRW_;
import com.velrevia.lib.java.collections.ICollection_;
import com.velrevia.repository.interFace.declaration.type.attributeset.IRepositoryAttributeSetTypeDeclaration;
import com.velrevia.repository.interFace.declaration.type.attributeset.IRepositoryAttributeSetTypeID;
import com.velrevia.repository.interFace.declaration.type.attributeset.RepositoryAttributeSetTypeConflictType;
import com.velrevia.repository.interFace.declaration.type.object.IAbstractDerivedRepositoryObjectTypeDeclaration;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;
import com.velrevia.repository.interFace.declaration.type.property.IRepositoryPropertyTypeDeclaration;

/**
 * Declares the base object type: the abstract super type of all object types, which holds the
 * ID attribute set.
 */
public class BaseRepositoryObjectTypeDeclaration implements IAbstractDerivedRepositoryObjectTypeDeclaration {

	/**
	 * Built once in the constructor; every call to getAttributeSetTypeDeclarations returns this
	 * same collection.
	 */
	private final ICollection_<IRepositoryAttributeSetTypeDeclaration> attributeSetTypeDeclarations;

	public BaseRepositoryObjectTypeDeclaration() {
		// Capacity 1, because exactly one attribute set is added.
		final ICollectionRW_<IRepositoryAttributeSetTypeDeclaration> attributeSetTypeDeclarationsRW = new ArrayList_<IRepositoryAttributeSetTypeDeclaration>(1);
		// Ties NonInherited.ID_ID to OBJECT_TYPE_ID, the same owner ID that ID_ID's own canonical
		// string is built from.
		attributeSetTypeDeclarationsRW.add(new IRepositoryAttributeSetTypeDeclaration() {
			@Override
			public IRepositoryObjectTypeID getObjectTypeID() {
				return BaseRepositoryObjectTypeID.OBJECT_TYPE_ID;
			}

			@Override
			public IRepositoryAttributeSetTypeID getAttributeSetTypeID() {
				return BaseRepositoryObjectTypeAttributeSetTypes.NonInherited.ID_ID;
			}

			@Override
			public RepositoryAttributeSetTypeConflictType getConflictType() {
				return RepositoryAttributeSetTypeConflictType.IS_CONFLICTING;
			}
		});
		this.attributeSetTypeDeclarations = attributeSetTypeDeclarationsRW;
	}

	@Override
	public IRepositoryObjectTypeID getObjectTypeID() {
		return BaseRepositoryObjectTypeID.OBJECT_TYPE_ID;
	}

	@Override
	public IRepositoryObjectTypeID getSuperObjectTypeID() {
		// Null marks this as the hierarchy's root, matching getAbstractSuperObjectType being null
		// for the base object type.
		return null;
	}

	@Override
	public EnumCategorySupportTypeDeclaration getCategorySupportTypeDeclaration() {
		return EnumCategorySupportTypeDeclaration.UNDEFINED;
	}

	@Override
	public ICollection_<IRepositoryAttributeSetTypeDeclaration> getAttributeSetTypeDeclarations() {
		return this.attributeSetTypeDeclarations;
	}

	@Override
	public ICollection_<IRepositoryPropertyTypeDeclaration> getPropertyTypeDeclarations() {
		// Returns a new empty list on each call, so the ID set declared above has no properties
		// from this type. Under NonInherited, sub types declare those properties themselves.
		return new ArrayList_<IRepositoryPropertyTypeDeclaration>(0);
	}

	@Override
	public ICollection_<IRepositoryAttributeSetTypeID> getFinalAttributeSetTypeIDs() {
		// Returns null, not an empty collection, so a caller that iterates the result must handle
		// null.
		return null;
	}
}
