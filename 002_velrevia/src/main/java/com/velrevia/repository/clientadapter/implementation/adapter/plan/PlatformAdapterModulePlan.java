/*
 * Describes the plan module to the repository client adapter. The constructor builds one
 * ObjectTypeDeclarationPlan and one data manager adapter per plan type description reported by the
 * plan agent extension manager, all with the same project agent. The module needs the project,
 * section and model element modules. Apart from getLabels, the getters return the arrays held in
 * fields, and no relation types are declared.
 */
package com.velrevia.repository.clientadapter.implementation.adapter.plan;

import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.frontend.definition.cockpit.frame.declaration.common.icons16x16.CommonIcons16x16;
import com.velrevia.planagent.controllinginterface.planagent.plugin.PlanAgentExtensionMgr;
import com.velrevia.planagent.controllinginterface.planagent.plugin.PlanTypeDescription;
import com.velrevia.repository.clientadapter.implementation.adapter.Messages;
import com.velrevia.repository.clientadapter.interFace.IDataManagerAdapter;
import com.velrevia.repository.clientadapter.interFace.ILabel;
import com.velrevia.repository.clientadapter.interFace.ILinkManagerAdapter;
import com.velrevia.repository.clientadapter.interFace.IObjectTypeDeclaration;
import com.velrevia.repository.clientadapter.interFace.IPlatformAdapterModule;
import com.velrevia.repository.clientadapter.interFace.IRelationTypeDeclaration;
import com.velrevia.repository.clientadapter.interFace.Label;
import com.velrevia.repository.cockpit.interFace.declaration.frame.modelelement.CMTIDsModelElement;
import com.velrevia.repository.cockpit.interFace.declaration.frame.plan.CMTIDsPlan;
import com.velrevia.repository.cockpit.interFace.declaration.frame.project.CMTIDsProject;
import com.velrevia.repository.cockpit.interFace.declaration.frame.section.CMTIDsSection;
import com.velrevia.repository.interFace.declaration.type.module.IRepositoryModuleTypeID;

import java.util.List;

/**
 * Plan module: the abstract plan type and one concrete type per plan type the plan agents
 * offer, all served through the same project agent. Plans lie in sections, and model elements
 * occur in their plan files.
 */
public class PlatformAdapterModulePlan implements IPlatformAdapterModule {

	/**
	 * Matches the types the plan declaration refers to: project and section as parents of plans,
	 * and model elements as the objects occurring in plan files.
	 */
	private final IRepositoryModuleTypeID[] neededRepositoryModuleTypeIDs = new IRepositoryModuleTypeID[] {CMTIDsProject.MODULE_TYPE_ID, CMTIDsSection.MODULE_TYPE_ID,
			CMTIDsModelElement.MODULE_TYPE_ID};
	private final IObjectTypeDeclaration[] abstractObjectTypeDeclarations;
	private final IDataManagerAdapter[] concreteObjectTypeDataManagers;
	/**
	 * Empty, not null, so callers can iterate over the relation declarations and link managers
	 * without a check.
	 */
	private final IRelationTypeDeclaration[] abstractRelationTypeDeclarations = new IRelationTypeDeclaration[0];
	private final ILinkManagerAdapter[] concreteRelationTypeLinkManagers = new ILinkManagerAdapter[0];

	public PlatformAdapterModulePlan(final IFrameProjectAgent projectAgent) {
		// A single abstract declaration; its constructor also builds the occurrence manager for
		// the plan file property with this project agent.
		this.abstractObjectTypeDeclarations = new IObjectTypeDeclaration[] {new ObjectTypeDeclarationPlan(projectAgent)};
		final List<PlanTypeDescription> planTypeDescriptions = PlanAgentExtensionMgr.getDefault().getPlanTypeDescriptions();
		// One slot per plan type: if the extension manager reports two plan types, the array has
		// length 2 and slot i wraps description i. The list is read only here, so plan types
		// reported later are not included.
		this.concreteObjectTypeDataManagers = new IDataManagerAdapter[planTypeDescriptions.size()];
		for (int i = 0; i < planTypeDescriptions.size(); i++) {
			this.concreteObjectTypeDataManagers[i] = new DataManagerAdapterCommonPlan(projectAgent, planTypeDescriptions.get(i));
		}
	}

	@Override
	public IRepositoryModuleTypeID getRepositoryModuleTypeID() {
		return CMTIDsPlan.MODULE_TYPE_ID;
	}

	@Override
	public IRepositoryModuleTypeID[] getNeededRepositoryModuleTypeIDs() {
		return this.neededRepositoryModuleTypeIDs;
	}

	@Override
	public ILabel[] getLabels() {
		// Created anew on each call from the "Plan" message key and the plan icon.
		return Label.createLabels(Messages.class, "Plan", CommonIcons16x16.PLAN); //$NON-NLS-1$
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
