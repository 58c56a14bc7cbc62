/*
 * Abstract holder of one relation type ID, which is checked for non-null. Subclasses supply one
 * flag that covers both creation and deletion.
 */
package com.velrevia.repository.lib.high.genericmodifications.interFace.declaration;

import com.velrevia.lib.java.Assert;
import com.velrevia.repository.interFace.declaration.type.relation.IRepositoryRelationTypeID;

/**
 * Whether the relations of a cross-link relation type may be created and deleted generically.
 */
public abstract class GenericModificationRelationTypeDeclaration {

	private final IRepositoryRelationTypeID relationTypeID;

	protected GenericModificationRelationTypeDeclaration(final IRepositoryRelationTypeID relationTypeID) {
		Assert.checkArgumentBeeingNotNull(relationTypeID);
		this.relationTypeID = relationTypeID;
	}

	public IRepositoryRelationTypeID getRelationTypeID() {
		return this.relationTypeID;
	}

	/**
	 * GenericModificationTypeManager returns this value for a declared relation type and false for
	 * any type without a declaration.
	 */
	public abstract boolean isCreatableAndDeletableGenerically();
}
