/*
 * Adapts one repository object type for the generic-modification layer, built from one of three
 * sources: an object type declaration, a base declaration alone, or a data manager adapter. Only
 * the adapter-based constructor reads the creatable and deletable flags from its source and keeps
 * the adapter; the other two fix both flags to false and leave the adapter null. Every constructor
 * builds one GMAttributeSetTypeDeclaration for the type's properties, and
 * getAttributeSetTypeDeclarations hands it out. The instance is its own ID allocator, and both
 * allocation methods return null unless an adapter was stored, so only adapter-built declarations
 * can allocate IDs.
 */
package com.velrevia.repository.clientadapter.implementation.manager;

import com.velrevia.lib.java.collections.ArrayList_;
import com.velrevia.lib.java.collections.ICollectionRW_;
import com.velrevia.lib.java.collections.ICollection_;
import com.velrevia.repository.clientadapter.implementation.adapter.IRepositoryPlatformController;
import com.velrevia.repository.clientadapter.implementation.adapter.PlatformAdapterObject;
import com.velrevia.repository.clientadapter.implementation.adapter.frame.FrameDataConverter;
import com.velrevia.repository.clientadapter.interFace.EXCockpitLockDenied;
import com.velrevia.repository.clientadapter.interFace.IBaseObjectTypeDeclaration;
import com.velrevia.repository.clientadapter.interFace.IDataManagerAdapter;
import com.velrevia.repository.clientadapter.interFace.IIDSampleAndLock;
import com.velrevia.repository.clientadapter.interFace.IObjectTypeDeclaration;
import com.velrevia.repository.interFace.data.attributeset.IRepositoryPropertySetSample;
import com.velrevia.repository.interFace.data.object.IRepositoryObject;
import com.velrevia.repository.interFace.dataaccess.EXNotReproducibleSnapshot;
import com.velrevia.repository.interFace.dataaccess.locksandpermissions.IIDSampleAndLockDeprecated;
import com.velrevia.repository.interFace.dataaccess.locksandpermissions.exceptions.EXLockDenied;
import com.velrevia.repository.interFace.registration.type.property.IRepositoryPropertyType;
import com.velrevia.repository.lib.high.genericmodifications.interFace.declaration.GenericModificationAttributeSetTypeDeclaration;
import com.velrevia.repository.lib.high.genericmodifications.interFace.declaration.GenericModificationObjectTypeDeclaration;
import com.velrevia.repository.lib.high.genericmodifications.interFace.registration.IGenericModificationObjectIDAllocator;

class GMObjectTypeDeclaration extends GenericModificationObjectTypeDeclaration implements IGenericModificationObjectIDAllocator {

	private final PlatformAdapterModuleManager platformAdapterModuleManager;
	private final boolean isCreatableCenerically;
	private final boolean isDeletableCenerically;
	private final GenericModificationAttributeSetTypeDeclaration propertiesAttributeSetTypeDeclaration;

	private final IDataManagerAdapter dataManagerAdapter;

	public GMObjectTypeDeclaration(
			PlatformAdapterModuleManager platformAdapterModuleManager,
			IObjectTypeDeclaration objectTypeDeclaration,
			IBaseObjectTypeDeclaration baseObjectTypeDeclaration) {
		// The type ID comes from the object type declaration, while the base declaration only
		// feeds the attribute set below.
		super(objectTypeDeclaration.getRepositoryObjectTypeID());

		this.platformAdapterModuleManager = platformAdapterModuleManager;

		// A type declared without a data manager adapter cannot be created or deleted generically.
		this.isCreatableCenerically = false;
		this.isDeletableCenerically = false;

		this.propertiesAttributeSetTypeDeclaration = new GMAttributeSetTypeDeclaration(this.platformAdapterModuleManager,
				objectTypeDeclaration,
				baseObjectTypeDeclaration);
		// A null adapter makes allocateNewObjectID and getNextFreeObjectID return null for this
		// declaration.
		this.dataManagerAdapter = null;
	}

	public GMObjectTypeDeclaration(
			PlatformAdapterModuleManager platformAdapterModuleManager,
			IBaseObjectTypeDeclaration baseObjectTypeDeclaration) {
		super(baseObjectTypeDeclaration.getRepositoryObjectTypeID());

		this.platformAdapterModuleManager = platformAdapterModuleManager;

		this.isCreatableCenerically = false;
		this.isDeletableCenerically = false;

		// The base declaration serves both as the source of the properties and as their base.
		this.propertiesAttributeSetTypeDeclaration = new GMAttributeSetTypeDeclaration(this.platformAdapterModuleManager,
				baseObjectTypeDeclaration,
				baseObjectTypeDeclaration);
		this.dataManagerAdapter = null;
	}

	public GMObjectTypeDeclaration(
			PlatformAdapterModuleManager platformAdapterModuleManager,
			IDataManagerAdapter dataManagerAdapter,
			IBaseObjectTypeDeclaration baseObjectTypeDeclaration) {
		super(dataManagerAdapter.getRepositoryObjectTypeID());

		this.platformAdapterModuleManager = platformAdapterModuleManager;

		// The flags are read from the adapter once, here, and kept in final fields.
		this.isCreatableCenerically = dataManagerAdapter.isCreatableGenerically();
		this.isDeletableCenerically = dataManagerAdapter.isDeletableGenerically();

		this.propertiesAttributeSetTypeDeclaration = new GMAttributeSetTypeDeclaration(this.platformAdapterModuleManager,
				dataManagerAdapter,
				baseObjectTypeDeclaration);
		this.dataManagerAdapter = dataManagerAdapter;
	}

	public boolean isCreatableGenerically() {
		return this.isCreatableCenerically;
	}

	public boolean isDeletableGenerically() {
		return this.isDeletableCenerically;
	}

	public IGenericModificationObjectIDAllocator getIDAllocator() {
		// Returning this exposes allocateNewObjectID and getNextFreeObjectID below to callers of
		// the allocator interface.
		return this;
	}

	public ICollection_<GenericModificationAttributeSetTypeDeclaration> getAttributeSetTypeDeclarations() {

		// Capacity 1 because there is at most one attribute set; a fresh list is built on each
		// call.
		ICollectionRW_<GenericModificationAttributeSetTypeDeclaration> attributeSetTypeDeclarations = new ArrayList_<GenericModificationAttributeSetTypeDeclaration>(1);

		if(this.propertiesAttributeSetTypeDeclaration != null) {
			attributeSetTypeDeclarations.add(this.propertiesAttributeSetTypeDeclaration);
		}

		return attributeSetTypeDeclarations;
	}

	public IRepositoryPropertySetSample allocateNewObjectID() {

		IRepositoryPlatformController platformController = this.platformAdapterModuleManager
				.getProjectAgent()
				.getRepositoryPlattformController();

		IRepositoryPropertySetSample objectID;
		// The adapter only gates allocation; the ID itself comes from the platform controller of
		// the manager's project agent.
		if (this.dataManagerAdapter != null) {
			objectID = platformController.allocateNewObjectID();
		} else {
			objectID = null;
		}

		return objectID;
	}

	public IIDSampleAndLockDeprecated getNextFreeObjectID(IRepositoryPropertyType repositoryPropertyType,
			IRepositoryObject parentObject) throws EXNotReproducibleSnapshot, EXLockDenied {


		IIDSampleAndLock nextFreeIDWithLock;
		if (dataManagerAdapter != null) {
			// parentObject must be a non-null PlatformAdapterObject: another implementation fails
			// the cast, and null fails on getCockpitData.
			PlatformAdapterObject parentObjectImplementation = (PlatformAdapterObject) parentObject;
			try {
				nextFreeIDWithLock = this.dataManagerAdapter.sampleNextFreeID(parentObjectImplementation.getCockpitData(), false);
			} catch (EXCockpitLockDenied e) {
				// A cockpit lock denial is converted by FrameDataConverter and thrown in its
				// place, so callers see the repository-level exception.
				throw FrameDataConverter.convertEXCockpitLockDenied(e);
			}
		} else {
			nextFreeIDWithLock = null;
		}

		IIDSampleAndLockDeprecated idSampleAndLockDeprecated;
		// A null sample, whether from the adapter or from having no adapter, stays null; anything
		// else is converted to the deprecated sample-and-lock form.
		if (nextFreeIDWithLock == null) {
			idSampleAndLockDeprecated = null;
		} else {
			idSampleAndLockDeprecated = FrameDataConverter.convertSampleAndLock(nextFreeIDWithLock);
		}

		return idSampleAndLockDeprecated;
	}
}
