/*
 * Describes to the link manager a link between items of one module data type and the frame data
 * that one of their attributes refers to, and guards creating or deleting such links. The module
 * data side takes the object role, and its cardinality depends on whether the attribute is
 * mandatory. The frame data side takes the attribute role and has no data type ID; its repository
 * object type comes from the frame data type the description gives for the attribute. Permission
 * checks test the modification license first, then whether the affected item's attribute may be
 * edited.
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
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;

public class LinkManagerAdapter_AttributeLinkToFrameData extends AbstractLinkManagerAdapter_ModuleDataLinks {

    /**
     * Role IDs returned by getModuleDataRoleID and getLinkableObjectRoleID.
     */
    public static final String OBJECT_ROLE_ID = "object";
    public static final String ATTRIBUTE_ROLE_ID = "attribute";
    private final IModuleDataTypeDescriptionForPlatformAdapter dataTypeDescription;
    private final String attributeID;
    private final ILicenseTypeProvider licenseTypeProvider;
    private final IFrameProjectAgent projectAgent;
    
    public LinkManagerAdapter_AttributeLinkToFrameData(IFrameProjectAgent projectAgent_, ILinkManagerInterfaceForPlatformAdapter linkManager, AbstractDataMgr dataManager, IModuleDataTypeDescriptionForPlatformAdapter dataTypeDescription, String attributeID, ILinkTypeHelper linkTypeHelper, ILicenseTypeProvider licenseTypeProvider, RepositoryIDCreator repositoryIDCreator) {
        super(linkManager, dataManager, linkTypeHelper, repositoryIDCreator);
        this.dataTypeDescription = dataTypeDescription;
        this.attributeID = attributeID;
        this.licenseTypeProvider = licenseTypeProvider;
        this.projectAgent = projectAgent_;
    }

	protected String getCockpitLinkTypeID() {
        return dataTypeDescription.getLinkTypeIDForLinkedFrameDataAttribute(attributeID);
    }

	protected CardinalityType getLinkableObjectCardinality() {
        return CardinalityType.C0_n_NOT_CONFLICTING;
    }

	protected String getLinkableObjectDataTypeID() {
        // Frame data has no module data type ID here; its type is given by
        // getLinkableObjectObjectTypeID instead.
        return null;
    }

	protected IRepositoryObjectTypeID getLinkableObjectObjectTypeID() {
		// Looks up the frame data type ID for the attribute, then converts it with a static
		// RepositoryIDCreator method into a repository object type ID.
		String cockpitTypeID = this.dataTypeDescription.getFrameDataTypeIDForLinkedFrameDataAttribute(this.attributeID);
		return RepositoryIDCreator.getRepositoryObjectTypeIDForFrameCockpitTypeID(cockpitTypeID);
	}


	protected String getLinkableObjectRoleID() {
        return ATTRIBUTE_ROLE_ID;
    }

	protected CardinalityType getModuleDataCardinality() {
        // Example: a mandatory attribute yields C1_1_AS_PROPERTY, an optional one
        // C0_1_AS_PROPERTY.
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
        // Returns an empty array, not null; the labels for each side come from the two role-label
        // methods below.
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
     * Throws EXCockpitPermissionDenied at the first failed check. A normal return allows the
     * change, even when no module data item can be identified.
     */
    public void checkPermissionForCreateOrDeleteLink(IRelationContributionForPermissionCheck[] relationContributions) throws EXCockpitPermissionDenied{
    	IClientFunctionLicenseType licenseType = licenseTypeProvider.getModificationLicenseType();
    	// A null license type skips the license check; otherwise the server license manager must
    	// allow the operation.
    	if (licenseType != null && !projectAgent.getServerLicenseManager().isLicenseOperationAllowed(licenseType)) {
			throw new EXCockpitPermissionDenied(new String[]{Messages.getString("EXPermissionDenied.NoLicense")});
		}                
                
        IRelationContributionForPermissionCheck MDContribution = retrieveModuleDataContribution(relationContributions);        
        String moduleDataUID;
        // The UID is used only when a contribution was found and names no ancestor data type; in
        // every other case the item-level check below is skipped.
        if (MDContribution!=null && MDContribution.getDataTypeIDOfTheDatasAncestor()==null)
            moduleDataUID =  MDContribution.getCockpitDataUID();
        else
            moduleDataUID=null;

        // Items the server does not report as existing get no attribute check, so they pass once
        // the license check has passed.
        if (moduleDataUID != null && dataManager.itemExistsOnServer(moduleDataUID, getModuleDataDataTypeID())) {
            IModuleData moduleData = dataManager.getItem(getModuleDataDataTypeID(), moduleDataUID);
            
            IModuleData parent;
            // When the server has the item but the data manager returns none, a new instance with
            // a fresh unique ID and a null parent is created, so the attribute permission can
            // still be judged for this data type.
            if (moduleData==null) {
                moduleData = dataTypeDescription.createInstance(UUIDGenerator.getUniqueID());
                parent = null;
            }
            else{
                parent=dataManager.getParent(moduleData);
            }

            // permissionMgr and dataManager are inherited from the base adapter. This denial uses
            // a different message key from the license denial.
            if (!permissionMgr.mayEditAttribute(moduleData, parent, attributeID)) {
                throw new EXCockpitPermissionDenied(new String[] { Messages.getString("EXPermissionDenied") }); //$NON-NLS-1$
            }
        }
    }
}
