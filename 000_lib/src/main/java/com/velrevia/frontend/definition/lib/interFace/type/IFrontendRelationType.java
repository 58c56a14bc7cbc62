/*
 * Pairs a cross-link relation type with its label and gives access to the presentation of each of
 * its roles.
 */
package com.velrevia.frontend.definition.lib.interFace.type;

import com.velrevia.frontend.definition.lib.interFace.label.IFrontendLabel;
import com.velrevia.repository.interFace.registration.type.relation.ICrossLinkRepositoryRelationType;
import com.velrevia.repository.interFace.registration.type.relationcontribution.ICrossLinkRepositoryRelationContributionType;

/**
 * The presentation of a cross-link relation type.
 */
public interface IFrontendRelationType {

	ICrossLinkRepositoryRelationType getRepositoryRelationType();

	IFrontendLabel getLabel();

	/**
	 * Looks up the presentation of one role of this relation type. The role is passed as its
	 * repository relation contribution type.
	 */
	IFrontendRelationContributionType getFrontendRelationContributionType(ICrossLinkRepositoryRelationContributionType relationContributionType);
}
