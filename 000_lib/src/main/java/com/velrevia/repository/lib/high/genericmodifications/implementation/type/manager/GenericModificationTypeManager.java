/*
 * Indexes the object and relation type declarations of a generic modification declaration by the
 * canonical strings of their IDs. It registers the result in a static registry under the
 * repository type manager it was built for. Code that holds only the type manager finds this
 * instance through getGenericModificationTypeManager. It then asks, per object type, for a view
 * that answers creation, deletion and ID allocation from the declaration, or asks, per cross-link
 * relation type, whether it may be created and deleted. A dispose listener on the type manager
 * drops the registry entry.
 */
package com.velrevia.repository.lib.high.genericmodifications.implementation.type.manager;

import com.velrevia.lib.java.Assert;
import com.velrevia.lib.java.maps.IEntry_;
import com.velrevia.lib.listener.ListenerKey;
import com.velrevia.repository.interFace.data.attributeset.IRepositoryPropertySetSample;
import com.velrevia.repository.interFace.data.object.IRepositoryObject;
import com.velrevia.repository.interFace.dataaccess.EXNotReproducibleSnapshot;
import com.velrevia.repository.interFace.dataaccess.locksandpermissions.IIDSampleAndLockDeprecated;
import com.velrevia.repository.interFace.dataaccess.locksandpermissions.exceptions.EXLockDenied;
import com.velrevia.repository.interFace.declaration.type.module.IRepositoryModuleTypeID;
import com.velrevia.repository.interFace.registration.type.IRepositoryTypeManagerListener;
import com.velrevia.repository.interFace.registration.type.IRepositoryTypeManagerRO;
import com.velrevia.repository.interFace.registration.type.object.IRepositoryObjectType;
import com.velrevia.repository.interFace.registration.type.property.IRepositoryPropertyType;
import com.velrevia.repository.interFace.registration.type.relation.ICrossLinkRepositoryRelationType;
import com.velrevia.repository.lib.high.genericmodifications.interFace.declaration.GenericModificationModuleTypeDeclaration;
import com.velrevia.repository.lib.high.genericmodifications.interFace.declaration.GenericModificationObjectTypeDeclaration;
import com.velrevia.repository.lib.high.genericmodifications.interFace.declaration.GenericModificationRelationTypeDeclaration;
import com.velrevia.repository.lib.high.genericmodifications.interFace.declaration.IGenericModificationDeclaration;
import com.velrevia.repository.lib.high.genericmodifications.interFace.type.IGenericModificationObjectType;
import com.velrevia.repository.lib.high.genericmodifications.interFace.type.manager.IGenericModificationTypeManager;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Binds the generic modification declaration to a repository type manager; it stays registered
 * until that type manager shuts down.
 */
public class GenericModificationTypeManager implements IGenericModificationTypeManager {

	/**
	 * Keyed by reference identity, not by equals, so lookups must pass the same type manager
	 * object that was given to the constructor. Every access synchronizes on this map.
	 */
	private static final Map<IRepositoryTypeManagerRO, GenericModificationTypeManager> INSTANCES = new IdentityHashMap<IRepositoryTypeManagerRO, GenericModificationTypeManager>();

	private final IRepositoryTypeManagerRO typeManager;
	/**
	 * Keyed by canonical ID string, so an ID of any class with the same string finds the
	 * declaration. When two declarations share an ID, the one read last wins.
	 */
	private final Map<String, GenericModificationObjectTypeDeclaration> objectTypeDeclarations = new HashMap<String, GenericModificationObjectTypeDeclaration>();
	private final Map<String, GenericModificationRelationTypeDeclaration> relationTypeDeclarations = new HashMap<String, GenericModificationRelationTypeDeclaration>();
	/**
	 * Key under which the dispose listener is added to the type manager's listener manager.
	 */
	private final ListenerKey typeManagerListenerKey = new ListenerKey();

	public GenericModificationTypeManager(final IRepositoryTypeManagerRO typeManager, final IGenericModificationDeclaration declaration) {
		Assert.checkArgumentBeeingNotNull(typeManager);
		Assert.checkArgumentBeeingNotNull(declaration);
		this.typeManager = typeManager;
		for (final IEntry_<? extends IRepositoryModuleTypeID, ? extends GenericModificationModuleTypeDeclaration> entry : declaration.getModuleTypeDeclarations()) {
			for (final GenericModificationObjectTypeDeclaration objectTypeDeclaration : entry.getValue().getObjectTypeDeclarations()) {
				this.objectTypeDeclarations.put(objectTypeDeclaration.getObjectTypeID().toCanonicalString(), objectTypeDeclaration);
			}
			for (final GenericModificationRelationTypeDeclaration relationTypeDeclaration : entry.getValue().getRelationTypeDeclarations()) {
				this.relationTypeDeclarations.put(relationTypeDeclaration.getRelationTypeID().toCanonicalString(), relationTypeDeclaration);
			}
		}
		// Registration comes after both maps are filled. The put here and the read in
		// getGenericModificationTypeManager synchronize on the same map, so a reader that finds
		// this instance also sees the filled maps. A second instance built for the same type
		// manager replaces the first.
		synchronized (INSTANCES) {
			INSTANCES.put(typeManager, this);
		}
		typeManager.getListenerManager().addListener(this.typeManagerListenerKey, new IRepositoryTypeManagerListener() {
			@Override
			public void dispose() {
				synchronized (INSTANCES) {
					// Removes whatever instance is registered for this type manager at that time;
					// after this, lookups for it fail.
					INSTANCES.remove(typeManager);
				}
			}
		});
	}

	public static IGenericModificationTypeManager getGenericModificationTypeManager(final IRepositoryTypeManagerRO typeManager) {
		final IGenericModificationTypeManager genericModificationTypeManager;
		synchronized (INSTANCES) {
			genericModificationTypeManager = INSTANCES.get(typeManager);
		}
		// Fails through Assert.checkState when no instance was built for this type manager or when
		// it was already disposed.
		Assert.checkState(genericModificationTypeManager != null, "no generic modifications declared for the type manager");
		return genericModificationTypeManager;
	}

	@Override
	public IRepositoryTypeManagerRO getRepositoryTypeManager() {
		return this.typeManager;
	}

	@Override
	public IGenericModificationObjectType getGenericModificationObjectType(final IRepositoryObjectType objectType) {
		final GenericModificationObjectTypeDeclaration declaration = this.objectTypeDeclarations.get(objectType.getRepositoryObjectTypeID().toCanonicalString());
		// Object types without a generic modification declaration get null, not a view that denies
		// everything.
		if (declaration == null) {
			return null;
		}
		// Returns a new view on each call; the view reads the declaration on every call and caches
		// nothing.
		return new IGenericModificationObjectType() {
			@Override
			public IRepositoryObjectType getRepositoryObjectType() {
				return objectType;
			}

			@Override
			public boolean isCreatableGenerically() {
				return declaration.isCreatableGenerically();
			}

			@Override
			public boolean isDeletableGenerically() {
				return declaration.isDeletableGenerically();
			}

			@Override
			public IRepositoryPropertySetSample allocateNewObjectID() {
				// Each call asks the declaration for its allocator anew and passes the request
				// through.
				return declaration.getIDAllocator().allocateNewObjectID();
			}

			@Override
			public IIDSampleAndLockDeprecated getNextFreeObjectID(final IRepositoryPropertyType repositoryPropertyType, final IRepositoryObject parentObject) throws EXNotReproducibleSnapshot,
					EXLockDenied {
				return declaration.getIDAllocator().getNextFreeObjectID(repositoryPropertyType, parentObject);
			}
		};
	}

	@Override
	public boolean isCreatableAndDeletableGenerically(final ICrossLinkRepositoryRelationType relationType) {
		final GenericModificationRelationTypeDeclaration declaration = this.relationTypeDeclarations.get(relationType.getRepositoryRelationTypeID().toCanonicalString());
		// Relation types without a declaration answer false.
		return declaration != null && declaration.isCreatableAndDeletableGenerically();
	}
}
