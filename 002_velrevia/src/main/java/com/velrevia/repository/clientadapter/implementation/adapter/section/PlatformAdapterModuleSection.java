/*
 * Describes the section repository module to the platform adapter: its own module type ID, the
 * project module it depends on, and the declarations and managers it contributes. The constructor
 * fills every array once, and each array getter then hands back that same instance on every call.
 * Of the four contribution arrays, only the object-type data managers hold an entry; the abstract
 * declarations and the link managers stay empty. Labels are the exception and are computed by
 * calling Label.createLabels each time getLabels runs.
 */
package com.velrevia.repository.clientadapter.implementation.adapter.section;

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
import com.velrevia.repository.cockpit.interFace.declaration.frame.section.CMTIDsSection;
import com.velrevia.repository.interFace.declaration.type.module.IRepositoryModuleTypeID;

public class PlatformAdapterModuleSection implements IPlatformAdapterModule {

	private final IRepositoryModuleTypeID repositoryModuleTypeID;
	private final IRepositoryModuleTypeID[] neededRepositoryModuleTypeIDs;
	private final IObjectTypeDeclaration[] abstractObjectTypeDeclarations;
	private final IDataManagerAdapter[] concreteObjectTypeDataManagers;
	private final IRelationTypeDeclaration[] abstractRelationTypeDeclarations;
	private final ILinkManagerAdapter[] concreteRelationTypeLinkManagers;


	/**
	 * The project agent is passed only to the section data manager; no other field depends on it.
	 */
	public PlatformAdapterModuleSection(final IFrameProjectAgent projectAgent) {
		this.repositoryModuleTypeID = CMTIDsSection.MODULE_TYPE_ID;
		// Lists the project module as the only module this section module needs.
		this.neededRepositoryModuleTypeIDs = new IRepositoryModuleTypeID[]{CMTIDsProject.MODULE_TYPE_ID};

		this.abstractObjectTypeDeclarations = new IObjectTypeDeclaration[]{
		};

		// A single section data manager is the only concrete object type this module contributes.
		this.concreteObjectTypeDataManagers = new IDataManagerAdapter[]{
				new DataManagerAdapterSection(projectAgent),
		};
		this.abstractRelationTypeDeclarations = new IRelationTypeDeclaration[]{
		};
		// No relation types are added here, so no link managers are supplied.
		this.concreteRelationTypeLinkManagers = new ILinkManagerAdapter[]{
		};
	}


	@Override
	public IObjectTypeDeclaration[] getAbstractObjectTypeDeclarations() {
		// Returns the field array itself rather than a copy, so writes into it change what later
		// calls see; the other array getters behave the same way.
		return this.abstractObjectTypeDeclarations;
	}


	@Override
	public IRelationTypeDeclaration[] getAbstractRelationTypeDeclarations() {
		return this.abstractRelationTypeDeclarations;
	}


	@Override
	public IDataManagerAdapter[] getConcreteObjectTypeDataManagers() {
		return this.concreteObjectTypeDataManagers;
	}


	@Override
	public ILinkManagerAdapter[] getConcreteRelationTypeLinkManagers() {
		return this.concreteRelationTypeLinkManagers;
	}


	@Override
	public IRepositoryModuleTypeID[] getNeededRepositoryModuleTypeIDs() {
		return this.neededRepositoryModuleTypeIDs;
	}


	@Override
	public IRepositoryModuleTypeID getRepositoryModuleTypeID() {
		return this.repositoryModuleTypeID;
	}


	@Override
	public ILabel[] getLabels() {
		// Passes the Messages class, the string "Section" and the 16x16 folder icon.
		return Label.createLabels(Messages.class,
				"Section", //$NON-NLS-1$
				CommonIcons16x16.FOLDER);
	}

}
