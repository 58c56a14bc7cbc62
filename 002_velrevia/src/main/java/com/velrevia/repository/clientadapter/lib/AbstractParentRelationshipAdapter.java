/*
 * Carries out the sequence operations on an ordered list of children under a parent by mapping
 * them onto the project agent's sequencer for that parent. Every ID is resolved through the
 * repository platform controller, and sequencer results are wrapped back into CockpitDataID, with
 * null standing for an empty end or a missing neighbour. Both insert and remove run in the same
 * order: license and permission check, lock, sequencer change, subclass hook, then a refresh event
 * for the parent. Subclasses supply the hooks and the license type that may be required.
 */
package com.velrevia.repository.clientadapter.lib;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeOwner;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ICockpitDataType;
import com.velrevia.cockpit.client.base.interfaces.frame.propertychanges.PropertyChanges;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeOwnerRW;
import com.velrevia.cockpit.frame.client.project.core.framedata.ModificationProblem;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.ILocksAndPermissionsTransactionController;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.LocksAndPermissionsTransactionController;
import com.velrevia.cockpit.frame.client.project.core.locking.ILockTypeProvider;
import com.velrevia.cockpit.frame.client.project.sequences.ISequencer;
import com.velrevia.cockpit.frame.client.project.sequences.ISequencerManager;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.lib.java.Assert;
import com.velrevia.lib.ui.IModificationProblem;
import com.velrevia.repository.clientadapter.interFace.CardinalityType;
import com.velrevia.repository.clientadapter.interFace.CockpitDataID;
import com.velrevia.repository.clientadapter.interFace.EXCockpitLockDenied;
import com.velrevia.repository.clientadapter.interFace.EXCockpitPermissionDenied;
import com.velrevia.repository.clientadapter.interFace.ICockpitDataID;
import com.velrevia.repository.clientadapter.interFace.ILock;
import com.velrevia.repository.clientadapter.interFace.IParentRelationshipAdapter;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Subclasses give only the insert and remove hooks and the license type. Every public operation is
 * final.
 */
public abstract class AbstractParentRelationshipAdapter implements IParentRelationshipAdapter {
	private final IFrameProjectAgent projectAgent;
	private final IRepositoryObjectTypeID repositoryParentObjectTypeID;
	/**
	 * Passed to the sequencer manager for natural ordering. Unlike the other two arguments it is
	 * not asserted non-null.
	 */
	private final ICockpitDataType dataTypeForNaturalOrdering;

	public AbstractParentRelationshipAdapter(final IFrameProjectAgent projectAgent, final IRepositoryObjectTypeID repositoryParentObjectTypeID, ICockpitDataType dataTypeForNaturalOrdering) {
		assert(projectAgent != null);
		assert(repositoryParentObjectTypeID != null);

		this.projectAgent = projectAgent;
		this.repositoryParentObjectTypeID = repositoryParentObjectTypeID;
		this.dataTypeForNaturalOrdering = dataTypeForNaturalOrdering;
	}

	public final IRepositoryObjectTypeID getRepositoryParentObjectTypeID() {
		return repositoryParentObjectTypeID;
	}

	/**
	 * Fixed for every subclass. The parent type allows zero or more children.
	 */
	public final CardinalityType getCardinality() {
		return CardinalityType.C0_n_NOT_CONFLICTING;
	}

	/**
	 * Returns null when the parent's sequencer has no first element.
	 */
	public final ICockpitDataID getFirstObject(final ICockpitDataID parent) {
		final ISequencer sequencer = retrieveSequencer(parent);

		final ICockpitProjectData firstItem = sequencer.getFirstElement();
		if(firstItem != null)
			return new CockpitDataID(firstItem);
		else
			return null;
	}

	public final ICockpitDataID getLastObject(final ICockpitDataID parent) {
		final ISequencer sequencer = retrieveSequencer(parent);

		final ICockpitProjectData lastItem = sequencer.getLastElement();
		if(lastItem != null)
			return new CockpitDataID(lastItem);
		else
			return null;
	}

	/**
	 * The sequencer is looked up through the successor's own parent, so callers pass only the
	 * child, never the parent.
	 */
	public final ICockpitDataID getPredecessor(final ICockpitDataID successor) {
		final ICockpitProjectData successorItem = getCockpitProjectData(successor);

		final ISequencer sequencer = retrieveSequencer(new CockpitDataID(getParent(successor)));

		final ICockpitProjectData predecessor = sequencer.getPredecessor(successorItem);
		if(predecessor != null)
			return new CockpitDataID(predecessor);
		else
			return null;
	}

	public final ICockpitDataID getSuccessor(final ICockpitDataID predecessor) {
		final ICockpitProjectData predecessorItem = getCockpitProjectData(predecessor);

		final ISequencer sequencer = retrieveSequencer(new CockpitDataID(getParent(predecessor)));

		final ICockpitProjectData successor = sequencer.getSuccessor(predecessorItem);
		if(successor != null)
			return new CockpitDataID(successor);
		else
			return null;
	}

	/**
	 * Checks only and keeps nothing. A fresh transaction controller is asked for conditions, not
	 * executed, so no lock stays held.
	 */
	public final void checkPermissionForSequenceModification(ICockpitDataID parent) throws EXCockpitPermissionDenied {
		{
			final IClientFunctionLicenseType licenseType = getRequiredLicenseType();

			// A null license type means no license is required, so this step is skipped.
			if(licenseType != null) {
				if(!projectAgent.getServerLicenseManager().isLicenseOperationAllowed(licenseType))
					throw new EXCockpitPermissionDenied(new String[]{Messages.getString("EXPermissionDenied.NoLicense")});
			}
		}

		final ILocksAndPermissionsTransactionController transactionController = new LocksAndPermissionsTransactionController(projectAgent);
		{
			final ISequencer sequencer = retrieveSequencer(parent);
			sequencer.requestSequenceChangePermission(transactionController);
		}
		// Collects the problems that would block the sequence change.
		// interpretateAsPlatformProblem then turns them into EXCockpitPermissionDenied.
		final Collection<IModificationProblem> modificationProblems = transactionController.checkConditions(false, true);

		// This method declares only the permission exception, so a lock-denied result is rethrown
		// unchecked.
		try{
			ModificationProblem.interpretateAsPlatformProblem(modificationProblems);
		} catch(EXCockpitLockDenied ePD) {
			throw new RuntimeException(ePD);		// should not happen
		}
	}

	/**
	 * Unlike the check, this runs execute() on the controller, so the locks are actually taken.
	 * The returned ILock ends them by rolling the controller back.
	 */
	public final ILock getLockForSequenceModification(ICockpitDataID parent) throws EXCockpitLockDenied, EXCockpitPermissionDenied {
		final ILocksAndPermissionsTransactionController transactionController = new LocksAndPermissionsTransactionController(projectAgent);
		{
			final ISequencer sequencer = retrieveSequencer(parent);
			sequencer.requestSequenceChangePermission(transactionController);
		}
		final Collection<IModificationProblem> modificationProblems = transactionController.execute();

		ModificationProblem.interpretateAsPlatformProblem(modificationProblems);

		// Calling release() on the returned lock rolls back this controller. See
		// LockHelper.getILock.
		return LockHelper.getILock(transactionController);
	}

	
	/**
	 * The parent comes from objectToInsert, not from the predecessor. A null predecessor makes the
	 * object the new first element.
	 */
	public final void insertAfter(ICockpitDataID predecessor, ICockpitDataID objectToInsert) throws EXCockpitLockDenied, EXCockpitPermissionDenied {

		final ICockpitProjectData itemToInsert = getCockpitProjectData(objectToInsert);
		final ICockpitProjectData parentItem = getParent(objectToInsert);
		final ICockpitDataID parentID = new CockpitDataID(parentItem);
		
		// The permission and license check runs first, so a missing license fails before any lock
		// is requested.
		checkPermissionForSequenceModification(parentID);
		// Any lock or permission exception thrown here stops the call before the sequencer is
		// touched.
		getLockForSequenceModification(parentID);
		
		ISequencer sequencer = retrieveSequencer(parentID);

		if(predecessor != null) {
			final ICockpitProjectData predecessorItem = getCockpitProjectData(predecessor);
			sequencer.insertElement(itemToInsert, predecessorItem);
		} else {
			sequencer.setFirstElement(itemToInsert);
		}

		// The subclass hook runs only after the sequencer has changed. It gets both the parent and
		// the inserted item.
		dataInserted(parentItem, itemToInsert);
		
		// Reports the parent as refreshed to the property-changes provider manager, keyed by the
		// parent's runtime class.
		final PropertyChanges propertyChanges = new PropertyChanges(null, parentItem, null);
		projectAgent.getPropertyChangesProviderManager().modelRefreshed(propertyChanges, parentItem.getClass());
	}



	/**
	 * Follows the same steps as insertAfter. The parent is derived from the object being removed.
	 */
	public final void remove(ICockpitDataID objectToRemove) throws EXCockpitLockDenied, EXCockpitPermissionDenied {

		final ICockpitProjectData itemToRemove = getCockpitProjectData(objectToRemove);
		final ICockpitProjectData parentItem = getParent(objectToRemove);
		final ICockpitDataID parentID = new CockpitDataID(parentItem);
		
		checkPermissionForSequenceModification(parentID);
		getLockForSequenceModification(parentID);
		
		ISequencer sequencer = retrieveSequencer(parentID);

		// The subclass hook dataRemoved is called only after this line returns normally.
		sequencer.removeElement(itemToRemove);

		dataRemoved(parentItem, itemToRemove);

		final PropertyChanges propertyChanges = new PropertyChanges(null, parentItem, null);
		projectAgent.getPropertyChangesProviderManager().modelRefreshed(propertyChanges, parentItem.getClass());
	}



	/**
	 * Resolves the parent to its read-write attribute owner and asks the sequencer manager for its
	 * sequencer. No lock type providers are passed, only the natural-ordering type.
	 */
	private ISequencer retrieveSequencer(final ICockpitDataID parent) {
		final IAttributeOwner parentAttributeOwner = getAttributeOwnerRW(parent);
		final ISequencerManager sequencerManager = projectAgent.getSequencerManager();
		final ISequencer sequencer = sequencerManager.getSequencer(parentAttributeOwner, new ArrayList<ILockTypeProvider>(), dataTypeForNaturalOrdering);
		return sequencer;
	}

	/**
	 * Looks the ID up in the repository platform controller. The result is checked with
	 * Assert.checkArgumentBeeingNotNull before it is returned.
	 */
	private ICockpitProjectData getCockpitProjectData(final ICockpitDataID cockpitDataID) {
		final ICockpitProjectData cockpitProjectData = projectAgent.getRepositoryPlattformController().findCockpitProjectData(cockpitDataID);
		Assert.checkArgumentBeeingNotNull(cockpitProjectData);
		return cockpitProjectData;
	}

	private IAttributeOwnerRW getAttributeOwnerRW(final ICockpitDataID cockpitDataID) {
		final IAttributeOwnerRW attributeOwnerRW = projectAgent.getRepositoryPlattformController().findAttributeOwnerRW(cockpitDataID);
		Assert.checkArgumentBeeingNotNull(attributeOwnerRW);
		return attributeOwnerRW;
	}

	/**
	 * Finds the parent of any child ID, which may be a document or a data item. It uses the same
	 * not-null check as the other lookups.
	 */
	private ICockpitProjectData getParent(final ICockpitDataID anyChild) {
		final ICockpitProjectData cockpitProjectData = projectAgent.getRepositoryPlattformController().getParentCockpitProjectData(anyChild);
		Assert.checkArgumentBeeingNotNull(cockpitProjectData);
		return cockpitProjectData;
	}



	/**
	 * Called after a successful insert or remove, with the parent item and the affected item.
	 */
	protected abstract void dataInserted(ICockpitProjectData parentItem, ICockpitProjectData item) ;
	protected abstract void dataRemoved(ICockpitProjectData parentItem, ICockpitProjectData item);
	/**
	 * Return null when no license check is wanted. Otherwise every sequence check and change is
	 * gated on this license.
	 */
	protected abstract IClientFunctionLicenseType getRequiredLicenseType();
	
	
}
