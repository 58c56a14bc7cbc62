/*
 * Adapts a relation type for the generic-modification layer and records whether its relations may
 * be created and deleted generically. That is false when built from a relation type declaration
 * and is taken from the adapter when built from a link manager adapter.
 */
package com.velrevia.repository.clientadapter.implementation.manager;

import com.velrevia.repository.clientadapter.interFace.ILinkManagerAdapter;
import com.velrevia.repository.clientadapter.interFace.IRelationTypeDeclaration;
import com.velrevia.repository.lib.high.genericmodifications.interFace.declaration.GenericModificationRelationTypeDeclaration;

class GMRelationTypeDeclaration extends GenericModificationRelationTypeDeclaration {

	private final boolean isCreatableAndDeletableCenerically;

	public GMRelationTypeDeclaration(IRelationTypeDeclaration relationTypeDeclaration) {
		super(relationTypeDeclaration.getRepositoryRelationTypeID());
		this.isCreatableAndDeletableCenerically = false;
	}

	public GMRelationTypeDeclaration(ILinkManagerAdapter linkManagerAdapter) {
		super(linkManagerAdapter.getRepositoryRelationTypeID());
		this.isCreatableAndDeletableCenerically = linkManagerAdapter.isCreatableAndDeletableGenerically();
	}

	public boolean isCreatableAndDeletableGenerically() {
		return this.isCreatableAndDeletableCenerically;
	}

}
