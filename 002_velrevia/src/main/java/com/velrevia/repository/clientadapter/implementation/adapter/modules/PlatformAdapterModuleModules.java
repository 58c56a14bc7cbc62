/*
 * Registers the module identified by CMTIDsModules.MODULE_TYPE_ID. It declares the project module
 * as its one needed module and contributes a single abstract object type,
 * ObjectTypeDeclarationModuleData. It supplies no concrete data managers, abstract relation types
 * or link managers. The constructor fills five final arrays once, and each getter returns its
 * array directly. getLabels is the exception and builds its result on every call.
 */
package com.velrevia.repository.clientadapter.implementation.adapter.modules;

import com.velrevia.repository.clientadapter.implementation.adapter.Messages;
import com.velrevia.repository.clientadapter.interFace.IDataManagerAdapter;
import com.velrevia.repository.clientadapter.interFace.ILabel;
import com.velrevia.repository.clientadapter.interFace.ILinkManagerAdapter;
import com.velrevia.repository.clientadapter.interFace.IObjectTypeDeclaration;
import com.velrevia.repository.clientadapter.interFace.IPlatformAdapterModule;
import com.velrevia.repository.clientadapter.interFace.IRelationTypeDeclaration;
import com.velrevia.repository.clientadapter.interFace.Label;
import com.velrevia.repository.cockpit.interFace.declaration.frame.modules.CMTIDsModules;
import com.velrevia.repository.cockpit.interFace.declaration.frame.project.CMTIDsProject;
import com.velrevia.repository.interFace.declaration.type.module.IRepositoryModuleTypeID;

public class PlatformAdapterModuleModules implements IPlatformAdapterModule {
	
	/**
	 * Each array below is assigned exactly once in the constructor. The getters return these same
	 * instances, not copies, so all callers share them.
	 */
	private final IRepositoryModuleTypeID[] requiredModules;
	private final IObjectTypeDeclaration[] abstractObjectTypeDeclarations;
	private final IDataManagerAdapter[] concreteObjectTypeDeclarations;
	private final IRelationTypeDeclaration[] abstractRelationTypeDeclarations;
	private final ILinkManagerAdapter[] concreteRelationTypeDeclarations;


	public PlatformAdapterModuleModules() {		
		// The project module type is the single entry that getNeededRepositoryModuleTypeIDs
		// reports.
		this.requiredModules = new IRepositoryModuleTypeID[] {CMTIDsProject.MODULE_TYPE_ID};
		// A new ObjectTypeDeclarationModuleData is created for each module instance, so its labels
		// are also resolved once per module instance.
		this.abstractObjectTypeDeclarations = new IObjectTypeDeclaration[] {
				new ObjectTypeDeclarationModuleData()
				};
		
		// Empty arrays rather than null, so callers can iterate these three results without a null
		// check.
		this.concreteObjectTypeDeclarations = new IDataManagerAdapter[] {};
		
		this.abstractRelationTypeDeclarations = new IRelationTypeDeclaration[] {};
		
		this.concreteRelationTypeDeclarations = new ILinkManagerAdapter[] {};
	}

	public IRepositoryModuleTypeID getRepositoryModuleTypeID() {
		return CMTIDsModules.MODULE_TYPE_ID;
	}
 
	public ILabel[] getLabels() {
		// Unlike the object type declaration, which keeps its labels in a field, this calls
		// Label.createLabels again on every invocation instead of caching the result.
		return Label.createLabels(Messages.class, "PlatformAdapterModule.Modules.Name", null);
	}

	public IRepositoryModuleTypeID[] getNeededRepositoryModuleTypeIDs() {
		return this.requiredModules ;
	}

	public IObjectTypeDeclaration[] getAbstractObjectTypeDeclarations() {
		return abstractObjectTypeDeclarations ;
	}

	public IDataManagerAdapter[] getConcreteObjectTypeDataManagers() {
		return this.concreteObjectTypeDeclarations;
	}
 
	public IRelationTypeDeclaration[] getAbstractRelationTypeDeclarations() {
		return this.abstractRelationTypeDeclarations;
	}

	public ILinkManagerAdapter[] getConcreteRelationTypeLinkManagers() {
		return this.concreteRelationTypeDeclarations;
	}

}
