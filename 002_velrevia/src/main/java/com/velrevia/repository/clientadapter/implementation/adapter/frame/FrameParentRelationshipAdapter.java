/*
 * Describes the parent side of a frame data relationship: the cardinality and the repository
 * object type of the parent, both fixed at construction. It supports no ordering among siblings.
 * Every sequence method throws UnsupportedOperationException, whether it reads the first, last,
 * predecessor or successor or inserts, removes, locks or checks permission.
 */
package com.velrevia.repository.clientadapter.implementation.adapter.frame;

import com.velrevia.repository.clientadapter.interFace.CardinalityType;
import com.velrevia.repository.clientadapter.interFace.EXCockpitLockDenied;
import com.velrevia.repository.clientadapter.interFace.EXCockpitPermissionDenied;
import com.velrevia.repository.clientadapter.interFace.ICockpitDataID;
import com.velrevia.repository.clientadapter.interFace.ILock;
import com.velrevia.repository.clientadapter.interFace.IParentRelationshipAdapter;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;

public class FrameParentRelationshipAdapter implements IParentRelationshipAdapter {

    private final CardinalityType cardinality;
    private final IRepositoryObjectTypeID repositoryParentObjectTypeID;


    /**
     * Values are stored exactly as given, with no null check.
     */
    public FrameParentRelationshipAdapter(IRepositoryObjectTypeID repositoryParentObjectTypeID, CardinalityType cardinality) {
        this.cardinality = cardinality;
        this.repositoryParentObjectTypeID = repositoryParentObjectTypeID;
    }

    /**
     * Reads cardinality and parent object type from the description once; the adapter keeps those
     * values even if the description would later return different ones.
     */
    public FrameParentRelationshipAdapter(IFrameDataTypeDescriptionForPlatformAdapter frameDataTypeDescription) {
        this.cardinality = frameDataTypeDescription.getCardinalityType();
        this.repositoryParentObjectTypeID = frameDataTypeDescription.getRepositoryParentObjectTypeID();
    }

    @Override
    public CardinalityType getCardinality() {
        return cardinality;
    }

    @Override
    public IRepositoryObjectTypeID getRepositoryParentObjectTypeID() {
        return repositoryParentObjectTypeID;
    }

    /**
     * Each sequence operation from here to the end throws UnsupportedOperationException, so
     * callers get an unchecked exception instead of a result, and the declared checked exceptions
     * are never thrown.
     */
    @Override
    public void checkPermissionForSequenceModification(ICockpitDataID parent) throws EXCockpitPermissionDenied {
        throw new UnsupportedOperationException();
    }

    @Override
    public ICockpitDataID getFirstObject(ICockpitDataID parent) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ICockpitDataID getLastObject(ICockpitDataID parent) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ILock getLockForSequenceModification(ICockpitDataID parent) throws EXCockpitLockDenied {
        throw new UnsupportedOperationException();
    }

    @Override
    public ICockpitDataID getPredecessor(ICockpitDataID successor) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ICockpitDataID getSuccessor(ICockpitDataID predecessor) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void insertAfter(ICockpitDataID predecessor, ICockpitDataID objectToInsert) throws EXCockpitLockDenied, EXCockpitPermissionDenied {
        throw new UnsupportedOperationException();
    }

    @Override
    public void remove(ICockpitDataID objectToRemove) throws EXCockpitLockDenied, EXCockpitPermissionDenied {
        throw new UnsupportedOperationException();
    }


}
