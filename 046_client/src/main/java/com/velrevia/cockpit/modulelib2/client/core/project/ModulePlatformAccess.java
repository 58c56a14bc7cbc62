/*
 * Resolves module items to objects in the project repository, reads and labels the objects they
 * link to, and replaces the single cross-link relation that ties an item's attribute to a linked
 * object. Each repository read runs inside a current-snapshot callback, and the result is carried
 * out through an ObjectWrapper or a collection. An IllegalStateException from snapshot access
 * becomes a null or failure result instead of propagating. construct must supply the project agent
 * before any lookup. The creator built from the module ID makes the relation type and role IDs
 * ("object" for the item side, "attribute" for the linked side), and the read and write paths
 * share them.
 */
package com.velrevia.cockpit.modulelib2.client.core.project;

import com.velrevia.cockpit.frame.client.project.modules.IModuleProjectAgent;
import com.velrevia.cockpit.frame.client.project.settings.ProjectSettingsCoDecForData;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;
import com.velrevia.cockpit.modulelib2.client.platformadapter.helper.RepositoryIDCreator;
import com.velrevia.frontend.definition.lib.implementation.type.manager.FrontendTypeManager;
import com.velrevia.frontend.definition.lib.interFace.label.IExpiringFrontendLabel;
import com.velrevia.frontend.definition.lib.interFace.type.manager.IFrontendTypeManager;
import com.velrevia.lib.java.Assert;
import com.velrevia.lib.java.ObjectWrapper;
import com.velrevia.lib.java.SetterSuccess;
import com.velrevia.lib.java.collections.HashSet_;
import com.velrevia.lib.java.collections.ISetRW_;
import com.velrevia.lib.java.locale.PresentationContext;
import com.velrevia.lib.java.maps.HashMap_;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.memento.IVelreviaMemento;
import com.velrevia.repository.interFace.data.RepositoryReferences;
import com.velrevia.repository.interFace.data.RepositorySamples;
import com.velrevia.repository.interFace.data.attributeset.IRepositoryAttributeSet;
import com.velrevia.repository.interFace.data.attributeset.IRepositoryPropertySetSample;
import com.velrevia.repository.interFace.data.object.DTRepositoryObjectReference;
import com.velrevia.repository.interFace.data.object.IRepositoryIterator_IRepositoryObject;
import com.velrevia.repository.interFace.data.object.IRepositoryObject;
import com.velrevia.repository.interFace.data.object.IRepositoryObjectReference;
import com.velrevia.repository.interFace.data.object.IRepositoryObjectSample;
import com.velrevia.repository.interFace.data.relation.ICrossLinkRepositoryRelation;
import com.velrevia.repository.interFace.data.relation.ICrossLinkRepositoryRelationReference;
import com.velrevia.repository.interFace.data.relation.ICrossLinkRepositoryRelationSample;
import com.velrevia.repository.interFace.data.relation.ICrossLinkRepositoryRelationsReference;
import com.velrevia.repository.interFace.data.relation.IRepositoryIterator_ICrossLinkRepositoryRelation;
import com.velrevia.repository.interFace.data.relationcontribution.ICrossLinkRepositoryRelationContribution;
import com.velrevia.repository.interFace.dataaccess.EXNotReproducibleSnapshot;
import com.velrevia.repository.interFace.dataaccess.IRepositoryInterfaceRO;
import com.velrevia.repository.interFace.dataaccess.IRepositorySnapshotRO;
import com.velrevia.repository.interFace.dataaccess.IWithCurrentSnapshotProcessor;
import com.velrevia.repository.interFace.dataaccess.RepositoryInterfaces;
import com.velrevia.repository.interFace.dataaccess.locksandpermissions.ILockDeprecated;
import com.velrevia.repository.interFace.dataaccess.locksandpermissions.ILocksAndPermissionsManagerDeprecated;
import com.velrevia.repository.interFace.dataaccess.locksandpermissions.exceptions.EXLockDenied;
import com.velrevia.repository.interFace.dataaccess.locksandpermissions.exceptions.EXPermissionDenied;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;
import com.velrevia.repository.interFace.declaration.type.relation.IRepositoryRelationTypeID;
import com.velrevia.repository.interFace.declaration.type.relationcontribution.IRepositoryRelationContributionRoleID;
import com.velrevia.repository.interFace.implementation.workspace.IRepositoryWorkspaceRO;
import com.velrevia.repository.interFace.implementation.workspace.IRepositoryWorkspaceRW;
import com.velrevia.repository.interFace.registration.type.IRepositoryTypeManagerRO;
import com.velrevia.repository.interFace.registration.type.object.IRepositoryObjectType;
import com.velrevia.repository.interFace.registration.type.relationcontribution.ICrossLinkRepositoryRelationContributionType;
import com.velrevia.repository.interFace.transactions.IRepositoryTransaction;
import com.velrevia.repository.interFace.transactions.IRepositoryTransactionManager;
import com.velrevia.repository.interFace.transactions.exceptions.EXMissingCrossLinkTarget;
import com.velrevia.repository.interFace.transactions.exceptions.EXTransactionExecution;
import com.velrevia.repository.lib.high.genericmodifications.interFace.transactions.RSAComplexGenericModification;
import com.velrevia.repository.lib.high.implementation.access.CrossLinkRepositoryRelationReference;
import com.velrevia.repository.lib.high.implementation.access.CrossLinkRepositoryRelationSample;
import com.velrevia.repository.lib.high.implementation.access.CrossLinkRepositoryRelationsReference;
import com.velrevia.repository.lib.high.implementation.access.RepositoryObjectReference;

import java.util.Collection;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Holds no snapshot of its own, because every lookup opens a fresh current snapshot. Two
 * consecutive calls may therefore observe different repository states.
 */
public class ModulePlatformAccess {

	private static final ILogger logger = Logger.getLogger(ModulePlatformAccess.class);

	/**
	 * Assigned by construct, not by the constructor. Every public method other than construct
	 * reads it, so it must be set before any of them is called.
	 */
	IModuleProjectAgent								projectAgent;
	/**
	 * Built once from the module ID and used only for relation type IDs and role IDs. Object type
	 * IDs come from the static RepositoryIDCreator method, which takes no module.
	 */
	RepositoryIDCreator								repositoryIDCreator;

	public ModulePlatformAccess(final String moduleID) {
		// The constructor only prepares ID creation and touches no repository.
		repositoryIDCreator = new RepositoryIDCreator(RepositoryIDCreator.getCoreTypeID(moduleID), "declaration_module_coremodule");
	}


	/**
	 * Second initialization step. Calling it again replaces the agent for all later calls.
	 */
	public void construct(final IModuleProjectAgent projectAgent_) {
		projectAgent = projectAgent_;
	}

	/**
	 * The agent maps the frame uid to its repository key, which is then searched under the object
	 * type of cockpitTypeID. Returns null when there is no such object or snapshot access fails.
	 */
	public IRepositoryObjectReference getFrameDataItem(final String cockpitTypeID, final String uid) {
		return getFrameDataItem(cockpitTypeID, projectAgent.getRepositoryObjectID(uid));
	}

	private IRepositoryObjectReference getFrameDataItem(final String cockpitTypeID, final IRepositoryPropertySetSample repositoryUID) {
		final IRepositoryInterfaceRO repositoryInterface = projectAgent.getRepositoryInterface();

		final IRepositoryObjectTypeID objectTypeID = RepositoryIDCreator.getRepositoryObjectTypeIDForFrameCockpitTypeID(cockpitTypeID);
		// The type is resolved once, outside the callback, and the anonymous processor captures it
		// as a final local.
		final IRepositoryObjectType objectType = repositoryInterface.getTypeManager().getObjectType(objectTypeID);

		// The anonymous processor can only hand its result out through a final holder. The holder
		// starts as null, so a missing object yields null.
		final ObjectWrapper<IRepositoryObjectReference> objectRef = new ObjectWrapper<IRepositoryObjectReference>(null);
		try {
			// If snapshot access throws IllegalStateException, the exception is swallowed and
			// treated like a missing object: the holder stays null.
			RepositoryInterfaces.doWithCurrentSnapshot(repositoryInterface, new IWithCurrentSnapshotProcessor() {
				@Override
				public void doWithCurrentSnapshot(final IRepositorySnapshotRO snapshot) throws EXNotReproducibleSnapshot {
					final IRepositoryObject object = snapshot.findRepositoryObject(objectType, repositoryUID);
					if (object != null) {
						objectRef.setWrappedObject(new RepositoryObjectReference(object));
					}
				}
			});
		} catch (final IllegalStateException e) {
			// do nothing.
		}
		return objectRef.getWrappedObject();
	}

	/**
	 * Decodes a reference written by storeKeyForFrameDataItem. Any exception, including a failed
	 * cast, is logged at info level and gives null. The decoded reference is not checked against
	 * the repository.
	 */
	public IRepositoryObjectReference getFrameDataItem(final IVelreviaMemento key){
		try {
			return (IRepositoryObjectReference) ProjectSettingsCoDecForData.decodeFromMemento(key,
					DTRepositoryObjectReference.getInstance(projectAgent.getRepositoryInterface().getTypeManager()));
		} catch (final Exception e) {
			logger.info("Frame data item could not be restored from Memento.", e);
			return null;
		}
	}

	/**
	 * True only when the uid resolves to an object of this type in the current snapshot. A
	 * snapshot failure reports false.
	 */
	public boolean itemExists(final String cockpitTypeID, final String uid) {
		if (getFrameDataItem(cockpitTypeID, uid) != null) {
			return true;
		}
		return false;
	}

	/**
	 * Ignores the reference's own type ID and searches only its object ID under the object type of
	 * cockpitTypeID.
	 */
	public boolean itemExists(final String cockpitTypeID, final IRepositoryObjectReference object) {
		final IRepositoryObjectReference foundObject = getFrameDataItem(cockpitTypeID, object.getObjectID());
		if (foundObject != null) {
			return true;
		}
		return false;
	}

	/**
	 * Counterpart of getFrameDataItem(IVelreviaMemento). Both must use the same data type for the
	 * reference to round-trip.
	 */
	public void storeKeyForFrameDataItem(final IRepositoryObjectReference object, final IVelreviaMemento memento){
		// Uses the same data type, obtained from the current type manager, that the memento
		// decoder uses.
		ProjectSettingsCoDecForData.encodeIntoMemento(object, DTRepositoryObjectReference.getInstance(projectAgent.getRepositoryInterface().getTypeManager()), memento);
	}


	/**
	 * Returns a new list of references, one per object of the type, in iterator order. If snapshot
	 * access fails, whatever the list holds at that point is returned, possibly nothing.
	 */
	public Collection<IRepositoryObjectReference> getAllFrameDataItems(final String cockpitTypeID) {
		final IRepositoryInterfaceRO repositoryInterface = projectAgent.getRepositoryInterface();
		final IRepositoryObjectTypeID objectTypeID = RepositoryIDCreator.getRepositoryObjectTypeIDForFrameCockpitTypeID(cockpitTypeID);
		final IRepositoryObjectType objectType = repositoryInterface.getTypeManager().getObjectType(objectTypeID);

		final Collection<IRepositoryObjectReference> allObjects = new LinkedList<IRepositoryObjectReference>();
		try {
			RepositoryInterfaces.doWithCurrentSnapshot(repositoryInterface, new IWithCurrentSnapshotProcessor() {
				@Override
				public void doWithCurrentSnapshot(final IRepositorySnapshotRO snapshot) throws EXNotReproducibleSnapshot {
					// Clearing first means that if the processor body runs more than once for one
					// call, items from an earlier pass are not kept twice.
					allObjects.clear();
					final IRepositoryIterator_IRepositoryObject allObjectsIterator = snapshot.findAllObjectOfType(objectType);
					while (allObjectsIterator.hasNext()) {
						allObjects.add(new RepositoryObjectReference(allObjectsIterator.nextIRepositoryObject()));
					}
				}
			});
		} catch (final IllegalStateException e) {
			// do nothing.
		}
		return allObjects;
	}

	/**
	 * The item's type description supplies the link type for the attribute. Relations of that type
	 * are searched by the item's key in the "object" role, and the object in the "attribute" role
	 * of the first match is returned. Any further matching relations are ignored.
	 */
	public IRepositoryObjectReference getLinkedFrameDataItem(final IModuleData item, final String attributeID) {
		final IRepositoryInterfaceRO repositoryInterface = projectAgent.getRepositoryInterface();
		final String cockpitLinkTypeID = item.getTypeDescription().getLinkTypeIDForLinkedFrameDataAttribute(attributeID);

		final IRepositoryRelationTypeID relationTypeID = repositoryIDCreator.createRelationTypeID(cockpitLinkTypeID);
		final IRepositoryRelationContributionRoleID relationContributionRoleID_item = repositoryIDCreator.createRelationContributionRoleID(cockpitLinkTypeID, "object");
		final IRepositoryRelationContributionRoleID relationContributionRoleID_attribute = repositoryIDCreator.createRelationContributionRoleID(cockpitLinkTypeID, "attribute");

		final IRepositoryPropertySetSample repositoryObjectID = projectAgent.getRepositoryObjectID(item.getUID());

		final ObjectWrapper<IRepositoryObjectReference> objectRef = new ObjectWrapper<IRepositoryObjectReference>(null);

		try {
			RepositoryInterfaces.doWithCurrentSnapshot(repositoryInterface, new IWithCurrentSnapshotProcessor() {
				@Override
				public void doWithCurrentSnapshot(final IRepositorySnapshotRO snapshot) throws EXNotReproducibleSnapshot {
					// Only the item's contribution is fixed, so the reference matches every
					// relation of this type that involves the item, whatever its target.
					final ICrossLinkRepositoryRelationsReference relationsReference =
							CrossLinkRepositoryRelationsReference.createWithOnlyOneContribution(
									relationTypeID,
									relationContributionRoleID_item,
									repositoryObjectID);

					try{
						final IRepositoryIterator_ICrossLinkRepositoryRelation relations = RepositoryReferences.getAllRelationsFromReference(relationsReference, snapshot);

						if(relations.hasNext()){

							final ICrossLinkRepositoryRelation relation = relations.nextIRepositoryRelation();
							// Ends the iteration early, because only the first relation is used.
							relations.abortIteration();

							// Walks from the "attribute" role to its contribution type, then to
							// the relation's contribution for that type, and on to the object
							// owning the contribution's attribute set.
							final ICrossLinkRepositoryRelationContributionType relationContributionType = relation.getRelationType().getRelationContributionType(relationContributionRoleID_attribute);
							final ICrossLinkRepositoryRelationContribution relationContribution = relation.getRelationContribution(relationContributionType);
							final IRepositoryObject object = relationContribution.getAttributeSet().getObject();

							objectRef.setWrappedObject(new RepositoryObjectReference(object));
						}else{
							// No relation for the item means the attribute has no link.
							objectRef.setWrappedObject(null);
						}
					}catch (final EXMissingCrossLinkTarget ex){
						// A relation whose cross-link target cannot be resolved is reported as no
						// link rather than as an error.
						objectRef.setWrappedObject(null);
					}
				}
			});
		} catch (final java.lang.IllegalStateException isE) {
			// Snapshot failure also reports no link.
			objectRef.setWrappedObject(null);
		}
		return objectRef.getWrappedObject();
	}

	public IExpiringFrontendLabel getLabelOfLinkedFrameDataItem(final IModuleData item, final String attributeID) {
		// Uses the JVM default locale.
		return getLabelOfLinkedFrameDataItem(item, attributeID, Locale.getDefault());
	}

	/**
	 * Null when the attribute has no resolvable link, or when the linked object cannot be
	 * labelled.
	 */
	public IExpiringFrontendLabel getLabelOfLinkedFrameDataItem(final IModuleData item, final String attributeID, final Locale locale) {
		final IRepositoryObjectReference objectRef = getLinkedFrameDataItem(item, attributeID);

		if (objectRef != null) {
			return getLabelForPlatformObject(objectRef, locale);
		} else {
			return null;
		}
	}

	/**
	 * Same as the label variant, but returns the slash-separated path built by
	 * getFullyQualifiedLabelForRepositoryObject.
	 */
	public String getFullyQualifiedLabelOfLinkedFrameDataItem(final IModuleData item, final String attributeID, final Locale locale) {
		final IRepositoryObjectReference objectRef = getLinkedFrameDataItem(item, attributeID);

		if (objectRef != null) {
			return getFullyQualifiedLabelForPlatformObject(objectRef, locale);
		} else {
			return null;
		}
	}

	public IExpiringFrontendLabel getLabelForPlatformObject(final IRepositoryObjectReference object) {
		// Unlike the Locale overloads, takes its whole context from the VM user settings.
		final PresentationContext presentationContext = PresentationContext.getVirtualMachineUserLocaleForNow();
		return getLabelForPlatformObject(object, presentationContext);
	}

	public IExpiringFrontendLabel getLabelForPlatformObject(final IRepositoryObjectReference object, final Locale locale) {
		// Built with the current time and default time zone, so each call presents the label as of
		// now in the given locale.
		final PresentationContext presentationContext = new PresentationContext(locale, new Date(), TimeZone.getDefault());
		return getLabelForPlatformObject(object, presentationContext);
	}

	public String getFullyQualifiedLabelForPlatformObject(final IRepositoryObjectReference object, final Locale locale) {
		final PresentationContext presentationContext = new PresentationContext(locale, new Date(), TimeZone.getDefault());
		return getFullyQualifiedLabelForPlatformObject(object, presentationContext);
	}

	/**
	 * The type is looked up by the reference's own type ID. If it is not found, no snapshot is
	 * opened and null is returned, as it is when the object is absent or snapshot access fails.
	 */
	public IExpiringFrontendLabel getLabelForPlatformObject(final IRepositoryObjectReference object, final PresentationContext presentationContext) {
		final IRepositoryInterfaceRO repositoryInterface = projectAgent.getRepositoryInterface();
		// The frontend type manager is fetched outside the callback so the processor can capture
		// it.
		final IFrontendTypeManager frontendTypeManager = FrontendTypeManager.getFrontendTypeManager(repositoryInterface.getTypeManager());

		final ObjectWrapper<IExpiringFrontendLabel> label = new ObjectWrapper<IExpiringFrontendLabel>(null);
		final IRepositoryObjectType objectType = repositoryInterface.getTypeManager().findObjectType(object.getObjectTypeID());
		if (objectType != null) {
			try {
				RepositoryInterfaces.doWithCurrentSnapshot(repositoryInterface, new IWithCurrentSnapshotProcessor() {
					@Override
					public void doWithCurrentSnapshot(final IRepositorySnapshotRO snapshot) throws EXNotReproducibleSnapshot {
						final IRepositoryObject repositoryObject = snapshot.findRepositoryObject(objectType, object.getObjectID());
						if (repositoryObject != null) {
							label.setWrappedObject(frontendTypeManager.getLabelForObject(repositoryObject, presentationContext));
						}
					}
				});
			} catch (final IllegalStateException e) {
				// do nothing.
			}
		}
		return label.getWrappedObject();
	}

	/**
	 * Follows the same lookup as the label method, but produces the ancestor path text instead of
	 * a label object.
	 */
	public String getFullyQualifiedLabelForPlatformObject(final IRepositoryObjectReference object, final PresentationContext presentationContext) {
		final IRepositoryInterfaceRO repositoryInterface = projectAgent.getRepositoryInterface();

		final ObjectWrapper<String> label = new ObjectWrapper<String>(null);
		final IRepositoryObjectType objectType = repositoryInterface.getTypeManager().findObjectType(object.getObjectTypeID());
		if (objectType != null) {
			try {
				RepositoryInterfaces.doWithCurrentSnapshot(repositoryInterface, new IWithCurrentSnapshotProcessor() {
					@Override
					public void doWithCurrentSnapshot(final IRepositorySnapshotRO snapshot) throws EXNotReproducibleSnapshot {
						final IRepositoryObject repositoryObject = snapshot.findRepositoryObject(objectType, object.getObjectID());
						if (repositoryObject != null) {
							label.setWrappedObject(getFullyQualifiedLabelForRepositoryObject(repositoryObject, presentationContext));
						}
					}
				});
			} catch (final IllegalStateException e) {
				// do nothing.
			}
		}
		return label.getWrappedObject();
	}

	/**
	 * Prefixes the object's label with its ancestors' labels, joined by "/", stopping below the
	 * root. For root R with A → B → C beneath it, C gives "A/B/C": C and B are not root children,
	 * A is, so recursion ends at A. R itself has no parent and gives just "R".
	 */
	private String getFullyQualifiedLabelForRepositoryObject(final IRepositoryObject repositoryObject, final PresentationContext presentationContext) throws EXNotReproducibleSnapshot {
		String labelTextForObject = getLabelTextForObject(repositoryObject, presentationContext);

		final IRepositoryAttributeSet parentAttributeSet = repositoryObject.getParentAttributeSet();
		// Recursion continues only while the object sits at least two levels below a parentless
		// object.
		if (parentAttributeSet != null && (!isChildOfRoot(repositoryObject, presentationContext))) {
			final IRepositoryObject parentObject = parentAttributeSet.getObject();
			labelTextForObject = getFullyQualifiedLabelForRepositoryObject(parentObject, presentationContext) + "/" + labelTextForObject;
		}

		return labelTextForObject;
	}

	/**
	 * True when the object has no parent, or when its parent has none. That is, the object is the
	 * root itself or directly under it.
	 */
	private static boolean isChildOfRoot(final IRepositoryObject repositoryObject, final PresentationContext presentationContext) throws EXNotReproducibleSnapshot {
		final IRepositoryAttributeSet parentAttributeSet = repositoryObject.getParentAttributeSet();
		if (parentAttributeSet == null) {
			return true;
		} else {
			final IRepositoryObject parentObject = parentAttributeSet.getObject();
			final IRepositoryAttributeSet parentsParentAttributeSet = parentObject.getParentAttributeSet();
			if (parentsParentAttributeSet == null) {
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * Each call resolves the frontend type manager from the object's own type manager.
	 */
	private static String getLabelTextForObject(final IRepositoryObject repositoryObject, final PresentationContext presentationContext) {
		final IRepositoryTypeManagerRO typeManager = repositoryObject.getTypeManager();
		final IFrontendTypeManager frontendTypeManager = FrontendTypeManager.getFrontendTypeManager(typeManager);

		final IExpiringFrontendLabel labelForObject = frontendTypeManager.getLabelForObject(repositoryObject, presentationContext);

		String labelTextForObject = labelForObject.getText();
		// Null label text becomes empty, so a path segment never reads "null".
		if (labelTextForObject == null) {
			labelTextForObject = "";
		}
		return labelTextForObject;
	}

	/**
	 * Makes newLinkedItem the attribute's link target, or removes the link when it is null. Within
	 * one snapshot it finds the existing relation, takes locks, and appends one action that
	 * deletes the old relation and creates the new one. It reports VALUE_CHANGED,
	 * VALUE_DID_NOT_CHANGE or NEW_VALUE_COULD_NOT_BE_APPLIED.
	 */
	public SetterSuccess changeLinkToFrameItem(final IModuleData item, final String attributeID, final IRepositoryObjectReference newLinkedItem) {
		final IRepositoryInterfaceRO repositoryInterface = projectAgent.getRepositoryInterface();

		final boolean isLinkToBeCreated = newLinkedItem != null;

		final String cockpitLinkTypeID = item.getTypeDescription().getLinkTypeIDForLinkedFrameDataAttribute(attributeID);

		final IRepositoryRelationTypeID relationTypeID = repositoryIDCreator.createRelationTypeID(cockpitLinkTypeID);
		final IRepositoryRelationContributionRoleID relationContributionRoleID_item = repositoryIDCreator.createRelationContributionRoleID(cockpitLinkTypeID, "object");
		final IRepositoryRelationContributionRoleID relationContributionRoleID_attribute = repositoryIDCreator.createRelationContributionRoleID(cockpitLinkTypeID, "attribute");

		final IRepositoryPropertySetSample repositoryObjectID_item = projectAgent.getRepositoryObjectID(item.getUID());

		// Null when the link is only being removed. It is then never put into the role map.
		final IRepositoryPropertySetSample repositoryObjectID_attribute = newLinkedItem != null ? (newLinkedItem.getObjectID()) : null;

		final ObjectWrapper<SetterSuccess> result = new ObjectWrapper<SetterSuccess>(null);

		try {
			RepositoryInterfaces.doWithCurrentSnapshot(repositoryInterface, new IWithCurrentSnapshotProcessor() {
				@Override
				public void doWithCurrentSnapshot(final IRepositorySnapshotRO snapshot) throws EXNotReproducibleSnapshot {

					// Only the item's role is fixed, so this matches the current link whatever its
					// target.
					final ICrossLinkRepositoryRelationsReference relationsReference_oldLink = CrossLinkRepositoryRelationsReference.createWithOnlyOneContribution(
							relationTypeID,
							relationContributionRoleID_item,
							repositoryObjectID_item);

					IRepositoryTransaction transaction = null;
					ILockDeprecated deleteLock = null;
					ILockDeprecated createLock = null;

					try {
						final IRepositoryIterator_ICrossLinkRepositoryRelation relationIterator = RepositoryReferences.getAllRelationsFromReference(
								relationsReference_oldLink,
								snapshot);
						// As in getLinkedFrameDataItem, only the first matching relation is
						// treated as the old link.
						final boolean isLinkToBeDeleted = relationIterator.hasNext();

						ICrossLinkRepositoryRelation relation_oldLink = null;
						if (isLinkToBeDeleted) {
							relation_oldLink = relationIterator.nextIRepositoryRelation();
							relationIterator.abortIteration();
						}

						CrossLinkRepositoryRelationsReference reference = null;
						HashMap_<IRepositoryRelationContributionRoleID, IRepositoryPropertySetSample> map_role_keySample = null;

						// The new relation is keyed by both roles: the item under "object" and the
						// new target under "attribute".
						if (isLinkToBeCreated) {
							map_role_keySample = new HashMap_<IRepositoryRelationContributionRoleID, IRepositoryPropertySetSample>(
									IRepositoryRelationContributionRoleID.IS_EQUAL_RELATION_CONTRIBUTION_ROLE_ID_HASHER);

							map_role_keySample.put(
									relationContributionRoleID_item,
									repositoryObjectID_item);

							map_role_keySample.put(
									relationContributionRoleID_attribute,
									repositoryObjectID_attribute);

							// This reference serves only to obtain the create lock. The relation
							// itself is created from a sample built from the same map.
							reference = new CrossLinkRepositoryRelationsReference(relationTypeID, map_role_keySample);
						}

						// A lock request that throws EXLockDenied or EXPermissionDenied ends in
						// NEW_VALUE_COULD_NOT_BE_APPLIED. If the create lock fails, the finally
						// block still releases a delete lock that was already taken.
						final ILocksAndPermissionsManagerDeprecated locksAndPermissionsManager = repositoryInterface.getLocksAndPermissionsManagerDeprecated();

						if (isLinkToBeDeleted) {
							deleteLock = locksAndPermissionsManager.getLockForCreateOrDeleteLink(relationsReference_oldLink, snapshot);
						}

						if (isLinkToBeCreated) {
							createLock = locksAndPermissionsManager.getLockForCreateOrDeleteLink(reference, snapshot);
						}

						// perform transaction
						ISetRW_<ICrossLinkRepositoryRelationReference> relationReferencesToDelete = null;
						CrossLinkRepositoryRelationReference reference1 = null;

						if (isLinkToBeDeleted) {
							// Kept outside the block because the change check later reads the old
							// target from it.
							reference1 = new CrossLinkRepositoryRelationReference(relation_oldLink);
							relationReferencesToDelete = new HashSet_<ICrossLinkRepositoryRelationReference>(
									ICrossLinkRepositoryRelationReference.REFERENCING_EQUAL_RELATIONS_HASHER);
							relationReferencesToDelete.add(reference1);
						}

						ISetRW_<ICrossLinkRepositoryRelationSample> relationSamplesToCreate = null;
						if (isLinkToBeCreated) {
							final ICrossLinkRepositoryRelationSample sample = new CrossLinkRepositoryRelationSample(relationTypeID, map_role_keySample);
							relationSamplesToCreate = new HashSet_<ICrossLinkRepositoryRelationSample>(ICrossLinkRepositoryRelationSample.REPRESENTS_EQUAL_RELATIONS_HASHER);
							relationSamplesToCreate.add(sample);
						}

						// Deletion and creation go into one action. A slot stays null when its
						// side does not apply. When there is neither an old link nor a new target,
						// both sets are null and the action is still appended.
						final RSAComplexGenericModification action = new RSAComplexGenericModification(
								relationReferencesToDelete,
								null,
								null,
								relationSamplesToCreate,
								null,
								null,
								null,
								null);

						// The transaction is opened on this snapshot's ID, the same state the old
						// relation was read from and the locks were granted on.
						transaction = openTransaction(repositoryInterface, snapshot);
						transaction.appendAction(action);

						// Both locks are taken before the transaction opens and, on success,
						// released once the action has been appended.
						if (isLinkToBeDeleted) {
							assert deleteLock != null;
							deleteLock.release();
							// Clearing the variable keeps the finally block from releasing the
							// lock a second time.
							deleteLock = null;
						}
						if (isLinkToBeCreated) {
							assert createLock != null;
							createLock.release();
							createLock = null;
						}

						// determine target result of the operation (whether any value was changed at all)
						final boolean hasChanged;
						// Delete only or create only means changed; both means compare the old and
						// new targets; neither means unchanged. Example: the old link targets X
						// and newLinkedItem is X, so the action still deletes and recreates the
						// relation, yet VALUE_DID_NOT_CHANGE is returned.
						if (
								(isLinkToBeDeleted && !isLinkToBeCreated) ||
										(!isLinkToBeDeleted && isLinkToBeCreated)) {
							hasChanged = true;
						} else if (isLinkToBeDeleted && isLinkToBeCreated) {
							final IRepositoryPropertySetSample newObjectID = newLinkedItem.getObjectID();
							// The old target is the key stored under the "attribute" role of the
							// relation being replaced.
							final IRepositoryPropertySetSample oldObjectID = reference1.getObjectID(relationContributionRoleID_attribute);

							hasChanged = !IRepositoryPropertySetSample.REPRESENTS_EQUAL_PROPERTY_SETS_HASHER.isEqual(newObjectID, oldObjectID);
						} else {
							hasChanged = false;
						}

						result.setWrappedObject(hasChanged ? SetterSuccess.VALUE_CHANGED : SetterSuccess.VALUE_DID_NOT_CHANGE);
					} catch (final EXNotReproducibleSnapshot exNRS) {
						// Each listed failure gives the same result, and no change check is made.
						result.setWrappedObject(SetterSuccess.NEW_VALUE_COULD_NOT_BE_APPLIED);
					} catch (final EXLockDenied exLDD) {
						result.setWrappedObject(SetterSuccess.NEW_VALUE_COULD_NOT_BE_APPLIED);
					} catch (final EXPermissionDenied exPD) {
						result.setWrappedObject(SetterSuccess.NEW_VALUE_COULD_NOT_BE_APPLIED);
					} catch (final EXTransactionExecution exTE) {
						result.setWrappedObject(SetterSuccess.NEW_VALUE_COULD_NOT_BE_APPLIED);
					} finally {
						// The locks are still held here only when an exception skipped their
						// normal release. The transaction, once opened, is closed on every path.
						if (deleteLock != null) {
							deleteLock.release();
						}
						if (createLock != null) {
							createLock.release();
						}
						if (transaction != null) {
							transaction.closeTransaction();
						}
					}
				}
			});
		} catch (final IllegalStateException isE) {
			// If snapshot access itself fails, the change is reported as not applied.
			result.setWrappedObject(SetterSuccess.NEW_VALUE_COULD_NOT_BE_APPLIED);
		}
		return result.getWrappedObject();
	}

	/**
	 * Transactions require a writable workspace, and the cast below relies on the check before it.
	 */
	private static IRepositoryTransactionManager getTransactionManager(final IRepositoryInterfaceRO repositoryInterface) {
		final IRepositoryWorkspaceRO workspace = repositoryInterface.getWorkspace();

		Assert.checkOperationSupport(workspace instanceof IRepositoryWorkspaceRW);

		final IRepositoryWorkspaceRW workspaceRW = (IRepositoryWorkspaceRW) workspace;
		return workspaceRW.getTransactionManager();
	}

	/**
	 * The transaction is bound to the snapshot's ID, derived from the snapshot information and the
	 * snapshot's type manager.
	 */
	private static IRepositoryTransaction openTransaction(final IRepositoryInterfaceRO repositoryInterface, final IRepositorySnapshotRO snapshot) throws EXNotReproducibleSnapshot {

		final IRepositoryObjectSample snapshotInformation = snapshot.getSnapshotInformation();
		final IRepositoryTypeManagerRO typeManager = snapshot.getTypeManager();
		return getTransactionManager(repositoryInterface).openTransaction(RepositorySamples.getSnapshotID(snapshotInformation, typeManager));
	}

}
