/*
 * Splits a relation's contributions into those with a known related object and those without one.
 */
package com.velrevia.repository.clientadapter.interFace;

public interface IRelation {

	
	IRelationContributionWithRelatedObject[] getKnownRelationContributions();

	IRelationContribution[] getUnknownRelationContributions();
}
