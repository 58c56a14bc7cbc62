/*
 * Collects, for generic modification, the object types and relation types that an adapter module
 * declares, under the module's type ID. The main constructor adds abstract object type
 * declarations, then concrete data managers, then abstract relation type declarations, then
 * concrete link managers. Each object type receives the module's base object type, which supplies
 * its properties attribute set ID. The root module constructor runs the main one with the root
 * module's own base object type and then appends four further object types.
 */
package com.velrevia.repository.clientadapter.implementation.manager;

import com.velrevia.lib.java.collections.ArrayList_;
import com.velrevia.lib.java.collections.ICollectionRW_;
import com.velrevia.lib.java.collections.ICollection_;
import com.velrevia.repository.clientadapter.interFace.IBaseObjectTypeDeclaration;
import com.velrevia.repository.clientadapter.interFace.IDataManagerAdapter;
import com.velrevia.repository.clientadapter.interFace.ILinkManagerAdapter;
import com.velrevia.repository.clientadapter.interFace.IObjectTypeDeclaration;
import com.velrevia.repository.clientadapter.interFace.IPlatformAdapterModule;
import com.velrevia.repository.clientadapter.interFace.IPlatformAdapterRootModule;
import com.velrevia.repository.clientadapter.interFace.IRelationTypeDeclaration;
import com.velrevia.repository.lib.high.genericmodifications.interFace.declaration.GenericModificationModuleTypeDeclaration;
import com.velrevia.repository.lib.high.genericmodifications.interFace.declaration.GenericModificationObjectTypeDeclaration;
import com.velrevia.repository.lib.high.genericmodifications.interFace.declaration.GenericModificationRelationTypeDeclaration;

class GMModuleTypeDeclaration extends GenericModificationModuleTypeDeclaration {

	private final ICollectionRW_<GenericModificationObjectTypeDeclaration> objectTypeDeclarations;
	private final ICollectionRW_<GenericModificationRelationTypeDeclaration> relationTypeDeclarations;

	/**
	 * The root module is treated as a regular module first; its base object type is both passed to
	 * the main constructor and added as a type of its own.
	 */
	public GMModuleTypeDeclaration(final PlatformAdapterModuleManager platformAdapterModuleManager, final IPlatformAdapterRootModule adapterRootModule) {
		this(platformAdapterModuleManager, adapterRootModule, adapterRootModule.getBaseObjectTypeDeclaration());

		// These four are appended after everything the main constructor added, because the
		// delegating this call must come first; their order is base, root, snapshot, workspace.
		this.objectTypeDeclarations.add(new GMObjectTypeDeclaration(platformAdapterModuleManager, adapterRootModule.getBaseObjectTypeDeclaration()));
		// The root object type is built from its data manager, with the base object type supplying
		// its properties attribute set ID.
		this.objectTypeDeclarations.add(new GMObjectTypeDeclaration(platformAdapterModuleManager, adapterRootModule.getRootObjectTypeDataManager(),
				adapterRootModule.getBaseObjectTypeDeclaration()));
		this.objectTypeDeclarations.add(new GMObjectTypeDeclaration(platformAdapterModuleManager, adapterRootModule.getSnapshotObjectTypeDeclaration()));
		this.objectTypeDeclarations.add(new GMObjectTypeDeclaration(platformAdapterModuleManager, adapterRootModule.getWorkspaceObjectTypeDeclaration()));
	}

	public GMModuleTypeDeclaration(final PlatformAdapterModuleManager platformAdapterModuleManager, final IPlatformAdapterModule adapterModule,
			final IBaseObjectTypeDeclaration baseObjectTypeDeclaration) {
		super(adapterModule.getRepositoryModuleTypeID());
		this.objectTypeDeclarations = new ArrayList_<GenericModificationObjectTypeDeclaration>();
		this.relationTypeDeclarations = new ArrayList_<GenericModificationRelationTypeDeclaration>();

		// Abstract and concrete object types share one list, abstract ones first; each uses
		// baseObjectTypeDeclaration for its properties attribute set.
		for (final IObjectTypeDeclaration element : adapterModule.getAbstractObjectTypeDeclarations()) {
			this.objectTypeDeclarations.add(new GMObjectTypeDeclaration(platformAdapterModuleManager, element, baseObjectTypeDeclaration));
		}
		for (final IDataManagerAdapter element : adapterModule.getConcreteObjectTypeDataManagers()) {
			this.objectTypeDeclarations.add(new GMObjectTypeDeclaration(platformAdapterModuleManager, element, baseObjectTypeDeclaration));
		}
		// Relation types are wrapped from the declaration or link manager alone, without the
		// module manager or base object type.
		for (final IRelationTypeDeclaration element : adapterModule.getAbstractRelationTypeDeclarations()) {
			this.relationTypeDeclarations.add(new GMRelationTypeDeclaration(element));
		}
		for (final ILinkManagerAdapter element : adapterModule.getConcreteRelationTypeLinkManagers()) {
			this.relationTypeDeclarations.add(new GMRelationTypeDeclaration(element));
		}
	}

	/**
	 * Both getters return the backing lists themselves, not copies.
	 */
	@Override
	public ICollection_<GenericModificationObjectTypeDeclaration> getObjectTypeDeclarations() {
		return this.objectTypeDeclarations;
	}

	@Override
	public ICollection_<GenericModificationRelationTypeDeclaration> getRelationTypeDeclarations() {
		return this.relationTypeDeclarations;
	}

}
