/*
 * A relation contribution that also carries the repository object filling its role.
 */
package com.velrevia.repository.clientadapter.interFace;

import com.velrevia.repository.interFace.data.object.IRepositoryObject;

public interface IRelationContributionWithRelatedObject extends IRelationContribution {
	public IRepositoryObject getRelatedObject();
}
