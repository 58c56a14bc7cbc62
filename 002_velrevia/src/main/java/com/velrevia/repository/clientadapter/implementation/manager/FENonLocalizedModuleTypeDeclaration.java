/*
 * Wraps a single module type declaration in a one-element list, giving the frontend a module
 * declaration without per-language variants. Each constructor takes either a root adapter module
 * or an ordinary one, builds the matching FEModuleTypeDeclaration at once and stores the list.
 * Nothing is added afterwards, so the getter returns that one entry.
 */
package com.velrevia.repository.clientadapter.implementation.manager;

import com.velrevia.frontend.definition.lib.interFace.declaration.FrontendModuleTypeDeclaration;
import com.velrevia.frontend.definition.lib.interFace.declaration.IFrontendNonLocalizedModuleTypeDeclaration;
import com.velrevia.lib.java.collections.ArrayList_;
import com.velrevia.lib.java.collections.ICollectionRW_;
import com.velrevia.lib.java.collections.ICollection_;
import com.velrevia.repository.clientadapter.interFace.IPlatformAdapterModule;
import com.velrevia.repository.clientadapter.interFace.IPlatformAdapterRootModule;
import com.velrevia.repository.interFace.registration.type.IRepositoryTypeManagerRO;

class FENonLocalizedModuleTypeDeclaration implements IFrontendNonLocalizedModuleTypeDeclaration {

	/**
	 * Passed on to the wrapped declaration, which takes the project language and label conversion
	 * from it.
	 */
	private final PlatformAdapterModuleManager platformAdapterModuleManager;
	private final ICollection_<FrontendModuleTypeDeclaration> frontendModuleTypeDeclarations;

	/**
	 * This overload makes the wrapped declaration include the root's four built-in object types
	 * after its ordinary ones.
	 */
	public FENonLocalizedModuleTypeDeclaration(PlatformAdapterModuleManager platformAdapterModuleManager, IPlatformAdapterRootModule adapterRootModule, IRepositoryTypeManagerRO typeManager) {
		this.platformAdapterModuleManager = platformAdapterModuleManager;

		// Filled through a writable local, then stored under the read-only collection type so the
		// field exposes no add.
		ICollectionRW_<FrontendModuleTypeDeclaration> frontendModuleTypeDeclarations = new ArrayList_<FrontendModuleTypeDeclaration>();
		frontendModuleTypeDeclarations.add(new FEModuleTypeDeclaration(this.platformAdapterModuleManager, adapterRootModule, typeManager));
		this.frontendModuleTypeDeclarations = frontendModuleTypeDeclarations;
	}

	public FENonLocalizedModuleTypeDeclaration(PlatformAdapterModuleManager platformAdapterModuleManager, IPlatformAdapterModule adapterModule, IRepositoryTypeManagerRO typeManager) {
		this.platformAdapterModuleManager = platformAdapterModuleManager;

		ICollectionRW_<FrontendModuleTypeDeclaration> frontendModuleTypeDeclarations = new ArrayList_<FrontendModuleTypeDeclaration>();
		frontendModuleTypeDeclarations.add(new FEModuleTypeDeclaration(this.platformAdapterModuleManager, adapterModule, typeManager));
		this.frontendModuleTypeDeclarations = frontendModuleTypeDeclarations;
	}


	/**
	 * Returns the stored one-element list itself rather than a copy.
	 */
	public ICollection_<FrontendModuleTypeDeclaration> getFrontendModuleTypeDeclarations() {
		return frontendModuleTypeDeclarations;
	}

}
