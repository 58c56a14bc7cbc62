/*
 * Describes to the link manager a link from an attribute of one module data type to items of
 * another module data type, and guards creating or deleting such links. The owning item takes the
 * object role, with cardinality C1_1_AS_PROPERTY for a mandatory attribute and C0_1_AS_PROPERTY
 * otherwise. The linked item takes the attribute role with cardinality C0_n_NOT_CONFLICTING. Every
 * create or delete first needs the modification license, if one is configured, and then edit
 * permission on the attribute of the owning item when that item exists on the server.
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
import com.velrevia.cockpit.modulelib2.client.platformadapter.interFace.IModuleDataTypeDescriptionForPlatformAdapter;
import com.velrevia.lib.UUIDGenerator;
import com.velrevia.repository.clientadapter.interFace.CardinalityType;
import com.velrevia.repository.clientadapter.interFace.EXCockpitPermissionDenied;
import com.velrevia.repository.clientadapter.interFace.ILabel;
import com.velrevia.repository.clientadapter.interFace.IRelationContributionForPermissionCheck;

public class LinkManagerAdapter_AttributeLinkToModuleData extends AbstractLinkManagerAdapter_ModuleDataLinks {

    /**
     * Role IDs returned by getModuleDataRoleID and getLinkableObjectRoleID.
     */
    public static final String OBJECT_ROLE_ID = "object";
    public static final String ATTRIBUTE_ROLE_ID = "attribute";
    private final IModuleDataTypeDescriptionForPlatformAdapter dataTypeDescription;
    private final String attributeID;
    private final ILicenseTypeProvider licenseTypeProvider;
    private final IFrameProjectAgent projectAgent;
    
    public LinkManagerAdapter_AttributeLinkToModuleData(IFrameProjectAgent projectAgent_, ILinkManagerInterfaceForPlatformAdapter linkManager, AbstractDataMgr dataManager, IModuleDataTypeDescriptionForPlatformAdapter dataTypeDescription, String attributeID, ILinkTypeHelper linkTypeHelper, ILicenseTypeProvider licenseTypeProvider, RepositoryIDCreator repositoryIDCreator) {
        super(linkManager, dataManager, linkTypeHelper, repositoryIDCreator);
        this.dataTypeDescription = dataTypeDescription;
        this.attributeID = attributeID;
        this.licenseTypeProvider = licenseTypeProvider;
        this.projectAgent = projectAgent_;
    }

	protected String getCockpitLinkTypeID() {
        // Both the link type and the linked data type are looked up per attribute, so each
        // attribute of the type gets its own adapter instance.
        return dataTypeDescription.getLinkTypeIDForLinkedModuleDataAttribute(attributeID);
    }

	protected CardinalityType getLinkableObjectCardinality() {
        return CardinalityType.C0_n_NOT_CONFLICTING;
    }

	protected String getLinkableObjectDataTypeID() {
        // The linked side is itself module data, so its data type ID is resolved from the
        // attribute rather than left null.
        return dataTypeDescription.getModuleDataTypeIDForLinkedModuleDataAttribute(attributeID);
    }

	protected String getLinkableObjectRoleID() {
        return ATTRIBUTE_ROLE_ID;
    }

	protected CardinalityType getModuleDataCardinality() {
        // Example: an optional attribute yields C0_1_AS_PROPERTY, a mandatory one
        // C1_1_AS_PROPERTY.
        if (dataTypeDescription.isMandatoryAttribute(attributeID)){
            return CardinalityType.C1_1_AS_PROPERTY;
        }
        else{
            return CardinalityType.C0_1_AS_PROPERTY;
        }
    }

	protected String getModuleDataDataTypeID() {
        return dataTypeDescription.getTypeID();
    }

	protected String getModuleDataRoleID() {
        return OBJECT_ROLE_ID;
    }

	public ILabel[] getLabels() {
        // Returns an empty array, not null; each side's labels come from the role-label methods.
        return new ILabel[0];
    }

	public boolean isCreatableAndDeletableGenerically() {
        return true;
    }

	protected ILabel[] getLinkableObjectRoleLabels() {
        return LabelHelper.getLabelsForAttribute(dataTypeDescription, attributeID);
    }

	protected ILabel[] getModuleDataRoleLabels() {
        return LabelHelper.getLabelsForModuleDataType(dataTypeDescription);
    }

	protected boolean isPropertyOfModuleDataItems() {
        return true;
    }


	
    /**
     * Signals refusal only by throwing EXCockpitPermissionDenied; a normal return means the link
     * may be created or deleted.
     */
    public void checkPermissionForCreateOrDeleteLink(IRelationContributionForPermissionCheck[] relationContributions) throws EXCockpitPermissionDenied{
    	IClientFunctionLicenseType licenseType = licenseTypeProvider.getModificationLicenseType();
    	// When no license type is provided, the license step is skipped entirely.
    	if (licenseType != null && !projectAgent.getServerLicenseManager().isLicenseOperationAllowed(licenseType)) {
			throw new EXCockpitPermissionDenied(new String[]{Messages.getString("EXPermissionDenied.NoLicense")});
		}                
                
        IRelationContributionForPermissionCheck MDContribution = retrieveModuleDataContribution(relationContributions);        
        String moduleDataUID;
        // A contribution that names an ancestor data type, or a missing contribution, leaves the
        // UID null and skips the item check.
        if (MDContribution!=null && MDContribution.getDataTypeIDOfTheDatasAncestor()==null)
            moduleDataUID =  MDContribution.getCockpitDataUID();
        else
            moduleDataUID=null;

        // The item check runs only for items the server reports as existing for this module data
        // type.
        if (moduleDataUID != null && dataManager.itemExistsOnServer(moduleDataUID, getModuleDataDataTypeID())) {
            IModuleData moduleData = dataManager.getItem(getModuleDataDataTypeID(), moduleDataUID);
            
            IModuleData parent;
            // If no local item is returned, a new instance with a fresh unique ID and no parent is
            // passed to the permission check in its place.
            if (moduleData==null) {
                moduleData = dataTypeDescription.createInstance(UUIDGenerator.getUniqueID());
                parent = null;
            }
            else{
                parent=dataManager.getParent(moduleData);
            }

            // Uses the inherited permissionMgr; the message key here differs from the one used for
            // the license denial.
            if (!permissionMgr.mayEditAttribute(moduleData, parent, attributeID)) {
                throw new EXCockpitPermissionDenied(new String[] { Messages.getString("EXPermissionDenied") }); //$NON-NLS-1$
            }
        }
    }
}
