/*
 * Maps the stakeholder manager's stakeholder-to-role connections onto the generic link-manager
 * contract. It declares one relation type with two contribution types, the stakeholder side and
 * the role side, answers relation queries, and creates and deletes links. getRelations picks its
 * query by how many contributions it is given: two tests one connection, one lists the partners of
 * the given object, and zero lists every connection. createLink and deleteLink both use one helper
 * that turns contribution UIDs into stakeholder and role objects, keyed by object type ID. Locking
 * happens inside deleteLink, or through getLockForCreateOrDeleteLink, whose ILock releases the
 * requested locks when the caller is done.
 */
package com.velrevia.repository.clientadapter.implementation.adapter.stakeholder;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.stakeholders.IStakeholder;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.stakeholders.IStakeholderRole;
import com.velrevia.cockpit.client.base.interfaces.frame.permissions.EXNoPermission;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.locking.EXNoLock;
import com.velrevia.cockpit.frame.client.project.core.locking.LockRequest;
import com.velrevia.cockpit.frame.client.project.core.locking.LockResult;
import com.velrevia.cockpit.frame.client.project.core.stakeholders.IStakeholderRoleConnectionAddID;
import com.velrevia.cockpit.frame.client.project.core.stakeholders.StakeholderManager;
import com.velrevia.cockpit.frame.shared.IPermissionOperand;
import com.velrevia.cockpit.frame.shared.message.EOLock;
import com.velrevia.cockpit.frame.shared.message.IRoleAndStakeholder;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.frontend.definition.cockpit.frame.declaration.common.icons16x16.CommonIcons16x16;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.repository.clientadapter.implementation.adapter.Messages;
import com.velrevia.repository.clientadapter.interFace.CardinalityType;
import com.velrevia.repository.clientadapter.interFace.EXCockpitLockDenied;
import com.velrevia.repository.clientadapter.interFace.EXCockpitPermissionDenied;
import com.velrevia.repository.clientadapter.interFace.ILabel;
import com.velrevia.repository.clientadapter.interFace.ILinkManagerAdapter;
import com.velrevia.repository.clientadapter.interFace.ILock;
import com.velrevia.repository.clientadapter.interFace.IRelation;
import com.velrevia.repository.clientadapter.interFace.IRelationContribution;
import com.velrevia.repository.clientadapter.interFace.IRelationContributionForPermissionCheck;
import com.velrevia.repository.clientadapter.interFace.IRelationContributionType;
import com.velrevia.repository.clientadapter.interFace.IRelationContributionWithRelatedObject;
import com.velrevia.repository.clientadapter.interFace.Label;
import com.velrevia.repository.clientadapter.lib.Relation;
import com.velrevia.repository.clientadapter.lib.RelationContribution;
import com.velrevia.repository.cockpit.interFace.declaration.frame.stakeholder.COTIDsStakeholder;
import com.velrevia.repository.cockpit.interFace.declaration.frame.stakeholder.COTIDsStakeholderRole;
import com.velrevia.repository.cockpit.interFace.declaration.frame.stakeholder.CRTIDsStakeholderStakeholderRole;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;
import com.velrevia.repository.interFace.declaration.type.relation.IRepositoryRelationTypeID;
import com.velrevia.repository.interFace.declaration.type.relationcontribution.IRepositoryRelationContributionRoleID;
import com.velrevia.repository.lib.high.declaration.type.relation.BaseRepositoryRelationTypeID;
import com.velrevia.repository.lib.high.declaration.type.relationcontribution.RepositoryRelationContributionRoleID;

import de.welreren.psc.client.communication.LoginCanceledException;
import de.welreren.psc.client.communication.ServerNotAvailableException;
import de.welreren.psc.client.communication.UnknownServerException;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public class LinkManagerAdpaterStakeholderStakeholderRole implements ILinkManagerAdapter{

	private static final ILogger logger = Logger.getLogger(LinkManagerAdpaterStakeholderStakeholderRole.class);
	
	/**
	 * Source of the stakeholder manager, the lock manager and the permission checker; it is also
	 * passed as the lock owner in each LockRequest and as the permission operand.
	 */
	final private IFrameProjectAgent projectAgent;
	
	final private IRepositoryRelationTypeID repositoryRelationTypeID = CRTIDsStakeholderStakeholderRole.RELATION_TYPE_ID;  
	final private IRepositoryRelationTypeID repositorySuperRelationTypeID = BaseRepositoryRelationTypeID.RELATION_TYPE_ID;
	/**
	 * The relation itself carries no labels; user-visible names come from the two contribution
	 * types below.
	 */
	final private ILabel [] labels = new ILabel[0];
	
	/**
	 * Index 0 is the stakeholder side and index 1 the role side, both with cardinality
	 * C0_n_NOT_CONFLICTING; their role IDs are the same constants that getRelations and
	 * getCockpitDataForRelationContributions compare against, so they must change together.
	 */
	final private IRelationContributionType [] relationContributionTypes = new IRelationContributionType[] {
			new IRelationContributionType(){
				public CardinalityType getCardinality() {
					return CardinalityType.C0_n_NOT_CONFLICTING;
				}
				
				public ILabel[] getLabels() {
					// Labels are built anew on every call from the message key and icon, not
					// cached.
					return Label.createLabels(Messages.class, "Stakeholder.RelationContribution.Stakeholder", CommonIcons16x16.STAKEHOLDER);
				}

				public IRepositoryRelationContributionRoleID getRepositoryRelationContributionRoleID() {
					return CRTIDsStakeholderStakeholderRole.RELATION_CONTRIBUTION_ROLE_ID_STAKEHOLDER;
				}

				public IRepositoryObjectTypeID getRelatedObjectTypeID() {
					return COTIDsStakeholder.OBJECT_TYPE_ID;
				}
			},
			new IRelationContributionType(){
				public CardinalityType getCardinality() {
					return CardinalityType.C0_n_NOT_CONFLICTING;
				}
				
				public ILabel[] getLabels() {
					return Label.createLabels(Messages.class, "Stakeholder.RelationContribution.StakeholderRole", CommonIcons16x16.STAKEHOLDER_ROLE);
				}

				public IRepositoryRelationContributionRoleID getRepositoryRelationContributionRoleID() {
					return CRTIDsStakeholderStakeholderRole.RELATION_CONTRIBUTION_ROLE_ID_ROLE;
				}

				public IRepositoryObjectTypeID getRelatedObjectTypeID() {
					return COTIDsStakeholderRole.OBJECT_TYPE_ID;
				}
			}
	};

	public LinkManagerAdpaterStakeholderStakeholderRole(IFrameProjectAgent projectAgent) {
		this.projectAgent = projectAgent;
	}
	
	public IRepositoryRelationTypeID getRepositoryRelationTypeID() {
		return repositoryRelationTypeID;
	}

	public IRepositoryRelationTypeID getRepositorySuperRelationTypeID() {
		return repositorySuperRelationTypeID;
	}

	public IRelationContributionType[] getRelationContributionTypes() {
		return relationContributionTypes;
	}

	public ILabel[] getLabels() {
		return labels;
	}

	public IRelation[] getRelations(final IRelationContributionWithRelatedObject [] givenRelationContributions) {

		// Relies on the frame stakeholder manager being a StakeholderManager; any other
		// implementation fails here with a ClassCastException.
		StakeholderManager stakeholderManager	= (StakeholderManager)this.projectAgent.getFrameStakeholderManager();
		final RepositoryRelationContributionRoleID stakeholderRoleID = CRTIDsStakeholderStakeholderRole.RELATION_CONTRIBUTION_ROLE_ID_ROLE;
		final RepositoryRelationContributionRoleID stakeholderID = CRTIDsStakeholderStakeholderRole.RELATION_CONTRIBUTION_ROLE_ID_STAKEHOLDER;
		
		final int numberOfRC = givenRelationContributions.length; 
		IRelation[] relations;
		// The number of given contributions selects the query: 2 means "is this pair linked", 1
		// means "what is linked to this object", 0 means "all links".
		switch(numberOfRC){
			case 2: {
				IRelationContributionWithRelatedObject stakeholderRC = null;
				IRelationContributionWithRelatedObject stakeholderRoleRC = null;
				
				// Only the stakeholder role ID is matched; any other contribution is taken as the
				// role side without checking its ID, and with two stakeholder contributions the
				// role side stays null, which the asserts catch only when assertions are enabled.
				for(int i = 0; i < numberOfRC; i++) {
					if(IRepositoryRelationContributionRoleID.IS_EQUAL_RELATION_CONTRIBUTION_ROLE_ID_HASHER.isEqual(
							givenRelationContributions[i].getRepositoryRelationContributionRoleID(), 
							CRTIDsStakeholderStakeholderRole.RELATION_CONTRIBUTION_ROLE_ID_STAKEHOLDER)) {
						stakeholderRC = givenRelationContributions[i];
					} else {
						stakeholderRoleRC = givenRelationContributions[i];
					}
				}
				assert (stakeholderRC != null);
				assert (stakeholderRoleRC != null);
				
				final IStakeholder stakeholder = stakeholderManager.getStakeholderByUID(stakeholderRC.getCockpitDataUID());
				
				final Collection relatedItems	= stakeholderManager.getRolesOfStakeholder(stakeholder);
				final IStakeholderRole stakeholderRole = stakeholderManager.getRoleByUID(stakeholderRoleRC.getCockpitDataUID());
			
				// Starts empty, so an unlinked pair yields a zero-length array; a linked pair
				// yields one relation that holds both given contributions as related objects and
				// no further contributions.
				relations = new IRelation[0];
				if (relatedItems.contains(stakeholderRole)){
					relations = new IRelation[1];
					relations[0] = new Relation(
							new IRelationContributionWithRelatedObject[]{
									stakeholderRC, 
									stakeholderRoleRC
							},
							new IRelationContribution[0]
					);
				}
				break;
			}
			// Example: a stakeholder contribution whose stakeholder has 3 roles gives 3 relations,
			// each pairing the given contribution with a new RelationContribution of the role ID
			// and one role's UID.
			case 1: {
				final IRelationContributionWithRelatedObject relContribution = givenRelationContributions[0];
				// Stays an empty list if the contribution matches neither role ID; then the assert
				// is the only check, and without assertions the result is an empty array.
				Collection relatedItems = new ArrayList();
				IRepositoryRelationContributionRoleID targetRepositoryRoleID = null;
			
				if(IRepositoryRelationContributionRoleID.IS_EQUAL_RELATION_CONTRIBUTION_ROLE_ID_HASHER.isEqual(
						relContribution.getRepositoryRelationContributionRoleID(), stakeholderID)){
					final IStakeholder stakeholder = stakeholderManager.getStakeholderByUID(relContribution.getCockpitDataUID());
					relatedItems = stakeholderManager.getRolesOfStakeholder(stakeholder);
					targetRepositoryRoleID = stakeholderRoleID;
				}
				else if(IRepositoryRelationContributionRoleID.IS_EQUAL_RELATION_CONTRIBUTION_ROLE_ID_HASHER.isEqual(
						relContribution.getRepositoryRelationContributionRoleID(), stakeholderRoleID)){
					final IStakeholderRole stakeholderRole = stakeholderManager.getRoleByUID(relContribution.getCockpitDataUID());
					relatedItems = stakeholderManager.getStakeholdersOfRole(stakeholderRole);
					targetRepositoryRoleID = stakeholderID;
				} 
				assert (targetRepositoryRoleID != null);
				// The array is sized from the collection and filled in its iteration order; each
				// item must be an ICockpitProjectData so its UID can be read.
				relations = new IRelation[relatedItems.size()];
				int index = 0;
				for (Iterator iterator = relatedItems.iterator(); iterator.hasNext();) {				
					final ICockpitProjectData item = (ICockpitProjectData) iterator.next();
					final IRelation relation = new Relation( 
							new IRelationContributionWithRelatedObject[]{
								relContribution
							},
							new IRelationContribution[]{
									new RelationContribution(targetRepositoryRoleID, item.getUID())
							}
					);
					relations[index] = relation;
					index++;
				}
				break;
			}
			// Each connection from getAllConnections becomes a relation with no related objects
			// and two plain contributions, stakeholder first and role second.
			case 0: {
				int index = 0;
				final Collection allRelations = stakeholderManager.getAllConnections();
				relations = new IRelation[allRelations.size()];
			
				for (Iterator iterator = allRelations.iterator(); iterator.hasNext();) {
					final IRoleAndStakeholder roleAndStakeholder = (IRoleAndStakeholder) iterator.next();
					final RelationContribution stakeholderRC2 = new RelationContribution(stakeholderID, roleAndStakeholder.getStakeholderUID());
					final RelationContribution stakeholderRoleRC2 = new RelationContribution(stakeholderRoleID, roleAndStakeholder.getRoleUID());
					relations[index]=new Relation(new IRelationContributionWithRelatedObject[0],
								new IRelationContribution[]{
								stakeholderRC2,
								stakeholderRoleRC2
							}
					);
					index++;
				}
				break;
			}
			// Three or more contributions cannot describe this two-sided relation and are
			// rejected.
			default:
				throw new IllegalArgumentException("This relation can only have two relation contributions.");				
		}
		return relations;
	}

	/**
	 * No lock is taken here; the add permission is requested first, and its returned ID is then
	 * passed to addStakeholderRoleConnection. The looked-up objects are passed on as they are,
	 * null included when a side was absent.
	 */
	public void createLink(IRelationContribution[] relationContributions) throws EXCockpitLockDenied, EXCockpitPermissionDenied{
		StakeholderManager stakeholderManager	= (StakeholderManager)this.projectAgent.getFrameStakeholderManager();

		// Map from object type ID to the resolved stakeholder or role, filled by the shared
		// helper.
		HashMap cockpitData_map = getCockpitDataForRelationContributions(relationContributions);
		
		IStakeholderRole stakeholderRole = (IStakeholderRole)cockpitData_map.get(COTIDsStakeholderRole.OBJECT_TYPE_ID);
		IStakeholder stakeholder    = (IStakeholder)cockpitData_map.get(COTIDsStakeholder.OBJECT_TYPE_ID);

		IStakeholderRoleConnectionAddID addID = stakeholderManager.requestStakeholderRoleConnectionAddPermission(stakeholder, stakeholderRole);
		
		try {
			stakeholderManager.addStakeholderRoleConnection(addID);
		} catch (EXNoPermission e) {
			throw new EXCockpitPermissionDenied(new String []{Messages.getString("StakeholerStakeholderRoleConnection.NoPermissionToChange")});
		}
	}

	public void deleteLink(IRelationContribution[] relationContributions) throws EXCockpitLockDenied, EXCockpitPermissionDenied{
		StakeholderManager stakeholderManager	= (StakeholderManager)this.projectAgent.getFrameStakeholderManager();
		
		HashMap cockpitData_map = getCockpitDataForRelationContributions(relationContributions);
				
		IStakeholderRole stakeholderRole = (IStakeholderRole)cockpitData_map.get(COTIDsStakeholderRole.OBJECT_TYPE_ID);
		IStakeholder stakeholder    = (IStakeholder)cockpitData_map.get(COTIDsStakeholder.OBJECT_TYPE_ID);
		
		// Both sides must resolve; otherwise the method only logs an error and returns normally
		// without throwing.
		if ((stakeholder != null) && (stakeholderRole != null)){
			try {
				// Uses the same lock name as getLockForCreateOrDeleteLink, so both paths compete
				// for one lock.
				final LockRequest lockRequest = new LockRequest(this.projectAgent, "link_lock_stakeholder_stakeholder_role"); //$NON-NLS-1$
				final LockResult lockResult = this.projectAgent.getFrameLockManager().setLock(lockRequest, true);
				
				// On failure the conflicting locks go into the exception and the deletion is not
				// attempted.
				if(lockResult.wasSuccessful() == false){
					final Collection conflictingLocks = lockResult.getConflictingLocks();
					throw new EXCockpitLockDenied((EOLock[])conflictingLocks.toArray(new EOLock[conflictingLocks.size()]));
				}
				stakeholderManager.deleteStakeholderRoleConnection(stakeholder, stakeholderRole);
			} catch (ServerNotAvailableException e) {
				logger.error("Cannot get lock for create stakeholder-role lock (ServerNotAvailableException).", e);
				throw new RuntimeException(e);
			} catch (UnknownServerException e) {
				logger.error("Cannot get lock for create stakeholder-role lock (UnknownServerException).", e);
				throw new RuntimeException(e);
			} catch (LoginCanceledException e) {
				logger.error("Cannot get lock for create stakeholder-role lock (LoginCanceledException).", e);
				throw new RuntimeException(e);
			} catch (EXServerException e) {
				logger.error("Cannot get lock for create stakeholder-role lock (EXServerException).", e);
				throw new RuntimeException(e);
			} catch (EXNoLock e) {
				logger.error("Not able to set needed locks", e);
				throw new EXCockpitLockDenied(new EOLock[0]);
			} catch (EXNoPermission e) {
				throw new EXCockpitPermissionDenied(new String []{Messages.getString("StakeholerStakeholderRoleConnection.NoPermissionToChange")});
			}
		} else {
			logger.error("stakeholder - stakeholderRole relation could not be deleted");
		}
	}
	
	/**
	 * Resolves each contribution's UID through the manager and stores the result under its object
	 * type ID; a later contribution of the same side overwrites an earlier one, a missing side
	 * leaves no key so get returns null, and any unknown role ID throws.
	 */
	private HashMap getCockpitDataForRelationContributions(IRelationContribution[] relationContributions){
		StakeholderManager stakeholderManager	= (StakeholderManager)this.projectAgent.getFrameStakeholderManager();

		IStakeholderRole stakeholderRole	= null;
		IStakeholder stakeholder		= null;
		HashMap cockpitData_map = new HashMap();
		
		for(IRelationContribution element : relationContributions){
			if(IRepositoryRelationContributionRoleID.IS_EQUAL_RELATION_CONTRIBUTION_ROLE_ID_HASHER.isEqual(
						element.getRepositoryRelationContributionRoleID(), CRTIDsStakeholderStakeholderRole.RELATION_CONTRIBUTION_ROLE_ID_ROLE)){
				stakeholderRole = stakeholderManager.getRoleByUID(element.getCockpitDataUID());
				cockpitData_map.put(COTIDsStakeholderRole.OBJECT_TYPE_ID, stakeholderRole);	
			}
			else if(IRepositoryRelationContributionRoleID.IS_EQUAL_RELATION_CONTRIBUTION_ROLE_ID_HASHER.isEqual(
					element.getRepositoryRelationContributionRoleID(), CRTIDsStakeholderStakeholderRole.RELATION_CONTRIBUTION_ROLE_ID_STAKEHOLDER)){
				stakeholder	= stakeholderManager.getStakeholderByUID(element.getCockpitDataUID());
				cockpitData_map.put(COTIDsStakeholder.OBJECT_TYPE_ID, stakeholder);
			}
			else{
				throw new RuntimeException("unsupported relation - more than two relation contributions (stakeholder - stakeholderRole)");
			}
		}
		return cockpitData_map;
	}

	public boolean isCreatableAndDeletableGenerically() {
		return true;
	}

	/**
	 * The given contributions are not inspected: one project-wide "editStakeholders" permission
	 * governs every create or delete of this link.
	 */
	public void checkPermissionForCreateOrDeleteLink(IRelationContributionForPermissionCheck[] relationContributions) throws EXCockpitPermissionDenied {
		
		if(!this.projectAgent.getFramePermissionChecker().hasPermission("editStakeholders", (String) null, (IPermissionOperand) this.projectAgent)) { //$NON-NLS-1$
			final String[] userHints = new String[]{Messages.getString("StakeholerStakeholderRoleConnection.NoPermissionToChange")};
			throw new EXCockpitPermissionDenied(userHints);
		}
	}

	/**
	 * Takes the shared link lock for a generic create or delete; on communication or login failure
	 * the cause is only logged and a RuntimeException without cause is thrown.
	 */
	public ILock getLockForCreateOrDeleteLink(IRelationContribution[] relationContributions) throws EXCockpitLockDenied {
		final LockResult lockResult;
		try {
			final LockRequest lockRequest = new LockRequest(this.projectAgent, "link_lock_stakeholder_stakeholder_role"); //$NON-NLS-1$
			lockResult = this.projectAgent.getFrameLockManager().setLock(lockRequest, true);
		} catch (final ServerNotAvailableException e) {
			logger.error("Cannot get lock for create delete stakeholder-role lock (ServerNotAvailableException).", e);
			throw new RuntimeException();
		} catch (final UnknownServerException e) {
			logger.error("Cannot get lock for create delete stakeholder-role lock (UnknownServerException).", e);
			throw new RuntimeException();
		} catch (final LoginCanceledException e) {
			logger.error("Cannot get lock for create delete stakeholder-role lock (LoginCanceledException).", e);
			throw new RuntimeException();
		} catch (final EXServerException e) {
			logger.error("Cannot get lock for create delete stakeholder-role lock (EXServerException).", e);
			throw new RuntimeException();
		}
		
		return getILock(lockResult);
	}

	/**
	 * Turns a lock result into an ILock on success, or into EXCockpitLockDenied listing the
	 * conflicting locks on failure.
	 */
	private ILock getILock(final LockResult lockResult) throws EXCockpitLockDenied {
		if(lockResult.wasSuccessful() == true){
			final ILock iLock = new ILock(){
				public void release() {
					// Read from the captured result when release runs, so every lock requested by
					// that one setLock call is released together through the frame lock manager.
					final Collection<EOLock> allLocks = lockResult.getAllRequestedLocks();
					LinkManagerAdpaterStakeholderStakeholderRole.this.projectAgent.getFrameLockManager().releaseLocks(allLocks);
				}
			};
			return iLock;
		}
		else{
			final Collection conflictingLocks = lockResult.getConflictingLocks();
			throw new EXCockpitLockDenied((EOLock[])conflictingLocks.toArray(new EOLock[conflictingLocks.size()]));
		}
	}
}
