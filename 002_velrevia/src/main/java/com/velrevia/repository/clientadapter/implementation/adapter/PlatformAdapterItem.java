/*
 * Supplies the base for data items bound to one PlatformAdapterSnapshot. Each item holds only that
 * snapshot and reaches the type manager, cockpit controller, module manager, lock manager and
 * workstation through chains of getters from it. A static helper turns a UID string into the ID
 * property set sample of an object type, and createSnapshotIDAttributeSetSample applies it to the
 * snapshot object type of the root module.
 */
package com.velrevia.repository.clientadapter.implementation.adapter;

import com.velrevia.cockpit.frame.client.project.IFrameCockpitController;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.lib.java.Assert;
import com.velrevia.lib.java.collections.IIterator_;
import com.velrevia.lib.java.maps.HashMap_;
import com.velrevia.lib.java.maps.IMapRW_;
import com.velrevia.repository.clientadapter.implementation.adapter.locks.ILockManager;
import com.velrevia.repository.clientadapter.implementation.manager.PlatformAdapterModuleManager;
import com.velrevia.repository.clientadapter.interFace.ICockpitDataID;
import com.velrevia.repository.clientadapter.interFace.IOccurrenceManager;
import com.velrevia.repository.interFace.data.IRepositoryDataItem;
import com.velrevia.repository.interFace.data.attributeset.IRepositoryPropertySetSample;
import com.velrevia.repository.interFace.data.data.IRepositoryData;
import com.velrevia.repository.interFace.data.property.IRepositoryPropertySample;
import com.velrevia.repository.interFace.dataaccess.EXNotReproducibleSnapshot;
import com.velrevia.repository.interFace.dataaccess.IRepositorySnapshotRO;
import com.velrevia.repository.interFace.declaration.type.property.IRepositoryPropertyTypeID;
import com.velrevia.repository.interFace.registration.type.IRepositoryTypeManagerRO;
import com.velrevia.repository.interFace.registration.type.attributeset.IRepositoryAttributeSetType;
import com.velrevia.repository.interFace.registration.type.data.IRepositoryDataTypeParameters;
import com.velrevia.repository.interFace.registration.type.module.IRepositoryModuleType;
import com.velrevia.repository.interFace.registration.type.object.IRepositoryObjectType;
import com.velrevia.repository.interFace.registration.type.property.IRepositoryPropertyType;
import com.velrevia.repository.interFace.registration.type.relation.IOccurrenceRepositoryRelationType;
import com.velrevia.repository.lib.high.implementation.access.RepositoryPropertySample;
import com.velrevia.repository.lib.high.implementation.access.RepositoryPropertySetSample;
import com.velrevia.repository.lib.high.registration.data.AbstractRepositoryDataType;
import com.velrevia.repository.lib.high.registration.data.lib.RDTUID;
import com.velrevia.repository.lib.high.registration.data.lib.exceptions.EXValueInvalid;

public abstract class PlatformAdapterItem implements IRepositoryDataItem {

	/**
	 * Returns null for a null uid. Otherwise the object type's ID attribute set must hold exactly
	 * one property type, and that type must use the RDTUID data type. The result is a property set
	 * sample with that single property set to the given UID.
	 */
	public static IRepositoryPropertySetSample createIDAttributeSetSample(IRepositoryObjectType repositoryObjectType, String uid) {
		final IRepositoryPropertySetSample idAttributeSetSample;
		
		if(uid==null) {
			idAttributeSetSample = null;
		} else{
			final RDTUID rdtuid = RDTUID.getInstance();
			
			IRepositoryAttributeSetType snapshotIDAttributeSetType = repositoryObjectType.getIDAttributeSetType();
					
			IIterator_<? extends IRepositoryPropertyType> snapshotIDPropertyTypeIterator = snapshotIDAttributeSetType.getPropertyTypes().iterator();
			// An empty ID attribute set is rejected here, and a second property type is rejected
			// two lines down, so exactly one is accepted.
			if(!snapshotIDPropertyTypeIterator.hasNext()) {throw new IllegalArgumentException();}
			IRepositoryPropertyType snapshotIDPropertyType = snapshotIDPropertyTypeIterator.next();
			if(snapshotIDPropertyTypeIterator.hasNext()) {throw new IllegalArgumentException();}
					
			Assert.checkArgument(snapshotIDPropertyType.getDataType().equals(rdtuid));
					
			final IRepositoryPropertyTypeID snapshotIDPropertyTypeID = snapshotIDPropertyType.getRepositoryPropertyTypeID();
			final IRepositoryDataTypeParameters dataTypeParameters = snapshotIDPropertyType.getDataTypeParameters();
			
			IRepositoryData snapshotUID;
			try {
				// The data is created and then snapped and checked against the property type's
				// parameters. Both checked failures are rethrown unchecked, so callers see a
				// RuntimeException for an invalid UID string.
				snapshotUID = rdtuid.createData(uid);
				rdtuid.snapAndCheckData(snapshotUID, dataTypeParameters);
					
			} catch (AbstractRepositoryDataType.EXValueNotSet e) {
				throw new RuntimeException(e);
			} catch (EXValueInvalid e) {
				throw new RuntimeException(e);
			}
			
			IRepositoryPropertySample snapshotUIDPropertySample = new RepositoryPropertySample(snapshotUID);
			// Keys are compared with the property type ID hasher rather than plain equals and
			// hashCode.
			IMapRW_<IRepositoryPropertyTypeID, IRepositoryPropertySample> properties = new HashMap_<>(IRepositoryPropertyTypeID.IS_EQUAL_PROPERTY_TYPE_ID_HASHER);
			properties.put(snapshotIDPropertyTypeID, snapshotUIDPropertySample);
			idAttributeSetSample = new RepositoryPropertySetSample(properties);
		}
		
		return idAttributeSetSample;
	}

	private final PlatformAdapterSnapshot snapshot;

	/**
	 * The snapshot is fixed for the item's lifetime; every other getter derives from it.
	 */
	public PlatformAdapterItem(PlatformAdapterSnapshot snapshot) {
		Assert.checkArgumentBeeingNotNull(snapshot);
		
		this.snapshot = snapshot;
	}

	public PlatformAdapterSnapshot getSnapshotImplementation() {
		return snapshot;
	}

	public IRepositoryTypeManagerRO getTypeManager(){
		// The type manager comes from the repository interface that owns the snapshot.
		return getSnapshotImplementation().getRepositoryInterface().getTypeManager();
	}
	
	public IRepositoryModuleType getRootModuleType(){
		return getTypeManager().getRootModuleType();
	}
	
	public IRepositoryObjectType getSnapshotObjectType(){
		return getRootModuleType().getSnapshotObjectType();
	}
	
	
	public IFrameProjectAgent getProjectAgent() {
		return snapshot.getProjectAgent();
	}

	public IFrameCockpitController getCockpitController(){
		// The controller is reached through the project agent, not through the workspace.
		return getProjectAgent().getCockpitController();
	}
	
	public PlatformAdapterModuleManager getPlatformAdapterModuleManager(){
		return getCockpitController().getPlatformAdapterModuleManager();
	}
	
	public ILockManager getLockManager(){
		return getCockpitController().getLockManager();
	}
	
	public PlatformAdapterWorkstation getWorkstationImplementation(){
		return getSnapshotImplementation().getWorkstationImplementation();
	}
	
	
	// TODO (LATER) consider buffering of special manager in module manager and other manager in workspace
	
	public synchronized IOccurrenceManager getOccurrenceManager(IOccurrenceRepositoryRelationType occurenceRelationType) {
		// Synchronized on the item instance, so this only serializes concurrent calls on the same
		// item.
		return getSnapshotImplementation().getOccurrenceManager(occurenceRelationType);
	}
	
	/**
	 * @return object if it exists and is contained in the snapshot or null otherwise
	 */
	public PlatformAdapterObject fetchObject(ICockpitDataID cockpitDataID) throws EXNotReproducibleSnapshot {
		return snapshot.fetchObject(cockpitDataID);
	}
	
	public void checkSnapshotIDIsStillCurrent() throws EXNotReproducibleSnapshot {
		// Throws EXNotReproducibleSnapshot when the snapshot's UID no longer matches the current
		// one.
		snapshot.checkSnapshotIDIsStillCurrent();
	}
	
	public IRepositorySnapshotRO getSnapshot() {
		return snapshot;
	}

	

	/**
	 * creates the IRepositoryPropertySetSample to access a snapshot ID data item in the snapshot. Returns null if the given value is null.
	 */
	public IRepositoryPropertySetSample createSnapshotIDAttributeSetSample(String commitUID){
		// Uses the snapshot object type of the root module as the ID owner, so the same rules
		// apply: a null UID gives null, and the ID set must hold exactly one UID property.
		return createIDAttributeSetSample(getSnapshotObjectType(), commitUID);
	}
	
}
