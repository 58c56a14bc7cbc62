/*
 * A parent-relationship adapter that hands all sequence queries and changes to a given
 * ISequenceManager. It adds only a fixed cardinality and the repository parent object type it was
 * built for. The first, last, predecessor and successor lookups, the permission check, lock
 * acquisition, insertion and removal each forward their argument unchanged. Each one returns the
 * manager's result or lets the manager's exception propagate.
 */
package com.velrevia.cockpit.modulelib2.client.platformadapter;

import com.velrevia.repository.clientadapter.interFace.CardinalityType;
import com.velrevia.repository.clientadapter.interFace.EXCockpitLockDenied;
import com.velrevia.repository.clientadapter.interFace.EXCockpitPermissionDenied;
import com.velrevia.repository.clientadapter.interFace.ICockpitDataID;
import com.velrevia.repository.clientadapter.interFace.ILock;
import com.velrevia.repository.clientadapter.interFace.IParentRelationshipAdapter;
import com.velrevia.repository.clientadapter.interFace.ISequenceManager;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;

public class ParentRelationshipAdapter_SpecialSequenceManager implements IParentRelationshipAdapter {

	/**
	 * Fixed at construction; both call sites in the adapter manager pass C0_n_NOT_CONFLICTING.
	 */
	private final CardinalityType cardinalityType;
	private final IRepositoryObjectTypeID parentObjectTypeID;
	/**
	 * Receives every sequence call. This class keeps no order or lock state of its own, so the
	 * ordering and locking rules are entirely those of the manager.
	 */
	private final ISequenceManager specialSequenceManager;

	public ParentRelationshipAdapter_SpecialSequenceManager(CardinalityType cardinalityType, IRepositoryObjectTypeID parentObjectTypeID, ISequenceManager specialSequenceManager) {
		this.cardinalityType = cardinalityType;
		this.parentObjectTypeID = parentObjectTypeID;
		this.specialSequenceManager = specialSequenceManager;
	}

	public CardinalityType getCardinality() {
		return this.cardinalityType;
	}

	public IRepositoryObjectTypeID getRepositoryParentObjectTypeID() {
		return this.parentObjectTypeID;
	}

	public ICockpitDataID getFirstObject(ICockpitDataID parent) {
		return this.specialSequenceManager.getFirstObject(parent);
	}

	public ICockpitDataID getLastObject(ICockpitDataID parent) {
		return this.specialSequenceManager.getLastObject(parent);
	}

	public ICockpitDataID getPredecessor(ICockpitDataID successor) {
		return this.specialSequenceManager.getPredecessor(successor);
	}

	public ICockpitDataID getSuccessor(ICockpitDataID predecessor) {
		return this.specialSequenceManager.getSuccessor(predecessor);
	}

	/**
	 * Declares only the permission exception, while the lock and mutation methods below may also
	 * throw EXCockpitLockDenied.
	 */
	public void checkPermissionForSequenceModification(ICockpitDataID parent) throws EXCockpitPermissionDenied {
		this.specialSequenceManager.checkPermissionForSequenceModification(parent);
	}

	public ILock getLockForSequenceModification(ICockpitDataID parent) throws EXCockpitLockDenied, EXCockpitPermissionDenied {
		return this.specialSequenceManager.getLockForSequenceModification(parent);
	}

	/**
	 * No parent argument is forwarded; the predecessor is the only position information passed to
	 * the manager.
	 */
	public void insertAfter(ICockpitDataID predecessor, ICockpitDataID objectToInsert) throws EXCockpitLockDenied, EXCockpitPermissionDenied {
		this.specialSequenceManager.insertAfter(predecessor, objectToInsert);
	}

	public void remove(ICockpitDataID objectToRemove) throws EXCockpitLockDenied, EXCockpitPermissionDenied {
		this.specialSequenceManager.remove(objectToRemove);
	}
}
