/*
 * Connects one frame data type to the repository adapter layer: a subclass supplies a type
 * description, and the constructor uses it to fetch the matching frame data manager and build a
 * single parent relationship. Repository metadata queries are answered from that description,
 * while lookups, creation and the permission and lock checks go through the data manager or the
 * project agent. The permission and lock methods only add entries to a controller handed in by the
 * caller. createCockpitData is the one method here that builds and executes its own controller
 * before adding data.
 */
package com.velrevia.repository.clientadapter.implementation.adapter.frame;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeOwner;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeID;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ObjectTypeCategoryID;
import com.velrevia.cockpit.client.base.interfaces.frame.permissions.EXNoPermission;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType;
import com.velrevia.cockpit.frame.client.project.IFrameDataManager;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeModificationManager;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeOwnerRW;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeTypesProvider;
import com.velrevia.cockpit.frame.client.project.core.framedata.datamanager.DataManager;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.ILocksAndPermissionsTransactionController;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.LocksAndPermissionsTransactionController;
import com.velrevia.cockpit.frame.shared.ILockable;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.lib.java.Assert;
import com.velrevia.lib.java.collections.ArrayList_;
import com.velrevia.lib.java.collections.ICollectionRW_;
import com.velrevia.lib.java.collections.ICollection_;
import com.velrevia.lib.ui.IModificationProblem;
import com.velrevia.repository.clientadapter.interFace.EXCockpitLockDenied;
import com.velrevia.repository.clientadapter.interFace.EXCockpitPermissionDenied;
import com.velrevia.repository.clientadapter.interFace.ILabel;
import com.velrevia.repository.clientadapter.interFace.INameOrIDPropertyTypeDeclaration;
import com.velrevia.repository.clientadapter.interFace.IParentRelationshipAdapter;
import com.velrevia.repository.clientadapter.interFace.IPropertyType;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;

import java.util.Collection;
import java.util.Iterator;

/**
 * Data manager adapter for frame data. The data manager is looked up by the
 * element type ID returned by getCockpitDataTypeID(), and it is assumed that
 * all elements of that data manager belong to this element type.
 */
public abstract class DataManagerAdpaterFrameData extends
        AbstractDataManagerAdapter {

    /** returns the first frame data whose value for sourceAttributeTypeID equals the value of sourceAttribute, or null */
    public static final ICockpitProjectData getEqualCockpitDataByAttribute(Collection<IAttributeOwner> frameDataCollection,
            IAttributeTypeID sourceAttributeTypeID, IAttribute sourceAttribute) {
    	// Each frame data must carry the attribute with a non-null value, since equals is called
    	// on it; the first match in iteration order is returned, and an empty collection gives
    	// null.
    	IAttribute attributeFromFrameData = null;
        for (IAttributeOwner frameData : frameDataCollection) {
        	attributeFromFrameData = frameData.getAttribute(sourceAttributeTypeID);
        	Object valueFromFrameData = attributeFromFrameData.getAttributeValue();
        	Object sourceValue = sourceAttribute.getAttributeValue();
        	if (valueFromFrameData.equals(sourceValue)) {
				return frameData;
			}
		}
    	return null;
    }

    private final IFrameDataTypeDescriptionForPlatformAdapter frameDataTypeDescription;
    private final DataManager frameDataManager;
    private final ICollection_<? extends IParentRelationshipAdapter> parentRelationshipAdapters;

    /**
     * getFrameDataTypeDescription is abstract and runs here while the subclass is still being
     * constructed, so its implementation must not depend on the subclass's own instance fields,
     * which are not yet initialised.
     */
    public DataManagerAdpaterFrameData(IFrameProjectAgent projectAgent, IFrameDataManager responsibleFrameDataManager) {
        super(projectAgent, responsibleFrameDataManager);

        this.frameDataTypeDescription = getFrameDataTypeDescription();
        // The agent's manager for this type ID must be a DataManager, otherwise the cast throws
        // ClassCastException.
        this.frameDataManager = (DataManager) projectAgent.getDataManager(this.frameDataTypeDescription.getCockpitDataTypeID());

        // Exactly one parent relationship, built from the same description, is exposed through
        // getParentRelationshipAdapters.
        ICollectionRW_<IParentRelationshipAdapter> parentRelationshipAdaptersRW = (ICollectionRW_<IParentRelationshipAdapter>) new ArrayList_(1);
        parentRelationshipAdaptersRW.add(new FrameParentRelationshipAdapter(frameDataTypeDescription));
        this.parentRelationshipAdapters = parentRelationshipAdaptersRW;
    }

    @Override
    public IRepositoryObjectTypeID getRepositoryObjectTypeID() {
        return frameDataTypeDescription.getRepositoryObjectTypeID();
    }

    @Override
    public IRepositoryObjectTypeID getRepositorySuperObjectTypeID() {
        return frameDataTypeDescription.getRepositorySuperObjectTypeID();
    }

    @Override
    public ICollection_<? extends IParentRelationshipAdapter> getParentRelationshipAdapters() {

        return parentRelationshipAdapters;
    }

    @Override
    public ILabel[] getLabels() {
        return frameDataTypeDescription.getLabels();
    }

    @Override
    public IPropertyType[] getFixPropertyTypes() {
        return frameDataTypeDescription.getNonInheritedPropertyTypes();
    }

    @Override
    public INameOrIDPropertyTypeDeclaration getNamePropertyTypeDeclaration() {
        return frameDataTypeDescription.getNamePropertyTypeID();
    }

    @Override
    public String getCockpitDataTypeID() {
        return frameDataTypeDescription.getCockpitDataTypeID();
    }

    @Override
    protected AttributeTypeID2PropertyTypeMap createAttributeTypeID2PropertyTypeMap() {
        return new AttributeTypeID2PropertyTypeMap(frameDataTypeDescription.getAllCockpitAttributeTypeIDs(), frameDataTypeDescription.getAllPropertyTypes());
    }

    @Override
    public IAttributeOwnerRW findAttributeOwnerRW(String cockpitDataUID) {
        IAttributeOwnerRW attributeOwnerRW = (IAttributeOwnerRW) frameDataManager.getCockpitProjectData(cockpitDataUID);

        if (attributeOwnerRW != null
                && frameDataManager.getParent(attributeOwnerRW).getTypeID().equals(frameDataTypeDescription.getParentCockpitDataTypeID()) == false) {
            attributeOwnerRW = null;
        }

        return attributeOwnerRW;
    }

    @Override
	protected ICockpitProjectData getParentCockpitData(IAttributeOwner child) {
        final ICockpitProjectData parentData = frameDataManager.getParent(child);

        return parentData;
    }

    @Override
    protected Collection<IAttributeOwner> getChildCockpitDatas(IAttributeOwner parent) {
        // Children come from the project agent's child relations manager, filtered to this
        // adapter's data type ID.
        return getProjectAgent().getChildRelationsManager().getChildren(parent, frameDataTypeDescription.getCockpitDataTypeID());
    }

    @Override
    protected Collection<? extends IAttributeOwner> getAllCockpitDatas() {
        return frameDataManager.getData();
    }

    @Override
    protected ICockpitProjectData getChildCockpitData(IAttributeOwner parent, String name) {
        Collection<IAttributeOwner> children = getChildCockpitDatas(parent);

        ICockpitProjectData child = null;
        final Iterator<IAttributeOwner> i = children.iterator();

        while (child == null && i.hasNext()) {
            IAttributeOwner currentChild = i.next();

            // The name attribute type is resolved on each pass and must be mapped, or the
            // assertion fails; with no children this check never runs.
            INameOrIDPropertyTypeDeclaration nameOrIDPropertyTypeDeclaration = getNamePropertyTypeDeclaration();
            IAttributeTypeID nameAttributeTypeID = getAttributeTypeID2PropertyTypeMap().getAttributeTypeIDByPropertyTypeID(nameOrIDPropertyTypeDeclaration.getPropertyTypeID());
            Assert.checkArgumentBeeingNotNull(nameAttributeTypeID);

            // The name attribute value is cast to String, so it must hold a string.
            String currentName = (String) currentChild.getAttribute(nameAttributeTypeID).getAttributeValue();

            if (name.equals(currentName)) {
                child = currentChild;
            }
        }

        return child;
    }

    @Override
    protected IAttributeType getAttributeType(IAttributeTypeID attributeTypeID) {
        // Attribute type lookups go to the provider held by the description, not to the data
        // manager.
        IAttributeTypesProvider attributeTypesProvider = this.frameDataTypeDescription.getAttributeTypesProvider();
        return attributeTypesProvider.getAttributeType(attributeTypeID);
    }

    @Override
    protected ICockpitProjectData createCockpitData(String cockpitDataUID, String name, IAttributeOwner parentCockpitData, ObjectTypeCategoryID objectTypeCategoryID, Collection<IAttribute> cockpitAttributes)
            throws EXCockpitPermissionDenied, EXCockpitLockDenied {

        LocksAndPermissionsTransactionController transactionController = new LocksAndPermissionsTransactionController(getProjectAgent());

        frameDataManager.requestAddPermission(name, objectTypeCategoryID, cockpitAttributes, parentCockpitData, false, transactionController);

        Collection<IModificationProblem> modProblems = transactionController.execute();
        handleModificationProblems(modProblems);

        try {
			Collection<IAttributeOwner> addedData = frameDataManager.addData(transactionController);
	        ICockpitProjectData createdCockpitData = addedData.iterator().next();
	        return createdCockpitData;
		} catch (EXNoPermission e) {
			throw new RuntimeException(e);
		}
    }

    protected abstract IFrameDataTypeDescriptionForPlatformAdapter getFrameDataTypeDescription();

    @Override
	public void checkPermissionForCreate(ICockpitProjectData parentCockpitData, ILocksAndPermissionsTransactionController transactionController) {
        for (IClientFunctionLicenseType clientLicenseType : frameDataManager.getNeededLicenseTypesForAdd()) {
        	transactionController.addClientLicenseType(clientLicenseType);
        }
        transactionController.addPermission("addChild", getCockpitDataTypeID(), DataManager.getParentOperandTree((IAttributeOwner) parentCockpitData, getProjectAgent()));
    }

    @Override
    public void checkPermissionForMove(IAttributeOwner cockpitData, ICockpitProjectData newParentCockpitData, ILocksAndPermissionsTransactionController transactionController) {
        for (IClientFunctionLicenseType clientLicenseType : frameDataManager.getNeededLicenseTypesForAdd()) {
        	transactionController.addClientLicenseType(clientLicenseType);
        }

        IAttributeOwner newParentAttributeOwner = (IAttributeOwner) newParentCockpitData;

        frameDataManager.requestMovePermission(cockpitData, newParentAttributeOwner, transactionController);
    }

    @Override
    public void checkPermissionForModifyProperty(IAttributeOwner cockpitData, IAttributeType attributeType, ILocksAndPermissionsTransactionController transactionController) {
        for (IClientFunctionLicenseType clientLicenseType : frameDataManager.getNeededLicenseTypesForAdd()) {
        	transactionController.addClientLicenseType(clientLicenseType);
        }

		transactionController.addAttributeModificationPermission(attributeType, DataManager.getParentOperandTree(cockpitData, getProjectAgent()),false);
    }

    @Override
	protected void checkPermissionForModifyObjectTypeCategory(IAttributeOwner cockpitData, ILocksAndPermissionsTransactionController transactionController) {
        for (IClientFunctionLicenseType clientLicenseType : frameDataManager.getNeededLicenseTypesForAdd()) {
        	transactionController.addClientLicenseType(clientLicenseType);
        }

        frameDataManager.requestDataDeletePermission(cockpitData, transactionController);
    }

    @Override
    public void checkPermissionForDelete(IAttributeOwner cockpitData, ILocksAndPermissionsTransactionController transactionController) {
        for (IClientFunctionLicenseType clientLicenseType : frameDataManager.getNeededLicenseTypesForDelete()) {
        	transactionController.addClientLicenseType(clientLicenseType);
        }

        transactionController.addPermission("deleteChild", getCockpitDataTypeID(), DataManager.getParentOperandTree(frameDataManager.getParent(cockpitData), getProjectAgent()));
    }

    @Override
	protected void getLockForCreateCockpitData(ICockpitProjectData parentCockpitData, ILocksAndPermissionsTransactionController transactionController) {
        ILockable parentLockable =  (ILockable) parentCockpitData;

        transactionController.addLockToTest(parentLockable, "delete");
        transactionController.addLock(parentLockable, "add");
    }

    @Override
	protected void getLockForMoveCockpitData(IAttributeOwner cockpitData, ICockpitProjectData newParentCockpitData, ILocksAndPermissionsTransactionController transactionController) {
        IAttributeOwner newParentAttributeOwner = (IAttributeOwner) newParentCockpitData;

        frameDataManager.requestMovePermission(cockpitData, newParentAttributeOwner, transactionController);
    }

    @Override
	protected void getLockForModifyCockpitData(IAttributeOwner cockpitData, ILocksAndPermissionsTransactionController transactionController) {
        transactionController.addLockToTest((ILockable)cockpitData, "modify");
        transactionController.addLock((ILockable)cockpitData, "modify");
    }

    @Override
	protected void getLockForDeleteCockpitData(IAttributeOwner cockpitData, ILocksAndPermissionsTransactionController transactionController) {
        frameDataManager.requestDataDeletePermission(cockpitData, transactionController);
    }

    protected abstract IAttributeModificationManager createAttributeModificationManager();
}
