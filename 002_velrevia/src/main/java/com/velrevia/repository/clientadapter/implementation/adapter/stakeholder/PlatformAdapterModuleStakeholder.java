/*
 * Bundles the stakeholder module's adapters for the platform. It declares the module type, names
 * the project module as its one needed module, and declares no abstract object or relation types.
 * The constructor builds two data-manager adapters, for stakeholders and stakeholder roles, and
 * one link manager for the connection between them, all on the same project agent. The getters
 * hand back the stored arrays themselves, while labels are built anew on each call.
 */
package com.velrevia.repository.clientadapter.implementation.adapter.stakeholder;

import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.frontend.definition.cockpit.frame.declaration.common.icons16x16.CommonIcons16x16;
import com.velrevia.repository.clientadapter.implementation.adapter.Messages;
import com.velrevia.repository.clientadapter.interFace.IDataManagerAdapter;
import com.velrevia.repository.clientadapter.interFace.ILabel;
import com.velrevia.repository.clientadapter.interFace.ILinkManagerAdapter;
import com.velrevia.repository.clientadapter.interFace.IObjectTypeDeclaration;
import com.velrevia.repository.clientadapter.interFace.IPlatformAdapterModule;
import com.velrevia.repository.clientadapter.interFace.IRelationTypeDeclaration;
import com.velrevia.repository.clientadapter.interFace.Label;
import com.velrevia.repository.cockpit.interFace.declaration.frame.project.CMTIDsProject;
import com.velrevia.repository.cockpit.interFace.declaration.frame.stakeholder.CMTIDsStakeholder;
import com.velrevia.repository.interFace.declaration.type.module.IRepositoryModuleTypeID;

public class PlatformAdapterModuleStakeholder implements IPlatformAdapterModule {

	final private IRepositoryModuleTypeID repositoryModuleTypeID = CMTIDsStakeholder.MODULE_TYPE_ID; 
	/**
	 * The project module is the only module this one declares as needed.
	 */
	final private IRepositoryModuleTypeID [] neededRepositoryModuleTypeIDs = {
			CMTIDsProject.MODULE_TYPE_ID
	};
	
	final private IObjectTypeDeclaration [] abstractObjectTypeDeclarations = new IObjectTypeDeclaration[]{
	};
	
	final private IDataManagerAdapter [] concreteObjectTypeDataManagers;
	
	final private IRelationTypeDeclaration [] abstractRelationTypeDeclarations = new IRelationTypeDeclaration[0];
	
	final private ILinkManagerAdapter [] concreteRelationTypeLinkManagers;
	
	/**
	 * All three adapters are created once here and share the given project agent, so they all work
	 * against one project's managers.
	 */
	public PlatformAdapterModuleStakeholder(IFrameProjectAgent projectAgent) {
		concreteObjectTypeDataManagers = new IDataManagerAdapter[] {
				new DataManagerAdapterStakeholder(projectAgent),
				new DataManagerAdapterStakeholderRole(projectAgent)
		};
		concreteRelationTypeLinkManagers = new ILinkManagerAdapter[] {
				new LinkManagerAdpaterStakeholderStakeholderRole(projectAgent)	
		};
	}
	
	public IObjectTypeDeclaration[] getAbstractObjectTypeDeclarations() {
		return this.abstractObjectTypeDeclarations;
	}

	public IRelationTypeDeclaration[] getAbstractRelationTypeDeclarations() {
		return this.abstractRelationTypeDeclarations;
	}

	public IDataManagerAdapter[] getConcreteObjectTypeDataManagers() {
		return this.concreteObjectTypeDataManagers;
	}

	public ILinkManagerAdapter[] getConcreteRelationTypeLinkManagers() {
		return this.concreteRelationTypeLinkManagers;
	}

	public IRepositoryModuleTypeID[] getNeededRepositoryModuleTypeIDs() {
		return this.neededRepositoryModuleTypeIDs;
	}

	public IRepositoryModuleTypeID getRepositoryModuleTypeID() {
		return this.repositoryModuleTypeID;
	}

	/**
	 * Built anew on each call from the "Stakeholder" message key and the stakeholder icon.
	 */
	public ILabel[] getLabels() {
		return Label.createLabels(Messages.class, "Stakeholder", CommonIcons16x16.STAKEHOLDER);
	}

}
