/*
 * Recognises imported objects by their ID property. For each object not yet recognised that passes
 * the explicit or implicit flag and the type filter, it reads the value of its type's ID property
 * from the sample and asks the snapshot for the existing object with that value. The found object
 * is set as recognised only if the helper says it can stand for the imported one. Objects already
 * recognised are skipped, so when recognisers run one after another the first match is kept.
 */
package com.velrevia.repository.interFace.importexport.imporT.importjobeditors.automatic;

import com.velrevia.repository.interFace.data.RepositoryObjectTypes;
import com.velrevia.repository.interFace.data.object.IRepositoryObject;
import com.velrevia.repository.interFace.data.property.IRepositoryPropertySample;
import com.velrevia.repository.interFace.dataaccess.EXNotReproducibleSnapshot;
import com.velrevia.repository.interFace.dataaccess.IRepositorySnapshotRO;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;
import com.velrevia.repository.interFace.declaration.type.property.IRepositoryPropertyTypeID;
import com.velrevia.repository.interFace.importexport.imporT.IImportJobEditor;
import com.velrevia.repository.interFace.importexport.imporT.importjob.rw.IImportJob;
import com.velrevia.repository.interFace.importexport.imporT.importjob.rw.IImportedObject;
import com.velrevia.repository.interFace.registration.type.property.IRepositoryPropertyType;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Recognises imported objects of the given types as the existing objects with the same value of
 * their ID property (the ID users see), for the explicit objects, the implicit ones or both.
 */
public class AIJEObjectRecogniserByID implements IImportJobEditor {

	/**
	 * A copy of the caller's collection, so later changes to it have no effect; a null collection
	 * fails in the constructor.
	 */
	private final Collection<IRepositoryObjectTypeID> objectTypeIDs;
	private final boolean forExplicitObjects;
	private final boolean forImplicitObjects;

	public AIJEObjectRecogniserByID(final Collection<? extends IRepositoryObjectTypeID> objectTypeIDs, final boolean forExplicitObjects, final boolean forImplicitObjects) {
		this.objectTypeIDs = new ArrayList<IRepositoryObjectTypeID>(objectTypeIDs);
		this.forExplicitObjects = forExplicitObjects;
		this.forImplicitObjects = forImplicitObjects;
	}

	@Override
	public ResultCode editImportJob(final IImportJob importJob, final IRepositorySnapshotRO snapshot, final boolean executionMessagesOccurred) throws EXNotReproducibleSnapshot {
		for (final IImportedObject object : importJob.getImportedObjects()) {
			// An explicit object is handled only if forExplicitObjects is set, and an implicit one
			// only if forImplicitObjects is; for example, (true, false) leaves implicit objects
			// alone.
			if (object.getRecognisedObject() == null && (object.isExplicit() ? this.forExplicitObjects : this.forImplicitObjects)
					&& ImportJobEditorHelper.isOfOneOfTheTypes(object, this.objectTypeIDs, importJob.getTypeManager())) {
				final IRepositoryPropertyTypeID idPropertyTypeID = RepositoryObjectTypes.findIDPropertyTypeID(object.getObjectType());
				final IRepositoryPropertySample idSample = idPropertyTypeID == null ? null : object.getObjectSample().getPropertySetSample().getPropertySample(idPropertyTypeID);
				if (idSample != null && idSample.getValue() != null) {
					final IRepositoryPropertyType idPropertyType = RepositoryObjectTypes.getPropertyType(object.getObjectType(), idPropertyTypeID);
					// A value whose data type is not that of the ID property is not looked up, and
					// the object stays unrecognised.
					if (idSample.getValue().getDataType() == idPropertyType.getDataType()) {
						final IRepositoryObject existingObject = snapshot.findObjectByIDProperty(idPropertyType, idSample.getValue());
						if (ImportJobEditorHelper.canStandFor(existingObject, object)) {
							object.setRecognisedObject(existingObject);
						}
					}
				}
			}
		}
		return ResultCode.COMPLETED;
	}
}
