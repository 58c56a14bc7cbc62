package com.velrevia.cockpit.frame.client.project;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.EXCorruptProjectData;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeOwner;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeDataType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IDataLabelProvider;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ILocalModificationContainer;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ObjectTypeCategoryID;
import com.velrevia.cockpit.client.base.interfaces.frame.permissions.EXNoPermission;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeOwnerRW;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeTypesProvider;
import com.velrevia.cockpit.frame.client.project.core.framedata.IFrameDataRW;
import com.velrevia.cockpit.frame.client.project.core.framedata.datamanager.IFrameDataFactory;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.ILocksAndPermissionsTransactionController;
import com.velrevia.cockpit.frame.client.project.core.locking.EXNoLock;
import com.velrevia.cockpit.frame.client.project.core.serverproxy.ServerDataContainer;
import com.velrevia.cockpit.frame.shared.message.EOCockpitProjectData;
import com.velrevia.cockpit.frame.shared.message.EOFrameDataModification;
import com.velrevia.cockpit.frame.shared.message.genericframedata.EOFrameData;
import com.velrevia.cockpit.interFace.ICockpitProjectData;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * A manager of one kind of project data. The project agent initialises every data manager in three steps when the project
 * opens; the commit manager collects their local modifications and hands the server's modifications back to them. Changes
 * of data go through a transaction controller: first the permissions and locks are requested, then the change is done.
 */
public interface IFrameDataManager {

	public void initializeBeforePermissionsCheck(IFrameDataManagerAdministrator dataManagerAdministrator, ServerDataContainer serverDataContainer) throws EXCorruptProjectData;

	public void initializeAfterPermissionsCheck(IFrameDataManagerAdministrator dataManagerAdministrator, ServerDataContainer serverDataContainer) throws EXCorruptProjectData;

	public void finishInitialization(IFrameDataManagerAdministrator dataManagerAdministrator, ServerDataContainer serverDataContainer) throws EXCorruptProjectData;

	/**
	 * The name of the manager as shown to the user.
	 */
	public String getLocalizedManagerName();

	public boolean hasLocalModifications();

	public void discardLocalModifications();

	/**
	 * @param forOutgoingLinkMD true when only the modifications that go with outgoing links are wanted
	 */
	public ILocalModificationContainer[] getLocalModifications(boolean forOutgoingLinkMD);

	/**
	 * Applies a modification that the server sent in reply to this client's commit.
	 */
	public void applySynchronousModification(EOFrameDataModification<? extends EOCockpitProjectData> frameDataModification);

	/**
	 * Applies a modification that another client committed.
	 */
	public void applyAsynchronousModifications(EOFrameDataModification<? extends EOCockpitProjectData> frameDataModification);

	public boolean handlesDataType(String cockpitDataTypeID);

	public boolean managesChildrenForType(String childDataTypeID);

	public boolean itemExistsOnServer(String cockpitDataUID);

	public boolean isLocallyModified(String dataUID);

	public boolean isLocallyAdded(String dataUID);

	public ICockpitProjectData getCockpitProjectData(String cockpitDataUID);

	/**
	 * The state of the item as the server holds it, without local modifications.
	 */
	public IAttributeOwner getServerState(String dataUID);

	public Collection<? extends IAttributeOwner> getData();

	public IAttributeOwner getParent(IAttributeOwner child);

	public Collection<? extends IAttributeOwner> getChildren(IAttributeOwner parent);

	public void visitAllAttributeOwnerRWs(IAttributeOwnerRW.IVisitor visitor);

	public IDataLabelProvider getDataLabelProvider();

	public IFrameDataFactory getDataFactory();

	public IAttributeTypesProvider getAttributeTypesProvider();

	public Collection<IAttributeType> getAllAttributeTypes(Class<? extends IAttributeTypeDataType> dataTypeClass);

	public Map<IAttributeTypeDataType, Collection<IAttribute>> getAllAttributesOfType(Class<? extends IAttributeTypeDataType> dataTypeClazz);

	public void dataModified(IAttributeOwner modifiedData);

	public List<IFrameDataRW> importDataFromEO(List<EOFrameData> frameDataEOs);

	/**
	 * Adds to the transaction what adding the described item needs; addData then adds the items of all granted requests.
	 */
	public void requestAddPermission(String type, ObjectTypeCategoryID typeCategoryID, Collection<IAttribute> attributeValues, IAttributeOwner parentDataElement, boolean parentIsAlsoNew, ILocksAndPermissionsTransactionController transactionController);

	public Collection<? extends IAttributeOwner> addData(ILocksAndPermissionsTransactionController transactionController) throws EXNoPermission;

	public void requestDataDeletePermission(IAttributeOwner data, ILocksAndPermissionsTransactionController transactionController);

	public void deleteData(ILocksAndPermissionsTransactionController transactionController) throws EXNoPermission;

	public void requestMovePermission(IAttributeOwner dataToMove, IAttributeOwner newParent, ILocksAndPermissionsTransactionController transactionController);

	public void moveData(ILocksAndPermissionsTransactionController transactionController) throws EXNoPermission, EXNoLock;
}
