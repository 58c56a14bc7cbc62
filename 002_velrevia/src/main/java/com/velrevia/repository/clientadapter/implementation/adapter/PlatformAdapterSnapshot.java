/*
 * Presents client-side project data as a read-write repository snapshot. Lookups turn data UIDs
 * and object IDs into project data through the workstation and the data, link and occurrence
 * manager adapters. The results are wrapped in adapter objects, relations and categories; objects
 * and categories are cached per ID. Most lookups, and every create, modify, move and delete
 * method, first check that the snapshot is open and that its commit UID still equals the
 * interface's current one, and throw EXNotReproducibleSnapshot otherwise. Writes go to the manager
 * adapters, convert cockpit lock and permission exceptions into repository ones, and finish with
 * localChangesDone. The listener registered at construction is what marks the snapshot as open, so
 * closing or disposing the interface ends the snapshot.
 */
package com.velrevia.repository.clientadapter.implementation.adapter;

import com.velrevia.cockpit.frame.client.project.IFrameCockpitController;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.categories.ObjectTypeCategory;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.lib.java.Assert;
import com.velrevia.lib.java.InstanceCache;
import com.velrevia.lib.java.To;
import com.velrevia.lib.java.collections.ArrayList_;
import com.velrevia.lib.java.collections.ICollectionRW_;
import com.velrevia.lib.java.collections.ICollection_;
import com.velrevia.lib.java.collections.IIterator_;
import com.velrevia.lib.java.collections.IListRW_;
import com.velrevia.lib.java.collections.IList_;
import com.velrevia.lib.java.maps.IMapRW_;
import com.velrevia.lib.java.maps.IMap_;
import com.velrevia.lib.listener.ListenerKey;
import com.velrevia.lib.listener.ListenerManager;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.repository.clientadapter.implementation.adapter.frame.FrameDataConverter;
import com.velrevia.repository.clientadapter.implementation.adapter.locks.ILockManager;
import com.velrevia.repository.clientadapter.implementation.manager.PlatformAdapterModuleManager;
import com.velrevia.repository.clientadapter.interFace.CockpitDataID;
import com.velrevia.repository.clientadapter.interFace.CockpitObjectTypeCategoryID;
import com.velrevia.repository.clientadapter.interFace.EXCockpitLockDenied;
import com.velrevia.repository.clientadapter.interFace.EXCockpitPermissionDenied;
import com.velrevia.repository.clientadapter.interFace.ICockpitDataID;
import com.velrevia.repository.clientadapter.interFace.ICockpitObjectTypeCategoryID;
import com.velrevia.repository.clientadapter.interFace.IDataManagerAdapter;
import com.velrevia.repository.clientadapter.interFace.IDataManagerRootAdapter;
import com.velrevia.repository.clientadapter.interFace.ILinkManagerAdapter;
import com.velrevia.repository.clientadapter.interFace.IOccurrence;
import com.velrevia.repository.clientadapter.interFace.IOccurrenceManager;
import com.velrevia.repository.clientadapter.interFace.IProperty;
import com.velrevia.repository.clientadapter.interFace.IRelation;
import com.velrevia.repository.clientadapter.interFace.IRelationContribution;
import com.velrevia.repository.clientadapter.interFace.IRelationContributionWithRelatedObject;
import com.velrevia.repository.clientadapter.interFace.Occurrence;
import com.velrevia.repository.clientadapter.lib.RelationContribution;
import com.velrevia.repository.interFace.data.RepositorySamples;
import com.velrevia.repository.interFace.data.attributeset.IRepositoryAttributeSet;
import com.velrevia.repository.interFace.data.attributeset.IRepositoryPropertySetSample;
import com.velrevia.repository.interFace.data.data.IRepositoryData;
import com.velrevia.repository.interFace.data.object.IRepositoryIterator_IRepositoryObject;
import com.velrevia.repository.interFace.data.object.IRepositoryObject;
import com.velrevia.repository.interFace.data.object.IRepositoryObjectSample;
import com.velrevia.repository.interFace.data.object.IRepositoryObjectTypeCategory;
import com.velrevia.repository.interFace.data.property.IRepositoryProperty;
import com.velrevia.repository.interFace.data.relation.ICrossLinkRepositoryRelation;
import com.velrevia.repository.interFace.data.relation.ICrossLinkRepositoryRelationSample;
import com.velrevia.repository.interFace.data.relation.IOccurrenceRepositoryRelation;
import com.velrevia.repository.interFace.data.relation.IOccurrenceRepositoryRelationReference;
import com.velrevia.repository.interFace.data.relation.IOccurrenceRepositoryRelationSample;
import com.velrevia.repository.interFace.data.relation.IRepositoryIterator_ICrossLinkRepositoryRelation;
import com.velrevia.repository.interFace.dataaccess.EXNotReproducibleSnapshot;
import com.velrevia.repository.interFace.dataaccess.IRepositoryInterfaceListener;
import com.velrevia.repository.interFace.dataaccess.IRepositoryInterfaceRO;
import com.velrevia.repository.interFace.dataaccess.IRepositorySnapshotListener;
import com.velrevia.repository.interFace.dataaccess.IRepositorySnapshotRW;
import com.velrevia.repository.interFace.dataaccess.locksandpermissions.exceptions.EXLockDenied;
import com.velrevia.repository.interFace.dataaccess.locksandpermissions.exceptions.EXPermissionDenied;
import com.velrevia.repository.interFace.declaration.type.data.IRepositoryObjectTypeCategoryID;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;
import com.velrevia.repository.interFace.declaration.type.property.IRepositoryPropertyTypeID;
import com.velrevia.repository.interFace.declaration.type.relationcontribution.IRepositoryRelationContributionRoleID;
import com.velrevia.repository.interFace.implementation.workspace.IRepositoryWorkspaceRW;
import com.velrevia.repository.interFace.registration.type.IRepositoryTypeManagerRO;
import com.velrevia.repository.interFace.registration.type.attributeset.IRepositoryAttributeSetType;
import com.velrevia.repository.interFace.registration.type.data.IRepositoryDataType;
import com.velrevia.repository.interFace.registration.type.object.IRepositoryObjectType;
import com.velrevia.repository.interFace.registration.type.property.IRepositoryPropertyType;
import com.velrevia.repository.interFace.registration.type.relation.ICrossLinkRepositoryRelationType;
import com.velrevia.repository.interFace.registration.type.relation.IOccurrenceRepositoryRelationType;
import com.velrevia.repository.interFace.registration.type.relationcontribution.ICrossLinkRepositoryRelationContributionType;
import com.velrevia.repository.interFace.registration.type.relationcontribution.IParentRepositoryRelationContributionType;
import com.velrevia.repository.interFace.transactions.exceptions.EXMissingCrossLinkTarget;
import com.velrevia.repository.lib.high.genericmodifications.interFace.transactions.OccurrenceRelationContribution;
import com.velrevia.repository.lib.high.registration.data.lib.exceptions.DataValidationException;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Objects passed back in by callers (parents, objects to move or delete, attribute sets) are cast
 * to this adapter's own classes. They must therefore come from this snapshot or its siblings, or a
 * ClassCastException follows.
 */
public class PlatformAdapterSnapshot implements IRepositorySnapshotRW {
	
	private static final ILogger logger = Logger.getLogger(PlatformAdapterSnapshot.class);

	private final PlatformAdapterInterface repositoryInterface;
	
	/**
	 * The sample describing the commit this snapshot stands for; it is replaced by
	 * updateSnapshotInformation and is the source of cacheForSnapshotUID.
	 */
	private IRepositoryObjectSample snapshotInformation;
	
	/**
	 * The commit UID derived from snapshotInformation, computed at construction and on every
	 * update. checkSnapshotIDIsStillCurrent compares it with the interface's current snapshot UID.
	 */
	private String cacheForSnapshotUID;

	/**
	 * The key under which interfaceListener is registered on the interface. isOpen looks the
	 * listener up by this key, so removing the registration is what turns the snapshot closed.
	 */
	private final ListenerKey interfaceListenerKey = new ListenerKey();

	/**
	 * Reacts only to disposal of the interface; changes to the snapshot list or the current
	 * snapshot are left to checkSnapshotIDIsStillCurrent, which catches them on the next call.
	 */
	private final IRepositoryInterfaceListener interfaceListener = new IRepositoryInterfaceListener() {

		@Override
		public void repositorySnapshotListModified() {
			// ignore
		}

		@Override
		public void repositoryNewCurrentSnapshot(final IRepositoryObjectSample newCurrentSnapshotInformation) {
			// ignore
		}

		// The isOpen guard stops a snapshot that is already closed from being closed a second time
		// when the interface goes away.
		public void dispose() {
			// abort snapshot if the interface is disposed
			if(isOpen()) {
				abortSnapshot();
			}			
		}
	};


	/**
	 * Holds the listeners of this snapshot; closeSnapshot disposes it.
	 */
	private final ListenerManager<IRepositorySnapshotListener> listenerManager = new ListenerManager<IRepositorySnapshotListener>();

	
	/**
	 * Resolved once in the constructor from the root data of the data manager root adapter, and
	 * returned by getRepositoryRootObject after each snapshot check.
	 */
	private final PlatformAdapterObject rootObject;
	
	
	/**
	 * Maps each cockpit data ID to its adapter object, so repeated lookups of the same data
	 * through fetchObject share one instance; updateSnapshotInformation clears it.
	 */
	private final InstanceCache<ICockpitDataID, PlatformAdapterObject> objectCache = new InstanceCache<ICockpitDataID, PlatformAdapterObject>();
	/**
	 * Keyed by category ID and filled by fetchCategory; cleared together with the object cache.
	 */
	private final InstanceCache<ICockpitObjectTypeCategoryID, PlatformAdapterCategory> categoryCache = new InstanceCache<ICockpitObjectTypeCategoryID, PlatformAdapterCategory>();
	
	
	public PlatformAdapterSnapshot(final PlatformAdapterInterface cockpitClientAdapterModuleManager, final IRepositoryObjectSample snapshotInformation) throws EXNotReproducibleSnapshot {

		// A missing interface is an argument error. A missing snapshot sample is reported below as
		// EXNotReproducibleSnapshot instead, as if the commit could not be reached.
		Assert.checkArgumentBeeingNotNull(cockpitClientAdapterModuleManager);
		
		if (snapshotInformation == null) {
			throw new EXNotReproducibleSnapshot();
		}
		
		this.repositoryInterface = cockpitClientAdapterModuleManager;
		
		this.snapshotInformation = snapshotInformation;
		// The UID has to be set before the check in the try block, since that check compares it
		// with the interface's current UID.
		cacheForSnapshotUID = repositoryInterface.getWorkstationImplementation().getCommitUID(snapshotInformation);
		
		if(logger.isDebugEnabled(34)){
			logger.debug(34, "v Snapshot " + To.string(this) + ": setting up");
		}

		
		// Registration must come before checkSnapshotIDIsStillCurrent, because isOpen only returns
		// true while this listener is registered; without it the constructor would always throw.
		this.repositoryInterface.getListenerManager().addListener(interfaceListenerKey, interfaceListener);

		// If setup fails, both exception kinds remove the registration before rethrowing. A
		// half-built snapshot thus stays out of the interface's listeners and is not aborted later
		// on disposal.
		try {
			this.checkSnapshotIDIsStillCurrent();
			
			IDataManagerRootAdapter dataManagerRootAdapter = this.getDataManagerRootAdapter();
			// fetchObject(ICockpitDataID) asserts that the data exists, so a root that cannot be
			// found fails construction instead of leaving rootObject null.
			this.rootObject = this.fetchObject(dataManagerRootAdapter.getRootData());
		}
		catch (EXNotReproducibleSnapshot e) {
			this.repositoryInterface.getListenerManager().removeListener(interfaceListenerKey);
			throw e;
		}
		catch (RuntimeException e) {
			this.repositoryInterface.getListenerManager().removeListener(interfaceListenerKey);
			throw e;
		}

		if(logger.isDebugEnabled(34)){
			logger.debug(34, "^ Snapshot " + To.string(this) + ": set up");
		}
	}

	
	public ListenerManager<IRepositorySnapshotListener> getListenerManager() {
		return listenerManager;
	}
	
	public IFrameProjectAgent getProjectAgent() {
		return this.repositoryInterface.getProjectAgent();
	}
	
	public IDataManagerRootAdapter getDataManagerRootAdapter() {
		return this.getRepositoryInterfaceImplementation().getDataManagerRootAdapter();
	}
	
	
	public IDataManagerAdapter getDataManagerAdapter(final IRepositoryObjectType concreteObjectType) {
		return this.getRepositoryInterfaceImplementation().getDataManagerAdapter(concreteObjectType);
	}
	
	
	public ILinkManagerAdapter getLinkManagerAdapter(final ICrossLinkRepositoryRelationType concreteRelationType) {
		return this.getRepositoryInterfaceImplementation().getLinkManagerAdapter(concreteRelationType);
	}

	public IRepositoryObjectType getRootObjectType() {
		return this.getRepositoryInterfaceImplementation().getRootObjectType();
	}
	

	/**
	 * Builds a cross-link relation by mapping each contribution type to its adapter object. Known
	 * contributions that already carry an adapter object reuse it; every other contribution is
	 * resolved through its data UID.
	 */
	private PlatformAdapterCrossLinkRelation createRelationObject(final ICrossLinkRepositoryRelationType concreteRelationType, IRelation cockpitRelation) {
		Map<ICrossLinkRepositoryRelationContributionType, PlatformAdapterObject> adapterRelationContributions = new HashMap<ICrossLinkRepositoryRelationContributionType, PlatformAdapterObject>();
		
		// The instanceof test decides the route: an adapter object is stored directly under its
		// role's contribution type; anything else goes through the UID lookup.
		for (IRelationContributionWithRelatedObject cockpitRelationContribution: cockpitRelation.getKnownRelationContributions()) {
			if(cockpitRelationContribution.getRelatedObject() instanceof PlatformAdapterObject){
				ICrossLinkRepositoryRelationContributionType relationContributionType = concreteRelationType.getRelationContributionType(cockpitRelationContribution.getRepositoryRelationContributionRoleID());
				adapterRelationContributions.put(relationContributionType, (PlatformAdapterObject) cockpitRelationContribution.getRelatedObject());
			} else {
				fetchRelatedObjectAndStoreItInContributionTypeMap(concreteRelationType, cockpitRelationContribution, adapterRelationContributions);
			}
		}

		// Unknown contributions carry only a role ID and a data UID, so each one is always looked
		// up.
		for (IRelationContribution cockpitRelationContribution: cockpitRelation.getUnknownRelationContributions()) {
			fetchRelatedObjectAndStoreItInContributionTypeMap(concreteRelationType, cockpitRelationContribution, adapterRelationContributions);
		}			
		
		// Since the map is keyed by contribution type, two contributions with the same role leave
		// only the later one in it.
		PlatformAdapterCrossLinkRelation adapterRelation = new PlatformAdapterCrossLinkRelation(this, concreteRelationType, adapterRelationContributions);
		return adapterRelation;
	}


	/**
	 * Finds the object for one contribution. The role ID gives the contribution type, and that
	 * type gives the object type to search. The data UID is turned into an object ID, and
	 * findRepositoryObjectImplementation tries every instantiable subtype of that object type.
	 */
	private void fetchRelatedObjectAndStoreItInContributionTypeMap(final ICrossLinkRepositoryRelationType concreteRelationType,
			IRelationContribution cockpitRelationContribution, Map<ICrossLinkRepositoryRelationContributionType, PlatformAdapterObject> adapterRelationContributions) {
		ICrossLinkRepositoryRelationContributionType relationContributionType = concreteRelationType.getRelationContributionType(cockpitRelationContribution.getRepositoryRelationContributionRoleID());
		
		IRepositoryObjectType objectType = relationContributionType.getRelatedObjectType();
		String cockpitDataUID = cockpitRelationContribution.getCockpitDataUID();
		IRepositoryPropertySetSample objectID = this.getWorkstationImplementation().getObjectID(cockpitDataUID);
		PlatformAdapterObject relatedRepositoryObject = this.findRepositoryObjectImplementation(objectType, objectID);
		
		// TBD Check if this exception is ok here
		Assert.checkArgumentBeeingNotNull(relatedRepositoryObject);
		
		// Overwrites any object stored earlier for the same contribution type.
		adapterRelationContributions.put(relationContributionType, relatedRepositoryObject);
	}
	

	/**
	 * Builds an occurrence relation from two UIDs: the occurring object is searched under the
	 * occurring contribution's object type, and the containing object under the object type owning
	 * the occurrence property's attribute set.
	 */
	private PlatformAdapterOccurrenceRelation createRelationObject(final IOccurrenceRepositoryRelationType concreteRelationType, final IOccurrence cockpitRelation) throws EXNotReproducibleSnapshot {
		IRepositoryObjectType objectType = concreteRelationType.getOccurringRelationContributionType().getRelatedObjectType();
		String cockpitDataUID = cockpitRelation.getCockpitDataUIDOfOccurringData();
		IRepositoryPropertySetSample objectID = this.getWorkstationImplementation().getObjectID(cockpitDataUID);
		final PlatformAdapterObject occuringObject = this.findRepositoryObjectImplementation(objectType, objectID);
		// TBD Check if this exception is ok here
		
		Assert.checkArgumentBeeingNotNull(occuringObject);
		
		// The property type fixes both the attribute set to open and the object type that can
		// contain the occurrence.
		IRepositoryPropertyType propertyType = concreteRelationType.getOccurrenceRelationContributionType().getRelatedPropertyType();
		IRepositoryObjectType containingObjectType = propertyType.getAttributeSetType().getObjectType();
		String containingCockpitDataUID = cockpitRelation.getCockpitDataUIDOfOccurrenceContainingData();
		IRepositoryPropertySetSample containingObjectID = this.getWorkstationImplementation().getObjectID(containingCockpitDataUID);
		// The containing object is not asserted; if none is found, the next step fails with a
		// NullPointerException.
		PlatformAdapterObject occurenceContainingObject = this.findRepositoryObjectImplementation(containingObjectType, containingObjectID);
		
		IRepositoryAttributeSetType attributeSetType = propertyType.getAttributeSetType();
		// The occurrence property is read from the containing object's attribute set of that type,
		// so the relation points at the property itself and not just at the object.
		PlatformAdapterAttributeSet attributeSet = occurenceContainingObject.getAttributeSetImplementation(attributeSetType);
		IRepositoryProperty occurenceProperty = attributeSet.getProperty(propertyType);
				
		Assert.checkArgumentBeeingNotNull(occuringObject);
		
		String occurenceID = cockpitRelation.getOccurrenceUID();
		
		// The occurrence UID is what tells several occurrences of the same object apart within one
		// property.
		PlatformAdapterOccurrenceRelation adapterRelation = new PlatformAdapterOccurrenceRelation(this, concreteRelationType, occuringObject, occurenceProperty, occurenceID);
		
		return adapterRelation;
	}	


	public PlatformAdapterInterface getRepositoryInterfaceImplementation() {
		return repositoryInterface;
	}

	
	public PlatformAdapterWorkspace getWorkspaceImplementation() {
		return this.getRepositoryInterfaceImplementation().getWorkspaceImplementation();
	}
	
	public PlatformAdapterWorkstation getWorkstationImplementation() {
		return this.getRepositoryInterfaceImplementation().getWorkstationImplementation();
	}
	
	public IFrameCockpitController getCockpitController() {
		return this.getRepositoryInterfaceImplementation().getCockpitController();
	}	

	
	public ILockManager getLockManager() {
		return this.getRepositoryInterfaceImplementation().getLockManager();
	}

	
	public IRepositoryInterfaceRO getRepositoryInterface() {
		return this.getRepositoryInterfaceImplementation();
	}

	/**
	 * The only synchronized method here; it locks on this snapshot while asking the interface for
	 * the occurrence manager of the given relation type.
	 */
	public synchronized IOccurrenceManager getOccurrenceManager(IOccurrenceRepositoryRelationType occurenceRelationType) {
		return this.getRepositoryInterfaceImplementation().getOccurrenceManager(occurenceRelationType);
	}

	
	/* package */ IRepositoryObjectTypeCategory fetchCategory(final ObjectTypeCategory category) {
		// Wraps the category in an ID used as the cache key, so repeated requests for the same
		// category share one PlatformAdapterCategory built with this snapshot's type manager.
		ICockpitObjectTypeCategoryID cockpitObjectTypeCategoryID = new CockpitObjectTypeCategoryID(category);
		PlatformAdapterCategory platformAdapterCategory = categoryCache.getInstance(cockpitObjectTypeCategoryID, new InstanceCache.IInstanceFactory<PlatformAdapterCategory>() {
			
			@Override
			public PlatformAdapterCategory createObject() {
				return new PlatformAdapterCategory(category, getTypeManager(), PlatformAdapterSnapshot.this);
			}
		});
		return platformAdapterCategory;
	}
	
	/**
	 * Keeps the order in which the workstation returns the categories; each one goes through
	 * fetchCategory, so categories already asked for come back as the cached instance.
	 */
	public IList_<IRepositoryObjectTypeCategory> getAllObjectTypeCategoriesForObjectType(IRepositoryObjectType repObjectType) {
		IListRW_<IRepositoryObjectTypeCategory> platformCategories = new ArrayList_<IRepositoryObjectTypeCategory>();
		List<ObjectTypeCategory> allObjectTypeCategoriesForObjectType = this.getWorkstationImplementation().getAllObjectTypeCategoriesForObjectType(repObjectType);
		for (ObjectTypeCategory objectTypeCategory : allObjectTypeCategoriesForObjectType) {
			platformCategories.add(fetchCategory(objectTypeCategory));
		}
		return platformCategories;
	}
	
	public IRepositoryObjectTypeCategory getObjectTypeCategory(IRepositoryObjectTypeCategoryID repObjectTypeCategoryID) {
		final ObjectTypeCategory objectTypeCategory = this.getWorkstationImplementation().getObjectTypeCategory(repObjectTypeCategoryID);
		// An unknown category ID yields null rather than an exception.
		return objectTypeCategory!=null ? fetchCategory(objectTypeCategory) : null;
	}
	

	/**
	 * Resolves a data ID and treats a missing object as an argument error; findObject is the
	 * variant that returns null.
	 */
	public PlatformAdapterObject fetchObject(ICockpitDataID cockpitDataID) throws EXNotReproducibleSnapshot {
		// TBD do not throw this exception
		PlatformAdapterObject findObject = this.findObject(cockpitDataID);
		Assert.checkArgumentBeeingNotNull(findObject);
		return findObject;
	}

	
	/* package */PlatformAdapterObject fetchObject(final ICockpitProjectData cockpitObject) {
		// Picks the data manager adapter that fits the given project data, then defers to the
		// two-argument overload.
		IDataManagerAdapter dataManagerAdapter = this.getRepositoryInterfaceImplementation().getDataManagerAdapter(cockpitObject);
		return fetchObject(cockpitObject, dataManagerAdapter);
	}
	
	/**
	 * Callers that already hold the right adapter use this overload directly, as
	 * findRepositoryObjectOfConcreteType does, to skip looking it up again.
	 */
	PlatformAdapterObject fetchObject(final ICockpitProjectData cockpitObject, final IDataManagerAdapter dataManagerAdapter) {
		ICockpitDataID cockpitDataID = new CockpitDataID(cockpitObject);
		// The cache key is built from the project data. The factory given to the cache builds the
		// adapter object with the adapter from the enclosing call.
		PlatformAdapterObject platformAdapterObject = objectCache.getInstance(cockpitDataID, new InstanceCache.IInstanceFactory<PlatformAdapterObject>() {
			@Override
			public PlatformAdapterObject createObject() {
				return PlatformAdapterSnapshot.this.createObjectObject(dataManagerAdapter, cockpitObject);
			}
		});
		return platformAdapterObject;
	}
	
	
	private PlatformAdapterObject createObjectObject(final IDataManagerAdapter objectManager, final ICockpitProjectData relatedCockpitObject) {
		PlatformAdapterObject objectImplementation = new PlatformAdapterObject(this, objectManager, relatedCockpitObject);
		
		return objectImplementation;
	}


	/**
	 * Checks the snapshot, asks the workstation for the data behind the ID, and wraps it through
	 * fetchObject; unknown IDs give null.
	 */
	public PlatformAdapterObject findObject(final ICockpitDataID cockpitDataID) throws EXNotReproducibleSnapshot {
		this.checkSnapshotIDIsStillCurrent();
		ICockpitProjectData cockpitObject;
		PlatformAdapterObject object;
		
		cockpitObject = this.getWorkstationImplementation().findCockpitProjectData(cockpitDataID);
		
		if (cockpitObject != null) {
			object = this.fetchObject(cockpitObject);
		}
		else {
			object = null;
		}
		
		return object;
	}


	/**
	 * Only the snapshot check happens here; the search itself runs in
	 * PlatformAdapterCockpitObjectIterator, which receives this snapshot to fetch objects through.
	 */
	@Override
	public IRepositoryIterator_IRepositoryObject findAllObjectOfType(final IRepositoryObjectType repObjectType) throws EXNotReproducibleSnapshot {
		this.checkSnapshotIDIsStillCurrent();
		return new PlatformAdapterCockpitObjectIterator(repObjectType, this);
	}


	/**
	 * Searches the children of parentObject whose name property equals propertyValue. Every
	 * instantiable type of the object type owning the name property is tried in turn, and the
	 * search stops at the first match.
	 */
	public IRepositoryObject findObjectByNameProperty(final IRepositoryPropertyType namePropertyType, final IRepositoryData propertyValue, final IRepositoryObject parentObject) throws EXNotReproducibleSnapshot {
		this.checkSnapshotIDIsStillCurrent();
		PlatformAdapterObject foundObject = null;
		// A value that fails its data type's check, for example one outside the type's parameters,
		// makes the method return null without asking any adapter.
		if (isDataValid(propertyValue, namePropertyType)) {
			// Copies into final locals so the anonymous IProperty below can capture them.
			final IRepositoryPropertyType namePropertyTypeInternal = namePropertyType; // final needed for IProperty instantiation later
			final IRepositoryData propertyValueInternal = propertyValue;
			
			IRepositoryObjectType concreteParentObjectType = parentObject.getObjectType();
			// The parent must be an adapter object, because its project data is what the data
			// manager searches under.
			ICockpitProjectData parentCockpitObject = ((PlatformAdapterObject) parentObject).getCockpitData();
			
			ICollection_<? extends IRepositoryObjectType> allObjectTypes = namePropertyTypeInternal.getAttributeSetType().getObjectType().getAllInstanciableObjectTypesOfThisType();
			IIterator_<? extends IRepositoryObjectType> objectTypeIterator = allObjectTypes.iterator();
			while (foundObject == null && objectTypeIterator.hasNext()) {
				IRepositoryObjectType objectType = objectTypeIterator.next();
				// A null parent contribution type means that the parent's type cannot hold
				// children of this type, so that type is skipped and no adapter is queried for it.
				IParentRepositoryRelationContributionType possibleParentRelationContributionType = concreteParentObjectType.findParentRelationContributionTypeOfChildObjectType(objectType); 
				if (possibleParentRelationContributionType != null) {
					IDataManagerAdapter dataMangerAdapter = this.getDataManagerAdapter(objectType);
					
					// wrap IRepositoryData in IProperty
					IProperty nameProperty = new IProperty() {
						@Override
						public IRepositoryData getValue() {
							return propertyValueInternal;
						}
						
						@Override
						public IRepositoryPropertyTypeID getPropertyTypeID() {
							return namePropertyTypeInternal.getRepositoryPropertyTypeID();
						}						
					};

					// Each candidate type has its own data manager adapter, which searches only
					// within parentCockpitObject.
					ICockpitProjectData foundCockpitData = dataMangerAdapter.findDataByNameProperty(nameProperty, parentCockpitObject);
					
					if (foundCockpitData != null) {
						foundObject = this.fetchObject(foundCockpitData);
					}
				}
			}
		}
		return foundObject;
	}
	

	/**
	 * Searches every instantiable type for data whose ID property matches. The loop does not stop
	 * at a match, so if several types return data, the object from the last type iterated is
	 * returned.
	 */
	@Override
	public IRepositoryObject findObjectByIDProperty(final IRepositoryPropertyType idPropertyType, final IRepositoryData propertyValue) throws EXNotReproducibleSnapshot {
		this.checkSnapshotIDIsStillCurrent();
		PlatformAdapterObject foundObject = null;
		if (isDataValid(propertyValue, idPropertyType)) {
			final IRepositoryPropertyType idPropertyTypeInternal = idPropertyType; // final needed for IProperty instantiation later
			final IRepositoryData propertyValueInternal = propertyValue;
			
			ICollection_<? extends IRepositoryObjectType> allObjectTypes = idPropertyTypeInternal.getAttributeSetType().getObjectType().getAllInstanciableObjectTypesOfThisType();
			IIterator_<? extends IRepositoryObjectType> objectTypeIterator = allObjectTypes.iterator();
			while (objectTypeIterator.hasNext()) {
				IRepositoryObjectType objectType = objectTypeIterator.next();
				// Types for which canBeInstanciated is false are skipped without a lookup.
				if (objectType.canBeInstanciated()) {
					IDataManagerAdapter dataMangerAdapter = this.getDataManagerAdapter(objectType);
				
					// wrap IRepositoryData in IProperty
					IProperty idProperty = new IProperty() {
						@Override
						public IRepositoryData getValue() {
							return propertyValueInternal;
						}
						
						@Override
						public IRepositoryPropertyTypeID getPropertyTypeID() {
							return idPropertyTypeInternal.getRepositoryPropertyTypeID();
						}						
					};
					
					// Unlike the name lookup, this search takes no parent, so it covers each
					// type's data as a whole.
					ICockpitProjectData foundCockpitData = dataMangerAdapter.findDataByIDProperty(idProperty);
					
					if (foundCockpitData != null) {
						
						foundObject = this.fetchObject(foundCockpitData);
					}
				}
			}
		}
		return foundObject;
	}

	/**
	 * Reports whether the value passes its own data type's check with the property type's
	 * parameters; a DataValidationException maps to false, and no other exception is caught.
	 */
	private static boolean isDataValid(final IRepositoryData propertyValue, final IRepositoryPropertyType propertyType) {
		boolean dataValid = true;
		IRepositoryDataType dataType = propertyValue.getDataType();
		try {
			dataType.checkData(propertyValue, propertyType.getDataTypeParameters());
		}
		catch (DataValidationException e) {
			dataValid = false; 
		}
		return dataValid;
	}
	
	
	
	public PlatformAdapterModuleManager getPlatformAdapterModuleManager() {
		return this.getCockpitController().getPlatformAdapterModuleManager();
	}


	/* package */ PlatformAdapterCrossLinkRelation fetchRelation(final ICrossLinkRepositoryRelationType concreteRelationType, IRelation cockpitRelation) {
		// A new relation object is built on every call; unlike objects, relations are not cached.
		return this.createRelationObject(concreteRelationType, cockpitRelation);
	}

	/* package */ ICollection_<PlatformAdapterOccurrenceRelation> fetchRelations(final IOccurrenceRepositoryRelationType concreteRelationType, final Collection<IOccurrence> cockpitRelations) throws EXNotReproducibleSnapshot {
		// Builds one relation per occurrence, in the order of the input collection; the result
		// list is presized to that count.
		ICollectionRW_<PlatformAdapterOccurrenceRelation> relations = new ArrayList_<PlatformAdapterOccurrenceRelation>(cockpitRelations.size());
		for(IOccurrence occurence : cockpitRelations) {
			relations.add(fetchRelation(concreteRelationType, occurence));
		}
		return relations;
	}
	
	/* package */ PlatformAdapterOccurrenceRelation fetchRelation(final IOccurrenceRepositoryRelationType concreteRelationType, IOccurrence cockpitRelation) throws EXNotReproducibleSnapshot {
		// Like the cross-link variant, this builds a fresh relation each time.
		return this.createRelationObject(concreteRelationType, cockpitRelation);
	}

	
	
	
	/* package */ PlatformAdapterObject getRootObjectImplementation() {
		return rootObject;
	}


	/**
	 * The root is fixed at construction; only the snapshot check runs before it is returned.
	 */
	@Override
	public IRepositoryObject getRepositoryRootObject() throws EXNotReproducibleSnapshot {
		this.checkSnapshotIDIsStillCurrent();
		return this.getRootObjectImplementation();
	}

	
	/**
	 * The public entry checks the snapshot; internal callers use the package method, which skips
	 * the check.
	 */
	@Override
	public IRepositoryObject findRepositoryObject(final IRepositoryObjectType objectType, final IRepositoryPropertySetSample objectID) throws EXNotReproducibleSnapshot {
		this.checkSnapshotIDIsStillCurrent();
		return this.findRepositoryObjectImplementation(objectType, objectID);
	}

	
	/* package */ PlatformAdapterObject findRepositoryObjectImplementation(final IRepositoryObjectType objectType, final IRepositoryPropertySetSample objectID) {
		// Tries each instantiable subtype of objectType until one yields an object; if none does,
		// or the collection is empty, the result is null.
		ICollection_<? extends IRepositoryObjectType> concreteObjectTypes = objectType.getAllInstanciableObjectTypesOfThisType();
		
		PlatformAdapterObject foundObject = null;
		IIterator_<? extends IRepositoryObjectType> i = concreteObjectTypes.iterator();
		while (foundObject == null && i.hasNext()) {
			IRepositoryObjectType currentObjectType = i.next();
			foundObject = this.findRepositoryObjectOfConcreteType(currentObjectType, objectID);
		}
		
		return foundObject;
	}
	
	
	private PlatformAdapterObject findRepositoryObjectOfConcreteType(final IRepositoryObjectType objectType, final IRepositoryPropertySetSample objectID) {
		PlatformAdapterObject foundObject = null;
		
		// Converts the object ID into the cockpit data UID, which is how the data manager adapter
		// finds the data.
		String cockpitDataUID = this.getWorkstationImplementation().getObjectUID(objectID);
			
		IDataManagerAdapter dataManagerAdapter = this.getDataManagerAdapter(objectType);
		// A null result means that this concrete type has no data with that UID, and the caller
		// moves on to the next type.
		ICockpitProjectData cockpitProjectData = dataManagerAdapter.findData(cockpitDataUID);
		if (cockpitProjectData != null) {
			foundObject = this.fetchObject(cockpitProjectData, dataManagerAdapter);
		}
		
		return foundObject;
	}

	
	/**
	 * Open means two things at once: the project is still opened, and this snapshot's listener is
	 * still registered under its key. Removing the registration therefore closes the snapshot even
	 * while the project stays open.
	 */
	public boolean isOpen() {
		if (
			this.repositoryInterface.getProjectAgent().isOpened()
			&&
			this.repositoryInterface.getListenerManager().getListener(this.interfaceListenerKey) == this.interfaceListener
		) {
			return true;
		}
		else {
			return false;
		}
	}
	
	
	/**
	 * Disposes this snapshot's listeners, then removes the registration; from then on isOpen
	 * returns false and every check throws EXNotReproducibleSnapshot.
	 */
	@Override
	public void closeSnapshot() {
		if(logger.isDebugEnabled(34)){
			logger.debug(34, "v Snapshot " + To.string(this) + ": closing snapshot");
		}
		
		this.listenerManager.dispose();
		this.repositoryInterface.getListenerManager().removeListener(this.interfaceListenerKey);

		if(logger.isDebugEnabled(34)){
			logger.debug(34, "^ Snapshot " + To.string(this) + ": closed");
		}
	}


	private String getSnapshotUID() {
		return cacheForSnapshotUID;
	}
	
	
	/**
	 * Throws when the snapshot is closed, or when the interface has moved to another snapshot UID.
	 * For example, after a commit on the interface changes the current UID, every checked call
	 * throws until updateSnapshotInformation brings this snapshot up to date.
	 */
	public void checkSnapshotIDIsStillCurrent() throws EXNotReproducibleSnapshot {
		if (!this.isOpen()) {
			throw new EXNotReproducibleSnapshot();
		}
		
		String currentSnapshotID = this.getRepositoryInterfaceImplementation().getCurrentSnapshotUID();
		String thisSnapshotID = this.getSnapshotUID();
		if (!thisSnapshotID.equals(currentSnapshotID)) {
			throw new EXNotReproducibleSnapshot();
		}
	}

	
	/**
	 * Being modifiable is checked by the same rule as being current; no further condition is
	 * added.
	 */
	public void checkSnapshotIDIsStillModifiable() throws EXNotReproducibleSnapshot {
		this.checkSnapshotIDIsStillCurrent();
	}
	
	
	/**
	 * Aborting and closing do the same thing here; the interface listener calls this on disposal.
	 */
	public void abortSnapshot() {
		this.closeSnapshot();
	}

	
	/**
	 * Moves the snapshot to a new commit sample so that checks can pass again against the
	 * interface's current UID.
	 */
	public void updateSnapshotInformation(IRepositoryObjectSample newSnapshotInformation) {
		if(logger.isDebugEnabled(34)){
			logger.debug(34, "v Snapshot " + To.string(this) + ": updating snapshot information");
		}
		
		this.snapshotInformation = newSnapshotInformation;
		
		// Cleared so that lookups after the update build new adapter objects and categories,
		// instead of returning ones built for the previous commit.
		this.objectCache.clear();
		this.categoryCache.clear();
			
		// Recomputed from the new sample; once it equals the interface's current UID,
		// checkSnapshotIDIsStillCurrent passes again.
		this.cacheForSnapshotUID = repositoryInterface.getWorkstationImplementation().getCommitUID(snapshotInformation);		
		
		if(logger.isDebugEnabled(34)){
			logger.debug(34, "^ Snapshot " + To.string(this) + ": snapshot information updated");
		}
	}

	
	/**
	 * Creates the data under the parent in two stages: first with the standard properties and
	 * category, then with the custom properties on the created object's attribute set. If the
	 * second stage is denied, the new object is deleted again.
	 */
	public IRepositoryObject createObject(final IRepositoryObject parentObject, final IRepositoryObjectSample objectToCreate) throws EXNotReproducibleSnapshot, EXLockDenied, EXPermissionDenied {
		if(logger.isDebugEnabled(34)){
			logger.debug(34, "  Snapshot " + To.string(this) + ": create object " + To.string(objectToCreate));
		}
		
		this.checkSnapshotIDIsStillModifiable();

		IRepositoryObjectTypeID objectTypeID = objectToCreate.getObjectTypeID();
		IRepositoryObjectType objectType = this.getTypeManager().getObjectType(objectTypeID);
		IDataManagerAdapter dataManagerAdapter = this.getDataManagerAdapter(objectType);
		
		PlatformAdapterObject parentObjectImplementation = (PlatformAdapterObject) parentObject;
		
		// The new data's UID comes from the object ID held in the sample, so the created data can
		// later be found by that ID.
		String newCockpitUID = this.getWorkstationImplementation().getObjectUID(objectToCreate.getObjectID(this.getTypeManager()));
		
		// Only the properties attribute set of the sample is read here; its property values go
		// into a map keyed by property type ID.
		IRepositoryPropertySetSample propertiesAttributeSetSample = RepositorySamples.getPropertySetSampleForAttributeSet(objectToCreate, this.getWorkstationImplementation().getPropertiesAttributeSetTypeID(), this.getTypeManager());
		IMapRW_<IRepositoryPropertyTypeID, Object> remainingPropertySamples = PlatformAdapterAttributeSet.createAllPropertiesMap(propertiesAttributeSetSample);

		
		// The standard properties are given to the data manager at creation. The map is passed in
		// as well and is later applied as the custom properties.
		IProperty[] standardProperties = PlatformAdapterAttributeSet.extractStandardProperties(this.getWorkstationImplementation(), objectType, propertiesAttributeSetSample, remainingPropertySamples);
		IRepositoryObjectTypeCategoryID objectTypeCategoryID = objectToCreate.getObjectTypeCategoryID();
		// A sample without a category is created with a null category string.
		String objectTypeCategoryIDString = (objectTypeCategoryID!=null ? objectTypeCategoryID.toCanonicalString() : null);		
		
		ICockpitProjectData createdCockpitData;
		try {
			// Cockpit lock and permission failures become the repository's EXLockDenied and
			// EXPermissionDenied.
			createdCockpitData = dataManagerAdapter.createCockpitData(parentObjectImplementation.getCockpitData(), newCockpitUID, objectTypeCategoryIDString, standardProperties);
		}
		catch (EXCockpitLockDenied e) {
			throw FrameDataConverter.convertEXCockpitLockDenied(e);
		}
		catch (EXCockpitPermissionDenied e) {
			throw FrameDataConverter.convertEXCockpitPermissionDenied(e);
		}
		
		// Wraps the created data through the object cache, so the object returned is the one later
		// lookups will also find.
		PlatformAdapterObject createdObject = this.fetchObject(createdCockpitData);
		
		PlatformAdapterAttributeSet propertiesAttributeSet = createdObject.getAttributeSetImplementation(objectType.getAttributeSetType(this.getWorkstationImplementation().getPropertiesAttributeSetTypeID()));
		
		try {
			// Applies the property values from the map; this stage fails separately from the
			// creation call above.
			propertiesAttributeSet.modifyCustomProperties(remainingPropertySamples);
		}
		catch (EXCockpitLockDenied e) {
			// Deletes the just-created object so that no half-filled object stays behind; if the
			// deletion itself is denied, that failure is wrapped in a RuntimeException instead of
			// the original denial.
			try {
				createdObject.delete();
			}
			catch (EXLockDenied e1) {
				throw new RuntimeException(e1);
			}
			catch (EXPermissionDenied e1) {
				throw new RuntimeException(e1);
			}
			throw FrameDataConverter.convertEXCockpitLockDenied(e);
		}
		catch (EXCockpitPermissionDenied e) {
			// The permission denial's user hints are logged at info level before the rollback, so
			// they are not lost when the exception is converted.
			for(String hint : e.getLocalizedUserHints()) {
				logger.info(hint);
			}
			try {
				createdObject.delete();
			}
			catch (EXLockDenied e1) {
				throw new RuntimeException(e1);
			}
			catch (EXPermissionDenied e1) {
				throw new RuntimeException(e1);
			}
			throw FrameDataConverter.convertEXCockpitPermissionDenied(e);
		}
		
		// confirm that the data have changed:
		this.getRepositoryInterfaceImplementation().localChangesDone(this);
		
		return createdObject;		
	}

	/**
	 * Delegates the category change to the object, then reports the local change; a lock or
	 * permission denial from the object propagates before anything is reported.
	 */
	public void modifyObjectTypeCategory(IRepositoryObject objectToModify, IRepositoryObjectTypeCategoryID newCategoryID) throws EXNotReproducibleSnapshot, EXPermissionDenied, EXLockDenied {
		if(logger.isDebugEnabled(34)){
			logger.debug(34, "  Snapshot " + To.string(this) + ": modify object type category " + To.string(objectToModify));
		}

		this.checkSnapshotIDIsStillModifiable();
		
		PlatformAdapterObject objectToModifyImplementation = (PlatformAdapterObject) objectToModify;
		objectToModifyImplementation.modifyObjectTypeCategory(newCategoryID);
		
		// confirm that the data have changed:
		this.getRepositoryInterfaceImplementation().localChangesDone(this);
	}

	/**
	 * The attribute set applies the new values itself; the snapshot only checks, casts and reports
	 * the change.
	 */
	public void modifyAttributeSet(final IRepositoryAttributeSet attributeSetToModify, final IRepositoryPropertySetSample newAttributeSetValue) throws EXNotReproducibleSnapshot, EXPermissionDenied, EXLockDenied {
		if(logger.isDebugEnabled(34)){
			logger.debug(34, "  Snapshot " + To.string(this) + ": modify attribute set " + To.string(attributeSetToModify));
		}
		
		this.checkSnapshotIDIsStillModifiable();
		
		PlatformAdapterAttributeSet attributeSet = (PlatformAdapterAttributeSet) attributeSetToModify;			
		attributeSet.modify(newAttributeSetValue);
		
		// confirm that the data have changed:
		this.getRepositoryInterfaceImplementation().localChangesDone(this);
	}
	
	
	/**
	 * The object deletes its own data; the report follows only if delete returns normally.
	 */
	public void deleteObject(final IRepositoryObject objectToDelete) throws EXNotReproducibleSnapshot, EXLockDenied, EXPermissionDenied {
		if(logger.isDebugEnabled(34)){
			logger.debug(34, "  Snapshot " + To.string(this) + ": delete object " + To.string(objectToDelete));
		}
		
		this.checkSnapshotIDIsStillModifiable();
		
		PlatformAdapterObject objectToDeleteImplementation = (PlatformAdapterObject) objectToDelete;
		objectToDeleteImplementation.delete();
				
		
		// confirm that the data have changed:
		this.getRepositoryInterfaceImplementation().localChangesDone(this);
	}
	

	/**
	 * The move is done by the data manager adapter of the moving object's concrete type, not that
	 * of the new parent.
	 */
	public void moveObject(final IRepositoryObject objectToMove, final IRepositoryObject newParentObject) throws EXNotReproducibleSnapshot, EXLockDenied, EXPermissionDenied {
		if(logger.isDebugEnabled(34)){
			logger.debug(34, "  Snapshot " + To.string(this) + ": move object " + To.string(objectToMove));
		}
		
		this.checkSnapshotIDIsStillModifiable();
		
		IRepositoryObjectType concreteObjectTypeOfObjectToMove = objectToMove.getObjectType();
		IDataManagerAdapter dataManagerAdapterOfObjectToMove = this.getDataManagerAdapter(concreteObjectTypeOfObjectToMove);
		
		PlatformAdapterObject objectToMoveImplementation = (PlatformAdapterObject) objectToMove;
		PlatformAdapterObject newParentObjectImplementation = (PlatformAdapterObject) newParentObject;
		
		ICockpitProjectData cockpitDataToMove = objectToMoveImplementation.getCockpitData();
		
		try {
			dataManagerAdapterOfObjectToMove.moveCockpitData(cockpitDataToMove, newParentObjectImplementation.getCockpitData());
		}
		catch (EXCockpitLockDenied e) {
			throw FrameDataConverter.convertEXCockpitLockDenied(e);
		}
		catch (EXCockpitPermissionDenied e) {
			throw FrameDataConverter.convertEXCockpitPermissionDenied(e);
		}
		
		// confirm that the data have changed:
		this.getRepositoryInterfaceImplementation().localChangesDone(this);
	}
	

	public void createRelation(final ICrossLinkRepositoryRelationSample relationSample) throws EXNotReproducibleSnapshot, EXLockDenied, EXPermissionDenied {
		if(logger.isDebugEnabled(34)){
			logger.debug(34, "  Snapshot " + To.string(this) + ": create relation " + To.string(relationSample));
		}
		
		this.checkSnapshotIDIsStillModifiable();
		
		ICrossLinkRepositoryRelationType relationType = this.getTypeManager().getCrossLinkRelationType(relationSample.getRelationTypeID());
		ILinkManagerAdapter linkManagerAdapter = this.getLinkManagerAdapter(relationType);
		
		// The workstation turns the sample's role IDs and object IDs into role ID and data UID
		// pairs, which is the form the link manager takes.
		IRelationContribution[] relationContributions = this.getWorkstationImplementation().getCockpitRelationContributions(relationSample);
		
		try {
			linkManagerAdapter.createLink(relationContributions);
		}
		catch (EXCockpitLockDenied e) {
			throw FrameDataConverter.convertEXCockpitLockDenied(e);
		}
		catch (EXCockpitPermissionDenied e) {
			throw FrameDataConverter.convertEXCockpitPermissionDenied(e);
		}
		
		// confirm that the data have changed:
		this.getRepositoryInterfaceImplementation().localChangesDone(this);
	}
	

	/**
	 * Rebuilds the relation's contributions as role ID and data UID pairs, one array slot per
	 * contribution type of the relation type, and asks the link manager to delete the matching
	 * link.
	 */
	public void deleteRelation(final ICrossLinkRepositoryRelation relation) throws EXNotReproducibleSnapshot, EXLockDenied, EXPermissionDenied {
		if(logger.isDebugEnabled(34)){
			logger.debug(34, "  Snapshot " + To.string(this) + ": delete relation " + To.string(relation));
		}
		
		this.checkSnapshotIDIsStillModifiable();
		
		ICrossLinkRepositoryRelationType relationType = relation.getRelationType();
		ILinkManagerAdapter linkManagerAdapter = this.getLinkManagerAdapter(relationType);
		
		ICollection_<? extends ICrossLinkRepositoryRelationContributionType> relationContributionTypes = relation.getRelationType().getAllRelationContributionTypes();
		// Sized from the type's contribution types, so each type fills exactly one slot in
		// iteration order.
		IRelationContribution[] relationContributions = new IRelationContribution[relationContributionTypes.size()];

		int index = 0;
		IIterator_<? extends ICrossLinkRepositoryRelationContributionType> iterator = relationContributionTypes.iterator();
		while (iterator.hasNext()) {
			ICrossLinkRepositoryRelationContributionType relationContributionType = iterator.next();
			String uidAsString;
			try {
				// The related object must be an adapter object; its UID is what identifies the
				// link end.
				PlatformAdapterObject concreteObject = (PlatformAdapterObject) relation.getRelationContribution(relationContributionType).getAttributeSet().getObject();
				uidAsString = concreteObject.getCockpitDataUID();
			}
			catch (EXNotReproducibleSnapshot e) {
				// we have already checked the version of this snapshot
				throw new RuntimeException(e);
			}
			relationContributions[index] = new RelationContribution(relationContributionType.getRepositoryRelationContributionRoleID(), uidAsString);
			index++;
		}
		
		try {
			linkManagerAdapter.deleteLink(relationContributions);
		}
		catch (EXCockpitLockDenied e) {
			throw FrameDataConverter.convertEXCockpitLockDenied(e);
		}
		catch (EXCockpitPermissionDenied e) {
			throw FrameDataConverter.convertEXCockpitPermissionDenied(e);
		}
		
		// confirm that the data have changed:
		this.getRepositoryInterfaceImplementation().localChangesDone(this);
	}
	

	/**
	 * Like findAllObjectOfType, only the check runs here; PlatformAdapterCockpitCrossLinkIterator
	 * performs the search by role and object ID.
	 */
	public IRepositoryIterator_ICrossLinkRepositoryRelation findCrossLinkRelations(final ICrossLinkRepositoryRelationType relationType, final IMap_<IRepositoryRelationContributionRoleID, IRepositoryPropertySetSample> roleID2ObjectID) throws EXNotReproducibleSnapshot, EXMissingCrossLinkTarget {
		this.checkSnapshotIDIsStillCurrent();
		return new PlatformAdapterCockpitCrossLinkIterator(relationType, roleID2ObjectID, this);
	}


	@Override
	public IRepositoryObjectSample getSnapshotInformation() {
		return snapshotInformation;
	}


	
	@Override
	public IRepositoryTypeManagerRO getTypeManager() {
		return this.getRepositoryInterfaceImplementation().getTypeManager();
	}


	public IRepositoryWorkspaceRW getRepositoryWorkspace() {
		return this.getWorkspaceImplementation();
	}

	
	/**
	 * Tells the interface that the snapshot has changed; this does not itself check whether the
	 * snapshot is current.
	 */
	public void consistentStateReached() {
		if(logger.isDebugEnabled(34)){
			logger.debug(34, "v Snapshot " + To.string(this) + ": consistent state reached");
		}
		
		this.getRepositoryInterfaceImplementation().snapshotChanged();
		
		if(logger.isDebugEnabled(34)){
			logger.debug(34, "^ Snapshot " + To.string(this) + ": consistent state reached");
		}
	}

	/**
	 * Resolves one occurrence from the containing object's ID and the occurrence UID. It returns
	 * null when the relation type has no occurrence manager or when the manager knows no occurring
	 * data for that pair.
	 */
	public IOccurrenceRepositoryRelation findOccurrenceRelation(IOccurrenceRepositoryRelationType occurenceRelationType, IRepositoryPropertySetSample occurenceContainingObjectID, String occurenceID) throws EXNotReproducibleSnapshot {
		IOccurrenceRepositoryRelation occurenceRelation;
		
		IOccurrenceManager occurenceManager = this.getOccurrenceManager(occurenceRelationType);
		
		if(occurenceManager!=null) {
			
			// The containing object's ID is turned into a data UID, because the occurrence manager
			// is queried by UID.
			String cockpitDataUIDOfOccurenceContainingData = this.getWorkstationImplementation().getCockpitDataUID(occurenceContainingObjectID);
			String cockpitDataUIDOfOccuringData = occurenceManager.getCockpitDataUIDOfOccurringData(cockpitDataUIDOfOccurenceContainingData, occurenceID);
			
			if(cockpitDataUIDOfOccuringData!=null) {
				// Both UIDs and the occurrence UID are packed into an Occurrence, the same form
				// the manager hands out, so that fetchRelation can resolve both objects.
				IOccurrence occurence = new Occurrence(cockpitDataUIDOfOccuringData, cockpitDataUIDOfOccurenceContainingData, occurenceID);
				occurenceRelation = fetchRelation(occurenceRelationType, occurence);
			}
			else {
				occurenceRelation  = null;
			}
		}
		else {
			occurenceRelation = null;
		}

		return occurenceRelation;
	}

	/**
	 * Applies deletions and creations of occurrences for one occurrence-containing property in a
	 * single change request to the occurrence manager.
	 */
	public void modifyOccurrences(final OccurrenceRelationContribution occRelationContribution, ICollection_<IOccurrenceRepositoryRelationReference> occurenceRelationsToDelete, ICollection_<IOccurrenceRepositoryRelationSample> occurenceRelationsToCreate) throws EXLockDenied, EXPermissionDenied, EXNotReproducibleSnapshot {
		if(logger.isDebugEnabled(34)){
			logger.debug(34, "  Snapshot " + To.string(this) + ": modify occurence relations of property " + To.string(occRelationContribution));
		}
		
		this.checkSnapshotIDIsStillModifiable();
		
		// The relation type, and with it the occurrence manager, comes from the occurrence
		// contribution type of the contribution passed in.
		IOccurrenceRepositoryRelationType occurenceRepositoryRelationType = occRelationContribution.getOccurrenceRCType().getRelatedRelationType();
		String occurenceContainingObjectUID = this.getWorkstationImplementation().getCockpitDataUID(occRelationContribution.getOccurrenceContainingObjectObjectID());
		
		// The request bundles both collections with the workstation, which it uses to translate
		// IDs; the manager receives it together with the containing object's UID.
		final PlatformAdapterOccurrenceChangeRequest occurenceChangeRequest = new PlatformAdapterOccurrenceChangeRequest(occRelationContribution, occurenceRelationsToDelete, occurenceRelationsToCreate, this.getWorkstationImplementation());
		
		IOccurrenceManager occurenceManager = this.getOccurrenceManager(occurenceRepositoryRelationType);
		try {
			// The manager is used without a null check, unlike in findOccurrenceRelation, so the
			// relation type needs a registered occurrence manager here.
			occurenceManager.changeOccurrences(occurenceContainingObjectUID, occurenceChangeRequest);
		}
		catch (EXCockpitLockDenied e) {
			throw FrameDataConverter.convertEXCockpitLockDenied(e);
		}
		catch (EXCockpitPermissionDenied e) {
			throw FrameDataConverter.convertEXCockpitPermissionDenied(e);
		}
		
		// confirm that the data have changed:
		this.getRepositoryInterfaceImplementation().localChangesDone(this);
	}
}
