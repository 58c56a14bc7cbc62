package com.velrevia.cockpit.frame.client.project.modules;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.EXCorruptProjectData;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeOwner;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeDataType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IDataLabelProvider2;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ILocalModificationContainer;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeModificationManager;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeOwnerRW;
import com.velrevia.cockpit.frame.client.project.core.serverproxy.ServerDataContainer;
import com.velrevia.cockpit.frame.client.project.modules.permissionproviders.IProjectPermissionsGroup;
import com.velrevia.cockpit.frame.client.project.planeditors.projections.IProjectionReceiver;
import com.velrevia.cockpit.frame.shared.message.EOFrameDataModification;
import com.velrevia.cockpit.frame.shared.message.EOGenericCockpitDatabaseData;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.repository.clientadapter.interFace.IPlatformAdapterModule;

import java.util.Collection;
import java.util.Map;

import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IWorkbenchPage;

/**
 * Contract a frame extension module fulfils for a project: loading data, server round trips,
 * pending changes, data types, attributes and platform adapter modules.
 */
public interface IFMCAModule {

	/**
	 * Load module data from the server.
	 * 
	 * @throws EXCorruptProjectData
	 */
	void init(ServerDataContainer serverData) throws EXCorruptProjectData;

	/**
	 * Deprecated; new callers should not rely on it.
	 */
	@Deprecated
	void setEditorStatus();

	/**
	 * Only a check. Starting is left to startProjection, whose result says whether a projection
	 * actually runs.
	 */
	boolean canHandleProjection(ProjectionIdentifier projectionIdentifier);

	/**
	 * @param projectionIdentifier
	 * @param projectionReceiver
	 * @param workbenchPage
	 * @return true if a projection is running for project identifier, false if not
	 */
	boolean startProjection(ProjectionIdentifier projectionIdentifier, IProjectionReceiver projectionReceiver,
			IWorkbenchPage workbenchPage);

	/**
	 * @param projectionReceiver
	 * @return true if a projection was running and was stopped, false if not
	 */
	boolean stopProjection(IProjectionReceiver projectionReceiver);

	/**
	 * Pending project changes come in two modification objects, created or modified and deleted. A
	 * caller sending all changes must fetch both.
	 */
	boolean hasChangesForProject();

	EOFrameDataModification<? extends EOGenericCockpitDatabaseData> getCreatedOrModifiedChangesForProject();

	EOFrameDataModification<? extends EOGenericCockpitDatabaseData> getDeletedChangesForProject();

	/**
	 * Saves the named diagram (pushed the diagram of the named file to the file server)
	 * 
	 * @param planUID
	 */
	@Deprecated
	void savePlan(String planUID);

	/**
	 * Closes the named diagram (releases the exclusive lock to the file server)
	 * 
	 * @param planUID
	 */
	@Deprecated
	void closePlan(String planUID);

	/**
	 * Deprecated like savePlan and closePlan; acts on a single plan by its UID.
	 */
	@Deprecated
	void discardChanges(String planUID);

	/**
	 * Takes one modification from a server response. finishServerResponse takes no argument, so it
	 * can only work on state kept from these calls.
	 */
	void handleResponse(
			EOFrameDataModification<? extends EOGenericCockpitDatabaseData> frameDataModification);

	void finishServerResponse();

	/**
	 * Counterpart of handleResponse for server updates. finishServerUpdate likewise works only on
	 * state gathered here.
	 */
	void handleServerUpdate(
			EOFrameDataModification<? extends EOGenericCockpitDatabaseData> frameDataModification);

	void finishServerUpdate();

	/**
	 * Returns a data facade for data accesses in context of a modification transaction, including commands.
	 * 
	 * @return null if no facade is supported.
	 */
	IModuleDataFacade getModuleDataFacade();

	/**
	 * Hands over the module project agent, which init does not receive. Work needing the agent's
	 * managers has to wait for this call.
	 */
	void finishInitialization(IModuleProjectAgent moduleProjectAgent);

	/**
	 * Link types and linked data access facades are registered in separate calls on the same link
	 * manager.
	 */
	void registerLinkedDataAccessFacades(IModuleLinkManager moduleLinkManager);

	void registerLinkTypes(IModuleLinkManager modulelinkManager);

	/**
	 * Takes the agent as an argument rather than reading one stored earlier.
	 */
	IProjectPermissionsGroup getPermissionTemplateProvider(IModuleProjectAgent moduleProjectAgent);

	IExportDataProvider getExportDataProvider();

	IImportDataAgent getImportDataAgent();

	void discardLocalModifications1();

	/**
	 * @return true if the module can handle data of the given type.
	 */
	boolean handlesDataType(final String dataType);

	/**
	 * @return a collection of all types handled by this module, including inherited/derived types, see {@link #getTrueDataTypeIDs()}.
	 */
	Collection<String> getAllDataTypeIDs();

	/**
	 * @return a collection of all data types without inherited/derived types, see {@link #getAllDataTypeIDs()}.
	 */
	Collection<String> getTrueDataTypeIDs();

	IDataLabelProvider2<String> getDataLabelProvider();

	ILocalModificationContainer getLocalModification(boolean newData);

	/**
	 * Provide an icon for the module.
	 * 
	 * @return an icon to decorate the name of the module
	 */
	Image getImage();

	String getDisplayName();

	/**
	 * @return {@link IAttributeModificationManager} to handle local modifications to {@link ICockpitProjectData}. The returned implementation must handle cases where <code>cockpitProjectUID</code>
	 *         does not start with the <code>cockpitProjectElementTypePrefix</code>.
	 */
	IAttributeModificationManager getAttributeModificationManager(ICockpitProjectData cockpitProjectData);

	/**
	 * @return {@link IAttributeOwner} to allow access to {@link IAttribute}s based on {@link IProjectAttributes}. The returned implementation must handle cases where <code>cockpitProjectUID</code> does
	 *         not start with the <code>cockpitProjectElementTypePrefix</code>.
	 */
	IAttributeOwner getAttributeOwner(ICockpitProjectData cockpitProjectData);

	/**
	 * @return A Map that maps the given {@link IAttributeType} to all {@link IAttribute}s this module knows about for this {@link IAttributeType}. Mind that a module may include attributes from other
	 *         modules or data from other projects.
	 */
	Map<IAttributeTypeDataType, Collection<IAttribute>> getAllAttributesOfType(Class iAttributeTypeClass);

	/**
	 * @return All {@link IAttributeType}s handled by this module.
	 */
	Collection<IAttributeType> getAllAttributeTypes(Class iAttributeTypeClass);

	/**
	 * @param cockpitProjectData
	 * @return all attribute owners this module knows about that have this {@link ICockpitProjectData} as their parent.
	 */
	Collection<IAttributeOwner> getChildren(ICockpitProjectData cockpitProjectData);

	/**
	 * @param cockpitProjectData
	 * @return the {@link IAttributeOwner} that is the parent of this {@link ICockpitProjectData}. May be null, if the parent is the project itself.
	 */
	IAttributeOwner getParent(ICockpitProjectData cockpitProjectData);
	
	/**
	 * Visits every read-write attribute owner this module holds.
	 */
	void visitAllAttributeOwnerRWs(IAttributeOwnerRW.IVisitor visitor);

	/**
	 * @param cockpitProjectUID
	 * @param cockpitElementTypeID
	 * @return {@link ICockpitProjectData} for the given Id that is handled by this module or null, if this module does not handle this Id
	 */
	ICockpitProjectData getCockpitProjectData(String cockpitProjectUID, String cockpitElementTypeID);

	/**
	 * @return all platform adapter modules provided by the frame extension.
	 */
	IPlatformAdapterModule[] getPlatformAdapterModules();

	/**
	 * When use the frame, this method is called to get the platform adapter {@link IRequesterForServerData} to be used by the frame extension. An implementation of this interface is needed to provide
	 * the "FieldsInterpretation" of project level that is needed by the frame for displaying the editor pages of data items (like plan items) that are handled by the frame extension. It also produces
	 * the factories that are needed by the frame to create handlers for certain platform adapter interfaces, like {@link IProjectProviderFactory}.
	 * 
	 * @param platformAdapterModuleId as the platform adapter factories can be provided by either the frame extension or one of its used platform adapter modules, the platform adapter module id has to
	 *            be given here.
	 */
	IRequesterForServerData getRequesterToGetModuleDataFromServer(String platformAdapterModuleId);
}
