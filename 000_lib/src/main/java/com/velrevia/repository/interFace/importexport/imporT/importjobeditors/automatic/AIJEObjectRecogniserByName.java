/*
 * Recognises imported objects by name below their existing parent. Objects are visited parents
 * first, because a child's parent is the recognised object of its imported parent, which must be
 * set before the child is handled; an object without an imported parent uses its target parent
 * instead. The name value comes from the configured name property or, if none is configured, from
 * the type's own name property. The snapshot then looks up the object of that name below the
 * parent.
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
import com.velrevia.repository.interFace.registration.type.attributeset.IRepositoryAttributeSetType;
import com.velrevia.repository.interFace.registration.type.object.IRepositoryObjectType;
import com.velrevia.repository.interFace.registration.type.property.IRepositoryPropertyType;

import java.util.Collections;

/**
 * Recognises imported objects as the existing objects of the same name below the existing object
 * they are put below: by the name property of their type, or only the objects of one type by a
 * given property.
 */
public class AIJEObjectRecogniserByName implements IImportJobEditor {

	/**
	 * A null objectTypeID turns off the type filter, and a null namePropertyTypeID means each
	 * type's own name property is used; the second constructor lets either be null on its own.
	 */
	private final IRepositoryObjectTypeID objectTypeID;
	private final IRepositoryPropertyTypeID namePropertyTypeID;

	/**
	 * All objects, each by the name property of its type.
	 */
	public AIJEObjectRecogniserByName() {
		this(null, null);
	}

	public AIJEObjectRecogniserByName(final IRepositoryObjectTypeID objectTypeID, final IRepositoryPropertyTypeID namePropertyTypeID) {
		this.objectTypeID = objectTypeID;
		this.namePropertyTypeID = namePropertyTypeID;
	}

	@Override
	public ResultCode editImportJob(final IImportJob importJob, final IRepositorySnapshotRO snapshot, final boolean executionMessagesOccurred) throws EXNotReproducibleSnapshot {
		for (final IImportedObject object : ImportJobEditorHelper.getObjectsParentsFirst(importJob)) {
			if (object.getRecognisedObject() != null
					|| (this.objectTypeID != null && !ImportJobEditorHelper.isOfOneOfTheTypes(object, Collections.singleton(this.objectTypeID), importJob.getTypeManager()))) {
				continue;
			}
			final IRepositoryPropertyType namePropertyType = findNamePropertyType(object.getObjectType());
			final IRepositoryPropertySample nameSample = namePropertyType == null ? null
					: object.getObjectSample().getPropertySetSample().getPropertySample(namePropertyType.getRepositoryPropertyTypeID());
			// Skipped when the type has no such property, the sample has no value for it, or the
			// value has another data type.
			if (nameSample == null || nameSample.getValue() == null || nameSample.getValue().getDataType() != namePropertyType.getDataType()) {
				continue;
			}
			final IImportedObject parent = object.getParent();
			// If the imported parent was not recognised, for example because it found no match,
			// parentObject is null and the child is not looked up.
			final IRepositoryObject parentObject = parent != null ? parent.getRecognisedObject() : ImportJobEditorHelper.findObject(object.getTargetParentObject(), snapshot);
			if (parentObject != null) {
				final IRepositoryObject existingObject = snapshot.findObjectByNameProperty(namePropertyType, nameSample.getValue(), parentObject);
				if (ImportJobEditorHelper.canStandFor(existingObject, object)) {
					object.setRecognisedObject(existingObject);
				}
			}
		}
		return ResultCode.COMPLETED;
	}

	/**
	 * A configured property ID wins over the type's name property, but it is used only if the type
	 * has an attribute set holding it; otherwise null is returned and the object is skipped.
	 */
	private IRepositoryPropertyType findNamePropertyType(final IRepositoryObjectType objectType) {
		final IRepositoryPropertyTypeID propertyTypeID = this.namePropertyTypeID != null ? this.namePropertyTypeID : RepositoryObjectTypes.findNamePropertyTypeID(objectType);
		if (propertyTypeID == null) {
			return null;
		}
		final IRepositoryAttributeSetType attributeSetType = objectType.findAttributeSetType(propertyTypeID);
		return attributeSetType == null ? null : attributeSetType.getPropertyType(propertyTypeID);
	}
}
