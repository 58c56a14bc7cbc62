package com.velrevia.repository.interFace.importexport.imporT.importjob.rw;

import com.velrevia.repository.interFace.data.attributeset.IRepositoryPropertySetSample;
import com.velrevia.repository.interFace.data.object.IRepositoryObject;
import com.velrevia.repository.interFace.data.object.IRepositoryObjectReference;
import com.velrevia.repository.interFace.data.object.IRepositoryObjectSample;
import com.velrevia.repository.interFace.dataaccess.EXNotReproducibleSnapshot;
import com.velrevia.repository.interFace.declaration.type.data.IRepositoryObjectTypeCategoryID;
import com.velrevia.repository.interFace.registration.type.object.IRepositoryObjectType;

import java.util.List;

/**
 * An object of the snippet and what the import does with it: created as a new object, or merged
 * into the existing object it was recognised as (which then takes over its values).
 */
public interface IImportedObject {

	enum ImportMode {
		CREATE, MERGE
	}

	/**
	 * The object as the snippet holds it.
	 */
	IRepositoryObjectSample getObjectSample();

	IRepositoryObjectType getObjectType();

	IImportedObjectType getImportedObjectType();

	/**
	 * True for an explicit object of the snippet, false for an implicit one.
	 */
	boolean isExplicit();

	/**
	 * The imported parent; null if the parent is not imported with the object.
	 */
	IImportedObject getParent();

	List<? extends IImportedObject> getChildren();

	boolean isSelected();

	/**
	 * Deselecting an object deselects its children too; selecting it selects its parent too.
	 */
	void setSelected(boolean selected);

	/**
	 * The existing object the object is put below if its parent is not imported with it; null if
	 * none is chosen yet.
	 */
	IRepositoryObjectReference getTargetParentObject();

	void setTargetParentObject(IRepositoryObjectReference targetParentObject);

	/**
	 * The existing object the object was recognised as; null if none.
	 */
	IRepositoryObject getRecognisedObject();

	/**
	 * @param recognisedObject null for none; the import mode falls back to CREATE then
	 */
	void setRecognisedObject(IRepositoryObject recognisedObject) throws EXNotReproducibleSnapshot;

	ImportMode getImportMode();

	/**
	 * MERGE needs a recognised object.
	 */
	void setImportMode(ImportMode importMode);

	/**
	 * The category of the target repository that was recognised for the object's category;
	 * null if none.
	 */
	IRepositoryObjectTypeCategoryID getRecognisedObjectTypeCategoryID();

	void setRecognisedObjectTypeCategoryID(IRepositoryObjectTypeCategoryID objectTypeCategoryID);

	/**
	 * Whether the import sets the object's category; if not, a new object gets none and a merged
	 * one keeps its own.
	 */
	boolean isObjectTypeCategoryAssigned();

	IRepositoryObjectTypeCategoryID getAssignedObjectTypeCategoryID();

	/**
	 * @param objectTypeCategoryID null for none
	 */
	void assignObjectTypeCategoryID(IRepositoryObjectTypeCategoryID objectTypeCategoryID);

	/**
	 * The ID the object has after the import: that of the recognised object when merged, a new
	 * one when created; null if objects of its type cannot be created.
	 */
	IRepositoryPropertySetSample getTargetObjectID();

	IRepositoryObjectReference getTargetObjectReference();
}
