/*
 * Builds the repository declarations and adapters for a module's plan-element links. It declares
 * no abstract object types, data managers or relation types, and makes one
 * LinkManagerAdapter_PlanElementLink per plan-element link type description supplied by a
 * subclass. Nothing is built lazily: setup fills all five arrays at once, and until it runs every
 * getter returns null. The needed module types are the info-link module type and the type created
 * from the core module's declaration ID.
 */
package com.velrevia.cockpit.modulelib2.client.platformadapter.interFace;

import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.modulelib2.client.core.project.AbstractDataMgr;
import com.velrevia.cockpit.modulelib2.client.messages.ILinkTypeHelper;
import com.velrevia.cockpit.modulelib2.client.platformadapter.AbstractModulePlatformAdapterModule;
import com.velrevia.cockpit.modulelib2.client.platformadapter.LinkManagerAdapter_PlanElementLink;
import com.velrevia.repository.clientadapter.interFace.IDataManagerAdapter;
import com.velrevia.repository.clientadapter.interFace.ILinkManagerAdapter;
import com.velrevia.repository.clientadapter.interFace.IObjectTypeDeclaration;
import com.velrevia.repository.clientadapter.interFace.IRelationTypeDeclaration;
import com.velrevia.repository.cockpit.interFace.declaration.frame.infolink.CMTIDsInfoLink;
import com.velrevia.repository.interFace.declaration.type.module.IRepositoryModuleTypeID;

import java.util.Collection;
import java.util.HashSet;

public abstract class AbstractModulePlatformAdapterModule_PELinks extends AbstractModulePlatformAdapterModule {

	
	private IRepositoryModuleTypeID[] neededRepositoryModuleTypeIDs;
	private IObjectTypeDeclaration[] abstractObjectTypeDeclarations;
	private IDataManagerAdapter[] concreteObjectTypeDataManagers;
	private IRelationTypeDeclaration[] abstractRelationTypeDeclarations;
	private ILinkManagerAdapter[] concreteRelationTypeLinkManagers;

	private final IFrameProjectAgent projectAgent;
	private final ILinkManagerInterfaceForPlatformAdapter linkManager;
	private final AbstractDataMgr dataManager;
	private final ILinkTypeHelper linkTypeHelper;
	private final ILicenseTypeProvider licenseTypeProvider;
	
	public AbstractModulePlatformAdapterModule_PELinks(
			String moduleID, 
			IFrameProjectAgent projectAgent_,
			ILinkManagerInterfaceForPlatformAdapter linkManager,
			AbstractDataMgr dataManager,
			ILinkTypeHelper linkTypeHelper,
			ILicenseTypeProvider licenseTypeProvider) {

		super(moduleID);

		this.projectAgent = projectAgent_;
		this.linkManager = linkManager;
		this.dataManager= dataManager;
		this.linkTypeHelper = linkTypeHelper;
		this.licenseTypeProvider = licenseTypeProvider;
	}
	
	/**
	 * Must be called before any getter, and only once the subclass can answer
	 * getModulePlanElementLinkTypeDescriptions, which createConcreteRelationTypeLinkManagers
	 * calls. Each call rebuilds all arrays and replaces the previous ones.
	 */
	protected void setup() {
		neededRepositoryModuleTypeIDs = createNeededRepositoryModuleTypeIDs();
		abstractObjectTypeDeclarations = createAbstractObjectTypeDeclarations();
		concreteObjectTypeDataManagers = createConcreteObjectTypeDataManagers();
		abstractRelationTypeDeclarations = createAbstractRelationTypeDeclarations();
		concreteRelationTypeLinkManagers = createConcreteRelationTypeLinkManagers();
	}
	
	@Override
	protected String getRepositoryDeclarationModuleID() {
		return "declaration_module_pelinks";
	}

	
	/**
	 * Returns the array built by setup, the same instance on each call, or null before setup.
	 */
	public IRepositoryModuleTypeID[] getNeededRepositoryModuleTypeIDs() {
		return neededRepositoryModuleTypeIDs;
	}
	
	private IRepositoryModuleTypeID[] createNeededRepositoryModuleTypeIDs() {
		// The second ID is made from the same string that
		// AbstractModulePlatformAdapterModule_CoreModule returns as its declaration module ID,
		// which ties this module to the core module's declarations.
		return new IRepositoryModuleTypeID[]{
				CMTIDsInfoLink.MODULE_TYPE_ID,
				repositoryIDCreator.createRepositoryModuleTypeID("declaration_module_coremodule")};
	}
	
	
	public IObjectTypeDeclaration[] getAbstractObjectTypeDeclarations() {
		return abstractObjectTypeDeclarations;
	}

	/**
	 * This module declares no object types or data managers of its own, so after setup these
	 * getters return empty arrays rather than null.
	 */
	private IObjectTypeDeclaration[] createAbstractObjectTypeDeclarations() {
		return new IObjectTypeDeclaration[0];
	}

	public IDataManagerAdapter[] getConcreteObjectTypeDataManagers() {
		return concreteObjectTypeDataManagers;
	}

	private IDataManagerAdapter[] createConcreteObjectTypeDataManagers() {
		return new IDataManagerAdapter[0];
	}
	
	public IRelationTypeDeclaration[] getAbstractRelationTypeDeclarations() {
		return abstractRelationTypeDeclarations;
	}

	private IRelationTypeDeclaration[] createAbstractRelationTypeDeclarations() {
		return new IRelationTypeDeclaration[0];
	}

	public ILinkManagerAdapter[] getConcreteRelationTypeLinkManagers() {
		return concreteRelationTypeLinkManagers;
	}
	
	/**
	 * Each plan-element link type description yields one adapter built with the shared project
	 * agent, link manager, data manager, helper and license provider. The HashSet drops adapters
	 * that compare equal and leaves the array order unspecified. Example: three descriptions give
	 * an array of three unless two of the adapters are equal.
	 */
	private ILinkManagerAdapter[] createConcreteRelationTypeLinkManagers() {
		Collection<ILinkManagerAdapter> linkManagerAdapters = new HashSet<ILinkManagerAdapter>();
		IModulePlanElementLinkTypeDescriptionForPlatformAdapter[] linkTypeDescriptions = getModulePlanElementLinkTypeDescriptions();
		for (IModulePlanElementLinkTypeDescriptionForPlatformAdapter linkTypeDescription : linkTypeDescriptions) {
			linkManagerAdapters.add(
					new LinkManagerAdapter_PlanElementLink(
							projectAgent, 
							linkManager, 
							dataManager, 
							linkTypeDescription, 
							linkTypeHelper,
							licenseTypeProvider,
							repositoryIDCreator));
		}
		
		ILinkManagerAdapter[] linkManagerAdapterArray = new ILinkManagerAdapter[linkManagerAdapters.size()];
		linkManagerAdapters.toArray(linkManagerAdapterArray);
		return linkManagerAdapterArray;
	}


	protected abstract IModulePlanElementLinkTypeDescriptionForPlatformAdapter[] getModulePlanElementLinkTypeDescriptions();
}
