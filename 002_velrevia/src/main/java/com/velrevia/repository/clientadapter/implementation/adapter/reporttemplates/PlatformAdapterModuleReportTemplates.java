/*
 * Registers the report templates module with the repository client adapter and declares that it
 * needs the project module. It contributes one abstract declaration, the report template
 * container. It also contributes four concrete data managers, built in the constructor from the
 * given project agent: the root folder, the other folders, the report templates and the output
 * templates. The module declares no relation types, and it keeps empty arrays for them rather than
 * null.
 */
package com.velrevia.repository.clientadapter.implementation.adapter.reporttemplates;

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
import com.velrevia.repository.cockpit.interFace.declaration.frame.reporttemplate.CMTIDsReportTemplates;
import com.velrevia.repository.interFace.declaration.type.module.IRepositoryModuleTypeID;

/**
 * Report templates module: the abstract report template container with the root folder below the
 * project and the other folders, and the report templates and output templates in the folders,
 * each served through the same project agent.
 */
public class PlatformAdapterModuleReportTemplates implements IPlatformAdapterModule {

	/**
	 * Needs the project module, whose project type is the parent of the root folder.
	 */
	private final IRepositoryModuleTypeID[] neededRepositoryModuleTypeIDs = new IRepositoryModuleTypeID[] {CMTIDsProject.MODULE_TYPE_ID};
	/**
	 * A single container declaration instance, created with each module.
	 */
	private final IObjectTypeDeclaration[] abstractObjectTypeDeclarations = new IObjectTypeDeclaration[] {new ObjectTypeDeclarationAbstractReportTemplateContainer()};
	private final IDataManagerAdapter[] concreteObjectTypeDataManagers;
	private final IRelationTypeDeclaration[] abstractRelationTypeDeclarations = new IRelationTypeDeclaration[0];
	private final ILinkManagerAdapter[] concreteRelationTypeLinkManagers = new ILinkManagerAdapter[0];

	public PlatformAdapterModuleReportTemplates(final IFrameProjectAgent projectAgent) {
		// All four adapters receive the one agent passed in, so they work on the same project's
		// data.
		this.concreteObjectTypeDataManagers = new IDataManagerAdapter[] {
				new DataManagerAdapterReportTemplateRootFolder(projectAgent),
				new DataManagerAdapterReportTemplateFolder(projectAgent),
				new DataManagerAdapterReportTemplate(projectAgent),
				new DataManagerAdapterReportOutputTemplate(projectAgent)};
	}

	@Override
	public IRepositoryModuleTypeID getRepositoryModuleTypeID() {
		return CMTIDsReportTemplates.MODULE_TYPE_ID;
	}

	@Override
	public IRepositoryModuleTypeID[] getNeededRepositoryModuleTypeIDs() {
		return this.neededRepositoryModuleTypeIDs;
	}

	@Override
	public ILabel[] getLabels() {
		// Builds new labels on each call from the report templates key, with the report template
		// icon.
		return Label.createLabels(Messages.class, "ReportTemplates", CommonIcons16x16.REPORT_TEMPLATE); //$NON-NLS-1$
	}

	@Override
	public IObjectTypeDeclaration[] getAbstractObjectTypeDeclarations() {
		return this.abstractObjectTypeDeclarations;
	}

	@Override
	public IDataManagerAdapter[] getConcreteObjectTypeDataManagers() {
		return this.concreteObjectTypeDataManagers;
	}

	@Override
	public IRelationTypeDeclaration[] getAbstractRelationTypeDeclarations() {
		return this.abstractRelationTypeDeclarations;
	}

	@Override
	public ILinkManagerAdapter[] getConcreteRelationTypeLinkManagers() {
		return this.concreteRelationTypeLinkManagers;
	}
}
