/*
 * Implements the deprecated lock-and-permission contract by turning repository-level objects,
 * snapshots and types into calls on cockpit-side adapters. Most operations cast the incoming
 * object or snapshot to its platform adapter implementation, confirm its snapshot ID is still
 * current, pick the data, link or occurrence manager for the relevant type, and delegate to it.
 * Cockpit permission and lock exceptions are rethrown as their repository counterparts through
 * FrameDataConverter, and cockpit locks are wrapped as ILockDeprecated the same way. The author
 * and date queries share a helper that returns the adapter together with the cockpit data,
 * resolved either from a live object or from a sample by UID. The only state is the platform
 * adapter interface given at construction, which supplies the module manager, workstation, type
 * manager, project agent and occurrence managers.
 */
package com.velrevia.repository.clientadapter.implementation.adapter;

import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.frontend.definition.lib.implementation.type.manager.FrontendTypeManager;
import com.velrevia.frontend.definition.lib.interFace.datatype.IFrontendDataType;
import com.velrevia.frontend.definition.lib.interFace.datatype.IFrontendDataTypeParameters;
import com.velrevia.frontend.definition.lib.interFace.label.IFrontendLabel;
import com.velrevia.frontend.definition.lib.interFace.type.IFrontendPropertyType;
import com.velrevia.frontend.definition.lib.interFace.type.manager.IFrontendTypeManager;
import com.velrevia.lib.java.Assert;
import com.velrevia.lib.java.collections.ICollection_;
import com.velrevia.lib.java.collections.IIterator_;
import com.velrevia.lib.java.collections.ISet_;
import com.velrevia.lib.java.locale.PresentationContext;
import com.velrevia.lib.java.tuples.Tuple;
import com.velrevia.repository.clientadapter.implementation.adapter.frame.FrameDataConverter;
import com.velrevia.repository.clientadapter.implementation.manager.PlatformAdapterModuleManager;
import com.velrevia.repository.clientadapter.interFace.EXCockpitLockDenied;
import com.velrevia.repository.clientadapter.interFace.EXCockpitPermissionDenied;
import com.velrevia.repository.clientadapter.interFace.IDataManagerAdapter;
import com.velrevia.repository.clientadapter.interFace.ILinkManagerAdapter;
import com.velrevia.repository.clientadapter.interFace.ILock;
import com.velrevia.repository.clientadapter.interFace.IOccurrenceManager;
import com.velrevia.repository.clientadapter.interFace.IRelationContribution;
import com.velrevia.repository.clientadapter.lib.RelationContribution;
import com.velrevia.repository.interFace.data.attributeset.IRepositoryPropertySetSample;
import com.velrevia.repository.interFace.data.data.IRepositoryData;
import com.velrevia.repository.interFace.data.object.IRepositoryObject;
import com.velrevia.repository.interFace.data.object.IRepositoryObjectSample;
import com.velrevia.repository.interFace.data.property.IRepositoryProperty;
import com.velrevia.repository.interFace.data.relation.ICrossLinkRepositoryRelationsReference;
import com.velrevia.repository.interFace.data.relation.IOccurrenceRepositoryRelationReference;
import com.velrevia.repository.interFace.data.relation.IOccurrenceRepositoryRelationSample;
import com.velrevia.repository.interFace.dataaccess.EXNotReproducibleSnapshot;
import com.velrevia.repository.interFace.dataaccess.IRepositorySnapshotRO;
import com.velrevia.repository.interFace.dataaccess.locksandpermissions.ICrossLinkRepositoryRelationsReferenceForPermissionCheck;
import com.velrevia.repository.interFace.dataaccess.locksandpermissions.ILockDeprecated;
import com.velrevia.repository.interFace.dataaccess.locksandpermissions.ILocksAndPermissionsManagerDeprecated;
import com.velrevia.repository.interFace.dataaccess.locksandpermissions.exceptions.EXLockDenied;
import com.velrevia.repository.interFace.dataaccess.locksandpermissions.exceptions.EXPermissionDenied;
import com.velrevia.repository.interFace.declaration.type.property.IRepositoryPropertyTypeID;
import com.velrevia.repository.interFace.declaration.type.relationcontribution.IRepositoryRelationContributionRoleID;
import com.velrevia.repository.interFace.registration.type.IRepositoryTypeManagerRO;
import com.velrevia.repository.interFace.registration.type.data.IRepositoryDataType;
import com.velrevia.repository.interFace.registration.type.object.IRepositoryObjectType;
import com.velrevia.repository.interFace.registration.type.property.IRepositoryPropertyType;
import com.velrevia.repository.interFace.registration.type.relation.ICrossLinkRepositoryRelationType;
import com.velrevia.repository.interFace.registration.type.relation.IOccurrenceRepositoryRelationType;
import com.velrevia.repository.lib.high.genericmodifications.interFace.transactions.OccurrenceRelationContribution;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

public class PlatformAdapterLocksAndPermissionsManagerDeprecated implements ILocksAndPermissionsManagerDeprecated {
	/**
	 * Single shared dependency; every adapter, workstation, type manager and project lookup in
	 * this class goes through it.
	 */
	private final PlatformAdapterInterface platformAdapterInterface;

	public PlatformAdapterLocksAndPermissionsManagerDeprecated(final PlatformAdapterInterface platformAdapterInterface) {
		// Null is rejected here, so no later method needs to guard this field.
		Assert.checkArgumentBeeingNotNull(platformAdapterInterface);

		this.platformAdapterInterface = platformAdapterInterface;
	}

	/**
	 * Fetched from the interface on each call and not cached, so each operation uses whatever
	 * module manager the interface returns at that moment.
	 */
	private PlatformAdapterModuleManager getModuleManager() {
		return this.platformAdapterInterface.getModuleManager();
	}

	/**
	 * The data manager adapter is picked by the child's type, not the parent's, and receives the
	 * parent's cockpit data. The cast means any parent that is not a PlatformAdapterObject fails
	 * with ClassCastException before any check.
	 */
	public void checkPermissionForCreateCockpitData(final IRepositoryObject parentRepositoryObject, final IRepositoryObjectType childRepositoryObjectType)
			throws EXPermissionDenied, EXNotReproducibleSnapshot {
		// Precondition: a child type whose canBeDerivedFrom is true is rejected via Assert before
		// any adapter lookup or snapshot check.
		Assert.checkArgument(!childRepositoryObjectType.canBeDerivedFrom());

		final PlatformAdapterObject parentObjectImplementation = (PlatformAdapterObject) parentRepositoryObject;
		// The snapshot check comes before adapter lookup, so a parent from an outdated snapshot
		// fails without the cockpit side being consulted.
		parentObjectImplementation.checkSnapshotIDIsStillCurrent();

		final IDataManagerAdapter childTypeDataManagerAdapter = this.getModuleManager().getDataManagerAdapter(childRepositoryObjectType);
		try {
			// Only EXCockpitPermissionDenied is translated into the repository's
			// EXPermissionDenied; any other exception from the adapter propagates unchanged.
			childTypeDataManagerAdapter.checkPermissionForCreateCockpitData(parentObjectImplementation.getCockpitData());
		} catch (final EXCockpitPermissionDenied e) {
			throw FrameDataConverter.convertEXCockpitPermissionDenied(e);
		}
	}

	/**
	 * The adapter is chosen by the moved object's own type. Only the moved object's snapshot ID is
	 * checked here; the new parent is only cast and passed along as cockpit data.
	 */
	public void checkPermissionForMoveCockpitData(final IRepositoryObject repositoryObject, final IRepositoryObject newParentRepositoryObject)
			throws EXPermissionDenied, EXNotReproducibleSnapshot {
		final PlatformAdapterObject objectImplementation = (PlatformAdapterObject) repositoryObject;
		objectImplementation.checkSnapshotIDIsStillCurrent();

		final PlatformAdapterObject newParentObjectImplementation = (PlatformAdapterObject) newParentRepositoryObject;

		final IDataManagerAdapter dataManagerAdapter = this.getModuleManager().getDataManagerAdapter(repositoryObject.getObjectType());
		try {
			dataManagerAdapter.checkPermissionForMoveCockpitData(objectImplementation.getCockpitData(), newParentObjectImplementation.getCockpitData());
		} catch (final EXCockpitPermissionDenied e) {
			throw FrameDataConverter.convertEXCockpitPermissionDenied(e);
		}
	}

	public void checkPermissionForModifyCockpitDataProperty(final IRepositoryProperty repositoryProperty)
			throws EXPermissionDenied, EXNotReproducibleSnapshot {
		// The owning object is reached through the property's attribute set; its snapshot and type
		// drive the check, not the property itself.
		final PlatformAdapterObject objectImplementation = (PlatformAdapterObject) repositoryProperty.getAttributeSet().getObject();
		objectImplementation.checkSnapshotIDIsStillCurrent();

		final IDataManagerAdapter dataManagerAdapter = this.getModuleManager().getDataManagerAdapter(objectImplementation.getObjectType());
		try {
			final IRepositoryPropertyType repositoryPropertyType = repositoryProperty.getPropertyType();
			final IRepositoryPropertyTypeID repositoryPropertyTypeID = repositoryPropertyType.getRepositoryPropertyTypeID();
			// Custom property type IDs are unwrapped, and the adapter gets their attribute type.
			// Any other ID is passed as the IRepositoryPropertyTypeID itself, so the adapter
			// receives two different kinds of argument depending on this branch.
			if (repositoryPropertyTypeID instanceof CustomPropertyTypeID) {
				final CustomPropertyTypeID customPropertyTypeID = (CustomPropertyTypeID) repositoryPropertyTypeID;
				dataManagerAdapter.checkPermissionForModifyCockpitDataProperty(objectImplementation.getCockpitData(), customPropertyTypeID.getAttributeType());
			} else {
				dataManagerAdapter.checkPermissionForModifyCockpitDataProperty(objectImplementation.getCockpitData(), repositoryPropertyTypeID);
			}
		} catch (final EXCockpitPermissionDenied e) {
			throw FrameDataConverter.convertEXCockpitPermissionDenied(e);
		}
	}

	/**
	 * Same cast, snapshot check, adapter lookup by object type and exception translation as the
	 * other single-object checks, applied to changing the object type category.
	 */
	public void checkPermissionForModifyCockpitDataObjectTypeCategory(final IRepositoryObject repositoryObject) throws EXPermissionDenied, EXNotReproducibleSnapshot {
		final PlatformAdapterObject objectImplementation = (PlatformAdapterObject) repositoryObject;
		objectImplementation.checkSnapshotIDIsStillCurrent();

		final IDataManagerAdapter dataManagerAdapter = this.getModuleManager().getDataManagerAdapter(objectImplementation.getObjectType());
		try {
			dataManagerAdapter.checkPermissionForModifyCockpitDataObjectTypeCategory(objectImplementation.getCockpitData());
		} catch (final EXCockpitPermissionDenied e) {
			throw FrameDataConverter.convertEXCockpitPermissionDenied(e);
		}
	}

	/**
	 * Same cast, snapshot check and exception translation pattern as the other single-object
	 * checks, for deletion.
	 */
	public void checkPermissionForDeleteCockpitData(final IRepositoryObject repositoryObject) throws EXPermissionDenied, EXNotReproducibleSnapshot {
		final PlatformAdapterObject objectImplementation = (PlatformAdapterObject) repositoryObject;
		objectImplementation.checkSnapshotIDIsStillCurrent();

		final IDataManagerAdapter dataManagerAdapter = this.getModuleManager().getDataManagerAdapter(objectImplementation.getObjectType());
		try {
			dataManagerAdapter.checkPermissionForDeleteCockpitData(objectImplementation.getCockpitData());
		} catch (final EXCockpitPermissionDenied e) {
			throw FrameDataConverter.convertEXCockpitPermissionDenied(e);
		}
	}

	/**
	 * For links the snapshot, not an object, is checked for currency. The link manager is chosen
	 * by the cross-link relation type that the snapshot's type manager resolves from the
	 * reference's relation type ID.
	 */
	public void checkPermissionForCreateOrDeleteLink(final ICrossLinkRepositoryRelationsReferenceForPermissionCheck relationsReference, final IRepositorySnapshotRO repositorySnapshot)
			throws EXPermissionDenied, EXNotReproducibleSnapshot {
		final PlatformAdapterSnapshot snapshotImplementation = (PlatformAdapterSnapshot) repositorySnapshot;
		snapshotImplementation.checkSnapshotIDIsStillCurrent();

		final ILinkManagerAdapter linkManagerAdapter = this.getModuleManager().getLinkManagerAdapter(repositorySnapshot.getTypeManager().getCrossLinkRelationType(relationsReference.getRelationTypeID()));
		try {
			// The workstation turns the reference into cockpit relation contributions, and the
			// link manager checks them as one request.
			linkManagerAdapter.checkPermissionForCreateOrDeleteLink(snapshotImplementation.getWorkstationImplementation().getCockpitRelationContributionsForPermissionCheck(relationsReference));
		} catch (final EXCockpitPermissionDenied e) {
			throw FrameDataConverter.convertEXCockpitPermissionDenied(e);
		}
	}

	/**
	 * Lock counterpart of checkPermissionForCreateCockpitData, with the same precondition and the
	 * adapter chosen by the child type. The cockpit lock is wrapped by FrameDataConverter, and a
	 * cockpit lock denial becomes EXLockDenied.
	 */
	@Override
	public ILockDeprecated getLockForCreateCockpitData(final IRepositoryObject parentRepositoryObject, final IRepositoryObjectType childRepositoryObjectType)
	throws EXLockDenied, EXNotReproducibleSnapshot{
		Assert.checkArgument(!childRepositoryObjectType.canBeDerivedFrom());

		final PlatformAdapterObject parentObjectImplementation = (PlatformAdapterObject) parentRepositoryObject;
		parentObjectImplementation.checkSnapshotIDIsStillCurrent();

		final IDataManagerAdapter childTypeDataManagerAdapter = this.getModuleManager().getDataManagerAdapter(childRepositoryObjectType);
		try {
			return FrameDataConverter.convertLock(childTypeDataManagerAdapter.getLockForCreateCockpitData(parentObjectImplementation.getCockpitData()));
		} catch (final EXCockpitLockDenied e) {
			throw FrameDataConverter.convertEXCockpitLockDenied(e);
		}
	}

	/**
	 * As with the move permission check, only the moved object's snapshot ID is verified, and the
	 * adapter comes from the moved object's type.
	 */
	public ILockDeprecated getLockForMoveCockpitData(final IRepositoryObject repositoryObject, final IRepositoryObject newParentRepositoryObject)
	throws EXLockDenied, EXNotReproducibleSnapshot{
		final PlatformAdapterObject objectImplementation = (PlatformAdapterObject) repositoryObject;
		objectImplementation.checkSnapshotIDIsStillCurrent();

		final PlatformAdapterObject newParentObjectImplementation = (PlatformAdapterObject) newParentRepositoryObject;

		final IDataManagerAdapter dataManagerAdapter = this.getModuleManager().getDataManagerAdapter(repositoryObject.getObjectType());
		try {
			return FrameDataConverter.convertLock(dataManagerAdapter.getLockForMoveCockpitData(objectImplementation.getCockpitData(), newParentObjectImplementation.getCockpitData()));
		} catch (final EXCockpitLockDenied e) {
			throw FrameDataConverter.convertEXCockpitLockDenied(e);
		}
	}

	/**
	 * Locks the object for modification as a whole; unlike the permission check, no property or
	 * property type is involved.
	 */
	@Override
	public ILockDeprecated getLockForModifyCockpitData(final IRepositoryObject repositoryObject) throws EXLockDenied, EXNotReproducibleSnapshot {
		final PlatformAdapterObject objectImplementation = (PlatformAdapterObject) repositoryObject;
		objectImplementation.checkSnapshotIDIsStillCurrent();

		final IDataManagerAdapter dataManagerAdapter = this.getModuleManager().getDataManagerAdapter(objectImplementation.getObjectType());
		try {
			return FrameDataConverter.convertLock(dataManagerAdapter.getLockForModifyCockpitData(objectImplementation.getCockpitData()));
		} catch (final EXCockpitLockDenied e) {
			throw FrameDataConverter.convertEXCockpitLockDenied(e);
		}
	}

	/**
	 * Same pattern as the other single-object lock methods, for deletion.
	 */
	public ILockDeprecated getLockForDeleteCockpitData(final IRepositoryObject repositoryObject) throws EXLockDenied, EXNotReproducibleSnapshot {
		final PlatformAdapterObject objectImplementation = (PlatformAdapterObject) repositoryObject;
		objectImplementation.checkSnapshotIDIsStillCurrent();

		final IDataManagerAdapter dataManagerAdapter = this.getModuleManager().getDataManagerAdapter(objectImplementation.getObjectType());
		try {
			return FrameDataConverter.convertLock(dataManagerAdapter.getLockForDeleteCockpitData(objectImplementation.getCockpitData()));
		} catch (final EXCockpitLockDenied e) {
			throw FrameDataConverter.convertEXCockpitLockDenied(e);
		}
	}

	/**
	 * Builds one relation contribution per role in the reference, then takes a lock from the link
	 * manager of every instantiable relation type under the referenced type. The result is all or
	 * nothing: either every lock is held and combined, or none stay held.
	 */
	public ILockDeprecated getLockForCreateOrDeleteLink(final ICrossLinkRepositoryRelationsReference relationsReference,
			final IRepositorySnapshotRO repositorySnapshot) throws EXLockDenied, EXNotReproducibleSnapshot {
		final PlatformAdapterSnapshot snapshotImplementation = (PlatformAdapterSnapshot) repositorySnapshot;
		snapshotImplementation.checkSnapshotIDIsStillCurrent();

		// Each role's object ID is resolved to a UID through the workstation. For example, a
		// reference with two roles yields two RelationContribution entries, one per role ID and
		// object UID pair.
		final ISet_<IRepositoryRelationContributionRoleID> roleIDs = relationsReference.getRoleID2ObjectIDMap().keySet();
		final Collection<IRelationContribution> relationContributions = new ArrayList<>(roleIDs.size());
		for (final IIterator_<IRepositoryRelationContributionRoleID> i = roleIDs.iterator(); i.hasNext();) {
			final IRepositoryRelationContributionRoleID roleID = i.next();
			final IRepositoryPropertySetSample objectID = relationsReference.getRoleID2ObjectIDMap().getByKey(roleID);
			final String uid = this.platformAdapterInterface.getWorkstationImplementation().getObjectUID(objectID);

			final IRelationContribution relationContribution = new RelationContribution(roleID, uid);

			relationContributions.add(relationContribution);

		}

		// The array is built once and the same contributions go to every concrete relation type's
		// link manager.
		final IRelationContribution[] relationContributionsAsArray = relationContributions.toArray(new IRelationContribution[0]);
		// Collects the locks already granted so they can be released if a later link manager
		// denies its lock.
		final Collection<ILock> cockpitLocks = new ArrayList<>();
		try {
			final ICrossLinkRepositoryRelationType abstractRepositoryRelationType = repositorySnapshot.getTypeManager()
					.getCrossLinkRelationType(relationsReference.getRelationTypeID());

			// The referenced type may expand into several instantiable types, and each yields one
			// lock. For example, three instantiable types give three cockpit locks, combined into
			// one ILockDeprecated at the end.
			for (final IIterator_<? extends ICrossLinkRepositoryRelationType> i = abstractRepositoryRelationType.getAllInstanciableRelationTypesOfThisType().iterator(); i.hasNext();) {
				final ICrossLinkRepositoryRelationType concreteRelationType = i.next();
				final ILinkManagerAdapter linkManagerAdapter = this.getModuleManager().getLinkManagerAdapter(concreteRelationType);
				final com.velrevia.repository.clientadapter.interFace.ILock cockpitLock = linkManagerAdapter.getLockForCreateOrDeleteLink(relationContributionsAsArray);
				cockpitLocks.add(cockpitLock);
			}
		} catch (final EXCockpitLockDenied e) {
			// On denial, every lock gathered so far is released, so no partial set stays held. If
			// the second of three types denies, only the first lock is in the list and is
			// released; the denied lock was never added.
			for (final Iterator<ILock> i = cockpitLocks.iterator(); i.hasNext();) {
				final ILock cockpitLock = i.next();
				cockpitLock.release();
				i.remove();
			}
			// The release loop finishes before the converted EXLockDenied is thrown.
			throw FrameDataConverter.convertEXCockpitLockDenied(e);
		}

		// If the referenced type has no instantiable types, the loop never runs and convertLocks
		// receives an empty array.
		return FrameDataConverter.convertLocks(cockpitLocks.toArray(new ILock[0]));
	}

	/**
	 * Acquires occurrence locks for one containing object, covering both the relations to delete
	 * and those to create, through a single change request.
	 */
	public ILockDeprecated getLockForOccurrenceRelations(final OccurrenceRelationContribution occRelationContribution,
			final ICollection_<IOccurrenceRepositoryRelationReference> occurenceRelationsToDelete,
			final ICollection_<IOccurrenceRepositoryRelationSample> occurenceRelationsToCreate,
			final IRepositorySnapshotRO repositorySnapshot) throws EXNotReproducibleSnapshot, EXLockDenied {

		final PlatformAdapterSnapshot snapshotImplementation = (PlatformAdapterSnapshot) repositorySnapshot;
		// As with links, currency is checked on the snapshot rather than on an object.
		snapshotImplementation.checkSnapshotIDIsStillCurrent();

		// The workstation is passed into the change request and also supplies the containing
		// object's UID.
		final PlatformAdapterWorkstation platformAdapterWorkstation = this.platformAdapterInterface.getWorkstationImplementation();

		// Create change request to acquire locks for occurrence
		final PlatformAdapterOccurrenceChangeRequest occurenceChangeRequest = new PlatformAdapterOccurrenceChangeRequest(
				occRelationContribution, occurenceRelationsToDelete, occurenceRelationsToCreate, platformAdapterWorkstation);

		// The occurrence manager is chosen by the relation type behind the contribution's
		// occurrence RC type, not by the containing object's type.
		final IOccurrenceRepositoryRelationType occurenceRepositoryRelationType = occRelationContribution.getOccurrenceRCType().getRelatedRelationType();
		final String occurenceContainingObjectUID = platformAdapterWorkstation.getCockpitDataUID(occRelationContribution.getOccurrenceContainingObjectObjectID());

		final IOccurrenceManager occurenceManager = this.platformAdapterInterface.getOccurrenceManager(occurenceRepositoryRelationType);
		try {
			// The occurrence manager allocates the locks for the whole change request under the
			// containing object's UID; a denial is translated like every other lock denial.
			return FrameDataConverter.convertLock(occurenceManager.allocateOccurrenceLocks(occurenceContainingObjectUID, occurenceChangeRequest));
		} catch (final EXCockpitLockDenied e) {
			throw FrameDataConverter.convertEXCockpitLockDenied(e);
		}
	}

	/**
	 * Unlike the other lock methods, there is no snapshot check here. The ID value is rendered as
	 * its frontend label text, and that text is what the adapter locks.
	 */
	@Override
	public ILockDeprecated getLockForUniqueID(final IRepositoryData id, final IRepositoryPropertyType propertyType, final IRepositoryObjectType objectType)
	throws EXLockDenied, EXNotReproducibleSnapshot {
		final IDataManagerAdapter dataManagerAdapter = this.getModuleManager().getDataManagerAdapter(objectType);
		try {
			final IRepositoryDataType repositoryDataType = id.getDataType();
			// Frontend type information is looked up from the interface's type manager, not from a
			// snapshot's.
			final IFrontendTypeManager frontendTypeManager = FrontendTypeManager.getFrontendTypeManager(this.platformAdapterInterface.getTypeManager());
			final IFrontendPropertyType frontendPropertyType = frontendTypeManager.getFrontendPropertyType(propertyType);
			final IFrontendDataType frontendDataType = frontendTypeManager.getFrontendDataType(repositoryDataType);

			final IFrontendDataTypeParameters frontendDataTypeParameters = frontendPropertyType.getFrontendDataTypeParameters();
			// The label combines the repository data type parameters of the property type with its
			// frontend parameters and the VM user locale. So the locked text, and thus which
			// values collide, can depend on that locale.
			final IFrontendLabel frontendLabel = frontendDataType.getLabelForValue(id, propertyType.getDataTypeParameters(), frontendDataTypeParameters, PresentationContext.getVirtualMachineUserLocaleForNow());
			return FrameDataConverter.convertLock(dataManagerAdapter.getLockForUniqueID(frontendLabel.getText()));
		} catch (final EXCockpitLockDenied e) {
			throw FrameDataConverter.convertEXCockpitLockDenied(e);
		}
	}

	/**
	 * The answer comes from the project manager server proxy for the project agent's server ID,
	 * not from any data manager adapter.
	 */
	public boolean shallEditorsSupportViewMode() {
		final String serverID = this.platformAdapterInterface.getProjectAgent().getServerID();
		return ProjectMgr.getProjectMgr().getProjectManagerServerProxy(serverID).shallEditorsSupportViewMode();
	}

	/**
	 * Each object-based metadata query checks the snapshot through the shared helper, then asks
	 * the object type's adapter about the object's cockpit data.
	 */
	public String getAuthorOfObject(final IRepositoryObject object) throws EXNotReproducibleSnapshot {
		final Tuple<IDataManagerAdapter, ICockpitProjectData> dataManagerAdapterAndCockpitData = this.getDataManagerAdapterAndCockpitData(object);
		return dataManagerAdapterAndCockpitData.getT1().getAuthorOfObject(dataManagerAdapterAndCockpitData.getT2());
	}

	/**
	 * Same helper and delegation as getAuthorOfObject, returning the creation date.
	 */
	public Date getCreationDateOfObject(final IRepositoryObject object) throws EXNotReproducibleSnapshot {
		final Tuple<IDataManagerAdapter, ICockpitProjectData> dataManagerAdapterAndCockpitData = this.getDataManagerAdapterAndCockpitData(object);
		return dataManagerAdapterAndCockpitData.getT1().getCreationDateOfObject(dataManagerAdapterAndCockpitData.getT2());
	}

	/**
	 * Same helper and delegation, returning the last modifier.
	 */
	public String getLastModifierOfObject(final IRepositoryObject object) throws EXNotReproducibleSnapshot {
		final Tuple<IDataManagerAdapter, ICockpitProjectData> dataManagerAdapterAndCockpitData = this.getDataManagerAdapterAndCockpitData(object);
		return dataManagerAdapterAndCockpitData.getT1().getLastModifierOfObject(dataManagerAdapterAndCockpitData.getT2());
	}

	/**
	 * Same helper and delegation, returning the date of the last modification.
	 */
	public Date getDateOfLastModificationOfObject(final IRepositoryObject object) throws EXNotReproducibleSnapshot {
		final Tuple<IDataManagerAdapter, ICockpitProjectData> dataManagerAdapterAndCockpitData = this.getDataManagerAdapterAndCockpitData(object);
		return dataManagerAdapterAndCockpitData.getT1().getDateOfLastModificationOfObject(dataManagerAdapterAndCockpitData.getT2());
	}

	/**
	 * Shared by the four IRepositoryObject overloads. It may fail with EXNotReproducibleSnapshot
	 * from the snapshot check, which is why those overloads declare it.
	 */
	private Tuple<IDataManagerAdapter, ICockpitProjectData> getDataManagerAdapterAndCockpitData(final IRepositoryObject object) throws EXNotReproducibleSnapshot {
		// Casting requires the object to be a PlatformAdapterObject; other implementations fail
		// with ClassCastException.
		final PlatformAdapterObject objectImplementation = (PlatformAdapterObject) object;
		objectImplementation.checkSnapshotIDIsStillCurrent();

		final IDataManagerAdapter dataManagerAdapter = this.getModuleManager().getDataManagerAdapter(objectImplementation.getObjectType());
		return new Tuple<>(dataManagerAdapter, objectImplementation.getCockpitData());
	}

	/**
	 * Sample-based overloads skip any snapshot check and declare no checked exception; the object
	 * is resolved through the type manager and a UID lookup instead.
	 */
	public String getAuthorOfObject(final IRepositoryObjectSample sample) {
		final Tuple<IDataManagerAdapter, ICockpitProjectData> dataManagerAdapterAndCockpitData = this.getDataManagerAdapterAndCockpitData(sample);
		return dataManagerAdapterAndCockpitData.getT1().getAuthorOfObject(dataManagerAdapterAndCockpitData.getT2());
	}

	/**
	 * Same sample helper and delegation, returning the creation date.
	 */
	public Date getCreationDateOfObject(final IRepositoryObjectSample sample) {
		final Tuple<IDataManagerAdapter, ICockpitProjectData> dataManagerAdapterAndCockpitData = this.getDataManagerAdapterAndCockpitData(sample);
		return dataManagerAdapterAndCockpitData.getT1().getCreationDateOfObject(dataManagerAdapterAndCockpitData.getT2());
	}

	/**
	 * Same sample helper and delegation, returning the last modifier.
	 */
	public String getLastModifierOfObject(final IRepositoryObjectSample sample) {
		final Tuple<IDataManagerAdapter, ICockpitProjectData> dataManagerAdapterAndCockpitData = this.getDataManagerAdapterAndCockpitData(sample);
		return dataManagerAdapterAndCockpitData.getT1().getLastModifierOfObject(dataManagerAdapterAndCockpitData.getT2());
	}

	/**
	 * Same sample helper and delegation, returning the date of the last modification.
	 */
	public Date getDateOfLastModificationOfObject(final IRepositoryObjectSample sample) {
		final Tuple<IDataManagerAdapter, ICockpitProjectData> dataManagerAdapterAndCockpitData = this.getDataManagerAdapterAndCockpitData(sample);
		return dataManagerAdapterAndCockpitData.getT1().getDateOfLastModificationOfObject(dataManagerAdapterAndCockpitData.getT2());
	}

	/**
	 * Resolves the object type from the sample's type ID, then finds the cockpit data by the UID
	 * that the project agent derives from the sample's object ID.
	 */
	private Tuple<IDataManagerAdapter, ICockpitProjectData> getDataManagerAdapterAndCockpitData(final IRepositoryObjectSample sample) {
		final IRepositoryTypeManagerRO typeManager = this.platformAdapterInterface.getTypeManager();
		final IRepositoryObjectType objectType = typeManager.getObjectType(sample.getObjectTypeID());
		final IDataManagerAdapter dataManagerAdapter = this.getModuleManager().getDataManagerAdapter(objectType);

		// The object ID is computed with the same type manager that resolved the object type, so
		// the type and the UID lookup stay consistent.
		final ICockpitProjectData cockpitData = dataManagerAdapter.findData(this.platformAdapterInterface.getProjectAgent().getCockpitDataUID(sample.getObjectID(typeManager)));
		return new Tuple<>(dataManagerAdapter, cockpitData);
	}

}
