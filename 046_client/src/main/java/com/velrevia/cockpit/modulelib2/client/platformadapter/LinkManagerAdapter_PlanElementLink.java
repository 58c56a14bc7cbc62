/*
 * Maps one plan-element link type onto the repository's info-link relation: model elements form
 * the linkable end and items of a single module data type form the other end. The getters give the
 * roles, cardinalities and object types of both ends, mostly taken from the link type description
 * passed to the constructor. Base-class machinery uses these getters through the inherited
 * linkManager, dataManager, permissionMgr and repositoryIDCreator.
 * checkPermissionForCreateOrDeleteLink first checks the optional info-link license and then checks
 * the module-data end of the link.
 */
package com.velrevia.cockpit.modulelib2.client.platformadapter;

import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.modulelib2.client.Messages;
import com.velrevia.cockpit.modulelib2.client.core.project.AbstractDataMgr;
import com.velrevia.cockpit.modulelib2.client.messages.ILinkTypeHelper;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;
import com.velrevia.cockpit.modulelib2.client.platformadapter.helper.RepositoryIDCreator;
import com.velrevia.cockpit.modulelib2.client.platformadapter.interFace.ILicenseTypeProvider;
import com.velrevia.cockpit.modulelib2.client.platformadapter.interFace.ILinkManagerInterfaceForPlatformAdapter;
import com.velrevia.cockpit.modulelib2.client.platformadapter.interFace.IModulePlanElementLinkTypeDescriptionForPlatformAdapter;
import com.velrevia.repository.clientadapter.interFace.CardinalityType;
import com.velrevia.repository.clientadapter.interFace.EXCockpitPermissionDenied;
import com.velrevia.repository.clientadapter.interFace.ILabel;
import com.velrevia.repository.clientadapter.interFace.IRelationContributionForPermissionCheck;
import com.velrevia.repository.cockpit.interFace.declaration.frame.infolink.CRTIDsInfoLink;
import com.velrevia.repository.cockpit.interFace.declaration.frame.modelelement.COTIDsModelElement;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;
import com.velrevia.repository.interFace.declaration.type.relation.IRepositoryRelationTypeID;
import com.velrevia.repository.interFace.declaration.type.relationcontribution.IRepositoryRelationContributionRoleID;

public class LinkManagerAdapter_PlanElementLink extends AbstractLinkManagerAdapter {

	/**
	 * Supplies the cockpit link type ID, the module data type ID and cardinality, and the type
	 * code that getLinkableObjectObjectTypeID switches on.
	 */
	private final IModulePlanElementLinkTypeDescriptionForPlatformAdapter linkTypeDescription;

	/**
	 * Provides the info-link license type; a null result turns the license check off.
	 */
	private final ILicenseTypeProvider licenseTypeProvider;

	/**
	 * Used only to reach the server license manager during permission checks.
	 */
	private final IFrameProjectAgent projectAgent;

	public LinkManagerAdapter_PlanElementLink(IFrameProjectAgent projectAgent, ILinkManagerInterfaceForPlatformAdapter linkManager, AbstractDataMgr dataManager, IModulePlanElementLinkTypeDescriptionForPlatformAdapter linkTypeDescription, ILinkTypeHelper linkTypeHelper, ILicenseTypeProvider licenseTypeProvider, RepositoryIDCreator repositoryIDCreator) {
		super(linkManager, dataManager, linkTypeHelper, repositoryIDCreator);
		this.linkTypeDescription = linkTypeDescription;
		this.licenseTypeProvider = licenseTypeProvider;
		this.projectAgent = projectAgent;

	}

	@Override
	public IRepositoryRelationTypeID getRepositorySuperRelationTypeID() {
		// Every link this adapter handles is stored as an info-link relation, whatever the
		// description says.
		return CRTIDsInfoLink.RELATION_TYPE_ID;
	}

	@Override
	protected String getCockpitLinkTypeID() {
		return linkTypeDescription.getCockpitLinkTypeID();
	}

	@Override
	protected CardinalityType getLinkableObjectCardinality() {	
		return CardinalityType.C0_n_NOT_CONFLICTING;
	}

	@Override
	protected IRepositoryObjectTypeID getLinkableObjectObjectTypeID() {
		// Only type code 1 is mapped. Any other code fails the assertion when assertions are
		// enabled and otherwise returns null.
		switch (this.linkTypeDescription.getType()) {
			case 1 : // model link type
				return COTIDsModelElement.OBJECT_TYPE_ID;
		}
		assert false;
		return null;
	}

	@Override
	protected String getLinkableObjectRoleID() {
		// Only the role-ID object form in getRelationContributionRoleIDForLinkableObject is
		// provided; this string form always throws.
		throw new UnsupportedOperationException();
	}

	@Override
	protected IRepositoryRelationContributionRoleID getRelationContributionRoleIDForLinkableObject() {
		return CRTIDsInfoLink.RELATION_CONTRIBUTION_ROLE_ID_MODELELEMENT;
	}

	@Override
	protected CardinalityType getModuleDataCardinality() {
		return linkTypeDescription.getModuleDataCardinality();
	}

	@Override
	protected IRepositoryObjectTypeID getModuleDataObjectTypeID() {
		// Uses the same real-type mapping as
		// ObjectTypeDeclaration_AbstractSubsetSuperType.getRepositoryObjectTypeID, so this end
		// resolves to the repository type declared for that module data type.
		return repositoryIDCreator.createObjectTypeIDForRealType(linkTypeDescription.getModuleDataDataTypeID());
	}

	@Override
	protected String getModuleDataRoleID() {
		throw new UnsupportedOperationException();
	}

	@Override
	protected IRepositoryRelationContributionRoleID getRelationContributionRoleIDForModuleData() {
		return CRTIDsInfoLink.RELATION_CONTRIBUTION_ROLE_ID_MODULEDATA;
	}

	/**
	 * No labels are contributed for the link type itself, nor for either role below.
	 */
	public ILabel[] getLabels() {
		return new ILabel[ 0 ];
	}

	public boolean isCreatableAndDeletableGenerically() {
		return true;
	}

	@Override
	protected ILabel[] getLinkableObjectRoleLabels() {
		return new ILabel[ 0 ];
	}

	@Override
	protected ILabel[] getModuleDataRoleLabels() {
		return new ILabel[ 0 ];
	}

	@Override
	protected boolean isPropertyOfModuleDataItems() {
		// False, so the link is not treated as a property of the module data items.
		return false;
	}

	@Override
	public void checkPermissionForCreateOrDeleteLink(IRelationContributionForPermissionCheck[] relationContributions) throws EXCockpitPermissionDenied {
		IClientFunctionLicenseType licenseType = licenseTypeProvider.getInfoLinkLicenseType();

		// When the provider returns null, the license check is skipped and only the contribution
		// loop runs.
		if (licenseType != null) {

			if (!projectAgent.getServerLicenseManager().isLicenseOperationAllowed(licenseType)) {
				throw new EXCockpitPermissionDenied(new String[] { Messages.getString("EXPermissionDenied.NoLicense") }); //$NON-NLS-1$
			}
		}

		// The first contribution whose role is the module-data role decides the result, and the
		// method returns or throws there. If no contribution has that role, including an empty
		// array, the method ends normally and the operation is allowed. For example, with
		// [model-element contribution, module-data contribution that has an ancestor], the first
		// is skipped and the second returns.
		for (IRelationContributionForPermissionCheck relationContribution : relationContributions) {
			// Roles are compared with the interface's equality hasher, not with equals.
			boolean isModuleDataContribution = IRepositoryRelationContributionRoleID.IS_EQUAL_RELATION_CONTRIBUTION_ROLE_ID_HASHER.isEqual(relationContribution.getRepositoryRelationContributionRoleID(), getRelationContributionRoleIDForModuleData());
			if (isModuleDataContribution) {
				// A contribution with no ancestor data type is a top-level item and needs the
				// per-item check. Items under an ancestor are accepted without one.
				if (relationContribution.getDataTypeIDOfTheDatasAncestor() == null) {
					// Looks up the item by its cockpit UID within the description's data type,
					// then passes it to the permission manager.
					IModuleData item = dataManager.getItem(linkTypeDescription.getModuleDataDataTypeID(), relationContribution.getCockpitDataUID());

					if (permissionMgr.mayLinkItemToPlanElement(linkTypeDescription.getModuleDataDataTypeID(), item)) {
						return; // legal link
					}

					throw new EXCockpitPermissionDenied(new String[] { Messages.getString("EXPermissionDenied") }); //$NON-NLS-1$
				} else {
					return; // legal link
				}
			}
		}

	}

}
