/*
 * Gives each imported object that has neither an imported parent nor a target parent a target
 * parent, taken from a map of object types to existing objects. For each such object, the most
 * specific key type among the object's super types is chosen and its reference is resolved in the
 * snapshot. The result becomes the target only if that object exists and its type takes children
 * of the object's type; otherwise an ERROR message is added. Objects whose type matches no key are
 * left as they are, without a message.
 */
package com.velrevia.repository.interFace.importexport.imporT.importjobeditors.automatic;

import com.velrevia.lib.java.Assert;
import com.velrevia.lib.java.collections.ArrayList_;
import com.velrevia.lib.java.maps.HashMap_;
import com.velrevia.lib.java.maps.IMap_;
import com.velrevia.repository.interFace.data.RepositoryObjectTypes;
import com.velrevia.repository.interFace.data.attributeset.IRepositoryPropertySetSample;
import com.velrevia.repository.interFace.data.object.IRepositoryObject;
import com.velrevia.repository.interFace.data.object.IRepositoryObjectReference;
import com.velrevia.repository.interFace.data.property.IRepositoryPropertySample;
import com.velrevia.repository.interFace.dataaccess.EXNotReproducibleSnapshot;
import com.velrevia.repository.interFace.dataaccess.IRepositorySnapshotRO;
import com.velrevia.repository.interFace.declaration.data.key.KeySegment;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;
import com.velrevia.repository.interFace.declaration.type.property.IRepositoryPropertyTypeID;
import com.velrevia.repository.interFace.exceptions.IMessageSet.MessageLevel;
import com.velrevia.repository.interFace.importexport.imporT.IImportJobEditor;
import com.velrevia.repository.interFace.importexport.imporT.importjob.rw.IImportJob;
import com.velrevia.repository.interFace.importexport.imporT.importjob.rw.IImportedObject;
import com.velrevia.repository.lib.high.declaration.data.item.RepositoryIDNameSpace;
import com.velrevia.repository.lib.high.declaration.type.object.RepositoryObjectTypeID;
import com.velrevia.repository.lib.high.implementation.access.RepositoryObjectReference;
import com.velrevia.repository.lib.high.implementation.access.RepositoryPropertySetSample;

/**
 * Puts the objects whose parent is not imported with them below existing objects, chosen by
 * object type: an object goes below the object given for the nearest of its (super) types.
 * Objects that already have their place keep it.
 */
public class AIJETargetChooserForRootObjects implements IImportJobEditor {

	/**
	 * Stands for the root object of the repository imported into.
	 */
	public static final IRepositoryObjectReference DUMMYOBJECTREFERENCE_REPOSITORYROOTOBJECT = new IRepositoryObjectReference() {

		// Never resolved itself: editImportJob recognises this instance by identity and swaps in a
		// reference to the snapshot's real root object.
		private final IRepositoryObjectTypeID objectTypeID = new RepositoryObjectTypeID(RepositoryIDNameSpace.REPOSITORY_NAMESPACE, new KeySegment("repositoryrootobject")); //$NON-NLS-1$
		private final IRepositoryPropertySetSample objectID = new RepositoryPropertySetSample(new HashMap_<IRepositoryPropertyTypeID, IRepositoryPropertySample>(
				IRepositoryPropertyTypeID.IS_EQUAL_PROPERTY_TYPE_ID_HASHER));

		@Override
		public IRepositoryObjectTypeID getObjectTypeID() {
			return this.objectTypeID;
		}

		@Override
		public IRepositoryPropertySetSample getObjectID() {
			return this.objectID;
		}

		@Override
		public String toString() {
			return "repository root object"; //$NON-NLS-1$
		}
	};

	/**
	 * Kept as passed, not copied; its keys are the candidate types and its values the targets,
	 * possibly the dummy root reference above.
	 */
	private final IMap_<IRepositoryObjectTypeID, IRepositoryObjectReference> map_objectType_targetObject;

	public AIJETargetChooserForRootObjects(final IMap_<IRepositoryObjectTypeID, IRepositoryObjectReference> map_objectType_targetObject) {
		Assert.checkArgumentBeeingNotNull(map_objectType_targetObject);
		this.map_objectType_targetObject = map_objectType_targetObject;
	}

	@Override
	public ResultCode editImportJob(final IImportJob importJob, final IRepositorySnapshotRO snapshot, final boolean executionMessagesOccurred) throws EXNotReproducibleSnapshot {
		// The key types are listed afresh on each call, for the super-type search below.
		final ArrayList_<IRepositoryObjectTypeID> objectTypeIDs = new ArrayList_<IRepositoryObjectTypeID>(this.map_objectType_targetObject.keySet());
		for (final IImportedObject object : importJob.getImportedObjects()) {
			if (object.getParent() == null && object.getTargetParentObject() == null) {
				// Example: with keys T and its subtype S, an object of a subtype of S gets S's
				// target, while an object related to neither gets null and is skipped.
				final IRepositoryObjectTypeID objectTypeID = RepositoryObjectTypes.findMostSpecificSuperObjectType(object.getObjectType(), objectTypeIDs);
				if (objectTypeID != null) {
					IRepositoryObjectReference targetObject = this.map_objectType_targetObject.getByKey(objectTypeID);
					if (targetObject == DUMMYOBJECTREFERENCE_REPOSITORYROOTOBJECT) {
						// The object then gets this new reference, not the dummy, as its target
						// parent.
						targetObject = new RepositoryObjectReference(snapshot.getRepositoryRootObject());
					}
					final IRepositoryObject target = ImportJobEditorHelper.findObject(targetObject, snapshot);
					if (target != null && target.getObjectType().findParentRelationContributionTypeOfChildObjectType(object.getObjectType()) != null) {
						object.setTargetParentObject(targetObject);
					} else {
						// The object is left without a target parent and stays selected; only the
						// message marks it.
						importJob.getMessages().add(MessageLevel.ERROR, object.getObjectSample(), "AIJETargetChooserForRootObjects.TargetNotPossible"); //$NON-NLS-1$
					}
				}
			}
		}
		return ResultCode.COMPLETED;
	}
}
