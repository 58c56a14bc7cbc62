package com.velrevia.repository.clientadapter.interFace;

/**
 * Every operation takes the full array of relation contributions that describe one link.
 */
public interface ILinkManagerAdapter extends IRelationTypeDeclaration {

	
	
	IRelation[] getRelations(IRelationContributionWithRelatedObject[] relationContributions);
	
	void checkPermissionForCreateOrDeleteLink(IRelationContributionForPermissionCheck[] relationContributions) throws EXCockpitPermissionDenied;

	/** The lock ensures that the source and the target of the
	 *  relationship exist as long as it is held.
	 */
	ILock getLockForCreateOrDeleteLink(IRelationContribution[] relationContributions) throws EXCockpitLockDenied;
	
	/**
	 * Creating and deleting links can fail on locking or permission even after the matching check
	 * and lock calls.
	 */
	void createLink(IRelationContribution[] relationContributions) throws EXCockpitLockDenied, EXCockpitPermissionDenied;
	
	void deleteLink(IRelationContribution[] relationContributions) throws EXCockpitLockDenied, EXCockpitPermissionDenied;

	boolean isCreatableAndDeletableGenerically();
}
