/*
 * Keeps the client-side working set of frame data items for one cockpit data type and applies
 * adds, deletes, moves, edits and server responses to it. Initialization turns the server's
 * objects into items, overlays the locally stored added, modified and removed items, and registers
 * one N:1 parent-child link type for each allowed parent type. Adding, deleting and moving run in
 * two steps against one locks-and-permissions transaction controller. A request method registers
 * permissions, locks, license types and a FrameDataTransactionListener given the matching
 * approved-requests map; the later add, delete or move step reads the listeners stored in that map
 * under the same controller. Each change updates the data cache, the modification manager (which
 * is written out), the link facades and the property-change listeners. The constructor only stores
 * collaborators, so initializeAfterPermissionsCheck must run before any method that touches the
 * cache, modification manager, server state or project agent.
 */
package com.velrevia.cockpit.frame.client.project.core.framedata.datamanager;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.EXCorruptProjectData;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeOwner;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeDataType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ICockpitDataType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IDataLabelProvider;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ILocalModificationContainer;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ObjectTypeCategoryID;
import com.velrevia.cockpit.client.base.interfaces.frame.permissions.EXNoPermission;
import com.velrevia.cockpit.client.base.interfaces.frame.propertychanges.IPropertyChanges;
import com.velrevia.cockpit.client.base.interfaces.frame.propertychanges.PropertyChanges;
import com.velrevia.cockpit.cockpitlib.client.files.atomic.FileKey;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType;
import com.velrevia.cockpit.frame.client.project.IFrameDataManager;
import com.velrevia.cockpit.frame.client.project.IFrameDataManagerAdministrator;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.Messages;
import com.velrevia.cockpit.frame.client.project.core.framedata.AbstractFrameData;
import com.velrevia.cockpit.frame.client.project.core.framedata.FrameDataTypes;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeOwnerRW;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeTypesProvider;
import com.velrevia.cockpit.frame.client.project.core.framedata.IFrameDataRW;
import com.velrevia.cockpit.frame.client.project.core.framedata.IReportTemplateFolder;
import com.velrevia.cockpit.frame.client.project.core.framedata.ModificationProblem;
import com.velrevia.cockpit.frame.client.project.core.framedata.RenameDataValidator;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.FrameDataTransactionListener;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.ILocksAndPermissionsTransactionController;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.LocksAndPermissionsTransactionController;
import com.velrevia.cockpit.frame.client.project.core.links.IFrameLinkManager;
import com.velrevia.cockpit.frame.client.project.core.links.linkableobjects.ILOLinkAccessFacade;
import com.velrevia.cockpit.frame.client.project.core.links.linktypes.CardinalityN1;
import com.velrevia.cockpit.frame.client.project.core.links.linktypes.ILinkType;
import com.velrevia.cockpit.frame.client.project.core.links.linktypes.ILinkTypeLinkAccessFacade;
import com.velrevia.cockpit.frame.client.project.core.links.linktypes.LinkType;
import com.velrevia.cockpit.frame.client.project.core.serverproxy.ServerDataContainer;
import com.velrevia.cockpit.frame.client.project.core.userdefinedattributetypes.IParentOperandTree;
import com.velrevia.cockpit.frame.shared.ILockable;
import com.velrevia.cockpit.frame.shared.IPermissionOperand;
import com.velrevia.cockpit.frame.shared.message.EOFrameDataModification;
import com.velrevia.cockpit.frame.shared.message.EOLink;
import com.velrevia.cockpit.frame.shared.message.EOLock;
import com.velrevia.cockpit.frame.shared.message.genericframedata.EOFrameData;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.ui.IModificationProblem;

import de.welreren.lib.xml.encoding.EOList;
import de.welreren.psc.client.communication.LoginCanceledException;
import de.welreren.psc.client.communication.ServerNotAvailableException;
import de.welreren.psc.client.communication.UnknownServerException;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;

/**
 * Subclasses supply the attribute check run on creation and the client license types needed to add
 * or delete; everything else is shared by all data types managed this way.
 */
public abstract class DataManager implements IFrameDataManager {

	/**
	 * Start of every parent-child link type ID built by getParentLinkTypeID.
	 */
	public static final String PARENT_CHILD_LINK_PREFIX = "parent_child_"; //$NON-NLS-1$

	private static final ILogger logger = Logger.getLogger(DataManager.class);

	/**
	 * File key handed to FrameDataModificationManager, which persists the local added, modified
	 * and removed records there.
	 */
	private final FileKey MOD_FILEKEY;
	
	/**
	 * The single data type this manager handles; it drives handlesDataType, the label provider,
	 * link type IDs and problem messages.
	 */
	private final ICockpitDataType DATATYPE;

	/**
	 * Source of the attribute types that getAllAttributeTypes and getAllAttributesOfType filter by
	 * data type class.
	 */
	private final IAttributeTypesProvider attributeTypesProvider;

	/**
	 * Class passed along with the property-change notifications fired by add, delete and
	 * server-response handling.
	 */
	private final Class<? extends IFrameDataRW> implementingClass;

	/**
	 * Current client view, meaning server items with local additions and edits laid over them and
	 * local removals taken out. Null until initializeAfterPermissionsCheck runs, and replaced
	 * wholesale by discardLocalModifications.
	 */
	private FrameDataCache<IFrameDataRW> dataCache;

	/**
	 * Holds the local added, modified and removed records. Callers must call write() after
	 * changing it for the records to be persisted.
	 */
	private FrameDataModificationManager modManager;

	/**
	 * Snapshot of server state, kept apart from the cache. It answers itemExistsOnServer and
	 * getServerState, and it is the base the cache is rebuilt from on discard.
	 */
	private ServerStateAccessAgent serverStateAccessAgent;
	
	/**
	 * Assigned only in initializeAfterPermissionsCheck; every permission, notification and
	 * cross-manager lookup goes through it.
	 */
	private IFrameProjectAgent projectAgent;

	private final IFrameLinkManager linkManager;
	/**
	 * Built once in the constructor and used for every item of this type, because it reads only
	 * DATATYPE.
	 */
	private IDataLabelProvider dataLabelProvider;
	/**
	 * Turns EOFrameData objects or attribute collections into IFrameDataRW items and attaches
	 * their attribute modification manager.
	 */
	private final IFrameDataFactory dataFactory;

	/**
	 * Data types allowed as parents of this type; initialization registers one link type for each
	 * entry.
	 */
	private final Collection<ICockpitDataType> parentTypes;
	
	/**
	 * Builds the lock ID that keeps child names unique per type, with the name lower-cased so
	 * names that differ only in case collide. Example: type ID "folder" and name "Q3 Report" give
	 * "uniqueName_folder_q3 report".
	 */
	public static String getLockTypeForUniqueNameLock(IAttributeOwner modifiedChild, String newChildName){
		return "uniqueName_"+modifiedChild.getTypeID()+"_"+newChildName.toLowerCase();
	}

	/**
	 * Collaborators are only stored here. The cache, modification manager, server snapshot and
	 * project agent are created later, in initializeAfterPermissionsCheck. createDataLabelProvider
	 * can run before dataFactory is set because the provider reads only DATATYPE.
	 */
	public DataManager(FileKey modificationsFileKey, ICockpitDataType dataType, IFrameDataFactory dataFactory, IAttributeTypesProvider attributeTypesProvider,
			Class<? extends IFrameDataRW> implementingClass, IFrameLinkManager linkManager, Collection<ICockpitDataType> parentTypes) {
		this.MOD_FILEKEY = modificationsFileKey;
		this.DATATYPE = dataType;
		this.attributeTypesProvider = attributeTypesProvider;
		this.implementingClass = implementingClass;
		this.parentTypes = parentTypes;

		this.linkManager = linkManager;
		this.createDataLabelProvider();

		this.dataFactory = dataFactory;
	}

	/**
	 * Gives a permission view of the parent chain that skips any ancestor that is not an
	 * IPermissionOperand. Each step asks the data manager of the current item's own type for its
	 * parent, so one chain can cross several data types.
	 */
	public static IParentOperandTree getParentOperandTree(final IAttributeOwner data,
			final IFrameProjectAgent projectAgent) {
		return new IParentOperandTree() {

			/*
			 * (non-Javadoc)
			 * 
			 * @see
			 * com.velrevia.cockpit.frame.client.project.core.userdefinedattributetypes
			 * .IParentOperandTree#getBaseOperand()
			 */
			public IPermissionOperand getBaseOperand() {
				IAttributeOwner operand = data;

				// Starts at data itself, so data is returned when it is already a permission
				// operand. Null data, or a chain that runs out without finding an operand, yields
				// null.
				while (operand != null && !(operand instanceof IPermissionOperand)) {
					IFrameDataManager dataManager = projectAgent
							.getDataManager(operand.getTypeID());
					operand = dataManager.getParent(operand);
				}
				return (IPermissionOperand) operand;
			}

			/*
			 * (non-Javadoc)
			 * 
			 * @see
			 * com.velrevia.cockpit.frame.client.project.core.userdefinedattributetypes
			 * .IParentOperandTree#getParent(com.velrevia.cockpit.frame. shared.IPermissionOperand)
			 */
			public IPermissionOperand getParent(IPermissionOperand operand) {
				// Unlike getBaseOperand, this starts at the operand's parent, so the result is
				// strictly above the operand, or null at the root. The cast requires every operand
				// to also be an IAttributeOwner.
				IAttributeOwner child = (IAttributeOwner) operand;
				IFrameDataManager dataManager = projectAgent.getDataManager(child.getTypeID());
				IAttributeOwner parent = dataManager.getParent(child);

				while (parent != null && !(parent instanceof IPermissionOperand)) {
					dataManager = projectAgent.getDataManager(parent.getTypeID());
					parent = dataManager.getParent(parent);
				}

				return (IPermissionOperand) parent;
			}
		};
	}

	/**
	 * Example: parent type ID "folder" and own type ID "template" give
	 * "parent_child_folder_template".
	 */
	private String getParentLinkTypeID(ICockpitDataType parentDataType) {
		return PARENT_CHILD_LINK_PREFIX + parentDataType.getCockpitDataTypeID()
				+ "_" + this.DATATYPE.getCockpitDataTypeID();
	}

	/**
	 * Maps a parent type ID to its link type ID and is filled during initialization.
	 * requestAddPermission uses its keys as the list of allowed parent types.
	 */
	private final Map<String, String> parentLinkTypeIDs = new HashMap<String, String>();

	/**
	 * Maps a parent type ID to the link facade returned when its link type was registered.
	 * getParent searches all of them.
	 */
	private final Map<String, ILinkTypeLinkAccessFacade> parentLinkFacades = new HashMap<String, ILinkTypeLinkAccessFacade>();

	/**
	 * Every label is taken from DATATYPE. The dataTypeID argument is not used for the image, and
	 * for the display name it is only checked by an assertion. Listener registration does nothing,
	 * and isLabelProperty returns false, so no property change is reported as affecting a label.
	 */
	private void createDataLabelProvider() {
		this.dataLabelProvider = new IDataLabelProvider() {

			public Image getImageOfType(String dataTypeID) {
				return DataManager.this.DATATYPE.getIcon();
			}

			public String getTypeDisplayName(String dataTypeID) {
				assert dataTypeID.equals(DataManager.this.DATATYPE
						.getCockpitDataTypeID());
				return DataManager.this.DATATYPE.getDisplayName();
			}

			/*
			 * (non-Javadoc)
			 * 
			 * @see
			 * org.eclipse.jface.viewers.ILabelProvider#getImage(java.lang.Object
			 * )
			 */
			public Image getImage(Object element) {
				// Elements must be IAttributeOwner instances; any other element throws
				// ClassCastException.
				IAttributeOwner attributeOwner = (IAttributeOwner) element;
				return DataManager.this.DATATYPE.getImage(attributeOwner);
			}

			/*
			 * (non-Javadoc)
			 * 
			 * @see
			 * org.eclipse.jface.viewers.ILabelProvider#getText(java.lang.Object
			 * )
			 */
			public String getText(Object element) {
				IAttributeOwner attributeOwner = (IAttributeOwner) element;
				return DataManager.this.DATATYPE.getDisplayName(attributeOwner);
			}

			/*
			 * (non-Javadoc)
			 * 
			 * @see
			 * org.eclipse.jface.viewers.IBaseLabelProvider#addListener(org.eclipse
			 * .jface.viewers.ILabelProviderListener)
			 */
			public void addListener(ILabelProviderListener listener) {
			}

			/*
			 * (non-Javadoc)
			 * 
			 * @see org.eclipse.jface.viewers.IBaseLabelProvider#dispose()
			 */
			public void dispose() {
			}

			/*
			 * (non-Javadoc)
			 * 
			 * @see
			 * org.eclipse.jface.viewers.IBaseLabelProvider#isLabelProperty(java
			 * .lang.Object, java.lang.String)
			 */
			public boolean isLabelProperty(Object element, String property) {
				return false;
			}

			/*
			 * (non-Javadoc)
			 * 
			 * @see
			 * org.eclipse.jface.viewers.IBaseLabelProvider#removeListener(org
			 * .eclipse.jface.viewers.ILabelProviderListener)
			 */
			public void removeListener(ILabelProviderListener listener) {
			}
		};

	}

	/**
	 * Nothing is needed before the permission check; all setup happens in
	 * initializeAfterPermissionsCheck.
	 */
	public void initializeBeforePermissionsCheck(IFrameDataManagerAdministrator administrator,
			ServerDataContainer serverDataContainer) throws EXCorruptProjectData {
		// do nothing
	}

	public void initializeAfterPermissionsCheck(IFrameDataManagerAdministrator administrator,
			ServerDataContainer serverDataContainer) throws EXCorruptProjectData {

		// Must be set first, because the modification manager built below receives it.
		this.projectAgent = administrator.getFrameProjectAgent();

		// Registers one N:1 link type per allowed parent type and remembers its ID and facade
		// under the parent type ID, for use by add, move and getParent.
		for (ICockpitDataType parentType : this.parentTypes) {
			String linkTypeID = getParentLinkTypeID(parentType);
			String displayName = Messages
					.getString("DataManager.ParentChildDisplayNamePrefix") + " '" + this.DATATYPE.getDisplayName() + "' -> '" + parentType.getDisplayName() + "'";
			ILinkType linkType = new LinkType(linkTypeID, displayName, parentType
					.getCockpitDataTypeID(), this.DATATYPE.getCockpitDataTypeID(),
					new CardinalityN1(), "frame", null, false, false); //$NON-NLS-1$

			ILinkTypeLinkAccessFacade linkFacade = this.linkManager.registerLinkType(linkType);

			this.parentLinkTypeIDs.put(parentType.getCockpitDataTypeID(), linkTypeID);
			this.parentLinkFacades.put(parentType.getCockpitDataTypeID(), linkFacade);
		}

		Collection<? extends EOFrameData> eoDatas = serverDataContainer.getFrameData(this.DATATYPE
				.getCockpitDataTypeID());

		// The server snapshot and the items in the cache are built from the same EO collection but
		// are kept as separate objects.
		this.serverStateAccessAgent = new ServerStateAccessAgent(eoDatas, this.dataFactory);

		Collection<IFrameDataRW> originalData = new ArrayList<IFrameDataRW>(eoDatas.size());

		for (EOFrameData eo : eoDatas) {
			IFrameDataRW data = this.dataFactory.createFrameData(eo);
			// Each item needs its attribute modification manager before it is cached, so later
			// edits can be tracked.
			this.dataFactory.setAttributeModificationManager(data);
			originalData.add(data);
		}

		this.dataCache = new FrameDataCache<IFrameDataRW>(originalData);
		// The modification manager reads its records from MOD_FILEKEY; the three calls below lay
		// them over the server data.
		this.modManager = new FrameDataModificationManager(this.projectAgent, this.DATATYPE, this.dataFactory,
				this.MOD_FILEKEY, this.dataLabelProvider);
		// Local additions and modifications are put in first and local removals taken out last, so
		// the cache shows local changes on top of server state.
		this.dataCache.putDataItems(this.modManager.getAddedData());
		this.dataCache.putDataItems(this.modManager.getModifiedData());
		this.dataCache.removeDataItems(this.modManager.getRemovedData());

	}
	
	/**
	 * No further work is needed once all managers are initialized.
	 */
	public void finishInitialization(IFrameDataManagerAdministrator administrator, ServerDataContainer serverDataContainer) {
		// Do nothing
	}

	public String getLocalizedManagerName() {
		return "Report templates manager"; //$NON-NLS-1$
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.velrevia.cockpit.frame.client.project.IFrameDataManager#discardLocalModifications
	 * ()
	 */
	public void discardLocalModifications() {

		// removing permission of local data || child data from server
		if (!this.modManager.getAddedData().isEmpty()) {
			// Only items recorded as locally added have their permission operand removed from the
			// project permission model; items that already exist on the server keep theirs.
			for (IFrameDataRW addedData : this.modManager.getAddedData()) {
				// remove permission of local data
				if (addedData instanceof IPermissionOperand) {
					this.projectAgent.getProjectPermissionModificationModel().permissionOperandRemoved(
							(IPermissionOperand) addedData);
				}
			}

			// A single commit covers all removals. Server and login failures are only logged, so
			// the discard still goes ahead when the server is unreachable.
			try {
				this.projectAgent.getProjectPermissionModificationModel().commit();
			} catch (EXServerException e) {
				DataManager.logger.error("Unable to remove permission of locally added data from server.", e); //$NON-NLS-1$
			} catch (ServerNotAvailableException e) {
				DataManager.logger.error("Unable to remove permission of locally added data from server.", e); //$NON-NLS-1$
			} catch (UnknownServerException e) {
				DataManager.logger.error("Unable to remove permission of locally added data from server.", e); //$NON-NLS-1$
			} catch (LoginCanceledException e) {
				DataManager.logger.error("Unable to remove permission of locally added data from server.", e); //$NON-NLS-1$
			}

		}

		// The in-memory records are cleared and their file deleted, then the cache is rebuilt from
		// the server snapshot alone. Items taken from the old cache are not in the new one.
		this.modManager.clear();
		this.modManager.delete();
		this.dataCache = new FrameDataCache<IFrameDataRW>(this.serverStateAccessAgent.getServerData());

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.velrevia.cockpit.frame.client.project.IFrameDataManager#hasLocalModifications
	 * ()
	 */
	public boolean hasLocalModifications() {
		// True as long as any added, modified or removed record remains.
		return !this.modManager.isEmpty();
	}

	public boolean handlesDataType(String cockpitDataTypeID) {
		return this.DATATYPE.getCockpitDataTypeID().equals(cockpitDataTypeID);
	}

	/**
	 * Answers from the local snapshot of server state, which is kept current by
	 * applyServerResponse, not by asking the server.
	 */
	public boolean itemExistsOnServer(String cockpitDataUID) {
		if (this.serverStateAccessAgent.getServerData(cockpitDataUID) == null) {
			return false;
		}
		return true;
	}

	/**
	 * Linear search over the current cache, so locally added items are found and locally removed
	 * ones are not; returns null when no UID matches.
	 */
	public ICockpitProjectData getCockpitProjectData(String cockpitDataUID) {
		Collection<? extends IAttributeOwner> datas = getData();
		for (IAttributeOwner data : datas) {
			if (data.getUID().equals(cockpitDataUID)) {
				return data;
			}
		}
		return null;
	}

	public IDataLabelProvider getDataLabelProvider() {
		return this.dataLabelProvider;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.velrevia.cockpit.frame.client.project.IFrameDataManager#getLocalModifications
	 * ()
	 */
	public ILocalModificationContainer[] getLocalModifications(boolean displayableOnly) {
		// The displayableOnly flag is not used; this manager's whole local state is the one
		// container.
		return new ILocalModificationContainer[] { this.modManager };
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.velrevia.cockpit.frame.client.project.IFrameDataManager#getAllAttributesOfType
	 * (java.lang.Class)
	 */
	public Map<IAttributeTypeDataType, Collection<IAttribute>> getAllAttributesOfType(
			Class<? extends IAttributeTypeDataType> dataTypeClazz) {
		// Only attribute types whose data type class is dataTypeClazz or one of its subclasses are
		// included. Each is mapped to the attributes it has on the cached items.
		Collection<? extends IAttributeOwner> folders = getData();
		Map<IAttributeTypeDataType, Collection<IAttribute>> dataTypes_attributes = new HashMap<IAttributeTypeDataType, Collection<IAttribute>>();
		Collection<IAttributeType> allTypes = this.attributeTypesProvider.getAttributeTypes();
		for (IAttributeType attributeType : allTypes) {
			IAttributeTypeDataType attributeTypeDataType = attributeType.getDataType();
			if (dataTypeClazz.isAssignableFrom(attributeTypeDataType.getClass())) {
				Collection<IAttribute> attributes = getAttributes(folders, attributeType);
				dataTypes_attributes.put(attributeTypeDataType, attributes);
			}

		}
		return dataTypes_attributes;
	}

	private Collection<IAttribute> getAttributes(
			Collection<? extends IAttributeOwner> attributeOwners, IAttributeType attributeType) {
		Collection<IAttribute> attributes = new ArrayList<IAttribute>();
		for (IAttributeOwner owner : attributeOwners) {
			// Adds one entry per owner, in owner order, whatever getAttribute returns for that
			// owner, so the result always has as many entries as there are owners.
			IAttribute attribute = owner.getAttribute(attributeType.getAttributeTypeID());
			attributes.add(attribute);
		}
		return attributes;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.velrevia.cockpit.frame.client.project.IFrameDataManager#getAllAttributeTypes
	 * (java.lang.Class)
	 */
	public Collection<IAttributeType> getAllAttributeTypes(
			Class<? extends IAttributeTypeDataType> dataTypeClass) {
		// The provider's collection is copied first, so removing non-matching types through the
		// iterator changes only the copy.
		Collection<IAttributeType> allAttributeTypes = new ArrayList<IAttributeType>(
				this.attributeTypesProvider.getAttributeTypes());
		for (Iterator<IAttributeType> i = allAttributeTypes.iterator(); i.hasNext();) {
			IAttributeType attributeType = i.next();
			if (!dataTypeClass.isAssignableFrom(attributeType.getDataType().getClass())) {
				i.remove();
			}
		}
		return allAttributeTypes;
	}

	/**
	 * The permission is checked against the parent's operand tree, since deleting is treated as
	 * removing a child. Adding, deleting and modifying locks are tested, and modify and delete
	 * locks are taken. The request then recurses through each child's own manager, so the whole
	 * subtree registers in the same controller before the listener for this item is attached.
	 */
	public void requestDataDeletePermission(IAttributeOwner data,
			ILocksAndPermissionsTransactionController transactionController) {
		
		// Needed permissions:
		transactionController.addPermission("deleteChild", data.getTypeID(), //$NON-NLS-1$
				getParentOperandTree(getParent(data), this.projectAgent));
		
		// Needed locks:
		transactionController.addLockToTest((ILockable) data, "add"); //$NON-NLS-1$
		transactionController.addLockToTest((ILockable) data, "delete");  //$NON-NLS-1$
		transactionController.addLockToTest((ILockable) data, "modify"); //$NON-NLS-1$
	
		transactionController.addLock((ILockable) data, "modify"); //$NON-NLS-1$		
		transactionController.addLock((ILockable) data, "delete"); //$NON-NLS-1$
		

		for ( IClientFunctionLicenseType clientLicenseType : getNeededLicenseTypesForDelete()) {
			transactionController.addClientLicenseType(clientLicenseType);
		}
		
		
		Collection<? extends IAttributeOwner> children = getChildren(data);
		for (IAttributeOwner child : children) {
			IFrameDataManager dataManager  = this.projectAgent.getDataManager(child.getTypeID());
			dataManager.requestDataDeletePermission(child, transactionController);
		}

		// The listener is given approvedDeleteRequests and the controller; deleteData reads the
		// listeners stored there under the same controller.
		new FrameDataTransactionListener((IFrameDataRW) data, this.approvedDeleteRequests, transactionController);
		
	}

	/**
	 * The controller must have an entry in approvedDeleteRequests, otherwise the copy constructor
	 * throws NullPointerException. Iteration runs over the copy, so the stored collection is not
	 * walked while listeners are killed.
	 */
	public void deleteData(ILocksAndPermissionsTransactionController transactionController)
	throws EXNoPermission {
		Collection<? extends FrameDataTransactionListener> listeners = new ArrayList<FrameDataTransactionListener>(
				this.approvedDeleteRequests.get(transactionController));
		Collection<IFrameDataRW> deletedData = new ArrayList<IFrameDataRW>();
		for (FrameDataTransactionListener listener : listeners) {
			IFrameDataRW data = listener.getData();
			// Children go first, through their own managers, before this item's links are dropped
			// and it leaves the cache.
			this.deleteChildren(data, transactionController);

			this.linkManager.getLOLinkAccessFacade(data.getTypeID()).linkableObjectDeleted(data);
			// remove mod. entry and permission:
			if (this.modManager.isAddedData(data.getUID())) {
				if(data instanceof IPermissionOperand) {
					this.projectAgent.getProjectPermissionModificationModel().permissionOperandRemoved(
							(IPermissionOperand)data);
					// Commit failures are logged and the deletion continues.
					try {
						this.projectAgent.getProjectPermissionModificationModel().commit();
					} catch (EXServerException e) {
						logger.error("Could not remove permission while removing locally added data.", e); //$NON-NLS-1$
					} catch (ServerNotAvailableException e) {
						logger.error("Could not remove permission while removing locally added data.", e); //$NON-NLS-1$
					} catch (UnknownServerException e) {
						logger.error("Could not remove permission while removing locally added data.", e); //$NON-NLS-1$
					} catch (LoginCanceledException e) {
						logger.error("Could not remove permission while removing locally added data.", e); //$NON-NLS-1$
					}
				}
				this.modManager.removeAddedData(data.getUID());
			}else{
				this.modManager.removeModifiedData(data.getUID());
				this.modManager.addRemovedData(data);
			}

			this.dataCache.removeDataItem(data);
			deletedData.add(data);

			listener.kill();

		}
		
		// Written once after all items are processed; the notification then reports every deleted
		// item in one change set.
		this.modManager.write();
		// notify observers (to update views!):
		IPropertyChanges<IFrameDataRW> changes = new PropertyChanges(null, null, deletedData);
		this.projectAgent.getPropertyChangesProviderManager().modelRefreshed(changes, this.implementingClass);		
	}

	/**
	 * Collects each distinct manager of the direct children once, then calls deleteData on each
	 * with the same controller. Each manager deletes the items it approved under that controller,
	 * which requestDataDeletePermission registered by recursing.
	 */
	private void deleteChildren(IFrameDataRW data, ILocksAndPermissionsTransactionController transactionController) throws EXNoPermission {
		Collection<IFrameDataManager> childManagers = new ArrayList<IFrameDataManager>();
		for (IAttributeOwner child : getChildren(data)) {
			IFrameDataManager dataManager = this.projectAgent.getDataManager(child.getTypeID());
			
			if (!childManagers.contains(dataManager)) {
				childManagers.add(dataManager);
			}
		}

		for (IFrameDataManager dataManager : childManagers) {
			dataManager.deleteData(transactionController);
		}

	}

	/**
	 * Synchronous replies update the client cache, the server snapshot and the modification
	 * records but fire no property change.
	 */
	public void applySynchronousModification(EOFrameDataModification frameDataModification) {
		applyServerResponse(frameDataModification, true, true, true, false);
		
	}

	/**
	 * Asynchronous changes update the client cache and the server snapshot, leave the local
	 * modification records alone and notify listeners.
	 */
	public void applyAsynchronousModifications(
			EOFrameDataModification frameDataModification) {
		applyServerResponse(frameDataModification, true, true, false, true);
	}
	
	
	/**
	 * Created and modified items are re-cached and written into the server snapshot; deleted ones
	 * are removed from both. With updateModificationCache set, the matching local added, modified
	 * or removed record is dropped, because the server now holds that state.
	 */
	private void applyServerResponse(EOFrameDataModification<? extends EOFrameData> frameDataModification, 
			boolean updateClientCache, boolean updateServerCache, boolean updateModificationCache, boolean firePropertyChange) {
		Map<EOFrameData, IFrameDataRW> created = getFrameData(frameDataModification.getCreatedData());
		Map<EOFrameData, IFrameDataRW> modified = getFrameData(frameDataModification.getModifiedData());
		Map<EOFrameData, IFrameDataRW> deleted = getFrameData(frameDataModification.getDeletedData());
		

		for (Map.Entry<EOFrameData,IFrameDataRW>  entry: created.entrySet()) {
			EOFrameData eo = entry.getKey();
			IFrameDataRW frameData = entry.getValue();
			/*writing new data to cache*/
			if (updateClientCache) {
				// Fresh items from getFrameData need their attribute modification manager before
				// they enter the cache.
				this.dataFactory.setAttributeModificationManager(frameData);
				this.dataCache.putDataItem(frameData);
			}
			if (updateModificationCache) {
				this.modManager.removeAddedData(eo.getUID());
			}
			if (updateServerCache) {
				/*updating server state*/
				this.serverStateAccessAgent.putServerData(eo);
			}
		}
		
		for (Map.Entry<EOFrameData,IFrameDataRW>  entry: modified.entrySet()) {
			EOFrameData eo = entry.getKey();
			IFrameDataRW frameData = entry.getValue();
			/*writing new data to cache*/
			if (updateClientCache) {
				this.dataFactory.setAttributeModificationManager(frameData);
				this.dataCache.putDataItem(frameData);
			}
			if (updateModificationCache) {
				this.modManager.removeModifiedData(eo.getUID());
			}
			if (updateServerCache) {
				/*updating server state*/
				this.serverStateAccessAgent.putServerData(eo);
			}
		}
		
		for (Map.Entry<EOFrameData,IFrameDataRW>  entry: deleted.entrySet()) {
			EOFrameData eo = entry.getKey();
			IFrameDataRW frameData = entry.getValue();
			/*removing data from cache*/
			if (updateClientCache) {
				this.dataCache.removeDataItem(frameData);
			}
			if (updateModificationCache) {
				this.modManager.removeRemovedData(eo.getUID());
			}
			if (updateServerCache) {
				/*updating server state*/
				this.serverStateAccessAgent.removeServerData(eo.getUID());
			}
		}
		
		// Written once after all three loops, and only when records may have changed.
		if (updateModificationCache) {
			this.modManager.write();
		}
		
		/*firing property change*/
		if (firePropertyChange) {
			IPropertyChanges<IFrameDataRW> changes = new PropertyChanges(created.values(), modified.values(), deleted.values(), true);
			this.projectAgent.getPropertyChangesProviderManager().modelRefreshed(changes, this.implementingClass);
		}
		
	}	

	/**
	 * Creates a new item for each EO, including deleted ones, keyed by its EO. HashMap keeps no
	 * order, so processing order does not follow the EO list.
	 */
	private Map<EOFrameData, IFrameDataRW> getFrameData(EOList<? extends EOFrameData> eos) {
		Map<EOFrameData, IFrameDataRW> frameDatas = new HashMap<EOFrameData, IFrameDataRW>();
		for (EOFrameData eo: eos) {
			IFrameDataRW frameData = this.dataFactory.createFrameData(eo);
			frameDatas.put(eo, frameData);
		}
		return frameDatas;
	}	
	

	/**
	 * Called once per supplied attribute during requestAddPermission; implementations report
	 * problems through the controller.
	 */
	public abstract void checkAttributeOnCreation(IAttribute attribute, ILocksAndPermissionsTransactionController transactionController);
	
	public abstract Collection<IClientFunctionLicenseType> getNeededLicenseTypesForAdd();
	public abstract Collection<IClientFunctionLicenseType> getNeededLicenseTypesForDelete();

	/**
	 * Each map holds, per transaction controller, the listeners that the matching request method
	 * registered. The add, move and delete steps read their entries back under the same
	 * controller.
	 */
	private final Map<ILocksAndPermissionsTransactionController, Collection<? extends FrameDataTransactionListener>> approvedAddRequests = new HashMap<ILocksAndPermissionsTransactionController, Collection<? extends FrameDataTransactionListener>>();
	private final Map<ILocksAndPermissionsTransactionController, Collection<? extends FrameDataTransactionListener>> approvedMoveRequests = new HashMap<ILocksAndPermissionsTransactionController, Collection<? extends FrameDataTransactionListener>>();
	private final Map<ILocksAndPermissionsTransactionController, Collection<? extends FrameDataTransactionListener>> approvedDeleteRequests = new HashMap<ILocksAndPermissionsTransactionController, Collection<? extends FrameDataTransactionListener>>();

	public void requestAddPermission(String name, ObjectTypeCategoryID objectTypeCategoryID, Collection<IAttribute> attributes, IAttributeOwner parent, boolean forImport, ILocksAndPermissionsTransactionController transactionController) {
		
		// Only types registered as parents may receive this type as a child. Any other parent
		// yields only a modification problem, and nothing is registered.
		if(this.parentLinkTypeIDs.containsKey(parent.getTypeID())) {
			RenameDataValidator validator = new RenameDataValidator(this.DATATYPE.getCockpitDataTypeID(),parent, this.projectAgent);
			String msg = validator.isValid(name);
			// An invalid name adds a problem, but registration still goes on, so the controller
			// collects every problem in one pass.
			if (msg != null) {
				transactionController.addLockModificationProblem(new ModificationProblem(msg, Messages.getString("DataManager.can_not_add"))); //$NON-NLS-1$
			}

			// Needed permissions:
			transactionController.addPermission("addChild", this.DATATYPE.getCockpitDataTypeID(), //$NON-NLS-1$
					getParentOperandTree(parent, this.projectAgent));

			for (IAttribute attribute : attributes) {
				checkAttributeOnCreation(attribute, transactionController);
			}

			// The new item is created at request time, so its UID is fixed before addData runs.
			IFrameDataRW newFrameData = this.dataFactory.createFrameData(attributes);
			((AbstractFrameData) newFrameData).setCategoryID(objectTypeCategoryID);

			// Needed locks:
			transactionController.addLockToTest((ILockable) parent, "delete"); //$NON-NLS-1$		
			transactionController.addLock((ILockable) parent, "add"); //$NON-NLS-1$		

			String lockTypeIDUniqueNameLock = DataManager.getLockTypeForUniqueNameLock(newFrameData, name);
			transactionController.addLockToTest((ILockable) parent, lockTypeIDUniqueNameLock);
			transactionController.addLock((ILockable) parent, lockTypeIDUniqueNameLock);

			for (IClientFunctionLicenseType clientLicenseType : getNeededLicenseTypesForAdd()) {
				transactionController.addClientLicenseType(clientLicenseType);
			}

			// The parent is stored under "unspecified", which is the key addData and moveData read
			// back.
			new FrameDataTransactionListener(newFrameData, Collections.singletonMap("unspecified", parent), this.approvedAddRequests, //$NON-NLS-1$
					transactionController);

		} else {
			ICockpitDataType wantedParentDataType = FrameDataTypes.getDataType(parent.getTypeID());
			transactionController.addLockModificationProblem(new ModificationProblem(Messages.getString("DataManager.may_not_add1") + this.DATATYPE.getDisplayName() + Messages.getString("DataManager.may_not_add2") + wantedParentDataType.getDisplayName() + Messages.getString("DataManager.may_not_add3"), Messages.getString("DataManager.can_not_add"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		}

		
	}
	
	/**
	 * Without a prior requestAddPermission for this controller there is no entry, and
	 * EXNoPermission is thrown.
	 */
	public Collection<IAttributeOwner> addData(ILocksAndPermissionsTransactionController transactionController) throws EXNoPermission {

		Collection<? extends FrameDataTransactionListener> listeners = this.approvedAddRequests
				.get(transactionController);
		if (listeners == null)
			throw new EXNoPermission("add-permission was not granted!"); //$NON-NLS-1$

		Collection<IAttributeOwner> addedData = new ArrayList<IAttributeOwner>();

		for (FrameDataTransactionListener listener : listeners) {

			IFrameDataRW newFrameData = listener.getData();
			this.dataFactory.setAttributeModificationManager(newFrameData);

			// Each item is recorded as locally added, cached, and linked to its parent through the
			// parent-type link registered at initialization.
			this.modManager.addAddedData(newFrameData);
			this.dataCache.putDataItem(newFrameData);

			addedData.add(newFrameData);
			
			IAttributeOwner parent = (IAttributeOwner)listener.getAdditionalData("unspecified"); //$NON-NLS-1$
			// The parent's type is known to be registered, because requestAddPermission checked it
			// before creating the listener.
			String linkTypeID = this.parentLinkTypeIDs.get(parent.getTypeID());
			ILinkTypeLinkAccessFacade linkFacade = this.parentLinkFacades.get(parent.getTypeID());
			EOLink link = new EOLink(this.projectAgent.getProjectUID(), parent.getUID(), newFrameData
					.getUID(), "frame", linkTypeID); //$NON-NLS-1$
			linkFacade.addLink(link);			
		}
		// Records are written once for the whole batch, then one notification lists every added
		// item.
		this.modManager.write();
		
		IPropertyChanges<IAttributeOwner> changes = new PropertyChanges(addedData,null,null);
		this.projectAgent.getPropertyChangesProviderManager().modelRefreshed(changes, this.implementingClass);	
		
		return addedData;

	}

	/**
	 * Items are recorded as locally added and cached, with no permission, lock, link or
	 * property-change step. Records are written once after the loop.
	 */
	public List<IFrameDataRW> importDataFromEO(List<EOFrameData> eos) {
		List<IFrameDataRW> newData = new ArrayList<IFrameDataRW>();
		for (EOFrameData eo: eos) {			
			IFrameDataRW frameData = (this.dataFactory.createFrameData(eo));
			this.dataFactory.setAttributeModificationManager(frameData);
			this.modManager.addAddedData(frameData);
			this.dataCache.putDataItem(frameData);
			newData.add(frameData);
		}
		this.modManager.write();
		return newData;		
	}

	/**
	 * Returns the first linked object found in any parent link facade, or null when there is none.
	 * N:1 cardinality allows one parent per link type, but the search order across types follows
	 * HashMap iteration.
	 */
	public IAttributeOwner getParent(IAttributeOwner childFolder) {
		for (ILinkTypeLinkAccessFacade linkFacade : this.parentLinkFacades.values()) {
			Collection<ICockpitProjectData> parents = linkFacade.getLinkableObjects(childFolder
					.getUID());
			if (!parents.isEmpty()) {
				return (IAttributeOwner) parents.iterator().next();
			}
		}
		return null;
	}

	/**
	 * Uses the link facade of the parent's own type, so children of any managed type are found.
	 * Linked items that are not IAttributeOwner are skipped.
	 */
	public Collection<? extends IAttributeOwner> getChildren(IAttributeOwner parent) {
		ILOLinkAccessFacade loLinkFacade = this.linkManager.getLOLinkAccessFacade(parent
				.getTypeID());
		Collection<EOLink> links = loLinkFacade.getParentChildLinks(parent.getUID());
		Collection<IAttributeOwner> childObjects = new ArrayList<IAttributeOwner>(links.size());
		for (EOLink link : links) {
			ICockpitProjectData moduleDataItem = this.linkManager.getModuleDataItem(link);

			if (moduleDataItem instanceof IAttributeOwner) {
				childObjects.add((IAttributeOwner) moduleDataItem);
			}
		}
		return childObjects;
	}

	public Collection<? extends IAttributeOwner> getData() {
		return this.dataCache.getAllDataItems();
	}

	public void visitAllAttributeOwnerRWs(IAttributeOwnerRW.IVisitor visitor) {
		IAttributeOwnerRW.Visitor.visitAllAttributeOwnerRWs(getData(), visitor);
	}

	/**
	 * True when dataTypeID is one of the parent types, meaning this manager keeps children for
	 * items of that type.
	 */
	public boolean managesChildrenForType(String dataTypeID) {
		for (ICockpitDataType dataType : this.parentTypes) {
			if (dataType.getCockpitDataTypeID().equals(dataTypeID)) {
				return true;
			}
		}
		return false;
	}

	public IFrameDataFactory getDataFactory() {
		return this.dataFactory;
	}

	public IAttributeOwner getServerState(String dataUID) {
		return this.serverStateAccessAgent.getServerData(dataUID);
	}

	/**
	 * The request always adds a blocking problem and registers no listener, so no move is approved
	 * by this method.
	 */
	public void requestMovePermission(IAttributeOwner data,
			IAttributeOwner newParent, ILocksAndPermissionsTransactionController transactionController) {
		assert data.getTypeID().equals(this.DATATYPE.getCockpitDataTypeID());

		// make the move not possible!
		transactionController.addLockModificationProblem(
				new ModificationProblem( "A " + this.DATATYPE.getDisplayName() + " cannot be moved.", "Can not move data.")); //$NON-NLS-2$ //$NON-NLS-3$
	}

	/**
	 * A controller without an entry in approvedMoveRequests throws EXNoPermission.
	 */
	public void moveData(ILocksAndPermissionsTransactionController transactionController) throws EXNoPermission {
		Collection<? extends FrameDataTransactionListener> listeners = this.approvedMoveRequests
				.get(transactionController);
		if (listeners == null)
			throw new EXNoPermission("Permission for moving was not requested before!"); //$NON-NLS-1$

		for (FrameDataTransactionListener listener : listeners) {
			IFrameDataRW dataToMove = listener.getData();
			IAttributeOwner newParent = (IAttributeOwner) listener.getAdditionalData("unspecified"); //$NON-NLS-1$
			// The old parent is found through the links; the assertion expects exactly one link to
			// it, which is deleted before the link to the new parent is added.
			IAttributeOwner oldParent = getParent(dataToMove);

			ILinkTypeLinkAccessFacade lf = this.parentLinkFacades.get(oldParent.getTypeID());
			Collection<? extends EOLink> linksToParents = lf.getLinksForModuleDataItem(dataToMove
					.getUID());
			assert linksToParents.size() == 1;

			EOLink link = linksToParents.iterator().next();
			lf.deleteLink(link);

			String linkTypeID = this.parentLinkTypeIDs.get(newParent.getTypeID());
			EOLink newLink = new EOLink(this.projectAgent.getProjectUID(), newParent.getUID(),
					dataToMove.getUID(), "frame", linkTypeID); //$NON-NLS-1$
			ILinkTypeLinkAccessFacade newParentsLinkFacade = this.parentLinkFacades.get(newParent
					.getTypeID());
			newParentsLinkFacade.addLink(newLink);
		}
	}

	
	/**
	 * An item that exists only locally keeps just its added record, while others are recorded as
	 * modified. Records are written on every call, and the notification uses the item's runtime
	 * class, not implementingClass.
	 */
	public void dataModified(IAttributeOwner data) {
		IFrameDataRW modifiedData = (IFrameDataRW) data;
		if((!this.modManager.isAddedData(modifiedData.getUID()))) {
			this.modManager.addModifiedData(modifiedData);
		}
		this.modManager.write();

		IPropertyChanges<IFrameDataRW> changes = new PropertyChanges(null,modifiedData,null);
		this.projectAgent.getPropertyChangesProviderManager().modelRefreshed(changes, modifiedData.getClass());
	}

	/**
	 * Reads only the local modified records, not a comparison with server state.
	 */
	public boolean isLocallyModified(String dataUID) {
		return this.modManager.isModifiedData(dataUID);
	}

	public boolean isLocallyAdded(String dataUID) {
		return this.modManager.isAddedData(dataUID);
	}
	
	protected IFrameProjectAgent getProjectAgent() {
		return this.projectAgent;
	}

	/**
	 * Runs a check only, on a fresh controller: the addChild permission on the parent's operand
	 * tree and a test for a delete lock, with no lock taken.
	 */
	public Collection<IModificationProblem> checkAdditionPermission(IReportTemplateFolder parent,
			ICockpitDataType dataType) {
		Collection<IModificationProblem> problems = new ArrayList<IModificationProblem>();
		ILocksAndPermissionsTransactionController transactionController = new LocksAndPermissionsTransactionController(
				this.projectAgent);
		transactionController.addPermission("addChild", dataType.getCockpitDataTypeID(), //$NON-NLS-1$
				DataManager.getParentOperandTree(parent, this.projectAgent));
		transactionController.addLockToTest(parent, "delete"); //$NON-NLS-1$
		problems.addAll(transactionController.checkConditions(true, true));

		Exception serverException = null;
		try {
			// Another client's project lock is reported as a problem. Any server or login failure
			// is caught and also turned into a problem, so callers always receive a list and never
			// an exception.
			EOLock conflictingLock = this.projectAgent.getFrameLockManager()
					.anotherClientHasProjectLock();
			if (conflictingLock != null) {
				problems.add(new ModificationProblem(conflictingLock, Messages
						.getString("SectionManager.cannot_addChildrenCauseOfLock"))); //$NON-NLS-1$
			}
		} catch (ServerNotAvailableException e) {
			serverException = e;
		} catch (LoginCanceledException e) {
			serverException = e;
		} catch (EXServerException e) {
			serverException = e;
		} catch (UnknownServerException e) {
			serverException = e;
		}

		if (serverException != null) {
			problems.add(new ModificationProblem(serverException,
					Messages
							.getString("ProjectAttributeModificationManager.project_cannot_be_modified"))); //$NON-NLS-1$
		}
		return problems;
	}

}
