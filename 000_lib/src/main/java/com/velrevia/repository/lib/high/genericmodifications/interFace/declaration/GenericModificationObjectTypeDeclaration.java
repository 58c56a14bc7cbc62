package com.velrevia.repository.lib.high.genericmodifications.interFace.declaration;

import com.velrevia.lib.java.Assert;
import com.velrevia.lib.java.collections.ICollection_;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;
import com.velrevia.repository.lib.high.genericmodifications.interFace.registration.IGenericModificationObjectIDAllocator;

/**
 * The generic modifications of one object type: whether its objects may be created and deleted,
 * how their IDs are allocated, and what of their attribute sets may be changed.
 */
public abstract class GenericModificationObjectTypeDeclaration {

	private final IRepositoryObjectTypeID objectTypeID;

	protected GenericModificationObjectTypeDeclaration(final IRepositoryObjectTypeID objectTypeID) {
		Assert.checkArgumentBeeingNotNull(objectTypeID);
		this.objectTypeID = objectTypeID;
	}

	public IRepositoryObjectTypeID getObjectTypeID() {
		return this.objectTypeID;
	}

	public abstract boolean isCreatableGenerically();

	public abstract boolean isDeletableGenerically();

	public abstract IGenericModificationObjectIDAllocator getIDAllocator();

	public abstract ICollection_<GenericModificationAttributeSetTypeDeclaration> getAttributeSetTypeDeclarations();
}
