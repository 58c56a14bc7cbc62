/*
 * Connects the repository's workstation interface to the cockpit frame project. It converts
 * cockpit exchange objects (workspace, commit, user and lock information, and plain UID strings)
 * into repository samples and back, and relays cockpit events to repository workstation listeners
 * or to the shared workspace. Each value is converted through a repository data type: it is
 * created, then snapped and checked against its declared parameters, and their checked exceptions
 * are rethrown as RuntimeException. Cockpit lookups reach the controller through the project
 * agent. The type manager stays null until setRepositoryTypeManager is called, and several
 * conversions read it. One workspace is built in the constructor and shared, and disposing the
 * type manager shuts the workstation down.
 */
package com.velrevia.repository.clientadapter.implementation.adapter;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ObjectTypeCategoryID;
import com.velrevia.cockpit.frame.client.project.IFrameCockpitController;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.categories.ObjectTypeCategory;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeOwnerRW;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.DataTypeString;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.lib.UUIDGenerator;
import com.velrevia.lib.java.Assert;
import com.velrevia.lib.java.To;
import com.velrevia.lib.java.arrays.ArrayUtils;
import com.velrevia.lib.java.collections.ArrayList_;
import com.velrevia.lib.java.collections.Collections_;
import com.velrevia.lib.java.collections.HashSet_;
import com.velrevia.lib.java.collections.ICollectionRW_;
import com.velrevia.lib.java.collections.ICollection_;
import com.velrevia.lib.java.collections.IHasher_;
import com.velrevia.lib.java.collections.IIterator_;
import com.velrevia.lib.java.collections.IListIterator_;
import com.velrevia.lib.java.collections.IListRW_;
import com.velrevia.lib.java.collections.IList_;
import com.velrevia.lib.java.collections.ISetRW_;
import com.velrevia.lib.java.collections.ISet_;
import com.velrevia.lib.java.maps.HashMap_;
import com.velrevia.lib.java.maps.IMapRW_;
import com.velrevia.lib.java.maps.IMap_;
import com.velrevia.lib.listener.IListenerCaller;
import com.velrevia.lib.listener.ListenerKey;
import com.velrevia.lib.listener.ListenerManager;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.repository.clientadapter.implementation.adapter.frame.FrameDataConverter;
import com.velrevia.repository.clientadapter.implementation.adapter.locks.ILockManager;
import com.velrevia.repository.clientadapter.implementation.adapter.project.ObjectTypeDeclarationSnapshot;
import com.velrevia.repository.clientadapter.implementation.adapter.project.ObjectTypeDeclarationWorkspace;
import com.velrevia.repository.clientadapter.implementation.adapter.project.PlatformAdapterModuleProject;
import com.velrevia.repository.clientadapter.implementation.manager.PlatformAdapterModuleManager;
import com.velrevia.repository.clientadapter.interFace.ICockpitDataID;
import com.velrevia.repository.clientadapter.interFace.IDataManagerAdapter;
import com.velrevia.repository.clientadapter.interFace.IDataManagerRootAdapter;
import com.velrevia.repository.clientadapter.interFace.IObjectTypeDeclaration;
import com.velrevia.repository.clientadapter.interFace.IPropertyType;
import com.velrevia.repository.clientadapter.interFace.IRelationContribution;
import com.velrevia.repository.clientadapter.interFace.IRelationContributionForPermissionCheck;
import com.velrevia.repository.clientadapter.lib.RelationContribution;
import com.velrevia.repository.cockpit.interFace.declaration.frame.project.COTIDsCockpitData;
import com.velrevia.repository.cockpit.interFace.declaration.frame.project.COTIDsSnapshot;
import com.velrevia.repository.cockpit.interFace.declaration.frame.project.COTIDsWorkspace;
import com.velrevia.repository.cockpitadapter.EOCommitInformation;
import com.velrevia.repository.cockpitadapter.EOUserInformation;
import com.velrevia.repository.cockpitadapter.EOWorkspaceInformation;
import com.velrevia.repository.cockpitadapter.locks.EOCrossLinkLock;
import com.velrevia.repository.cockpitadapter.locks.EODataLock;
import com.velrevia.repository.cockpitadapter.locks.EODataLockA;
import com.velrevia.repository.cockpitadapter.locks.EODataLockMS;
import com.velrevia.repository.cockpitadapter.locks.EODataLockMX;
import com.velrevia.repository.cockpitadapter.locks.EODataLockN;
import com.velrevia.repository.cockpitadapter.locks.EODataLockS;
import com.velrevia.repository.cockpitadapter.locks.EODataLockX;
import com.velrevia.repository.cockpitadapter.locks.EOOccurrenceLinkLock;
import com.velrevia.repository.cockpitadapter.locks.EOPlatformLock;
import com.velrevia.repository.implementation.lock.CrossLinkRepositoryRelationLockSample;
import com.velrevia.repository.implementation.lock.OccurrenceRepositoryRelationLockSample;
import com.velrevia.repository.implementation.lock.RepositoryAttributeSetLockSample;
import com.velrevia.repository.implementation.lock.RepositoryIDLockSample;
import com.velrevia.repository.implementation.lock.RepositoryObjectLockSample;
import com.velrevia.repository.interFace.data.RepositorySamples;
import com.velrevia.repository.interFace.data.attributeset.IRepositoryPropertySetSample;
import com.velrevia.repository.interFace.data.data.IRepositoryData;
import com.velrevia.repository.interFace.data.lock.AbstractCrossLinkRepositoryRelationLockSample;
import com.velrevia.repository.interFace.data.lock.AbstractOccurrenceRepositoryRelationLockSample;
import com.velrevia.repository.interFace.data.lock.AbstractRepositoryAttributeSetLockSample;
import com.velrevia.repository.interFace.data.lock.AbstractRepositoryIDLockSample;
import com.velrevia.repository.interFace.data.lock.AbstractRepositoryLockSample;
import com.velrevia.repository.interFace.data.lock.AbstractRepositoryObjectLockSample;
import com.velrevia.repository.interFace.data.lock.RepositoryObjectLockType;
import com.velrevia.repository.interFace.data.object.IRepositoryObject;
import com.velrevia.repository.interFace.data.object.IRepositoryObjectReference;
import com.velrevia.repository.interFace.data.object.IRepositoryObjectSample;
import com.velrevia.repository.interFace.data.property.IRepositoryPropertySample;
import com.velrevia.repository.interFace.data.relation.ICrossLinkRepositoryRelationReference;
import com.velrevia.repository.interFace.data.relation.ICrossLinkRepositoryRelationSample;
import com.velrevia.repository.interFace.data.relation.ICrossLinkRepositoryRelationsReference;
import com.velrevia.repository.interFace.data.relation.IOccurrenceRepositoryRelationReference;
import com.velrevia.repository.interFace.dataaccess.EXNotReproducibleSnapshot;
import com.velrevia.repository.interFace.dataaccess.IRepositorySnapshotRO;
import com.velrevia.repository.interFace.dataaccess.locksandpermissions.ICrossLinkRepositoryRelationsReferenceForPermissionCheck;
import com.velrevia.repository.interFace.dataaccess.locksandpermissions.PermissionCheckRelationContribution;
import com.velrevia.repository.interFace.declaration.type.attributeset.IRepositoryAttributeSetTypeID;
import com.velrevia.repository.interFace.declaration.type.data.IRepositoryObjectTypeCategoryID;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;
import com.velrevia.repository.interFace.declaration.type.property.IRepositoryPropertyTypeID;
import com.velrevia.repository.interFace.declaration.type.relation.IRepositoryRelationTypeID;
import com.velrevia.repository.interFace.declaration.type.relationcontribution.IRepositoryRelationContributionRoleID;
import com.velrevia.repository.interFace.implementation.workspace.IRepositoryWorkspaceRO;
import com.velrevia.repository.interFace.implementation.workstation.IRepositoryWorkstationListener;
import com.velrevia.repository.interFace.implementation.workstation.IRepositoryWorkstationRO;
import com.velrevia.repository.interFace.implementation.workstation.RepositoryWorkstationConnectionState;
import com.velrevia.repository.interFace.registration.type.IRepositoryTypeManagerListener;
import com.velrevia.repository.interFace.registration.type.IRepositoryTypeManagerRO;
import com.velrevia.repository.interFace.registration.type.data.IRepositoryDataTypeParameters;
import com.velrevia.repository.interFace.registration.type.object.IRepositoryObjectType;
import com.velrevia.repository.interFace.registration.type.property.IRepositoryPropertyType;
import com.velrevia.repository.lib.high.declaration.type.object.BaseRepositoryObjectTypeID;
import com.velrevia.repository.lib.high.declaration.type.relation.BaseOccurrenceRepositoryRelationTypeDeclaration;
import com.velrevia.repository.lib.high.implementation.access.CrossLinkRepositoryRelationReference;
import com.velrevia.repository.lib.high.implementation.access.OccurrenceRepositoryRelationReference;
import com.velrevia.repository.lib.high.implementation.access.RepositoryObjectReference;
import com.velrevia.repository.lib.high.implementation.access.RepositoryObjectSample;
import com.velrevia.repository.lib.high.implementation.access.RepositoryPropertySample;
import com.velrevia.repository.lib.high.registration.data.AbstractRepositoryDataType;
import com.velrevia.repository.lib.high.registration.data.lib.RDTDateUTC64Bitmsec;
import com.velrevia.repository.lib.high.registration.data.lib.RDTFreeString;
import com.velrevia.repository.lib.high.registration.data.lib.RDTFreeText;
import com.velrevia.repository.lib.high.registration.data.lib.RDTUID;
import com.velrevia.repository.lib.high.registration.data.lib.RDTUserReference;
import com.velrevia.repository.lib.high.registration.data.lib.UserReference;
import com.velrevia.repository.lib.high.registration.data.lib.exceptions.EXValueInvalid;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Serves as the repository workstation and also receives cockpit notifications. The notification
 * methods near the end either forward to the shared workspace or broadcast to the listeners held
 * in listenerManager.
 */
public class PlatformAdapterWorkstation implements IRepositoryWorkstationRO, IRepositoryPlatformController {

	private static final ILogger logger = Logger.getLogger(PlatformAdapterWorkstation.class);

	/**
	 * String data type used in both directions of the lock conversion, to turn a name lock's ID
	 * into a cockpit string and back.
	 */
	private static final DataTypeString DATA_TYPE_STRING = DataTypeString.getInstanceString();

	/**
	 * Null until setRepositoryTypeManager is called. getTypeManagerRO returns it, and the
	 * workspace, snapshot, name-lock and permission-check conversions pass it on or query it.
	 */
	private IRepositoryTypeManagerRO repositoryTypeManager;
	private final IFrameProjectAgent projectAgent;
	/**
	 * Holds the workstation listeners that the cockpit event methods notify; shutdown disposes it.
	 */
	private final ListenerManager<IRepositoryWorkstationListener> listenerManager = new ListenerManager<IRepositoryWorkstationListener>();
	/**
	 * The only workspace this workstation serves. It is created in the constructor and compared
	 * against in registerWorkspace and unregisterWorkspace.
	 */
	private final PlatformAdapterWorkspace repositoryWorkspace;
	/**
	 * Treats two workspace samples as equal when their decoded workspace UIDs match, so sets built
	 * by createWorkspaceInformations hold one sample per UID. Every hash or equality call decodes
	 * the sample again.
	 */
	private final IHasher_<IRepositoryObjectSample> workspaceInformationHasher;
	/**
	 * The same key adds the listener in setRepositoryTypeManager and removes it in shutdown.
	 */
	private final ListenerKey typeManagerListenerKey = new ListenerKey();
	/**
	 * When the type manager is disposed, the workstation shuts itself down, and that also
	 * unregisters this listener.
	 */
	private final IRepositoryTypeManagerListener typeManagerListener = new IRepositoryTypeManagerListener() {
		public void dispose() {
			shutdown();
		}
	};

	static {
		// A static block may assign a blank final that is declared just after it. Blocks run in
		// textual order, so both ID sets exist before any instance is created. The sets compare
		// entries with the property type ID equality hasher.
		final ISetRW_<IRepositoryPropertyTypeID> idPropertyTypeIDs = new HashSet_<IRepositoryPropertyTypeID>(1, IRepositoryPropertyTypeID.IS_EQUAL_PROPERTY_TYPE_ID_HASHER);
		idPropertyTypeIDs.add(COTIDsCockpitData.PROPERTY_TYPE_ID_UID);
		OBJECTID_PROPERTYTYPEIDS = idPropertyTypeIDs;
	}
	/**
	 * Property type IDs reported by object ID samples from getObjectID; the set holds only the
	 * cockpit data UID property type.
	 */
	private static final ISet_<IRepositoryPropertyTypeID> OBJECTID_PROPERTYTYPEIDS;

	static {
		final ISetRW_<IRepositoryPropertyTypeID> idPropertyTypeIDs = new HashSet_<IRepositoryPropertyTypeID>(1, IRepositoryPropertyTypeID.IS_EQUAL_PROPERTY_TYPE_ID_HASHER);
		idPropertyTypeIDs.add(COTIDsSnapshot.PROPERTY_TYPE_ID_UID);
		SNAPSHOTID_PROPERTYTYPEIDS = idPropertyTypeIDs;
	}
	/**
	 * Property type IDs reported by snapshot ID samples from getSnapshotID; the set holds only the
	 * snapshot UID property type.
	 */
	private static final ISet_<IRepositoryPropertyTypeID> SNAPSHOTID_PROPERTYTYPEIDS;

	/**
	 * Requires a non-null project agent. The agent and the hasher are assigned before the
	 * workspace is created, so both are already set when the workspace constructor receives this
	 * partly built workstation.
	 */
	public PlatformAdapterWorkstation(final IFrameProjectAgent projectAgent) {
		Assert.checkArgumentBeeingNotNull(projectAgent);

		this.projectAgent = projectAgent;

		this.workspaceInformationHasher = new IHasher_<IRepositoryObjectSample>() {
			@Override
			public int getHashCode(final IRepositoryObjectSample repositoryObjectSample) {
				// Decodes the whole sample only to read its UID. This needs the type manager,
				// which createEOWorkspaceInformation passes on.
				final EOWorkspaceInformation workspaceInformation = createEOWorkspaceInformation(repositoryObjectSample);
				return workspaceInformation.getWorkspaceUID().hashCode();
			}

			@Override
			public boolean isEqual(final IRepositoryObjectSample repositoryObjectSample1, final IRepositoryObjectSample repositoryObjectSample2) {
				final EOWorkspaceInformation workspaceInformation1 = createEOWorkspaceInformation(repositoryObjectSample1);
				final EOWorkspaceInformation workspaceInformation2 = createEOWorkspaceInformation(repositoryObjectSample2);
				return workspaceInformation1.getWorkspaceUID().equals(workspaceInformation2.getWorkspaceUID());
			}
		};

		if (logger.isDebugEnabled(34)) {
			logger.debug(34, "v Workstation " + To.string(this) + ": setting up");
		}
		// The field stays null until this assignment completes. A registerWorkspace call made from
		// inside the workspace constructor would therefore pass that method's null branch.
		this.repositoryWorkspace = new PlatformAdapterWorkspace(this);
		if (logger.isDebugEnabled(34)) {
			logger.debug(34, "^ Workstation " + To.string(this) + ": set up");
		}
	}

	/**
	 * Registers the type manager listener under typeManagerListenerKey. A null argument fails with
	 * a NullPointerException when its listener manager is read, after the field has already been
	 * set.
	 */
	public void setRepositoryTypeManager(final IRepositoryTypeManagerRO typeManager) {
		this.repositoryTypeManager = typeManager;
		typeManager.getListenerManager().addListener(typeManagerListenerKey, typeManagerListener);
	}

	/**
	 * Returns the one workspace built in the constructor, so repeated calls return the same
	 * instance.
	 */
	public IRepositoryWorkspaceRO createRepositoryWorkspace() {
		return this.repositoryWorkspace;
	}

	/**
	 * Only validates and logs; nothing is stored. It accepts the shared workspace, or any
	 * workspace while the field is still null, and fails for a second, different workspace.
	 */
	public void registerWorkspace(final PlatformAdapterWorkspace repositoryWorkspaceToRegister) {
		Assert.checkState(this.repositoryWorkspace == null || this.repositoryWorkspace == repositoryWorkspaceToRegister, "cannot deal with more than one workspace");
		if (logger.isDebugEnabled(34)) {
			logger.debug(34, "  Workstation " + To.string(this) + ": register workspace" + To.string(repositoryWorkspaceToRegister));
		}
	}

	/**
	 * Only validates and logs. The field is kept, so the workstation keeps returning the same
	 * workspace afterwards.
	 */
	public void unregisterWorkspace(final PlatformAdapterWorkspace repositoryWorkspaceToUnregister) {
		Assert.checkState(this.repositoryWorkspace == repositoryWorkspaceToUnregister, "the destroyed workspace was not the created in this context");
		if (logger.isDebugEnabled(34)) {
			logger.debug(34, "  Workstation " + To.string(this) + ": unregister workspace" + To.string(repositoryWorkspaceToUnregister));
		}
	}

	@Override
	public IRepositoryTypeManagerRO getTypeManagerRO() {
		return this.repositoryTypeManager;
	}

	/**
	 * Delegates to the shared workspace; getRepositoryObjectReference uses the result to find a
	 * data manager adapter.
	 */
	public PlatformAdapterInterface getRepositoryInterfaceImplementation() {
		return this.repositoryWorkspace.getRepositoryInterfaceImplementation();
	}

	/**
	 * Disposes the workstation listeners and detaches from the type manager. The null check covers
	 * a workstation whose type manager was never set. This also runs when the type manager is
	 * disposed, through typeManagerListener.
	 */
	public void shutdown() {
		if (logger.isDebugEnabled(34)) {
			logger.debug(34, "v Workstation " + To.string(this) + ": shutting down");
		}
		this.listenerManager.dispose();
		if (repositoryTypeManager != null) {
			repositoryTypeManager.getListenerManager().removeListener(typeManagerListenerKey);
		}
		if (logger.isDebugEnabled(34)) {
			logger.debug(34, "^ Workstation " + To.string(this) + ": shut down");
		}
	}

	public ListenerManager<IRepositoryWorkstationListener> getListenerManager() {
		return this.listenerManager;
	}

	/**
	 * Reads the workspace UID from the sample's ID attribute set, then the last client location
	 * and last user from its properties attribute set, and returns them as an exchange object.
	 * This is the inverse of createWorkspaceInformation, and both lookups go through the type
	 * manager.
	 */
	public EOWorkspaceInformation createEOWorkspaceInformation(final IRepositoryObjectSample workspaceInformation) {

		final String workspaceUID = getWorkspaceUID(RepositorySamples.getWorkspaceID(workspaceInformation, getTypeManagerRO()));
		final IRepositoryPropertySetSample properiesPropertySetSample = RepositorySamples.getPropertySetSampleForAttributeSet(workspaceInformation,
				COTIDsWorkspace.ATTRIBUTE_SET_TYPE_ID_PROPERTIES,
				getTypeManagerRO());
		// The last location is stored as free string data and decoded with the same data type.
		final String lastClientLocation = RDTFreeString.getInstance().dataToValue(
				properiesPropertySetSample.getPropertySample(COTIDsWorkspace.PROPERTY_TYPE_ID_LAST_LOCATION).getValue());
		// The stored user reference is translated back by createUserInformation, which throws for
		// a directory type it does not know.
		final EOUserInformation lastUser = createUserInformation(properiesPropertySetSample.getPropertySample(COTIDsWorkspace.PROPERTY_TYPE_ID_LAST_USER).getValue());
		final EOWorkspaceInformation eoWorkspaceInformation = new EOWorkspaceInformation(workspaceUID, lastClientLocation, lastUser);

		return eoWorkspaceInformation;
	}

	/**
	 * Decodes the UID property of a workspace ID attribute set. getWorkspaceLocks also uses it on
	 * an ID supplied by its caller.
	 */
	private static String getWorkspaceUID(final IRepositoryPropertySetSample workspaceInformationIDAttributeSet) {
		final String workspaceUID = RDTUID.getInstance().dataToValue(
				workspaceInformationIDAttributeSet.getPropertySample(COTIDsWorkspace.PROPERTY_TYPE_ID_UID).getValue());
		return workspaceUID;
	}

	/**
	 * Builds a workspace object sample with three properties: UID, last location and last user.
	 * Each value is converted by its repository data type and checked against the parameters
	 * declared for it.
	 */
	public IRepositoryObjectSample createWorkspaceInformation(final EOWorkspaceInformation workspaceInformation) {
		// Keys are compared with the property type ID equality hasher, so an equal ID from another
		// source finds the entry.
		final IMapRW_<IRepositoryPropertyTypeID, IRepositoryPropertySample> propertySamples = new HashMap_<IRepositoryPropertyTypeID, IRepositoryPropertySample>(
				IRepositoryPropertyTypeID.IS_EQUAL_PROPERTY_TYPE_ID_HASHER);

		try {
			final RDTUID rtduid = RDTUID.getInstance();
			final IRepositoryData uid = rtduid.createData(workspaceInformation.getWorkspaceUID());
			// Snapping validates the value against the UID parameters. An unset or invalid value
			// surfaces as a RuntimeException that wraps the cause.
			rtduid.snapAndCheckData(uid, PlatformAdapterModuleProject.DATA_TYPE_PARAMETERS_UID);
			propertySamples.put(COTIDsWorkspace.PROPERTY_TYPE_ID_UID, new RepositoryPropertySample(uid));
		} catch (final AbstractRepositoryDataType.EXValueNotSet e) {
			throw new RuntimeException(e);
		} catch (final EXValueInvalid e) {
			throw new RuntimeException(e);
		}

		try {
			final RDTFreeString rdtFreeString = RDTFreeString.getInstance();
			final IRepositoryData lastClientInfo = rdtFreeString.createData(workspaceInformation.getLastClientInformation());
			rdtFreeString.snapAndCheckData(lastClientInfo, ObjectTypeDeclarationWorkspace.DATA_TYPE_PARAMETERS_LAST_LOCATION);
			propertySamples.put(COTIDsWorkspace.PROPERTY_TYPE_ID_LAST_LOCATION, new RepositoryPropertySample(lastClientInfo));
		} catch (final AbstractRepositoryDataType.EXValueNotSet e) {
			throw new RuntimeException(e);
		} catch (final EXValueInvalid e) {
			throw new RuntimeException(e);
		}

		// The user conversion can also throw UnsupportedOperationException for an unknown
		// directory type.
		propertySamples.put(
				COTIDsWorkspace.PROPERTY_TYPE_ID_LAST_USER,
				new RepositoryPropertySample(createUserData(workspaceInformation.getLastUserInformation(), ObjectTypeDeclarationWorkspace.DATA_TYPE_PARAMETERS_LAST_USER)));

		// The sample is typed with the workspace object type ID.
		return createObjectSample(COTIDsWorkspace.OBJECT_TYPE_ID, propertySamples);
	}

	/**
	 * The set is sized for the input. Because of workspaceInformationHasher, two inputs with the
	 * same workspace UID become one entry, so the set can be smaller than the collection.
	 */
	public ISet_<IRepositoryObjectSample> createWorkspaceInformations(final Collection<EOWorkspaceInformation> eoWorkspaceInformations) {
		final ISetRW_<IRepositoryObjectSample> workspaceInformations = new HashSet_<IRepositoryObjectSample>(eoWorkspaceInformations.size(), workspaceInformationHasher);
		for (final EOWorkspaceInformation workspaceInformation : eoWorkspaceInformations) {
			workspaceInformations.add(createWorkspaceInformation(workspaceInformation));
		}
		return workspaceInformations;
	}

	/**
	 * Finds the snapshot ID attribute set through the type manager, then decodes its UID with the
	 * overload below.
	 */
	public String getCommitUID(final IRepositoryObjectSample snapshotInformation) {
		final IRepositoryPropertySetSample snapshotInformationIDAttributeSet = RepositorySamples.getSnapshotID(snapshotInformation, getTypeManagerRO());
		final String commitUID = getCommitUID(snapshotInformationIDAttributeSet);
		return commitUID;
	}

	/**
	 * Decodes the snapshot UID property; createEOLock applies it to a lock's based snapshot ID.
	 */
	public String getCommitUID(final IRepositoryPropertySetSample snapshotInformationIDAttributeSet) {
		final String commitUID = RDTUID.getInstance().dataToValue(
				snapshotInformationIDAttributeSet.getPropertySample(COTIDsSnapshot.PROPERTY_TYPE_ID_UID).getValue());
		return commitUID;
	}

	/**
	 * Decodes the cockpit data UID property of an object ID. It is the inverse of getObjectID and
	 * is used for every object reference in the lock and relation conversions.
	 */
	public String getObjectUID(final IRepositoryPropertySetSample objectIDAttributeSet) {
		final String objectUID = RDTUID.getInstance().dataToValue(
				objectIDAttributeSet.getPropertySample(COTIDsCockpitData.PROPERTY_TYPE_ID_UID).getValue());
		return objectUID;
	}

	/**
	 * Wraps a cockpit data UID as an object ID with one property. A null UID fails the argument
	 * check first; otherwise the UID is validated against the UID data type parameters.
	 */
	public IRepositoryPropertySetSample getObjectID(final String cockpitDataUID) {
		Assert.checkArgumentBeeingNotNull(cockpitDataUID);

		final IRepositoryPropertySample propertySample;
		try {
			final RDTUID rtduid = RDTUID.getInstance();
			final IRepositoryData uid = rtduid.createData(cockpitDataUID);
			rtduid.snapAndCheckData(uid, PlatformAdapterModuleProject.DATA_TYPE_PARAMETERS_UID);
			propertySample = new RepositoryPropertySample(uid);
		} catch (final AbstractRepositoryDataType.EXValueNotSet e) {
			throw new RuntimeException(e);
		} catch (final EXValueInvalid e) {
			throw new RuntimeException(e);
		}

		return new ObjectIDPropertySetSample(propertySample);
	}

	/**
	 * Minimal property set that holds exactly one property sample, built by getObjectID.
	 */
	private static class ObjectIDPropertySetSample implements IRepositoryPropertySetSample {

		private final IRepositoryPropertySample propertySample;
		private ICollection_<IRepositoryPropertySample> propertySampleSingletonList;

		public ObjectIDPropertySetSample(final IRepositoryPropertySample propertySample) {
			this.propertySample = propertySample;
		}

		@Override
		public IRepositoryPropertySample getPropertySample(final IRepositoryPropertyTypeID repositoryPropertyTypeID) {
			return propertySample;
		}

		/**
		 * The singleton list is built on the first call and reused afterwards.
		 */
		public ICollection_<IRepositoryPropertySample> getPropertySamples() {
			if (propertySampleSingletonList == null) {
				propertySampleSingletonList = Collections_.singletonList(propertySample);
			}
			return propertySampleSingletonList;
		}

		@Override
		public ISet_<IRepositoryPropertyTypeID> getPropertyTypeIDs() {
			return OBJECTID_PROPERTYTYPEIDS;
		}
	}

	/**
	 * Returns null for a null commit UID, so createLock builds a lock with a null snapshot ID when
	 * the cockpit lock's commit UID is null. Otherwise the UID is wrapped the way getObjectID
	 * wraps an object UID.
	 */
	public IRepositoryPropertySetSample getSnapshotID(final String commitUID) {
		final IRepositoryPropertySetSample snapshotID;
		if (commitUID != null) {
			final IRepositoryPropertySample propertySample;
			try {
				final RDTUID rtduid = RDTUID.getInstance();
				final IRepositoryData repositoryDataUID = rtduid.createData(commitUID);
				rtduid.snapAndCheckData(repositoryDataUID, PlatformAdapterModuleProject.DATA_TYPE_PARAMETERS_UID);
				propertySample = new RepositoryPropertySample(repositoryDataUID);
			} catch (final AbstractRepositoryDataType.EXValueNotSet e) {
				throw new RuntimeException(e);
			} catch (final EXValueInvalid e) {
				throw new RuntimeException(e);
			}

			// Unlike ObjectIDPropertySetSample, it builds a new singleton list on each
			// getPropertySamples call and reports the snapshot UID property type.
			snapshotID = new IRepositoryPropertySetSample() {

				@Override
				public IRepositoryPropertySample getPropertySample(final IRepositoryPropertyTypeID repositoryPropertyTypeID) {
					return propertySample;
				}

				public ICollection_<IRepositoryPropertySample> getPropertySamples() {
					return Collections_.singletonList(propertySample);
				}

				@Override
				public ISet_<IRepositoryPropertyTypeID> getPropertyTypeIDs() {
					return SNAPSHOTID_PROPERTYTYPEIDS;
				}
			};
		} else {
			snapshotID = null;
		}
		return snapshotID;
	}

	/**
	 * Builds a snapshot object sample from a commit with four properties: UID, commit date,
	 * comment and committing user. Each value is checked against the parameters of the snapshot
	 * declaration.
	 */
	@Override
	public IRepositoryObjectSample createSnapshotInformation(final EOCommitInformation commitInformation) {

		final IMapRW_<IRepositoryPropertyTypeID, IRepositoryPropertySample> propertySamples =
				new HashMap_<IRepositoryPropertyTypeID, IRepositoryPropertySample>(IRepositoryPropertyTypeID.IS_EQUAL_PROPERTY_TYPE_ID_HASHER);

		try {
			final RDTUID rtduid = RDTUID.getInstance();
			final IRepositoryData repositoryDataUID = rtduid.createData(commitInformation.getCommitUID());
			rtduid.snapAndCheckData(repositoryDataUID, PlatformAdapterModuleProject.DATA_TYPE_PARAMETERS_UID);
			propertySamples.put(COTIDsSnapshot.PROPERTY_TYPE_ID_UID, new RepositoryPropertySample(repositoryDataUID));
		} catch (final AbstractRepositoryDataType.EXValueNotSet e) {
			throw new RuntimeException(e);
		} catch (final EXValueInvalid e) {
			throw new RuntimeException(e);
		}

		try {
			final RDTDateUTC64Bitmsec rtdDateUTC = RDTDateUTC64Bitmsec.getInstance();
			final IRepositoryData repositoryDate = rtdDateUTC.createData(commitInformation.getCommitDate());
			rtdDateUTC.snapAndCheckData(repositoryDate, ObjectTypeDeclarationSnapshot.DATA_TYPE_PARAMETERS_MODIFICATION_DATE);
			propertySamples.put(COTIDsSnapshot.PROPERTY_TYPE_ID_MODIFICATIONDATE, new RepositoryPropertySample(repositoryDate));
		} catch (final AbstractRepositoryDataType.EXValueNotSet e) {
			throw new RuntimeException(e);
		} catch (final EXValueInvalid e) {
			throw new RuntimeException(e);
		}

		try {
			final RDTFreeText rtdFreeText = RDTFreeText.getInstance();
			final IRepositoryData repositoryDataFreeText = rtdFreeText.createData(commitInformation.getCommitComment());
			rtdFreeText.snapAndCheckData(repositoryDataFreeText, ObjectTypeDeclarationSnapshot.DATA_TYPE_PARAMETERS_MODIFICATION_COMMENT);
			propertySamples.put(COTIDsSnapshot.PROPERTY_TYPE_ID_MODIFICATIONCOMMENT, new RepositoryPropertySample(repositoryDataFreeText));
		} catch (final AbstractRepositoryDataType.EXValueNotSet e) {
			throw new RuntimeException(e);
		} catch (final EXValueInvalid e) {
			throw new RuntimeException(e);
		}

		propertySamples.put(
				COTIDsSnapshot.PROPERTY_TYPE_ID_MODIFIER,
				new RepositoryPropertySample(createUserData(commitInformation.getCommitingUserInformation(), ObjectTypeDeclarationSnapshot.DATA_TYPE_PARAMETERS_MODIFIER)));

		// Typed with the snapshot object type ID; createSnapshotInformations calls this once per
		// commit.
		return createObjectSample(COTIDsSnapshot.OBJECT_TYPE_ID, propertySamples);
	}

	/**
	 * Keeps input order and duplicates, unlike the workspace conversion, which returns a set.
	 */
	public ICollectionRW_<IRepositoryObjectSample> createSnapshotInformations(final Collection<EOCommitInformation> eoCommitInformations) {
		final ICollectionRW_<IRepositoryObjectSample> snapshotInformations = new ArrayList_<IRepositoryObjectSample>(eoCommitInformations.size());
		for (final EOCommitInformation commitInformation : eoCommitInformations) {
			snapshotInformations.add(createSnapshotInformation(commitInformation));
		}
		return snapshotInformations;
	}

	/**
	 * Chooses the user reference factory by directory type. PSC-Server passes the directory, login
	 * and real name; LDAP also passes the distinguished name; Single-User keeps only the real
	 * name. Any other type, including null, throws UnsupportedOperationException before any data
	 * is created.
	 */
	private static final IRepositoryData createUserData(final EOUserInformation userInformation, final IRepositoryDataTypeParameters dataTypeParameters) {
		final UserReference userReference;
		if ("PSC-Server".equals(userInformation.getDirectoryType())) {
			userReference = UserReference.createPSCUser(userInformation.getDirectoryNameOrURL(), userInformation.getLoginID(), userInformation.getRealName());
		} else if ("LDAP".equals(userInformation.getDirectoryType())) {
			userReference = UserReference.createLDAPUser(userInformation.getDirectoryNameOrURL(), userInformation.getDistinguishedName(), userInformation.getLoginID(), userInformation
					.getRealName());
		} else if ("Single-User".equals(userInformation.getDirectoryType())) {
			userReference = UserReference.createStandaloneUser(userInformation.getRealName());
		} else {
			throw new UnsupportedOperationException();
		}

		// The data is checked against the caller's parameters, so the same user becomes workspace
		// or snapshot data depending on dataTypeParameters.
		try {
			final RDTUserReference rtdUserRef = RDTUserReference.getInstance();
			final IRepositoryData repositoryDataUserRef = rtdUserRef.createData(userReference);
			rtdUserRef.snapAndCheckData(repositoryDataUserRef, dataTypeParameters);
			return repositoryDataUserRef;
		} catch (final AbstractRepositoryDataType.EXValueNotSet e) {
			throw new RuntimeException(e);
		} catch (final EXValueInvalid e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reverse mapping from stored user data. The reference types LDAP and PSC-Server keep their
	 * names, while Standalone becomes Single-User, the name createUserData expects. Any other
	 * reference type throws UnsupportedOperationException.
	 */
	private static final EOUserInformation createUserInformation(final IRepositoryData userData) {
		final RDTUserReference rdt = RDTUserReference.getInstance();
		final UserReference userReference = rdt.dataToValue(userData);
		final String directoryType;
		if ("LDAP".equals(userReference.getDirectoryType())) {
			directoryType = "LDAP";
		} else if ("PSC-Server".equals(userReference.getDirectoryType())) {
			directoryType = "PSC-Server";
		} else if ("Standalone".equals(userReference.getDirectoryType())) {
			directoryType = "Single-User";
		} else {
			throw new UnsupportedOperationException();
		}

		// All five fields are copied whatever the type, so fields a type does not use come back
		// exactly as the reference reports them.
		return new EOUserInformation(directoryType, userReference.getDirectoryNameOrURL(), userReference.getDistinguishedName(), userReference.getLoginID(), userReference.getRealName());
	}

	/**
	 * Shared factory for workspace and snapshot samples; the middle constructor argument is always
	 * passed as null.
	 */
	private static IRepositoryObjectSample createObjectSample(final IRepositoryObjectTypeID objectTypeID, final IMap_<IRepositoryPropertyTypeID, IRepositoryPropertySample> propertySamples) {
		final IRepositoryObjectSample repositoryObjectSample = new RepositoryObjectSample(objectTypeID, null, propertySamples);
		return repositoryObjectSample;
	}

	public IRepositoryAttributeSetTypeID getPropertiesAttributeSetTypeID() {
		return COTIDsCockpitData.ATTRIBUTE_SET_TYPE_ID_PROPERTIES;
	}

	/**
	 * Converts each lock sample in turn. The list has one entry per sample and follows the set's
	 * iteration order.
	 */
	public Collection<EOPlatformLock> createEOLocks(final ISet_<AbstractRepositoryLockSample> lockSamples) {
		final Collection<EOPlatformLock> eoLocks = new ArrayList<EOPlatformLock>(lockSamples.size());
		for (final IIterator_<AbstractRepositoryLockSample> i = lockSamples.iterator(); i.hasNext();) {
			final AbstractRepositoryLockSample lockSample = i.next();
			final EOPlatformLock eoLock = createEOLock(lockSample);
			eoLocks.add(eoLock);
		}
		return eoLocks;
	}

	/**
	 * Converts a repository lock sample into the matching cockpit lock by testing the sample's
	 * class in a fixed order. Each branch turns object IDs into cockpit UID strings, and a sample
	 * of any other class throws. createLock performs the inverse.
	 */
	public EOPlatformLock createEOLock(final AbstractRepositoryLockSample lockSample) {
		// Every lock kind carries the commit UID decoded from the snapshot that the lock was based
		// on.
		final String commitUID = getCommitUID(lockSample.getBasedSnapshotID());
		// single-element holder so the anonymous lock type switch can set the result
		final EOPlatformLock eoLock[] = new EOPlatformLock[1];
		if (lockSample instanceof AbstractRepositoryObjectLockSample) {
			final AbstractRepositoryObjectLockSample objectLockSample = (AbstractRepositoryObjectLockSample) lockSample;
			final IRepositoryObjectTypeID objectTypeID = objectLockSample.getObjectTypeID();
			final IRepositoryPropertySetSample objectID = objectLockSample.getObjectID();
			final String cockpitDataUID = getObjectUID(objectID);
			try {
				// Maps the object lock type: exclusive to EODataLockX, move exclusive to
				// EODataLockMX, move shared to EODataLockMS, shared to EODataLockS. createLock
				// maps these classes back to the same four types.
				new RepositoryObjectLockType.Switch(objectLockSample.getLockType()) {
					public void caseExclusive() throws Exception {
						eoLock[0] = new EODataLockX(commitUID, objectTypeID, cockpitDataUID);
					}

					public void caseMoveExclusive() throws Exception {
						eoLock[0] = new EODataLockMX(commitUID, objectTypeID, cockpitDataUID);
					}

					public void caseMoveShared() throws Exception {
						eoLock[0] = new EODataLockMS(commitUID, objectTypeID, cockpitDataUID);
					}

					public void caseShared() throws Exception {
						eoLock[0] = new EODataLockS(commitUID, objectTypeID, cockpitDataUID);
					}
				};
			} catch (final Exception e) {
				throw new RuntimeException();
			}
		} else if (lockSample instanceof AbstractRepositoryAttributeSetLockSample) {
			final AbstractRepositoryAttributeSetLockSample attributeSetLockSample = (AbstractRepositoryAttributeSetLockSample) lockSample;
			final IRepositoryObjectTypeID objectTypeID = attributeSetLockSample.getObjectTypeID();
			final IRepositoryAttributeSetTypeID attributeSetTypeID = attributeSetLockSample.getAttributeSetTypeID();
			final IRepositoryPropertySetSample objectID = attributeSetLockSample.getObjectID();
			final String cockpitDataUID = getObjectUID(objectID);
			// An attribute set lock keeps the attribute set type ID alongside the object it
			// belongs to.
			eoLock[0] = new EODataLockA(commitUID, objectTypeID, cockpitDataUID, attributeSetTypeID);
		} else if (lockSample instanceof AbstractRepositoryIDLockSample) {
			final AbstractRepositoryIDLockSample idLockSample = (AbstractRepositoryIDLockSample) lockSample;
			final IRepositoryObjectTypeID contextObjectTypeID = idLockSample.getContextObjectTypeID();
			final IRepositoryPropertySetSample contextObjectID = idLockSample.getContextObjectID();
			final IRepositoryObjectTypeID namedObjectTypeID = idLockSample.getObjectTypeID();
			final IRepositoryPropertyTypeID namePropertyTypeID = idLockSample.getPropertyTypeID();
			// The ID value is repository data. It is converted to a cockpit string with the string
			// data type and cast; createLock reverses this using the name property's declared data
			// type.
			final IRepositoryData id = idLockSample.getID().getValue();
			final String contextDataUID = getObjectUID(contextObjectID);
			final String name = (String) FrameDataConverter.convertRepositoryDataToCockpitAttribute(id, DATA_TYPE_STRING, null);
			// createLock later passes this data lock's own object type and UID into the context
			// positions of the rebuilt ID lock.
			eoLock[0] = new EODataLockN(commitUID, contextObjectTypeID, contextDataUID, namedObjectTypeID, namePropertyTypeID, name);
		} else if (lockSample instanceof AbstractCrossLinkRepositoryRelationLockSample) {
			final AbstractCrossLinkRepositoryRelationLockSample relationLockSample = (AbstractCrossLinkRepositoryRelationLockSample) lockSample;
			final ICrossLinkRepositoryRelationReference relation = relationLockSample.getRelation();
			final IRepositoryRelationTypeID relationTypeID = relation.getRelationTypeID();
			// Role IDs are copied into a list to fix their order, and the UID list is filled in
			// that same order, so index i of both lists describes one contribution. Example: roles
			// r1, r2 give UIDs [UID of r1's object, UID of r2's object].
			final IList_<IRepositoryRelationContributionRoleID> roleIDs = new ArrayList_<IRepositoryRelationContributionRoleID>(relation.getRelationContributionRoleIDs());
			final IListRW_<String> cockpitDataUIDs = new ArrayList_<String>(roleIDs.size());
			for (final IListIterator_<IRepositoryRelationContributionRoleID> iterator_ = roleIDs.iterator(); iterator_.hasNext();) {
				final IRepositoryRelationContributionRoleID roleID = iterator_.next();
				cockpitDataUIDs.add(getObjectUID(relation.getObjectID(roleID)));
			}
			eoLock[0] = new EOCrossLinkLock(commitUID, relationTypeID, roleIDs, cockpitDataUIDs);
		} else if (lockSample instanceof AbstractOccurrenceRepositoryRelationLockSample) {
			final AbstractOccurrenceRepositoryRelationLockSample relationLockSample = (AbstractOccurrenceRepositoryRelationLockSample) lockSample;
			final IOccurrenceRepositoryRelationReference relation = relationLockSample.getRelation();
			final IRepositoryRelationTypeID relationTypeID = relation.getRelationTypeID();
			final IListRW_<IRepositoryRelationContributionRoleID> roleIDs = new ArrayList_<IRepositoryRelationContributionRoleID>();
			final IListRW_<String> cockpitDataUIDs = new ArrayList_<String>(roleIDs.size());

			// Occurrence locks carry two entries in this order. The occurrence role holds the
			// containing object's UID; the occurrence ID role holds the occurrence ID string
			// itself, which is not decoded from an object ID.
			final IRepositoryRelationContributionRoleID roleID = BaseOccurrenceRepositoryRelationTypeDeclaration.RelationContributionTypes.ROLE_OCCURENCE;
			roleIDs.add(roleID);
			cockpitDataUIDs.add(getObjectUID(relation.getObjectIDofOccurrenceContainingObject()));

			final IRepositoryRelationContributionRoleID roleID1 = BaseOccurrenceRepositoryRelationTypeDeclaration.RelationContributionTypes.ROLE_OCCURENCE_ID;
			roleIDs.add(roleID1);
			cockpitDataUIDs.add(relation.getOccurrenceID());

			eoLock[0] = new EOOccurrenceLinkLock(commitUID, relationTypeID, roleIDs, cockpitDataUIDs);
		} else {
			throw new RuntimeException("unknown lock type");
		}

		return eoLock[0];
	}

	/**
	 * Inverse of createEOLock: rebuilds a repository lock sample from a cockpit lock. Each UID is
	 * turned back into an object ID, and the commit UID into a snapshot ID, which is null when the
	 * commit UID is null. Data locks are handled together, then cross-link and occurrence locks;
	 * any other class throws.
	 */
	public AbstractRepositoryLockSample createLock(final EOPlatformLock eoLock) {
		final String commitUID = eoLock.getCommitUID();
		final IRepositoryPropertySetSample snapshotID = getSnapshotID(commitUID);
		if (eoLock instanceof EODataLock) {
			final EODataLock eoDataLock = (EODataLock) eoLock;
			final String cockpitDataUID = eoDataLock.getCockpitDataUID();
			final IRepositoryPropertySetSample objectID = getObjectID(cockpitDataUID);
			final IRepositoryObjectTypeID objectTypeID = eoDataLock.getObjectTypeID();

			// Only the four plain data lock classes set a lock type. A null type sends attribute
			// set and name locks to the branches below.
			final RepositoryObjectLockType lockType;
			if (eoLock instanceof EODataLockS) {
				lockType = RepositoryObjectLockType.SHARED;
			} else if (eoLock instanceof EODataLockMS) {
				lockType = RepositoryObjectLockType.MOVE_SHARED;
			} else if (eoLock instanceof EODataLockMX) {
				lockType = RepositoryObjectLockType.MOVE_EXCLUSIVE;
			} else if (eoLock instanceof EODataLockX) {
				lockType = RepositoryObjectLockType.EXCLUSIVE;
			} else {
				lockType = null;
			}

			final AbstractRepositoryLockSample lockSample;

			if (lockType != null) {
				lockSample = new RepositoryObjectLockSample(lockType, objectTypeID, objectID, snapshotID);
			} else if (eoLock instanceof EODataLockA) {
				final EODataLockA eoDataLockA = (EODataLockA) eoLock;
				final IRepositoryAttributeSetTypeID attributeSetTypeID = eoDataLockA.getAttributeSetTypeID();
				lockSample = new RepositoryAttributeSetLockSample(objectTypeID, attributeSetTypeID, objectID, snapshotID);
			} else if (eoLock instanceof EODataLockN) {
				final EODataLockN eoDataLockN = (EODataLockN) eoLock;
				final IRepositoryObjectTypeID namedObjectTypeID = eoDataLockN.getNamedObjectTypeID();
				// Needs the type manager. The name property's data type and parameters come from
				// the named object type, found through the attribute set that holds the property,
				// so the name string is encoded the way that property declares it.
				final IRepositoryObjectType namedObjectType = getTypeManagerRO().getObjectType(namedObjectTypeID);
				final IRepositoryPropertyTypeID namePropertyTypeID = eoDataLockN.getNamePropertyTypeID();
				final IRepositoryPropertyType namePropertyType =
						namedObjectType.getAttributeSetType(namePropertyTypeID).getPropertyType(namePropertyTypeID);
				final String name = eoDataLockN.getName();
				final IRepositoryData idData =
						FrameDataConverter.convertCockpitAttributeToRepositoryData(DATA_TYPE_STRING, null, name, namePropertyType.getDataType(), namePropertyType.getDataTypeParameters());
				final IRepositoryPropertySample id = new RepositoryPropertySample(idData);

				// Arguments follow the ID lock's order: named type, name property, ID, then the
				// context object type and object ID taken from the data lock itself.
				lockSample = new RepositoryIDLockSample(
						namedObjectTypeID,
						namePropertyTypeID,
						id,
						objectTypeID,
						objectID,
						snapshotID);
			} else {
				throw new RuntimeException("unknown lock type");
			}

			return lockSample;
		} else if (eoLock instanceof EOCrossLinkLock) {
			final EOCrossLinkLock eoLinkLock = (EOCrossLinkLock) eoLock;
			final IRepositoryRelationTypeID relationTypeID = eoLinkLock.getRelationTypeID();
			final IList_<IRepositoryRelationContributionRoleID> roleIDs = eoLinkLock.getRoleIDs();
			final IList_<String> cockpitDataUIDs = eoLinkLock.getCockpitDataUIDs();
			// Pairs role IDs with UIDs by index, relying on the parallel order createEOLock
			// writes. A role that appears twice keeps the last object ID put for it.
			final IMapRW_<IRepositoryRelationContributionRoleID, IRepositoryPropertySetSample> roleIDs2ObjectIDs =
					new HashMap_<IRepositoryRelationContributionRoleID, IRepositoryPropertySetSample>(IRepositoryRelationContributionRoleID.IS_EQUAL_RELATION_CONTRIBUTION_ROLE_ID_HASHER);
			for (int i = 0; i < roleIDs.size(); i++) {
				final IRepositoryRelationContributionRoleID roleID = roleIDs.get(i);
				final String cockpitDataUID = cockpitDataUIDs.get(i);
				final IRepositoryPropertySetSample objectID = getObjectID(cockpitDataUID);
				roleIDs2ObjectIDs.put(roleID, objectID);
			}
			final ICrossLinkRepositoryRelationReference relationReference = new CrossLinkRepositoryRelationReference(relationTypeID, roleIDs2ObjectIDs);

			return new CrossLinkRepositoryRelationLockSample(relationReference, snapshotID);
		} else if (eoLock instanceof EOOccurrenceLinkLock) {
			final EOOccurrenceLinkLock eoLinkLock = (EOOccurrenceLinkLock) eoLock;
			final IRepositoryRelationTypeID relationTypeID = eoLinkLock.getRelationTypeID();
			final IList_<IRepositoryRelationContributionRoleID> roleIDs = eoLinkLock.getRoleIDs();
			final IList_<String> cockpitDataUIDs = eoLinkLock.getCockpitDataUIDs();

			// Entries are matched by role, not by position, so their order does not matter.
			// Entries with other roles are ignored, and an absent role leaves its value null in
			// the reference.
			IRepositoryPropertySetSample objectIDofOccurenceContainingObject = null;
			String occurenceID = null;
			for (int i = 0; i < roleIDs.size(); i++) {
				final IRepositoryRelationContributionRoleID roleID = roleIDs.get(i);
				final String cockpitDataUID = cockpitDataUIDs.get(i);
				if (IRepositoryRelationContributionRoleID.IS_EQUAL_RELATION_CONTRIBUTION_ROLE_ID_HASHER.isEqual(
						roleID,
						BaseOccurrenceRepositoryRelationTypeDeclaration.RelationContributionTypes.ROLE_OCCURENCE)) {

					final IRepositoryPropertySetSample objectID = getObjectID(cockpitDataUID);
					objectIDofOccurenceContainingObject = objectID;

				} else if (IRepositoryRelationContributionRoleID.IS_EQUAL_RELATION_CONTRIBUTION_ROLE_ID_HASHER.isEqual(
						roleID,
						BaseOccurrenceRepositoryRelationTypeDeclaration.RelationContributionTypes.ROLE_OCCURENCE_ID)) {

					// The occurrence ID is used as it is, not converted to an object ID.
					occurenceID = cockpitDataUID;
				}
			}

			final IOccurrenceRepositoryRelationReference relationReference = new OccurrenceRepositoryRelationReference(relationTypeID,
					objectIDofOccurenceContainingObject,
					occurenceID);

			return new OccurrenceRepositoryRelationLockSample(relationReference, snapshotID);
		} else {
			throw new RuntimeException("unknown lock type");
		}
	}

	/**
	 * Collected with the equivalent-lock hasher, so cockpit locks that convert to equivalent
	 * samples collapse into one entry.
	 */
	public ISet_<AbstractRepositoryLockSample> createLocks(final Collection<EOPlatformLock> eoLocks) {
		final ISetRW_<AbstractRepositoryLockSample> locks =
				new HashSet_<AbstractRepositoryLockSample>(eoLocks.size(), AbstractRepositoryLockSample.IS_EQUIVALENT_LOCK_HASHER);
		for (final EOPlatformLock eoLock : eoLocks) {
			locks.add(createLock(eoLock));
		}
		return locks;
	}

	/**
	 * Fetched from the project agent on every call rather than stored in a field.
	 */
	public IFrameCockpitController getCockpitController() {
		return projectAgent.getCockpitController();
	}

	public ILockManager getLockManager() {
		return getCockpitController().getLockManager();
	}

	/**
	 * Workspaces that share a UID collapse into one sample in the set conversion.
	 */
	public ICollection_<IRepositoryObjectSample> getAvailableWorkspaceInformations() {
		final Collection<EOWorkspaceInformation> eoWorkspaceInformations = getCockpitController().getAvailableWorkspaceInformations();
		final ICollection_<IRepositoryObjectSample> workspaceInformations = createWorkspaceInformations(eoWorkspaceInformations);
		return workspaceInformations;
	}

	/**
	 * Maps the controller's online flag to ONLINE, otherwise OFFLINE.
	 */
	public RepositoryWorkstationConnectionState getConnectionState() {
		final RepositoryWorkstationConnectionState connectionState;
		if (getCockpitController().isOnline()) {
			connectionState = RepositoryWorkstationConnectionState.ONLINE;
		} else {
			connectionState = RepositoryWorkstationConnectionState.OFFLINE;
		}
		return connectionState;
	}

	/**
	 * Converts the lock to its cockpit form and asks the lock manager which workspace UIDs hold
	 * it. Each UID is looked up on the controller, and the results are converted into a set with
	 * one sample per workspace UID.
	 */
	public ISet_<IRepositoryObjectSample> getLockingWorkspaceInformations(final AbstractRepositoryLockSample lockSample) {
		final EOPlatformLock eoLock = createEOLock(lockSample);
		final Collection<String> workspaceUIDs = getLockManager().getLockingWorkspaceUIDs(eoLock);
		final Collection<EOWorkspaceInformation> eoWorkspaceInformations = new ArrayList<EOWorkspaceInformation>(workspaceUIDs.size());
		for (final String workspaceUID : workspaceUIDs) {
			eoWorkspaceInformations.add(getCockpitController().getWorkspaceInformation(workspaceUID));
		}
		final ISet_<IRepositoryObjectSample> workspaceInformations = createWorkspaceInformations(eoWorkspaceInformations);
		return workspaceInformations;
	}

	/**
	 * Decodes the workspace ID to its UID, fetches the lock manager's locks for that UID and
	 * converts them back into repository lock samples.
	 */
	public ISet_<AbstractRepositoryLockSample> getWorkspaceLocks(final IRepositoryPropertySetSample workspaceID) {
		final String workspaceUID = getWorkspaceUID(workspaceID);
		final Collection<EOPlatformLock> eoLocks = getLockManager().getLocks(workspaceUID);
		final ISet_<AbstractRepositoryLockSample> locks = createLocks(eoLocks);
		return locks;
	}

	@Override
	public void connectionModeChanged(final boolean online) {
		if (logger.isDebugEnabled(34)) {
			logger.debug(34, "v Workstation " + To.string(this) + ": changing connection mode");
		}
		final RepositoryWorkstationConnectionState newConnectionState;
		if (online) {
			newConnectionState = RepositoryWorkstationConnectionState.ONLINE;
		} else {
			newConnectionState = RepositoryWorkstationConnectionState.OFFLINE;
		}
		// newConnectionState is final, so the anonymous caller can capture it.
		listenerManager.callListeners(
				new IListenerCaller<IRepositoryWorkstationListener>() {
					@Override
					public void callListener(final IRepositoryWorkstationListener listener) {
						listener.connectionStateChanged(newConnectionState);
					}
				});
		if (logger.isDebugEnabled(34)) {
			logger.debug(34, "^ Workstation " + To.string(this) + ": connection mode changed");
		}
	}

	@Override
	public void workspaceListChanged() {
		if (logger.isDebugEnabled(34)) {
			logger.debug(34, "v Workstation " + To.string(this) + ": changing workspace list");
		}
		listenerManager.callListeners(
				new IListenerCaller<IRepositoryWorkstationListener>() {
					@Override
					public void callListener(final IRepositoryWorkstationListener listener) {
						listener.availableWorkspaceInformationsChanged();
					}
				});
		if (logger.isDebugEnabled(34)) {
			logger.debug(34, "^ Workstation " + To.string(this) + ": workspace list changed");
		}
	}

	@Override
	public void workspaceLocksChanged(final EOWorkspaceInformation eoWorkspaceInformation) {
		if (logger.isDebugEnabled(34)) {
			logger.debug(34, "v Workstation " + To.string(this) + ": changing workspace locks");
		}
		final IRepositoryObjectSample workspaceInformation = createWorkspaceInformation(eoWorkspaceInformation);
		listenerManager.callListeners(
				new IListenerCaller<IRepositoryWorkstationListener>() {
					@Override
					public void callListener(final IRepositoryWorkstationListener listener) {
						listener.workspaceLocksChanged(workspaceInformation);
					}
				});
		if (logger.isDebugEnabled(34)) {
			logger.debug(34, "^ Workstation " + To.string(this) + ": workspace locks changed");
		}
	}

	@Override
	public void concurrentLocalModifications() {
		if (logger.isDebugEnabled(34)) {
			logger.debug(34, "v Workstation " + To.string(this) + ": concurrent local modifications");
		}
		this.repositoryWorkspace.concurrentLocalModifications();
		if (logger.isDebugEnabled(34)) {
			logger.debug(34, "^ Workstation " + To.string(this) + ": concurrent local modifications");
		}
	}

	@Override
	public void workspaceCommited(final EOWorkspaceInformation workspaceInformation, final EOCommitInformation commit) {
		if (logger.isDebugEnabled(34)) {
			logger.debug(34, "v Workstation " + To.string(this) + ": commiting workspace");
		}
		this.repositoryWorkspace.workspaceCommited(workspaceInformation, commit);
		workspaceLocksChanged(workspaceInformation);
		if (logger.isDebugEnabled(34)) {
			logger.debug(34, "^ Workstation " + To.string(this) + ": workspace commited");
		}
	}

	@Override
	public void workspaceDiscarded() {
		if (logger.isDebugEnabled(34)) {
			logger.debug(34, "v Workstation " + To.string(this) + ": discarding workspace");
		}
		this.repositoryWorkspace.workspaceDiscarded();
		if (logger.isDebugEnabled(34)) {
			logger.debug(34, "^ Workstation " + To.string(this) + ": workspace discarded");
		}
	}

	/**
	 * With assertions enabled, the assert reports a type that cannot be instantiated; with them
	 * disabled, such a type gets an empty list. Otherwise the type is mapped to its cockpit data
	 * type ID through its data manager adapter, and the category manager's sorted categories for
	 * that ID are returned.
	 */
	public List<ObjectTypeCategory> getAllObjectTypeCategoriesForObjectType(final IRepositoryObjectType repObjectType) {
		assert (repObjectType.canBeInstanciated());
		if (!repObjectType.canBeInstanciated()) {
			return Collections.emptyList();
		}

		final IDataManagerAdapter objectTypeDeclaration = getCockpitController().getPlatformAdapterModuleManager().getDataManagerAdapter(repObjectType);
		final String cockpitTypeID = objectTypeDeclaration.getCockpitDataTypeID();
		return projectAgent.getObjectTypeCategoriesManager().getAllCategoriesForObjectTypeSorted(cockpitTypeID);
	}

	public ObjectTypeCategory getObjectTypeCategory(final IRepositoryObjectTypeCategoryID repObjectTypeCategoryID) {
		// The repository category ID is matched to a cockpit category through its canonical string
		// form.
		return projectAgent.getObjectTypeCategoriesManager().getCategory(ObjectTypeCategoryID.getObjectTypeCategoryID(repObjectTypeCategoryID.toCanonicalString()));
	}

	/**
	 * Walks from the given type up the chain of abstract super types and stops at the base object
	 * type, which contributes nothing. Each level's fixed property types go in front of those
	 * gathered so far, so ancestors come first. Example: for C, whose super type is B and whose
	 * grandparent is the base type, the result is B's fixed types followed by C's; for the base
	 * type itself it is empty.
	 */
	public IPropertyType[] getAllPropertyTypes(final IRepositoryObjectType repositoryObjectType) {
		IPropertyType[] allPropertyTypes = new IPropertyType[0];
		IRepositoryObjectType currentObjectType = repositoryObjectType;
		while (!IRepositoryObjectTypeID.IS_EQUAL_OBJECT_TYPE_ID_HASHER.isEqual(currentObjectType.getRepositoryObjectTypeID(), BaseRepositoryObjectTypeID.OBJECT_TYPE_ID)) {
			final IObjectTypeDeclaration objectTypeDeclaration = getCockpitController().getPlatformAdapterModuleManager().getObjectTypeDeclaration(currentObjectType);
			allPropertyTypes = ArrayUtils.concatenateArrays(objectTypeDeclaration.getFixPropertyTypes(), allPropertyTypes, IPropertyType.class);

			currentObjectType = currentObjectType.getAbstractSuperObjectType();
		}
		return allPropertyTypes;
	}

	@Override
	public IRepositoryPropertySetSample getRepositoryObjectID(final String cockpitDataUID) {
		// Goes through the workspace's workstation implementation instead of calling getObjectID
		// on this object.
		return repositoryWorkspace.getWorkstationImplementation().getObjectID(cockpitDataUID);
	}

	@Override
	public String getCockpitDataUID(final IRepositoryPropertySetSample repositoryObjectID) {
		// Same decoding as getObjectUID.
		return getObjectUID(repositoryObjectID);
	}

	@Override
	public IRepositoryObject findRepositoryObject(final IRepositorySnapshotRO snapshot, final ICockpitDataID cockpitDataID) throws EXNotReproducibleSnapshot {

		IRepositoryObject object = null;

		if (snapshot instanceof PlatformAdapterSnapshot) {
			final PlatformAdapterSnapshot platformAdapterSnapshot = (PlatformAdapterSnapshot) snapshot;
			object = platformAdapterSnapshot.findObject(cockpitDataID);
		}

		return object;
	}

	@Override
	public ICockpitProjectData findCockpitProjectData(final ICockpitDataID cockpitDataID) {

		// When no adapter handles the ID, null is returned.
		final IDataManagerAdapter dataManagerAdapter = getPlatformAdapterModuleManager().findDataManagerAdapter(cockpitDataID);
		final ICockpitProjectData cockpitObject;
		if (dataManagerAdapter != null) {
			cockpitObject = dataManagerAdapter.findData(cockpitDataID.getCockpitDataUID());
		} else {
			cockpitObject = null;
		}

		return cockpitObject;
	}

	@Override
	public IAttributeOwnerRW findAttributeOwnerRW(final ICockpitDataID cockpitDataID) {
		// Returns null when no adapter handles the ID; otherwise asks the adapter for the writable
		// attribute owner of the data it finds.
		final IDataManagerAdapter dataManagerAdapter = getPlatformAdapterModuleManager().findDataManagerAdapter(cockpitDataID);
		final IAttributeOwnerRW attributeOwnerRW;
		if (dataManagerAdapter != null) {
			final ICockpitProjectData cockpitObject = dataManagerAdapter.findData(cockpitDataID.getCockpitDataUID());
			attributeOwnerRW = dataManagerAdapter.getAttributeOwnerRW(cockpitObject);
		} else {
			attributeOwnerRW = null;
		}
		return attributeOwnerRW;
	}

	@Override
	public ICockpitProjectData getParentCockpitProjectData(final ICockpitDataID childDataID) {
		final IDataManagerAdapter dataManagerAdapter = getPlatformAdapterModuleManager().findDataManagerAdapter(childDataID);
		Assert.checkArgumentBeeingNotNull(dataManagerAdapter);
		final ICockpitProjectData cockpitObject;
		if (dataManagerAdapter instanceof IDataManagerRootAdapter) {
			cockpitObject = null;
		} else {
			final ICockpitProjectData childCockpitObject = findCockpitProjectData(childDataID);
			final ICockpitDataID cockpitDataID = dataManagerAdapter.getParentCockpitDataID(childCockpitObject);
			Assert.checkArgumentBeeingNotNull(cockpitDataID);

			cockpitObject = findCockpitProjectData(cockpitDataID);
			Assert.checkArgumentBeeingNotNull(cockpitObject);
		}
		return cockpitObject;
	}

	public PlatformAdapterModuleManager getPlatformAdapterModuleManager() {
		return getCockpitController().getPlatformAdapterModuleManager();
	}

	@Override
	public IRepositoryPropertySetSample allocateNewObjectID() {
		final String cockpitDataUID = UUIDGenerator.getUniqueID();
		final IRepositoryPropertySetSample newObjectID = this.getObjectID(cockpitDataUID);
		return newObjectID;
	}

	/**
	 * Builds one contribution per role, pairing the role ID with the decoded UID of the object in
	 * that role. The array follows the role set's iteration order; a relation with two roles gives
	 * a two-element array.
	 */
	IRelationContribution[] getCockpitRelationContributions(final ICrossLinkRepositoryRelationSample relationSample) {
		final ISet_<IRepositoryRelationContributionRoleID> relationContributionRoleIDs = relationSample.getRelationContributionRoleIDs();

		int index = 0;
		final IRelationContribution[] relationContributions = new IRelationContribution[relationContributionRoleIDs.size()];
		for (final IIterator_<IRepositoryRelationContributionRoleID> iterator_ = relationContributionRoleIDs.iterator(); iterator_.hasNext();) {
			final IRepositoryRelationContributionRoleID relationContributionRoleID = iterator_.next();
			final IRepositoryPropertySetSample objectID = relationSample.getObjectID(relationContributionRoleID);
			final String referencedCockpitUID = getObjectUID(objectID);
			relationContributions[index] = new RelationContribution(relationContributionRoleID, referencedCockpitUID);
			index++;
		}
		return relationContributions;
	}

	/**
	 * Same conversion as the sample overload, but roles and object IDs come from the reference's
	 * role-to-object-ID map.
	 */
	IRelationContribution[] getCockpitRelationContributions(final ICrossLinkRepositoryRelationsReference relationsReference) {
		final ISet_<IRepositoryRelationContributionRoleID> relationContributionRoleIDs = relationsReference.getRoleID2ObjectIDMap().keySet();

		int index = 0;
		final IRelationContribution[] relationContributions = new IRelationContribution[relationContributionRoleIDs.size()];
		for (final IIterator_<IRepositoryRelationContributionRoleID> iterator_ = relationContributionRoleIDs.iterator(); iterator_.hasNext();) {
			final IRepositoryRelationContributionRoleID relationContributionRoleID = iterator_.next();
			final IRepositoryPropertySetSample objectID = relationsReference.getRoleID2ObjectIDMap().getByKey(relationContributionRoleID);
			final String referencedCockpitUID = getObjectUID(objectID);
			relationContributions[index] = new RelationContribution(relationContributionRoleID, referencedCockpitUID);
			index++;
		}
		return relationContributions;
	}

	/**
	 * For each role, records the cockpit data type ID of the operand parent's object type, or null
	 * when the contribution has no parent type. It also records the decoded UID of the parent or
	 * related object.
	 */
	IRelationContributionForPermissionCheck[] getCockpitRelationContributionsForPermissionCheck(
			final ICrossLinkRepositoryRelationsReferenceForPermissionCheck relationsReference) {
		final Map<IRepositoryRelationContributionRoleID, PermissionCheckRelationContribution> sourceRelationContributions =
				relationsReference.getRelationContributions();

		int index = 0;
		final IRelationContributionForPermissionCheck[] targetRelationContributions = new IRelationContributionForPermissionCheck[sourceRelationContributions.size()];
		
		for (final Map.Entry<IRepositoryRelationContributionRoleID, PermissionCheckRelationContribution> entry : sourceRelationContributions.entrySet()) {
			final IRepositoryRelationContributionRoleID relationContributionRoleID = entry.getKey();
			final PermissionCheckRelationContribution sourceRelationContribution = entry.getValue();
			final IRepositoryObjectTypeID objectTypeID = sourceRelationContribution.getRepositoryObjectTypeIDOfPermissionOperandParent();
			final IRepositoryPropertySetSample objectID = sourceRelationContribution.getRepositoryObjectIDOfPermissionOperandParentOrRelatedObject();

			final String cockpitDataTypeID;
			if (objectTypeID == null) {
				cockpitDataTypeID = null;
			} else {
				// The type manager resolves the ID before the data manager adapter can be found.
				final IRepositoryObjectType repositoryObjectType = getTypeManagerRO().getObjectType(objectTypeID);
				cockpitDataTypeID = getCockpitController()
						.getPlatformAdapterModuleManager()
						.getDataManagerAdapter(repositoryObjectType)
						.getCockpitDataTypeID();
			}

			// The UID is decoded for every entry, whether or not a type ID is present.
			final String referencedCockpitUID = getObjectUID(objectID);

			// Anonymous view over the per-entry final values; its getters compute nothing.
			targetRelationContributions[index] = new IRelationContributionForPermissionCheck() {

				@Override
				public IRepositoryRelationContributionRoleID getRepositoryRelationContributionRoleID() {
					return relationContributionRoleID;
				}

				@Override
				public String getDataTypeIDOfTheDatasAncestor() {
					return cockpitDataTypeID;
				}

				@Override
				public String getCockpitDataUID() {
					return referencedCockpitUID;
				}
			};

			index++;
		}
		return targetRelationContributions;
	}

	@Override
	public IRepositoryObjectReference getRepositoryObjectReference(final ICockpitProjectData cockpitData) {
		final IDataManagerAdapter dataManagerAdapter = getRepositoryInterfaceImplementation().getDataManagerAdapter(cockpitData);
		final IRepositoryObjectTypeID objectTypeID = dataManagerAdapter.getRepositoryObjectTypeID();
		final IRepositoryPropertySetSample objectID = getObjectID(cockpitData.getUID());

		return new RepositoryObjectReference(objectTypeID, objectID);
	}

}
