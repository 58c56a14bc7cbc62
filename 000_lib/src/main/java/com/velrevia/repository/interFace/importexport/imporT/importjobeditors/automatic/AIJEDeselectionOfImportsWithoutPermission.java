/*
 * Checks every selected imported object and relation of an import job against the permissions
 * manager of the snapshot's repository. Each one that is denied is deselected, and the denial is
 * added to the job's messages. Objects are visited parents first: a merged object is checked only
 * for the properties it would change and for a category assignment, and a created one for creation
 * below its nearest existing parent. Relations are then checked through a reference built from
 * existing objects: merged or unimported ends stand for themselves, and created ends are replaced
 * by their existing parents. The code reads import modes and recognised objects that earlier
 * editors must already have set.
 */
package com.velrevia.repository.interFace.importexport.imporT.importjobeditors.automatic;

import com.velrevia.repository.interFace.data.RepositorySamples;
import com.velrevia.repository.interFace.data.attributeset.IRepositoryAttributeSet;
import com.velrevia.repository.interFace.data.attributeset.IRepositoryPropertySetSample;
import com.velrevia.repository.interFace.data.object.IRepositoryObject;
import com.velrevia.repository.interFace.data.object.IRepositoryObjectReference;
import com.velrevia.repository.interFace.data.property.IRepositoryProperty;
import com.velrevia.repository.interFace.data.property.IRepositoryPropertySample;
import com.velrevia.repository.interFace.data.relation.ICrossLinkRepositoryRelationSample;
import com.velrevia.repository.interFace.dataaccess.EXNotReproducibleSnapshot;
import com.velrevia.repository.interFace.dataaccess.IRepositorySnapshotRO;
import com.velrevia.repository.interFace.dataaccess.locksandpermissions.ICrossLinkRepositoryRelationsReferenceForPermissionCheck;
import com.velrevia.repository.interFace.dataaccess.locksandpermissions.ILocksAndPermissionsManagerDeprecated;
import com.velrevia.repository.interFace.dataaccess.locksandpermissions.PermissionCheckRelationContribution;
import com.velrevia.repository.interFace.dataaccess.locksandpermissions.exceptions.EXPermissionDenied;
import com.velrevia.repository.interFace.declaration.type.property.IRepositoryPropertyTypeID;
import com.velrevia.repository.interFace.declaration.type.relation.IRepositoryRelationTypeID;
import com.velrevia.repository.interFace.declaration.type.relationcontribution.IRepositoryRelationContributionRoleID;
import com.velrevia.repository.interFace.importexport.imporT.IImportJobEditor;
import com.velrevia.repository.interFace.importexport.imporT.importjob.rw.IImportJob;
import com.velrevia.repository.interFace.importexport.imporT.importjob.rw.IImportedObject;
import com.velrevia.repository.interFace.importexport.imporT.importjob.rw.IImportedRelation;
import com.velrevia.repository.interFace.registration.type.attributeset.IRepositoryAttributeSetType;
import com.velrevia.repository.interFace.registration.type.property.IRepositoryPropertyType;
import com.velrevia.repository.lib.high.implementation.access.RepositoryObjectReference;

import java.util.HashMap;
import java.util.Map;

/**
 * Leaves out what the user may not import: new objects below objects the user may not add to,
 * merges into objects the user may not change, relations the user may not create. Each is told.
 */
public class AIJEDeselectionOfImportsWithoutPermission implements IImportJobEditor {

	public AIJEDeselectionOfImportsWithoutPermission() {
	}

	/**
	 * Always returns COMPLETED, because a denial only deselects the object or relation and the
	 * loop goes on, so one job can collect several denials.
	 */
	@Override
	public ResultCode editImportJob(final IImportJob importJob, final IRepositorySnapshotRO snapshot, final boolean executionMessagesOccurred) throws EXNotReproducibleSnapshot {
		final ILocksAndPermissionsManagerDeprecated permissionsManager = snapshot.getRepositoryInterface().getLocksAndPermissionsManagerDeprecated();
		for (final IImportedObject object : ImportJobEditorHelper.getObjectsParentsFirst(importJob)) {
			// Objects deselected before this editor ran are neither checked nor reported.
			if (!object.isSelected()) {
				continue;
			}
			try {
				if (object.getImportMode() == IImportedObject.ImportMode.MERGE) {
					checkPermissionForMerge(object, permissionsManager);
				} else {
					final IRepositoryObject parent = ImportJobEditorHelper.findExistingParent(object, snapshot);
					// Without an existing parent no create check is made, and the object stays
					// selected.
					if (parent != null) {
						permissionsManager.checkPermissionForCreateCockpitData(parent, object.getObjectType());
					}
				}
			} catch (final EXPermissionDenied e) {
				// The message is tied to the object's sample; deselecting the object here does not
				// deselect its children, which each get their own check.
				importJob.getMessages().add(e, object.getObjectSample());
				object.setSelected(false);
			}
		}
		// Runs after all object checks, and a relation is judged only by its own permission, not
		// by whether its objects are still selected.
		for (final IImportedRelation relation : importJob.getImportedRelations()) {
			if (relation.isSelected()) {
				final ICrossLinkRepositoryRelationsReferenceForPermissionCheck reference = createReferenceForPermissionCheck(relation, snapshot);
				// A null reference means no check is made, and the relation stays selected.
				if (reference != null) {
					try {
						permissionsManager.checkPermissionForCreateOrDeleteLink(reference, snapshot);
					} catch (final EXPermissionDenied e) {
						importJob.getMessages().add(e);
						relation.setSelected(false);
					}
				}
			}
		}
		return ResultCode.COMPLETED;
	}

	/**
	 * Checks only properties whose imported value differs from the recognised object's current
	 * value: an imported name B over an existing A needs modify permission, while an equal A needs
	 * none. Properties of the ID attribute set, and property types not found in any attribute set
	 * of the type, are skipped. The first denial is thrown, so later properties are not checked.
	 */
	private static void checkPermissionForMerge(final IImportedObject object, final ILocksAndPermissionsManagerDeprecated permissionsManager) throws EXPermissionDenied,
			EXNotReproducibleSnapshot {
		// Must be non-null for a merged object, as it is dereferenced below without a check.
		final IRepositoryObject existingObject = object.getRecognisedObject();
		final IRepositoryPropertySetSample propertySetSample = object.getObjectSample().getPropertySetSample();
		for (final IRepositoryPropertyTypeID propertyTypeID : propertySetSample.getPropertyTypeIDs()) {
			final IRepositoryAttributeSetType attributeSetType = object.getObjectType().findAttributeSetType(propertyTypeID);
			if (attributeSetType != null && attributeSetType != object.getObjectType().getIDAttributeSetType()) {
				final IRepositoryPropertyType propertyType = attributeSetType.getPropertyType(propertyTypeID);
				final IRepositoryAttributeSet attributeSet = existingObject.getAttributeSet(attributeSetType);
				final IRepositoryProperty property = attributeSet.getProperty(propertyType);
				final IRepositoryPropertySample propertySample = propertySetSample.getPropertySample(propertyTypeID);
				if (!RepositorySamples.isEqual(property.getValue(), propertySample.getValue())) {
					permissionsManager.checkPermissionForModifyCockpitDataProperty(property);
				}
			}
		}
		// A category assignment needs its own permission, even when no property changes.
		if (object.isObjectTypeCategoryAssigned()) {
			permissionsManager.checkPermissionForModifyCockpitDataObjectTypeCategory(existingObject);
		}
	}

	/**
	 * Null if an object of the relation is created below an object that is created too.
	 */
	private static ICrossLinkRepositoryRelationsReferenceForPermissionCheck createReferenceForPermissionCheck(final IImportedRelation relation, final IRepositorySnapshotRO snapshot)
			throws EXNotReproducibleSnapshot {
		final ICrossLinkRepositoryRelationSample targetRelation = relation.getTargetRelationSample();
		if (targetRelation == null) {
			return null;
		}
		final Map<IRepositoryRelationContributionRoleID, PermissionCheckRelationContribution> contributions = new HashMap<IRepositoryRelationContributionRoleID, PermissionCheckRelationContribution>();
		// Each role gets a contribution: an end that is not imported or is merged is named by the
		// relation's own object ID with a null type, and a created end by its existing parent's
		// type and ID. Example: a merged end M and an end created below existing folder F give
		// (null, M's ID) and (F's type, F's ID). A created end whose parent is not existing makes
		// the whole method return null.
		for (final IRepositoryRelationContributionRoleID roleID : targetRelation.getRelationContributionRoleIDs()) {
			final IImportedObject object = relation.getImportedObject(roleID);
			if (object == null || object.getImportMode() == IImportedObject.ImportMode.MERGE) {
				contributions.put(roleID, new PermissionCheckRelationContribution(null, targetRelation.getObjectID(roleID)));
			} else {
				final IRepositoryObject parent = ImportJobEditorHelper.findExistingParent(object, snapshot);
				if (parent == null) {
					return null;
				}
				final IRepositoryObjectReference parentReference = new RepositoryObjectReference(parent);
				contributions.put(roleID, new PermissionCheckRelationContribution(parentReference.getObjectTypeID(), parentReference.getObjectID()));
			}
		}
		final IRepositoryRelationTypeID relationTypeID = targetRelation.getRelationTypeID();
		// The returned reference hands out the map built above as is, not a copy.
		return new ICrossLinkRepositoryRelationsReferenceForPermissionCheck() {
			@Override
			public IRepositoryRelationTypeID getRelationTypeID() {
				return relationTypeID;
			}

			@Override
			public Map<IRepositoryRelationContributionRoleID, PermissionCheckRelationContribution> getRelationContributions() {
				return contributions;
			}
		};
	}
}
