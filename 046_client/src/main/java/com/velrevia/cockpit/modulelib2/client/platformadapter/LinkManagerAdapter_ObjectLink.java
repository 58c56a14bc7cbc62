/*
 * Presents one module-defined object link type to the repository layer, taking most answers
 * straight from an IModuleLinkTypeDescriptionForPlatformAdapter. The role IDs are the fixed
 * constants declared here. Labels come from LabelHelper applied to the same description.
 * Permission to create or delete a link is checked in two stages: first the module's modification
 * license, then each contributed item through the inherited data manager and permission manager.
 */
package com.velrevia.cockpit.modulelib2.client.platformadapter;

import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.modulelib2.client.Messages;
import com.velrevia.cockpit.modulelib2.client.core.project.AbstractDataMgr;
import com.velrevia.cockpit.modulelib2.client.messages.ILinkTypeHelper;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;
import com.velrevia.cockpit.modulelib2.client.platformadapter.helper.LabelHelper;
import com.velrevia.cockpit.modulelib2.client.platformadapter.helper.RepositoryIDCreator;
import com.velrevia.cockpit.modulelib2.client.platformadapter.interFace.ILicenseTypeProvider;
import com.velrevia.cockpit.modulelib2.client.platformadapter.interFace.ILinkManagerInterfaceForPlatformAdapter;
import com.velrevia.cockpit.modulelib2.client.platformadapter.interFace.IModuleLinkTypeDescriptionForPlatformAdapter;
import com.velrevia.repository.clientadapter.interFace.CardinalityType;
import com.velrevia.repository.clientadapter.interFace.EXCockpitPermissionDenied;
import com.velrevia.repository.clientadapter.interFace.ILabel;
import com.velrevia.repository.clientadapter.interFace.IRelationContributionForPermissionCheck;
import com.velrevia.repository.interFace.declaration.type.relationcontribution.IRepositoryRelationContributionRoleID;

public class LinkManagerAdapter_ObjectLink extends AbstractLinkManagerAdapter_ModuleDataLinks {

	/**
	 * Role ID for the module data side; the inherited role-ID lookup compares against it, and this
	 * side is passed to the permission check as index 0.
	 */
	public static final String MODULEDATA_ROLE_ID = "moduledata";
	/**
	 * Role ID for the linkable-object side, passed to the permission check as index 1.
	 */
	public static final String LINKABLEOBJECT_ROLE_ID = "linkableobject";

	private final IModuleLinkTypeDescriptionForPlatformAdapter linkTypeDescription;
	private final ILicenseTypeProvider licenseTypeProvider;
	private final IFrameProjectAgent projectAgent;

	public LinkManagerAdapter_ObjectLink(final IFrameProjectAgent projectAgent, final ILinkManagerInterfaceForPlatformAdapter linkManager,
			final AbstractDataMgr dataManager, final IModuleLinkTypeDescriptionForPlatformAdapter linkTypeDescription, final ILinkTypeHelper linkTypeHelper,
			final ILicenseTypeProvider licenseTypeProvider, final RepositoryIDCreator repositoryIDCreator) {
		super(linkManager, dataManager, linkTypeHelper, repositoryIDCreator);
		this.linkTypeDescription = linkTypeDescription;
		this.licenseTypeProvider = licenseTypeProvider;
		this.projectAgent = projectAgent;
	}

	@Override
	protected String getCockpitLinkTypeID() {
		return linkTypeDescription.getCockpitLinkTypeID();
	}

	@Override
	protected CardinalityType getLinkableObjectCardinality() {
		return linkTypeDescription.getLinkableObjectCardinality();
	}

	@Override
	protected String getLinkableObjectDataTypeID() {
		return linkTypeDescription.getLinkableObjectDataTypeID();
	}

	@Override
	protected String getLinkableObjectRoleID() {
		return LINKABLEOBJECT_ROLE_ID;
	}

	@Override
	protected CardinalityType getModuleDataCardinality() {
		return linkTypeDescription.getModuleDataCardinality();
	}

	@Override
	protected String getModuleDataDataTypeID() {
		return linkTypeDescription.getModuleDataDataTypeID();
	}

	@Override
	protected String getModuleDataRoleID() {
		return MODULEDATA_ROLE_ID;
	}

	public ILabel[] getLabels() {
		return LabelHelper.getLabelsForModuleDataLinkType(linkTypeDescription);
	}

	/**
	 * Whether the link can be created and deleted generically is left to the link type
	 * description.
	 */
	public boolean isCreatableAndDeletableGenerically() {
		return linkTypeDescription.isCreatableAndDeletableGenerically();
	}

	@Override
	protected ILabel[] getLinkableObjectRoleLabels() {
		return LabelHelper.getLabelsForModuleDataLinkTypeLORole(linkTypeDescription);
	}

	@Override
	protected ILabel[] getModuleDataRoleLabels() {
		return LabelHelper.getLabelsForModuleDataLinkTypeMDRole(linkTypeDescription);
	}

	@Override
	protected boolean isPropertyOfModuleDataItems() {
		return false;
	}

	@Override
	public void checkPermissionForCreateOrDeleteLink(final IRelationContributionForPermissionCheck[] relationContributions) throws EXCockpitPermissionDenied {

		// The license check runs on every call, even for an empty contribution array. A null
		// license type means no license is required.
		final IClientFunctionLicenseType licenseType = licenseTypeProvider.getModificationLicenseType();
		if (licenseType != null) {
			if (!projectAgent.getServerLicenseManager().isLicenseOperationAllowed(licenseType)) {
				throw new EXCockpitPermissionDenied(new String[] {Messages.getString("EXPermissionDenied.NoLicense")});
			}
		}

		// A contribution counts as module data when its role ID equals this adapter's module-data
		// role ID; every other contribution is treated as the linkable object.
		for (final IRelationContributionForPermissionCheck relationContribution : relationContributions) {
			final boolean isModuleDataContribution = IRepositoryRelationContributionRoleID.IS_EQUAL_RELATION_CONTRIBUTION_ROLE_ID_HASHER.isEqual(relationContribution
					.getRepositoryRelationContributionRoleID(), getRelationContributionRoleIDForModuleData());

			// Contributions that report an ancestor data type are not checked individually.
			if (relationContribution.getDataTypeIDOfTheDatasAncestor() == null) {
				// The item is looked up under the data type of its role, so the same UID can
				// resolve differently depending on which side it contributes to.
				final IModuleData item = dataManager.getItem(isModuleDataContribution ? linkTypeDescription.getModuleDataDataTypeID()
						: linkTypeDescription.getLinkableObjectDataTypeID(), relationContribution.getCockpitDataUID());
				final int relationContributionIndex = isModuleDataContribution ? 0 : 1;
				// When no item is found under that type and UID, the contribution passes without a
				// permission call. A refused item throws immediately.
				if (item != null) {
					if (!permissionMgr.mayLinkItem(item, linkTypeDescription.getCockpitLinkTypeID(), relationContributionIndex)) {
						throw new EXCockpitPermissionDenied(new String[] { Messages.getString("EXPermissionDenied") });
					}
				}
			}
		}
	}

}
