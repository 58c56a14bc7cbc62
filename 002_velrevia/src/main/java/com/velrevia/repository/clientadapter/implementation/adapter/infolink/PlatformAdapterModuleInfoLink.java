/*
 * Declares the info link module to the platform adapter: one abstract relation type that links
 * module data to model elements. The module declares no object types, data managers or link
 * managers of its own. It needs the modules module and the model element module, because the two
 * roles of its relation point at object types from those modules. Every array is created once per
 * instance and handed out as it is by its getter.
 */
package com.velrevia.repository.clientadapter.implementation.adapter.infolink;

import com.velrevia.frontend.definition.cockpit.frame.declaration.common.icons16x16.CommonIcons16x16;
import com.velrevia.repository.clientadapter.implementation.adapter.Messages;
import com.velrevia.repository.clientadapter.interFace.CardinalityType;
import com.velrevia.repository.clientadapter.interFace.IDataManagerAdapter;
import com.velrevia.repository.clientadapter.interFace.ILabel;
import com.velrevia.repository.clientadapter.interFace.ILinkManagerAdapter;
import com.velrevia.repository.clientadapter.interFace.IObjectTypeDeclaration;
import com.velrevia.repository.clientadapter.interFace.IPlatformAdapterModule;
import com.velrevia.repository.clientadapter.interFace.IRelationContributionType;
import com.velrevia.repository.clientadapter.interFace.IRelationTypeDeclaration;
import com.velrevia.repository.clientadapter.interFace.Label;
import com.velrevia.repository.cockpit.interFace.declaration.frame.infolink.CMTIDsInfoLink;
import com.velrevia.repository.cockpit.interFace.declaration.frame.infolink.CRTIDsInfoLink;
import com.velrevia.repository.cockpit.interFace.declaration.frame.modelelement.CMTIDsModelElement;
import com.velrevia.repository.cockpit.interFace.declaration.frame.modelelement.COTIDsModelElement;
import com.velrevia.repository.cockpit.interFace.declaration.frame.modules.CMTIDsModules;
import com.velrevia.repository.cockpit.interFace.declaration.frame.modules.COTIDsModuleData;
import com.velrevia.repository.interFace.declaration.type.module.IRepositoryModuleTypeID;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;
import com.velrevia.repository.interFace.declaration.type.relation.IRepositoryRelationTypeID;
import com.velrevia.repository.interFace.declaration.type.relationcontribution.IRepositoryRelationContributionRoleID;
import com.velrevia.repository.lib.high.declaration.type.relation.BaseRepositoryRelationTypeID;

/**
 * Info link module: the abstract relation type of the info links between module data and model
 * elements. The concrete link types, and the managers of their links, come with the modules.
 */
public class PlatformAdapterModuleInfoLink implements IPlatformAdapterModule {

	/**
	 * One role of the info links.
	 */
	private static class InfoLinkRelationContributionType implements IRelationContributionType {

		/**
		 * Role ID under which this side of the relation is known in the repository.
		 */
		private final IRepositoryRelationContributionRoleID roleID;
		/**
		 * Object type the role points at, either module data or model elements.
		 */
		private final IRepositoryObjectTypeID relatedObjectTypeID;
		/**
		 * Message key for the role's labels, resolved through Messages without an icon.
		 */
		private final String labelKey;

		InfoLinkRelationContributionType(final IRepositoryRelationContributionRoleID roleID, final IRepositoryObjectTypeID relatedObjectTypeID, final String labelKey) {
			this.roleID = roleID;
			this.relatedObjectTypeID = relatedObjectTypeID;
			this.labelKey = labelKey;
		}

		@Override
		public IRepositoryRelationContributionRoleID getRepositoryRelationContributionRoleID() {
			return this.roleID;
		}

		@Override
		public IRepositoryObjectTypeID getRelatedObjectTypeID() {
			return this.relatedObjectTypeID;
		}

		@Override
		public CardinalityType getCardinality() {
			// The same cardinality holds for both roles of the info link.
			return CardinalityType.C0_n_NOT_CONFLICTING;
		}

		@Override
		public ILabel[] getLabels() {
			// Labels are created anew on each call from the key given to the constructor.
			return Label.createLabels(Messages.class, this.labelKey, null);
		}
	}

	/**
	 * Module types that must be present for this module, because the two roles refer to object
	 * types of the modules module and the model element module.
	 */
	private final IRepositoryModuleTypeID[] neededRepositoryModuleTypeIDs = new IRepositoryModuleTypeID[] {CMTIDsModules.MODULE_TYPE_ID, CMTIDsModelElement.MODULE_TYPE_ID};
	/**
	 * Empty, because the relation's roles use object types declared in other modules.
	 */
	private final IObjectTypeDeclaration[] abstractObjectTypeDeclarations = new IObjectTypeDeclaration[0];
	/**
	 * Empty, so the getter returns a zero-length array rather than null.
	 */
	private final IDataManagerAdapter[] concreteObjectTypeDataManagers = new IDataManagerAdapter[0];
	private final ILinkManagerAdapter[] concreteRelationTypeLinkManagers = new ILinkManagerAdapter[0];
	/**
	 * The only relation type declared here. It is abstract, and concrete info link types are
	 * declared as its sub types.
	 */
	private final IRelationTypeDeclaration[] abstractRelationTypeDeclarations = new IRelationTypeDeclaration[] {new IRelationTypeDeclaration() {

		// Two roles in a fixed order: the module data side first, then the model element side.
		private final IRelationContributionType[] relationContributionTypes = new IRelationContributionType[] {
				new InfoLinkRelationContributionType(CRTIDsInfoLink.RELATION_CONTRIBUTION_ROLE_ID_MODULEDATA, COTIDsModuleData.OBJECT_TYPE_ID, "InfoLink.RelationContribution.ModuleData"), //$NON-NLS-1$
				new InfoLinkRelationContributionType(CRTIDsInfoLink.RELATION_CONTRIBUTION_ROLE_ID_MODELELEMENT, COTIDsModelElement.OBJECT_TYPE_ID,
						"InfoLink.RelationContribution.ModelElement") }; //$NON-NLS-1$

		@Override
		public IRepositoryRelationTypeID getRepositoryRelationTypeID() {
			return CRTIDsInfoLink.RELATION_TYPE_ID;
		}

		@Override
		public IRepositoryRelationTypeID getRepositorySuperRelationTypeID() {
			// Info links sit directly below the base relation type.
			return BaseRepositoryRelationTypeID.RELATION_TYPE_ID;
		}

		@Override
		public ILabel[] getLabels() {
			// Uses the same icon as the module label, under its own message key for the relation
			// type.
			return Label.createLabels(Messages.class, "InfoLink.InfoLink", CommonIcons16x16.INFO_LINK); //$NON-NLS-1$
		}

		@Override
		public IRelationContributionType[] getRelationContributionTypes() {
			return this.relationContributionTypes;
		}
	} };

	@Override
	public IRepositoryModuleTypeID getRepositoryModuleTypeID() {
		// Type ID under which this module is registered and by which other modules can name it as
		// needed.
		return CMTIDsInfoLink.MODULE_TYPE_ID;
	}

	@Override
	public IRepositoryModuleTypeID[] getNeededRepositoryModuleTypeIDs() {
		// The array is returned as it is, so every caller shares it with this instance.
		return this.neededRepositoryModuleTypeIDs;
	}

	@Override
	public ILabel[] getLabels() {
		return Label.createLabels(Messages.class, "InfoLink", CommonIcons16x16.INFO_LINK); //$NON-NLS-1$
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
