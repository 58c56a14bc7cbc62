/*
 * Builds the frontend view of a relation type. It holds the type's ID and localized label, plus
 * one FERelationContributionDeclaration per contribution, created eagerly in the source's order.
 * The two constructors differ only in the source, a relation type declaration or a link manager
 * adapter. That source decides whether the contribution entries can carry attribute set
 * declarations.
 */
package com.velrevia.repository.clientadapter.implementation.manager;

import com.velrevia.frontend.definition.lib.interFace.declaration.FrontendRelationContributionTypeDeclaration;
import com.velrevia.frontend.definition.lib.interFace.declaration.FrontendRelationTypeDeclaration;
import com.velrevia.lib.java.collections.ArrayList_;
import com.velrevia.lib.java.collections.ICollectionRW_;
import com.velrevia.lib.java.collections.ICollection_;
import com.velrevia.repository.clientadapter.interFace.ILinkManagerAdapter;
import com.velrevia.repository.clientadapter.interFace.IRelationContributionType;
import com.velrevia.repository.clientadapter.interFace.IRelationTypeDeclaration;

import java.util.Locale;

class FERelationTypeDeclaration extends FrontendRelationTypeDeclaration {

	/**
	 * Filled once in the constructor; its order matches getRelationContributionTypes of the
	 * source.
	 */
	private final ICollectionRW_<FrontendRelationContributionTypeDeclaration> frontendRelationContributionTypeDeclarations;


	/**
	 * Contributions built from a declaration never carry an attribute set.
	 */
	public FERelationTypeDeclaration(final PlatformAdapterModuleManager platformAdapterModuleManager, final IRelationTypeDeclaration relationTypeDeclaration, final Locale projectLanguage) {
		super(relationTypeDeclaration.getRepositoryRelationTypeID(), platformAdapterModuleManager.createFrontendDeclaration(relationTypeDeclaration.getLabels(), projectLanguage));

		this.frontendRelationContributionTypeDeclarations = new ArrayList_<FrontendRelationContributionTypeDeclaration>();
		for (final IRelationContributionType element : relationTypeDeclaration.getRelationContributionTypes()) {
			this.frontendRelationContributionTypeDeclarations.add(new FERelationContributionDeclaration(platformAdapterModuleManager, relationTypeDeclaration, element, projectLanguage));
		}
	}
	
	/**
	 * Each contribution built here may get an attribute set, depending on its cardinality.
	 */
	public FERelationTypeDeclaration(final PlatformAdapterModuleManager platformAdapterModuleManager, final ILinkManagerAdapter linkManagerAdapter, final Locale projectLanguage) {
		super(linkManagerAdapter.getRepositoryRelationTypeID(), platformAdapterModuleManager.createFrontendDeclaration(linkManagerAdapter.getLabels(), projectLanguage));

		this.frontendRelationContributionTypeDeclarations = new ArrayList_<FrontendRelationContributionTypeDeclaration>();

		for (final IRelationContributionType element : linkManagerAdapter.getRelationContributionTypes()) {
			this.frontendRelationContributionTypeDeclarations.add(new FERelationContributionDeclaration(platformAdapterModuleManager, linkManagerAdapter, element, projectLanguage));
		}
	}

	/**
	 * Returns the backing list itself, not a copy.
	 */
	@Override
	public ICollection_<FrontendRelationContributionTypeDeclaration> getRelationContributionTypeDeclarations() {
		return this.frontendRelationContributionTypeDeclarations;
	}

}
