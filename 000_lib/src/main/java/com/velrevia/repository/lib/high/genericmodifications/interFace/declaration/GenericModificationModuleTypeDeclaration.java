/*
 * Abstract holder of one module type ID, which is checked for non-null. Subclasses supply the
 * object and relation type declarations, which GenericModificationTypeManager's constructor reads
 * once.
 */
package com.velrevia.repository.lib.high.genericmodifications.interFace.declaration;

import com.velrevia.lib.java.Assert;
import com.velrevia.lib.java.collections.ICollection_;
import com.velrevia.repository.interFace.declaration.type.module.IRepositoryModuleTypeID;

/**
 * The generic modifications of the object and relation types of one module type.
 */
public abstract class GenericModificationModuleTypeDeclaration {

	private final IRepositoryModuleTypeID moduleTypeID;

	protected GenericModificationModuleTypeDeclaration(final IRepositoryModuleTypeID moduleTypeID) {
		Assert.checkArgumentBeeingNotNull(moduleTypeID);
		this.moduleTypeID = moduleTypeID;
	}

	public IRepositoryModuleTypeID getModuleTypeID() {
		return this.moduleTypeID;
	}

	/**
	 * Entries from all modules land in one map keyed by canonical ID string, so an ID declared
	 * twice keeps the last declaration read.
	 */
	public abstract ICollection_<GenericModificationObjectTypeDeclaration> getObjectTypeDeclarations();

	public abstract ICollection_<GenericModificationRelationTypeDeclaration> getRelationTypeDeclarations();
}
