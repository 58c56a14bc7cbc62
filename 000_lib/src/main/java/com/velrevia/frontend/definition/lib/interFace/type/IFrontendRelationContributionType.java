package com.velrevia.frontend.definition.lib.interFace.type;

import com.velrevia.frontend.definition.lib.interFace.label.IFrontendLabel;
import com.velrevia.repository.interFace.registration.type.relationcontribution.ICrossLinkRepositoryRelationContributionType;

/**
 * The presentation of a role of a cross-link relation type.
 */
public interface IFrontendRelationContributionType {

	ICrossLinkRepositoryRelationContributionType getRepositoryRelationContributionType();

	IFrontendLabel getLabel();
}
