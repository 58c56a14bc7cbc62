/*
 * Wraps one contribution (role) of a relation type as a frontend declaration. The declaration is
 * keyed by the role ID and labelled from the contribution's own labels in the project language.
 * When built from a link manager adapter, it also derives an attribute set declaration for that
 * role, unless the cardinality is stored as a property. That set gets its ID from the cross-link
 * relation type helper and a label composed from localized message fragments and inherited labels.
 * Callers read it through getOptionalAttributeSetTypeDeclaration, which may return null.
 */
package com.velrevia.repository.clientadapter.implementation.manager;

import com.velrevia.frontend.definition.lib.interFace.declaration.FrontendAttributeSetTypeDeclaration;
import com.velrevia.frontend.definition.lib.interFace.declaration.FrontendRelationContributionTypeDeclaration;
import com.velrevia.frontend.definition.lib.interFace.declaration.label.FrontendLabel;
import com.velrevia.lib.resource.IStreamResource;
import com.velrevia.repository.clientadapter.implementation.adapter.PlatformAdapterCrossLinkRelationTypeDeclaration;
import com.velrevia.repository.clientadapter.interFace.CardinalityType;
import com.velrevia.repository.clientadapter.interFace.ILinkManagerAdapter;
import com.velrevia.repository.clientadapter.interFace.IObjectTypeDeclaration;
import com.velrevia.repository.clientadapter.interFace.IRelationContributionType;
import com.velrevia.repository.clientadapter.interFace.IRelationTypeDeclaration;
import com.velrevia.repository.interFace.declaration.type.attributeset.IRepositoryAttributeSetTypeID;
import com.velrevia.repository.interFace.declaration.type.relationcontribution.IRepositoryRelationContributionRoleID;

import java.util.Locale;

class FERelationContributionDeclaration extends FrontendRelationContributionTypeDeclaration {

	/**
	 * Null when no attribute set exists: always for the relation-type-declaration constructor, and
	 * for property-stored cardinalities in the link manager constructor.
	 */
	private final FrontendAttributeSetTypeDeclaration optionalAttributeSetTypeDeclaration;


	/**
	 * Used for relation types given by a declaration rather than a link manager; such
	 * contributions never get an attribute set.
	 */
	public FERelationContributionDeclaration(final PlatformAdapterModuleManager platformAdapterModuleManager, final IRelationTypeDeclaration relationTypeDeclaration, final IRelationContributionType relationContributionType, final Locale projectLanguage) {
		super(relationContributionType.getRepositoryRelationContributionRoleID(), platformAdapterModuleManager.createFrontendDeclaration(relationContributionType.getLabels(), projectLanguage));
		// The relation type declaration is checked only here, and only when assertions are enabled
		// with -ea.
		assert relationTypeDeclaration != null;
		this.optionalAttributeSetTypeDeclaration = null;
	}

	/**
	 * Used for link-manager-backed relation types; every label part is inherited through the
	 * platform adapter module manager in the given locale.
	 */
	public FERelationContributionDeclaration(final PlatformAdapterModuleManager platformAdapterModuleManager, final ILinkManagerAdapter linkManagerAdapter, final IRelationContributionType relationContributionType, final Locale projectLanguage) {
		super(relationContributionType.getRepositoryRelationContributionRoleID(), platformAdapterModuleManager.createFrontendDeclaration(relationContributionType.getLabels(), projectLanguage));
		// Only C0_1_AS_PROPERTY and C1_1_AS_PROPERTY skip the attribute set; every other
		// cardinality value builds one.
		if (relationContributionType.getCardinality() != CardinalityType.C0_1_AS_PROPERTY && relationContributionType.getCardinality() != CardinalityType.C1_1_AS_PROPERTY) {
			final IRepositoryAttributeSetTypeID attributeSetTypeID = PlatformAdapterCrossLinkRelationTypeDeclaration.createAttributeSetTypeID(relationContributionType, linkManagerAdapter.getRepositoryRelationTypeID());
			FrontendLabel attributeSetLabel;
			// With exactly two contributions the label names the opposite side; with one, three or
			// more it falls back to the relation and role texts alone.
			if (linkManagerAdapter.getRelationContributionTypes().length == 2) {
				final IRelationContributionType firstRelationContributionType = linkManagerAdapter.getRelationContributionTypes()[0];
				final IRelationContributionType secondRelationContributionType = linkManagerAdapter.getRelationContributionTypes()[1];
				final IRepositoryRelationContributionRoleID firstRoleID = firstRelationContributionType
				.getRepositoryRelationContributionRoleID();
				final IRepositoryRelationContributionRoleID thisRoleID = relationContributionType
				.getRepositoryRelationContributionRoleID();
				IRelationContributionType otherRelationContributionType;
				// Picks the opposite role: for contributions [A, B], building A compares equal to
				// the first and selects B, while building B selects A; a role equal to neither
				// still selects the first entry.
				if (IRepositoryRelationContributionRoleID.IS_EQUAL_RELATION_CONTRIBUTION_ROLE_ID_HASHER
				.isEqual(thisRoleID, firstRoleID)) {
					otherRelationContributionType = secondRelationContributionType;
				} else {
					otherRelationContributionType = firstRelationContributionType;
				}

				final IObjectTypeDeclaration objectTypeDeclaration = platformAdapterModuleManager.findObjectTypeDeclaration(otherRelationContributionType
						.getRelatedObjectTypeID());

				// The opposite side's object type supplies the leading text and the second-choice
				// icon, and the role label comes from the opposite contribution, not this one.
				final FrontendLabel objectTypeLabel = platformAdapterModuleManager.getInheritedObjectTypeLabel(objectTypeDeclaration, projectLanguage);
				final FrontendLabel relationTypeLabel = platformAdapterModuleManager.getInheritedRelationTypeLabel(linkManagerAdapter, projectLanguage);
				final FrontendLabel relationContributionTypeLabel = platformAdapterModuleManager.getInheritedRelationContributionTypeLabel(linkManagerAdapter,
						otherRelationContributionType.getRepositoryRelationContributionRoleID(), projectLanguage);

				final String objectTypeText = objectTypeLabel.getText();
				final String relationTypeText = relationTypeLabel.getText();
				final String relationContributionTypeText = relationContributionTypeLabel.getText();

				// The label starts with the opposite object type's text and appends fragments
				// looked up per project language. With both role and relation text it is object +
				// part1 + role + part2 + relation + part3; if neither text is present, it is the
				// object text alone.
				String label = objectTypeText;
				if (relationTypeText != null && relationContributionTypeText != null) {
					label = label + Messages.getString("RelationRolePart1", projectLanguage) + relationContributionTypeText + Messages.getString("RelationRolePart2", projectLanguage) + relationTypeText + Messages.getString("RelationRolePart3", projectLanguage);
				} else if (relationTypeText != null) {
					label = label + Messages.getString("RelationRolePart4", projectLanguage) + relationTypeText + Messages.getString("RelationRolePart3", projectLanguage);
				} else if (relationContributionTypeText != null) {
					label = label + Messages.getString("RelationRolePart1", projectLanguage) + relationContributionTypeText + Messages.getString("RelationRolePart3", projectLanguage);
				}

				// Icon fallback order is role, then opposite object type, then relation type; it
				// stays null if none of the three has a 16x16 icon.
				IStreamResource icon16x16 = relationContributionTypeLabel.getIcon16x16();
				if (icon16x16 == null) {
					icon16x16 = objectTypeLabel.getIcon16x16();
				}
				if (icon16x16 == null) {
					icon16x16 = relationTypeLabel.getIcon16x16();
				}

				attributeSetLabel = new FrontendLabel(label, icon16x16);
			} else {
				// Without a single opposite contribution, this role's own inherited label is used.
				final FrontendLabel relationTypeLabel = platformAdapterModuleManager.getInheritedRelationTypeLabel(linkManagerAdapter, projectLanguage);
				final FrontendLabel relationContributionTypeLabel = platformAdapterModuleManager.getInheritedRelationContributionTypeLabel(linkManagerAdapter, relationContributionType
						.getRepositoryRelationContributionRoleID(), projectLanguage);

				final String relationTypeText = relationTypeLabel.getText();
				final String relationContributionTypeText = relationContributionTypeLabel.getText();

				// Stays null when both texts are null; otherwise it starts with RelationRolePart5
				// or RelationRolePart6 and, unlike the two-sided case, has no closing fragment.
				String label = null;
				if (relationTypeText != null && relationContributionTypeText != null) {
					label = Messages.getString("RelationRolePart5", projectLanguage) + relationContributionTypeText + Messages.getString("RelationRolePart2", projectLanguage) + relationTypeText;
				} else if (relationTypeText != null) {
					label = Messages.getString("RelationRolePart6", projectLanguage) + relationTypeText;
				} else if (relationContributionTypeText != null) {
					label = Messages.getString("RelationRolePart5", projectLanguage) + relationContributionTypeText;
				}
				// Only the relation type's icon is used here, with no fallback.
				attributeSetLabel = new FrontendLabel(label, relationTypeLabel.getIcon16x16());
			}
			this.optionalAttributeSetTypeDeclaration = new FrontendAttributeSetTypeDeclaration(attributeSetTypeID, attributeSetLabel);
		} else {
			this.optionalAttributeSetTypeDeclaration = null; // no attribute set type for cardinalities stored as property
		}
	}

	/**
	 * Returns null for property-stored cardinalities and for the declaration-based constructor, so
	 * callers must check before use.
	 */
	public FrontendAttributeSetTypeDeclaration getOptionalAttributeSetTypeDeclaration() {
		return this.optionalAttributeSetTypeDeclaration;
	}
}
