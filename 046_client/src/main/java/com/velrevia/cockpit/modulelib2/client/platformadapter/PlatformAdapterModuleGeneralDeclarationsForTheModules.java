/*
 * Declares a platform-adapter module that owns no object types and no data or link managers. Its
 * only declaration is one abstract relation type for links between module-data items. That
 * relation type is a subtype of the base repository relation type and has two roles, referring
 * item and referred item. Both roles are on the module-data object type with cardinality
 * C0_n_NOT_CONFLICTING. Each cross-module link module built in
 * PlatformAdapterModuleProviderCrossModuleLinks lists this module's type ID first among its needed
 * modules.
 */
package com.velrevia.cockpit.modulelib2.client.platformadapter;

import com.velrevia.cockpit.modulelib2.client.Messages;
import com.velrevia.cockpit.modulelib2.client.platformadapter.containerclasses.RelationContributionType;
import com.velrevia.repository.clientadapter.interFace.CardinalityType;
import com.velrevia.repository.clientadapter.interFace.IDataManagerAdapter;
import com.velrevia.repository.clientadapter.interFace.ILabel;
import com.velrevia.repository.clientadapter.interFace.ILinkManagerAdapter;
import com.velrevia.repository.clientadapter.interFace.IObjectTypeDeclaration;
import com.velrevia.repository.clientadapter.interFace.IPlatformAdapterModule;
import com.velrevia.repository.clientadapter.interFace.IRelationContributionType;
import com.velrevia.repository.clientadapter.interFace.IRelationTypeDeclaration;
import com.velrevia.repository.clientadapter.interFace.Label;
import com.velrevia.repository.cockpit.interFace.declaration.frame.modules.CMTIDsModules;
import com.velrevia.repository.cockpit.interFace.declaration.frame.modules.COTIDsModuleData;
import com.velrevia.repository.cockpit.interFace.declaration.frame.project.CMTIDsProject;
import com.velrevia.repository.interFace.declaration.type.module.IRepositoryModuleTypeID;
import com.velrevia.repository.interFace.declaration.type.relation.IRepositoryRelationTypeID;
import com.velrevia.repository.lib.high.declaration.type.relation.BaseRepositoryRelationTypeID;

import java.util.Locale;

public class PlatformAdapterModuleGeneralDeclarationsForTheModules implements IPlatformAdapterModule {

	public IRepositoryModuleTypeID getRepositoryModuleTypeID() {
		return PlatformAdaptorConstants.MODULE_TYPE_ID_GENERAL_DECLARATIONS_FOR_THE_MODULES;
	}

	@Override
	public ILabel[] getLabels() {
		// Only an English label is given for the module itself, whereas the relation type below
		// reads localized labels from Messages.
		return new ILabel[] { new Label(Locale.ENGLISH, "General Declarations for the Modules", null) };
	}

	public IRepositoryModuleTypeID[] getNeededRepositoryModuleTypeIDs() {
		// Depends on the project and modules declaration modules. The roles below use
		// COTIDsModuleData.OBJECT_TYPE_ID, which comes from the same declaration package as
		// CMTIDsModules.
		return new IRepositoryModuleTypeID[] { CMTIDsProject.MODULE_TYPE_ID, CMTIDsModules.MODULE_TYPE_ID };
	}

	public IObjectTypeDeclaration[] getAbstractObjectTypeDeclarations() {
		return new IObjectTypeDeclaration[] {};
	}

	public IDataManagerAdapter[] getConcreteObjectTypeDataManagers() {
		return new IDataManagerAdapter[] {};
	}

	public IRelationTypeDeclaration[] getAbstractRelationTypeDeclarations() {
		// A new anonymous declaration is created on every call, but all its IDs come from
		// PlatformAdaptorConstants, so repeated calls describe the same relation type.
		return new IRelationTypeDeclaration[] { new IRelationTypeDeclaration() {

			public IRepositoryRelationTypeID getRepositoryRelationTypeID() {

				return PlatformAdaptorConstants.RELATION_TYPE_ID_ABSTRACTCROSSMODULEDATALINK;
			}

			public IRepositoryRelationTypeID getRepositorySuperRelationTypeID() {
				return BaseRepositoryRelationTypeID.RELATION_TYPE_ID;
			}

			public ILabel[] getLabels() {
				return Label.createLabels(Messages.class, "CrossModuleLinks.General.Name", null);
			}

			public IRelationContributionType[] getRelationContributionTypes() {
				// The two roles share the object type and cardinality and differ only in role ID
				// and label key, so any module-data item can take either role.
				return new IRelationContributionType[] {
						new RelationContributionType(PlatformAdaptorConstants.RELATION_CONTRIBUTION_ROLE_CROSSMODULELINK_REFERRING_ITEM, COTIDsModuleData.OBJECT_TYPE_ID,
								CardinalityType.C0_n_NOT_CONFLICTING, Label.createLabels(Messages.class, "CrossModuleLinks.General.RoleReferringItem", null)),
						new RelationContributionType(PlatformAdaptorConstants.RELATION_CONTRIBUTION_ROLE_CROSSMODULELINK_REFERRED_ITEM, COTIDsModuleData.OBJECT_TYPE_ID,
								CardinalityType.C0_n_NOT_CONFLICTING, Label.createLabels(Messages.class, "CrossModuleLinks.General.RoleReferredItem", null)) };

			}

		} };
	}

	/**
	 * Link managers for this abstract relation are supplied per link type by the cross-module link
	 * modules, not here.
	 */
	public ILinkManagerAdapter[] getConcreteRelationTypeLinkManagers() {
		return new ILinkManagerAdapter[] {};
	}
}
