/*
 * Builds the frontend description of one repository module type from a platform adapter module. It
 * turns each object and relation type declaration, data manager and link manager into a frontend
 * declaration, using the manager's project language. The general constructor fills two lists in a
 * fixed order, abstract declarations first and concrete managers second. The root-module
 * constructor runs it and then appends four built-in object types. Both lists are filled only
 * during construction and handed out through the two getters.
 */
package com.velrevia.repository.clientadapter.implementation.manager;

import com.velrevia.frontend.definition.lib.interFace.declaration.FrontendModuleTypeDeclaration;
import com.velrevia.frontend.definition.lib.interFace.declaration.FrontendObjectTypeDeclaration;
import com.velrevia.frontend.definition.lib.interFace.declaration.FrontendRelationTypeDeclaration;
import com.velrevia.lib.java.collections.ArrayList_;
import com.velrevia.lib.java.collections.ICollectionRW_;
import com.velrevia.lib.java.collections.ICollection_;
import com.velrevia.repository.clientadapter.interFace.IDataManagerAdapter;
import com.velrevia.repository.clientadapter.interFace.ILinkManagerAdapter;
import com.velrevia.repository.clientadapter.interFace.IObjectTypeDeclaration;
import com.velrevia.repository.clientadapter.interFace.IPlatformAdapterModule;
import com.velrevia.repository.clientadapter.interFace.IPlatformAdapterRootModule;
import com.velrevia.repository.clientadapter.interFace.IRelationTypeDeclaration;
import com.velrevia.repository.interFace.registration.type.IRepositoryTypeManagerRO;

class FEModuleTypeDeclaration extends FrontendModuleTypeDeclaration {

	/**
	 * Holds abstract object type declarations, then concrete data managers, then, for the root
	 * module only, the four built-in types.
	 */
	private final ICollectionRW_<FrontendObjectTypeDeclaration> objectTypeDeclarations; 
	
	private final ICollectionRW_<FrontendRelationTypeDeclaration> relationTypeDeclarations;
	
	/**
	 * Delegates through the cast so the root's ordinary declarations are converted first, and the
	 * base, root, snapshot and workspace types follow at the end. For example, two abstract and
	 * three concrete types yield nine entries. The relation list gets nothing extra.
	 */
	public FEModuleTypeDeclaration(PlatformAdapterModuleManager platformAdapterModuleManager, IPlatformAdapterRootModule adapterRootModule, IRepositoryTypeManagerRO typeManager) {
		this(platformAdapterModuleManager, (IPlatformAdapterModule) adapterRootModule, typeManager);
		
		objectTypeDeclarations.add(new FEObjectTypeDeclaration(platformAdapterModuleManager, adapterRootModule.getBaseObjectTypeDeclaration(), platformAdapterModuleManager.getProjectLanguage()));
		// The root type arrives as a data manager, so, like concrete types, it is given the type
		// manager.
		objectTypeDeclarations.add(new FEObjectTypeDeclaration(platformAdapterModuleManager, adapterRootModule.getRootObjectTypeDataManager(), platformAdapterModuleManager.getProjectLanguage(), typeManager));
		objectTypeDeclarations.add(new FEObjectTypeDeclaration(platformAdapterModuleManager, adapterRootModule.getSnapshotObjectTypeDeclaration(), platformAdapterModuleManager.getProjectLanguage()));
		objectTypeDeclarations.add(new FEObjectTypeDeclaration(platformAdapterModuleManager, adapterRootModule.getWorkspaceObjectTypeDeclaration(), platformAdapterModuleManager.getProjectLanguage()));
	}
	
	public FEModuleTypeDeclaration(PlatformAdapterModuleManager platformAdapterModuleManager, IPlatformAdapterModule adapterModule, IRepositoryTypeManagerRO typeManager) {
		super(
				adapterModule.getRepositoryModuleTypeID(),
				platformAdapterModuleManager.getProjectLanguage(),
				platformAdapterModuleManager.createFrontendDeclaration(adapterModule.getLabels(), platformAdapterModuleManager.getProjectLanguage())
			);
		objectTypeDeclarations = new ArrayList_<FrontendObjectTypeDeclaration>();
		// Abstract declarations are converted without the type manager; only data managers receive
		// it.
		for(IObjectTypeDeclaration objectTypeDeclaration : adapterModule.getAbstractObjectTypeDeclarations()) {
			objectTypeDeclarations.add(new FEObjectTypeDeclaration(platformAdapterModuleManager, objectTypeDeclaration, platformAdapterModuleManager.getProjectLanguage()));
		}
		for(IDataManagerAdapter concreteObjectTypeDataManager : adapterModule.getConcreteObjectTypeDataManagers()) {
			objectTypeDeclarations.add(new FEObjectTypeDeclaration(platformAdapterModuleManager, concreteObjectTypeDataManager, platformAdapterModuleManager.getProjectLanguage(), typeManager));
		}
		
		relationTypeDeclarations = new ArrayList_<FrontendRelationTypeDeclaration>();
		// Relation declarations and link managers both use the three-argument form, so no relation
		// entry gets the type manager.
		for(IRelationTypeDeclaration objectTypeDeclaration : adapterModule.getAbstractRelationTypeDeclarations()) {
			relationTypeDeclarations.add(new FERelationTypeDeclaration(platformAdapterModuleManager, objectTypeDeclaration, platformAdapterModuleManager.getProjectLanguage()));
		}		
		for(ILinkManagerAdapter concreteRelationTypeLinkManager : adapterModule.getConcreteRelationTypeLinkManagers()) {
			relationTypeDeclarations.add(new FERelationTypeDeclaration(platformAdapterModuleManager, concreteRelationTypeLinkManager, platformAdapterModuleManager.getProjectLanguage()));
		}
	}

	/**
	 * Returns the field itself behind the read-only collection type, not a copy.
	 */
	public ICollection_<FrontendObjectTypeDeclaration> getObjectTypeDeclarations() {
		return objectTypeDeclarations;
	}

	/**
	 * Holds abstract relation declarations first, then those built from link managers.
	 */
	public ICollection_<FrontendRelationTypeDeclaration> getCrossLinkRelationTypeDeclarations() {
		return relationTypeDeclarations;
	}
}
